/*
 * Adds only the raw banner bytes to MenueAd, and its constructor fixes the type to 2.
 */
package cn.brirovia.ad.content;

/**
 * House ad type 2: one banner image.
 */
public class BannerAd extends MenueAd {

	private byte[] bannerData;

	public BannerAd(int adId, byte[] bannerData, String href, String packageName) {
		super(2, adId, href, packageName);
		this.bannerData = bannerData;
	}

	public byte[] getBannerData() {
		return bannerData;
	}

}
