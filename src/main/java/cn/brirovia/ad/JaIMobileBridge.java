/*
 * Adapts the jp.co.imobile.android AdView to MenueAdBridge. getAdView parses the numeric mid and
 * asid from targetParams, sizes the view at 320×50 dp, reports results with code 10, starts the
 * view and arms a 30-second timeout. A failure also destroys the bridge, while success only stops
 * the timer.
 */
package cn.brirovia.ad;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import cn.brirovia.ad.content.SDKBean;
import cn.brirovia.ad.util.MenueLog;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.imobile.android.AdRequestResult;
import jp.co.imobile.android.AdView;
import jp.co.imobile.android.AdViewRequestListener;

public class JaIMobileBridge extends MenueAdBridge{

	public JaIMobileBridge(SDKBean sdkBean) {
		super(sdkBean);
	}

	@Override
	public View getAdView(Context context, Map<String, String> targetParams) {
		String mid = targetParams.get("mid");
		String asid = targetParams.get("asid");
		// Integer.parseInt throws NumberFormatException if either value is missing or not a
		// number, and nothing here catches it.
		iMobileView = AdView.create(context, Integer.parseInt(mid), Integer.parseInt(asid));
		
		final float scale = context.getResources().getDisplayMetrics().density;
		// Converts dp to pixels, rounding to the nearest pixel: at density 2.0, 50 dp gives 100 px
		// and 320 dp gives 640 px.
		int heightPx = (int) (50 * scale + 0.5f);
		int widthPx = (int) (320 * scale + 0.5f);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				widthPx,heightPx);
		iMobileView.setLayoutParams(layoutParams);
        iMobileView.setOnRequestListener(new AdViewRequestListener(){

			@Override
			public void onFailed(AdRequestResult result, AdView adView) {

				if(!timeOut && adListener != null){
					adListener.onFailedToReceiveAd(10);
				} else {
					MenueLog.i(JaIMobileBridge.this.toString() + "onFailedToReceiveAd and timeOut");
				}
				isDied = true;
				timer.cancel();
				// destroy nulls adListener, so a later timer tick or callback reports nothing.
				destroy();
			}

			@Override
			public void onCompleted(AdRequestResult result, AdView adView) {
				if(!timeOut && adListener != null){
					adListener.onReceiveAd(10);
				}else  {
					MenueLog.i(JaIMobileBridge.this.toString() + "onReceiveAd and timeOut");
				}
				isDied = true;
				timer.cancel();
			}
        });
        iMobileView.start();
		
		
        timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			
			@Override
			public void run() {
				timeOut();
			}
		};
		// 30 * 1000 ms = 30 s before timeOut may report failure.
		long delay = 30*1000;
		timer.schedule(timerTask, delay);
		return iMobileView;
	}

	private AdView iMobileView;
	
	@Override
	public View getCurrentView() {
		return iMobileView;
	}

	@Override
	void timeOut() {
		if(adListener != null && !isDied) {
			adListener.onFailedToReceiveAd(10);
			destroy();
		}
	}

	@Override
	public void destroy() {
		super.destroy();
	}
}
