package ch.elrevio.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Locale;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Static helpers for file storage, locale mapping and web-service calls. Most methods catch their
 * own exceptions and report failure through the return value and the log.
 */
public class Toolbox {

	public final static String MAIL_PSW = "YOUR_MAIL_PASSWORD";

	/**
	 * Each file name below is stored in the private directory named by the matching subpath.
	 */
	public final static String CONTENT_FILENAME = "content.htm";
	public final static String CONTENT_SUBPATH = "content";

	public final static String NEW_FILENAME = "lastnews.htm";
	public final static String HTML_SUBPATH = "htmlnews";

	public final static String XML_FILENAME = "contentxml.htm";
	public final static String XML_SUBPATH = "contentxml";

	public static final String PRIVATEDATA_SUBPATH = "privatedata";

	public static final String TEMP_PICTURE_NAME = "picture_temp";
	public static final String TEMP_PICTURE_EXT = ".jpg";

	// Timeout connection in millisecond
	public static final int CONNECTION_TIMEOUT = 5000;

	// Language definition
	public static final int LANGUAGE_FRENCH = 0;
	public static final int LANGUAGE_GERMAN = 1;
	public static final int LANGUAGE_ENGLISH = 2;
	public static final int LANGUAGE_ITALIAN = 3;

	public static final int HTML_NOT_DOWNLOADED = 0;
	public static final int HTML_DOWNLOADED = 1;

	/**
	 * Download file with extension to the declared path.
	 * 
	 * @param DownLoadPath
	 *            The path to be downloaded
	 * @param _strURL
	 *            The complete file server path
	 * @param fileName
	 *            The final file name
	 * @return boolean return true if the file was dowloaded successfully.
	 */
	public static boolean download(String DownLoadPath, String _strURL,
			String fileName) {

		boolean bRes = false;

		try {
			URL url = new URL(_strURL);
			URLConnection conexion = url.openConnection();
			conexion.connect();

			InputStream entrada = new BufferedInputStream(url.openStream());
			// The file goes under DownLoadPath, and an existing file of that name is truncated.
			OutputStream salida = new FileOutputStream(new File(DownLoadPath
					+ "/", fileName));

			byte data[] = new byte[1024];
			int count;

			conexion.getContentLength();

			StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
					.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getBlockCount();

			@SuppressWarnings("unused")
			int iBufferSize = (int) (blockSize * availableBlocks);

			while ((count = entrada.read(data)) != -1) {
				salida.write(data, 0, count);
			}

			salida.flush();
			salida.close();
			entrada.close();

			// True is reached only after the whole stream has been copied and both streams closed.
			bRes = true;
		} catch (Exception e) {
			Log.e("Toolbox.java - download", e.getMessage());
			bRes = false;
		}
		return bRes;

	}

	/**
	 * Check the existence of the declared path before creating it. Uusually we
	 * use this function before use it.
	 * 
	 * @param sDirectory
	 *            The directory name.
	 * 
	 * @return boolean return true if the directory was created successfully.
	 */
	public static boolean checkAndCreateDirectory(File rootPath,
			String sDirectory) {
		boolean bRes = false;
		try {
			// The two parts are joined without a separator, so sDirectory must start with one,
			// e.g. "/sdcard" + "/news". The method returns true only when this call created the
			// directory, so an existing one yields false.
			File myNewPath = new File(rootPath + sDirectory);
			if (!myNewPath.exists()) {
				bRes = myNewPath.mkdirs();
			}
		} catch (Exception e) {
			Log.e("Toolbox.java - checkAndCreateDirectory", e.getMessage());
			bRes = false;
		}

		return (bRes);
	}

	public static boolean checkFileExistence(File rootPath, String fileName) {
		boolean bRes = false;
		File tmp = new File(rootPath, fileName);
		try {
			if (tmp.exists()) {
				bRes = true;
			}
		} catch (Exception e) {
			Log.e("Toolbox.java - CheckFileExistence", e.getMessage());
			bRes = false;
		}

		return (bRes);
	}

