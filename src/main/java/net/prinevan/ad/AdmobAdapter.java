/*
 * Wraps an AdMob banner of AdSize.BANNER for the "adUnitId" value in targetParams and reports one
 * result per request to the BaseAdapterListener. getAdView starts loading and starts a 30-second
 * timer. Whichever comes first reports, an AdMob callback or the timer, and isDied and the timeOut
 * flag mute the other. destroy also stops the view from loading.
 */
package net.prinevan.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.prinevan.ad.content.SDKBean;

class AdmobAdapter extends BaseAdapter implements AdListener{
	private  AdView admobAdView;

	AdmobAdapter(SDKBean sdkBean) {
		super(sdkBean);
	}

	@Override
	View getAdView(Context context, Map<String, String> targetParams) {
		String adUnitId = targetParams.get("adUnitId");
		// The context is cast to Activity, so any other Context throws ClassCastException here.
		admobAdView = new AdView((Activity)context, AdSize.BANNER, adUnitId);
		admobAdView.loadAd(new AdRequest());
		admobAdView.setAdListener(this);
		
		timer = new Timer();   
        final TimerTask task = new TimerTask() {   
          @Override  
          public void run() {   
        	  timeOut();
          }   
        };
        timer.schedule(task, 30*1000);
		return admobAdView;
	}

	@Override
	View getCurrentView() {
		return admobAdView;
	}

	@Override
	void timeOut() {
		admobAdView.setAdListener(null);
		if(adListener != null && !isDied){
			adListener.onFailedToReceiveAd(sdkBean);
			destroy();
		}	
	}

	@Override
	void destroy() {
		super.destroy();
		try {
			if(admobAdView != null) {
				admobAdView.stopLoading();
			}
		} catch (Exception e) {}
	}

	@Override
	public void onDismissScreen(Ad ad) {

	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
		try {
			admobAdView.setAdListener(null);
			if(!timeOut && adListener != null){
				adListener.onFailedToReceiveAd(sdkBean);
			}
			isDied = true;
			timer.cancel();
		} catch (Exception e) {}
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		// Leaving the app is reported as a received ad; unlike onReceiveAd, this leaves isDied and
		// the timer as they are.
		admobAdView.setAdListener(null);
		if(!timeOut && adListener != null){
			adListener.onReceiveAd(sdkBean);
		}
	}

	@Override
	public void onPresentScreen(Ad ad) {
		
	}

	@Override
	public void onReceiveAd(Ad ad) {
		// Any exception raised while reporting is swallowed.
		try {
			admobAdView.setAdListener(null);
			if(!timeOut && adListener != null){
				adListener.onReceiveAd(sdkBean);
			}
			isDied = true;
			timer.cancel();
		} catch (Exception e) {}
	}
}
