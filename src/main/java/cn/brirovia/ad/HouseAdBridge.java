/*
 * Wraps the library's own MenueAdView as a MenueAdBridge. It reports clicks, loads and failures to
 * adListener with code 1 and arms a 30-second timer whose timeOut reports failure if no answer has
 * come. MenueAdBridge's factory also returns it for unknown codes and on VerifyError. destroy is
 * not overridden, so only the base state is cleared and the view itself is not torn down.
 */
package cn.brirovia.ad;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import cn.brirovia.ad.content.SDKBean;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

class HouseAdBridge extends MenueAdBridge {

	public HouseAdBridge(SDKBean sdkBean) {
		super(sdkBean);
	}

	@Override
	public View getAdView(Context context, Map<String, String> targetParams) {
		adView = new MenueAdView(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		adView.setLayoutParams(layoutParams);
		adView.setAdListener(new MenueADListener() {

			@Override
			public void onClickAd() {
				if(!timeOut && adListener != null){
					adListener.onClickAd(1);
				}
			}

			@Override
			public void onFailedToReceiveAd(Exception e) {
				if(!timeOut && adListener != null){
					adListener.onFailedToReceiveAd(1);
				}
				// An answer, success or failure, sets isDied so the timer's timeOut no longer
				// reports.
				isDied = true;
				timer.cancel();
			}

			@Override
			public void onReceiveAd() {
				if(!timeOut && adListener != null){
					adListener.onReceiveAd(1);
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
		timer.schedule(timerTask, delay);
		return adView;
	}

	private MenueAdView adView;
	
	@Override
	public View getCurrentView() {
		return adView;
	}

	@Override
	void timeOut() {
		if(adListener != null && !isDied) {
			adListener.onFailedToReceiveAd(1);
			destroy();
		}
	}
}
