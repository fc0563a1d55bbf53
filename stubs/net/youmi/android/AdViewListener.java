/* Stand-in for the Youmi SDK (net.youmi.android): callbacks of a Youmi banner view. */
package net.youmi.android;

public interface AdViewListener {
	void onAdViewSwitchedAd(AdView adView);

	void onConnectFailed(AdView adView);
}
