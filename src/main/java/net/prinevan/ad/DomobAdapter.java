/*
 * Wraps a Domob banner as an adapter that reports one outcome to adListener. getAdView builds the
 * view and starts a 30-second timer. Whichever comes first, a Domob callback or the timer,
 * detaches the listener and reports, and isDied then turns a later timeOut() into a no-op.
 */
package net.prinevan.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.domob.android.ads.DomobAdListener;
import cn.domob.android.ads.DomobAdManager;
import cn.domob.android.ads.DomobAdView;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.prinevan.ad.content.SDKBean;

public class DomobAdapter extends BaseAdapter implements DomobAdListener {
	private DomobAdView domobAdView;

	DomobAdapter(SDKBean sdkBean) {
		super(sdkBean);
	}

	@Override
	View getAdView(Context context, Map<String, String> targetParams) {
		String domobPid = targetParams.get("domobId");
		// The context must be an Activity, otherwise the cast throws.
		domobAdView = new DomobAdView((Activity) context);
		DomobAdManager.setPublisherId(domobPid);
		DomobAdManager.setIsTestMode(false);
		domobAdView.setRequestInterval(600);
		domobAdView.setAdListener(this);

		// 30s超时处理
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				timeOut();
			}
		};
		timer.schedule(task, 30000);

		return domobAdView;
	}

	@Override
	View getCurrentView() {
		return domobAdView;
	}

	@Override
	synchronized void timeOut() {
		// Synchronized with the callbacks, so the timer thread cannot report failure after a
		// callback has already set isDied.
		if (adListener != null && !isDied) {
			domobAdView.setAdListener(null);
			adListener.onFailedToReceiveAd(sdkBean);
			destroy();
		}
	}

	public synchronized void onFailedToReceiveFreshAd(DomobAdView adView) {
		try {
			domobAdView.setAdListener(null);
			if (!timeOut && adListener != null) {
				adListener.onFailedToReceiveAd(sdkBean);
			}
			isDied = true;
			timer.cancel();
		} catch (Exception e) {
		}
	}

	public void onLandingPageClose() {
	}

	public void onLandingPageOpening() {
	}

	/**
	 * Reports success only while the inherited timeOut flag is unset, then cancels the pending
	 * 30-second task.
	 */
	public synchronized void onReceivedFreshAd(DomobAdView adView) {
		try {
			domobAdView.setAdListener(null);
			if (!timeOut && adListener != null) {
				adListener.onReceiveAd(sdkBean);
			}
			isDied = true;
			timer.cancel();
		} catch (Exception e) {
		}
	}

}
