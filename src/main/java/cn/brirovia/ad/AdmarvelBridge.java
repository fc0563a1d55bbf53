/*
 * Wraps the AdMarvel banner SDK as a MenueAdBridge. getAdView builds and configures an
 * AdMarvelView, registers each configured partner network ID with the SDK, requests an ad and arms
 * a 30-second timer. The SDK listener and the timer race to report to adListener with code 6, and
 * whichever comes first sets isDied or timeOut so the other stays silent. destroy clears the base
 * state and unregisters the same network IDs, which it rebuilds from the stored context.
 */
package cn.brirovia.ad;

import android.content.Context;
import android.util.Log;
import android.view.View;

import cn.brirovia.ad.content.SDKBean;
import cn.brirovia.ad.manager.AdManager;
import cn.brirovia.ad.util.MenueLog;

import com.admarvel.android.ads.AdMarvelInitializeListener;
import com.admarvel.android.ads.AdMarvelView;
import com.admarvel.android.ads.SDKAdNetwork;
import com.admarvel.android.ads.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AdmarvelBridge extends MenueAdBridge{

	private final String TAG = "MenueAd";

	private Context context;
	
	public AdmarvelBridge(SDKBean sdkBean) {
		super(sdkBean);
	}
	
	@Override
	public View getAdView(Context context, Map<String, String> targetParams) {
		// Kept for destroy, which looks up the same publisher IDs again in order to unregister
		// them.
		this.context = context;
		try{
			adMarvelView = new AdMarvelView(context);  
			adMarvelView.setEnableClickRedirect(true);
			adMarvelView.setDisableAnimation(false);
			adMarvelView.setListener(new AdMarvelView.AdMarvelViewListener() {

				@Override
				public void onClickAd(AdMarvelView adMarvelView, String clickUrl) {
					// Clicks are reported only while the bridge is live; after a timeout or
					// destroy, timeOut is true and they are dropped.
					if(!timeOut && adListener != null)
						adListener.onClickAd(6);
				}

				@Override
				public void onClose() {
					
				}

				@Override
				public void onExpand() {
					
				}

				@Override
				public void onFailedToReceiveAd(AdMarvelView adMarvelView, int errorCode, Utils.ErrorReason errorReason) {
					if(!timeOut && adListener != null) {
						adListener.onFailedToReceiveAd(6);
						MenueLog.i(AdmarvelBridge.this.toString() + "onFailedToReceiveAd");
					} else {
						MenueLog.i(AdmarvelBridge.this.toString() + "onFailedToReceiveAd and timeOut");
					}
					// Marks the request answered so a later timer tick reports nothing, then stops
					// the timer and releases the view and the SDK registrations.
					isDied = true;
					timer.cancel();
					destroy();
				}

				@Override
				public void onReceiveAd(AdMarvelView adMarvelView) {
					if(!timeOut && adListener != null) {
						adListener.onReceiveAd(6);
						MenueLog.i(AdmarvelBridge.this.toString() + "onReceiveAd");
					} else {
						MenueLog.i(AdmarvelBridge.this.toString() + "onReceiveAd and timeOut");
					}
					// On success the view is kept and only the timer is stopped; isDied keeps
					// timeOut from reporting a failure for an ad that was already received.
					isDied = true;
					timer.cancel();
				}

				@Override
				public void onRequestAd(AdMarvelView view) {
					
				} });  
			adMarvelView.setEnableInAppBrowser(true);
			
			// A network is included only when AdManager returns a non-null ID for it; with none
			// configured the map stays empty.
			Map<SDKAdNetwork, String> publisherIDs = new HashMap<SDKAdNetwork, String>();  
			if (AdManager.getpublisherId("ADMOB_PUBLISHER_ID", context) != null) {
				publisherIDs.put(SDKAdNetwork.ADMOB, AdManager.getpublisherId("ADMOB_PUBLISHER_ID", context));
			}
			
			if (AdManager.getpublisherId("GREYSTRIPE_ID", context) != null) {
				publisherIDs.put(SDKAdNetwork.GREYSTRIPE, AdManager.getpublisherId("GREYSTRIPE_ID", context));
			}
			
			if (AdManager.getpublisherId("MEDIALETS_ID", context) != null) {
				publisherIDs.put(SDKAdNetwork.MEDIALETS, AdManager.getpublisherId("MEDIALETS_ID", context));
			}
			if (AdManager.getpublisherId("MILLENNIAL_APP_ID", context) != null) {
				publisherIDs.put(SDKAdNetwork.MILLENNIAL, AdManager.getpublisherId("MILLENNIAL_APP_ID", context));
			}
			if (AdManager.getpublisherId("RHYTHM_ID", context) != null) {
				publisherIDs.put(SDKAdNetwork.RHYTHM, AdManager.getpublisherId("RHYTHM_ID", context));
			}
			// The initialization callback only logs, so nothing here depends on its result.
			AdMarvelView.initialize(context, publisherIDs, new AdMarvelInitializeListener() {
				@Override
				public void onInitialized(SDKAdNetwork network) {
					Log.i(TAG, "AdMarvel onInitialized");
				}
			});  
			
			String partnerId = AdManager.getpublisherId("ADMARVEL_PARTNER_ID", context);
			String bannerSiteId = AdManager.getpublisherId("ADMARVEL_BANNER_SITE_ID", context);
			
			// The targeting map is empty: the targetParams argument is not passed to the SDK.
			Map<String, String> targetingParams = new HashMap<String, String>();
			adMarvelView.requestNewAd(targetingParams, partnerId, bannerSiteId); 
			
		}catch(Exception e){
			e.printStackTrace();
			// After any setup failure, getAdView and getCurrentView return null, and failure is
			// reported at once instead of waiting for the timer.
			adMarvelView = null;
			if(adListener != null) {
				adListener.onFailedToReceiveAd(6);
			}
			
			destroy();
		}
		// The timer is armed on both paths; after the catch branch's destroy the listener is null,
		// so its tick reports nothing.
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
			 
		return adMarvelView;
	}

	private AdMarvelView adMarvelView;
	
	@Override
	public View getCurrentView() {
		return adMarvelView;
	}

	@Override
	void timeOut() {
		// Failure is reported only if the listener is still set and no SDK callback has answered;
		// destroy then blocks any late callback.
		if(adListener != null && !isDied) {
			adListener.onFailedToReceiveAd(6);
			destroy();
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		// The map is rebuilt the same way as in getAdView, so the same set of networks is passed
		// to uninitialize.
		Map<SDKAdNetwork, String> publisherIDs = new HashMap<SDKAdNetwork, String>();  
		if (AdManager.getpublisherId("ADMOB_PUBLISHER_ID", context) != null) {
			publisherIDs.put(SDKAdNetwork.ADMOB, AdManager.getpublisherId("ADMOB_PUBLISHER_ID", context));
		}
		
		if (AdManager.getpublisherId("GREYSTRIPE_ID", context) != null) {
			publisherIDs.put(SDKAdNetwork.GREYSTRIPE, AdManager.getpublisherId("GREYSTRIPE_ID", context));
		}
		
		if (AdManager.getpublisherId("MEDIALETS_ID", context) != null) {
			publisherIDs.put(SDKAdNetwork.MEDIALETS, AdManager.getpublisherId("MEDIALETS_ID", context));
		}
		if (AdManager.getpublisherId("MILLENNIAL_APP_ID", context) != null) {
			publisherIDs.put(SDKAdNetwork.MILLENNIAL, AdManager.getpublisherId("MILLENNIAL_APP_ID", context));
		}
		if (AdManager.getpublisherId("RHYTHM_ID", context) != null) {
			publisherIDs.put(SDKAdNetwork.RHYTHM, AdManager.getpublisherId("RHYTHM_ID", context));
		}
		AdMarvelView.uninitialize(context, publisherIDs);
	}
}
