/*
 * Adds the raw icon bytes and the text line to MenueAd, and its constructor fixes the type to 1.
 */
package cn.brirovia.ad.content;

/**
 * House ad type 1: an icon and a line of text.
 */
public class IconTextAd extends MenueAd {

	private byte[] iconData;
	private String text;

	public IconTextAd(int adId, byte[] iconData, String text, String href, String packageName) {
		super(1, adId, href, packageName);
		this.iconData = iconData;
		this.text = text;
	}

	public byte[] getIconData() {
		return iconData;
	}

	public String getText() {
		return text;
	}

}
