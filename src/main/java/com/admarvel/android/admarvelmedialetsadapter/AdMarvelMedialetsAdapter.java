/*
 * Connects the AdMarvel adapter contract to the Medialets SDK. loadAd first copies appid, adid and
 * slotname from the parsed ad XML onto the AdMarvelAd. requestNewAd and requestIntersitialNewAd
 * then read those values back and build a BannerAdView or InterstitialAdView through the AdManager
 * for that appid. Both view kinds share one inner listener, which routes Medialets callbacks by
 * slot type to whichever AdMarvel listener the latest request stored. initialize, uninitialize,
 * pause and resume each find the MEDIALETS entry of the id map and drive the matching AdManager,
 * and onServiceConnected completes initialization.
 */
package com.admarvel.android.admarvelmedialetsadapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelAdapter;
import com.admarvel.android.ads.AdMarvelAdapterListener;
import com.admarvel.android.ads.AdMarvelInitializeListener;
import com.admarvel.android.ads.AdMarvelInterstitialAdapterListener;
import com.admarvel.android.ads.AdMarvelXMLElement;
import com.admarvel.android.ads.AdMarvelXMLReader;
import com.admarvel.android.ads.SDKAdNetwork;
import com.admarvel.android.ads.Utils;
import com.medialets.advertising.AdManager;
import com.medialets.advertising.AdView;
import com.medialets.advertising.BannerAdView;
import com.medialets.advertising.InterstitialAdView;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

/**
 * Bridges AdMarvel requests to the Medialets SDK. The listener and ad fields hold only the latest
 * banner or interstitial request, so each new request replaces the objects that earlier callbacks
 * of its kind report to.
 */
public class AdMarvelMedialetsAdapter extends AdMarvelAdapter implements AdManager.ServiceListener {

    /**
     * Banner listener from the latest requestNewAd call; the inner listener reads it for slot type
     * 1 callbacks and skips the report when it is null.
     */
    private AdMarvelAdapterListener adMarvelAdapterListener;

    /**
     * Interstitial listener from the latest requestIntersitialNewAd call, used by the dismissal
     * callback and by slot type 2 failure callbacks.
     */
    private AdMarvelInterstitialAdapterListener adMarvelInterstitialAdapterListener;

    /**
     * Stored at the start of initialize, before AdManager.start, so that a later
     * onServiceConnected finds it.
     */
    private AdMarvelInitializeListener initializeListener;

    /**
     * Banner ad passed back with every slot type 1 callback; each later banner request replaces
     * it.
     */
    private AdMarvelAd adMarvelAd;

    /**
     * Interstitial ad whose ad id and object are sent with slot type 2 failure reports.
     */
    private AdMarvelAd adMarvelInterstitialAd;

    @Override
    public String getAdapterVersion() {
        return Version.ADAPTER_VERSION;
    }

    @Override
    protected String getAdnetworkSDKVersionInfo() {
        // Only the adapter version is filled in; the SDK version and date parts are fixed at N/A.
        return "admarvel_version: " + Version.ADAPTER_VERSION + "; version: N/A; date: N/A";
    }

    /**
     * One listener instance serves both banner and interstitial views. Its callbacks report the
     * ad of the latest request of their slot type.
     */
    private InternalMedialetsListener internalMedialetsListener = new InternalMedialetsListener();

    // Slot type 1 is a banner, slot type 2 an interstitial.
    private class InternalMedialetsListener implements AdView.AdListener {
        /**
         * Reports only banners as received on load; interstitials are not reported here, because
         * requestIntersitialNewAd reports them as received when the view is built.
         */
        public void onFinishedLoadingView(AdView adView) {
            if (adView.getSlotType() == 1) {
                if(adMarvelAdapterListener != null){
                    adMarvelAdapterListener.onReceiveAd(adMarvelAd);
                }
            }
        }

        /**
         * Sends the same onReceiveAd report for a banner when it becomes visible, in addition to
         * the one sent on load.
         */
        public void onAdVisible(AdView adView) {
            if (adView.getSlotType() == 1) {
                if(adMarvelAdapterListener != null){
                    adMarvelAdapterListener.onReceiveAd(adMarvelAd);
                }
            }
        }

