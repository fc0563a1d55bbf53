/*
 * Wraps an i-mobile banner sized 320x50 dp. getAdView parses the numeric mid and asid, registers
 * this adapter as request listener, starts loading and arms a 30-second timer. onCompleted,
 * onFailed and timeOut are synchronized, so only the first of them to run reports to adListener.
 */
package net.prinevan.ad;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.imobile.android.AdRequestResult;
import jp.co.imobile.android.AdView;
import jp.co.imobile.android.AdViewRequestListener;

import net.prinevan.ad.content.SDKBean;

/**
 * iMobile
 */
class JaIMobileAdapter extends BaseAdapter implements AdViewRequestListener {
	private AdView iMobileView;

	JaIMobileAdapter(SDKBean sdkBean) {
		super(sdkBean);
	}

	@Override
	View getAdView(Context context, Map<String, String> targetParams) {
		String mid = targetParams.get("mid");
		String asid = targetParams.get("asid");
		// Both values must be decimal integers; a missing or non-numeric one makes parseInt throw.
		iMobileView = AdView.create(context, Integer.parseInt(mid), Integer.parseInt(asid));

		final float scale = context.getResources().getDisplayMetrics().density;
		// Converts dp to pixels with rounding: at density 1.5, 50*1.5+0.5 = 75.5 gives 75, and the
		// width gives 480.
		int heightPx = (int) (50 * scale + 0.5f);
		int widthPx = (int) (320 * scale + 0.5f);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(widthPx, heightPx);
		iMobileView.setLayoutParams(layoutParams);

		// 取得广告的监听
		iMobileView.setOnRequestListener(this);
		iMobileView.start();

		// 30s超时处理
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				timeOut();
			}
		};
		timer.schedule(task, 30000);

		return iMobileView;
	}

	@Override
	View getCurrentView() {
		return iMobileView;
	}

	@Override
	synchronized void timeOut() {
		if (adListener != null && !isDied) {
			iMobileView.setOnRequestListener(null);
			adListener.onFailedToReceiveAd(sdkBean);
			destroy();
		}
	}

	@Override
	public synchronized void onCompleted(AdRequestResult result, AdView adView) {
		iMobileView.setOnRequestListener(null);
		if (!timeOut && adListener != null) {
			adListener.onReceiveAd(sdkBean);
		}
		// Setting isDied turns a later timeOut() into a no-op.
		isDied = true;
		timer.cancel();
	}

	@Override
	public synchronized void onFailed(AdRequestResult result, AdView adView) {
		iMobileView.setOnRequestListener(null);
		if (!timeOut && adListener != null) {
			adListener.onFailedToReceiveAd(sdkBean);
		}
		isDied = true;
		timer.cancel();
		// Failure also destroys the adapter, as timeOut does, while success leaves the view in
		// place.
		destroy();
	}
}
