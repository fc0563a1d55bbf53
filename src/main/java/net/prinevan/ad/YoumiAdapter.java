/*
 * Adapts the Youmi SDK: getAdView initialises AdManager with the id and secret from targetParams,
 * creates an AdView bound to an Activity, and arms a 30-second timer that calls timeOut. A
 * switched-ad callback counts as success and a connect failure as failure. Either of these, or the
 * timer, detaches the listener before reporting to adListener, so a later event finds the listener
 * gone or isDied set.
 */
package net.prinevan.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.prinevan.ad.content.SDKBean;
import net.youmi.android.AdManager;
import net.youmi.android.AdView;
import net.youmi.android.AdViewListener;

public class YoumiAdapter extends BaseAdapter implements AdViewListener {

    private AdView adView;

    YoumiAdapter(SDKBean sdkBean) {
        super(sdkBean);
    }

    @Override
    View getAdView(Context context, Map<String, String> targetParams) {
        String appId = targetParams.get("youmiId");
        String appSecret = targetParams.get("youmiSec");
        // AdManager.init runs on every getAdView call with the values read here; a missing key
        // passes null.
        AdManager.init(context, appId, appSecret, 60, false);
        // The cast requires context to be an Activity; any other Context throws ClassCastException
        // before the listener or timer is set up.
        adView = new AdView((Activity) context);
        adView.setAdViewListener(this);
        timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                timeOut();
            }

        };
        timer.schedule(task, 30000);
        return adView;
    }

    @Override
    View getCurrentView() {
        return adView;
    }

    @Override
    void timeOut() {
        if (adListener != null && !isDied) {
            adView.setAdViewListener(null);
            adListener.onFailedToReceiveAd(sdkBean);
            destroy();
        }
    }

    /**
     * A switched ad is the success signal; it reports and then detaches the listener, so later
     * rotations are not forwarded.
     */
    public void onAdViewSwitchedAd(AdView view) {
        try {
            adView.setAdViewListener(null);
            if (!timeOut && adListener != null) {
                adListener.onReceiveAd(sdkBean);
            }
            isDied = true;
            timer.cancel();
        } catch (Exception e) {
        }
    }

    public void onConnectFailed(AdView view) {
        try {
            adView.setAdViewListener(null);
            if (!timeOut && adListener != null) {
                adListener.onFailedToReceiveAd(sdkBean);
            }
            isDied = true;
            timer.cancel();
        } catch (Exception e) {
        }
    }

}
