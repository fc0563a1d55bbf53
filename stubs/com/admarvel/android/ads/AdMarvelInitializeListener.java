/* Stand-in for the AdMarvel SDK (com.admarvel.android.ads): told when a network is initialized. */
package com.admarvel.android.ads;

public interface AdMarvelInitializeListener {

	void onInitialized(SDKAdNetwork network);
}
