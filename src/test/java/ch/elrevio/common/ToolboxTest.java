/*
 * Tests Toolbox helpers against the local DealerService that AppTest starts at
 * application_service_url. The network helpers must save what the service answers into the app's
 * private folders and return true, or return false when nothing listens. The other tests cover
 * helpers that need no service: rounding, modulo, language codes, directory and file checks,
 * stream copying, sign removal and the local IP address. callServiceHelpers is shared by the
 * service-up and service-down cases, which compare only its count of successes. One test changes
 * the default Locale and resets it in a finally block.
 */
package ch.elrevio.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import ch.elrevio.groupemattei.AppTest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;

public class ToolboxTest extends AppTest {

	/**
	 * Reads a file from the app's private folder for subpath (getDir names it with an "app_"
	 * prefix) and decodes it as UTF-8.
	 */
	private String saved(String subpath, String name) throws Exception {
		return new String(Files.readAllBytes(new File(app.getDir(subpath, Context.MODE_PRIVATE), name).toPath()), "UTF-8");
	}

	/** Calls each service helper as the app does; returns how many reported success. */
	private int callServiceHelpers() {
		// Both base URLs come from the app's resources, so they point at wherever AppTest started
		// the service, or at nothing when no service runs.
		String url = app.getString(R.string.application_service_url);
		String files = app.getString(R.string.application_remote_content_folder_url);
		// The array initializer evaluates all six calls before any counting, so a failing helper
		// never stops the later ones from running; "36" is the application id the service answers
		// for.
		boolean[] results = {
				Toolbox.getContentXMLFromApplicatonService(app, "", app.getString(R.string.application_getContentXML_method), "", url, "36"),
				Toolbox.getNewsFromApplicatonService(app, "", app.getString(R.string.application_getNews_method), "", url, "36"),
				Toolbox.getContentFromApplicatonService(app, "", app.getString(R.string.application_getContentLocalized_method), "", url, "36"),
				Toolbox.getContentLocalizedFromApplicatonService(app, "", app.getString(R.string.application_getContentLocalized_method), "", url, "36"),
				Toolbox.getDataFromForeignService(app, files, "news2.htm", "foreign.htm"),
				Toolbox.download(app.getDir("download", Context.MODE_PRIVATE).getPath(), files + "news1.png", "picture.png") };
		// Counts the true results: 6 when every helper succeeded, 0 when every one failed.
		int done = 0;
		for (boolean result : results) {
			done += result ? 1 : 0;
		}
		return done;
	}

	/**
	 * Each helper wrote into a different folder, so one test can check all six saved results.
	 */
	@Test
	public void serviceHelpersSaveWhatTheServiceAnswers() throws Exception {
		// The service must be listening before the helpers run, or each of them fails.
		startService();
		assertEquals(6, callServiceHelpers());

		assertTrue(saved("contentxml", "contentxml.htm").contains("<location name=\"Sample Motors Hilltown\""));
		assertTrue(saved("htmlnews", "lastnews.htm").contains("<title>Journées portes ouvertes</title>"));
		assertTrue(saved("content", "content.htm").endsWith("</html>\n"));
		// The foreign-service helper saves into the contentxml folder, next to contentxml.htm.
		assertTrue(saved("contentxml", "foreign.htm").contains("Service d'hiver"));
		// The downloaded picture must match the file the service serves byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/service/data/files/news1.png").toPath()),
				Files.readAllBytes(new File(app.getDir("download", Context.MODE_PRIVATE), "picture.png").toPath()));

