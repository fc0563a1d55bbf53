/*
 * Package-private; both callbacks carry the bean so that one listener can tell adapters apart.
 */
package net.prinevan.ad;

import net.prinevan.ad.content.SDKBean;

/**
 * Outcome of one adapter's load, reported with the bean it was built from.
 */
interface BaseAdapterListener {
	void onReceiveAd(SDKBean sdkBean);
	void onFailedToReceiveAd(SDKBean sdkBean);
}
