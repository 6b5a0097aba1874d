package ch.elrevio.feedPlayer;

/**
 * One item of an RSS feed. Each value is "" when the item lacks its element.
 */
public class XMLEntry {

	private String title = "";
	private String pubDate = "";
	private String description = "";
	private String link = "";

	public String getTitle() {
		return title;
	}

	public String getPubDate() {
		return pubDate;
	}

	/**
	 * @return the URL of the item's page
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the URL of the item's picture
	 */
	public String getLink() {
		return link;
	}

	void set(String element, String value) {
		if (element.equals("title")) {
			title = value;
		} else if (element.equals("pubDate")) {
			pubDate = value;
		} else if (element.equals("description")) {
			description = value;
		} else if (element.equals("link")) {
			link = value;
		}
	}
}
