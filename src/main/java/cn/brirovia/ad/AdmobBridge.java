/*
 * Adapts the AdMob banner AdView to MenueAdBridge. getAdView creates a banner for the ad unit ID
 * in targetParams, loads it, attaches a listener and arms a 30-second timer. Callbacks report to
 * adListener with code 3 unless the bridge has timed out or been destroyed, and any answer sets
 * isDied so timeOut stays silent.
 */
package cn.brirovia.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.brirovia.ad.content.SDKBean;
import cn.brirovia.ad.util.MenueLog;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AdmobBridge extends MenueAdBridge{

	private final String TAG = "MenueAd";

	public AdmobBridge(SDKBean sdkBean) {
		super(sdkBean);
	}

	@Override
	public View getAdView(Context context, Map<String, String> targetParams) {
		// targetParams must be non-null; a missing adUnitId is passed on as null.
		String adUnitId = targetParams.get("adUnitId");
		// The cast needs an Activity context; any other Context throws ClassCastException.
		admobAdView =  new AdView((Activity) context, AdSize.BANNER, adUnitId);
		admobAdView.loadAd(new AdRequest());
		admobAdView.setAdListener(new AdListener(){

			@Override
			public void onDismissScreen(Ad ad) {
			}

			@Override
			public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
				if(!timeOut && adListener != null){
					adListener.onFailedToReceiveAd(3);
				} else {
					MenueLog.i(AdmobBridge.this.toString() + "onFailedToReceiveAd and timeOut");
				}
				// A failure does not destroy the view here; it stays until destroy is called.
				isDied = true;
				timer.cancel();
			}

			@Override
			public void onLeaveApplication(Ad ad) {
				// The user tapped the banner and leaves for its link.
				if(!timeOut && adListener != null){
					adListener.onClickAd(3);
				}
			}

			@Override
			public void onPresentScreen(Ad ad) {
			}

			@Override
			public void onReceiveAd(Ad ad) {
				if(!timeOut && adListener != null){
					adListener.onReceiveAd(3);
				}else  {
					MenueLog.i(AdmobBridge.this.toString() + "onReceiveAd and timeOut");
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
		return admobAdView;
	}

	@Override
	public View getCurrentView() {
		return admobAdView;
	}

	private AdView admobAdView;

	@Override
	void timeOut() {
		if(adListener != null && !isDied) {
			adListener.onFailedToReceiveAd(3);
			destroy();
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		if(admobAdView != null) {
			// Any exception from the SDK's teardown is ignored, so destroy never throws from this
			// step.
			try{admobAdView.destroy();} catch(Exception e){}
		}
	}
}
