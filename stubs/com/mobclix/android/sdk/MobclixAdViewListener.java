/* Stand-in for the Mobclix SDK (com.mobclix.android.sdk): callbacks of a Mobclix banner view. */
package com.mobclix.android.sdk;

public interface MobclixAdViewListener {
	String keywords();

	String query();

	void onAdClick(MobclixAdView adView);

	void onCustomAdTouchThrough(MobclixAdView adView, String eventName);

	void onFailedLoad(MobclixAdView adView, int errorCode);

	boolean onOpenAllocationLoad(MobclixAdView adView, int code);

	void onSuccessfulLoad(MobclixAdView adView);
}
