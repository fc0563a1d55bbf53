package net.prinevan.ad;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jp.Adlantis.Android.AdlantisView;

import net.prinevan.ad.content.SDKBean;

/************************************** Japan ************************************/
/**
 * Adlantis
 */
class JaAdlantisAdapter extends BaseAdapter {
	private AdlantisView adlantisView;

	JaAdlantisAdapter(SDKBean sdkBean) {
		super(sdkBean);
	}

	@Override
	View getAdView(Context context, Map<String, String> targetParams) {
		adlantisView = new AdlantisView(context);

		// Converts 320x50 dp to pixels, rounding to the nearest pixel. At density 1.5 this gives
		// 480x75.
		final float scale = context.getResources().getDisplayMetrics().density;
		int heightPx = (int) (50 * scale + 0.5f);
		int widthPx = (int) (320 * scale + 0.5f);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(widthPx, heightPx);
		adlantisView.setLayoutParams(layoutParams);

		// 运行超时和收到广告统一处理
		timer = new Timer();
		// No load listener is registered. After 2,000 ms the ad is reported as received whether or
		// not it loaded, unless the owner stopped the adapter. Cancelling inside run ends the timer
		// thread.
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if (!timeOut && adListener != null) {
					adListener.onReceiveAd(sdkBean);
				}
				isDied = true;
				timer.cancel();
			}
		};
		timer.schedule(task, 2000);

		return adlantisView;
	}

	@Override
	View getCurrentView() {
		return adlantisView;
	}

	@Override
	void timeOut() {
		// 不做超时处理，2秒后统一按成功处理
	}

	@Override
	void destroy() {
		super.destroy();
	}
}
