/*
 * Tests push registration and push messages against the local DealerService, which records each
 * RegisterDevice call. Without a stored registration id the app starts GCMIntentService, which the
 * test runs to obtain an id; with a stored id the app sends that id and the stored on/off flag.
 * The settings menu changes the flag and sends it again only when it changes. A push message shows
 * a notification whose tap opens MainActivity on the news tab.
 */
package ch.elrevio.groupemattei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.android.internal.view.menu.MenuBuilder;
import com.google.android.gcm.GCMRegistrar;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends AppTest {

	/** Runs the app's GCMIntentService on the next intent that was handed to it. */
	private void runPushService() {
		// The service the app started must be GCMIntentService; startCommand then runs it on the
		// intent the app handed over.
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
	}

	private Map<String, String> awaitRegistration(int count) throws InterruptedException {
		// Registrations arrive from a background thread, so this waits until the service has
		// recorded count of them and returns the count-th one.
		await("registration " + count, () -> service.registrations.size() >= count);
		return service.registrations.get(count - 1);
	}

	private void storeRegistrationId(String regId) {
		// Stores the id where GCMRegistrar.getRegistrationId reads it, so the app starts as if
		// already registered.
		app.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).edit().putString("regId", regId).commit();
	}

	@Test
	public void firstStartRegistersThroughThePushHostAndSendsTheNewId() throws Exception {
		startService();
		// With no stored id, starting MainActivity hands an intent to the push service.
		startMain(0);
		runPushService();

		Map<String, String> registration = awaitRegistration(1);
		assertEquals(GCMRegistrar.getRegistrationId(app), registration.get("regid"));
		assertTrue(registration.get("regid").length() > 0);
		assertEquals("36", registration.get("idphoneapp"));
		// With no flag stored, push is sent as on ("1").
		assertEquals("1", registration.get("pushactive"));
	}

	@Test
	public void startWithAStoredIdSendsItWithTheStoredFlag() throws Exception {
		startService();
		// With an id and the flag "0" stored, the app sends both as they are.
		storeRegistrationId("stored-id");
		settings().edit().putString("appl_pushactive", "0").commit();
		startMain(0);

		Map<String, String> registration = awaitRegistration(1);
		assertEquals("stored-id", registration.get("regid"));
		assertEquals("0", registration.get("pushactive"));
		// A stored id means no push service was started.
		assertEquals(null, shadowOf(app).getNextStartedService());
	}

	@Test
	public void settingsMenuChecksTheStoredChoiceAndSendsAChange() throws Exception {
		startService();
		storeRegistrationId("stored-id");
		MainActivity main = startMain(0);
		awaitRegistration(1);

		// A MenuBuilder lets onCreateOptionsMenu run outside a real action bar; the first item's
		// submenu holds the on (1001) and off (1002) choices.
		Menu menu = new MenuBuilder(main);
		main.onCreateOptionsMenu(menu);
		Menu settingsMenu = menu.getItem(0).getSubMenu();
		MenuItem on = settingsMenu.findItem(1001);
		MenuItem off = settingsMenu.findItem(1002);
		// No flag is stored, so on is checked.
		assertTrue(on.isChecked());
		assertFalse(off.isChecked());

		// Choosing off stores "0", moves the check mark and sends a second registration.
		main.onOptionsItemSelected(off);
		assertEquals("0", settings().getString("appl_pushactive", null));
		assertTrue(off.isChecked());
		assertFalse(on.isChecked());
		Map<String, String> registration = awaitRegistration(2);
		assertEquals("stored-id", registration.get("regid"));
		assertEquals("0", registration.get("pushactive"));

		// Choosing the current flag again sends nothing; the pause gives a background thread time
		// to show up if one were started.
		main.onOptionsItemSelected(off);
		Thread.sleep(300);
		assertEquals(2, service.registrations.size());
	}

	@Test
	public void messageShowsANotificationWhoseTapOpensTheNewsTab() throws Exception {
		// A message intent addressed to the app's package and category, as GCM delivers it,
		// carrying the text in "message".
		Intent push = new Intent(GCMRegistrar.INTENT_FROM_GCM_MESSAGE).setPackage(app.getPackageName())
				.addCategory(app.getPackageName()).putExtra("message", "Nouvelle offre");
		app.sendBroadcast(push);
		// The broadcast receiver starts the push service, which this waits for before running it.
		await("push service", () -> shadowOf(app).peekNextStartedService() != null);
		runPushService();

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		await("notification", () -> shadowOf(manager).getAllNotifications().size() == 1);
		// The app posts the notification with id 1.
		Notification notification = shadowOf(manager).getNotification(1);
		assertEquals("Nouvelle offre", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// Sending the notification's content intent stands for a tap.
		notification.contentIntent.send();
		Intent tap = nextStartedActivity();
		assertEquals(FromNotificationActivity.class.getName(), tap.getComponent().getClassName());
		FromNotificationActivity from = Robolectric.buildActivity(FromNotificationActivity.class, tap).setup().get();
		Intent main = nextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// FromNotificationActivity opens MainActivity on tab 1, the news tab, and finishes itself.
		assertEquals(1, main.getIntExtra("tabNbr", -1));
		assertTrue(from.isFinishing());
	}
}
