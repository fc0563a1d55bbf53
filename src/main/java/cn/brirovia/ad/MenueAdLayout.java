/*
 * Shows one rotating banner ad inside a RelativeLayout, choosing among ad SDK bridges that
 * AdManager lists. Construction hands AdManager a listener and calls getHeadFile. When that
 * listener reports init finished or failed, a RANDOM_SDK message makes directSDK create a bridge
 * and its view. initFinish also starts a background thread that posts RANDOM_SDK each time the
 * flush interval passes. Bridge callbacks post RECEIVE_AD or FAILOVER_SDK to the handler, so
 * receiveAdView swaps in the new view and failover follows failover codes. The volatile flags and
 * the two timestamps are the state shared between the handler and the rotation thread, and
 * onDestroy has to be called to let that thread end.
 */
package cn.brirovia.ad;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import cn.brirovia.ad.content.SDKBean;
import cn.brirovia.ad.content.SDKList;
import cn.brirovia.ad.manager.AdManager;
import cn.brirovia.ad.util.MenueLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MenueAdLayout extends RelativeLayout {
	private final String TAG="MenueAd";
	
	/**
	 * Upper bound on consecutive failover hops. With 4, a chain that began from one random SDK
	 * loads at most four replacements before failover stops, until receiveAdView resets the count.
	 */
	public static final int MAX_FAILOVER = 4;
	
    // Shared with the rotation thread.
    private volatile boolean isLive = false;
    /**
     * True from the moment an SDK is requested until receiveAdView, failover, a failure callback
     * without a failover code, or a dropped handler message clears it. While it is true, the
     * rotation thread keeps moving intervalStartTime forward, so no rotation fires in the middle
     * of a load.
     */
    private volatile boolean adLoading = false;
    /**
     * Follows window focus. While it is true the rotation thread posts nothing, but the elapsed
     * time keeps growing. A rotation therefore fires on the first tick after focus returns if the
     * interval has already passed.
     */
    private volatile boolean isPause = false;
    /**
     * Rotation period in seconds, replaced by adManager.getFlushTime() in initFinish.
     * initChangeThread treats 0 as no rotation and raises any smaller value, negatives included,
     * to 10.
     */
    private volatile long changeInterval = 20;
    private Thread changeThread;
    private MenueAdLayoutListener menueAdLayoutListener;
    /**
     * Guards menueAdLayoutListener, which every bridge callback reads and which
     * setMenueAdLayoutListener and onDestroy write.
     */
    private Object adListenerLock = new Object();
    private AdManager adManager;
    /**
     * Filled by init with the manifest meta-data and left null when the package lookup fails.
     */
    private ApplicationInfo applicationInfo = null;
    
    /**
     * Message codes for the handler. RANDOM_SDK carries no object, while FAILOVER_SDK and
     * RECEIVE_AD carry in msg.obj the SDKBean of the bridge that reported.
     */
    private static final int RANDOM_SDK = 0;
    private static final int FAILOVER_SDK = 1;
    private static final int RECEIVE_AD = 2;
    
    
    /**
     * Both constructors run init, so AdManager work begins as soon as the view is built, whether
     * it is built in code or inflated from a layout with attributes.
     */
    public MenueAdLayout(Context context) {
		
		super(context);
		init();
		
	}
    
    public MenueAdLayout(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		init();
		
	}

	/**
	 * PackageManager.GET_META_DATA is passed so the manifest meta-data is loaded. If the lookup
	 * fails, init stops before any AdManager is created.
	 */
	private void init() {
		// Set first so the handler accepts messages. Within this class, onDestroy is the only
		// place that sets it back to false.
		isLive = true;
		PackageManager manager = getContext().getPackageManager();
		try {
			applicationInfo = manager.getApplicationInfo(getContext()
					.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "GetApplicationInfo Exception "+e.toString());
			return;
		}
		
		// FILL_PARENT width with WRAP_CONTENT height lets the container span its parent and take
		// the height of the ad view inside it.
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(layoutParams);
		// Both outcomes post RANDOM_SDK, so an ad is requested either way. Only initFinish reads
		// the flush time and starts the rotation thread, so after initFailed the first ad stays up
		// without rotation.
		AdManager.AdManagerListener adManagerListener = new AdManager.AdManagerListener() {
			
			@Override
			public void initFinish() {
				adLoading = true;
				handler.sendEmptyMessage(RANDOM_SDK);
				lastTickTime = System.currentTimeMillis();
				intervalStartTime = lastTickTime;
				// changeInterval must be assigned before initChangeThread, which reads it to
				// decide whether to start the thread and clamps it.
				changeInterval = adManager.getFlushTime();
				initChangeThread();
			}
			@Override
			public void initFailed() {
				adLoading = true;
				handler.sendEmptyMessage(RANDOM_SDK);
			}
		};
		
		// initFinish reads the adManager field, so it relies on this assignment having completed
		// before it runs.
		adManager = AdManager.getAdManager(getContext(), adManagerListener);
		adManager.getHeadFile();

	}
	
	/**
	 * SDK callbacks post here so that view changes run on the thread that created this layout.
	 * Messages are dropped after onDestroy or while the layout is not visible; the rotation timer
	 * then counts again, so a new SDK is picked once the layout is visible.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(!isLive || getVisibility() != View.VISIBLE){
				adLoading = false;
				return;
			}
			// msg.obj is the SDKBean captured by the bridge listener that posted the message.
			switch (msg.what) {
			case RANDOM_SDK:
				randomSDK();
				break;
			case FAILOVER_SDK:
				failover((SDKBean) msg.obj);
				break;
			case RECEIVE_AD:
				receiveAdView((SDKBean) msg.obj);
				break;
			default:
				break;
			}
		}
	};
	
	private void randomSDK() {
		// adManager.randomSDK() picks the bean. directSDK then decides between a single request
		// and a simultaneous round.
		directSDK(adManager.randomSDK());
	}
	
	
	/**
	 * Hops taken in the current failover chain. It is compared against MAX_FAILOVER and zeroed
	 * only by receiveAdView.
	 */
	private int failoverCount = 0;
	/**
	 * View of the most recent single request or, after a simultaneous success, the winning SDK's
	 * view. receiveAdView keeps this child and removes every other child.
	 */
	private View currentView;
	/**
	 * Handles a failed SDK by loading the SDK named in its getFailover() code. failoverCount caps
	 * the chain at MAX_FAILOVER attempts, and receiveAdView resets it on success. Whenever nothing
	 * new loads, adLoading is cleared so that the rotation timer picks again after the interval.
	 */
	private void failover(SDKBean sdkBean) {
		try {
			if(failoverCount >= MAX_FAILOVER){
				Log.e(TAG, "Failover over "+MAX_FAILOVER+".Stop failover.");
				adLoading = false;
				return;
			}
			
			// 检测网络	
		       //获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
	            ConnectivityManager connectivityManager=(ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
				 //获取网络连接管理的对象
				// getActiveNetworkInfo needs the network-state permission. Without it a
				// SecurityException is thrown, and the catch below only logs it.
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			
			// With no active or available network, no replacement is requested. Clearing adLoading
			// lets the rotation timer try again after the interval.
			if(networkInfo != null && networkInfo.isAvailable()){
			}else{
				adLoading = false;
				return;
			}
			// wait until every simultaneous request but one has failed
			if(simultaneousLoading && simultaneousFailedCount < simultaneousCodes.size()-1){
				// For example, when three codes were started, the first two failures only raise
				// the count to 1 and then 2. The third failure finds 2 not below 2 and goes on to
				// fail over.
				simultaneousFailedCount ++;
				return;
			}
			ArrayList<SDKBean> sdkBeanList = adManager.getSdkList();
			// The simultaneous state is reset before the failover loads, which may start a new
			// simultaneous request. If no listed SDK has the failover code, nothing new is loaded.
			simultaneousFailedCount = 0;
			simultaneousLoading = false;
			adLoading = false;
			// Only the first bean whose code equals the failed bean's failover code is loaded, so
			// the order of getSdkList decides which one when codes repeat.
			for (SDKBean bean : sdkBeanList) {
				if(bean.getSdkCode() == sdkBean.getFailover()){
					failoverCount ++;
					Log.e(TAG, "failover "+bean.getSdkCode());
					// The failed SDK's view is removed and its bridge destroyed.
					if(currentView != null){
						this.removeView(currentView);
					}
					if(currentAdBridge != null){
						currentAdBridge.destroy();
					}
					// directSDK sets adLoading back to true and restarts both interval timestamps.
					directSDK(bean);
					break;
				}
			}
		} catch (SecurityException e) {
			Log.i(TAG, e.toString());
		}
	}
	
	/**
	 * Runs on the handler after a bridge reports success. In simultaneous mode the winner is the
	 * code that matches sdkBean. Every other started code is stopped, and the winner's view and
	 * bridge become current. If the winner's view is null, currentView keeps the view from the
	 * last create call.
	 */
	private void receiveAdView(SDKBean sdkBean) {
		if(simultaneousLoading){
			for (Integer sdkCodeObj : simultaneousCodes) {
				int sdkCode = sdkCodeObj;
				if(sdkBean.getSdkCode()!=sdkCode){
					// stopSDK looks the bridge up in simultaneousAdBridges, so each code in
					// simultaneousCodes needs an entry there; simultaneousRequest adds both
					// together.
					stopSDK(sdkCode);
				}else{
					View sdkView = getSDKView(sdkCode);
					if(sdkView != null){
						currentView = sdkView;
						currentAdBridge = simultaneousAdBridges.get(sdkCode);
					}
				}
			}
			int childCount = this.getChildCount();
			// Iterates from the last index down so that removeViewAt does not shift children that
			// have not been visited yet. The bridge shown before is destroyed, as below.
			for (int index = childCount-1; index >= 0; index--) {
				View child = getChildAt(index);
				if(child != currentView){
					if(lastAdBridge != null){
						lastAdBridge.destroy();
					}
					this.removeViewAt(index);
				}
			}
			lastAdBridge = currentAdBridge;
			simultaneousLoading = false;
			simultaneousFailedCount = 0;
		} else {
			// Single mode: directSDK set currentView when the request started, so every other
			// child is removed, and the bridge remembered from the previous success is destroyed
			// before currentAdBridge takes its place.
			int childCount = this.getChildCount();
			for (int index = childCount-1; index >= 0; index--) {
				View child = getChildAt(index);
				if(child != currentView){
					if(lastAdBridge != null){
						lastAdBridge.destroy();
					}
					this.removeViewAt(index);
				}
			}
			lastAdBridge = currentAdBridge;
		}
		
		// Clears the loading state so the rotation timer starts counting. It also resets
		// failoverCount so the next failure chain gets the full MAX_FAILOVER attempts.
		adLoading = false;
		currentLoadingSDK = -1;
		failoverCount = 0;
	}
	
	private void stopSDK(int sdkCode) {
		simultaneousAdBridges.get(sdkCode).stop();
	}
	
	/**
	 * Returns null when the code has no bridge in simultaneousAdBridges, and otherwise whatever
	 * view that bridge currently holds.
	 */
	private View getSDKView(int sdkCode) {
		View view = null;
		MenueAdBridge adBridge = simultaneousAdBridges.get(sdkCode);
		if(adBridge != null){
			view = adBridge.getCurrentView();
		}
		return view;
	}
	
	private int currentLoadingSDK = -1;
	/**
	 * Starts one request for sdkBean and marks loading. When the manager has a simultaneous list
	 * and the bean is flagged simultaneous, the bean's own code is ignored and every eligible code
	 * in that list is requested together. Otherwise the code selects a create method, and unknown
	 * codes fall back to createHouseAd.
	 */
	private void directSDK(SDKBean sdkBean) {
		
		int sdkCode = sdkBean.getSdkCode();
		adLoading = true;
		// Both timestamps are reset so the rotation thread measures the interval from this
		// request.
		lastTickTime = System.currentTimeMillis();
		intervalStartTime = lastTickTime;
		if(adManager.isHaveSimultaneousList() && sdkBean.isSimultaneous()){
			simultaneousRequest();
		}else{
			currentLoadingSDK = sdkCode;
			switch (sdkCode) {
			case SDKList.HOUSE_AD:
				currentView = createHouseAd(sdkBean);
				break;
			case SDKList.APK_EXCHAGEN:
				currentView = createApkExchange(sdkBean);
				break;
			case SDKList.ADMOB_AD:
				currentView = createAdmob(sdkBean);
				break;
			case SDKList.MOPUB_AD:
				currentView = createMopub(sdkBean);
				break;
			case SDKList.MOBCLIX_AD:
				currentView = createMobclix(sdkBean);
				break;
			case SDKList.ADMARVEL_AD:
				currentView = createAdmarvel(sdkBean);
				break;
			case SDKList.MILLENNIAL_AD:
				currentView = createMillennial(sdkBean);
				break;
			case SDKList.AMOAD_AD:
				currentView = createJaAmoad(sdkBean);
				break;
			case SDKList.ADLANTIS_AD:
				currentView = createJaAdlantis(sdkBean);
				break;
			case SDKList.IMOBILE_AD:
				currentView = createJaIMobile(sdkBean);
				break;
			default:
				currentView = createHouseAd(sdkBean);
				break;
			}
			// Several create methods return null when a required meta-data ID is missing. In that
			// case nothing is added to the layout.
			if(currentView != null){
			
				// i-mobile and Adlantis get a fixed 320x50 dp banner
				if(sdkCode == SDKList.IMOBILE_AD || sdkCode == SDKList.ADLANTIS_AD){
					// Example: at density 2.0 the height is (int) 100.5 = 100 px and the width is
					// (int) 640.5 = 640 px. The +0.5 rounds to the nearest pixel.
					float  scale=getResources().getDisplayMetrics().density; 
					int heightPx=(int) (50.0f* scale + 0.5f);
					int widthPx=(int) (320.0f* scale + 0.5f);
					LayoutParams adLayoutParams = new LayoutParams(
							widthPx, heightPx);
					adLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
					this.addView(currentView, adLayoutParams);
					
				}else{
					LayoutParams adLayoutParams = new LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					this.addView(currentView, adLayoutParams);
				}
			}
		}
	}
	
	/**
	 * Codes started by the last simultaneousRequest, in list order. Its size sets how many
	 * failures failover absorbs before acting.
	 */
	private ArrayList<Integer> simultaneousCodes = new ArrayList<Integer>();
	/**
	 * The bridge of each code started by simultaneousRequest.
	 */
	private Map<Integer, MenueAdBridge> simultaneousAdBridges = new HashMap<Integer, MenueAdBridge>();
	/**
	 * True from simultaneousRequest until the first success, or until the last counted failure
	 * moves on to failover.
	 */
	private boolean simultaneousLoading = false;
	/**
	 * Failures absorbed so far in the current simultaneous round.
	 */
	private int simultaneousFailedCount = 0;
	/**
	 * Only codes 3 to 6 can be requested together; other codes in the list are skipped. The
	 * simultaneousCodes list records which codes were started so failures can be counted against its
	 * size.
	 */
	private void simultaneousRequest(){
		// Both collections are cleared, so bridges from an earlier round can no longer be reached
		// through them.
		simultaneousLoading = true;
		ArrayList<SDKBean> simultaneousList = adManager.getSimultaneousList();
		simultaneousCodes.clear();
		simultaneousAdBridges.clear();
		for (SDKBean bean : simultaneousList) {
			int sdkCode = bean.getSdkCode();
			switch (sdkCode) {
			case SDKList.ADMOB_AD:
				// Each create call replaces currentAdBridge, so each code's bridge is kept with it.
				View admobView = createAdmob(bean);
				// Every started view becomes a child at the same time and stays one until
				// receiveAdView removes the losers.
				this.addView(admobView);
				simultaneousCodes.add(SDKList.ADMOB_AD);
				simultaneousAdBridges.put(SDKList.ADMOB_AD, currentAdBridge);
				break;
			case SDKList.MOPUB_AD:
				View mopubView = createMopub(bean);
				this.addView(mopubView);
				simultaneousCodes.add(SDKList.MOPUB_AD);
				simultaneousAdBridges.put(SDKList.MOPUB_AD, currentAdBridge);
				break;
			case SDKList.MOBCLIX_AD:
				View mobclixView = createMobclix(bean);
				this.addView(mobclixView);
				simultaneousCodes.add(SDKList.MOBCLIX_AD);
				simultaneousAdBridges.put(SDKList.MOBCLIX_AD, currentAdBridge);
				break;
			case SDKList.ADMARVEL_AD:
				View admarvelView = createAdmarvel(bean);
				this.addView(admarvelView);
				simultaneousCodes.add(SDKList.ADMARVEL_AD);
				simultaneousAdBridges.put(SDKList.ADMARVEL_AD, currentAdBridge);
				break;
			default:
				break;
			}
			
			
		}
		
	}
	
	/**
	 * Bridge of the ad currently shown. The next receiveAdView that swaps in a new view destroys
	 * it.
	 */
	private MenueAdBridge lastAdBridge;
	/**
	 * Bridge of the most recent create call. onDestroy destroys it, and so does failover before it
	 * loads a replacement.
	 */
	private MenueAdBridge currentAdBridge;
	/**
	 * Each create method follows one pattern: build a bridge from the bean, get its view with
	 * target parameters, and attach a listener that turns bridge callbacks into handler messages
	 * so view changes run on the handler. A success posts RECEIVE_AD. A failure posts FAILOVER_SDK
	 * only when the bean has a non-zero failover code, and otherwise just clears adLoading. The
	 * outer listener then gets a fixed number for each create method, here 1.
	 */
	private View createHouseAd(final SDKBean sdkBean) {
		MenueLog.i("Loading houseAd....");
		currentAdBridge = MenueAdBridge.getMenueAdBridge(sdkBean);
		Map<String, String> targetParams = new HashMap<String, String>();
		// House ads get an empty parameter map and the plain Context rather than an Activity.
		View adView = currentAdBridge.getAdView(getContext(), targetParams);
		currentAdBridge.setMenueAdBridgeListener(new MenueAdBridgeListener() {
			
			@Override
			public void onReceiveAd(int sdkCode) {
				Log.i(TAG, "HouseAd onReceiveAd");
				// msg.obj carries this bean so receiveAdView can match its code against
				// simultaneousCodes.
				Message msg = new Message();
				msg.what = RECEIVE_AD;
				msg.obj = sdkBean;
				handler.sendMessage(msg);
				
				synchronized (adListenerLock) {
					if(menueAdLayoutListener != null){
						menueAdLayoutListener.onReceiveAd(1);
					}
				}
			}
			
			@Override
			public void onFailedToReceiveAd(int sdkCode) {
				Log.e(TAG, "HouseAd onFailedToReceive");
				// With a failover code of 0 no replacement is tried. Clearing adLoading lets the
				// rotation timer pick again after the interval.
				if(sdkBean.getFailover()!=0){
					Message msg = new Message();
					msg.what = FAILOVER_SDK;
					msg.obj = sdkBean;
					handler.sendMessage(msg);
				}else{
					adLoading = false;
				}	
				
				// The outer listener is called under adListenerLock, so onDestroy cannot clear it
				// between the null check and the call.
				synchronized (adListenerLock) {
					if(menueAdLayoutListener != null){
						menueAdLayoutListener.onFailedToReceiveAd(1);
					}
				}
			}
			
			@Override
			public void onClickAd(int sdkCode) {
				
				
			}
		});

		return adView;
	}
	
	private View createApkExchange(final SDKBean sdkBean) {
		MenueLog.i("Loading ApkExchange....");
		// Same pattern as createHouseAd, reporting 2 to the outer listener.
		currentAdBridge = MenueAdBridge.getMenueAdBridge(sdkBean);
		Map<String, String> targetParams = new HashMap<String, String>();
		View adView = currentAdBridge.getAdView(getContext(), targetParams);
		currentAdBridge.setMenueAdBridgeListener(new MenueAdBridgeListener() {
			
			@Override
			public void onReceiveAd(int sdkCode) {
				Log.i(TAG, "APKExchange onReceiveAd");
				Message msg = new Message();
				msg.what = RECEIVE_AD;
				msg.obj = sdkBean;
				handler.sendMessage(msg);
				
				synchronized (adListenerLock) {
					if(menueAdLayoutListener != null){
						menueAdLayoutListener.onReceiveAd(2);
					}
				}

			}
			
			@Override
			public void onFailedToReceiveAd(int sdkCode) {
				Log.e(TAG, "APKExchange onFailedToReceive");
				if(sdkBean.getFailover()!=0){
					Message msg = new Message();
					msg.what = FAILOVER_SDK;
					msg.obj = sdkBean;
					handler.sendMessage(msg);
				}else{
					adLoading = false;
				}	
				
				synchronized (adListenerLock) {
					if(menueAdLayoutListener != null){
						menueAdLayoutListener.onFailedToReceiveAd(2);
					}
				}
			}
			
			@Override
			public void onClickAd(int sdkCode) {
				
				
			}
		});

		return adView;
	}
	
	private View createAdmob(final SDKBean sdkBean) {
		MenueLog.i("Loading Admob....");
		// The ID is read from meta-data. A missing value is only logged, and it is still passed on
		// as the adUnitId parameter.
		String admobID = AdManager.getpublisherId(
				"ADMOB_PUBLISHER_ID", getContext());
		if (admobID == null || admobID.equals("")) {
			Log.e(TAG, "Can't found ADMOB_PUBLISHER_ID meta");
		}
		
		currentAdBridge = MenueAdBridge.getMenueAdBridge(sdkBean);
		Map<String, String> targetParams = new HashMap<String, String>();
		targetParams.put("adUnitId", admobID);
		// The context is cast to Activity, so this layout must be built with an Activity context
		// or this line throws ClassCastException. Every create method below makes the same cast.
		View adView = currentAdBridge.getAdView((Activity) getContext(), targetParams);
		currentAdBridge.setMenueAdBridgeListener(new MenueAdBridgeListener() {
			
			@Override
			public void onReceiveAd(int sdkCode) {
				Log.i(TAG, "Admob onReceiveAd");
				Message msg = new Message();
				msg.what = RECEIVE_AD;
				msg.obj = sdkBean;
				handler.sendMessage(msg);
				
				synchronized (adListenerLock) {
					if(menueAdLayoutListener != null){
						menueAdLayoutListener.onReceiveAd(3);
					}
				}
				
			}
			
			@Override
			public void onFailedToReceiveAd(int sdkCode) {
				Log.e(TAG, "Admob onFailedToReceive");
				if(sdkBean.getFailover()!=0){
					Message msg = new Message();
					msg.what = FAILOVER_SDK;
					msg.obj = sdkBean;
					handler.sendMessage(msg);
				}else{
					adLoading = false;
				}
				synchronized (adListenerLock) {
					if(menueAdLayoutListener != null){
						menueAdLayoutListener.onFailedToReceiveAd(3);
					}
				}
			}
			
			@Override
			public void onClickAd(int sdkCode) {
				
				
			}
		});

		return adView;
	}
	
	private View createMopub(final SDKBean sdkBean) {
		MenueLog.i("Loading Mopub....");
		// The ID goes into the map under the key mopubID, and this method reports 4 to the outer
		// listener.
		String mopubID = AdManager.getpublisherId("MOPUB_UNIT_ID",getContext());
		if (mopubID == null || mopubID.equals("")) {
			Log.e(TAG, "Can't found MOPUB_ADID meta");
		}
		
		
		currentAdBridge = MenueAdBridge.getMenueAdBridge(sdkBean);
		Map<String, String> targetParams = new HashMap<String, String>();
		targetParams.put("mopubID", mopubID);
		View adView = currentAdBridge.getAdView((Activity) getContext(), targetParams);
		currentAdBridge.setMenueAdBridgeListener(new MenueAdBridgeListener() {
			
			@Override
			public void onReceiveAd(int sdkCode) {
				Log.i(TAG, "Mopub onReceiveAd");
				Message msg = new Message();
				msg.what = RECEIVE_AD;
				msg.obj = sdkBean;
				handler.sendMessage(msg);
				
				synchronized (adListenerLock) {
					if(menueAdLayoutListener != null){
						menueAdLayoutListener.onReceiveAd(4);
					}
				}
				
			}
			
			@Override
			public void onFailedToReceiveAd(int sdkCode) {
				Log.e(TAG, "Mopub onFailedToReceive");
				if(sdkBean.getFailover()!=0){
					Message msg = new Message();
					msg.what = FAILOVER_SDK;
					msg.obj = sdkBean;
					handler.sendMessage(msg);
				}else{
					adLoading = false;
				}
				synchronized (adListenerLock) {
					if(menueAdLayoutListener != null){
						menueAdLayoutListener.onFailedToReceiveAd(4);
					}
				}
			}
			
			@Override
			public void onClickAd(int sdkCode) {
				
				
			}
		});

		return adView;
	}
	
	private View createMobclix(final SDKBean sdkBean) {
		MenueLog.i("Loading Mobclix....");
		// The ID goes into the map under the key mobclixID, and this method reports 5 to the outer
		// listener.
		String mobclixID = AdManager.getpublisherId("com.mobclix.APPLICATION_ID",getContext());
		if (mobclixID == null || mobclixID.equals("")) {
			Log.e(TAG, "Can't found com.mobclix.APPLICATION_ID meta");
		}
		
		currentAdBridge = MenueAdBridge.getMenueAdBridge(sdkBean);
		Map<String, String> targetParams = new HashMap<String, String>();
		targetParams.put("mobclixID", mobclixID);
		View adView = currentAdBridge.getAdView((Activity) getContext(), targetParams);
		currentAdBridge.setMenueAdBridgeListener(new MenueAdBridgeListener() {
			
			@Override
			public void onReceiveAd(int sdkCode) {
				Log.i(TAG, "Mobclix onReceiveAd");
				Message msg = new Message();
				msg.what = RECEIVE_AD;
				msg.obj = sdkBean;
				handler.sendMessage(msg);
				
				synchronized (adListenerLock) {
					if(menueAdLayoutListener != null){
						menueAdLayoutListener.onReceiveAd(5);
					}
				}

			}
			
			@Override
			public void onFailedToReceiveAd(int sdkCode) {
				Log.e(TAG, "Mobclix onFailedToReceive");
				if(sdkBean.getFailover()!=0){
					Message msg = new Message();
					msg.what = FAILOVER_SDK;
					msg.obj = sdkBean;
					handler.sendMessage(msg);
				}else{
					adLoading = false;
				}
				synchronized (adListenerLock) {
					if(menueAdLayoutListener != null){
						menueAdLayoutListener.onFailedToReceiveAd(5);
					}
				}
			}
			
			@Override
			public void onClickAd(int sdkCode) {
				
				
			}
		});

		return adView;
	}
	
	private View createAdmarvel(final SDKBean sdkBean) {
		
		MenueLog.i("Loading Admarvel....");
		
		String admarvelId = AdManager.getpublisherId("ADMARVEL_PARTNER_ID", getContext());
		String admarvelSiteId = AdManager.getpublisherId("ADMARVEL_BANNER_SITE_ID", getContext());
		
		// Both partner and site IDs are checked, but loading continues even if either is missing.
		// This method reports 6 to the outer listener.
		if(admarvelId == null ||admarvelId.equals("") || admarvelSiteId == null ||admarvelSiteId.equals("")){
			Log.e(TAG, "Can't found Admarvel publisherId");
		}
		
		currentAdBridge = MenueAdBridge.getMenueAdBridge(sdkBean);
		Map<String, String> targetParams = new HashMap<String, String>();
		targetParams.put("admarvelId", admarvelId);
		targetParams.put("admarvelSiteId", admarvelSiteId);
		View adView = currentAdBridge.getAdView((Activity) getContext(), targetParams);
		currentAdBridge.setMenueAdBridgeListener(new MenueAdBridgeListener() {
			
			@Override
			public void onReceiveAd(int sdkCode) {
				Log.i(TAG, "Admarvel onReceiveAd");
				Message msg = new Message();
				msg.what = RECEIVE_AD;
				msg.obj = sdkBean;
				handler.sendMessage(msg);
				
				synchronized (adListenerLock) {
					if(menueAdLayoutListener != null){
						menueAdLayoutListener.onReceiveAd(6);
					}
				}

			}
			
			@Override
			public void onFailedToReceiveAd(int sdkCode) {
				Log.e(TAG, "Admarvel onFailedToReceive");
				if(sdkBean.getFailover()!=0){
					Message msg = new Message();
					msg.what = FAILOVER_SDK;
					msg.obj = sdkBean;
					handler.sendMessage(msg);
				}else{
					adLoading = false;
				}
				synchronized (adListenerLock) {
					if(menueAdLayoutListener != null){
						menueAdLayoutListener.onFailedToReceiveAd(6);
					}
				}
			}
			
			@Override
			public void onClickAd(int sdkCode) {
				
				
			}
		});

		return adView;
	}
	
	private View createMillennial(final SDKBean sdkBean) {
		
		MenueLog.i("Loading Millennial....");
		
		String apId = AdManager.getpublisherId("MILLENNIAL_APP_ID", getContext());
		
		// Unlike the create methods above, a missing ID returns null before any bridge is made, so
		// currentAdBridge still points at the previous bridge. This method reports 7 to the outer
		// listener.
		if(apId == null || apId.equals("")){
			Log.e(TAG, "Can't found MILLENNIAL_APP_ID");
			return null;
		}
		
		currentAdBridge = MenueAdBridge.getMenueAdBridge(sdkBean);
		Map<String, String> targetParams = new HashMap<String, String>();
		targetParams.put("apId", apId);
		View adView = currentAdBridge.getAdView((Activity) getContext(), targetParams);
		currentAdBridge.setMenueAdBridgeListener(new MenueAdBridgeListener() {
			
			@Override
			public void onReceiveAd(int sdkCode) {
				Log.i(TAG, "Millennial onReceiveAd");
				Message msg = new Message();
				msg.what = RECEIVE_AD;
				msg.obj = sdkBean;
				handler.sendMessage(msg);
				
				synchronized (adListenerLock) {
					if(menueAdLayoutListener != null){
						menueAdLayoutListener.onReceiveAd(7);
					}
				}

			}
			
			@Override
			public void onFailedToReceiveAd(int sdkCode) {
				Log.e(TAG, "Millennial onFailedToReceive");
				if(sdkBean.getFailover()!=0){
					Message msg = new Message();
					msg.what = FAILOVER_SDK;
					msg.obj = sdkBean;
					handler.sendMessage(msg);
				}else{
					adLoading = false;
				}
				synchronized (adListenerLock) {
					if(menueAdLayoutListener != null){
						menueAdLayoutListener.onFailedToReceiveAd(7);
					}
				}
			}
			
			@Override
			public void onClickAd(int sdkCode) {
				
				
			}
		});

		return adView;
	}
	
	private View createJaAmoad(final SDKBean sdkBean) {
		
		MenueLog.i("Loading JaAmoad....");
		
		String amoadId = AdManager.getpublisherId("amoad_ID", getContext());
		
		if(amoadId == null || amoadId.equals("")){
			Log.e(TAG, "Can't found amoad_ID");
			return null;
		}
		
		currentAdBridge = MenueAdBridge.getMenueAdBridge(sdkBean);
		Map<String, String> targetParams = new HashMap<String, String>();
		targetParams.put("amoadId", amoadId);
		View adView = currentAdBridge.getAdView((Activity) getContext(), targetParams);
		currentAdBridge.setMenueAdBridgeListener(new MenueAdBridgeListener() {
			
			@Override
			public void onReceiveAd(int sdkCode) {
				Log.i(TAG, "JaAmoad onReceiveAd");
				Message msg = new Message();
				msg.what = RECEIVE_AD;
				msg.obj = sdkBean;
				handler.sendMessage(msg);
				
				synchronized (adListenerLock) {
					if(menueAdLayoutListener != null){
						menueAdLayoutListener.onReceiveAd(8);
					}
				}

			}
			
			@Override
			public void onFailedToReceiveAd(int sdkCode) {
				Log.e(TAG, "JaAmoad onFailedToReceive");
				if(sdkBean.getFailover()!=0){
					Message msg = new Message();
					msg.what = FAILOVER_SDK;
					msg.obj = sdkBean;
					handler.sendMessage(msg);
				}else{
					adLoading = false;
				}
				synchronized (adListenerLock) {
					if(menueAdLayoutListener != null){
						menueAdLayoutListener.onFailedToReceiveAd(8);
					}
				}
			}
			
			@Override
			public void onClickAd(int sdkCode) {
				
				
			}
		});
		// The outer listener is told onReceiveAd(8) as soon as the view is created, on top of the
		// call made from the bridge's own success callback.
		synchronized (adListenerLock) {
			if(menueAdLayoutListener != null){
				menueAdLayoutListener.onReceiveAd(8);
			}
		}

		return adView;
	}
	
	private View createJaIMobile(final SDKBean sdkBean) {
		
		MenueLog.i("Loading JaIMobile....");
		
		String iMobileId = AdManager.getpublisherId("i-mobile_Publisher_ID", getContext());
		String mid = AdManager.getpublisherId("i-mobile_mid", getContext());
		String asid = AdManager.getpublisherId("i-mobile_asid", getContext());
		
		// Only the publisher ID is required. mid and asid may be null and are passed on as they
		// are. This method reports 10 to the outer listener.
		if(iMobileId == null || iMobileId.equals("")){
			Log.e(TAG, "Can't found i-mobile_Publisher_ID");
			return null;
		}
		
		currentAdBridge = MenueAdBridge.getMenueAdBridge(sdkBean);
		Map<String, String> targetParams = new HashMap<String, String>();
		targetParams.put("iMoblieId", iMobileId);
		targetParams.put("mid", mid);
		targetParams.put("asid", asid);
		View adView = currentAdBridge.getAdView((Activity) getContext(), targetParams);
		currentAdBridge.setMenueAdBridgeListener(new MenueAdBridgeListener() {
			
			@Override
			public void onReceiveAd(int sdkCode) {
				Log.i(TAG, "JaIMobile onReceiveAd");
				Message msg = new Message();
				msg.what = RECEIVE_AD;
				msg.obj = sdkBean;
				handler.sendMessage(msg);
				
				synchronized (adListenerLock) {
					if(menueAdLayoutListener != null){
						menueAdLayoutListener.onReceiveAd(10);
					}
				}

			}
			
			@Override
			public void onFailedToReceiveAd(int sdkCode) {
				Log.e(TAG, "JaIMobile onFailedToReceive");
				if(sdkBean.getFailover()!=0){
					Message msg = new Message();
					msg.what = FAILOVER_SDK;
					msg.obj = sdkBean;
					handler.sendMessage(msg);
				}else{
					adLoading = false;
				}
				synchronized (adListenerLock) {
					if(menueAdLayoutListener != null){
						menueAdLayoutListener.onFailedToReceiveAd(10);
					}
				}
			}
			
			@Override
			public void onClickAd(int sdkCode) {
				
				
			}
		});

		return adView;
	}
	
	private View createJaAdlantis(final SDKBean sdkBean) {
		
		MenueLog.i("Loading JaAdlantis....");
		
		String adlantisId = AdManager.getpublisherId("Adlantis_Publisher_ID", getContext());
		
		if(adlantisId == null || adlantisId.equals("")){
			Log.e(TAG, "Can't found Adlantis_Publisher_ID");
			return null;
		}
		
		currentAdBridge = MenueAdBridge.getMenueAdBridge(sdkBean);
		Map<String, String> targetParams = new HashMap<String, String>();
		// No parameters are put in the map; the publisher ID is only checked for presence.
		View adView = currentAdBridge.getAdView((Activity) getContext(), targetParams);
		currentAdBridge.setMenueAdBridgeListener(new MenueAdBridgeListener() {
			
			@Override
			public void onReceiveAd(int sdkCode) {
				Log.i(TAG, "JaAdlantis onReceiveAd");
				Message msg = new Message();
				msg.what = RECEIVE_AD;
				msg.obj = sdkBean;
				handler.sendMessage(msg);
				
				synchronized (adListenerLock) {
					if(menueAdLayoutListener != null){
						menueAdLayoutListener.onReceiveAd(9);
					}
				}

			}
			
			@Override
			public void onFailedToReceiveAd(int sdkCode) {
				Log.e(TAG, "JaAdlantis onFailedToReceive");
				if(sdkBean.getFailover()!=0){
					Message msg = new Message();
					msg.what = FAILOVER_SDK;
					msg.obj = sdkBean;
					handler.sendMessage(msg);
				}else{
					adLoading = false;
				}
				synchronized (adListenerLock) {
					if(menueAdLayoutListener != null){
						menueAdLayoutListener.onFailedToReceiveAd(9);
					}
				}
			}
			
			@Override
			public void onClickAd(int sdkCode) {
				
				
			}
		});
		// As in createJaAmoad, the outer listener hears onReceiveAd(9) right after creation as
		// well as from the bridge callback.
		synchronized (adListenerLock) {
			if(menueAdLayoutListener != null){
				menueAdLayoutListener.onReceiveAd(9);
			}
		}

		return adView;
	}
	
	/**
	 * Start of the current rotation interval in milliseconds, written by directSDK, initFinish,
	 * initChangeThread and the rotation thread.
	 */
	private volatile long intervalStartTime ;
	/**
	 * Time of the latest rotation check; directSDK and initFinish write it too.
	 */
	private volatile long lastTickTime ;
	
	/**
	 * Starts at most one rotation thread. It returns early when changeInterval is 0 and does
	 * nothing while an earlier thread is still alive.
	 */
	private void initChangeThread() {
		if(changeInterval == 0){
			return;
		}
		if (changeThread == null || !changeThread.isAlive()) {
			// changeInterval adjust
			if(changeInterval < 10){
				changeInterval = 10;
			}
			
			intervalStartTime = System.currentTimeMillis();
			changeThread = new Thread() {
				@Override
				public void run() {
					// Checks the clock every 500 ms until onDestroy clears isLive. With
					// changeInterval 20, a new random SDK is requested once more than 20000 ms
					// have passed since intervalStartTime.
					while (isLive) {
						lastTickTime = System.currentTimeMillis();
						if (lastTickTime - intervalStartTime > changeInterval * 1000 && !isPause) {
							// If the handler drops this message because the layout is hidden,
							// intervalStartTime is not reset. The post then repeats on every 500
							// ms tick until the layout is visible again.
							handler.sendEmptyMessage(RANDOM_SDK);
						}
						// While an ad is loading, intervalStartTime keeps moving forward. The interval is
						// therefore counted from when loading ends, not from when it began.
						if (adLoading) {
							intervalStartTime = lastTickTime;
						}
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			};
			changeThread.start();
		}
	}

	/**
	 * The lock keeps this swap atomic with respect to bridge callbacks that read the listener.
	 */
	public void setMenueAdLayoutListener(MenueAdLayoutListener menueAdLayoutListener) {
		synchronized (adListenerLock) {
			this.menueAdLayoutListener = menueAdLayoutListener;
		}
	}


	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Losing focus pauses rotation only; an ad that is already loading can still arrive and be
		// shown.
		if(hasWindowFocus){
			isPause = false;
		}else{
			isPause = true;
		}
	}

	/**
	 * Must be called by the owner when finished. Clearing isLive ends the rotation loop after its
	 * current sleep and makes the handler drop pending messages. Only currentAdBridge is destroyed
	 * here.
	 */
	public void onDestroy() {
		synchronized (adListenerLock) {
			menueAdLayoutListener = null;
		}
		if(currentAdBridge != null){
			currentAdBridge.destroy();
		}
		isLive = false;
	}
}
