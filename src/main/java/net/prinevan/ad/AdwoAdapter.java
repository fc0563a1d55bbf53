/*
 * Wraps an Adwo banner view built from the "adwoPid" value in targetParams and reports the first
 * result to the BaseAdapterListener. getAdView starts a 30-second timer that reports failure
 * unless an Adwo callback has already set isDied. A callback reports only while the timeOut flag
 * is false. Only the two-argument failure callback and onReceiveAd report; the other Adwo
 * callbacks do nothing.
 */
package net.prinevan.ad;

import android.content.Context;
import android.view.View;

import com.adwo.adsdk.AdListener;
import com.adwo.adsdk.AdwoAdView;
import com.adwo.adsdk.ErrorCode;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.prinevan.ad.content.SDKBean;

public class AdwoAdapter extends BaseAdapter implements AdListener{
	
	private  AdwoAdView adwoAdView;

	AdwoAdapter(SDKBean sdkBean) {
		super(sdkBean);
	}
	
	@Override
	View getAdView(Context context, Map<String, String> targetParams) {
		String adwoPid = targetParams.get("adwoPid");
		adwoAdView = new AdwoAdView(context, adwoPid, false, 0);
		adwoAdView.setListener(this);
		timer = new Timer();
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
            	AdwoAdapter.this.timeOut();
            }   
        };
        timer.schedule(task, 30*1000);
		return adwoAdView;
	}

	@Override
	View getCurrentView() {
		return adwoAdView;
	}
	
	@Override
	void timeOut() {
		if(adListener != null && !isDied){
			// Here the listener is detached only when a failure is actually reported.
			adwoAdView.setListener(null);
			adListener.onFailedToReceiveAd(sdkBean);
			destroy();
		}		
	}
	
	public void onFailedToReceiveAd(AdwoAdView view) {}
	
	public void onFailedToReceiveAd(AdwoAdView view, ErrorCode errorCode) {
		// Any exception raised while reporting is swallowed.
		try {
			adwoAdView.setListener(null);
			if(!timeOut && adListener != null){
				adListener.onFailedToReceiveAd(sdkBean);
			}
			isDied = true;
			timer.cancel();
		} catch (Exception e) {}
	}
	public void onFailedToReceiveRefreshedAd(AdwoAdView view) {}
	public void onReceiveAd(AdwoAdView view) {
		try {
			adwoAdView.setListener(null);
			if(!timeOut && adListener != null){
				adListener.onReceiveAd(sdkBean);
			}
			isDied = true;
			timer.cancel();
		} catch (Exception e) {}
	}
	
}
