/*
 * Builds a full-width MoPubView for the "mopubID" ad unit and starts loading it. It then attaches
 * this adapter as both failed and loaded listener and schedules timeOut after 30 s. Each listener
 * callback reports unless timeOut is set, marks isDied and cancels the timer. destroy adds tearing
 * down the view to the base cleanup.
 */
package net.prinevan.ad;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.mopub.mobileads.MoPubView;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.prinevan.ad.content.SDKBean;

/**
 * Wraps a MoPubView. One load attempt is made with reflush turned off, and failure is reported
 * after 30 s if neither listener has fired.
 */
public class MoPubAdapter extends BaseAdapter implements MoPubView.OnAdFailedListener, MoPubView.OnAdLoadedListener {
	private MoPubView mopubView;

	MoPubAdapter(SDKBean sdkBean) {
		super(sdkBean);
	}

	@Override
	View getAdView(Context context, Map<String, String> targetParams) {
		String mopubID = targetParams.get("mopubID");
		mopubView = new MoPubView(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mopubView.setLayoutParams(layoutParams);
		mopubView.setAdUnitId(mopubID);
		mopubView.loadAd();
		mopubView.setReFlush(false);
		mopubView.setOnAdFailedListener(this);
		mopubView.setOnAdLoadedListener(this);

		// 30s超时处理
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				timeOut();
			}
		};
		timer.schedule(task, 30000);

		return mopubView;
	}

	@Override
	View getCurrentView() {
		return mopubView;
	}

	@Override
	void timeOut() {
		if (adListener != null && !isDied) {
			// Both listeners are cleared before failure is reported, so neither callback can
			// report after it.
			mopubView.setOnAdFailedListener(null);
			mopubView.setOnAdLoadedListener(null);
			adListener.onFailedToReceiveAd(sdkBean);
			destroy();
		}
	}

	// 销毁
	@Override
	void destroy() {
		// Base cleanup runs first. The null check covers destroy being called before getAdView,
		// and exceptions from the view are swallowed.
		super.destroy();
		try {
			if (mopubView != null) {
				mopubView.destroy();
			}
		} catch (Exception e) {}
	}

	@Override
	public void OnAdFailed(MoPubView view) {
		try {
			// Only the failed listener is removed here; the loaded listener stays attached.
			mopubView.setOnAdFailedListener(null);
			if (!timeOut && adListener != null) {
				adListener.onFailedToReceiveAd(sdkBean);
			}
			isDied = true;
			timer.cancel();
		} catch (Exception e) {}
	}

	@Override
	public void OnAdLoaded(MoPubView view) {
		try {
			// Likewise, only the loaded listener is removed; the failed listener stays attached.
			mopubView.setOnAdLoadedListener(null);
			if (!timeOut && adListener != null) {
				adListener.onReceiveAd(sdkBean);
			}
			isDied = true;
			timer.cancel();
		} catch (Exception e) {}
	}
}
