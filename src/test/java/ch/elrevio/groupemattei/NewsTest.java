/*
 * Tests the news tab against the local DealerService. Opening the tab syncs the feed, saves its
 * pages and pictures into the htmlnews folder and lists its items; tapping an item opens
 * DisplayHtml on the saved page. Returning to the activity syncs again without doubling the list,
 * and with no service the network alert shows. newsList waits for the list to be replaced and
 * checks that no progress dialog is left open.
 */
package ch.elrevio.groupemattei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class NewsTest extends AppTest {

	/**
	 * Opens MainActivity on tab 1, the news tab, and waits for its first list.
	 */
	private ListView openNews() throws InterruptedException {
		return newsList(startMain(1), null);
	}

	/** Waits for the news tab to show a list other than the one shown before. */
	private ListView newsList(MainActivity main, ListView shown) throws InterruptedException {
		// The news tab's child activity, whose list view the sync replaces.
		NewsActivity news = (NewsActivity) main.getLocalActivityManager().getCurrentActivity();
		// With shown null this waits for any list to appear; otherwise it waits until the sync has
		// put a new list in place of the one passed in.
		await("news list", () -> news.findViewById(R.id.listviewnews) != shown);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog) {
				// Once the list is in place, every progress dialog must be closed.
				assertFalse(dialog.isShowing());
			}
		}
		return (ListView) news.findViewById(R.id.listviewnews);
	}

	@Test
	public void syncsSavesAndListsTheNewsAndOpensAnItem() throws Exception {
		startService();
		ListView list = openNews();

		// getDir("htmlnews") is the app_htmlnews folder whose file paths appear in the list and in
		// the page intent.
		File dir = app.getDir("htmlnews", 0);
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(new String(Files.readAllBytes(new File(dir, "news1.htm").toPath()), "UTF-8").contains("portes ouvertes"));
		assertTrue(new File(dir, "news2.htm").exists());
		// The first item's picture was downloaded as well as its page.
		assertTrue(new File(dir, "news1.png").length() > 0);

		View row = list.getAdapter().getView(0, null, list);
		assertEquals("12.12.2026", ((TextView) row.findViewById(R.id.SimpleListview_Date)).getText().toString());
		assertEquals("Open days", ((TextView) row.findViewById(R.id.SimpleListview_Description)).getText().toString());
		// An item with a picture shows the saved file path; an item without one shows the app
		// icon's drawable id as a string.
		assertEquals("/data/data/ch.elrevio.groupemattei/app_htmlnews/news1.png", ((Map<?, ?>) list.getItemAtPosition(0)).get("image"));
		assertEquals(String.valueOf(R.drawable.ico_groupemattei), ((Map<?, ?>) list.getItemAtPosition(1)).get("image"));

		// Tapping position 1 opens the second item.
		list.performItemClick(row, 1, 1);
		Intent page = nextStartedActivity();
		assertEquals(DisplayHtml.class.getName(), page.getComponent().getClassName());
		// The page is opened as a file: URL of the saved copy, not from the service.
		assertEquals("file:///data/data/ch.elrevio.groupemattei/app_htmlnews/news2.htm", page.getStringExtra("param1"));
	}

	@Test
	public void syncOnTheSecondReturnListsEachItemOnce() throws Exception {
		startService();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("tabNbr", 1)).setup();
		ListView first = newsList(main.get(), null);
		for (int i = 0; i < 2; i++) {
			// Two pause and resume cycles make the activity sync again on return.
			main.pause().stop().restart().start().resume();
		}
		// The list shown after the second return still has the feed's two items, not four or six.
		assertEquals(2, newsList(main.get(), first).getAdapter().getCount());
	}

	@Test
	public void unreadableFeedShowsTheNetworksAlert() throws Exception {
		// No service runs, so the feed can't be read.
		ListView list = openNews();

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals(app.getString(R.string.application_networks_unavailable_title), shadowOf(alert).getTitle().toString());
		// The list is still shown, but empty.
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void pageViewShowsParam1AndKeepsLinksInside() {
		// param1 carries the page URL to show.
		Intent intent = new Intent(app, DisplayHtml.class).putExtra("param1", "file:///data/data/ch.elrevio.groupemattei/app_htmlnews/news1.htm");
		DisplayHtml page = Robolectric.buildActivity(DisplayHtml.class, intent).setup().get();

		WebView webView = (WebView) page.findViewById(R.id.webview);
		assertEquals("file:///data/data/ch.elrevio.groupemattei/app_htmlnews/news1.htm", shadowOf(webView).getLastLoadedUrl());
		// The WebViewClient handles the link itself, returning true, and loads it in the same
		// WebView.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://localhost:18086/files/news2.htm"));
		assertEquals("http://localhost:18086/files/news2.htm", shadowOf(webView).getLastLoadedUrl());
	}
}
