/*
 * Runs AdLayout and AdManager against the local AdServer and steers each test through system
 * properties that the server reads on every request. adserver.networks holds
 * code:weight:syn:failover entries, and adserver.flushTime holds the flush time in the answer.
 * setUp calls the static AdManager.onDestroy() before any layout is built, and tearDown destroys
 * every layout made through layout() and clears both properties. The assertions look at the JSON
 * bodies sent to the stats paths, where networkSDK is the network code and success is 1 or 0, and
 * at which view class the layout holds as its single child.
 */
package net.prinevan.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import adserver.AdServer;
import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import cn.brirovia.ad.MenueAdView;
import cn.brirovia.lovesalarm.LoversAlarmClockActivity;
import cn.brirovia.lovesalarm.R;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.prinevan.ad.content.SDKBean;
import net.prinevan.ad.content.SDKList;
import net.prinevan.ad.manager.AdManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import testsupport.Host;

/** AdLayout and its AdManager against the ad-server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdLayoutTest {
    private Activity activity;
    /**
     * Every layout made by layout() is kept here so tearDown can call onDestroy on it even when an
     * assertion failed partway through.
     */
    private final List<AdLayout> layouts = new ArrayList<>();

    @Before
    public void setUp() {
        Host.server();
        // Runs before any layout exists, because AdManager is reached through static methods
        // (getAdManager, getSessionId) and these tests expect to begin without a manager left from
        // an earlier test.
        AdManager.onDestroy();
        activity = Host.show(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        System.clearProperty("adserver.networks");
        System.clearProperty("adserver.flushTime");
        layouts.forEach(AdLayout::onDestroy);
    }

    private static void networks(String list) {
        System.setProperty("adserver.networks", list);
    }

    private AdLayout layout() {
        AdLayout layout = new AdLayout(activity);
        activity.setContentView(layout);
        layouts.add(layout);
        return layout;
    }

    /**
     * Matches both fields as the code writes them, as quoted strings. For example, requested(2,
     * true) gives "networkSDK":"2","success":"1".
     */
    private static String requested(int code, boolean success) {
        return "\"networkSDK\":\"" + code + "\",\"success\":\"" + (success ? 1 : 0) + "\"";
    }

    @Test
    public void theAppsBannerShowsANetworkFromTheServersListAndReportsRequestAndClick() {
        // A single entry: code 2 with weight 100, no parallel flag and no failover code.
        networks("2:100:0:0");
        int mark = Host.mark();
        LoversAlarmClockActivity main = Host.show(
                Robolectric.buildActivity(LoversAlarmClockActivity.class).setup().get());
        AdLayout banner = main.findViewById(R.id.adlayout);
        // The order expected is a session created with the manifest key, then a network list
        // request carrying the session id, then a stats report that code 2 was requested
        // successfully.
        assertTrue(Host.awaitRequest(mark, "application_createSession.action", "demo-adlayout-key"));
        assertTrue(Host.awaitRequest(mark, "/bbmf_boss/application_requestAdNetwork.action", "sessionId"));
        assertTrue(Host.awaitRequest(mark, "/stats/application_requestAdNetwork.action", requested(2, true)));
        assertTrue(Host.until(() -> banner.getChildCount() == 1
                && banner.getChildAt(0) instanceof com.google.ads.AdView, 5000));

        long t = SystemClock.uptimeMillis();
        // One ACTION_DOWN at (5, 5) dispatched to the layout must be enough to send a click report
        // for code 2.
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(Host.awaitRequest(mark, "/stats/application_clickAdNetwork.action", "\"networkSDK\":\"2\""));
    }

    @Test
    public void picksNetworksByWeightAndTheHouseAdWhenTheListIsEmpty() {
        // Weights 30, 70 and 0. Over 4000 picks, code 3 should land near 70 % (2800); the 200
        // allowed is about 7 standard deviations of sqrt(4000 * 0.7 * 0.3), roughly 29. Code 4,
        // with weight 0, must get no picks in the sample.
        networks("2:30:0:0,3:70:0:0,4:0:0:0");
        boolean[] finished = new boolean[1];
        AdManager manager = AdManager.getAdManager(activity, new AdManager.AdManagerListener() {
            public void initFinish() {
                finished[0] = true;
            }

            public void initFailed() {
            }
        });
        manager.getHeadFile();
        assertTrue(Host.until(() -> finished[0], 10_000));
        // Must be 30, the server's default flush time, because adserver.flushTime is unset.
        assertEquals(30, manager.getFlushTime());
        Map<Integer, Integer> picks = new LinkedHashMap<>(Map.of(2, 0, 3, 0, 4, 0));
        for (int i = 0; i < 4000; i++) {
            picks.merge(manager.randomSDK().getSdkCode(), 1, Integer::sum);
        }
        assertEquals(0, (int) picks.get(4));
        assertTrue(picks.toString(), Math.abs(picks.get(3) - 2800) < 200);

        // The server's entries() skips the blank entry, so the answer holds an empty sdks array.
        // randomSDK must then return the shared SDKList.defaultAdBean instance itself.
        networks("");
        finished[0] = false;
        manager.getHeadFile();
        assertTrue(Host.until(() -> finished[0], 10_000));
        assertSame(SDKList.defaultAdBean, manager.randomSDK());
    }

    @Test
    public void aFailingNetworkHandsOverToItsFailoverCode() {
        // With that publisher id emptied, code 2 must report a failure, and its failover code 3
        // must then be reported as successful and shown.
        Host.clearMetaData("ADMOB_PUBLISHER_ID");
        networks("2:100:0:3,3:0:0:0");
        int mark = Host.mark();
        AdLayout layout = layout();
        assertTrue(Host.awaitRequest(mark, "/stats/application_requestAdNetwork.action", requested(2, false)));
        assertTrue(Host.awaitRequest(mark, "/stats/application_requestAdNetwork.action", requested(3, true)));
        assertTrue(Host.until(() -> layout.getChildCount() == 1
                && layout.getChildAt(0) instanceof net.youmi.android.AdView, 5000));
    }

    @Test
    public void failoverStopsAfterMaxFailoverHopsInARow() {
        Host.clearMetaData("ADMOB_PUBLISHER_ID", "YOUMI_APP_ID");
        // Codes 2 and 3 fail over to each other and both ids are emptied, so failures form a loop.
        // The failure reports must stop at MAX_FAILOVER + 1 (the first pick plus MAX_FAILOVER
        // hops) and stay at that count for 1.5 s.
        networks("2:100:0:3,3:100:0:2");
        int mark = Host.mark();
        AdLayout layout = layout();
        assertTrue(Host.until(() -> Host.count(mark, "\"success\":\"0\"") == AdLayout.MAX_FAILOVER + 1, 10_000));
        Host.idle(1500);
        assertEquals(AdLayout.MAX_FAILOVER + 1, Host.count(mark, "\"success\":\"0\""));
        // The rotation then picks again after its interval, shortened here from the server's 30 s.
        ReflectionHelpers.setField(layout, "changeInterval", 1L);
        // A further failure report shows that the cap applies to one run of hops in a row, not to
        // the layout's whole life.
        assertTrue(Host.until(() -> Host.count(mark, "\"success\":\"0\"") > AdLayout.MAX_FAILOVER + 1, 5000));
    }

    @Test
    public void aLayoutHiddenWhileItStartsShowsAnAdOnceVisible() {
        networks("2:100:0:0");
        int mark = Host.mark();
        AdLayout layout = layout();
        // Hidden right after it is attached, before the network list request has been seen.
        layout.setVisibility(View.GONE);
        assertTrue(Host.awaitRequest(mark, "/bbmf_boss/application_requestAdNetwork.action"));
        // Started: the first pick has been asked for and the rotation thread runs.
        assertTrue(Host.until(() -> ReflectionHelpers.getField(layout, "changeThread") != null, 10_000));
        // Nothing may be added while the layout is GONE, even after 200 ms more.
        Host.idle(200);
        assertEquals(0, layout.getChildCount());
        // Shortened so the test does not wait a full rotation period; once the layout is visible,
        // one child must appear within 5 s.
        ReflectionHelpers.setField(layout, "changeInterval", 1L);
        layout.setVisibility(View.VISIBLE);
        assertTrue(Host.until(() -> layout.getChildCount() == 1, 5000));
    }

    @Test
    public void aParallelBatchShowsTheNetworkThatAnswersFirst() {
        // Both entries carry syn 1, and code 1001 has weight 0. The test expects a success report
        // and the shown view to be code 2's.
        networks("2:100:1:0,1001:0:1:0");
        int mark = Host.mark();
        AdLayout layout = layout();
        assertTrue(Host.awaitRequest(mark, requested(2, true)));
        assertTrue(Host.until(() -> layout.getChildCount() == 1
                && layout.getChildAt(0) instanceof com.google.ads.AdView, 5000));
    }

    @Test
    public void wapsArmsTheTimeoutThatReportsASilentSdk() {
        WapsAdapter waps = new WapsAdapter(new SDKBean(SDKList.WAPS_AD, 100, false, 0));
        // The timer must already be set by getAdView alone, before any ad answers.
        waps.getAdView(activity, new HashMap<>());
        assertNotNull(waps.timer);
        waps.destroy();
    }

    @Test
    public void aFailedInitStillLoadsOneAd() throws Exception {
        int deadPort;
        // Binding port 0 and closing the socket yields a port number that nothing listens on, so
        // aiming the proxy there makes every request fail to connect. The layout must still end up
        // showing a MenueAdView.
        try (ServerSocket socket = new ServerSocket(0)) {
            deadPort = socket.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(deadPort));
        AdLayout layout = layout();
        assertTrue(Host.until(() -> layout.getChildCount() == 1, 10_000));
        assertTrue(layout.getChildAt(0) instanceof MenueAdView);
    }

    @Test
    public void aSessionTheServerNoLongerKnowsIsRenewed() {
        networks("2:100:0:0");
        // A second server knows only the sessions it issued. Once it is stopped, Host.server()
        // aims the proxy back at the shared server, which answers the cached id with -100012. The
        // code must then create exactly one new session and ask for the network list twice, first
        // with the old id and then with the new one.
        AdServer earlier = AdServer.start();
        AdLayout first = layout();
        assertTrue(Host.until(() -> first.getChildCount() == 1 && AdManager.getSessionId() != null, 10_000));
        first.onDestroy();
        earlier.stop();
        Host.server();
        int mark = Host.mark();
        AdLayout layout = layout();
        assertTrue(Host.until(() -> layout.getChildCount() == 1
                && layout.getChildAt(0) instanceof com.google.ads.AdView, 10_000));
        assertEquals(2, Host.count(mark, "/bbmf_boss/application_requestAdNetwork.action"));
        assertEquals(1, Host.count(mark, "application_createSession.action"));
    }

    @Test
    public void rotatesToANewPickAfterTheFlushInterval() {
        networks("2:100:0:0");
        // With flushTime 1, the first view must still be in place after 12 s. A second success
        // report for code 2 must then follow within 8 s, and a different child must replace the
        // first.
        System.setProperty("adserver.flushTime", "1");
        int mark = Host.mark();
        AdLayout layout = layout();
        assertTrue(Host.awaitRequest(mark, requested(2, true)));
        View first = layout.getChildAt(0);
        Host.idle(12_000);
        assertSame(first, layout.getChildAt(0));
        assertTrue(Host.until(() -> Host.count(mark, requested(2, true)) == 2, 8000));
        assertTrue(Host.until(() -> layout.getChildCount() == 1 && layout.getChildAt(0) != first, 2000));
    }

    @Test
    public void nothingIsShownAfterOnDestroy() {
        networks("2:100:0:0");
        int mark = Host.mark();
        AdLayout layout = layout();
        // Destroyed right after it is attached, so the network list answer arrives after
        // onDestroy. One second later the layout must still have no child.
        layout.onDestroy();
        assertTrue(Host.awaitRequest(mark, "/bbmf_boss/application_requestAdNetwork.action"));
        Host.idle(1000);
        assertEquals(0, layout.getChildCount());
    }

    @Test
    public void eachCodeShowsItsNetworksView() {
        // Each network code is mapped to the view class the layout must show for it; code 8 shows
        // a plain LinearLayout.
        Map<Integer, Class<?>> views = new LinkedHashMap<>();
        views.put(1, MenueAdView.class);
        views.put(2, com.google.ads.AdView.class);
        views.put(3, net.youmi.android.AdView.class);
        views.put(4, com.wooboo.adlib_android.WoobooAdView.class);
        views.put(5, com.adwo.adsdk.AdwoAdView.class);
        views.put(6, cn.domob.android.ads.DomobAdView.class);
        views.put(7, com.wiyun.ad.AdView.class);
        views.put(8, android.widget.LinearLayout.class);
        views.put(9, com.madhouse.android.ads.AdView.class);
        views.put(10, com.millennialmedia.android.MMAdView.class);
        views.put(11, com.mobclix.android.sdk.MobclixMMABannerXLAdView.class);
        views.put(1001, com.mopub.mobileads.MoPubView.class);
        views.put(1002, com.admarvel.android.ads.AdMarvelView.class);
        views.put(1003, jp.co.cyberagent.AMoAdView.class);
        views.put(1004, jp.Adlantis.Android.AdlantisView.class);
        views.put(1005, jp.co.imobile.android.AdView.class);
        for (Map.Entry<Integer, Class<?>> view : views.entrySet()) {
            int code = view.getKey();
            networks(code + ":100:0:0");
            int mark = Host.mark();
            AdLayout layout = layout();
            assertTrue("code " + code, Host.until(() -> layout.getChildCount() == 1
                    && view.getValue().isInstance(layout.getChildAt(0)), 10_000));
            // SDKList.CLOUD_AD is the one code for which no success report is awaited.
            if (code != SDKList.CLOUD_AD) {
                assertTrue("code " + code, Host.awaitRequest(mark, requested(code, true)));
            }
            // Each layout is destroyed before the next code's list is set, so only one layout is
            // running at a time.
            layout.onDestroy();
        }
    }
}
