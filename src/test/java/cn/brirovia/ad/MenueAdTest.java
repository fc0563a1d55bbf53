/*
 * Drives MenueAdLayout, MenueAdView and CVRReceiver against the Host server, steering its answers
 * through the adserver.header and adserver.houseAdType system properties. tearDown clears those
 * properties so one test's settings never reach the next. Layouts are built through layout(),
 * which records each listener event as text and registers the layout so that tearDown can call
 * onDestroy on it. Most checks poll with Host.until or Host.awaitRequest from a Host.mark, so only
 * requests made by the current test count.
 */
package cn.brirovia.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import cn.brirovia.ad.content.CVRAction;
import cn.brirovia.ad.manager.AdManager;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import testsupport.Host;

/** MenueAdLayout, the house ad of MenueAdView, and the install report. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenueAdTest {
    private static final String PACKAGE = "com.example.demoapp";
    private Activity activity;
    private final List<MenueAdLayout> layouts = new ArrayList<>();

    @Before
    public void setUp() {
        Host.server();
        activity = Host.show(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        System.clearProperty("adserver.header");
        System.clearProperty("adserver.houseAdType");
        // The click map is static, so a record left by one test would otherwise be seen by the
        // next.
        AdManager.destoryCVR(PACKAGE);
        layouts.forEach(MenueAdLayout::onDestroy);
    }

    /**
     * Collects matching views depth-first, each parent before its children.
     */
    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** A MenueAdLayout on screen whose listener records what it hears. */
    private MenueAdLayout layout(List<String> events) {
        MenueAdLayout layout = new MenueAdLayout(activity);
        layout.setMenueAdLayoutListener(new MenueAdLayoutListener() {
            public void onFailedToReceiveAd(int adType) {
                events.add("failed " + adType);
            }

            public void onReceiveAd(int adType) {
                events.add("received " + adType);
            }

            public void onClickAd(int adType) {
                events.add("clicked " + adType);
            }
        });
        // setContentView replaces what the activity showed, so each call leaves only this layout
        // on screen.
        activity.setContentView(layout);
        layouts.add(layout);
        return layout;
    }

    private MenueAdView houseAd(int type) {
        System.setProperty("adserver.houseAdType", String.valueOf(type));
        MenueAdView view = new MenueAdView(activity);
        activity.setContentView(view);
        // Waits up to 10,000 ms for the view to hold exactly one child, the house ad it fetched.
        assertTrue(Host.until(() -> view.getChildCount() == 1, 10_000));
        return view;
    }

    @Test
    public void menueAdLayoutShowsTheHouseAdFromTheHeadersList() {
        System.setProperty("adserver.header", "1:100:0:0");
        int mark = Host.mark();
        // A thread-safe list, since listener callbacks can arrive off the test thread, as
        // JaAdlantisBridge's timer shows, while the test polls.
        List<String> events = new CopyOnWriteArrayList<>();
        MenueAdLayout layout = layout(events);
        // The appId meta-data reaches the header request as the string "1", because getpublisherId
        // turns the value into text.
        assertTrue(Host.awaitRequest(mark, "ads.example/bbmf/application_getHeadFile.action", "\"appId\":\"1\""));
        assertTrue(Host.awaitRequest(mark, "application_testHouseAd.action"));
        assertTrue(Host.until(() -> events.contains("received 1"), 10_000));
        // The house ad is the layout's first child, a MenueAdView holding one view.
        MenueAdView houseAd = (MenueAdView) layout.getChildAt(0);
        assertEquals(1, houseAd.getChildCount());
    }

    @Test
    public void leavingForTheAdmobBannersLinkIsNoSecondReceive() {
        System.setProperty("adserver.header", "3:100:0:0");
        List<String> events = new CopyOnWriteArrayList<>();
        MenueAdLayout layout = layout(events);
        assertTrue(Host.until(() -> events.contains("received 3"), 10_000));
        com.google.ads.AdView banner = (com.google.ads.AdView) layout.getChildAt(0);
        // The SDK's report of a tap that opens the banner's link.
        ((com.google.ads.AdListener) ReflectionHelpers.getField(banner, "listener")).onLeaveApplication(banner);
        // A short wait, so that a second event, if one were sent, would already be recorded.
        Host.idle(100);
        assertEquals(List.of("received 3"), events);
    }

    @Test
    public void aSimultaneousRequestShowsTheSdkThatAnswersFirst() {
        System.setProperty("adserver.header", "3:100:1:0,4:0:1:0");
        List<String> events = new CopyOnWriteArrayList<>();
        MenueAdLayout layout = layout(events);
        assertTrue(Host.until(() -> events.contains("received 3"), 10_000));
        // The losing SDK must not stay attached: within 2000 ms the layout holds a single child,
        // the AdView.
        assertTrue(Host.until(() -> layout.getChildCount() == 1
                && layout.getChildAt(0) instanceof com.google.ads.AdView, 2000));
    }

    // The rotation picks again once failover gives up or a layout hidden at its start is shown;
    // its interval is shortened here from the header's 30 s.
    @Test
    public void rotationGoesOnAfterFailoverGivesUp() {
        // With both publisher keys cleared, every attempt fails, so the test can count the
        // failover steps.
        Host.clearMetaData("ADMOB_PUBLISHER_ID", "MOPUB_UNIT_ID");
        System.setProperty("adserver.header", "3:100:0:4,4:100:0:3");
        List<String> events = new CopyOnWriteArrayList<>();
        MenueAdLayout layout = layout(events);
        assertTrue(Host.until(() -> events.size() == MenueAdLayout.MAX_FAILOVER + 1, 10_000));
        // A further second with no new event shows that failover stopped at MAX_FAILOVER + 1
        // events rather than looping; for example, if MAX_FAILOVER were 3, exactly 4 events.
        Host.idle(1000);
        assertEquals(MenueAdLayout.MAX_FAILOVER + 1, events.size());
        ReflectionHelpers.setField(layout, "changeInterval", 1L);
        assertTrue(Host.until(() -> events.size() > MenueAdLayout.MAX_FAILOVER + 1, 5000));
    }

    @Test
    public void rotationGoesOnAfterAFailureWithNoNetwork() {
        Host.clearMetaData("ADMOB_PUBLISHER_ID");
        System.setProperty("adserver.header", "3:100:0:1");
        // With no active network, the test expects one failure for the first pick and, after the
        // next rotation, a second.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        List<String> events = new CopyOnWriteArrayList<>();
        MenueAdLayout layout = layout(events);
        assertTrue(Host.until(() -> events.size() == 1, 10_000));
        // Set by reflection so that the next rotation comes almost at once.
        ReflectionHelpers.setField(layout, "changeInterval", 1L);
        assertTrue(Host.until(() -> events.size() > 1, 5000));
        assertEquals(List.of("failed 3", "failed 3"), events.subList(0, 2));
    }

    @Test
    public void aLayoutHiddenWhileItStartsShowsAnAdOnceVisible() {
        int mark = Host.mark();
        List<String> events = new CopyOnWriteArrayList<>();
        MenueAdLayout layout = layout(events);
        // Hidden right after construction, before the header request finishes.
        layout.setVisibility(View.GONE);
        assertTrue(Host.awaitRequest(mark, "application_getHeadFile.action"));
        // Started: the first pick has been asked for and the rotation thread runs.
        assertTrue(Host.until(() -> ReflectionHelpers.getField(layout, "changeThread") != null, 10_000));
        Host.idle(200);
        // Nothing is added while the layout is hidden.
        assertEquals(0, layout.getChildCount());
        ReflectionHelpers.setField(layout, "changeInterval", 1L);
        // Becoming visible with a 1 ms interval lets the rotation pick and show the house ad.
        layout.setVisibility(View.VISIBLE);
        assertTrue(Host.until(() -> events.contains("received 1"), 5000));
    }

    @Test
    public void houseAdShowsIconAndTextAndAClickOpensTheLinkRecordsTheCvrAndReportsIt() {
        MenueAdView view = houseAd(1);
        // One TextView with the ad text and two ImageViews, the icon and one more.
        assertEquals("Try Demo App \u2014 free download", find(view, TextView.class).get(0).getText().toString());
        assertEquals(2, find(view, ImageView.class).size());

        int mark = Host.mark();
        // The click must open an ACTION_VIEW for the app's store page, record the click under its
        // package, and report it to the server.
        view.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("http://market.example/details?id=" + PACKAGE), opened.getData());
        CVRAction click = AdManager.getCVRAction(PACKAGE);
        // The stored click carries the ad id the server sent and the app id from meta-data.
        assertEquals(101, click.getAdId());
        assertEquals(1, click.getAppId());
        assertTrue(Host.awaitRequest(mark, "application_clickRecord.action", "\"adId\":101"));
    }

    @Test
    public void houseAdShowsABanner() {
        MenueAdView view = houseAd(2);
        // A banner has no text, only its one image.
        assertTrue(find(view, TextView.class).isEmpty());
        assertEquals(1, find(view, ImageView.class).size());
    }

    @Test
    public void anInstallWithinADayOfTheClickIsReportedAndAnOlderClickIsDropped() {
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PACKAGE));
        // The manifest registers the receiver for PACKAGE_ADDED; Robolectric drops the filter's data
        // scheme, so the package broadcast is handed to the registered receiver directly.
        List<android.content.BroadcastReceiver> receivers = shadowOf(activity.getApplication())
                .getReceiversForIntent(added);
        assertEquals(1, receivers.size());
        CVRReceiver receiver = (CVRReceiver) receivers.get(0);
        int mark = Host.mark();
        // A click 60,000 ms old falls within the day, so the install is reported and the record
        // removed.
        AdManager.addCVR(new CVRAction(1, 101, PACKAGE, System.currentTimeMillis() - 60_000));
        receiver.onReceive(activity, added);
        assertTrue(Host.awaitRequest(mark, "ads.example/bbmf/application_installRecord.action", "\"adId\":101"));
        assertNull(AdManager.getCVRAction(PACKAGE));

        // 24 * 60 * 60 * 1000 = 86,400,000 ms, so a click a full day old is dropped without any
        // report.
        AdManager.addCVR(new CVRAction(1, 102, PACKAGE, System.currentTimeMillis() - 24 * 60 * 60 * 1000L));
        receiver.onReceive(activity, added);
        assertNull(AdManager.getCVRAction(PACKAGE));
        Host.idle(500);
        assertEquals(0, Host.count(mark, "\"adId\":102"));
        // Only the first install record was sent.
        assertFalse(Host.count(mark, "application_installRecord.action") > 1);
    }
}
