/*
 * Connects the AdMarvel mediation framework to the Greystripe SDK. initialize starts the shared
 * GSSDK instance for a GREYSTRIPE publisher id, and loadAd copies the pubid and test attributes
 * from the ad XML into the AdMarvelAd. The two request methods then check the shared SDK before
 * they return a banner view or report that an interstitial is ready. Banner requests store their
 * listener and ad in fields that the inner BannerListener reads later, so a newer banner request
 * changes what callbacks from older views report. Failures are reported with error code 205;
 * pause, resume, uninitialize and cleanupView do nothing.
 */
package com.admarvel.android.admarvelgreystripeadapter;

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
import com.greystripe.android.sdk.BannerListener;
import com.greystripe.android.sdk.BannerView;
import com.greystripe.android.sdk.GSSDK;

import java.util.Iterator;
import java.util.Map;

public class AdMarvelGreystripeAdapter extends AdMarvelAdapter {

    /**
     * Listener from the latest banner request, read by the InternalGreystripeListener callbacks;
     * it is null until requestNewAd runs.
     */
    private AdMarvelAdapterListener adMarvelAdapterListener;

    /**
     * A single listener instance is attached to every BannerView this adapter creates.
     */
    private InternalGreystripeListener internalGreystripeListener = new InternalGreystripeListener();
    /**
     * Ad from the latest banner request, handed back in every banner callback.
     */
    private AdMarvelAd adMarvelAd;
    /**
     * Ad from the latest interstitial request, set together with its listener in
     * requestIntersitialNewAd.
     */
    private AdMarvelAd adMarvelInterstitialAd;

    private AdMarvelInterstitialAdapterListener adMarvelInterstitialAdapterListener;

    @Override
    public String getAdapterVersion() {
        return Version.ADAPTER_VERSION;
    }

    @Override
    protected void cleanupView(View view) {

    }

    @Override
    protected void displayInterstitial(Context context, String publisherid) {
        // Exceptions are logged, not rethrown. With no shared SDK, no ready ad or a non-Activity
        // context, nothing is shown and no listener is called.
        try {
            GSSDK sdk = GSSDK.getSharedInstance();
            if (sdk != null) {
                if (sdk.isAdReady()) {
                    if (context instanceof Activity) {
                        sdk.displayAd((Activity) context);
                    }
                }
            } 
        } catch (Exception e) {
            Log.e("admarvel", Log.getStackTraceString(e));
        }

    }

    @Override
    protected String getAdnetworkSDKVersionInfo() {
        StringBuilder versionInfoDetail = new StringBuilder();
        // Only the adapter version varies, giving "admarvel_version: <adapter version>; version:
        // N/A; date: N/A".
        versionInfoDetail.append("admarvel_version: ").append(Version.ADAPTER_VERSION).append("; ").append("version: ").append("N/A").append("; ").append("date: ").append("N/A");
        return versionInfoDetail.toString();

    }