        /**
         * Does not check the slot type, so any dismissed view closes the interstitial through the
         * latest interstitial listener.
         */
        public void onInterstitialDismissed(AdView adView) {
            if(adMarvelInterstitialAdapterListener != null){
                adMarvelInterstitialAdapterListener.onCloseInterstitialAd();
            }
        }

        /**
         * Maps a Medialets no-fill to AdMarvel error 205 for either slot type; the error text
         * comes from Utils.getErrorReason(205).
         */
        public void onNoAdsAvailable(AdView adView) {

            if (adView.getSlotType() == 1) {
                if(adMarvelAdapterListener != null){
                    adMarvelAdapterListener.onFailedToReceiveAd(205, Utils.getErrorReason(205), adMarvelAd);
                }
            }

            // The failure report reads the ad id from the ad of the latest interstitial request.
            if (adView.getSlotType() == 2) {
                if(adMarvelInterstitialAdapterListener != null){
                    adMarvelInterstitialAdapterListener.onFailedToReceiveInterstitialAd(SDKAdNetwork.MEDIALETS, adMarvelInterstitialAd.getAdId(), 205, Utils.getErrorReason(205), adMarvelInterstitialAd);
                }
            }


        }
    }

    /**
     * Copies the network attributes from the parsed XML onto the given ad and returns that same
     * object. A missing appid marks the ad as an ERROR with code 306, but adid and slotname are
     * still copied.
     */
    @Override
    protected AdMarvelAd loadAd(AdMarvelAd adMarvelAd, AdMarvelXMLReader adMarvelXMLReader) {
        AdMarvelXMLElement xmlElement = adMarvelXMLReader.getParsedXMLData();

        adMarvelAd.setMustBeVisible(true);

        String appid = xmlElement.getAttributes().get("appid");
        // A null appid counts as missing, as does one of length zero; a present appid is copied so
        // that the request methods can pass it to AdManager.getInstance.
        if (appid != null && appid.length() > 0) {
            adMarvelAd.setAppId(appid);
        } else {
            adMarvelAd.setAdType(AdMarvelAd.AdType.ERROR);
            adMarvelAd.setErrorCode(306);
            adMarvelAd.setErrorReason("Missing SDK medialets appid");
        }

        String adid = xmlElement.getAttributes().get("adid");
        if (adid != null && adid.length() > 0) {
            adMarvelAd.setAdId(adid);
        }

        String slotname = xmlElement.getAttributes().get("slotname");
        if (slotname != null && slotname.length() > 0) {
            adMarvelAd.setSlotName(slotname);
        }

        return adMarvelAd;
    }

    /**
     * Returns a 320x50 BannerAdView whose load has already started. When no AdManager exists for
     * the ad's appid, it reports error 205 and returns null. context must be an Activity, since
     * the cast to Activity is not caught here.
     */
    @Override
    protected View requestNewAd(AdMarvelAdapterListener adapterListener, Context context, AdMarvelAd adMarvelAd,
                                Map<String, String> targettingParams, int backgroundColor, int textFontColor) {

        // Stored before the view is built, so the shared inner listener reports this request's ad.
        this.adMarvelAdapterListener = adapterListener;
        this.adMarvelAd = adMarvelAd;
        AdManager adManager = AdManager.getInstance(adMarvelAd.getAppId(), "1.0");

        if (adManager != null) {

            adManager.setCurrentActivity((Activity) context);
            BannerAdView banner = new BannerAdView(context);
            banner.setAdListener(internalMedialetsListener);
            // The slot name and ad id are applied only when non-empty; without an ad id, prepare()
            // is called with no argument.
            if (adMarvelAd.getSlotName() != null && adMarvelAd.getSlotName().length() > 0) {
                banner.setSlotName(adMarvelAd.getSlotName());
            }
            banner.setWidth(320);
            banner.setHeight(50);
            if (adMarvelAd.getAdId() != null && adMarvelAd.getAdId().length() > 0) {
                banner.prepare(adMarvelAd.getAdId());
            } else {
                banner.prepare();
            }
            return banner;
        } else {
            if(adapterListener != null){
                adapterListener.onFailedToReceiveAd(205, Utils.getErrorReason(205), this.adMarvelAd);
            }
        }
        return null;
    }

