/*
 * Finds the app's launcher activity through the package manager, builds it and sets it up under
 * Robolectric on a 360x640 dp screen. It then steps the main loop four times, printing the clock
 * and date text views after each step, and asks Host to wait until the ad banner holds text. It
 * prints what the banner shows and finally draws the whole window into an ARGB bitmap that it
 * writes out as PNG.
 */
package cn.brirovia.lovesalarm;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Instant;
import java.util.List;
import net.prinevan.ad.AdLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import testsupport.Host;

/**
 * Starts the app as Android would, under Robolectric: the manifest's launcher activity, with the
 * ad-server stand-in answering the ad hosts. Prints what the screen shows and saves
 * target/screenshot.png. Run with: mvn -q test -Dtest=StartApp -Dmaven.test.redirectTestOutputToFile=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.server();
        Host.setClock(Instant.now().toEpochMilli());
        // Restricting the intent to the app's own package means the query can only return this
        // app's activities. get(0) takes the first match, and throws if the manifest declares no
        // launcher activity.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0)
                .get(0);
        // Naming the resolved class makes the intent explicit, while it keeps the MAIN action and
        // LAUNCHER category the activity would see at a real launch.
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        System.out.println("Launching " + launcher.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        Activity activity = Host.show(Robolectric.buildActivity(type, launch).setup().get());

        AdLayout banner = activity.findViewById(R.id.adlayout);
        // Four passes, each idling 1000 and then handing Host.setClock the current wall time
        // again, so each printed line shows what the two text views read after that step.
        for (int second = 1; second <= 4; second++) {
            Host.idle(1000);
            Host.setClock(Instant.now().toEpochMilli());
            System.out.println("clock: " + text(activity, R.id.timeTV) + "   date: " + text(activity, R.id.dataTV));
        }
        Host.until(() -> !Host.texts(banner).isEmpty(), 5000);
        // With no child the line reads "empty"; otherwise it names the class of the banner's first
        // child and the texts Host finds in the banner.
        View shown = banner.getChildCount() > 0 ? banner.getChildAt(0) : null;
        System.out.println("banner: " + (shown == null ? "empty" : shown.getClass().getName() + " " + Host.texts(banner)));

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; createBitmap throws if either size is
        // zero, so the window must already be laid out by setup().
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /**
     * Casts without a check, so the id must belong to a TextView in the activity's layout; an id
     * that is absent from the layout gives a NullPointerException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
