/* Stand-in for the Madhouse SmartMad SDK (com.madhouse.android.ads): callbacks of a Madhouse
 * banner view. onAdEvent gets 1 when an ad was received, 2 when the request failed. */
package com.madhouse.android.ads;

public interface AdListener {
	void onAdEvent(AdView adView, int adEvent);

	void onAdFullScreenStatus(boolean isFullScreen);
}
