/*
 * Puts both layouts on one vertical screen and waits until each shows something. It then prints
 * their texts, clicks the first child of each, and prints only the server requests logged since
 * the start. The integrate listener answers every flush at once with onReceiveIntegrateAd, so the
 * exchange layout is never left waiting for its integrated view.
 */
package cn.brirovia.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import fm.menue.apk.exchange.ApkExchangeLayout;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import testsupport.Host;

/**
 * Example: a plain activity holding a MenueAdLayout and an ApkExchangeLayout with an integrated ad
 * view, against the ad-server stand-in. Prints what each shows and the reports the server got.
 * Run with: mvn -q test -Dtest=LibrariesExample -Dmaven.test.redirectTestOutputToFile=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibrariesExample {

    @Test
    public void run() {
        // Position in the Host server's request log; only requests after it are printed at the
        // end.
        int mark = Host.mark();
        Activity activity = Host.show(Robolectric.buildActivity(Activity.class).setup().get());
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);

        MenueAdLayout menueAd = new MenueAdLayout(activity);
        menueAd.setMenueAdLayoutListener(new MenueAdLayoutListener() {
            public void onFailedToReceiveAd(int adType) {
                System.out.println("MenueAdLayout: failed, sdk " + adType);
            }

            public void onReceiveAd(int adType) {
                System.out.println("MenueAdLayout: received, sdk " + adType);
            }

            public void onClickAd(int adType) {
            }
        });
        screen.addView(menueAd);

        ApkExchangeLayout exchange = new ApkExchangeLayout(activity);
        TextView integrated = new TextView(activity);
        integrated.setText("integrated ad view");
        exchange.addAdView(integrated);
        exchange.setIntegrateAdListener(() -> {
            System.out.println("ApkExchangeLayout: integrated ad asked to flush");
            // Answering at once keeps the listener's contract: the integrator reports back after
            // each flush request.
            exchange.onReceiveIntegrateAd();
        });
        screen.addView(exchange);
        activity.setContentView(screen);

        // Polls for up to 10,000 ms until the menue layout shows some text and the exchange layout
        // has a child.
        Host.until(() -> !Host.texts(menueAd).isEmpty() && exchange.getChildCount() > 0, 10_000);
        // Half a second more lets pending UI work settle before the texts are read.
        Host.idle(500);
        System.out.println("MenueAdLayout shows: " + Host.texts(menueAd));
        System.out.println("ApkExchangeLayout shows: " + Host.texts(exchange));

        click(menueAd);
        click(exchange);
        // Gives the click reports a second to reach the server before the log is printed.
        Host.idle(1000);
        System.out.println("reports the server received:");
        List<String> requests = Host.server().requests();
        requests.subList(mark, requests.size()).forEach(r -> System.out.println("  " + r));
    }

    /** Clicks the ad the layout shows. */
    private static void click(ViewGroup layout) {
        // Does nothing on an empty layout rather than failing the example.
        if (layout.getChildCount() > 0) {
            layout.getChildAt(0).performClick();
        }
    }
}
