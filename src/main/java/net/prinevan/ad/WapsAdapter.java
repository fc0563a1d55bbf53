/*
 * Wraps the Waps banner SDK behind the BaseAdapter contract. getAdView initialises WapsUtil if
 * needed, builds a LinearLayout container for the SDK to fill, starts a 30-second timer and asks
 * the SDK to display. The SDK's success and failure callbacks, overridden in an anonymous AdView,
 * route into onReceiveAd and onFailedToReceiveAd. The timer routes into timeOut, which reports
 * only while isDied is false. The callback paths set isDied and cancel the timer, so the timer
 * cannot later report a failure for a delivered result.
 */
package net.prinevan.ad;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.waps.AdView;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.prinevan.ad.content.SDKBean;
import net.prinevan.ad.util.WapsUtil;

public class WapsAdapter extends BaseAdapter {

    private Context context;
    private LinearLayout adContainer;

    WapsAdapter(SDKBean sdkBean) {
        super(sdkBean);
    }

    @Override
    View getAdView(Context context, Map<String, String> targetParams) {
        this.context = context;
        // The initialisation call goes through reflection on WapsUtil.instanceWaps(Context); any
        // exception is ignored and the method carries on building the view.
        if (!WapsUtil.initWaps) {
            try {
                Class<?>[] parameterTypes = {Context.class};
                Class<?> wapsUtilClass = Class.forName("net.prinevan.ad.util.WapsUtil");
                Method instanceWapsMethod = wapsUtilClass.getMethod("instanceWaps", parameterTypes);
                instanceWapsMethod.invoke(wapsUtilClass, context);
            } catch (Exception e) {
            }
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adContainer = new LinearLayout(context);
        adContainer.setLayoutParams(layoutParams);
        // The SDK is handed adContainer rather than returning its own view, which is why
        // getCurrentView returns the container.
        AdView adView = new AdView(context, adContainer) {

            @Override
            public void getDisplayAdResponse(View view) {
                super.getDisplayAdResponse(view);
                WapsAdapter.this.onReceiveAd(WapsAdapter.this.sdkBean);
            }

            @Override
            public void getDisplayAdResponseFailed(String error) {
                super.getDisplayAdResponseFailed(error);
                WapsAdapter.this.onFailedToReceiveAd(WapsAdapter.this.sdkBean);
            }

        };
        // 30s超时处理
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                timeOut();
            }
        };
        // Fires timeOut after 30000 ms on the Timer's own thread unless a callback cancels it
        // first.
        timer.schedule(task, 30000);
        adView.DisplayAd(120);
        return adContainer;
    }

    @Override
    View getCurrentView() {
        return adContainer;
    }

    @Override
    void timeOut() {
        // Skipped once a callback has set isDied, so a late timer cannot turn a delivered ad into
        // a failure.
        if (adListener != null && !isDied) {
            adListener.onFailedToReceiveAd(sdkBean);
            destroy();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    public void onClickAd(SDKBean sdkBean) {
    }

    public void onReceiveAd(SDKBean sdkBean) {
        try {
            // timeOut here is the inherited flag, not the method of that name; when it is true the
            // result is not forwarded, but the adapter is still marked dead and the timer
            // cancelled.
            if (!timeOut && adListener != null) {
                adListener.onReceiveAd(sdkBean);
            }
            isDied = true;
            timer.cancel();
        } catch (Exception e) {
        }
    }

    public void onFailedToReceiveAd(SDKBean sdkBean) {
        try {
            if (!timeOut && adListener != null) {
                adListener.onFailedToReceiveAd(sdkBean);
            }
            isDied = true;
            timer.cancel();
        } catch (Exception e) {
        }
    }

}
