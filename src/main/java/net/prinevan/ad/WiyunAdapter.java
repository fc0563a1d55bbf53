/*
 * Adapts the Wiyun SDK: getAdView creates an AdView for the resource id found in targetParams,
 * registers this adapter as its listener and requests an ad at once. Load success, load failure
 * and timeOut each detach the listener before reporting to adListener, so the SDK no longer calls
 * back into this adapter afterwards.
 */
package net.prinevan.ad;

import android.content.Context;
import android.view.View;

import com.wiyun.ad.AdView;

import java.util.Map;

import net.prinevan.ad.content.SDKBean;

public class WiyunAdapter extends BaseAdapter implements AdView.AdListener {

    private AdView wiyunAdView;

    WiyunAdapter(SDKBean sdkBean) {
        super(sdkBean);
    }

    @Override
    View getAdView(Context context, Map<String, String> targetParams) {
        // A missing key yields null, which is passed straight to setResId.
        String resId = targetParams.get("wiyunResId");
        wiyunAdView = new AdView(context);
        wiyunAdView.setResId(resId);
        wiyunAdView.setListener(this);
        wiyunAdView.requestAd();
        return wiyunAdView;
    }

    @Override
    View getCurrentView() {
        return wiyunAdView;
    }

    @Override
    void timeOut() {
        if (adListener != null && !isDied) {
            wiyunAdView.setListener(null);
            adListener.onFailedToReceiveAd(sdkBean);
            destroy();
        }
    }

    public void onAdClicked() {
    }

    public void onAdLoadFailed() {
        try {
            wiyunAdView.setListener(null);
            if (!timeOut && adListener != null) {
                adListener.onFailedToReceiveAd(sdkBean);
            }
            isDied = true;
            // This class never creates timer; it cancels the inherited one.
            timer.cancel();
        } catch (Exception e) {
        }
    }

    public void onAdLoaded() {
        try {
            wiyunAdView.setListener(null);
            if (!timeOut && adListener != null) {
                adListener.onReceiveAd(sdkBean);
            }
            isDied = true;
            timer.cancel();
        } catch (Exception e) {
        }
    }

    /**
     * Download, exit and mini-site events are accepted but not reported.
     */
    public void onAppDownloadFailed() {
    }

    public void onAppDownloaded() {
    }

    public void onExitButtonClicked() {
    }

    public void onMiniSiteClosed() {
    }

}
