package ch.elrevio.common;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * Registers the device's push id on the dealer's web service.
 */
public class ServerRegistration {

	public final static String REGISTER_METHOD = "RegisterDevice";

	/**
	 * Sends the registration id, the application id and the on/off flag ("1" or "0") to the
	 * service. The call runs on its own thread, since it is made from the UI thread; failures are
	 * only logged.
	 */
	public static void RegisterByElrevio(Context context, final String regId,
			final String appId, final String pushActive) {
		final String sUrl = context.getString(R.string.application_service_url);
		new Thread() {
			public void run() {
				try {
					URL url = new URL(sUrl + REGISTER_METHOD + "?idphoneapp="
							+ URLEncoder.encode(appId, "UTF-8") + "&regid="
							+ URLEncoder.encode(regId, "UTF-8") + "&pushactive="
							+ URLEncoder.encode(pushActive, "UTF-8"));
					URLConnection urlconn = url.openConnection();
					urlconn.setConnectTimeout(Toolbox.CONNECTION_TIMEOUT);
					InputStream in = urlconn.getInputStream();
					in.close();
				} catch (Exception e) {
					Log.e("ServerRegistration.java - RegisterByElrevio", e.getMessage());
				}
			}
		}.start();
	}
}
