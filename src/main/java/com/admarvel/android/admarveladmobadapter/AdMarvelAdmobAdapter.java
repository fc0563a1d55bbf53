package com.admarvel.android.admarveladmobadapter;

import android.app.Activity;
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
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

import java.sql.Date;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * 
 * AdMarvel adapter that serves banner and interstitial ads through the AdMob SDK.
 * 
 * 
 */
public class AdMarvelAdmobAdapter extends AdMarvelAdapter {
	private AdMarvelAdapterListener adMarvelAdapterListener;
	private AdMarvelInterstitialAdapterListener adMarvelInterstitialAdListener;
	private AdMarvelAd adMarvelAd;
	private AdMarvelAd adMarvelInterstitialAd;
	/**
	 * Each listener is created once per adapter and reused by every request, reading whichever
	 * listener and ad fields are current.
	 */
	private InternalAdmobListener internalAdmobListener = new InternalAdmobListener();
	private InternalAdmobInterstitialListener internalAdmobInterstitialListener = new InternalAdmobInterstitialListener();
	private InterstitialAd interstitialAd;

	/**
	 * 
	 * Reads the publisher id, the test device ids and the creative type from
	 * the ad response and stores them in the AdMarvelAd object.
	 * 
	 * @param adMarvelAd
	 *            : Object which is formed by parsing data from AdMarvel server
	 * @param xmlReader
	 *            : Reader holding the parsed ad response
	 * @return : Returns AdMarvelAd object after placing error code
	 *         and descriptive error messages
	 */
	protected AdMarvelAd loadAd(AdMarvelAd adMarvelAd, AdMarvelXMLReader xmlReader) {

		AdMarvelXMLElement adXMLElement = xmlReader.getParsedXMLData();

		String pubid = adXMLElement.getAttributes().get(
				"pubid");
		if (pubid != null && pubid.length() > 0) {
			adMarvelAd.setPubId(pubid);
		} else {
			// A missing publisher id marks the ad as error 306, but parsing goes on, so the test
			// devices and creative type are still stored.
			adMarvelAd.setAdType(AdMarvelAd.AdType.ERROR);
			adMarvelAd.setErrorCode(306);
			adMarvelAd
					.setErrorReason("Missing SDK publisher id");
		}

		String admobTestDeviceIdStr = adXMLElement.getAttributes().get(
				"testdeviceids");
		if (admobTestDeviceIdStr != null && admobTestDeviceIdStr.length() > 0) {
			// String.split never returns null and drops trailing empty entries, so ",," yields an
			// empty array and no test devices are set. Entries are not trimmed.
			String[] admobTestDeviceIdArr = admobTestDeviceIdStr.split(",");
			if (admobTestDeviceIdArr != null && admobTestDeviceIdArr.length > 0) {
				adMarvelAd.setAdmobTestDeviceId(admobTestDeviceIdArr);
			}
		}

		String creativetype = adXMLElement.getAttributes().get(
				"creativetype");
		if (creativetype != null && creativetype.length() > 0) {
			adMarvelAd.setCreativeType(creativetype);
		}
		return adMarvelAd;
	}

	private class InternalAdmobListener implements AdListener {

		@Override
		public void onDismissScreen(Ad ad) {

		}

		/**
		 * Every AdMob failure is reported as error 205; the AdMob error code is not passed on.
		 */
		@Override
		public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
			if (null != adMarvelAdapterListener) {
				adMarvelAdapterListener.onFailedToReceiveAd(
						205,
						Utils.getErrorReason(205), adMarvelAd);
			}

		}

		@Override
		public void onLeaveApplication(Ad ad) {

		}

		@Override
		public void onPresentScreen(Ad ad) {

		}

