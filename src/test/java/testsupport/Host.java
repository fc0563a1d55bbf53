/*
 * Helpers that let real time and the Robolectric main looper advance together. idle alternates 20
 * ms of looper time with 20 ms of sleep, until polls a condition between idles, and mark, count
 * and awaitRequest read the server's request log by index. One AdServer is held in a static field
 * for the whole JVM, so every test shares its log and uses mark to skip older requests.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part under Robolectric: the ad-server stand-in, a shown window, a clock and a main
 * looper that keep running while the code's own threads work.
 */
public final class Host {
    public static final File FILES = new File("/data/data/cn.brirovia.lovesalarm/files");
    private static AdServer server;

    private Host() {
    }

    /** The ad-server stand-in, started once; the code's ad hosts reach it through the proxy settings. */
    public static synchronized AdServer server() {
        if (server == null) {
            server = AdServer.start();
        }
        // Set on every call, not only on first start, because a test may aim the property
        // elsewhere, for example at a closed port or at another AdServer whose start() sets it
        // too.
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    /** The window manager's part: marks the activity's window visible, as a device does on resume. */
    public static <T extends Activity> T show(T activity) {
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        idle(50);
        return activity;
    }

    /** Lets real time pass while the main looper runs, for about millis. */
    public static void idle(long millis) {
        // A do-while, so even idle(0) runs the looper once. Each pass advances the looper clock by
        // 20 ms and sleeps 20 ms, keeping looper time in step with wall time.
        long end = System.nanoTime() + millis * 1_000_000L;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep(20);
        } while (System.nanoTime() < end);
    }

    /** Runs the main looper until the condition holds; false after timeoutMillis. */
    public static boolean until(BooleanSupplier condition, long timeoutMillis) {
        long end = System.nanoTime() + timeoutMillis * 1_000_000L;
        while (!condition.getAsBoolean()) {
            // The deadline is checked only after the condition fails, so a condition that already
            // holds returns true even with timeout 0. Each retry idles about 40 ms.
            if (System.nanoTime() > end) {
                return false;
            }
            idle(40);
        }
        return true;
    }

    /** Index of the next request the server will record. */
    public static int mark() {
        // requests() returns a copy, and its size is the index the next recorded request will get.
        return server().requests().size();
    }

    /** Requests recorded since mark that contain all the parts. */
    public static long count(int mark, String... parts) {
        List<String> requests = server().requests();
        // subList from mark relies on the log only growing. Every part must appear in the same
        // request line, for example a path together with a body fragment.
        return requests.subList(mark, requests.size()).stream()
                .filter(r -> java.util.Arrays.stream(parts).allMatch(r::contains)).count();
    }

    /** Waits, running the main looper, until a request containing all the parts arrives after mark. */
    public static boolean awaitRequest(int mark, String... parts) {
        return until(() -> count(mark, parts) > 0, 10_000);
    }

    /** Sets the device clock. */
    public static void setClock(long millis) {
        SystemClock.setCurrentTimeMillis(millis);
    }

    /** Empties the app's files folder, shared by every run. */
    public static void clearFiles() {
        File[] files = FILES.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        FILES.mkdirs();
    }

    /** Empties manifest meta-data values, as an app that leaves those ids out. */
    public static void clearMetaData(String... keys) {
        Bundle metaData = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("cn.brirovia.lovesalarm").applicationInfo.metaData;
        for (String key : keys) {
            metaData.putString(key, "");
        }
    }

    /** The texts a view shows, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            // Walks the children depth-first in index order, so nested texts come out in layout
            // order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see it; the sleep only ends early.
            Thread.currentThread().interrupt();
        }
    }
}
