/*
 * Builds one activity with a vertical LinearLayout as its content. For each adapter in turn it
 * prints the versions, initializes it, parses a sorted response map with loadAd, requests a banner
 * and attaches it, then requests, displays and dismisses an interstitial before pausing, resuming
 * and uninitializing it. All output goes through print, which prefixes the current adapter's
 * label. Nothing is asserted, so the run passes unless a call throws.
 */
package com.admarvel.android.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import com.admarvel.android.admarveladmobadapter.AdMarvelAdmobAdapter;
import com.admarvel.android.admarvelgreystripeadapter.AdMarvelGreystripeAdapter;
import com.admarvel.android.admarvelmedialetsadapter.AdMarvelMedialetsAdapter;
import com.admarvel.android.admarvelrhythmadapter.AdMarvelRhythmAdapter;
import java.util.EnumMap;
import java.util.Map;
import java.util.TreeMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Not a test: plays the AdMarvel SDK's part with each of the four network adapters and prints what
 * each reports to AdMarvel's listeners. Run with
 * {@code mvn -q test -Dtest=AdMarvelExample -Dmaven.test.redirectTestOutputToFile=false}.
 */
@RunWith(RobolectricTestRunner.class)
public class AdMarvelExample {
    /**
     * Unlike the ids in AdMarvelAdaptersTest there is no MILLENNIAL entry; each adapter receives
     * all four entries.
     */
    private static final Map<SDKAdNetwork, String> IDS = new EnumMap<>(Map.of(SDKAdNetwork.ADMOB, "a14pub",
            SDKAdNetwork.GREYSTRIPE, "gs-app", SDKAdNetwork.MEDIALETS, "mlapp|secret",
            SDKAdNetwork.RHYTHM, "rh-app"));
    private static final Map<String, String> TARGETING = Map.of("GENDER", "male", "KEYWORDS", "news",
            "DOB", "1985-07-04");

    private Activity activity;
    private LinearLayout content;
    private String label;

    @Test
    public void run() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        // Returned banners are stacked in this layout, so the final count is the number of
        // adapters that handed back a view.
        activity.setContentView(content);
        print("AdMarvel example: four network adapters, as the AdMarvel SDK drives them");
        show("AdMob", new AdMarvelAdmobAdapter(),
                Map.of("pubid", "a14pub", "creativetype", "IAB_BANNER", "testdeviceids", "emulator"));
        show("Greystripe", new AdMarvelGreystripeAdapter(), Map.of("pubid", "gs-app", "test", "true"));
        show("Medialets", new AdMarvelMedialetsAdapter(),
                Map.of("appid", "mlapp", "adid", "ml-ad", "slotname", "top"));
        show("Rhythm", new AdMarvelRhythmAdapter(), Map.of("pubid", "rh-app", "targetting", "news"));
        // Cleared so the summary line prints without an adapter prefix.
        label = null;
        print("banners on screen: " + content.getChildCount());
    }

    private void show(String name, AdMarvelAdapter adapter, Map<String, String> attributes) {
        label = name;
        // A TreeMap sorts the keys, so the printed response has a fixed order; Map.of has no
        // stable iteration order.
        Map<String, String> response = new TreeMap<>(attributes);
        print("adapter version " + adapter.getAdapterVersion() + "; " + adapter.getAdnetworkSDKVersionInfo());
        adapter.initialize(activity, IDS, network -> print("initialized " + network));
        idle();

        AdMarvelAd ad = adapter.loadAd(new AdMarvelAd(), new AdMarvelXMLReader(response));
        print("ad response " + response + " -> pub id " + ad.getPubId() + ", app id " + ad.getAppId()
                + ", ad id " + ad.getAdId() + ", creative type " + ad.getCreativeType());

        View banner = adapter.requestNewAd(new AdMarvelAdapterListener() {
            public void onReceiveAd(AdMarvelAd received) {
                print("banner received (" + idOf(received) + ")");
            }

            public void onFailedToReceiveAd(int code, Utils.ErrorReason reason, AdMarvelAd failed) {
                print("banner failed: " + code + " " + reason);
            }
        }, activity, ad, TARGETING, 0xFFFFFFFF, 0xFF000000);
        // requestNewAd can return null, as the Greystripe and Medialets tests show when an id is
        // missing, so only a real view is attached.
        if (banner != null) {
            content.addView(banner);
            print("banner view " + banner.getClass().getName() + " on screen: " + banner.isShown());
        } else {
            print("no banner view returned");
        }
        idle();

        // One-element arrays let the anonymous listener write back. The id starts as the ad's pub
        // id and is replaced by whatever id onReceiveInterstitialAd reports, and that id is what
        // displayInterstitial is given.
        String[] interstitialId = {ad.getPubId()};
        boolean[] closed = {false};
        adapter.requestIntersitialNewAd(new AdMarvelInterstitialAdapterListener() {
            public void onReceiveInterstitialAd(SDKAdNetwork network, String id, AdMarvelAd received) {
                interstitialId[0] = id;
                print("interstitial received (" + network + ", id " + id + ")");
            }

            public void onFailedToReceiveInterstitialAd(SDKAdNetwork network, String id, int code,
                    Utils.ErrorReason reason, AdMarvelAd failed) {
                print("interstitial failed (" + network + "): " + code + " " + reason);
            }

            public void onCloseInterstitialAd() {
                closed[0] = true;
                print("interstitial closed");
            }
        }, activity, ad, TARGETING, 0xFFFFFFFF, 0xFF000000);
        idle();
        // The dialog seen before display is kept, so a dialog left open by an earlier adapter is
        // not counted as this one's.
        Dialog before = ShadowDialog.getLatestDialog();
        adapter.displayInterstitial(activity, interstitialId[0]);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // When no dialog exists both values are null, the comparison is false, and isShowing is
        // never called on null.
        boolean shown = dialog != before && dialog.isShowing();
        print("interstitial on screen: " + shown);
        if (shown) {
            print("(the user closes it)");
            dialog.dismiss();
            idle();
            // Only onCloseInterstitialAd sets closed, so this line marks an adapter whose
            // dismissed dialog never reached the listener.
            if (!closed[0]) {
                print("interstitial closed: not reported by this adapter");
            }
        }

        // All three calls get the same id map that initialize received.
        adapter.pause(activity, IDS);
        adapter.resume(activity, IDS);
        adapter.uninitialize(activity, IDS);
        print("paused, resumed, uninitialized");
    }

    private static String idOf(AdMarvelAd ad) {
        return ad.getPubId() != null ? "pub id " + ad.getPubId() : "app id " + ad.getAppId();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * label is null before the first show and after the last, so the opening and closing lines
     * print without a prefix.
     */
    private void print(String line) {
        System.out.println(label == null ? line : "[" + label + "] " + line);
    }
}