    /**
     * Held weakly so the adapter does not keep the interstitial view alive; if the view has been
     * collected before displayInterstitial, nothing is prepared and no callback fires.
     */
    private WeakReference<InterstitialAdView> interstitialAdViewReference;

    /**
     * Builds the InterstitialAdView without loading it and reports onReceiveInterstitialAd at
     * once; the Medialets load starts only when displayInterstitial calls prepare. A missing
     * AdManager is reported as error 205 instead.
     */
    @Override
    protected void requestIntersitialNewAd(AdMarvelInterstitialAdapterListener adMarvelInterstitialAdapterListener,
                                           Context context, AdMarvelAd adMarvelAd, Map<String, String> targetParams, int backgroundColor, int textFontColor) {
        this.adMarvelInterstitialAdapterListener = adMarvelInterstitialAdapterListener;
        this.adMarvelInterstitialAd = adMarvelAd;
        AdManager adManager = AdManager.getInstance(adMarvelAd.getAppId(), "1.0");

        if (adManager != null) {

            adManager.setCurrentActivity((Activity) context);

            InterstitialAdView interstitialAdView = new InterstitialAdView(context);

            if (adMarvelAd.getSlotName() != null && adMarvelAd.getSlotName().length() > 0) {
                interstitialAdView.setSlotName(adMarvelAd.getSlotName());
            }

            interstitialAdView.setAdListener(internalMedialetsListener);

            // This is the only assignment, so each request overwrites the reference and
            // displayInterstitial acts on the most recent view.
            interstitialAdViewReference = new WeakReference<InterstitialAdView>(interstitialAdView);

            if(adMarvelInterstitialAdapterListener != null){
                adMarvelInterstitialAdapterListener.onReceiveInterstitialAd(SDKAdNetwork.MEDIALETS, adMarvelAd.getAdId(), adMarvelAd);
            }

        } else {
            if(adMarvelInterstitialAdapterListener != null){
                adMarvelInterstitialAdapterListener.onFailedToReceiveInterstitialAd(SDKAdNetwork.MEDIALETS, adMarvelAd.getAdId(), 205, Utils.getErrorReason(205), this.adMarvelInterstitialAd);
            }
        }

    }

