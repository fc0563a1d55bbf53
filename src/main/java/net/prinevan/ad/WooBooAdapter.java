/*
 * Adapts the Wooboo SDK: getAdView builds a WoobooAdView and registers this adapter as its
 * listener without issuing an explicit request, and it never reads targetParams. The SDK's receive
 * and fail callbacks, like timeOut, first detach the listener, then report to adListener unless
 * the inherited timeOut flag is set, and mark the adapter dead.
 */
package net.prinevan.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.wooboo.adlib_android.AdListener;
import com.wooboo.adlib_android.WoobooAdView;

import java.util.Map;

import net.prinevan.ad.content.SDKBean;

public class WooBooAdapter extends BaseAdapter implements AdListener {

    private WoobooAdView woobooAdView;

    WooBooAdapter(SDKBean sdkBean) {
        super(sdkBean);
    }

    @Override
    View getAdView(Context context, Map<String, String> targetParams) {
        woobooAdView = new WoobooAdView(context, Color.BLACK, Color.WHITE, true, 120, null);
        woobooAdView.setAdListener(this);
        return woobooAdView;
    }

    @Override
    View getCurrentView() {
        return woobooAdView;
    }

    @Override
    void timeOut() {
        if (adListener != null && !isDied) {
            // Detaching first keeps a late SDK callback from reporting a second result after the
            // failure.
            woobooAdView.setAdListener(null);
            adListener.onFailedToReceiveAd(sdkBean);
            destroy();
        }
    }

    public void onFailedToReceiveAd(Object view) {
        try {
            woobooAdView.setAdListener(null);
            if (!timeOut && adListener != null) {
                adListener.onFailedToReceiveAd(sdkBean);
            }
            isDied = true;
            timer.cancel();
        } catch (Exception e) {
        }
    }

    /**
     * Playback completion is not reported.
     */
    public void onPlayFinish() {
    }

    public void onReceiveAd(Object view) {
        try {
            woobooAdView.setAdListener(null);
            if (!timeOut && adListener != null) {
                adListener.onReceiveAd(sdkBean);
            }
            isDied = true;
            timer.cancel();
        } catch (Exception e) {
        }
    }

}
