/*
 * Wraps a Mobclix MMA banner XL view so that it reports a single outcome. getAdView registers this
 * adapter as the view's listener and arms a 30-second timer. Then onSuccessfulLoad, onFailedLoad
 * or timeOut reports to adListener and either sets isDied or destroys the adapter. The remaining
 * listener methods are empty or return null or false.
 */
package net.prinevan.ad;

import android.content.Context;
import android.view.View;

import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.prinevan.ad.content.SDKBean;

/**
 * Mobclix
 */
class MobclixAdapter extends BaseAdapter implements MobclixAdViewListener {
	private MobclixMMABannerXLAdView mobclixView;

	MobclixAdapter(SDKBean sdkBean) {
		super(sdkBean);
	}

	@Override
	View getAdView(Context context, Map<String, String> targetParams) {
		mobclixView = new MobclixMMABannerXLAdView(context);
		mobclixView.addMobclixAdViewListener(this);

		// 30s超时处理
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				timeOut();
			}
		};
		timer.schedule(task, 30000);

		return mobclixView;
	}

	@Override
	View getCurrentView() {
		return mobclixView;
	}

	@Override
	void timeOut() {
		// Reports failure only if neither load callback has set isDied.
		if (adListener != null && !isDied) {
			mobclixView.addMobclixAdViewListener(null);
			adListener.onFailedToReceiveAd(sdkBean);
			destroy();
		}
	}

	// 销毁
	@Override
	void destroy() {
		// Runs the base cleanup first, then pauses the view if one was created.
		super.destroy();
		if (mobclixView != null) {
			mobclixView.pause();
		}
	}

	// MobclixAdViewListener
	@Override
	public String keywords() {
		return null;
	}

	@Override
	public String query() {
		return null;
	}

	@Override
	public void onAdClick(MobclixAdView adView) {}

	@Override
	public void onCustomAdTouchThrough(MobclixAdView adView, String eventName) {}

	@Override
	public void onFailedLoad(MobclixAdView adView, int errorCode) {
		// errorCode is not examined: every load failure is reported the same way, and exceptions
		// are swallowed.
		try {
			mobclixView.addMobclixAdViewListener(null);
			if (!timeOut && adListener != null) {
				adListener.onFailedToReceiveAd(sdkBean);
			}
			isDied = true;
			timer.cancel();
		} catch (Exception e) {}
	}

	@Override
	public boolean onOpenAllocationLoad(MobclixAdView adView, int code) {
		return false;
	}

	@Override
	public void onSuccessfulLoad(MobclixAdView adView) {
		// Success leaves the view running; only timeOut calls destroy.
		try {
			mobclixView.addMobclixAdViewListener(null);
			if (!timeOut && adListener != null) {
				adListener.onReceiveAd(sdkBean);
			}
			isDied = true;
			timer.cancel();
		} catch (Exception e) {}
	}
}