	/**
	 * The round function
	 * 
	 * @param d
	 *            The number to be rounded
	 * @param decimal
	 *            The number of decimals
	 * 
	 * @return The rounded number
	 */
	public static double roundDouble(double d, int decimal) {
		// The number is scaled, rounded and scaled back: 3.14159 with 2 decimals gives 314.159,
		// then 314, then 3.14. A negative count rounds to tens, so 1234 with -2 gives 1200. Halves
		// round toward positive infinity.
		return Math.round(Math.pow(10, decimal) * d) / Math.pow(10, decimal);
	}

	/**
	 * Get a module
	 * 
	 * @param p
	 *            The number to be divided
	 * @param nb
	 *            The number to do modulo
	 * 
	 * @return The module
	 */
	public static int getMod(int p, int nb) {
		// Java's % keeps the sign of p, so -3 % 5 is -3, and adding nb gives 2. For a positive nb
		// the result lies in 0..nb-1. An nb of 0 throws ArithmeticException.
		int mod = p % nb;
		if (mod < 0) {
			mod += nb; // modulus always positive
		}
		return mod;
	}

	public static void copyAssets(String assetsSubFolder, String fileName,
			String destinationFilePath, Context context) {
		AssetManager assetManager = context.getAssets();
		try {
			// Read data from assets
			InputStream in = assetManager.open(assetsSubFolder + "/" + fileName);
			// An existing file at destinationFilePath is truncated. Failures are only logged, and
			// the caller gets no result.
			OutputStream out = new FileOutputStream(destinationFilePath);
			copyFile(in, out);
			in.close();
			out.flush();
			out.close();
		} catch (Exception e) {
			Log.e("Toolbox.java - copyAssets", e.getMessage());
		}
	}

	/**
	 * Data is copied in 1024-byte chunks until end of stream. Neither stream is flushed or closed
	 * here; that stays with the caller.
	 */
	public static void copyFile(InputStream in, OutputStream out)
			throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	public static int getLanguageValue(Locale language) {
		int languageValue = LANGUAGE_FRENCH;

		// The match is a substring test on the lowercased language of the locale, tried in the
		// order French, German, English, Italian. For example, "fr_CH" gives French and "en_FR"
		// English. A locale matching none of them stays French.
		if (language.getLanguage().toLowerCase()
				.contains(Locale.FRENCH.toString().toLowerCase())) {
			languageValue = LANGUAGE_FRENCH;
		} else {
			if (language.getLanguage().toLowerCase()
					.contains(Locale.GERMAN.toString().toLowerCase())) {
				languageValue = LANGUAGE_GERMAN;
			} else {
				if (language.getLanguage().toLowerCase()
						.contains(Locale.ENGLISH.toString().toLowerCase())) {
					languageValue = LANGUAGE_ENGLISH;
				} else {
					if (language
							.getLanguage()
							.toLowerCase()
							.contains(Locale.ITALIAN.toString().toLowerCase())) {
						languageValue = LANGUAGE_ITALIAN;
					}
				}
			}
		}
		return languageValue;
	}

	public static String getCategoryParameterLanguage(Locale language) {
		// Only French and German have category codes; every other locale falls back to "FR".
		String sValue = "FR";
		if (language.getLanguage().toLowerCase()
				.contains(Locale.FRENCH.toString().toLowerCase())) {
			sValue = "FR";
		} else {
			if (language.getLanguage().toLowerCase()
					.contains(Locale.GERMAN.toString().toLowerCase())) {
				sValue = "DE";
			} else {
				sValue = "FR";
			}
		}
		return sValue;
	}

