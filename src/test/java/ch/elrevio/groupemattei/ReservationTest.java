/*
 * Fills the reservation form on tab 3 and sends it. With the local DealerService running, the
 * service records a mail to the dealer's address from settings and a confirmation dialog shows;
 * with no service an error dialog shows the dealer's phone number. reserve puts the dealer's email
 * and phone into settings before opening the form, since the form reads them from there.
 */
package ch.elrevio.groupemattei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ReservationTest extends AppTest {

	private AlertDialog reserve() {
		settings().edit().putString("appl_email", "info@sample-motors.example").putString("appl_phone", "0210000001").commit();
		// Tab 3 is the reservation tab; its child activity holds the form.
		Activity form = startMain(3).getLocalActivityManager().getCurrentActivity();
		((RadioButton) form.findViewById(R.id.rbMazda)).setChecked(true);
		((DatePicker) form.findViewById(R.id.dateReservation)).updateDate(2027, 2, 5);
		((EditText) form.findViewById(R.id.editLastName)).setText("Dupont");
		((EditText) form.findViewById(R.id.editFirstName)).setText("<Jean>");
		((EditText) form.findViewById(R.id.editPhone)).setText("0790000000");
		((EditText) form.findViewById(R.id.editEmail)).setText("jean@example.com");
		// The click sends the mail and ends with an alert dialog in either case.
		form.findViewById(R.id.btnSendEmail).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void formIsMailedToTheDealerAndConfirmed() throws Exception {
		startService();
		AlertDialog dialog = reserve();

		assertEquals(app.getString(R.string.Reservation_mail_confirmation_title_txt), shadowOf(dialog).getTitle().toString());
		// The first mail the service recorded.
		Map<String, String> mail = service.mails.get(0);
		assertEquals("info@sample-motors.example", mail.get("address"));
		assertEquals(app.getString(R.string.Reservation_mail_subject_txt), mail.get("subject"));
		String body = mail.get("content");
		assertTrue(body, body.contains("<b>Mazda</b>"));
		// DatePicker months start at 0, so the month 2 set above shows as 3 in the mail.
		assertTrue(body, body.contains("<b>5.3.2027</b>"));
		// Angle brackets in the first name are HTML-escaped, and the first name comes before the
		// last name.
		assertTrue(body, body.contains("<b>&lt;Jean&gt; Dupont</b>"));
		assertTrue(body, body.contains("<b>jean@example.com</b>") && body.contains("<b>0790000000</b>"));
	}

	@Test
	public void serviceDownShowsTheErrorWithTheDealersPhone() {
		// No service runs, so sending fails.
		AlertDialog dialog = reserve();

		assertEquals(app.getString(R.string.Reservation_mail_error_title_txt), shadowOf(dialog).getTitle().toString());
		// The error message ends with a space and the phone number stored in settings.
		assertEquals(app.getString(R.string.Reservation_mail_error_txt) + " 0210000001", shadowOf(dialog).getMessage().toString());
	}
}
