/*
 * Adapts the Rhythm ad SDK to the AdMarvel adapter contract. loadAd copies the pubid, targetting
 * and test attributes from the mediation XML onto an AdMarvelAd. requestNewAd and
 * requestIntersitialNewAd then push that ad's id, test flag and gender into the static
 * AdParameters, build a Rhythm view and attach an inner listener that turns Rhythm events into
 * AdMarvel callbacks. displayInterstitial can only show a view made by an earlier interstitial
 * request. initialize just reports readiness for the Rhythm entry, and the uninitialize, cleanup,
 * resume and pause hooks do nothing.
 */
package com.admarvel.android.admarvelrhythmadapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelAdapter;
import com.admarvel.android.ads.AdMarvelAdapterListener;
import com.admarvel.android.ads.AdMarvelInitializeListener;
import com.admarvel.android.ads.AdMarvelInterstitialAdapterListener;
import com.admarvel.android.ads.AdMarvelXMLElement;
import com.admarvel.android.ads.AdMarvelXMLReader;
import com.admarvel.android.ads.SDKAdNetwork;
import com.admarvel.android.ads.Utils;
import com.rhythmnewmedia.sdk.AdParameters;
import com.rhythmnewmedia.sdk.NoAdReason;
import com.rhythmnewmedia.sdk.display.AdEventListener;
import com.rhythmnewmedia.sdk.display.AdView;
import com.rhythmnewmedia.sdk.display.InterstitialAdView;

import java.util.Iterator;
import java.util.Map;

/**
 * Bridges the Rhythm SDK into AdMarvel: banner and interstitial requests each keep their own ad
 * field, so callbacks report the ad of the latest request of their kind.
 */
public class AdMarvelRhythmAdapter extends AdMarvelAdapter{

	private AdMarvelAdapterListener adMarvelAdapterListener;
	private AdMarvelInterstitialAdapterListener adMarvelInterstitialAdapterListener;
	/**
	 * Replaced on each interstitial request and null until the first one, which is what
	 * displayInterstitial checks before showing.
	 */
	private InterstitialAdView interstitialAdView;
	private AdMarvelAd adMarvelAd;
	private AdMarvelAd adMarvelInterstitialAd;
	
	@Override
	protected AdMarvelAd loadAd(AdMarvelAd adMarvelAd,
			AdMarvelXMLReader xmlReader) {
		
		AdMarvelXMLElement xmlElement = xmlReader.getParsedXMLData();
		
		// A missing or empty pubid marks the ad as an error with code 306, but parsing goes on and
		// the same object is returned, so the caller must check the ad type.
		String publisherId = xmlElement.getAttributes().get("pubid");
		if (publisherId != null && publisherId.length() > 0) {
			adMarvelAd.setPubId(publisherId);
		} else {
			adMarvelAd.setAdType(AdMarvelAd.AdType.ERROR);
			adMarvelAd.setErrorCode(306);
			adMarvelAd.setErrorReason("Missing SDK publisher id");
		}
		
		// Stored as the creative type, which only the interstitial path reads, passing it to the
		// view as its targeting.
		String creativeType = xmlElement.getAttributes().get("targetting");
		if (creativeType != null && creativeType.length() > 0) {
			adMarvelAd.setCreativeType(creativeType);
		}
		
		// Only a case-insensitive "true" turns test mode on: "TRUE" gives true, while "yes" or a
		// missing attribute gives false.
		String test = xmlElement.getAttributes().get("test");
		if (test != null && test.equalsIgnoreCase("true")) {
			adMarvelAd.setTest(true);
		} else {
			adMarvelAd.setTest(false);
		}
				
		return adMarvelAd;
	}

	@Override
	public View requestNewAd(AdMarvelAdapterListener adMarvelAdapterListener,
			Context context, AdMarvelAd adMarvelAd,
			Map<String, String> targettingParams, int backgroundColor,
			int textFontColor) {
		
		this.adMarvelAdapterListener = adMarvelAdapterListener;
		this.adMarvelAd = adMarvelAd;
		
		// These settings go through static AdParameters calls, so they are shared by every Rhythm
		// view and hold until the next request sets them again.
		AdParameters.setAppId(adMarvelAd.getPubId());
		AdParameters.setTestMode(adMarvelAd.isTest());
		
		if (targettingParams != null) {
			// Gender is matched by its first letter, ignoring case: "Male" or "m" gives male and
			// "F" gives female. Any other value makes no call, so an earlier gender setting is not
			// cleared here.
			String gender = targettingParams.get("GENDER");
			if (gender != null && gender.length() > 0) {
				if (gender.toLowerCase().startsWith("m")) {
					AdParameters.setGender(AdParameters.Gender.male);
				} else if (gender.toLowerCase().startsWith("f")) {
					AdParameters.setGender(AdParameters.Gender.female);
				}
			}
		}
		
		AdView adView = new AdView(context);
		adView.setBackgroundColor(backgroundColor);
		adView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		adView.setAdEventListener(internalRhythmBannerListener);
		
		// The view is returned at once, before an ad arrives; whether it gets filled is reported
		// later through the banner listener.
		adView.requestNewAd();
		
		
		return adView;
	}
	
