/*
 * Adapts a Millennial Media banner to the bridge contract. getAdView builds the MMAdView, forwards
 * its load results to the inherited adListener with code 7, and arms a 30-second timer. Whichever
 * happens first normally decides the outcome: an SDK result marks the bridge finished and cancels
 * the timer, while the timer reports failure and destroys the bridge if nothing has finished yet.
 */
package cn.brirovia.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.brirovia.ad.content.SDKBean;
import cn.brirovia.ad.util.MenueLog;

import com.millennialmedia.android.MMAdView;

import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MillennialBridge extends MenueAdBridge {
	private MMAdView mmAdview=null;
	public MillennialBridge(SDKBean sdkBean) {
        super(sdkBean);
    }

	//get Ad view
	@Override
	public View getAdView(Context context, Map<String, String> targetParams) {
		String apId=targetParams.get("apId");
		Hashtable<String, String> metaValues=new Hashtable<String, String>();
		// The context must be an Activity, or the cast throws ClassCastException; apId comes from
		// targetParams and is null when that key is absent.
		mmAdview = new MMAdView((Activity) context, apId, "MMBannerAdBottom", 0, metaValues);
		mmAdview.setId(1897808289);
		mmAdview.setListener(new MMAdView.MMAdListener(){

			@Override
			public void MMAdRequestIsCaching(MMAdView adView) {
			}

			@Override
			public void MMAdReturned(MMAdView adView) {
				// A result that arrives after the inherited timeOut flag is set, or when there is
				// no listener, is only logged.
				if(timeOut==true || adListener ==null){
					MenueLog.i(MillennialBridge.this.toString()+"onReceiveAd and timeOut");
				}else{
					adListener.onReceiveAd(7);
				}
				// finished, so the pending timeout is cancelled
				isDied =true;
				timer.cancel();
			}

			@Override
			public void MMAdOverlayLaunched(MMAdView adView) {
			}

			@Override
			public void MMAdFailed(MMAdView adView) {
				if(timeOut==true || adListener ==null){
					MenueLog.i(MillennialBridge.this.toString()+"onFailedToReceiveAd and timeOut");
				}else{
					adListener.onFailedToReceiveAd(7);
				}
				// finished, so the pending timeout is cancelled
				isDied =true;
				timer.cancel();
			}

			@Override
			public void MMAdClickedToOverlay(MMAdView adView) {
			}

			@Override
			public void MMAdClickedToNewBrowser(MMAdView adView) {
			}

			// Caching outcomes are reported the same way as a returned or failed ad, including
			// marking the bridge finished.
			@Override
			public void MMAdCachingCompleted(MMAdView adView, boolean success) {
				if(success){
					if(timeOut==true || adListener ==null){
						MenueLog.i(MillennialBridge.this.toString()+"onReceiveAd and timeOut");
					}else{
						adListener.onReceiveAd(7);
					}
					// finished, so the pending timeout is cancelled
					isDied =true;
					timer.cancel();
				}else{
					if(timeOut==true || adListener ==null){
						MenueLog.i(MillennialBridge.this.toString()+"onFailedToReceiveAd and timeOut");
					}else{
						adListener.onFailedToReceiveAd(7);
					}
					// finished, so the pending timeout is cancelled
					isDied =true;
					timer.cancel();
				}
			}

		});
		
		timer =new Timer();
		TimerTask task = new TimerTask(){
			public void run(){
				timeOut();
			}
			
		};
		// After 30000 ms, timeOut runs on the Timer's own thread unless a callback has already
		// cancelled the timer.
		timer.schedule(task, 30000);
		
		return mmAdview;
	}

	@Override
	public View getCurrentView() {
		return mmAdview;
	}

	@Override
	void timeOut() {
		// The isDied check stops a late timeout from reporting a failure after an SDK result has
		// already been handled.
		if(adListener!=null&&!isDied){
			adListener.onFailedToReceiveAd(7);
			destroy();
		}
	}
}
