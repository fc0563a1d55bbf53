/*
 * Wraps a Smartmad banner. getAdView sets the application id, creates the view for the given ad
 * position, registers this adapter as listener and arms a 30-second timer. onAdEvent maps event
 * codes to the local onReceiveAd or onFailedToReceiveAd. Each of these reports unless the timeOut
 * flag is set, then marks isDied and cancels the timer.
 */
package net.prinevan.ad;

import android.content.Context;
import android.view.View;

import com.madhouse.android.ads.AdListener;
import com.madhouse.android.ads.AdManager;
import com.madhouse.android.ads.AdView;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.prinevan.ad.content.SDKBean;

public class SmartmadAdapter extends BaseAdapter implements AdListener {
	private AdView smartmadAdView;

	SmartmadAdapter(SDKBean sdkBean) {
		super(sdkBean);
	}

	@Override
	View getAdView(Context context, Map<String, String> targetParams) {
		String applicationId = targetParams.get("applicationId");
		String adPos = targetParams.get("adPos");
		AdManager.setApplicationId(context, applicationId);

		smartmadAdView = new AdView(context, null, 0, adPos, 60, 0, 1, false);
		smartmadAdView.setListener(this);

		// 30s超时处理
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				timeOut();
			}
		};
		timer.schedule(task, 30000);

		return smartmadAdView;
	}

	@Override
	View getCurrentView() {
		return smartmadAdView;
	}

	@Override
	void timeOut() {
		// The listener is detached before the isDied check, so it is removed even when a result
		// has already arrived.
		smartmadAdView.setListener(null);
		if (adListener != null && !isDied) {
			adListener.onFailedToReceiveAd(sdkBean);
			destroy();
		}
	}

	@Override
	public void onAdEvent(AdView adView, int adEvent) {
		try {
			smartmadAdView.setListener(null);
			// 1: 加载成功, 2/3: 加载失败
			switch (adEvent) {
			// Any other code detaches the listener without reporting, so the 30-second timer later
			// reports failure through timeOut.
			case 1:
				onReceiveAd(sdkBean);
				break;

			case 2:
			case 3:
				onFailedToReceiveAd(sdkBean);
				break;
			}
		} catch (Exception e) {}
	}

	@Override
	public void onAdFullScreenStatus(boolean isFullScreen) {}

	public void onFailedToReceiveAd(SDKBean sdkBean) {
		if (!timeOut && adListener != null) {
			adListener.onFailedToReceiveAd(sdkBean);
		}
		isDied = true;
		timer.cancel();
	}

	public void onReceiveAd(SDKBean sdkBean) {
		if (!timeOut && adListener != null) {
			adListener.onReceiveAd(sdkBean);
		}
		isDied = true;
		timer.cancel();
	}
}
