/* Stand-in for the Wooboo SDK (com.wooboo.adlib_android): callbacks of a Wooboo banner view. */
package com.wooboo.adlib_android;

public interface AdListener {
	void onFailedToReceiveAd(Object adView);

	void onPlayFinish();

	void onReceiveAd(Object adView);
}
