/* Stand-in for the AdMarvel SDK (com.admarvel.android.ads): the parsed ad an adapter fills in. */
package com.admarvel.android.ads;

public class AdMarvelAd {

	public enum AdType {
		ERROR
	}

	private AdType adType;
	private int errorCode;
	private String errorReason;
	private String pubId;
	private String appId;
	private String adId;
	private String slotName;
	private String creativeType;
	private String[] admobTestDeviceId;
	private boolean test;
	private boolean mustBeVisible;

	public void setAdType(AdType adType) { this.adType = adType; }

	public void setErrorCode(int errorCode) { this.errorCode = errorCode; }

	public void setErrorReason(String errorReason) { this.errorReason = errorReason; }

	public String getPubId() { return pubId; }

	public void setPubId(String pubId) { this.pubId = pubId; }

	public String getAppId() { return appId; }

	public void setAppId(String appId) { this.appId = appId; }

	public String getAdId() { return adId; }

	public void setAdId(String adId) { this.adId = adId; }

	public String getSlotName() { return slotName; }

	public void setSlotName(String slotName) { this.slotName = slotName; }

	public String getCreativeType() { return creativeType; }

	public void setCreativeType(String creativeType) { this.creativeType = creativeType; }

	public String[] getAdmobTestDeviceId() { return admobTestDeviceId; }

	public void setAdmobTestDeviceId(String[] admobTestDeviceId) { this.admobTestDeviceId = admobTestDeviceId; }

	public boolean isTest() { return test; }

	public void setTest(boolean test) { this.test = test; }

	public void setMustBeVisible(boolean mustBeVisible) { this.mustBeVisible = mustBeVisible; }
}
