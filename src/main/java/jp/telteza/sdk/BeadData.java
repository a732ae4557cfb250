package jp.telteza.sdk;

/**
 * One ad as the Bead ad server sends it (JSON, read with Gson).
 */
public class BeadData {

	private String icon_title;

	private String icon_text;

	private String position;

	private String href;

	private String image_url;

	public String getIcon_title() {
		return icon_title;
	}

	public String getIcon_Text() {
		return icon_text;
	}

	public String getPosition() {
		return position;
	}

	public String getHref() {
		return href;
	}

	public String getImage_url() {
		return image_url;
	}
}
