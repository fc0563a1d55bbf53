/* Stand-in for the Domob SDK (cn.domob.android.ads): callbacks of a Domob banner view. */
package cn.domob.android.ads;

public interface DomobAdListener {
	void onFailedToReceiveFreshAd(DomobAdView adView);

	void onLandingPageClose();

	void onLandingPageOpening();

	void onReceivedFreshAd(DomobAdView adView);
}
