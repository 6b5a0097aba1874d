/*
 * Tests FeedPlayer.getFeeds on feeds written to temporary files and read through file: URIs. One
 * case checks item order, trimming of text and the "" defaults for missing elements; the other
 * checks that a missing file or malformed XML gives null. The Robolectric runner supplies
 * android.util.Log, which getFeeds calls when it fails.
 */
package ch.elrevio.feedPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedPlayerTest {

	/**
	 * Writes the XML as UTF-8 to a new temporary file and returns its file: URI, which getFeeds
	 * opens through URL.openConnection.
	 */
	private static String feed(String xml) throws Exception {
		File file = File.createTempFile("feed", ".xml");
		Files.write(file.toPath(), xml.getBytes("UTF-8"));
		return file.toURI().toString();
	}

	@Test
	public void readsItemsInOrderWithMissingElementsEmpty() throws Exception {
		// The channel's own title sits outside any item, so getFeeds ignores it; " A " is trimmed
		// to "A"; the second item has only a title.
		ArrayList<XMLEntry> entries = FeedPlayer.getFeeds(feed("<rss><channel><title>Feed</title>"
				+ "<item><title> A </title><pubDate>1.1.2026</pubDate><description>http://h/a.htm</description>"
				+ "<link>http://h/a.png</link></item><item><title>B</title></item></channel></rss>"));

		assertEquals(2, entries.size());
		assertEquals("A", entries.get(0).getTitle());
		assertEquals("1.1.2026", entries.get(0).getPubDate());
		assertEquals("http://h/a.htm", entries.get(0).getDescription());
		assertEquals("http://h/a.png", entries.get(0).getLink());
		assertEquals("B", entries.get(1).getTitle());
		// Elements an item lacks keep XMLEntry's "" default instead of null.
		assertEquals("", entries.get(1).getPubDate());
		assertEquals("", entries.get(1).getDescription());
		assertEquals("", entries.get(1).getLink());
	}

	@Test
	public void unreadableOrBrokenFeedGivesNull() throws Exception {
		// A missing file fails on opening the stream, so the result is null.
		assertNull(FeedPlayer.getFeeds(new File("no-such-feed.xml").toURI().toString()));
		// The unclosed title makes the parser throw, so the whole result is null, even though one
		// item was already read.
		assertNull(FeedPlayer.getFeeds(feed("<rss><channel><item><title>A</item></channel></rss>")));
	}
}
