/* Stand-in for the AdMarvel SDK (com.admarvel.android.ads): banner results an adapter reports. */
package com.admarvel.android.ads;

public interface AdMarvelAdapterListener {

	void onReceiveAd(AdMarvelAd adMarvelAd);

	void onFailedToReceiveAd(int errorCode, Utils.ErrorReason errorReason, AdMarvelAd adMarvelAd);
}
