/* Stand-in for the Greystripe SDK (com.greystripe.android.sdk): banner results. */
package com.greystripe.android.sdk;

public interface BannerListener {

	void onReceivedAd(BannerView view);

	void onFailedToReceiveAd(BannerView view);
}
