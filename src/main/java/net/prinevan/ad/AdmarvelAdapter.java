/*
 * Wraps an AdMarvel banner. getAdView configures the view, registers the publisher ids of the
 * mediated networks found through AdManager, requests an ad and starts a 30-second timer. The
 * first of an SDK callback or the timer reports success or failure to the BaseAdapterListener, and
 * isDied and the timeOut flag keep the other from reporting as well. destroy rebuilds the same id
 * map to uninitialize those networks, so it relies on the context saved in getAdView.
 */
package net.prinevan.ad;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.admarvel.android.ads.AdMarvelInitializeListener;
import com.admarvel.android.ads.AdMarvelView;
import com.admarvel.android.ads.SDKAdNetwork;
import com.admarvel.android.ads.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.prinevan.ad.content.SDKBean;
import net.prinevan.ad.manager.AdManager;

class AdmarvelAdapter extends BaseAdapter implements AdMarvelView.AdMarvelViewListener{
	private AdMarvelView adMarvelView;
	/**
	 * Saved by getAdView for use in destroy; it stays null until getAdView has run.
	 */
	private Context context;

	AdmarvelAdapter(SDKBean sdkBean){
		super(sdkBean);
	}
	
	@Override
	public View getAdView(Context context, Map<String, String> targetParams) {
		this.context = context;
	       try {
	    	    adMarvelView = new AdMarvelView(context);
				adMarvelView.setEnableClickRedirect(true);
				adMarvelView.setDisableAnimation(false);
				adMarvelView.setListener(this);
				
				adMarvelView.setEnableInAppBrowser(true);
				
				Map<SDKAdNetwork, String> publisherIds = new HashMap<SDKAdNetwork, String>();
				// A network is added only when its id lookup is non-null; with only
				// ADMOB_PUBLISHER_ID set, for example, the map holds one entry.
				if(AdManager.getpublisherId("ADMOB_PUBLISHER_ID", context)!=null) {
					publisherIds.put(SDKAdNetwork.ADMOB, AdManager.getpublisherId("ADMOB_PUBLISHER_ID", context));
				}
				if(AdManager.getpublisherId("GREYSTRIPE_ID", context)!=null) {
					publisherIds.put(SDKAdNetwork.GREYSTRIPE, AdManager.getpublisherId("GREYSTRIPE_ID", context));
				}
				if(AdManager.getpublisherId("MEDIALETS_ID", context)!=null) {
					publisherIds.put(SDKAdNetwork.MEDIALETS, AdManager.getpublisherId("MEDIALETS_ID", context));
				}
				if(AdManager.getpublisherId("MILLENNIAL_APP_ID", context)!=null) {
					publisherIds.put(SDKAdNetwork.MILLENNIAL, AdManager.getpublisherId("MILLENNIAL_APP_ID", context));
				}
				if(AdManager.getpublisherId("RHYTHM_ID", context)!=null) {
					publisherIds.put(SDKAdNetwork.RHYTHM, AdManager.getpublisherId("RHYTHM_ID", context));
				}
				
				// initialize is static and takes the whole id map; the listener only logs each
				// network as it finishes.
				AdMarvelView.initialize(context, publisherIds, new AdMarvelInitializeListener()
				{
					public void onInitialized(SDKAdNetwork network) {
						Log.i("AdLayout", "AdMarvel onInitialized");
					}
				});
				
				String partnerId = AdManager.getpublisherId("ADMARVEL_PARTNER_ID", context);
				String siteId = AdManager.getpublisherId("ADMARVEL_BANNER_SITE_ID", context);
				// The request carries an empty parameter map, and the partner and site ids come
				// from the same AdManager lookup.
				Map<String,String> requestParams = new HashMap<String, String>();
				adMarvelView.requestNewAd(requestParams, partnerId, siteId);
				
			} catch (Exception e) {
				// When setup throws, the view is dropped and a failure is reported at once. The
				// method then returns a null view, with no timeout left to run.
				e.printStackTrace();
				adMarvelView = null;
				if(adListener != null){
					adListener.onFailedToReceiveAd(sdkBean);
				}
				destroy();
				return null;
			}
	       // The timer is started only after a request was made, because the catch path returns
	       // before this point.
	       timer = new Timer();   
	        final TimerTask task = new TimerTask() {   
	            @Override  
	            public void run() {   
	            	AdmarvelAdapter.this.timeOut();
	            }   
	        };
	        timer.schedule(task, 30*1000);
			return adMarvelView;
	}
	
	@Override
	public View getCurrentView() {
		return adMarvelView;
	}
	
	@Override
	void timeOut() {
		// The listener is detached before the isDied check, so it is cleared whether or not a
		// failure is reported.
		adMarvelView.setListener(null);
		if(adListener != null && !isDied){
			adListener.onFailedToReceiveAd(sdkBean);
			destroy();
		}	
	}
	
	@Override
	public void destroy() {
		super.destroy();
		// The lookups repeat those in getAdView, so uninitialize receives the same networks as
		// long as the looked-up ids have not changed.
		Map<SDKAdNetwork, String> publisherIds = new HashMap<SDKAdNetwork, String>();
        if(AdManager.getpublisherId("ADMOB_PUBLISHER_ID", context)!=null) {
        	publisherIds.put(SDKAdNetwork.ADMOB, AdManager.getpublisherId("ADMOB_PUBLISHER_ID", context));
        }
        if(AdManager.getpublisherId("GREYSTRIPE_ID", context)!=null) {
        	publisherIds.put(SDKAdNetwork.GREYSTRIPE, AdManager.getpublisherId("GREYSTRIPE_ID", context));
        }
        if(AdManager.getpublisherId("MEDIALETS_ID", context)!=null) {
        	publisherIds.put(SDKAdNetwork.MEDIALETS, AdManager.getpublisherId("MEDIALETS_ID", context));
        }
        if(AdManager.getpublisherId("MILLENNIAL_APP_ID", context)!=null) {
        	publisherIds.put(SDKAdNetwork.MILLENNIAL, AdManager.getpublisherId("MILLENNIAL_APP_ID", context));
        }
        if(AdManager.getpublisherId("RHYTHM_ID", context)!=null) {
        	publisherIds.put(SDKAdNetwork.RHYTHM, AdManager.getpublisherId("RHYTHM_ID", context));
        }
		AdMarvelView.uninitialize(context, publisherIds);
	}
	
	public void onClickAd(AdMarvelView view, String url) {

	}

	public void onClose() {
		
	}

	public void onExpand() {
		
	}

	public void onFailedToReceiveAd(AdMarvelView view, int requestCode, Utils.ErrorReason reason) {
		// Exceptions are swallowed. Unlike onReceiveAd, this path also calls destroy and so
		// uninitializes the networks.
		try {
			adMarvelView.setListener(null);
			if(!timeOut && adListener != null){
				adListener.onFailedToReceiveAd(sdkBean);
			}
			isDied = true;
			timer.cancel();
			destroy();
		} catch (Exception e) {}	
	}

	public void onReceiveAd(AdMarvelView view) {
		// destroy is not called here, so the networks stay initialized while the ad is shown; any
		// exception is swallowed.
		try {
			adMarvelView.setListener(null);
			if(!timeOut && adListener != null){
				adListener.onReceiveAd(sdkBean);
			}
			isDied = true;
			timer.cancel();
		} catch (Exception e) {}		
	}
	
	public void onRequestAd(AdMarvelView view) {
		
	}
	
}
