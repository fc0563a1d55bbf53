/*
 * Self-contained house-ad banner view that fetches, decodes, renders and tracks its own ads. When
 * its window first becomes visible, it posts a JSON request on a background thread. The HTTP
 * listener decodes the reply and hands the ad to setAdData, which routes it through a Handler so
 * that the icon-text or banner layout is built and swapped in on the view's own thread. Outcomes
 * go to the MenueADListener, which is read and written under adListenerLock. Clicks open the ad's
 * link, queue a conversion record with AdManager and post a click record, all using the appID and
 * language read once in initView.
 */
package cn.brirovia.ad;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brirovia.ad.content.BannerAd;
import cn.brirovia.ad.content.CVRAction;
import cn.brirovia.ad.content.IconTextAd;
import cn.brirovia.ad.content.MenueAd;
import cn.brirovia.ad.decode.HouseAdDecode;
import cn.brirovia.ad.http.HttpHandler;
import cn.brirovia.ad.http.HttpListener;
import cn.brirovia.ad.manager.AdManager;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class MenueAdView extends RelativeLayout implements View.OnClickListener{
	private final String TAG = "MenueAd";
	
	/**
	 * Value of Message.what for handler messages whose obj is a decoded MenueAd.
	 */
	private final static byte UPDATE_AD = 1;
	/**
	 * Last ad that reached the Handler without an exception; onClick reads its link, id and
	 * package from it, and it stays null until then.
	 */
	private MenueAd currentAd;
	private MenueADListener adListener;
	/**
	 * Guards adListener, which callers set and which is read from the Handler and from HTTP
	 * callbacks started on their own threads.
	 */
	private Object adListenerLock = new Object();
	private String language;
	/**
	 * Stays 0 unless initView parses a value for HOUSE_AD_APP_ID; every request sends it as a
	 * string.
	 */
	private int appID;
	
	/**
	 * Screen density, used to turn dp sizes into pixels and to rescale decoded bitmaps; it is 1
	 * until initView reads it.
	 */
	private float scale = 1f;
	
	public MenueAdView(Context context){	
		super(context);
		initView();
	}
	
	MenueAdView(Context context, AttributeSet attrs){
		super(context, attrs);
		initView();
	}
	
    private void initView(){   	
    	scale = this.getContext().getResources().getDisplayMetrics().density;
    	
    	setBackgroundColor(Color.argb(191, 34, 32, 47));
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(layoutParams);
		// An empty language code falls back to en, so every request carries one.
		language = this.getContext().getResources().getConfiguration().locale.getLanguage();
		if(language==null||language.length()==0){
			language = "en";
		}
		
		String appIDStr=AdManager.getpublisherId(SDKNetwork.HOUSE_AD_APP_ID, this.getContext());
		// A null or empty value leaves appID at 0; a non-numeric value makes parseInt throw
		// NumberFormatException out of the constructor.
		if(appIDStr!=null&&!appIDStr.equals("")){
			appID = Integer.parseInt(appIDStr);
		}
		
		// A non-positive id is only logged; the view still requests ads and sends this id.
		if(appID<=0){
			Log.e(TAG, "Get MENUE_APPID failed");
			return;
		}
    }
    
    /* generate icon text ad for UI */
    private View createIconTextAd(IconTextAd iconTextAd){
    	// Fixed ids that let the RelativeLayout rules below refer to siblings; of the three, only
    	// downloadID is used in a rule (LEFT_OF).
    	final int iconID = 17;
    	final int downloadID = 18;
    	final int adTextID = 19;

    	// 50 dp in pixels, rounded: at density 1.5 this is 50 × 1.5 + 0.5 = 75.5, which truncates
    	// to 75.
    	int heightPx = (int) (50f * scale + 0.5f);

		//relative layout to keep both image view and word text view
    	RelativeLayout adView = new RelativeLayout(this.getContext());
    	RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, heightPx); 
    	adView.setLayoutParams(adViewLayoutParams);
    	
    	//linear layout to keep image view and text view
    	LinearLayout iconAndTextLayout = new LinearLayout(this.getContext());
    	RelativeLayout.LayoutParams iconAndTextLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
    	iconAndTextLayout.setLayoutParams(iconAndTextLayoutParams);
    	
        //icon image view
        RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
        ImageView icon = new ImageView(this.getContext());
        icon.setId(iconID);
        // setPadding takes raw pixels, so these insets do not scale with density.
        icon.setPadding(8, 2, 3, 2);
        icon.setLayoutParams(iconLayoutParams);
        // A byte array that does not decode yields a null bitmap, so the getDensity call then
        // throws; the Handler catches that and reports a failure to the listener.
        Bitmap iconBitmap = BitmapFactory.decodeByteArray(
        		iconTextAd.getIconData(), 0, iconTextAd.getIconData().length);
        // Dividing the bitmap density by the scale makes Android draw the bitmap larger by that
        // factor: a 240-density bitmap at scale 1.5 becomes 160 and is drawn 240/160 = 1.5 times
        // its pixel size.
        int iconDensity = (int)(iconBitmap.getDensity() / scale);
        iconBitmap.setDensity(iconDensity);
        icon.setImageBitmap(iconBitmap);
        iconAndTextLayout.addView(icon);
        
        //word text view
        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        TextView textView = new TextView(this.getContext());
        textView.setId(adTextID);
        textView.setTextColor(ColorStateList.valueOf(Color.WHITE));
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // Long ad text is cut to three lines, with an ellipsis at the end.
        textView.setMaxLines(3);
        textView.setTextSize(14);
        textView.setPadding(3, 2, 3, 2);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(textLayoutParams);
        textView.setText(iconTextAd.getText());
        iconAndTextLayout.addView(textView);
          	
    	//add download button
	    ImageView downloadIcon = new ImageView(this.getContext());
	    downloadIcon.setId(downloadID);
	    // Loaded from the class's package resources; a null result also throws on the next line
	    // and becomes a reported failure.
	    Bitmap downloadBitmap = getImageFromResource("menue_ad_download.png");
	    int downloadDensity = (int)(downloadBitmap.getDensity() / scale);
	    downloadBitmap.setDensity(downloadDensity);
	    downloadIcon.setImageBitmap(downloadBitmap);
	    RelativeLayout.LayoutParams lpDownloadIcon = new RelativeLayout.LayoutParams(
	                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    // Pinned to the right and centred vertically, so the icon-and-text block can be laid out
	    // up to its left edge.
	    lpDownloadIcon.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    lpDownloadIcon.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
    	downloadIcon.setPadding(8, 2, 5, 0);  
        
        //for relative layout
        RelativeLayout.LayoutParams lpIconAndTextLayout = new RelativeLayout.LayoutParams(
	                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpIconAndTextLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // RelativeLayout resolves LEFT_OF by sibling id at layout time, so the download icon can
        // be added after this block.
        lpIconAndTextLayout.addRule(RelativeLayout.LEFT_OF, downloadID);
        lpIconAndTextLayout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
    	adView.addView(iconAndTextLayout, lpIconAndTextLayout);
    	adView.addView(downloadIcon, lpDownloadIcon); 
		
		return adView;
    }
    
    /* generate Banner ad for UI */
    private View createBannerAd(BannerAd bannerAd){
		//billboard layout
    	RelativeLayout adView = new RelativeLayout(this.getContext());
    	RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	adView.setLayoutParams(adViewLayoutParams);
              
        //banner image view
        ImageView banner = new ImageView(this.getContext());
        Bitmap bannerBitmap = BitmapFactory.decodeByteArray(
        		bannerAd.getBannerData(), 0, bannerAd.getBannerData().length);
        int bannerDensity = (int)(bannerBitmap.getDensity() / scale);
        bannerBitmap.setDensity(bannerDensity);
        banner.setImageBitmap(bannerBitmap);
        adView.addView(banner);
         
    	return adView;
    }
    
    //decode image resources
    private Bitmap getImageFromResource(String fileName)
    {
        Bitmap image = null;
        try
        {
            // Any failure, including a missing resource, is printed and leaves the result null, so
            // callers must expect null.
            InputStream is =   getClass().getResourceAsStream(fileName);   
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;

    }
    
    /* update ad and UI */
	private boolean initAd = false;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the view, so
	 * setAdData may be called from the HTTP worker thread while the view changes run here.
	 */
	private Handler handler = new Handler() 
	{ 
	    @Override
	    public void handleMessage(Message msg) 
	    { 
	    	if(msg.what==UPDATE_AD){
	    		MenueAd ad = (MenueAd) msg.obj;
	    		// A type-1 ad must be an IconTextAd and a type-2 ad a BannerAd, or the cast throws
	    		// and is reported as a failure; any other type is dropped without notifying the
	    		// listener.
	    		int adType = ad.getAdType();
	    		// 1: icon text ad, 2: banner ad
	    		if(adType==1){
	        		try{
	        			View adView = createIconTextAd((IconTextAd) ad);
	        			if(adView!=null){
	        				displayView(adView);
	        				initAd=true;
	        			}
	        			// Stored even if no view was produced, so clicks use the latest delivered
	        			// ad.
	        			currentAd = ad;
	        			synchronized (adListenerLock) {
							if(adListener!=null){	
								adListener.onReceiveAd();
							}
						}
	        		}catch(Exception e){
	        			Log.e(TAG, e.toString());      			
	        			if(adListener!=null){
	        				adListener.onFailedToReceiveAd(e);
	        			}
	        		}
	       		}else if(adType==2){
	        		try{
	        			View adView = createBannerAd((BannerAd) ad);
	        			if(adView!=null){
	        				displayView(adView);
	        				initAd=true;
	        			}
	        			currentAd = ad;
	        			synchronized (adListenerLock) {
							if(adListener!=null){	
								adListener.onReceiveAd();
							}
						}
	        		}catch(Exception e){
	        			Log.e(TAG, e.toString());           			
	        			if(adListener!=null){
	        				adListener.onFailedToReceiveAd(e);
	        			}
	        		}
	    		}
	    	}
	    }
	};
		
	/**
	 * Clears the previous ad first, so at most one ad view is a child of this layout.
	 */
	private void displayView(View view){
		removeAllViews();
		addView(view);		
	}
	
	/**
	 * Can be called off the UI thread; the ad is rendered when the Handler processes the message.
	 */
	public void setAdData(MenueAd ad){
		Message msg = new Message();
		msg.what = UPDATE_AD;
		msg.obj = ad;
		handler.sendMessage(msg);
	}
	
	/* Http Listeners */
	private HttpListener httpListener = new HttpListener(){

		public void errorHttpConnection(Exception e) {
			synchronized (adListenerLock) {
				if(adListener!=null){
					adListener.onFailedToReceiveAd(e);
				}
			}
		}

		public void finishHttpConnection(byte[] bytes) {
			// A missing or empty body goes through the same error path as a connection failure.
			if(bytes==null||bytes.length==0){
				errorHttpConnection(new Exception("Get Ad data is Failed"));
			}else{
		        HouseAdDecode adDecode = new HouseAdDecode();
		        boolean success=false;
		        // An exception from the decoder counts as a decode failure, so it reaches the
		        // listener as one generic error.
		        try{
		        	success = adDecode.decodeData(bytes);
		        }catch(Exception e){
		        	success=false; 
		        	Log.e(TAG, e.toString());
		        }        
		        if(!success){			       
		        	synchronized (adListenerLock) {
						if(adListener!=null){					
							adListener.onFailedToReceiveAd(new Exception("Decode ad data failed"));
						}
					}
		        	
		        }else{
		        	// Only a non-null decoded ad is passed on; rendering then happens on the
		        	// Handler's thread.
		        	MenueAd menueAd = adDecode.getMenueAd();
		        	if(menueAd!=null){
		        		setAdData(menueAd);        	
		        	}else{
		        		synchronized (adListenerLock) {
		        			if(adListener!=null){
		        				adListener.onFailedToReceiveAd(new Exception("MenueAd is null."));
		        			}
		        		}
		        	}	        	
		        }
			}			        	     			
		}

		public void startHttpConnection() {
			// The request body carries the language, version "2" and the app id as a string.
			JSONObject jsonParam = new JSONObject();
			try{
    			jsonParam.put("language", language);
    			jsonParam.put("version","2");
    			jsonParam.put("appId",String.valueOf(appID));
    		}catch(JSONException e){
    			e.printStackTrace();
    		} 
							
			String url = "http://ads.houseads.example/bbmf/application_testHouseAd.action";
			// This listener receives the result, and the request runs on its own thread so the
			// caller's thread is not blocked.
			HttpHandler httpHandler = new HttpHandler(url, jsonParam.toString(), this);   
			Thread thread = new Thread(httpHandler);
			thread.start();		
		}
	
	};
	
	public static final int CLICK_ACTION_TYPE = 2;
	
	/**
	 * 
	 * Set ad listener to get onAdReceived and onAdFailed event.
	 * 
	 * @param adListener use MenueADListener to get event
	 */
	public void setAdListener(MenueADListener adListener){
		// Taking the lock here pairs with the reads in the Handler and the HTTP callbacks, which
		// use the same lock.
		synchronized (adListenerLock) {
			this.adListener=adListener;
		}
	}
	
	/* Click Listener */
	public void onClick(View view) {
		// Only clicks on this view count, and only once an ad with a link has been stored;
		// otherwise nothing happens, not even tracking.
		if(view==this){
			if(currentAd!=null){
				if(currentAd.getHref()!=null){
		    		try{
		    			Uri uri = Uri.parse(currentAd.getHref());
		    			Intent intent = new Intent(Intent.ACTION_VIEW, 
		    					uri);
		    			this.getContext().startActivity(intent);
		    		}catch(ActivityNotFoundException e){
		    			Log.e(TAG, e.toString());
		    		}
		    		
		    		//uploading CVR Action
					CVRAction cvrAction = new CVRAction(appID, currentAd.getAdId(), 
			    			currentAd.getPackageName(), System.currentTimeMillis());
					// AdManager receives a conversion record holding the app id, ad id, package
					// name and click time.
					AdManager.addCVR(cvrAction);
					
					//uploading ad clicking
					JSONObject jsonParam = new JSONObject();
					try{
						jsonParam.put("appId", String.valueOf(appID));
						jsonParam.put("language", language);
						jsonParam.put("adId", currentAd.getAdId());  		
					}catch(JSONException e){
						e.printStackTrace();
					} 
									
					String url = "http://ads.houseads.example/bbmf/application_clickRecord.action";
					// With no listener, the response to the click record is ignored.
					HttpHandler httpHandler = new HttpHandler(url, jsonParam.toString(), null);   
					Thread thread = new Thread(httpHandler);
					thread.start();
				}							
			}			
		}
	}
	
	protected void onWindowVisibilityChanged (int visibility){
		// Every time the window becomes visible while no ad has been displayed, another request
		// starts and this view registers itself again as its own click listener.
		if(visibility==View.VISIBLE){		
			if(!initAd){
				httpListener.startHttpConnection();
	    		this.setOnClickListener(this);
			}
		}
	}
}
