/*
 * Tests SplashActivity, which fetches the application's details from the DealerService, stores
 * them in the app's settings and then opens MainActivity on tab 0. The tests cover a known
 * application, an unknown one that leaves a stored version as it was, and a device with no
 * network, where nothing is stored. runSplash waits for the MainActivity intent, since the splash
 * starts it after background work.
 */
package ch.elrevio.groupemattei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

public class SplashTest extends AppTest {

	/**
	 * The lambda in runSplash can't assign a local variable, so the started intent is kept in this
	 * one-slot array.
	 */
	private Intent[] started = new Intent[1];

	private void runSplash() throws InterruptedException {
		Robolectric.buildActivity(SplashActivity.class).setup();
		await("MainActivity", () -> (started[0] = nextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
		// The splash always opens tab 0.
		assertEquals(0, started[0].getIntExtra("tabNbr", -1));
	}

	@Test
	public void storesTheServiceDetailsThenOpensMainOnTabZero() throws Exception {
		startService();
		runSplash();

		// Each detail the service returns is stored under its own settings key.
		assertEquals("7", settings().getString("version", null));
		assertEquals("36", settings().getString("appl_idphoneapp", null));
		assertEquals("Sample Motors", settings().getString("appl_name", null));
		assertEquals("info@sample-motors.example", settings().getString("appl_email", null));
		assertEquals("0210000001", settings().getString("appl_phone", null));
		assertEquals("http://localhost:18086/files/index.htm", settings().getString("appl_url", null));
		assertEquals("46.5197", settings().getString("appl_latitude", null));
	}

	@Test
	public void keepsAStoredVersionAndStoresNothingForAnUnknownApplication() throws Exception {
		settings().edit().putString("version", "6").commit();
		// An empty data folder gives a service that knows no application.
		startService(Files.createTempDirectory("no-application").toFile());
		runSplash();

		// The stored version stays "6" and no application details are stored.
		assertEquals("6", settings().getString("version", null));
		assertFalse(settings().contains("appl_idphoneapp"));
	}

	@Test
	public void storesNothingOffline() throws Exception {
		startService();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both Wi-Fi and mobile are marked disconnected, so the splash skips the service but still
		// opens MainActivity.
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		runSplash();

		assertFalse(settings().contains("appl_idphoneapp"));
	}
}
