/*
 * Adapts a Millennial MMAdView to the BaseAdapter flow. getAdView builds the view with the "apId"
 * target parameter, registers this adapter as its listener and schedules timeOut after 30 s. Each
 * result callback reports to adListener unless timeOut is set, then marks isDied and cancels the
 * timer, so a pending timeOut check finds isDied true and does nothing. None of these methods is
 * synchronized.
 */
package net.prinevan.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.millennialmedia.android.MMAdView;

import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.prinevan.ad.content.SDKBean;

/**
 * Millennial
 */
class MillennialAdapter extends BaseAdapter implements MMAdView.MMAdListener {

	private MMAdView mmAdView;

	MillennialAdapter(SDKBean sdkBean) {
		super(sdkBean);
	}

	@Override
	View getAdView(Context context, Map<String, String> targetParams) {
		// Null if the key is absent; the value goes to the view constructor unchanged.
		String apId = targetParams.get("apId");
		Hashtable<String, String> metaValues = new Hashtable<String, String>();
		// The context must be an Activity, or the cast throws. An empty Hashtable is passed as the
		// extra parameter map.
		mmAdView = new MMAdView((Activity) context, apId, "MMBannerAdBottom", 0, metaValues);
		mmAdView.setId(1897808289);
		mmAdView.setListener(this);

		// 30s超时处理
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				timeOut();
			}
		};
		// After 30,000 ms, timeOut() reports failure unless a callback has already set isDied.
		timer.schedule(task, 30000);

		return mmAdView;
	}

	@Override
	View getCurrentView() {
		return mmAdView;
	}

	@Override
	void timeOut() {
		if (adListener != null && !isDied) {
			// Detaching first keeps a late callback from reporting a second result after this
			// failure.
			mmAdView.setListener(null);
			adListener.onFailedToReceiveAd(sdkBean);
			destroy();
		}
	}


	// CALL BACK
	@Override
	public void MMAdCachingCompleted(MMAdView adView, boolean success) {
		// Both branches detach, report unless timeOut is set, mark isDied and cancel the timer;
		// they differ only in calling onReceiveAd versus onFailedToReceiveAd.
		if (success) {
			mmAdView.setListener(null);
			if (!timeOut && adListener != null) {
				adListener.onReceiveAd(sdkBean);
			}
			isDied = true;
			timer.cancel();
		} else {
			mmAdView.setListener(null);
			if (!timeOut && adListener != null) {
				adListener.onFailedToReceiveAd(sdkBean);
			}
			isDied = true;
			timer.cancel();
		}
	}

	@Override
	public void MMAdClickedToNewBrowser(MMAdView adView) {}

	@Override
	public void MMAdClickedToOverlay(MMAdView adView) {}

	@Override
	public void MMAdFailed(MMAdView adView) {
		// Any exception thrown while detaching, reporting or cancelling is swallowed.
		try {
			mmAdView.setListener(null);
			if (!timeOut && adListener != null) {
				adListener.onFailedToReceiveAd(sdkBean);
			}
			isDied = true;
			timer.cancel();
		} catch (Exception e) {
		}
	}

	@Override
	public void MMAdOverlayLaunched(MMAdView adView) {}

	@Override
	public void MMAdRequestIsCaching(MMAdView adView) {}

	/**
	 * Unlike the other result callbacks, this one leaves the listener attached.
	 */
	@Override
	public void MMAdReturned(MMAdView adView) {
		try {
			// Nothing here stops a later callback: MMAdCachingCompleted checks only timeOut, not
			// isDied, before reporting.
			if (!timeOut && adListener != null) {
				adListener.onReceiveAd(sdkBean);
			}
			isDied = true;
			timer.cancel();
		} catch (Exception e) {
		}
	}
}