    @Override
    protected void initialize(Context context, Map<SDKAdNetwork, String> publisherIds, AdMarvelInitializeListener adMarvelInitializeListener) {

        try {
            // A null or empty map does nothing; only GREYSTRIPE entries are acted on.
            if (publisherIds != null && publisherIds.size() > 0) {
                Iterator<Map.Entry<SDKAdNetwork, String>> iterator = publisherIds.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry<SDKAdNetwork, String> entry = iterator.next();

                    if (entry.getKey().equals(SDKAdNetwork.GREYSTRIPE)) {
                        String publisherid = entry.getValue();
                        GSSDK sdk = GSSDK.getSharedInstance();
                        // initialize sdk
                        if (sdk == null) {
                            // The SDK is initialized only when no shared instance exists, but
                            // onInitialized is still reported when one already did.
                            GSSDK.initialize(context, publisherid);
                        }
                        if(adMarvelInitializeListener != null) {
                            adMarvelInitializeListener.onInitialized(SDKAdNetwork.GREYSTRIPE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including one from GSSDK.initialize, ends the loop after logging, so
            // onInitialized is not reported.
            Log.e("admarvel", Log.getStackTraceString(e));
        }
    }

    @Override
    protected AdMarvelAd loadAd(AdMarvelAd admarvelAd, AdMarvelXMLReader xmlReader) {

        AdMarvelXMLElement adXMLElement = xmlReader.getParsedXMLData();
        String pubid = adXMLElement.getAttributes().get("pubid");

        // A missing or empty pubid marks the ad as ERROR 306, but parsing continues so the test
        // flag is still set.
        if (pubid != null && pubid.length() > 0) {
            admarvelAd.setPubId(pubid);
        } else {
            admarvelAd.setAdType(AdMarvelAd.AdType.ERROR);
            admarvelAd.setErrorCode(306);
            admarvelAd.setErrorReason("Missing SDK publisher id");
        }

        String test = adXMLElement.getAttributes().get("test");
        // Only a case-insensitive "true" turns test mode on; for example, "TRUE" enables it, while
        // "1" or a missing attribute disables it.
        if (test != null && test.equalsIgnoreCase("true")) {
            admarvelAd.setTest(true);
        } else {
            admarvelAd.setTest(false);
        }

        return admarvelAd;
    }

    @Override
    protected void pause(Context context, Map<SDKAdNetwork, String> publisherIds) {

    }

    @Override
    protected View requestNewAd(AdMarvelAdapterListener listener, Context context, AdMarvelAd admarvelAd, Map<String, String> targettingParams, int backgroundColor,
            int textFontColor) {

        // Both fields are stored before the checks, so immediate failures and later banner
        // callbacks report this ad.
        this.adMarvelAdapterListener = listener;
        this.adMarvelAd = admarvelAd;

        GSSDK sdk = GSSDK.getSharedInstance();
        try {
            // Falls back to initializing with the ad's pubid. An exception is swallowed and leaves
            // sdk null, which leads to the 205 failure below.
            if (sdk == null) {
                sdk = GSSDK.initialize(context, admarvelAd.getPubId());
            }
        } catch (Exception e) {

        }
        // Without an SDK, as when it is not ready, error 205 is reported and null returned.
        if (sdk == null) {
            if (adMarvelAdapterListener != null) {
                adMarvelAdapterListener.onFailedToReceiveAd(205, Utils.getErrorReason(205), this.adMarvelAd);
            }
            return null;
        }
        if (!sdk.isAdReady()) {
            if (adMarvelAdapterListener != null) {
                adMarvelAdapterListener.onFailedToReceiveAd(205, Utils.getErrorReason(205), this.adMarvelAd);
            }
            return null;
        }

        BannerView bannerView = new BannerView(context);
        // LinearLayout.LayoutParams takes pixels, so the banner is a fixed 320 by 48 px.
        bannerView.setLayoutParams(new LinearLayout.LayoutParams(320, 48));
        // The listener is attached before refresh so that the load refresh starts can be reported.
        bannerView.addListener(internalGreystripeListener);
        bannerView.refresh();
        // The view is returned before its ad arrives; success is reported later through
        // onReceivedAd.
        return bannerView;

    }

    @Override
    protected void requestIntersitialNewAd(AdMarvelInterstitialAdapterListener listener, Context context, AdMarvelAd admarvelAd, Map<String, String> targetParams, int backgroundColor,
            int textFontColor) {

        this.adMarvelInterstitialAdapterListener = listener;
        this.adMarvelInterstitialAd = admarvelAd;

        GSSDK sdk = GSSDK.getSharedInstance();
        // Same fallback as in requestNewAd: an initialization exception leaves sdk null and ends
        // in error 205.
        try {
            if (sdk == null) {
                sdk = GSSDK.initialize(context, admarvelAd.getPubId());
            }
        } catch (Exception e) {

        }
        if (sdk == null) {
            if (adMarvelInterstitialAdapterListener != null) {
                adMarvelInterstitialAdapterListener.onFailedToReceiveInterstitialAd(SDKAdNetwork.GREYSTRIPE, adMarvelInterstitialAd.getPubId(), 205, Utils.getErrorReason(205), adMarvelInterstitialAd);
            }
            return;
        }
        if (!sdk.isAdReady()) {
            if (adMarvelInterstitialAdapterListener != null) {
                adMarvelInterstitialAdapterListener.onFailedToReceiveInterstitialAd(SDKAdNetwork.GREYSTRIPE, adMarvelInterstitialAd.getPubId(), 205, Utils.getErrorReason(205), adMarvelInterstitialAd);
            }
            return;
        }

        // No ad is fetched here: a ready shared SDK counts as a received interstitial, reported at
        // once.
        if (adMarvelInterstitialAdapterListener != null) {
            adMarvelInterstitialAdapterListener.onReceiveInterstitialAd(SDKAdNetwork.GREYSTRIPE, adMarvelInterstitialAd.getPubId(), adMarvelInterstitialAd);
        }

    }

    @Override
    protected void resume(Context context, Map<SDKAdNetwork, String> publisherIds) {

    }

    @Override
    protected void uninitialize(Context context, Map<SDKAdNetwork, String> publisherIds) {
    }

    /**
     * Forwards banner events to whichever listener and ad requestNewAd stored last, not
     * necessarily the ones for the view passed in.
     */
    private class InternalGreystripeListener implements BannerListener {

        public void onFailedToReceiveAd(BannerView view) {
            // Greystripe failures are mapped to the generic error 205, since the callback carries
            // no reason.
            if (adMarvelAdapterListener != null) {
                adMarvelAdapterListener.onFailedToReceiveAd(205, Utils.getErrorReason(205), adMarvelAd);
            }
        }

        public void onReceivedAd(BannerView view) {
            if (adMarvelAdapterListener != null) {
                adMarvelAdapterListener.onReceiveAd(adMarvelAd);
            }

        }
    }

}