		@Override
		public void onReceiveAd(Ad ad) {
			if (null != adMarvelAdapterListener) {
				adMarvelAdapterListener.onReceiveAd(adMarvelAd);
			}
		}

	}

	private class InternalAdmobInterstitialListener implements AdListener {

		@Override
		public void onDismissScreen(Ad ad) {
			if (null != adMarvelInterstitialAdListener) {
				adMarvelInterstitialAdListener.onCloseInterstitialAd();
			}
		}

		/**
		 * As with banners, the AdMob error code is replaced by 205.
		 */
		@Override
		public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
			if (null != adMarvelInterstitialAdListener) {
				adMarvelInterstitialAdListener.onFailedToReceiveInterstitialAd(SDKAdNetwork.ADMOB,
						adMarvelInterstitialAd.getPubId(), 205,
						Utils.getErrorReason(205), adMarvelInterstitialAd);
			}
		}

		/**
		 * Leaving the application is reported as a close, the same as a dismissal.
		 */
		@Override
		public void onLeaveApplication(Ad ad) {
			if (null != adMarvelInterstitialAdListener) {
				adMarvelInterstitialAdListener.onCloseInterstitialAd();
			}
		}

		@Override
		public void onPresentScreen(Ad ad) {
		}

		@Override
		public void onReceiveAd(Ad ad) {
			if (null != adMarvelInterstitialAdListener) {
				adMarvelInterstitialAdListener.onReceiveInterstitialAd(SDKAdNetwork.ADMOB, adMarvelInterstitialAd.getPubId(), adMarvelInterstitialAd);
			}

		}

	}

	/**
	 * 
	 * @return the version of this adapter
	 * 
	 */
	public String getAdapterVersion() {
		return Version.ADAPTER_VERSION;
	}
	
	/**
	 * 
	 * @return "admarvel_version: <AdapterVersion>; <AdMobSDKVersion>; date: N/A"
	 */
	@Override
	protected String getAdnetworkSDKVersionInfo()
	{
		// The AdMob SDK version here is a fixed string, not read from the SDK.
		return "admarvel_version: " + Version.ADAPTER_VERSION + "; " + "4.1.0" + "; date: N/A";
	}

	/**
	 * 
	 * Reports the AdMob network as initialized if it is among the given ids.
	 * 
	 * @param context
	 * @param thirdPartyAdNetworkIds
	 *            : The publisher ids per ad network
	 * @param adMarvelInitializeListener
	 */
	protected void initialize(Context context, Map<SDKAdNetwork, String> thirdPartyAdNetworkIds,
			final AdMarvelInitializeListener adMarvelInitializeListener) {
		try {
			if (thirdPartyAdNetworkIds != null && thirdPartyAdNetworkIds.size() > 0) {
				Iterator<Map.Entry<SDKAdNetwork, String>> iterator = thirdPartyAdNetworkIds.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<SDKAdNetwork, String> entry=iterator.next();
					// Map keys are unique, so onInitialized fires at most once. A null key throws
					// inside the loop, and the exception is caught and logged below.
					if (entry.getKey().equals(SDKAdNetwork.ADMOB) && adMarvelInitializeListener != null) {
						adMarvelInitializeListener.onInitialized(SDKAdNetwork.ADMOB);
					}
				}
			}
		} catch (Exception e) {
			Log.e("admarvel", Log.getStackTraceString(e));
		}
	}

	/**
	 * 
	 * This method should be overridden by all the adapter classes in order to
	 * de-initialize the SDK
	 * 
	 * @param context
	 * @param thirdPartyAdNetworkIds
	 */
	protected void uninitialize(Context context, Map<SDKAdNetwork, String> thirdPartyAdNetworkIds) {
		
	}

	/**
	 * 
	 * Shows the loaded interstitial if it is ready and the context is an
	 * activity, then drops it.
	 * 
	 * @param context
	 * @param publisherid
	 */
	protected void displayInterstitial(Context context, String publisherid) {
		try {
			// A show is attempted only when the ad has finished loading and the context is an
			// Activity; otherwise the ad is discarded without being shown.
			if (interstitialAd != null && interstitialAd.isReady() && context instanceof Activity) {
				interstitialAd.show();
			}
			// The interstitial is dropped whether or not it was shown, so a second display call
			// does nothing until a new request loads another one.
			interstitialAd = null;

		} catch (Exception e) {
			Log.e("admarvel", Log.getStackTraceString(e));
		}

	}

	/**
	 * 
	 * Requests an AdMob interstitial and reports the result through the
	 * <adMarvelInterstitialAdapterListener> listener methods
	 * onFailedToReceiveInterstitialAd, onReceiveInterstitialAd and
	 * onCloseInterstitialAd.
	 * 
	 * @param adMarvelInterstitialAdapterListener
	 *            : Listener notified of the AD events
	 * @param context
	 *            : Context object
	 * @param adMarvelAd
	 *            : AdMarvel Obect formed by parsing AD response which contains
	 *            the information regarding the AD
	 * @param targetParams
	 *            : TargetParams contain the targeting parameters gender,
	 *            keywords and date of birth
	 * @param backgroundColor
	 *            : Not used
	 * @param textFontColor
	 *            : Not used
	 */

	protected void requestIntersitialNewAd(
			AdMarvelInterstitialAdapterListener adMarvelInterstitialAdapterListener, Context context,
			AdMarvelAd adMarvelAd, Map<String, String> targetParams, int backgroundColor, int textFontColor) {
		// The interstitial keeps its own ad, so a banner callback still pending reports the
		// banner's ad.
		adMarvelInterstitialAdListener = adMarvelInterstitialAdapterListener;
		this.adMarvelInterstitialAd = adMarvelAd;

		String gender = null;
		String keyword = null;
		String DOB = null;
		if (null != targetParams) {
			gender = targetParams.get("GENDER");
			keyword = targetParams.get("KEYWORDS");
			DOB = targetParams.get("DOB");
		}

		AdRequest admobRequest = new AdRequest();
		if (null != gender && gender.length() > 0) {
			// Gender is matched only by its first letter, ignoring case; any other value leaves
			// gender unset.
			if (gender.toLowerCase().startsWith(
					"m")) {
				admobRequest.setGender(AdRequest.Gender.MALE);
			} else if (gender.toLowerCase().startsWith(
					"f")) {
				admobRequest.setGender(AdRequest.Gender.FEMALE);
			}
		}
		if (null != DOB && DOB.length() > 0) {
			try {
				// Date.valueOf accepts only the yyyy-[m]m-[d]d form and throws
				// IllegalArgumentException otherwise, so a bad DOB is logged and no birthday is
				// sent. Example: "1985-07-04" gives getYear() 85 and getMonth() 6, which format as
				// "19850704".
				Date date = Date.valueOf(DOB);
				String dob_date = String.format(Locale.US, "%04d%02d%02d",
						date.getYear() + 1900, date.getMonth() + 1, date.getDate());
				admobRequest.setBirthday(dob_date);
			} catch (Exception e) {
				Log.e("admarvel", Log.getStackTraceString(e));
			}

		}

		if (null != keyword && keyword.length() > 0) {
			// Duplicate keywords collapse in the set; two spaces in a row add an empty keyword.
			HashSet<String> keyword_set = new HashSet<String>(Arrays
					.asList(keyword.split(" ")));
			admobRequest.setKeywords(keyword_set);
		}
		if(adMarvelAd.getAdmobTestDeviceId()!=null){
			HashSet<String> testDevice_set = new HashSet<String>(Arrays
					.asList(adMarvelAd.getAdmobTestDeviceId()));
			if (testDevice_set != null && testDevice_set.size() > 0) {
				admobRequest.setTestDevices(testDevice_set);
			}
		}
		
		// The context must be an Activity; any other context throws ClassCastException here, which
		// this method does not catch.
		interstitialAd = new InterstitialAd((Activity) context, adMarvelAd.getPubId());
		interstitialAd.setAdListener(internalAdmobInterstitialListener);
		interstitialAd.loadAd(admobRequest);
	}

	/**
	 * 
	 * This method is called by an activity based ADs view to do its cleanup. If
	 * AD view handles any initialized objects/variables this needs to be
	 * cleaned in this method
	 * 
	 * @param adView
	 */
	protected void cleanupView(View adView) {

	}

	@Override
	public View requestNewAd(AdMarvelAdapterListener adMarvelAdapterListener, Context context,
			AdMarvelAd adMarvelAd, Map<String, String> targettingParams,
			int backgroundColor, int textFontColor) {

		this.adMarvelAdapterListener = adMarvelAdapterListener;
		this.adMarvelAd = adMarvelAd;

		String gender = null;
		String keyword = null;
		String DOB = null;
		if (null != targettingParams) {
			gender = targettingParams.get("GENDER");
			keyword = targettingParams.get("KEYWORDS");
			DOB = targettingParams.get("DOB");
		}  
		AdRequest admobRequest = new AdRequest();
		if (null != gender && gender.length() > 0) {
			if (gender.toLowerCase().startsWith(
					"m")) {
				admobRequest.setGender(AdRequest.Gender.MALE);
			} else if (gender.toLowerCase().startsWith(
					"f")) {
				admobRequest.setGender(AdRequest.Gender.FEMALE);
			}
		}
		if (null != DOB && DOB.length() > 0) {
			try {
				// Same DOB conversion as the interstitial request: "1985-07-04" becomes
				// "19850704", and an unparsable value leaves the birthday unset.
				Date date = Date.valueOf(DOB);
				String dob_date = String.format(Locale.US, "%04d%02d%02d",
						date.getYear() + 1900, date.getMonth() + 1, date.getDate());
				admobRequest.setBirthday(dob_date);
			} catch (Exception e) {
				Log.e("admarvel", Log.getStackTraceString(e));
			}

		}

		if (null != keyword && keyword.length() > 0) {
			HashSet<String> keyword_set = new HashSet<String>(Arrays
					.asList(keyword.split(" ")));
			admobRequest.setKeywords(keyword_set);
		}
		if(adMarvelAd.getAdmobTestDeviceId()!=null){
			HashSet<String> testDevice_set = new HashSet<String>(Arrays
					.asList(adMarvelAd.getAdmobTestDeviceId()));
			if (testDevice_set != null && testDevice_set.size() > 0) {
				admobRequest.setTestDevices(testDevice_set);
			}
		}
		
		// BANNER is the fallback when the creative type is absent or not one of the three names,
		// and the match is case-sensitive.
		AdSize adSize = AdSize.BANNER;
		if(adMarvelAd.getCreativeType() != null)
		{
			if(adMarvelAd.getCreativeType().equals("IAB_BANNER"))
			{
				adSize = AdSize.IAB_BANNER;
			}
			else if(adMarvelAd.getCreativeType().equals("IAB_LEADERBOARD"))
			{
				adSize = AdSize.IAB_LEADERBOARD;
			}
			else if(adMarvelAd.getCreativeType().equals("IAB_MRECT"))
			{
				adSize = AdSize.IAB_MRECT;
			}
		}
		// As with the interstitial, a non-Activity context fails this cast.
		AdView admobView = new AdView((Activity) context, adSize, adMarvelAd.getPubId());
		// The banner fills the parent's width and wraps its own height.
		admobView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		admobView.setBackgroundColor(backgroundColor);
		admobView.setAdListener(internalAdmobListener);
		admobView.loadAd(admobRequest);
		return admobView;
	}

	@Override
	protected void pause(Context context, Map<SDKAdNetwork, String> thirdPartyAdNetworkIds) {
		
	}

	@Override
	protected void resume(Context context, Map<SDKAdNetwork, String> thirdPartyAdNetworkIds) {
		
	}
}
