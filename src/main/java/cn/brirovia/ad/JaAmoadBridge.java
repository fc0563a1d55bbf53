/*
 * Shows an AMoAdView for the sid given as targetParams' amoadId. No SDK listener is attached, so
 * success is reported to adListener with code 8 two seconds later, whatever the SDK did. timeOut
 * is empty and is not called by this bridge's timer.
 */
package cn.brirovia.ad;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import cn.brirovia.ad.content.SDKBean;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.cyberagent.AMoAdView;

public class JaAmoadBridge extends MenueAdBridge{

	private final String TAG = "MenueAd";
	
	public JaAmoadBridge(SDKBean sdkBean) {
		super(sdkBean);
	}

	@Override
	public View getAdView(Context context, Map<String, String> targetParams) {
		String sid = targetParams.get("amoadId");
		aMoAdView = new AMoAdView(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		aMoAdView.setLayoutParams(layoutParams);
		aMoAdView.setInterval(20000);
		aMoAdView.setSid(sid);
		aMoAdView.requestFreshAd();
		
		timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			
			@Override
			public void run() {
				if(!timeOut && adListener != null){
					// Nothing is reported after stop() or destroy().
					adListener.onReceiveAd(8);
				}
				isDied = true;
				timer.cancel();
			}
		};
		// 2 * 1000 ms = 2 s; the task then marks the bridge answered and cancels its own timer.
		long delay = 2*1000;
		timer.schedule(timerTask, delay);
		return aMoAdView;
	}

	private AMoAdView aMoAdView;
	
	@Override
	public View getCurrentView() {
		return aMoAdView;
	}

	@Override
	void timeOut() {
	}
}
