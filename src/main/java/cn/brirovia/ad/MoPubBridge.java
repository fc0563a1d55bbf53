/*
 * Adapts a MoPub banner to the bridge contract, reporting load success or failure to the inherited
 * adListener with code 4. A 30-second timer reports failure and destroys the bridge if neither
 * callback has marked it finished; each callback cancels that timer.
 */
package cn.brirovia.ad;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import cn.brirovia.ad.content.SDKBean;
import cn.brirovia.ad.util.MenueLog;

import com.mopub.mobileads.MoPubView;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MoPubBridge extends MenueAdBridge{
	private MoPubView mopubView=null;
	

	public MoPubBridge(SDKBean sdkBean){
		super(sdkBean);

	}

	@Override
	public View getAdView(Context context, Map<String, String> targetParams) {
		// The ad unit id is read from the mopubID key of targetParams and is null when that key is
		// absent.
		String mopubID=targetParams.get("mopubID");
		mopubView = new MoPubView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mopubView.setLayoutParams(layoutParams);
		mopubView.setAdUnitId(mopubID);
        mopubView.loadAd();
        mopubView.setReFlush(false);
		mopubView.setOnAdFailedListener(new MoPubView.OnAdFailedListener(){

			@Override
			public void OnAdFailed(MoPubView view) {
				// As in the loaded callback, a result after the timeout or with no listener is
				// only logged, but it still marks the bridge finished.
				if(timeOut==true || adListener ==null){
					MenueLog.i(MoPubBridge.this.toString()+"OnAdFailed and timeOut");
				}else{
					adListener.onFailedToReceiveAd(4);
				}
				// finished, so the pending timeout is cancelled
				isDied =true;
				timer.cancel();
			}
			
		});

		mopubView.setOnAdLoadedListener(new MoPubView.OnAdLoadedListener(){

			@Override
			public void OnAdLoaded(MoPubView view) {
				if(timeOut==true || adListener ==null){
					MenueLog.i(MoPubBridge.this.toString()+"OnAdLoaded and timeOut");
				}else{
					adListener.onReceiveAd(4);
				}
				// finished, so the pending timeout is cancelled
				isDied =true;
				timer.cancel();
			}
			
		});
		mopubView.setOnAdClosedListener(new MoPubView.OnAdClosedListener(){

			@Override
			public void OnAdClosed(MoPubView view) {
			}
			
		});
		timer =new Timer();
		TimerTask task = new TimerTask(){
			public void run(){
				timeOut();
			}
			
		};
		// Fires timeOut after 30000 ms on the Timer's own thread, unless a callback cancelled the
		// timer first.
		timer.schedule(task, 30000);
		
		return mopubView;
	}

	@Override
	public View getCurrentView() {
		return mopubView;
	}

	@Override
	void timeOut() {
		// The isDied check keeps the timer from reporting a failure once a MoPub callback has
		// already fired.
		if(adListener!=null&&!isDied){
			adListener.onFailedToReceiveAd(4);
			destroy();
		}
		
	}
	@Override
	public void destroy() {
		// The base cleanup runs first, and any exception from MoPubView.destroy is swallowed so it
		// does not escape this method.
		super.destroy();
		try{
			if(mopubView!=null){
				mopubView.destroy();
			}
		}catch (Exception e) {
		}
	}
    
}
