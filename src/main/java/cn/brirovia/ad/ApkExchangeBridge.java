/*
 * Adapts ApkExchangeView to MenueAdBridge. getAdView builds a full-width view, attaches a listener
 * that reports clicks, loads and failures to adListener with code 2, and arms a 30-second timer. A
 * load result sets isDied and stops the timer; if nothing arrives within 30 s, timeOut reports
 * failure and destroy calls the view's onDestroy.
 */
package cn.brirovia.ad;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import cn.brirovia.ad.content.SDKBean;

import fm.menue.apk.exchange.ApkExchangeListener;
import fm.menue.apk.exchange.ApkExchangeView;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ApkExchangeBridge extends MenueAdBridge{

	public ApkExchangeBridge(SDKBean sdkBean) {
		super(sdkBean);
	}
	@Override
	public View getAdView(Context context, Map<String, String> targetParams) {
		apkExchangeView = new ApkExchangeView(context);
		// Width matches the parent and height wraps the content, using RelativeLayout parameters.
		RelativeLayout.LayoutParams apkLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		apkExchangeView.setLayoutParams(apkLayoutParams);
		apkExchangeView.setInterval(0);
		apkExchangeView.setApkExchangeListener(new ApkExchangeListener(){

			@Override
			public void onClickApkExchange(ApkExchangeView apkExchangeView) {
				if(!timeOut && adListener != null) {
					adListener.onClickAd(2);
				}
			}

			@Override
			public void onFailedToReceiveApkExchange(ApkExchangeView apkExchangeView) {
				if(!timeOut && adListener != null) {
					adListener.onFailedToReceiveAd(2);
				}
				// Failure and success both end the request; the view is kept either way and is
				// released only by destroy.
				isDied = true;
				timer.cancel();
			}

			@Override
			public void onReceiveApkExchange(ApkExchangeView apkExchangeView) {
				if(!timeOut && adListener != null) {
					adListener.onReceiveAd(2);
				}
				isDied = true;
				timer.cancel();
			}
		});
		timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			
			@Override
			public void run() {
				timeOut();
			}
		};
		long delay = 30*1000;
		// 30 * 1000 ms = 30 s.
		timer.schedule(timerTask, delay);
		return apkExchangeView;
	}

	private ApkExchangeView apkExchangeView;
	
	@Override
	public View getCurrentView() {
		return apkExchangeView;
	}

	@Override
	void timeOut() {
		if(adListener != null && !isDied) {
			adListener.onFailedToReceiveAd(2);
			destroy();
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		// The view is null only if destroy runs before getAdView.
		if(apkExchangeView != null)
			apkExchangeView.onDestroy();
	}
}
