/*
 * Holds app-wide string constants: the display name, an app identifier, on-device storage
 * directories in both plain-path and file-URL form, a push sender id and a map query string.
 */
package ch.elrevio.groupemattei;

public class ApplConstants
{

    public final static String APP_NAME = "Sample Motors";

    public final static String IPHONEAPPID = "36";

    /**
     * Must name the same directory as HTML_DIRECTORY, since one form is checked and the other is
     * opened.
     */
    public final static String HTML_FILE_PATH = "file:///data/data/ch.elrevio.groupemattei/app_htmlnews";
    public final static String HTML_DIRECTORY = "/data/data/ch.elrevio.groupemattei/app_htmlnews";

    /**
     * As with the HTML pair, this URL and XML_DIRECTORY must name the same directory, because
     * AssistanceActivity checks the file through the plain path and opens it through the URL.
     */
    public final static String XML_FILE_PATH = "file:///data/data/ch.elrevio.groupemattei/app_contentxml";
    public final static String XML_DIRECTORY = "/data/data/ch.elrevio.groupemattei/app_contentxml";

    public final static String CONTENT_FILE_PATH = "file:///data/data/ch.elrevio.groupemattei/app_content";
    public final static String CONTENT_DIRECTORY = "/data/data/ch.elrevio.groupemattei/app_content";

    public final static String SENDER_ID = "YOUR_GCM_SENDER_ID";  // Google NOTIFICATION PUSH

    public final static String ADDRESS_GOOGLE_MAP = "?q=Sample Motors+Sample Street 1+1000 Sampletown";
}
