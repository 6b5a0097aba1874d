/*
 * Drives the main screen's contact (tab 0), occasions (tab 2) and assistance (tab 4) tabs and
 * checks the intents their buttons start. Tests that need locations call openTab first, which
 * starts the service and fetches the content XML through Toolbox before the main screen opens. One
 * test instead writes a two-location content XML straight into the app's contentxml folder, and
 * one opens a tab with none saved. The choose helper goes through the shared location dialog: it
 * clicks an opener, checks the three location names, clicks one dialog button and returns the
 * intent that click started.
 */
package ch.elrevio.groupemattei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import ch.elrevio.common.Toolbox;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The contact, occasions and assistance tabs, with the content XML saved as the app saves it. */
public class TabsTest extends AppTest {

	private Activity openTab(int tab) throws Exception {
		startService();
		// The fetch must finish before startMain so the tab finds saved locations when it is
		// created; without them no dialog opens, as contactWithoutContentXmlOpensNoDialog shows.
		assertTrue(Toolbox.getContentXMLFromApplicatonService(app, "", app.getString(R.string.application_getContentXML_method),
				"", app.getString(R.string.application_service_url), "36"));
		// The tab's own activity is the current one of the main screen's LocalActivityManager, so
		// findViewById reaches the tab's views.
		return startMain(tab).getLocalActivityManager().getCurrentActivity();
	}

	/** Opens the location dialog, checks its three names and clicks one of its buttons. */
	private Intent choose(Activity tab, int opener, int button) {
		tab.findViewById(opener).performClick();
		// The latest dialog is the one the click just opened, since each helper call clicks right
		// before reading it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Sample Motors Sampletown", ((Button) dialog.findViewById(R.id.btnPhone1)).getText().toString());
		assertEquals("Sample Motors Hilltown", ((Button) dialog.findViewById(R.id.btnPhone2)).getText().toString());
		assertEquals("Sample Motors Laketown", ((Button) dialog.findViewById(R.id.btnPhone3)).getText().toString());
		dialog.findViewById(button).performClick();
		// Every dialog button closes it, Close included.
		assertFalse(dialog.isShowing());
		// Gives null when the button started nothing, as with btnClose.
		return nextStartedActivity();
	}

	@Test
	public void contactCallsWritesToAndMapsTheChosenLocation() throws Exception {
		Activity contact = openTab(0);

		// btnPhone2 is the second location, Hilltown, so the call uses that location's number.
		Intent call = choose(contact, R.id.contact_phone, R.id.btnPhone2);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0270000001", call.getDataString());

		Intent mail = choose(contact, R.id.contact_email, R.id.btnPhone3);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("laketown@sample-motors.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(app.getString(R.string.Contact_Mail_Subject_txt), mail.getStringExtra(Intent.EXTRA_SUBJECT));

		// The map intent carries the chosen location's coordinates as a geo URI.
		Intent map = choose(contact, R.id.contact_plan, R.id.btnPhone1);
		assertEquals("geo:46.5197,6.6323", map.getDataString());

		assertNull(choose(contact, R.id.contact_plan, R.id.btnClose));

		// The website button opens whatever URL appl_url holds at click time, so changing the
		// setting changes the page opened.
		settings().edit().putString("appl_url", "http://localhost:18086/files/index.htm").commit();
		contact.findViewById(R.id.contact_website).performClick();
		assertEquals("http://localhost:18086/files/index.htm", nextStartedActivity().getDataString());
		contact.findViewById(R.id.contact_video).performClick();
		assertEquals(Intent.ACTION_VIEW, nextStartedActivity().getAction());
	}

	@Test
	public void contactWithoutContentXmlOpensNoDialog() {
		// No openTab here, so no content XML has been saved.
		Activity contact = startMain(0).getLocalActivityManager().getCurrentActivity();

		contact.findViewById(R.id.contact_phone).performClick();
		// With no locations the phone button opens no dialog at all rather than an empty one.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void locationDialogsHideTheButtonsOfMissingLocations() throws Exception {
		// Written under the file name and folder where the app keeps its content XML, with only
		// two locations.
		Files.write(new File(app.getDir("contentxml", 0), "contentxml.htm").toPath(), ("<content><locations>"
				+ "<location name=\"Sampletown\" tel=\"0210000001\"/><location name=\"Hilltown\" tel=\"0270000001\"/>"
				+ "</locations></content>").getBytes("UTF-8"));
		// Contact and assistance tabs use the same location dialog, so each must hide the third
		// button.
		for (int tab : new int[] { 0, 4 }) {
			startMain(tab).getLocalActivityManager().getCurrentActivity().findViewById(R.id.contact_phone).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals("Hilltown", ((Button) dialog.findViewById(R.id.btnPhone2)).getText().toString());
			// Only two locations exist, so the third button is GONE rather than shown empty.
			assertEquals(View.GONE, dialog.findViewById(R.id.btnPhone3).getVisibility());
			dialog.findViewById(R.id.btnPhone2).performClick();
			assertEquals("tel:0270000001", nextStartedActivity().getDataString());
		}
	}

	@Test
	public void occasionsButtonsOpenTheirListings() {
		Activity occasions = startMain(2).getLocalActivityManager().getCurrentActivity();
		// The listing buttons are found by position among the logo's siblings (children 3, 4 and
		// 5), so reordering the layout breaks this test.
		ViewGroup root = (ViewGroup) occasions.findViewById(R.id.Contact_Logo).getParent();

		String[] accounts = { "accountid=63603", "accountid=63533", "accountid=65881" };
		for (int i = 0; i < 3; i++) {
			root.getChildAt(3 + i).performClick();
			Intent listing = nextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, listing.getAction());
			assertTrue(listing.getDataString().contains(accounts[i]));
		}
	}

	@Test
	public void assistanceTogglesFreeCallAndDialsTheBrandOrLocation() throws Exception {
		Activity assistance = openTab(4);
		View freeCall = assistance.findViewById(R.id.contact_phonefree);
		View freeLabel = assistance.findViewById(R.id.textGarantie);
		ToggleButton warranty = (ToggleButton) assistance.findViewById(R.id.toggleGarantie);
		// The free-call button stays hidden until the warranty toggle is on.
		assertEquals(View.INVISIBLE, freeCall.getVisibility());

		warranty.performClick();
		assertEquals(View.VISIBLE, freeCall.getVisibility());
		assertEquals(View.VISIBLE, freeLabel.getVisibility());
		freeCall.performClick();
		assertEquals("tel:0844300100", nextStartedActivity().getDataString());
		((RadioButton) assistance.findViewById(R.id.rbMazda)).setChecked(true);
		// With the Mazda radio button checked the same button dials another number, so the brand
		// is read at click time.
		freeCall.performClick();
		assertEquals("tel:0800062932", nextStartedActivity().getDataString());

		// A second click turns the toggle off and hides both views again.
		warranty.performClick();
		assertEquals(View.INVISIBLE, freeCall.getVisibility());
		assertEquals(View.INVISIBLE, freeLabel.getVisibility());

		// Laketown is the third location, reached through the same dialog as on the contact tab.
		assertEquals("tel:0240000001", choose(assistance, R.id.contact_phone, R.id.btnPhone3).getDataString());
	}
}
