/*
 * Turns the ad view's callbacks into a single success or failure report to the
 * BaseAdapterListener. getAdView builds the view and starts a 30-second timer. Whichever comes
 * first reports, the ad callback or the timer, and the other is then muted by isDied, the timeOut
 * flag and the detached listener. The callbacks and timeOut are synchronized on the adapter, so
 * the timer thread and the view's callbacks run one at a time.
 */
package net.prinevan.ad;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import cn.brirovia.ad.MenueADListener;
import cn.brirovia.ad.MenueAdView;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.prinevan.ad.content.SDKBean;

/**
 * Adapter for the built-in MenueAdView that reports its outcome through BaseAdapterListener.
 */
class AdLayoutAdapter extends BaseAdapter implements MenueADListener{
	private  MenueAdView adView;
	
	AdLayoutAdapter(SDKBean sdkBean) {
		super(sdkBean);		
	}
	
	View getAdView(Context context, Map<String, String> targetParams){
		adView = new MenueAdView(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT ); 
		adView.setLayoutParams(layoutParams); 
		adView.setAdListener(this);
		
		timer = new Timer();   
        final TimerTask task = new TimerTask() {   
          @Override  
          public void run() {   
        	  timeOut();
          }   
        };
        // 30*1000 ms is 30 seconds; failure is reported then unless a callback has already set
        // isDied.
        timer.schedule(task, 30*1000);
        return adView; 
	}

	@Override
	synchronized void timeOut() {
		if(adListener != null && !isDied){
			// Detaching first keeps a late ad callback from reporting after the timeout.
			adView.setAdListener(null);
			adListener.onFailedToReceiveAd(sdkBean);
			destroy();
		}		
	}

	@Override
	View getCurrentView() {		
		return adView;
	}

	public void onClickAd() {
		
	}

	public synchronized void onFailedToReceiveAd(Exception exception) {
		adView.setAdListener(null);
		// The timeOut flag is true once destroy or stop has run, and then nothing is reported.
		if(!timeOut && adListener != null){
			adListener.onFailedToReceiveAd(sdkBean);
		}
		isDied = true;
		timer.cancel();
	}

	public synchronized void onReceiveAd() {
		adView.setAdListener(null);
		if(!timeOut && adListener != null){
			adListener.onReceiveAd(sdkBean);
		}
		isDied = true;
		timer.cancel();
	}

}