	/**
	 * Get the application details from the WebService.
	 * 
	 * @param sAction
	 *            Action
	 * @param sMethod
	 *            Method
	 * @param sNamespace
	 *            Namespace
	 * @param _strURL
	 *            URL
	 * @param ApplID
	 *            ApplID
	 * 
	 * @return ApplicationDetail
	 */
	public static ApplicationDetail getDataFromApplicatonVersionService(
			String sAction, String sMethod, String sNamespace, String _strURL,
			String ApplID) {
		// This object is returned even when the call fails, so callers get an uninitialized
		// instance rather than null.
		ApplicationDetail oApplication = new ApplicationDetail();
		try {

			final SoapObject request = new SoapObject(sNamespace, sMethod);

			// Parameter of the method
			request.addProperty("idphoneapp", ApplID);

			final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// Makes ksoap2 encode the request the way .NET web services expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			final HttpTransportSE androidHttpTransport = new HttpTransportSE(
					_strURL);
			androidHttpTransport.call(sAction, envelope);
			final SoapPrimitive resultsString = (SoapPrimitive) envelope
					.getResponse();
			String sList = resultsString.toString();
			// split drops trailing empty fields, so "a;b;;" gives two items. Initialize receives
			// however many fields the service returned.
			String[] sSplit = sList.split(";");

			oApplication.Initialize(sSplit);
		} catch (Exception e) {
			Log.e("Toolbox.java - getDataFromApplicatonVersionService",
					e.toString());
		}

