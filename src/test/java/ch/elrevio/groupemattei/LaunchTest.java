/*
 * Launches the app through the manifest's launcher intent and checks that the launcher activity
 * shows the splash image, starts SplashActivity and finishes itself.
 */
package ch.elrevio.groupemattei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTest {

	@Test
	public void launcherShowsSplashAndOpensSplashActivity() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		LicenseCheckActivity activity = Robolectric.buildActivity(LicenseCheckActivity.class, launch).setup().get();

		assertNotNull(activity.findViewById(R.id.progressbar_img));
		assertEquals(SplashActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