		// getNewsLocalizedFromApplicatonService picks the language from the default Locale: under
		// German the saved news still has the French title, under English it has the English one.
		Locale.setDefault(Locale.GERMAN);
		try {
			assertTrue(Toolbox.getNewsLocalizedFromApplicatonService(app, "", "GetNews", "", app.getString(R.string.application_service_url), "36"));
			assertTrue(saved("htmlnews", "lastnews.htm").contains("<title>Journées portes ouvertes</title>"));
			Locale.setDefault(Locale.ENGLISH);
			assertTrue(Toolbox.getNewsLocalizedFromApplicatonService(app, "", "GetNews", "", app.getString(R.string.application_service_url), "36"));
			assertTrue(saved("htmlnews", "lastnews.htm").contains("<title>Open days</title>"));
		} finally {
			// Resets the default Locale so that later tests run under the same language.
			Locale.setDefault(Locale.US);
		}
	}

	@Test
	public void serviceHelpersFailWhenTheServiceIsDown() {
		// No startService here, so every helper must return false and the count is 0.
		assertEquals(0, callServiceHelpers());
	}

	@Test
	public void numbers() {
		// A negative place count rounds left of the point: 1234 with -2 gives 1200; 2.5 with 0
		// places rounds up to 3.
		assertEquals(3.14, Toolbox.roundDouble(3.14159, 2), 0);
		assertEquals(1200, Toolbox.roundDouble(1234, -2), 0);
		assertEquals(3, Toolbox.roundDouble(2.5, 0), 0);
		// getMod never returns a negative value, unlike Java's %: -3 % 5 is -3, but getMod gives
		// 2; -5 gives 0.
		assertEquals(2, Toolbox.getMod(-3, 5));
		assertEquals(2, Toolbox.getMod(7, 5));
		assertEquals(0, Toolbox.getMod(-5, 5));
	}

	@Test
	public void languages() {
		// Only the language decides the result, not the country; an unsupported language such as
		// Spanish falls back to French.
		assertEquals(Toolbox.LANGUAGE_FRENCH, Toolbox.getLanguageValue(new Locale("fr", "CH")));
		assertEquals(Toolbox.LANGUAGE_GERMAN, Toolbox.getLanguageValue(new Locale("de", "CH")));
		assertEquals(Toolbox.LANGUAGE_ENGLISH, Toolbox.getLanguageValue(Locale.UK));
		assertEquals(Toolbox.LANGUAGE_ITALIAN, Toolbox.getLanguageValue(new Locale("it", "CH")));
		assertEquals(Toolbox.LANGUAGE_FRENCH, Toolbox.getLanguageValue(new Locale("es")));
		assertEquals("DE", Toolbox.getCategoryParameterLanguage(new Locale("de", "CH")));
		assertEquals("FR", Toolbox.getCategoryParameterLanguage(new Locale("fr", "CH")));
		// The category parameter is "DE" only for German; French and Italian both give "FR".
		assertEquals("FR", Toolbox.getCategoryParameterLanguage(Locale.ITALIAN));
	}

	@Test
	public void filesTextAndAddress() throws Exception {
		// A fresh temporary folder keeps these file checks apart from the app's own folders.
		File root = Files.createTempDirectory("toolbox").toFile();
		// The leading "/" is accepted, and nested folders are created in one call; the result is
		// true only when something was created, so the second call returns false.
		assertTrue(Toolbox.checkAndCreateDirectory(root, "/news/pictures"));
		assertTrue(new File(root, "news/pictures").isDirectory());
		assertFalse(Toolbox.checkAndCreateDirectory(root, "/news/pictures"));
		// checkFileExistence also reports true for a folder.
		assertTrue(Toolbox.checkFileExistence(root, "news"));
		assertFalse(Toolbox.checkFileExistence(root, "missing.htm"));

		// Bytes that vary along the array make any lost, repeated or reordered chunk show up as a
		// mismatch.
		byte[] data = new byte[3000];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) i;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Toolbox.copyFile(new ByteArrayInputStream(data), out);
		assertArrayEquals(data, out.toByteArray());

		// The "%" zone separator is removed; a "(" is left in place, since the expected result
		// equals the input.
		assertEquals("fe80::1wlan0", Toolbox.replaceSignInHtml("fe80::1%wlan0", "%", ""));
		assertEquals("a(b", Toolbox.replaceSignInHtml("a(b", "(", ""));

		String ip = Toolbox.getLocalIpAddress();
		// The address must carry no "%" zone suffix and must not be a loopback address.
		assertFalse(ip, ip.contains("%") || ip.startsWith("127.") || ip.equals("::1"));
	}
}
