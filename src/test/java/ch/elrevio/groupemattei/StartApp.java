package ch.elrevio.groupemattei;

import android.content.Intent;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as its launcher does, under Robolectric with the stand-in service, and prints what
 * each screen shows. Run by the README's start command, not by the test suite.
 */
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		startService();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Robolectric.buildActivity(LicenseCheckActivity.class, intent).setup();
		System.out.println("Launcher: LicenseCheckActivity shows the splash");

		Robolectric.buildActivity(SplashActivity.class, nextStartedActivity()).setup();
		Intent[] main = new Intent[1];
		await("MainActivity", () -> (main[0] = nextStartedActivity()) != null);
		System.out.println("Splash: stored " + settings().getAll());

		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main[0]).setup().get();
		TabWidget tabs = activity.getTabHost().getTabWidget();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			System.out.println("Tab " + i + ": " + ((TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText());
		}
		System.out.println("Showing: " + activity.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName());
	}
}
