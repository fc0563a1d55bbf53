/*
 * Adapts a Mobclix banner to the bridge contract, reporting load success or failure to the
 * inherited adListener with code 5. targetParams is not read; the view is built from the context
 * alone. A 30-second timer reports failure and destroys the bridge unless a load callback first
 * marks it finished and cancels the timer.
 */
package cn.brirovia.ad;

import android.content.Context;
import android.view.View;

import cn.brirovia.ad.content.SDKBean;
import cn.brirovia.ad.util.MenueLog;

import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MobclixBridge extends MenueAdBridge {
    private MobclixMMABannerXLAdView mobclixView;
    

    public MobclixBridge(SDKBean sdkBean) {
        super(sdkBean);
    }
    
    @Override
    public View getAdView(Context context, Map<String, String> targetParams) {
    	
    	mobclixView = new MobclixMMABannerXLAdView(context);
    	mobclixView.addMobclixAdViewListener(new MobclixAdViewListener(){

			// No keywords or query are supplied, so both callbacks return null.
			@Override
			public String keywords() {
				return null;
			}

			@Override
			public void onAdClick(MobclixAdView adView) {
			}

			@Override
			public void onCustomAdTouchThrough(MobclixAdView adView, String eventName) {
			}

			@Override
			public void onFailedLoad(MobclixAdView adView, int errorCode) {
				// A result after the timeout or with no listener is only logged; the bridge is
				// still marked finished and the timer cancelled.
				if(timeOut==true || adListener ==null){
					MenueLog.i(MobclixBridge.this.toString()+"OnAdFailed and timeOut");
				}else{
					adListener.onFailedToReceiveAd(5);
				}
				// finished, so the pending timeout is cancelled
				isDied =true;
				timer.cancel();
				
			}

			@Override
			public boolean onOpenAllocationLoad(MobclixAdView adView, int code) {
				return false;
			}

			@Override
			public void onSuccessfulLoad(MobclixAdView adView) {
				if(timeOut==true || adListener ==null){
					MenueLog.i(MobclixBridge.this.toString()+"onReceiveAd and timeOut");
				}else{
					adListener.onReceiveAd(5);
				}
				// finished, so the pending timeout is cancelled
				isDied =true;
				timer.cancel();
				
			}

			@Override
			public String query() {
				return null;
			}
    		
    	});
        timer =new Timer();
		TimerTask task = new TimerTask(){
			public void run(){
				timeOut();
			}
			
		};
		// After 30000 ms, timeOut runs on the Timer's own thread unless a load callback has
		// cancelled it.
		timer.schedule(task, 30000);
        
		
        return mobclixView;
    }
    
	@Override
	public View getCurrentView() {
		return mobclixView;
	}
	@Override
	void timeOut() {
		// The isDied check suppresses the failure once a load callback has already fired.
		if(adListener!=null&&!isDied){
			adListener.onFailedToReceiveAd(5);
			destroy();
		}
	}
	
	@Override
	public void destroy() {
		// After the base cleanup, the Mobclix view is only paused; the reference is kept, so
		// getCurrentView still returns it.
		super.destroy();
		if(mobclixView!=null){
			mobclixView.pause();
		}
	}
	
}