	@Override
	protected void requestIntersitialNewAd(
			AdMarvelInterstitialAdapterListener adMarvelInterstitialAdapterListener,
			Context context, AdMarvelAd adMarvelAd,
			Map<String, String> targetParams, int backgroundColor,
			int textFontColor) {
		
		this.adMarvelInterstitialAdapterListener = adMarvelInterstitialAdapterListener;
		this.adMarvelInterstitialAd = adMarvelAd;
		
		AdParameters.setAppId(adMarvelAd.getPubId());
		AdParameters.setTestMode(adMarvelAd.isTest());
		
		if (targetParams != null) {
			String gender = targetParams.get("GENDER");
			if (gender != null && gender.length() > 0) {
				if (gender.toLowerCase().startsWith("m")) {
					AdParameters.setGender(AdParameters.Gender.male);
				} else if (gender.toLowerCase().startsWith("f")) {
					AdParameters.setGender(AdParameters.Gender.female);
				}
			}
		}
		
		// A new request overwrites the stored view, so an earlier interstitial that was never
		// shown can no longer be displayed.
		interstitialAdView = new InterstitialAdView(context);
		if (adMarvelAd.getCreativeType() != null) {
			interstitialAdView.setTargeting(adMarvelAd.getCreativeType());
		}
		interstitialAdView.setAdEventListener(internalRhythmInterstitialListener);
		
		interstitialAdView.requestNewAd();

	}

	@Override
	protected String getAdnetworkSDKVersionInfo() {
		// Produces, for example, "admarvel_version: <adapter version>; <Rhythm SDK version> date:
		// N/A".
		return "admarvel_version: " + Version.ADAPTER_VERSION + "; " + AdParameters.getVersion() + " date: " + "N/A";
	}

	@Override
	public String getAdapterVersion() {
		return Version.ADAPTER_VERSION;
	}

	@Override
	protected void initialize(Context context,
			Map<SDKAdNetwork, String> publisherIds, AdMarvelInitializeListener listener) {
		try {
			// The id values themselves are never read. The listener is called once for each RHYTHM
			// key, and any exception is logged rather than passed to the caller.
			if (publisherIds != null && publisherIds.size() > 0) {
				Iterator<Map.Entry<SDKAdNetwork, String>> iter = publisherIds.entrySet().iterator();
				Map.Entry<SDKAdNetwork, String> entry;
				while (iter.hasNext()) {
					entry = iter.next();
					if (entry.getKey().equals(SDKAdNetwork.RHYTHM)) {
						if (listener != null) {
							listener.onInitialized(SDKAdNetwork.RHYTHM);
						}
		            }
		        }	
			}
		} catch (Exception e) {
			Log.e("admarvel", Log.getStackTraceString(e));
		}
	}

	@Override
	protected void uninitialize(Context context,
			Map<SDKAdNetwork, String> publisherIds) {

	}

	@Override
	protected void displayInterstitial(Context context, String publisherId) {
		// The publisherId argument is ignored, and nothing happens if no interstitial has been
		// requested.
		if (interstitialAdView != null) {
			interstitialAdView.showAsTakeover();
		}
	}

	@Override
	protected void cleanupView(View adView) {

	}

	@Override
	protected void resume(Context context,
			Map<SDKAdNetwork, String> publisherIds) {

	}

	@Override
	protected void pause(Context context,
			Map<SDKAdNetwork, String> publisherIds) {

	}

	private InternalRhythmBannerListener internalRhythmBannerListener = new InternalRhythmBannerListener();
	/**
	 * For banners, onAdReceived reports success and onAdReady does nothing.
	 */
	private class InternalRhythmBannerListener implements AdEventListener<AdView> {

		public void onAdReady(AdView adView) {

		}

		public void onAdReceived(AdView adView) {
			if (adMarvelAdapterListener != null) {
				adMarvelAdapterListener.onReceiveAd(adMarvelAd);
			}
		}
		/**
		 * Every Rhythm no-ad reason becomes AdMarvel error 205, and the Rhythm reason itself is
		 * dropped.
		 */
		public void onNoAdReceived(AdView adView, NoAdReason reason) {
			if (adMarvelAdapterListener != null) {
				adMarvelAdapterListener.onFailedToReceiveAd(205, Utils.getErrorReason(205), adMarvelAd);
			}
		}
		public void onWillRequestAd(AdView adView) {

		}

	}
	
	private InternalRhythmInterstitialListener internalRhythmInterstitialListener = new InternalRhythmInterstitialListener();
	/**
	 * For interstitials the roles are swapped: onAdReady reports success and onAdReceived does
	 * nothing.
	 */
	private class InternalRhythmInterstitialListener implements AdEventListener<InterstitialAdView> {

		public void onAdReady(InterstitialAdView adView) {
			if (adMarvelInterstitialAdapterListener != null) {
				adMarvelInterstitialAdapterListener.onReceiveInterstitialAd(SDKAdNetwork.RHYTHM, adMarvelInterstitialAd.getPubId(), adMarvelInterstitialAd);
			}
		}
		public void onAdReceived(InterstitialAdView adView) {

		}
		/**
		 * Failures map to error 205 just as for banners, and carry the Rhythm network and the pub
		 * id of the latest interstitial ad.
		 */
		public void onNoAdReceived(InterstitialAdView adView, NoAdReason reason) {
			if (adMarvelInterstitialAdapterListener != null) {
				adMarvelInterstitialAdapterListener.onFailedToReceiveInterstitialAd(SDKAdNetwork.RHYTHM, adMarvelInterstitialAd.getPubId(), 205, Utils.getErrorReason(205), adMarvelInterstitialAd);
			}
		}
		public void onWillRequestAd(InterstitialAdView adView) {

		}
	}
}
