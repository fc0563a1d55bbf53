/*
 * Drives the AdMob, Greystripe, Medialets and Rhythm adapters through the calls the AdMarvel SDK
 * makes. loadAd turns a response map into an AdMarvelAd, initialize and the two request methods
 * take the shared listeners, and displayInterstitial shows the dialog. Every listener callback
 * appends one line to events, so each test asserts both the wording and the order of what an
 * adapter reported. Posted callbacks only reach events when idle() drains the main looper, which
 * is why requests are followed by idle() before the assertions.
 */
package com.admarvel.android.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import com.admarvel.android.admarveladmobadapter.AdMarvelAdmobAdapter;
import com.admarvel.android.admarvelgreystripeadapter.AdMarvelGreystripeAdapter;
import com.admarvel.android.admarvelmedialetsadapter.AdMarvelMedialetsAdapter;
import com.admarvel.android.admarvelrhythmadapter.AdMarvelRhythmAdapter;
import com.greystripe.android.sdk.BannerView;
import com.greystripe.android.sdk.GSSDK;
import com.medialets.advertising.BannerAdView;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The four AdMarvel network adapters, driven through the calls the AdMarvel SDK makes. */
@RunWith(RobolectricTestRunner.class)
public class AdMarvelAdaptersTest {
    /**
     * Ids for every network go to initialize, and the initialize tests assert that only the
     * adapter's own network is reported. Copying into an EnumMap makes iteration follow the enum's
     * declaration order. The Medialets entry is two values joined by '|'.
     */
    private static final Map<SDKAdNetwork, String> IDS = new EnumMap<>(Map.of(SDKAdNetwork.ADMOB, "a14pub",
            SDKAdNetwork.GREYSTRIPE, "gs-app", SDKAdNetwork.MEDIALETS, "mlapp|secret",
            SDKAdNetwork.MILLENNIAL, "mm-app", SDKAdNetwork.RHYTHM, "rh-app"));
    /**
     * Passed on most successful requests; no test asserts how it is used, and the failure tests
     * pass null instead.
     */
    private static final Map<String, String> TARGETING = Map.of("GENDER", "female", "KEYWORDS", "news sports",
            "DOB", "1985-07-04");

    /**
     * Callback log in arrival order; tests compare it with exact lists, so an extra, missing or
     * reordered callback fails them.
     */
    private final List<String> events = new ArrayList<>();
    private final AdMarvelInitializeListener initialized = network -> events.add("initialized " + network);
    private final AdMarvelAdapterListener banner = new AdMarvelAdapterListener() {
        public void onReceiveAd(AdMarvelAd ad) {
            // Prints the pub id, or the app id when the ad has no pub id; Medialets ads are loaded
            // with only an app id, which is why their line reads "banner received mlapp".
            events.add("banner received " + (ad.getPubId() != null ? ad.getPubId() : ad.getAppId()));
        }

        public void onFailedToReceiveAd(int code, Utils.ErrorReason reason, AdMarvelAd ad) {
            events.add("banner failed " + code + " " + reason);
        }
    };
    private final AdMarvelInterstitialAdapterListener interstitial = new AdMarvelInterstitialAdapterListener() {
        public void onReceiveInterstitialAd(SDKAdNetwork network, String id, AdMarvelAd ad) {
            events.add("interstitial received " + network + " " + id);
        }

        public void onFailedToReceiveInterstitialAd(SDKAdNetwork network, String id, int code,
                Utils.ErrorReason reason, AdMarvelAd ad) {
            // The id parameter is left out of the failure line, so failure lines name only
            // network, code and reason.
            events.add("interstitial failed " + network + " " + code + " " + reason);
        }

        public void onCloseInterstitialAd() {
            events.add("interstitial closed");
        }
    };
    /**
     * Rebuilt by setUp for every test, so views attached by onScreen never carry over between
     * tests.
     */
    private Activity activity;

    /** Records the error marks loadAd sets; the stand-in ad has no getters for them. */
    private static final class MarkedAd extends AdMarvelAd {
        /**
         * Both stay null and 0 unless loadAd calls the matching setter, so an ad that loadAd never
         * marks fails the 306 and ERROR assertions.
         */
        AdType type;
        int code;

        @Override
        public void setAdType(AdType type) {
            this.type = type;
        }

