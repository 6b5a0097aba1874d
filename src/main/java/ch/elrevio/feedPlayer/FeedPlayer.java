package ch.elrevio.feedPlayer;

import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads an RSS feed.
 */
public class FeedPlayer {

	/**
	 * @param url
	 *            The URL of the feed, e.g. the file:/// URL of the saved news
	 * @return one entry per item, in the feed's order, or null when the feed can't be read or
	 *         parsed
	 */
	public static ArrayList<XMLEntry> getFeeds(String url) {
		ArrayList<XMLEntry> entries = new ArrayList<XMLEntry>();
		try {
			InputStream in = new URL(url).openConnection().getInputStream();
			try {
				XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
				xpp.setInput(in, null);
				XMLEntry entry = null;
				int itemDepth = 0;
				for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next()) {
					if (eventType == XmlPullParser.START_TAG) {
						if (xpp.getName().equals("item")) {
							entry = new XMLEntry();
							entries.add(entry);
							itemDepth = xpp.getDepth();
						} else if (entry != null && xpp.getDepth() == itemDepth + 1) {
							entry.set(xpp.getName(), xpp.nextText().trim());
						}
					} else if (eventType == XmlPullParser.END_TAG && xpp.getName().equals("item")) {
						entry = null;
					}
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e("FeedPlayer.java - getFeeds", String.valueOf(e.getMessage()));
			return null;
		}
		return entries;
	}
}
