/*
 * A package-private value holder: its fields are assigned only in the constructor and read through
 * final package-private getters, so nothing outside the exchange package can build or read it.
 */
package fm.menue.apk.exchange;

/**
 * One exchange ad as decoded from the server: type 1 is an icon with text, type 2 a banner.
 */
final class ExchangeAd {
	private int type;
	private int id;
	private byte[] image;
	private String text;
	private String url;

	ExchangeAd(int type, int id, byte[] image, String text, String url) {
		this.type = type;
		this.id = id;
		this.image = image;
		this.text = text;
		this.url = url;
	}

	final int getType() {
		return type;
	}

	final int getId() {
		return id;
	}

	final byte[] getImage() {
		return image;
	}

	final String getText() {
		return text;
	}

	final String getUrl() {
		return url;
	}
}