		return oApplication;

	}

	/**
	 * Extract the news from WebService and save them in in declared file.
	 * Usually we perform this action on Background processing.
	 * 
	 * @param sAction
	 *            Action
	 * @param sMethod
	 *            Method
	 * @param sNamespace
	 *            Namespace
	 * @param _strURL
	 *            URL
	 * @param ApplID
	 *            ApplID
	 * 
	 * @return boolean return true if it was done successfully.
	 */
	public static boolean getNewsFromApplicatonService(Context myContext,
			String sAction, String sMethod, String sNamespace, String _strURL,
			String ApplID) {

		boolean bSaved = false;

		try {
			// _strURL and sMethod are joined directly, so _strURL must already end with the
			// separator the service path needs.
			URL url = new URL(_strURL + sMethod + "?idphoneapp=" + ApplID
					+ "&iphoneid=0");
			URLConnection urlconn = url.openConnection();

			// timeout in 5 seconds
			urlconn.setConnectTimeout(CONNECTION_TIMEOUT);

			BufferedReader in = new BufferedReader(new InputStreamReader(
					urlconn.getInputStream()), 16384);
			String line = "";
			StringBuffer sb = new StringBuffer();
			while ((line = in.readLine()) != null) {
				// readLine strips line endings, so every line, the last one included, is stored
				// with a single "\n".
				sb.append(line).append("\n");
			}
			in.close();

			// Save the html news in local file.
			File oFile = myContext.getDir(HTML_SUBPATH, Context.MODE_PRIVATE);

			// getNewsLocalizedFromApplicatonService writes this same file, so whichever call runs
			// last wins.
			File oFileNews = new File(oFile, NEW_FILENAME);
			if (oFileNews.exists()) {
				oFileNews.delete();
			}

			oFileNews = new File(oFile, NEW_FILENAME);

			FileWriter oFileWriter = new FileWriter(oFileNews);
			oFileWriter.write(sb.toString());
			oFileWriter.flush();
			oFileWriter.close();

			bSaved = true;

		} catch (Exception e) {
			Log.e("Toolbox.java - getNewsFromApplicatonService", e.getMessage());
			bSaved = false;
		}

		return bSaved;
	}

	/**
	 * Extract the content from WebService and save them in in declared file.
	 * Usually we perform this action on Background processing.
	 * 
	 * @param sAction
	 *            Action
	 * @param sMethod
	 *            Method
	 * @param sNamespace
	 *            Namespace
	 * @param _strURL
	 *            URL
	 * @param ApplID
	 *            ApplID
	 * 
	 * @return boolean return true if it was done successfully.
	 */
	public static boolean getContentFromApplicatonService(Context myContext,
			String sAction, String sMethod, String sNamespace, String _strURL,
			String ApplID) {

		boolean bSaved = false;

		try {
			URL url = new URL(_strURL + sMethod + "?idphoneapp=" + ApplID
					+ "&iphoneid=0");
			URLConnection urlconn = url.openConnection();

			// timeout in 5 seconds
			urlconn.setConnectTimeout(CONNECTION_TIMEOUT);

			BufferedReader in = new BufferedReader(new InputStreamReader(
					urlconn.getInputStream()), 16384);
			String line = "";
			StringBuffer sb = new StringBuffer();
			while ((line = in.readLine()) != null) {
				sb.append(line).append("\n");
			}
			in.close();

			// Save the html content in local file.
			File oFile = myContext.getDir(CONTENT_SUBPATH,
					Context.MODE_PRIVATE);

			// getContentLocalizedFromApplicatonService writes this same file, so whichever call
			// runs last wins.
			File oFileNews = new File(oFile, CONTENT_FILENAME);
			if (oFileNews.exists()) {
				oFileNews.delete();
			}

			oFileNews = new File(oFile, CONTENT_FILENAME);

			FileWriter oFileWriter = new FileWriter(oFileNews);
			oFileWriter.write(sb.toString());
			oFileWriter.flush();
			oFileWriter.close();

			bSaved = true;

		} catch (Exception e) {
			Log.e("Toolbox.java - getContentFromApplicatonService",
					e.getMessage());
			bSaved = false;
		}

		return bSaved;

	}

	/**
	 * Extract the news from WebService and save them in in declared file.
	 * Usually we perform this action on Background processing.
	 * 
	 * @param sAction
	 *            Action
	 * @param sMethod
	 *            Method
	 * @param sNamespace
	 *            Namespace
	 * @param _strURL
	 *            URL
	 * @param ApplID
	 *            ApplID
	 * 
	 * @return boolean return true if it was done successfully.
	 */
	public static boolean getNewsLocalizedFromApplicatonService(
			Context myContext, String sAction, String sMethod,
			String sNamespace, String _strURL, String ApplID) {

		boolean bSaved = false;

		try {

			String sLanguage = "fr";

			// The device locale is mapped through getLanguageValue, and unmatched locales send
			// "fr".
			Locale langage = Locale.getDefault();
			if (Toolbox.getLanguageValue(langage) == Toolbox.LANGUAGE_GERMAN) {
				sLanguage = "de";
			} else if (Toolbox.getLanguageValue(langage) == Toolbox.LANGUAGE_ENGLISH) {
				sLanguage = "en";
			} else if (Toolbox.getLanguageValue(langage) == Toolbox.LANGUAGE_ITALIAN) {
				sLanguage = "it";
			}

			URL url = new URL(_strURL + sMethod + "?idphoneapp=" + ApplID
					+ "&iphoneid=0&language=" + sLanguage);
			URLConnection urlconn = url.openConnection();

			// timeout in 5 seconds
			urlconn.setConnectTimeout(CONNECTION_TIMEOUT);

			BufferedReader in = new BufferedReader(new InputStreamReader(
					urlconn.getInputStream()), 16384);
			String line = "";
			StringBuffer sb = new StringBuffer();
			while ((line = in.readLine()) != null) {
				sb.append(line).append("\n");
			}
			in.close();

			// Save the html news in local file.
			File oFile = myContext.getDir(HTML_SUBPATH, Context.MODE_PRIVATE);

			File oFileNews = new File(oFile, NEW_FILENAME);
			if (oFileNews.exists()) {
				oFileNews.delete();
			}

			oFileNews = new File(oFile, NEW_FILENAME);

			FileWriter oFileWriter = new FileWriter(oFileNews);
			oFileWriter.write(sb.toString());
			oFileWriter.flush();
			oFileWriter.close();

			bSaved = true;

		} catch (Exception e) {
			Log.e("Toolbox.java - getNewsLocalizedFromApplicatonService", e.getMessage());
			bSaved = false;
		}

		return bSaved;
	}

	/**
	 * Extract the content from WebService and save them in in declared file.
	 * Usually we perform this action on Background processing.
	 * 
	 * @param sAction
	 *            Action
	 * @param sMethod
	 *            Method
	 * @param sNamespace
	 *            Namespace
	 * @param _strURL
	 *            URL
	 * @param ApplID
	 *            ApplID
	 * 
	 * @return boolean return true if it was done successfully.
	 */
	public static boolean getContentLocalizedFromApplicatonService(
			Context myContext, String sAction, String sMethod,
			String sNamespace, String _strURL, String ApplID) {

		boolean bSaved = false;

		try {

			String sLanguage = "fr";

			Locale langage = Locale.getDefault();
			if (Toolbox.getLanguageValue(langage) == Toolbox.LANGUAGE_GERMAN) {
				sLanguage = "de";
			} else if (Toolbox.getLanguageValue(langage) == Toolbox.LANGUAGE_ENGLISH) {
				sLanguage = "en";
			} else if (Toolbox.getLanguageValue(langage) == Toolbox.LANGUAGE_ITALIAN) {
				sLanguage = "it";
			}

			URL url = new URL(_strURL + sMethod + "?idphoneapp=" + ApplID
					+ "&iphoneid=0&language=" + sLanguage);
			URLConnection urlconn = url.openConnection();

			// timeout in 5 seconds
			urlconn.setConnectTimeout(CONNECTION_TIMEOUT);

			BufferedReader in = new BufferedReader(new InputStreamReader(
					urlconn.getInputStream()), 16384);
			String line = "";
			StringBuffer sb = new StringBuffer();
			while ((line = in.readLine()) != null) {
				sb.append(line).append("\n");
			}
			in.close();

			// Save the html content in local file.
			File oFile = myContext.getDir(CONTENT_SUBPATH,
					Context.MODE_PRIVATE);

			File oFileNews = new File(oFile, CONTENT_FILENAME);
			if (oFileNews.exists()) {
				oFileNews.delete();
			}

			oFileNews = new File(oFile, CONTENT_FILENAME);

			FileWriter oFileWriter = new FileWriter(oFileNews);
			oFileWriter.write(sb.toString());
			oFileWriter.flush();
			oFileWriter.close();

			bSaved = true;

		} catch (Exception e) {
			Log.e("Toolbox.java - getContentLocalizedFromApplicatonService",
					e.getMessage());
			bSaved = false;
		}

		return bSaved;

	}

	/**
	 * Extract the content from WebService and save them in in declared file.
	 * Usually we perform this action on Background processing.
	 * 
	 * @param sAction
	 *            Action
	 * @param sMethod
	 *            Method
	 * @param sNamespace
	 *            Namespace
	 * @param _strURL
	 *            URL
	 * @param ApplID
	 *            ApplID
	 * 
	 * @return boolean return true if it was done successfully.
	 */
	public static boolean getContentXMLFromApplicatonService(Context myContext,
			String sAction, String sMethod, String sNamespace, String _strURL,
			String ApplID) {

		boolean bSaved = false;

		try {
			URL url = new URL(_strURL + sMethod + "?idphoneapp=" + ApplID
					+ "&iphoneid=0");
			URLConnection urlconn = url.openConnection();

			// timeout in 5 seconds
			urlconn.setConnectTimeout(CONNECTION_TIMEOUT);

			BufferedReader in = new BufferedReader(new InputStreamReader(
					urlconn.getInputStream()), 16384);
			String line = "";
			StringBuffer sb = new StringBuffer();
			while ((line = in.readLine()) != null) {
				sb.append(line).append("\n");
			}
			in.close();

			// Save the xml content in local file.
			File oFile = myContext.getDir(XML_SUBPATH, Context.MODE_PRIVATE);

			File oFileNews = new File(oFile, XML_FILENAME);
			if (oFileNews.exists()) {
				oFileNews.delete();
			}

			oFileNews = new File(oFile, XML_FILENAME);

			FileWriter oFileWriter = new FileWriter(oFileNews);
			oFileWriter.write(sb.toString());
			oFileWriter.flush();
			oFileWriter.close();

			bSaved = true;

		} catch (Exception e) {
			Log.e("Toolbox.java - getContentXMLFromApplicatonService",
					e.getMessage());
			bSaved = false;
		}

		return bSaved;

	}

	/**
	 * Send message to a defined recepient.
	 * 
	 * @param sAction
	 *            Action
	 * @param sMethod
	 *            Method
	 * @param sNamespace
	 *            Namespace
	 * @param _strURL
	 *            URL
	 * @param address
	 *            address
	 * @param subject
	 *            subject
	 * @param content
	 *            content
	 * 
	 * @return boolean return true if it was done successfully.
	 */
	public static boolean SendEmail(String sAction, String sMethod,
			String sNamespace, String _strURL, String address, String subject,
			String content) {
		// The flag starts true and turns false only on an exception. The response is never read,
		// so true only means the call completed without error.
		boolean bSaved = true;
		try {

			final SoapObject request = new SoapObject(sNamespace, sMethod);

			// Parameters of the method
			request.addProperty("pwd", MAIL_PSW);
			request.addProperty("address", address);
			request.addProperty("subject", subject);
			request.addProperty("content", content);

			final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			final HttpTransportSE androidHttpTransport = new HttpTransportSE(
					_strURL);
			androidHttpTransport.call(sAction, envelope);

		} catch (Exception e) {
			Log.e("Toolbox.java - SendEmail", e.getMessage());
			bSaved = false;
		}

		return bSaved;

	}

	/**
	 * Get the first non-loopback ip address of the device.
	 * 
	 * @return string return ip address, or "0" if none was found
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();

				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						// Any address family qualifies, so this may be IPv6. The scope is removed
						// with its "%" sign, so "fe80::1%wlan0" becomes "fe80::1".
						return replaceSignInHtml(inetAddress.getHostAddress(),
								"%.*", "");
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("getLocalIpAddress", ex.toString());
		}
		return "0";
	}

	/**
	 * Remove a sign from a string.
	 * 
	 * @param sHtmlString
	 *            The string on which we will do the action.
	 * @param sToBeReplaced
	 *            The sign to be removed.
	 * @param sReplacement
	 *            The replacement sign.
	 * 
	 * @return String return the string with replaced sign.
	 */
	public static String replaceSignInHtml(String sHtmlString,
			String sToBeReplaced, String sReplacement) {
		try {
			// sToBeReplaced is read as a regular expression and sReplacement treats "$" and "\"
			// specially, so "." would match every character. Any exception returns the input
			// unchanged.
			sHtmlString = sHtmlString.replaceAll(sToBeReplaced, sReplacement);

		} catch (Exception e) {
			Log.e("Toolbox.java - replaceSignInHtml", e.getMessage());
		}
		return sHtmlString;
	}

	/**
	 * Extract the content from a foreign service and save them in in declared
	 * file. Usually we perform this action on Background processing.
	 * 
	 * @param myContext
	 *            myContext
	 * @param _strURL
	 *            _strURL
	 * @param sListID
	 *            sListID
	 * @param sFileName
	 *            sFileName
	 * 
	 * @return boolean return true if it was done successfully.
	 */
	public static boolean getDataFromForeignService(Context myContext,
			String _strURL, String sListID, String sFileName) {

		boolean bSaved = false;

		try {
			// sListID is appended to _strURL with nothing in between.
			URL url = new URL(_strURL + sListID);

			URLConnection urlconn = url.openConnection();

			BufferedReader in = new BufferedReader(new InputStreamReader(
					urlconn.getInputStream()), 16384);
			String line = "";
			StringBuffer sb = new StringBuffer();
			while ((line = in.readLine()) != null) {
				sb.append(line).append("\n");
			}
			in.close();

			// Save the data in local file.
			File oFile = myContext.getDir(XML_SUBPATH, Context.MODE_PRIVATE);

			// sFileName lives in the same private directory as XML_FILENAME, so passing that name
			// replaces the XML content.
			File oFileNews = new File(oFile, sFileName);
			if (oFileNews.exists()) {
				oFileNews.delete();
			}

			oFileNews = new File(oFile, sFileName);

			FileWriter oFileWriter = new FileWriter(oFileNews);
			oFileWriter.write(sb.toString());
			oFileWriter.flush();
			oFileWriter.close();

			bSaved = true;

		} catch (Exception e) {
			Log.e("Toolbox.java - getDataFromForeignService", e.getMessage());

		}

		return bSaved;

	}

}
