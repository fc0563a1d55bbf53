/*
 * Builds an Adlantis view sized to a 320 by 50 dp banner and, instead of hearing from that SDK,
 * schedules a one-shot timer that reports sdk 9 as received after two seconds unless the inherited
 * timeOut flag is set. The task runs on the Timer's own thread, so that report arrives off the UI
 * thread. Each call replaces the stored view and timer, and getCurrentView returns the latest
 * view.
 */
package cn.brirovia.ad;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import cn.brirovia.ad.content.SDKBean;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jp.Adlantis.Android.AdlantisView;

/**
 * Bridge for sdk code 9. Like the amoad bridge, no SDK callback is attached: two seconds after the
 * view is built it reports a receive.
 */
public class JaAdlantisBridge extends MenueAdBridge {

	public JaAdlantisBridge(SDKBean sdkBean) {
		super(sdkBean);
	}

	@Override
	public View getAdView(Context context, Map<String, String> targetParams) {
		adlantisView = new AdlantisView(context);
		// Density turns dp into pixels and the 0.5 rounds to the nearest pixel: at density 1.5
		// this gives 75 by 480 px, at 2.0 it gives 100 by 640.
		final float scale = context.getResources().getDisplayMetrics().density;
		int heightPx = (int) (50 * scale + 0.5f);
		int widthPx = (int) (320 * scale + 0.5f);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(widthPx, heightPx);
		adlantisView.setLayoutParams(layoutParams);

		timer = new Timer();
		TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {
				if(!timeOut && adListener != null){
					adListener.onReceiveAd(9);
				}
				isDied = true;
				timer.cancel();
			}
		};
		long delay = 2*1000;
		timer.schedule(timerTask, delay);
		return adlantisView;
	}

	private AdlantisView adlantisView;

	@Override
	public View getCurrentView() {
		return adlantisView;
	}

	@Override
	void timeOut() {
	}
}
