/* Stand-in for the AdMarvel SDK (com.admarvel.android.ads): interstitial results an adapter reports. */
package com.admarvel.android.ads;

public interface AdMarvelInterstitialAdapterListener {

	void onReceiveInterstitialAd(SDKAdNetwork network, String publisherId, AdMarvelAd adMarvelAd);

	void onFailedToReceiveInterstitialAd(SDKAdNetwork network, String publisherId, int errorCode,
			Utils.ErrorReason errorReason, AdMarvelAd adMarvelAd);

	void onCloseInterstitialAd();
}