        @Override
        public void setErrorCode(int code) {
            this.code = code;
        }
    }

    @Before
    public void setUp() {
        // The Greystripe SDK is one instance per process; each test starts without it.
        ReflectionHelpers.setStaticField(GSSDK.class, "sharedInstance", null);
        // setup() takes the activity through create, start and resume, so its content frame exists
        // and can take views in onScreen.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static <T extends AdMarvelAd> T load(AdMarvelAdapter adapter, T ad, String... attributes) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < attributes.length; i += 2) {
            map.put(attributes[i], attributes[i + 1]);
        }
        return (T) adapter.loadAd(ad, new AdMarvelXMLReader(map));
    }

    /** Declared as the base class: the overrides are protected in the adapters' own packages. */
    private void initialize(AdMarvelAdapter adapter) {
        adapter.initialize(activity, IDS, initialized);
    }

    /**
     * Asserting attachment here means a later missing callback can't come from a view that never
     * reached the window. A null view would throw in addView, so tests that expect no view use
     * assertNull instead.
     */
    private View onScreen(View view) {
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        assertTrue(view.isAttachedToWindow());
        return view;
    }

    /**
     * Runs the tasks queued on the main looper; adapter callbacks posted there reach events only
     * after this call.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fails unless the most recent dialog Robolectric recorded is still showing, and returns it so
     * the test can dismiss it.
     */
    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    @Test
    public void loadAdWithoutPubOrAppIdMarksError306AndReadsTheRest() {
        MarkedAd admob = load(new AdMarvelAdmobAdapter(), new MarkedAd(), "creativetype", "IAB_MRECT");
        MarkedAd greystripe = load(new AdMarvelGreystripeAdapter(), new MarkedAd(), "pubid", "", "test", "true");
        MarkedAd medialets = load(new AdMarvelMedialetsAdapter(), new MarkedAd(), "adid", "ml-ad");
        MarkedAd rhythm = load(new AdMarvelRhythmAdapter(), new MarkedAd(), "targetting", "sports");
        for (MarkedAd ad : List.of(admob, greystripe, medialets, rhythm)) {
            assertEquals(306, ad.code);
            assertEquals(AdMarvelAd.AdType.ERROR, ad.type);
        }
        assertEquals("IAB_MRECT", admob.getCreativeType());
        assertTrue(greystripe.isTest());
        assertEquals("ml-ad", medialets.getAdId());
        assertEquals("sports", rhythm.getCreativeType());
    }

    @Test
    public void aBannerAnsweredAfterAnInterstitialRequestReportsItsOwnAd() {
        // Greystripe is initialized with a null listener, so no initialize line enters events; the
        // other three rows run without initialize.
        AdMarvelAdapter greystripe = new AdMarvelGreystripeAdapter();
        greystripe.initialize(activity, IDS, null);
        // Each row holds the adapter, the attribute its id is read from, the banner's id and the
        // interstitial's id. "adid" goes to every adapter so the Medialets row has an ad id.
        Object[][] cases = {{new AdMarvelAdmobAdapter(), "pubid", "a14pub", "a14int"},
                {greystripe, "pubid", "gs-pub", "gs-int"}, {new AdMarvelMedialetsAdapter(), "appid", "mlapp", "mlint"},
                {new AdMarvelRhythmAdapter(), "pubid", "rh-pub", "rh-int"}};
        for (Object[] c : cases) {
            AdMarvelAdapter adapter = (AdMarvelAdapter) c[0];
            AdMarvelAd bannerAd = load(adapter, new AdMarvelAd(), (String) c[1], (String) c[2], "adid", "ml-ad");
            AdMarvelAd interstitialAd = load(adapter, new AdMarvelAd(), (String) c[1], (String) c[3], "adid", "ml-ad");
            // Cleared per row so the assertion sees only that row's callbacks. It uses contains
            // rather than equality because interstitial callbacks from the same row may also be
            // logged.
            events.clear();
            onScreen(adapter.requestNewAd(banner, activity, bannerAd, null, 0, 0));
            // The interstitial request comes after the banner request and before the looper runs,
            // so the banner callback must still name c[2], not the interstitial's c[3].
            adapter.requestIntersitialNewAd(interstitial, activity, interstitialAd, null, 0, 0);
            idle();
            assertTrue(events.toString(), events.contains("banner received " + c[2]));
        }
    }

    @Test
    public void admobInitializeReportsOnlyAdmob() {
        // Although initialize gets the ids of all five networks, only one event may be logged.
        initialize(new AdMarvelAdmobAdapter());
        assertEquals(List.of("initialized ADMOB"), events);
    }

    @Test
    public void admobLoadAdReadsPubIdTestDevicesAndCreativeType() {
        // "testdeviceids" is split at the comma into a two-element array, "dev1,dev2" into
        // {"dev1", "dev2"}.
        AdMarvelAd ad = load(new AdMarvelAdmobAdapter(), new AdMarvelAd(), "pubid", "a14pub",
                "testdeviceids", "dev1,dev2", "creativetype", "IAB_LEADERBOARD");
        assertEquals("a14pub", ad.getPubId());
        assertArrayEquals(new String[] {"dev1", "dev2"}, ad.getAdmobTestDeviceId());
        assertEquals("IAB_LEADERBOARD", ad.getCreativeType());
    }

    @Test
    public void admobBannerIsShownAndReceived() {
        AdMarvelAdapter adapter = new AdMarvelAdmobAdapter();
        AdMarvelAd ad = load(adapter, new AdMarvelAd(), "pubid", "a14pub", "creativetype", "IAB_BANNER");
        View view = onScreen(adapter.requestNewAd(banner, activity, ad, TARGETING, 0, 0));
        idle();
        assertTrue(view instanceof com.google.ads.AdView);
        assertEquals(List.of("banner received a14pub"), events);
    }

    @Test
    public void admobInterstitialIsReceivedShownAndClosed() {
        AdMarvelAdapter adapter = new AdMarvelAdmobAdapter();
        AdMarvelAd ad = load(adapter, new AdMarvelAd(), "pubid", "a14pub");
        // The looper is idled after each step, so receiving, showing and dismissing happen in
        // order, and the dismissal must add the closed line.
        adapter.requestIntersitialNewAd(interstitial, activity, ad, TARGETING, 0, 0);
        idle();
        adapter.displayInterstitial(activity, "a14pub");
        idle();
        shownDialog().dismiss();
        idle();
        assertEquals(List.of("interstitial received ADMOB a14pub", "interstitial closed"), events);
    }

    @Test
    public void admobWithoutPubIdFailsBannerAndInterstitialWith205() {
        AdMarvelAdapter adapter = new AdMarvelAdmobAdapter();
        // An empty pubid still returns a banner view, which is attached, but both requests report
        // 205. Displaying with a null id shows no dialog at all.
        AdMarvelAd ad = load(adapter, new AdMarvelAd(), "pubid", "");
        onScreen(adapter.requestNewAd(banner, activity, ad, null, 0, 0));
        adapter.requestIntersitialNewAd(interstitial, activity, ad, null, 0, 0);
        idle();
        adapter.displayInterstitial(activity, null);
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(List.of("banner failed 205 NO_AD_FOUND", "interstitial failed ADMOB 205 NO_AD_FOUND"), events);
    }

    @Test
    public void greystripeInitializeStartsSdkAndReportsOnlyGreystripe() {
        // setUp cleared the singleton, so the instance found here can only be the one initialize
        // started.
        initialize(new AdMarvelGreystripeAdapter());
        assertEquals(List.of("initialized GREYSTRIPE"), events);
        assertTrue(GSSDK.getSharedInstance().isAdReady());
    }

    @Test
    public void greystripeLoadAdReadsPubIdAndTestFlag() {
        AdMarvelAd ad = load(new AdMarvelGreystripeAdapter(), new AdMarvelAd(), "pubid", "gs-pub", "test", "TRUE");
        assertEquals("gs-pub", ad.getPubId());
        assertTrue(ad.isTest());
    }

    @Test
    public void greystripeBannerIsShownAndReceived() {
        AdMarvelAdapter adapter = new AdMarvelGreystripeAdapter();
        adapter.initialize(activity, IDS, null);
        AdMarvelAd ad = load(adapter, new AdMarvelAd(), "pubid", "gs-pub");
        View view = onScreen(adapter.requestNewAd(banner, activity, ad, TARGETING, 0, 0));
        idle();
        assertTrue(view instanceof BannerView);
        assertEquals(List.of("banner received gs-pub"), events);
    }

    @Test
    public void greystripeRequestStartsSdkWithAdPubIdWhenNotInitialized() {
        // Without initialize the GSSDK singleton is absent after setUp, yet the request must still
        // deliver the banner with the ad's pub id.
        AdMarvelAdapter adapter = new AdMarvelGreystripeAdapter();
        AdMarvelAd ad = load(adapter, new AdMarvelAd(), "pubid", "gs-pub");
        onScreen(adapter.requestNewAd(banner, activity, ad, null, 0, 0));
        idle();
        assertEquals(List.of("banner received gs-pub"), events);
    }

    @Test
    public void greystripeInterstitialIsReceivedAndShown() {
        AdMarvelAdapter adapter = new AdMarvelGreystripeAdapter();
        adapter.initialize(activity, IDS, null);
        AdMarvelAd ad = load(adapter, new AdMarvelAd(), "pubid", "gs-pub");
        adapter.requestIntersitialNewAd(interstitial, activity, ad, TARGETING, 0, 0);
        // Display follows the request with no idle in between, and one drain afterwards must be
        // enough for both the received line and the dialog.
        adapter.displayInterstitial(activity, "gs-pub");
        idle();
        shownDialog();
        assertEquals(List.of("interstitial received GREYSTRIPE gs-pub"), events);
    }

    @Test
    public void greystripeWithoutAppIdFailsBannerAndInterstitialWith205() {
        AdMarvelAdapter adapter = new AdMarvelGreystripeAdapter();
        // An empty Greystripe id given to initialize makes requestNewAd return null instead of a
        // view, so the result is checked with assertNull rather than attached.
        adapter.initialize(activity, Map.of(SDKAdNetwork.GREYSTRIPE, ""), null);
        AdMarvelAd ad = load(adapter, new AdMarvelAd(), "pubid", "gs-pub");
        assertNull(adapter.requestNewAd(banner, activity, ad, null, 0, 0));
        adapter.requestIntersitialNewAd(interstitial, activity, ad, null, 0, 0);
        adapter.displayInterstitial(activity, "gs-pub");
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(List.of("banner failed 205 NO_AD_FOUND", "interstitial failed GREYSTRIPE 205 NO_AD_FOUND"),
                events);
    }

    @Test
    public void medialetsInitializeReportsOnlyMedialetsOnceConnected() {
        initialize(new AdMarvelMedialetsAdapter());
        // The initialized line only arrives through the looper, so events is checked after idle().
        idle();
        assertEquals(List.of("initialized MEDIALETS"), events);
    }

    @Test
    public void medialetsLoadAdReadsAppIdAdIdAndSlotName() {
        AdMarvelAd ad = load(new AdMarvelMedialetsAdapter(), new AdMarvelAd(), "appid", "mlapp", "adid", "ml-ad",
                "slotname", "top");
        assertEquals("mlapp", ad.getAppId());
        assertEquals("ml-ad", ad.getAdId());
        assertEquals("top", ad.getSlotName());
    }

    @Test
    public void medialetsBannerIsShownAndReceived() {
        AdMarvelAdapter adapter = new AdMarvelMedialetsAdapter();
        AdMarvelAd ad = load(adapter, new AdMarvelAd(), "appid", "mlapp", "adid", "ml-ad");
        View view = onScreen(adapter.requestNewAd(banner, activity, ad, TARGETING, 0, 0));
        idle();
        assertTrue(view instanceof BannerAdView);
        assertEquals(List.of("banner received mlapp"), events);
    }

    @Test
    public void medialetsInterstitialIsReceivedShownAndClosed() {
        AdMarvelAdapter adapter = new AdMarvelMedialetsAdapter();
        AdMarvelAd ad = load(adapter, new AdMarvelAd(), "appid", "mlapp", "adid", "ml-ad");
        adapter.requestIntersitialNewAd(interstitial, activity, ad, TARGETING, 0, 0);
        adapter.displayInterstitial(activity, "ml-ad");
        idle();
        shownDialog().dismiss();
        idle();
        assertEquals(List.of("interstitial received MEDIALETS ml-ad", "interstitial closed"), events);
    }

    @Test
    public void medialetsWithoutAppIdFailsBannerAndInterstitialWith205AtOnce() {
        AdMarvelAdapter adapter = new AdMarvelMedialetsAdapter();
        AdMarvelAd ad = load(adapter, new AdMarvelAd(), "appid", "", "adid", "ml-ad");
        assertNull(adapter.requestNewAd(banner, activity, ad, null, 0, 0));
        adapter.requestIntersitialNewAd(interstitial, activity, ad, null, 0, 0);
        assertEquals(List.of("banner failed 205 NO_AD_FOUND", "interstitial failed MEDIALETS 205 NO_AD_FOUND"),
                events);
    }

    @Test
    public void medialetsWithoutAdIdOrSlotFails205OnceLoaded() {
        AdMarvelAdapter adapter = new AdMarvelMedialetsAdapter();
        AdMarvelAd ad = load(adapter, new AdMarvelAd(), "appid", "mlapp");
        // With an app id but no ad id or slot name, the banner view is still returned and
        // attached; its 205 arrives only once the looper runs.
        onScreen(adapter.requestNewAd(banner, activity, ad, null, 0, 0));
        idle();
        // The interstitial is reported received before it loads; "no ads" comes at display.
        adapter.requestIntersitialNewAd(interstitial, activity, ad, null, 0, 0);
        adapter.displayInterstitial(activity, null);
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        // The received line carries null as its id, matching the ad that was loaded without an ad
        // id.
        assertEquals(List.of("banner failed 205 NO_AD_FOUND", "interstitial received MEDIALETS null",
                "interstitial failed MEDIALETS 205 NO_AD_FOUND"), events);
    }

    @Test
    public void rhythmInitializeReportsOnlyRhythm() {
        initialize(new AdMarvelRhythmAdapter());
        assertEquals(List.of("initialized RHYTHM"), events);
    }

    @Test
    public void rhythmLoadAdReadsPubIdTargetingAndTestFlag() {
        AdMarvelAd ad = load(new AdMarvelRhythmAdapter(), new AdMarvelAd(), "pubid", "rh-pub", "targetting",
                "sports", "test", "True");
        assertEquals("rh-pub", ad.getPubId());
        assertEquals("sports", ad.getCreativeType());
        assertTrue(ad.isTest());
    }

    @Test
    public void rhythmBannerIsShownAndReceived() {
        AdMarvelAdapter adapter = new AdMarvelRhythmAdapter();
        AdMarvelAd ad = load(adapter, new AdMarvelAd(), "pubid", "rh-pub");
        View view = onScreen(adapter.requestNewAd(banner, activity, ad, TARGETING, 0, 0));
        idle();
        assertTrue(view instanceof com.rhythmnewmedia.sdk.display.AdView);
        assertEquals(List.of("banner received rh-pub"), events);
    }

    @Test
    public void rhythmInterstitialIsReceivedAndShown() {
        AdMarvelAdapter adapter = new AdMarvelRhythmAdapter();
        AdMarvelAd ad = load(adapter, new AdMarvelAd(), "pubid", "rh-pub", "targetting", "sports");
        // No dismissal follows here, so only the received line is expected and no closed line.
        adapter.requestIntersitialNewAd(interstitial, activity, ad, TARGETING, 0, 0);
        idle();
        adapter.displayInterstitial(activity, "rh-pub");
        idle();
        shownDialog();
        assertEquals(List.of("interstitial received RHYTHM rh-pub"), events);
    }

    @Test
    public void rhythmWithoutPubIdFailsBannerAndInterstitialWith205() {
        AdMarvelAdapter adapter = new AdMarvelRhythmAdapter();
        AdMarvelAd ad = load(adapter, new AdMarvelAd(), "pubid", "");
        // As with AdMob, an empty pubid still yields an attachable view, both requests fail with
        // 205 and no dialog appears.
        onScreen(adapter.requestNewAd(banner, activity, ad, null, 0, 0));
        adapter.requestIntersitialNewAd(interstitial, activity, ad, null, 0, 0);
        idle();
        adapter.displayInterstitial(activity, null);
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(List.of("banner failed 205 NO_AD_FOUND", "interstitial failed RHYTHM 205 NO_AD_FOUND"), events);
    }
}
