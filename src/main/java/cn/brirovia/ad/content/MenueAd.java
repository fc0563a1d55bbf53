/*
 * Holds the fields both house ad kinds share, each set once through the package-private
 * constructor, so only subclasses in this package supply the type; the getters are plain reads.
 */
package cn.brirovia.ad.content;

/**
 * A house ad as decoded from the server: type 1 is IconTextAd, type 2 is BannerAd.
 */
public abstract class MenueAd {

	private int adType;
	private int adId;
	private String href;
	private String packageName;

	MenueAd(int adType, int adId, String href, String packageName) {
		this.adType = adType;
		this.adId = adId;
		this.href = href;
		this.packageName = packageName;
	}

	public int getAdType() {
		return adType;
	}

	public int getAdId() {
		return adId;
	}

	public String getHref() {
		return href;
	}

	public String getPackageName() {
		return packageName;
	}

}
