/* Stand-in for the Adwo SDK (com.adwo.adsdk): callbacks of an Adwo banner view. */
package com.adwo.adsdk;

public interface AdListener {
	void onFailedToReceiveAd(AdwoAdView adView);

	void onFailedToReceiveAd(AdwoAdView adView, ErrorCode errorCode);

	void onFailedToReceiveRefreshedAd(AdwoAdView adView);

	void onReceiveAd(AdwoAdView adView);
}