    /**
     * Starts the AdManager named by the MEDIALETS entry and registers this adapter for its service
     * callback; entries for other networks are skipped. Any exception, such as a null entry value
     * or a non-Activity context, is caught and only logged.
     */
    @Override
    protected void initialize(Context context, Map<SDKAdNetwork, String> publisherIds, AdMarvelInitializeListener adMarvelInitializeListener) {
        this.initializeListener = adMarvelInitializeListener;
        try {
            if (publisherIds != null && publisherIds.size() > 0) {
                Iterator<Map.Entry<SDKAdNetwork, String>> iter = publisherIds.entrySet().iterator();
                while(iter.hasNext()) {
                    Map.Entry<SDKAdNetwork, String> entry = iter.next();

                    // Map keys are unique, so at most one entry matches MEDIALETS per call.
                    if (entry.getKey().equals(SDKAdNetwork.MEDIALETS)) {
                        String key = entry.getValue();
                        // The value is split on a literal pipe and only the first part becomes the
                        // app name, e.g. "myapp|extra" gives "myapp". The version is fixed at
                        // "1.0", the same as in the getInstance calls of the request methods.
                        String[] keyArr = key.split("\\|");
                        String appName = keyArr[0];
                        String appVersion = "1.0";
                        AdManager adManager = AdManager.getInstance(appName, appVersion);
                        adManager.setServiceListener(this);
                        adManager.start((Activity) context);

                        Log.e("admarvel", "Initializing Medialets: appName: " + appName + "; appVersion: " + appVersion);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("admarvel",Log.getStackTraceString(e));
        }

    }

    /**
     * Mirrors initialize: it stops the AdManager for the MEDIALETS app name, parsed the same way,
     * and logs failures instead of throwing them.
     */
    @Override
    protected void uninitialize(Context context, Map<SDKAdNetwork, String> publisherIds) {
        try {
            if (publisherIds != null && publisherIds.size() > 0) {
                Iterator<Map.Entry<SDKAdNetwork, String>> iter = publisherIds.entrySet().iterator();
                while(iter.hasNext()) {
                    Map.Entry<SDKAdNetwork, String> entry = iter.next();

                    if (entry.getKey().equals(SDKAdNetwork.MEDIALETS)) {
                        String key = entry.getValue();
                        String[] keyArr = key.split("\\|");
                        String appName = keyArr[0];
                        String appVersion = "1.0";
                        AdManager adManager = AdManager.getInstance(appName, appVersion);
                        adManager.stop((Activity) context);

                        Log.e("admarvel", "UnInitializing Medialets: appName: " + appName + "; appVersion: " + appVersion);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("admarvel",Log.getStackTraceString(e));
        }

    }

    /**
     * Calls prepare on the view stored by the latest requestIntersitialNewAd; a no-fill then
     * arrives as a slot type 2 onNoAdsAvailable on the inner listener.
     */
    @Override
    protected void displayInterstitial(Context context, String adId) {
        try {
            if (interstitialAdViewReference != null) {
                InterstitialAdView interstitialAdView = interstitialAdViewReference.get();
                if (interstitialAdView != null) {

                    // A null or empty adId falls back to prepare().
                    if (adId != null && adId.length() > 0) {
                        interstitialAdView.prepare(adId);
                    } else {
                        interstitialAdView.prepare();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("admarvel",Log.getStackTraceString(e));
        }

    }

    /**
     * Invoked through the service listener set in initialize; it forwards completion to the stored
     * initialize listener, if there is one.
     */
    @Override
    public void onServiceConnected() {
        Log.e("admarvel", "Medialets: Service Connected");
        if(initializeListener != null){
            initializeListener.onInitialized(SDKAdNetwork.MEDIALETS);
        }

    }

    /**
     * Dismisses banners only; other view types, interstitial views included, are left alone, and
     * dismiss errors are logged.
     */
    @Override
    protected void cleanupView(View adView) {
        if (adView != null && adView instanceof BannerAdView) {
            try {
                BannerAdView bannerAdView = (BannerAdView) adView;
                bannerAdView.dismiss();
                Log.e("admarvel", "Medialets: Flush BannerAdView");
            } catch (Exception e) {
                Log.e("admarvel", Log.getStackTraceString(e));
            }
        }

    }

    /**
     * Resumes the MEDIALETS AdManager with the current Activity, parsing the app name as
     * initialize does.
     */
    @Override
    protected void resume(Context context, Map<SDKAdNetwork, String> adnetworkIds) {
        try {
            if (adnetworkIds != null && adnetworkIds.size() > 0) {
                Iterator<Map.Entry<SDKAdNetwork, String>> iter = adnetworkIds.entrySet().iterator();
                while(iter.hasNext()) {
                    Map.Entry<SDKAdNetwork, String> entry = iter.next();

                    if (entry.getKey().equals(SDKAdNetwork.MEDIALETS)) {
                        String key = entry.getValue();
                        String[] keyArr = key.split("\\|");
                        String appName = keyArr[0];
                        String appVersion = "1.0";
                        AdManager adManager = AdManager.getInstance(appName, appVersion);
                        adManager.resume((Activity) context);

                        Log.e("admarvel", "UnInitializing Medialets: appName: " + appName + "; appVersion: " + appVersion);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("admarvel",Log.getStackTraceString(e));
        }
    }

    /**
     * Pauses the MEDIALETS AdManager; unlike resume, the pause call takes no Activity, so context
     * is not passed to it.
     */
    @Override
    protected void pause(Context context, Map<SDKAdNetwork, String> adnetworkIds) {
        try {
            if (adnetworkIds != null && adnetworkIds.size() > 0) {
                Iterator<Map.Entry<SDKAdNetwork, String>> iter = adnetworkIds.entrySet().iterator();
                while(iter.hasNext()) {
                    Map.Entry<SDKAdNetwork, String> entry = iter.next();

                    if (entry.getKey().equals(SDKAdNetwork.MEDIALETS)) {
                        String key = entry.getValue();
                        String[] keyArr = key.split("\\|");
                        String appName = keyArr[0];
                        String appVersion = "1.0";
                        AdManager adManager = AdManager.getInstance(appName, appVersion);
                        adManager.pause();

                        Log.e("admarvel", "UnInitializing Medialets: appName: " + appName + "; appVersion: " + appVersion);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("admarvel",Log.getStackTraceString(e));
        }
    }
}
