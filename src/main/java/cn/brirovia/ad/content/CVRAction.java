/*
 * Holds one click as fixed values; AdManager stores it under its package name, and the tests build
 * clickTime from System.currentTimeMillis, so it is in milliseconds.
 */
package cn.brirovia.ad.content;

/**
 * A click on a house ad, kept until its app is installed or the click expires.
 */
public class CVRAction {

	private int appId;
	private int adId;
	private String packageName;
	private long clickTime;

	public CVRAction(int appId, int adId, String packageName, long clickTime) {
		this.appId = appId;
		this.adId = adId;
		this.packageName = packageName;
		this.clickTime = clickTime;
	}

	public int getAppId() {
		return appId;
	}

	public int getAdId() {
		return adId;
	}

	public String getPackageName() {
		return packageName;
	}

	public long getClickTime() {
		return clickTime;
	}

}
