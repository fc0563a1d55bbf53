/* Stand-in for the AdMarvel SDK (com.admarvel.android.ads): the base class network adapters extend. */
package com.admarvel.android.ads;

import android.content.Context;
import android.view.View;

import java.util.Map;

public abstract class AdMarvelAdapter {

	public abstract String getAdapterVersion();

	protected abstract String getAdnetworkSDKVersionInfo();

	protected abstract AdMarvelAd loadAd(AdMarvelAd adMarvelAd, AdMarvelXMLReader xmlReader);

	protected abstract View requestNewAd(AdMarvelAdapterListener listener, Context context, AdMarvelAd adMarvelAd,
			Map<String, String> targetParams, int backgroundColor, int textFontColor);

	protected abstract void requestIntersitialNewAd(AdMarvelInterstitialAdapterListener listener, Context context,
			AdMarvelAd adMarvelAd, Map<String, String> targetParams, int backgroundColor, int textFontColor);

	protected abstract void displayInterstitial(Context context, String publisherId);

	protected abstract void initialize(Context context, Map<SDKAdNetwork, String> publisherIds,
			AdMarvelInitializeListener listener);

	protected abstract void uninitialize(Context context, Map<SDKAdNetwork, String> publisherIds);

	protected abstract void pause(Context context, Map<SDKAdNetwork, String> publisherIds);

	protected abstract void resume(Context context, Map<SDKAdNetwork, String> publisherIds);

	protected abstract void cleanupView(View adView);
}
