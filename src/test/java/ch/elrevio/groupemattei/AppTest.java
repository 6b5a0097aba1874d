/*
 * Base class for the app's Robolectric tests. Before each test it links the app's fixed data
 * folder to the test's data folder. Subclasses get the application, an optional DealerService, and
 * helpers to start MainActivity on a tab, read the app's settings, take the next started activity
 * and wait for background work. After each test the service is stopped, if one was started.
 */
package ch.elrevio.groupemattei;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.DealerService;

/**
 * Plays the device's part for the app under Robolectric: the app's fixed data folder
 * /data/data/ch.elrevio.groupemattei is linked to this test's data folder, and the stand-in
 * service runs where application_service_url points.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Set before each test to Robolectric's application.
	 */
	protected Application app;
	/**
	 * Stays null unless a test calls startService; stopService checks for this.
	 */
	protected DealerService service;

	@Before
	public void linkDataFolder() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The test's data folder may not exist yet, so it is created before linking.
		Path data = Files.createDirectories(Paths.get(app.getApplicationInfo().dataDir));
		Path link = Paths.get("/data/data/ch.elrevio.groupemattei");
		// The parent folders must exist before the link can be made inside them.
		Files.createDirectories(link.getParent());
		// Files.createSymbolicLink fails if the path already exists, so any link left by an
		// earlier test is removed first.
		Files.deleteIfExists(link);
		Files.createSymbolicLink(link, data);
	}

	@After
	public void stopService() {
		if (service != null) {
			service.stop();
		}
	}

	/**
	 * Starts a DealerService at the app's service URL, serving answers from data, and keeps it so
	 * that stopService can end it and tests can read what it received.
	 */
	protected DealerService startService(File data) throws Exception {
		service = new DealerService(app.getString(R.string.application_service_url), data);
		return service;
	}

	protected DealerService startService() throws Exception {
		return startService(DealerService.DATA);
	}

	protected SharedPreferences settings() {
		// The app's settings file; mode 0 is MODE_PRIVATE.
		return app.getSharedPreferences("Groupe Mattei", 0);
	}

	protected MainActivity startMain(int tab) {
		// The tabNbr extra picks the tab MainActivity opens; setup runs the activity through
		// create, start and resume.
		Intent intent = new Intent(app, MainActivity.class).putExtra("tabNbr", tab);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	protected Intent nextStartedActivity() {
		// Removes and returns the next intent the app started, or null when there is none, so each
		// call consumes one intent.
		return shadowOf(app).getNextStartedActivity();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	protected static void await(String what, BooleanSupplier condition) throws InterruptedException {
		// 200 rounds of 50 ms give the ten-second limit; idling the main looper each round runs
		// the tasks that background threads posted to it before the condition is checked.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("Timed out waiting for " + what);
	}
}
