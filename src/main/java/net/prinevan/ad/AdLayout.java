/*
 * Shows one banner ad at a time, chosen from many ad network adapters, and rotates it on a timer.
 * init obtains an AdManager whose callback posts the first pick. directSDK then builds the chosen
 * adapter's view or starts a parallel batch, and adapters report back through onReceiveAd and
 * onFailedToReceiveAd. Those callbacks post messages to the handler, and its thread does every
 * pick, failover and view swap. A background thread posts a new pick once changeInterval seconds
 * pass with nothing loading, sharing the volatile flags and interval timestamps with the handler.
 * Each result and click is also reported as JSON on a new thread and passed to the optional
 * MenueAdLayoutListener.
 */
package net.prinevan.ad;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.brirovia.ad.MenueAdLayoutListener;
import cn.brirovia.ad.http.HttpHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.prinevan.ad.content.SDKBean;
import net.prinevan.ad.content.SDKList;
import net.prinevan.ad.manager.AdManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own BaseAdapterListener: each create method registers this layout on the adapter it
 * builds, so load results come back to onReceiveAd and onFailedToReceiveAd below.
 */
public class AdLayout extends RelativeLayout implements BaseAdapterListener{
	
	// Shared with the rotation thread.
	private volatile boolean isLive = false;
	/**
	 * True from the moment a pick starts until something clears it: a receive, a failure with no
	 * failover code, a failover that cannot load, or a dropped handler message. While it is true
	 * the rotation thread keeps moving intervalStartTime forward, so no new pick is posted
	 * mid-load.
	 */
	private volatile boolean adLoading = false;
	/**
	 * True while the window lacks focus. The rotation thread then posts no pick, but it does not
	 * move the interval start unless loading, so a pick follows on the first tick after focus
	 * returns if the interval has already run out.
	 */
	private volatile boolean isPause = false;

	/**
	 * In seconds, since the thread multiplies it by 1000. Replaced by adManager.getFlushTime() in
	 * initFinish; 0 turns rotation off, and any value under 15 is raised to 15 when the thread
	 * starts.
	 */
	private volatile long changeInterval = 20;
	/**
	 * Wall-clock millis at which the current interval began; directSDK, initFinish and the
	 * rotation thread during loads all reset it.
	 */
	private volatile long intervalStartTime;
	/**
	 * Latest time read by the rotation thread on its tick; the thread copies it into
	 * intervalStartTime while a load runs.
	 */
	private volatile long lastTickTime;
	/**
	 * Started only by initChangeThread, which starts a new one only when none is alive.
	 */
	private Thread changeThread;


	/**
	 * View of the single network being loaded or shown; after a parallel receive it is the
	 * winner's view. receiveAdView removes every child except this one.
	 */
	private View currentView;
	private AdManager adManager;
	/**
	 * Adapter built by the latest create method; each create call overwrites it, which is why
	 * simultaneousRequest records it right after each call.
	 */
	private BaseAdapter currentAdBridge;
	/**
	 * Adapter of the ad that was on screen before the latest receive; it is destroyed when
	 * receiveAdView removes the old children.
	 */
	private BaseAdapter lastAdBridge;
	/**
	 * Guards adLayoutListener, which is read in adapter callbacks and cleared in onDestroy.
	 */
	private Object adListenerLock = new Object();
	private MenueAdLayoutListener adLayoutListener;
	/**
	 * Network code of the ad now on screen, -1 until the first receive; onInterceptTouchEvent uses
	 * it to report clicks.
	 */
	private int currentSDK = -1;

	/**
	 * Message codes for the handler: a random pick, a failover carrying the failed SDKBean, and a
	 * receive carrying the received SDKBean.
	 */
	private static final int RANDOM_SDK = 0;
	private static final int FAILOVER_SDK = 1;
	private static final int RECEIVE_AD = 2;
	
	/**
	 * Consecutive failovers allowed before failover gives up.
	 */
	public static final int MAX_FAILOVER = 4;
	
	/**
	 * Every pick, failover and view swap runs in handleMessage, so the rotation thread and the
	 * adapter callbacks only post messages here. Built with no Looper argument, it binds to the
	 * Looper of the thread that constructs the layout.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages are dropped after onDestroy or while the layout is not visible. A failover
			// or receive posted in that state is never acted on; the rotation timer then counts
			// again, so a new pick follows once the layout is visible.
			if (!isLive || getVisibility() != View.VISIBLE) {
				adLoading = false;
				return;
			}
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
			}
		}
	};

	/**
	 * Consecutive failover hops since the last successful receive.
	 */
	private int failoverCount = 0;
	/**
	 * Code being loaded by a single-network pick, back to -1 once a receive lands; the parallel
	 * path leaves it untouched.
	 */
	private int currentLoadingSDK = -1;
	/**
	 * Codes started by the latest parallel batch, in the order of the simultaneous list;
	 * simultaneousRequest clears and refills it.
	 */
	private ArrayList<Integer> simultaneousCodes = new ArrayList<Integer>();
	/**
	 * The adapter of each code in the parallel batch.
	 */
	private Map<Integer, BaseAdapter> simultaneousAdBridges = new HashMap<Integer, BaseAdapter>();
	/**
	 * True from simultaneousRequest until a receive or the batch-ending failover; while true,
	 * failures are counted instead of failing over at once.
	 */
	private boolean simultaneousLoading = false;
	/**
	 * Failures seen in the current batch. With 3 codes, the first two failures raise it to 1 and
	 * 2; the third finds 2 < 2 false and runs the failover of the bean that failed last.
	 */
	private int simultaneousFailedCount = 0;

	/**
	 * Both constructors run the same init.
	 */
	public AdLayout(Context context) {
		super(context);
		init();
	}

	public AdLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Sets up the layout and asks AdManager to get ready; the first ad is picked only from the
	 * listener callbacks, whichever of the two fires.
	 */
	private void init() {
		isLive = true;
		// Full parent width, height wrapped to the ad.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		setLayoutParams(layoutParams);

		AdManager.AdManagerListener adManagerListener = new AdManager.AdManagerListener() {

			@Override
			public void initFinish() {
				// Marked as loading before the pick message is handled; the interval is then
				// started and changeInterval read before initChangeThread, which clamps it and
				// starts counting again.
				adLoading = true;
				handler.sendEmptyMessage(RANDOM_SDK);
				intervalStartTime = System.currentTimeMillis();
				lastTickTime = intervalStartTime;
				changeInterval = adManager.getFlushTime();
				initChangeThread();
			}

			@Override
			public void initFailed() {
				// On failure only one pick is posted and no rotation thread is started here, so
				// the ad is not rotated by time.
				adLoading = true;
				handler.sendEmptyMessage(RANDOM_SDK);
			}
		};

		
		adManager = AdManager.getAdManager(this.getContext(), adManagerListener);
		adManager.getHeadFile();
	}

	/**
	 * Lets AdManager choose a bean and loads it through directSDK; reached only from a RANDOM_SDK
	 * message.
	 */
	private void randomSDK() {
		directSDK(adManager.randomSDK());
	}

	/**
	 * Runs on the handler for a FAILOVER_SDK message and loads the bean named by
	 * sdkBean.getFailover(), unless the hop limit, the network state or a running parallel batch
	 * stops it. A SecurityException thrown in the body is only logged.
	 */
	private void failover(SDKBean sdkBean) {
		try {
				// failoverCount counts consecutive failovers and is reset to 0 only in
				// receiveAdView. After MAX_FAILOVER (4) hops in a row, a further failure only
				// logs. Whenever nothing new loads, adLoading is cleared so that the rotation
				// timer picks again after the interval.
				if(failoverCount >= MAX_FAILOVER){
					Log.e("AdLayout", "Failover over "+MAX_FAILOVER+".Stop failover.");
					adLoading = false;
				}else{
					// Without an available active network no failover is tried; adLoading is
					// cleared so the timer picks again later.
					ConnectivityManager connectivityManager = (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
					if (networkInfo != null && networkInfo.isAvailable() == true){
						// Inside a parallel batch each failure but the last is only counted; see
						// simultaneousFailedCount for a traced example.
						if (simultaneousLoading && simultaneousFailedCount < simultaneousCodes.size() - 1) {
							simultaneousFailedCount++;
						} else {
							// The parallel counters are reset before the failover loads, which may
							// start a new parallel batch.
							simultaneousFailedCount = 0;
							simultaneousLoading = false;
							adLoading = false;
							// Linear search of the full SDK list for the bean whose code equals
							// the failed bean's failover code; the first match wins.
							for (SDKBean bean : adManager.getSdkList()) {
								// If no bean in the SDK list has the failover code, nothing new
								// loads.
								if (bean.getSdkCode() == sdkBean.getFailover()) {
									// Counts this hop; with MAX_FAILOVER at 4, the fifth failure
									// in a row is only logged.
									failoverCount++;
									Log.e("AdLayout", "failover "+ bean.getSdkCode());
									// The failed network's view is removed, and its adapter
									// destroyed, before the replacement is added, so it does not
									// stay on screen under the new one.
									if (currentView != null && this.indexOfChild(currentView) != -1) {
										try {
											this.removeView(currentView);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									if (currentAdBridge != null) {
										currentAdBridge.destroy();
									}
									// directSDK sets adLoading back to true after it was cleared
									// above.
									directSDK(bean);
									break;
								}
							}
						}
					} else {
						adLoading = false;
					}
				}
		} catch (SecurityException e) {
			Log.i("AdLayout", e.toString());
		}
	}

	/**
	 * Runs on the handler for a RECEIVE_AD message and makes the received ad the only child. In a
	 * parallel batch it first stops every other started adapter and adopts the winner's view and
	 * adapter; if the winner's adapter has no current view, currentView keeps its earlier value.
	 */
	private void receiveAdView(SDKBean sdkBean) {
		if (simultaneousLoading) {
			for (int sdkCode : simultaneousCodes) {
				if (sdkBean.getSdkCode() != sdkCode) {
					stopSDK(sdkCode);
				} else {
					View sdkView = getSDKView(sdkCode);
					if (sdkView != null) {
						currentView = sdkView;
						currentAdBridge = simultaneousAdBridges.get(sdkCode);
					}
				}
			}
			int childCount = getChildCount();
			// The loop walks from the last child to the first because removing a child shifts the
			// indices of the children after it. Only currentView survives, and the adapter shown
			// before is destroyed.
			for (int index = childCount - 1; index >= 0; index--) {
				View child = getChildAt(index);
				if (child != currentView) {
					// Losing adapters of a parallel batch were only stopped above; here only the
					// adapter shown before is destroyed, once for each removed child.
					if (lastAdBridge != null) {
						lastAdBridge.destroy();
					}
					removeViewAt(index);
				}
			}
			// The shown adapter becomes lastAdBridge so the next receive destroys it; the counters
			// reset so the next failure starts a fresh failover chain.
			lastAdBridge = currentAdBridge;
			simultaneousLoading = false;
			adLoading = false;
			currentLoadingSDK = -1;
			// From now on touches report clicks for this code.
			currentSDK = sdkBean.getSdkCode();
			this.failoverCount = 0;
			simultaneousFailedCount = 0;
		} else {
			// Single-network load: directSDK already added the new view, so only older children
			// are removed.
			int childCount = getChildCount();
			for (int index = childCount - 1; index >= 0; index--) {
				View child = getChildAt(index);
				if (child != currentView) {
					if (lastAdBridge != null) {
						lastAdBridge.destroy();
					}
					removeViewAt(index);
				}
			}
			lastAdBridge = currentAdBridge;
			adLoading = false;
			currentLoadingSDK = -1;
			currentSDK = sdkBean.getSdkCode();
			this.failoverCount = 0;
		}

	}

	/**
	 * Precondition: sdkCode is a key of simultaneousAdBridges, which holds for every code in
	 * simultaneousCodes since simultaneousRequest fills both together.
	 */
	private void stopSDK(int sdkCode) {
		simultaneousAdBridges.get(sdkCode).stop();
	}

	/**
	 * Null when the code has no adapter or its adapter has no view yet.
	 */
	private View getSDKView(int sdkCode) {
		BaseAdapter adBridge = simultaneousAdBridges.get(sdkCode);
		return adBridge != null ? adBridge.getCurrentView() : null;
	}

	/**
	 * Starts loading one bean by marking it loading and restarting the interval. When AdManager
	 * has a simultaneous list and this bean is flagged simultaneous, it launches the whole list.
	 * Otherwise it builds this bean's view and adds it at once, before its ad arrives.
	 */
	private void directSDK(SDKBean sdkBean) {
		int sdkCode = sdkBean.getSdkCode();
		adLoading = true;
		intervalStartTime = System.currentTimeMillis();
		lastTickTime = intervalStartTime;
		if (adManager.isHaveSimultaneousList() && sdkBean.isSimultaneous()) {
			simultaneousRequest();
		} else {
			currentLoadingSDK = sdkCode;
			// Codes without a case here fall back to the house ad adapter.
			switch (sdkCode) {
			case SDKList.CLOUD_AD:
				currentView = createHouseAd(sdkBean);
				break;
			case SDKList.ADMOB_AD:
				currentView = createAdmob(sdkBean);
				break;
			case SDKList.YOUMI_AD:
				currentView = createYoumi(sdkBean);
				break;
			case SDKList.WOOBOO_AD:
				currentView = createWooboo(sdkBean);
				break;
			case SDKList.ADWO_AD:
				currentView = createAdwo(sdkBean);
				break;
			case SDKList.DOMOB_AD:
				currentView = createDomob(sdkBean);
				break;
			case SDKList.WIYUN_AD:
				currentView = createWiyun(sdkBean);
				break;
			case SDKList.WAPS_AD:
				currentView = createWaps(sdkBean);
				break;
			case SDKList.SMARTMAD_AD:
				currentView = createSmartmad(sdkBean);
				break;
			case SDKList.MILLENNIAL_AD:
				currentView = createMillennial(sdkBean);
				break;
			case SDKList.MOBCLIX_AD:
				currentView = createMobclix(sdkBean);
				break;
			case SDKList.MOPUB_AD:
				currentView = createMopub(sdkBean);
				break;
			case SDKList.ADMARVEL_AD:
				currentView = createAdmarvel(sdkBean);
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
			}
			// A creator returns null when its adapter could not be made or a required ID is
			// missing; then nothing is added here.
			if (currentView != null) {
				// Codes 1004 and 1005 get a fixed 320 x 50 dp box instead of full width. The +
				// 0.5f rounds to the nearest pixel. For example, at density 1.5 this gives widthPx = 480
				// and heightPx = (int) 75.5 = 75.
				if(sdkCode != SDKList.IMOBILE_AD&&sdkCode != SDKList.ADLANTIS_AD){
					//Fill屏幕宽度
					RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					addView(currentView, adLayoutParams);
				}else{
					float scale = this.getResources().getDisplayMetrics().density;
					int heightPx = (int) (50f * scale + 0.5f);
					int widthPx = (int) (320f * scale + 0.5f);
					RelativeLayout.LayoutParams fixedSizeParams = new RelativeLayout.LayoutParams(widthPx,heightPx);
					fixedSizeParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
					addView(currentView, fixedSizeParams);
				}
			}
		}
	}

	/**
	 * Starts AdMob, Mobclix, MoPub and AdMarvel of the simultaneous list together; other codes in
	 * the list are skipped. Each started code and its adapter are kept for the receive that ends
	 * the batch.
	 */
	private void simultaneousRequest() {
		simultaneousLoading = true;
		ArrayList<SDKBean> simultaneousList = adManager.getSimultaneousList();
		// The previous batch's codes and adapters are forgotten here.
		simultaneousCodes.clear();
		simultaneousAdBridges.clear();
		for (SDKBean bean : simultaneousList) {
			int sdkCode = bean.getSdkCode();
			View adView;
			switch (sdkCode) {
			case SDKList.ADMOB_AD:
				adView = createAdmob(bean);
				break;
			case SDKList.MOBCLIX_AD:
				adView = createMobclix(bean);
				break;
			case SDKList.MOPUB_AD:
				adView = createMopub(bean);
				break;
			case SDKList.ADMARVEL_AD:
				adView = createAdmarvel(bean);
				break;
			default:
				continue;
			}
			// Added with default params, unlike the single path, and before any ad arrives;
			// receiveAdView later removes all but the winner.
			addView(adView);
			simultaneousCodes.add(sdkCode);
			// currentAdBridge is read right after the create call, because the next create
			// overwrites it.
			simultaneousAdBridges.put(sdkCode, currentAdBridge);
		}
	}



	/**
	 * House ad path: unlike the others it passes the plain context and an empty parameter map, so
	 * no Activity cast is made.
	 */
	private View createHouseAd(SDKBean sdkBean) {
		currentAdBridge = BaseAdapter.createMenueAdAdapter(sdkBean);
		View adView = null;
		Map<String, String> targetParams = new HashMap<String, String>();
		if(currentAdBridge != null){
			adView = currentAdBridge.getAdView(this.getContext(), targetParams);
			currentAdBridge.setBaseAdapterListener(this);
		}
		return adView;
	}

	/**
	 * Network creators share one pattern: read IDs through AdManager.getpublisherId, build an
	 * adapter with BaseAdapter.createMenueAdAdapter, pass the IDs in a map keyed as that adapter
	 * reads them, and register this layout as its listener. The cast requires the layout's context
	 * to be an Activity. Here a missing ID is only logged, and the adapter still gets the null or
	 * empty value.
	 */
	private View createAdmob(SDKBean sdkBean) {
		String admobID = AdManager.getpublisherId("ADMOB_PUBLISHER_ID", this.getContext());
		if(admobID == null || admobID.equals("")){
			Log.e("AdLayout", "Can't found ADMOB_PUBLISHER_ID meta");
		}
		currentAdBridge = BaseAdapter.createMenueAdAdapter(sdkBean);
		View adView = null;
		Map<String, String> targetParams = new HashMap<String, String>();
		targetParams.put("adUnitId", admobID);
		if(currentAdBridge != null){
			adView = currentAdBridge.getAdView((Activity)this.getContext(), targetParams);
			currentAdBridge.setBaseAdapterListener(this);
		}
		return adView;
	}
	
	/**
	 * Same pattern with one ID under the key mopubID; a missing ID is only logged.
	 */
	private View createMopub(SDKBean sdkBean) {
		String mopubID = AdManager.getpublisherId("MOPUB_UNIT_ID", this.getContext());
		if(mopubID == null || mopubID.equals("")){
			Log.e("AdLayout", "Can't found MOPUB_ADID meta");
		}
		currentAdBridge = BaseAdapter.createMenueAdAdapter(sdkBean);
		View adView = null;
		Map<String, String> targetParams = new HashMap<String, String>();
		targetParams.put("mopubID", mopubID);
		if(currentAdBridge != null){
			adView = currentAdBridge.getAdView((Activity)this.getContext(), targetParams);
			currentAdBridge.setBaseAdapterListener(this);
		}
		return adView;
	}
	
	/**
	 * One ID under mobclixID; a missing ID is only logged.
	 */
	private View createMobclix(SDKBean sdkBean) {
		String mobclixID = AdManager.getpublisherId("com.mobclix.APPLICATION_ID", this.getContext());
		if(mobclixID == null || mobclixID.equals("")){
			Log.e("AdLayout", "Can't found com.mobclix.APPLICATION_ID meta");
		}
		currentAdBridge = BaseAdapter.createMenueAdAdapter(sdkBean);
		View adView = null;
		Map<String, String> targetParams = new HashMap<String, String>();
		targetParams.put("mobclixID", mobclixID);
		if(currentAdBridge != null){
			adView = currentAdBridge.getAdView((Activity)this.getContext(), targetParams);
			currentAdBridge.setBaseAdapterListener(this);
		}
		return adView;
	}
	
	/**
	 * Needs two IDs; if either is missing one error is logged and both values are still passed.
	 */
	private View createAdmarvel(SDKBean sdkBean) {
		String admarvelPartnerId = AdManager.getpublisherId("ADMARVEL_PARTNER_ID", this.getContext());
		String admarvelSiteId = AdManager.getpublisherId("ADMARVEL_BANNER_SITE_ID", this.getContext());
		if(admarvelPartnerId == null || admarvelPartnerId.equals("")||admarvelSiteId == null || admarvelSiteId.equals("")){
			Log.e("AdLayout", "Can't found Admarvel publisherId");
		}
		currentAdBridge = BaseAdapter.createMenueAdAdapter(sdkBean);
		View adView = null;
		Map<String, String> targetParams = new HashMap<String, String>();
		targetParams.put("admarvelId", admarvelPartnerId);
		targetParams.put("admarvelSiteId", admarvelSiteId);
		if(currentAdBridge != null){
			adView = currentAdBridge.getAdView((Activity)this.getContext(), targetParams);
			currentAdBridge.setBaseAdapterListener(this);
		}
		return adView;
	}

	/**
	 * Here a missing ID stops creation: no adapter is made, currentAdBridge keeps its previous
	 * adapter and null is returned, so directSDK adds nothing.
	 */
	private View createMillennial(SDKBean sdkBean) {
		String apId = AdManager.getpublisherId("MILLENNIAL_APP_ID", this.getContext());
		View view = null;
		if (apId == null || apId.equals("")) {
			Log.e("AdLayout", "Can't found MILLENNIAL_APP_ID");
		} else {
			currentAdBridge = BaseAdapter.createMenueAdAdapter(sdkBean);
			View adView = null;
			Map<String, String> targetParams = new HashMap<String, String>();
			targetParams.put("apId", apId);
			if (currentAdBridge != null) {
				adView = currentAdBridge.getAdView(
						(Activity) this.getContext(), targetParams);
				currentAdBridge.setBaseAdapterListener(this);
			}
			view = adView;
		}
		return view;
	}

	/**
	 * Same gate as createMillennial. Once the view exists the layout listener is told of a receive
	 * for AMOAD_AD right away, under the lock, without waiting for an adapter callback.
	 */
	private View createJaAmoad(SDKBean sdkBean) {
		String amoadId = AdManager.getpublisherId("amoad_ID", this.getContext());
		View view = null;
		if (amoadId == null || amoadId.equals("")) {
			Log.e("AdLayout", "Can't found amoad_ID");
		} else {
			currentAdBridge = BaseAdapter.createMenueAdAdapter(sdkBean);
			View adView = null;
			Map<String, String> targetParams = new HashMap<String, String>();
			targetParams.put("amoadId", amoadId);
			if (currentAdBridge != null) {
				adView = currentAdBridge.getAdView(
						(Activity) this.getContext(), targetParams);
				currentAdBridge.setBaseAdapterListener(this);
			}
			synchronized (adListenerLock) {
				if (this.adLayoutListener != null) {
					this.adLayoutListener
							.onReceiveAd(SDKList.AMOAD_AD);
				}
			}
			view = adView;
		}
		return view;
	}

	/**
	 * Only the publisher ID gates creation; the other two values are passed even when null.
	 */
	private View createJaIMobile(SDKBean sdkBean) {
		String iMobileId = AdManager.getpublisherId("i-mobile_Publisher_ID",
				this.getContext());
		String mid = AdManager.getpublisherId("i-mobile_mid", this.getContext());
		String asid = AdManager.getpublisherId("i-mobile_asid", this.getContext());
		View view = null;
		if (iMobileId == null || iMobileId.equals("")) {
			Log.e("AdLayout", "Can't found i-mobile_Publisher_ID");
		} else {
			currentAdBridge = BaseAdapter.createMenueAdAdapter(sdkBean);
			View adView = null;
			Map<String, String> targetParams = new HashMap<String, String>();
			targetParams.put("iMoblieId", iMobileId);
			targetParams.put("mid", mid);
			targetParams.put("asid", asid);

			if (currentAdBridge != null) {
				adView = currentAdBridge.getAdView(
						(Activity) this.getContext(), targetParams);
				currentAdBridge.setBaseAdapterListener(this);
			}

			view = adView;
		}
		return view;
	}

	/**
	 * The ID gates creation but is not put in the map, which stays empty. Like createJaAmoad, the
	 * listener hears of a receive as soon as the view is built.
	 */
	private View createJaAdlantis(SDKBean sdkBean) {
		String adlantisId = AdManager.getpublisherId("Adlantis_Publisher_ID",
				this.getContext());
		View view = null;
		if (adlantisId == null || adlantisId.equals("")) {
			Log.e("AdLayout", "Can't found Adlantis_Publisher_ID");
		} else {
			currentAdBridge = BaseAdapter.createMenueAdAdapter(sdkBean);
			View adView = null;
			Map<String, String> targetParams = new HashMap<String, String>();

			if (currentAdBridge != null) {
				adView = currentAdBridge.getAdView(
						(Activity) this.getContext(), targetParams);
				currentAdBridge.setBaseAdapterListener(this);
			}
			synchronized (adListenerLock) {
				if (this.adLayoutListener != null) {
					this.adLayoutListener
							.onReceiveAd(SDKList.ADLANTIS_AD);
				}
			}
			view = adView;
		}
		return view;
	}

	/**
	 * No ID check here or in the creators that follow: whatever getpublisherId returns, null
	 * included, goes into the map.
	 */
	private View createYoumi(SDKBean sdkBean) {
		String youmiId = AdManager.getpublisherId("YOUMI_APP_ID", this.getContext());
		String youmiSec = AdManager.getpublisherId("YOUMI_APP_SEC", this.getContext());
		currentAdBridge = BaseAdapter.createMenueAdAdapter(sdkBean);
		View adView = null;
		Map<String, String> targetParams = new HashMap<String, String>();
		targetParams.put("youmiId", youmiId);
		targetParams.put("youmiSec", youmiSec);
		
		if(currentAdBridge != null){
			adView = currentAdBridge.getAdView((Activity)this.getContext(), targetParams);
			currentAdBridge.setBaseAdapterListener(this);
		}	
		return adView;
	}

	private View createWooboo(SDKBean sdkBean) {
		String woobooPid = AdManager.getpublisherId("Wooboo_PID", this.getContext());
		currentAdBridge = BaseAdapter.createMenueAdAdapter(sdkBean);
		View adView = null;
		Map<String, String> targetParams = new HashMap<String, String>();
		targetParams.put("woobooPid", woobooPid);
		if (currentAdBridge != null) {
			adView = currentAdBridge.getAdView((Activity)this.getContext(), targetParams);
			currentAdBridge.setBaseAdapterListener(this);
		}
		return adView;
	}

	private View createAdwo(SDKBean sdkBean) {
		String adwoPid = AdManager.getpublisherId("Adwo_PID", this.getContext());
		currentAdBridge = BaseAdapter.createMenueAdAdapter(sdkBean);
		View adView = null;
		Map<String, String> targetParams = new HashMap<String, String>();
		targetParams.put("adwoPid", adwoPid);

		if (currentAdBridge != null) {
			adView = currentAdBridge.getAdView((Activity)this.getContext(), targetParams);
			currentAdBridge.setBaseAdapterListener(this);
		}
		return adView;
	}

	private View createDomob(SDKBean sdkBean) {
		String domobId = AdManager.getpublisherId("DOMOB_PID", this.getContext());
		currentAdBridge = BaseAdapter.createMenueAdAdapter(sdkBean);
		View adView = null;
		Map<String, String> targetParams = new HashMap<String, String>();
		targetParams.put("domobId", domobId);
		if (currentAdBridge != null) {
			adView = currentAdBridge.getAdView((Activity)this.getContext(), targetParams);
			currentAdBridge.setBaseAdapterListener(this);
		}
		return adView;
	}

	private View createWiyun(SDKBean sdkBean) {
		String wiyunResId = AdManager.getpublisherId("WIYUN_AD_ID", this.getContext());
		currentAdBridge = BaseAdapter.createMenueAdAdapter(sdkBean);
		View adView = null;
		Map<String, String> targetParams = new HashMap<String, String>();
		targetParams.put("wiyunResId", wiyunResId);

		if (currentAdBridge != null) {
			adView = currentAdBridge.getAdView((Activity)this.getContext(), targetParams);
			currentAdBridge.setBaseAdapterListener(this);
		}
		return adView;
	}

	/**
	 * Reads no IDs and passes an empty map.
	 */
	private View createWaps(SDKBean sdkBean) {
		currentAdBridge = BaseAdapter.createMenueAdAdapter(sdkBean);
		View adView = null;
		Map<String, String> targetParams = new HashMap<String, String>();

		if (currentAdBridge != null) {
			adView = currentAdBridge.getAdView((Activity)this.getContext(), targetParams);
			currentAdBridge.setBaseAdapterListener(this);
		}
		return adView;
	}

	/**
	 * Two values, application ID and ad position, both passed unchecked.
	 */
	private View createSmartmad(SDKBean sdkBean) {
		String applicationId = AdManager.getpublisherId("APP_ID", this.getContext());
		String adPos = AdManager.getpublisherId("SMART_AD_POSITION", this.getContext());
		currentAdBridge = BaseAdapter.createMenueAdAdapter(sdkBean);
		View adView = null;
		Map<String, String> targetParams = new HashMap<String, String>();
		targetParams.put("applicationId", applicationId);
		targetParams.put("adPos", adPos);

		if (currentAdBridge != null) {
			adView = currentAdBridge.getAdView((Activity)this.getContext(), targetParams);
			currentAdBridge.setBaseAdapterListener(this);
		}
		return adView;

	}

	/**
	 * Starts the rotation thread unless rotation is off or a thread is still alive. The thread
	 * wakes every 500 ms until onDestroy clears isLive; with the minimum of 15 seconds, a pick is
	 * posted on the first tick more than 15000 ms after intervalStartTime.
	 */
	private void initChangeThread() {
		if (changeInterval == 0)
			return;

		if (changeThread == null || !changeThread.isAlive()) {

			if (changeInterval < 15)
				changeInterval = 15;
			intervalStartTime = System.currentTimeMillis();
			changeThread = new Thread() {

				public void run() {
					while (AdLayout.this.isLive) {
						lastTickTime = System.currentTimeMillis();
						// While the layout is hidden the handler drops the message without
						// restarting the interval, so each later tick posts again until a pick is
						// handled.
						if (lastTickTime - intervalStartTime > changeInterval * 1000&& !isPause) {
							AdLayout.this.handler.sendEmptyMessage(RANDOM_SDK);
						}
						// Keeps the interval from running during a load: if a load takes 3 s and
						// changeInterval is 20, the next pick comes about 23 s after the load
						// began, give or take one 500 ms tick.
						if (adLoading) {
							intervalStartTime = lastTickTime;
						}
						try {
							// An interrupt is only logged; the loop goes on while isLive holds.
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
	 * Set under the same lock the callbacks read it with; null turns the listener callbacks off.
	 */
	public void setAdLayoutListener(MenueAdLayoutListener adLayoutListener) {
		synchronized(adListenerLock){
			this.adLayoutListener = adLayoutListener;
		}	
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);

		// Losing window focus pauses rotation; loads already started go on.
		if (hasWindowFocus) {
			isPause = false;
		} else {
			isPause = true;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Reports a click on each ACTION_DOWN once an ad is shown, except for CLOUD_AD. Returning
		// false leaves the touch to the children, so the ad view still gets the full gesture.
		if (MotionEvent.ACTION_DOWN == event.getAction() && currentSDK != -1&&currentSDK != SDKList.CLOUD_AD) {
			onClickAd(currentSDK);
		}
		return false;
	}
	
	/**
	 * Clears the listener first so no later callback reaches it, destroys the current adapter,
	 * then clears isLive, which makes the handler drop messages and the rotation thread exit after
	 * its current tick.
	 */
	public void onDestroy(){
		synchronized(adListenerLock){
			this.adLayoutListener = null;
		}	
		if(currentAdBridge != null)
			currentAdBridge.destroy();
		this.isLive = false;
	}


	/**
	 * Public; it logs the code, reports the click for any code but CLOUD_AD and -1, then tells the
	 * listener.
	 */
	public void onClickAd(int sdkCode) {
		switch (sdkCode) {
		case SDKList.CLOUD_AD:
			Log.i("AdLayout", "AdLayout onClickAd");
			break;
		case SDKList.ADMOB_AD:
			Log.i("AdLayout", "Admob onClickAd");
			break;
		case SDKList.YOUMI_AD:
			Log.i("AdLayout", "Youmi onClickAd");
			break;
		case SDKList.WOOBOO_AD:
			Log.i("AdLayout", "Wooboo onClickAd");
			break;
		case SDKList.ADWO_AD:
			Log.i("AdLayout", "Adwo onClickAd");
			break;
		case SDKList.DOMOB_AD:
			Log.i("AdLayout", "Domob onClickAd");
			break;
		case SDKList.WIYUN_AD:
			Log.i("AdLayout", "Wiyun onClickAd");
			break;
		case SDKList.WAPS_AD:
			Log.i("AdLayout", "Waps onClickAd");
			break;
		case SDKList.SMARTMAD_AD:
			Log.i("AdLayout", "Smartmad onClickAd");
			break;
		case SDKList.MILLENNIAL_AD:
			Log.i("AdLayout", "Millennial onClickAd");
			break;
		case SDKList.MOBCLIX_AD:
			Log.i("AdLayout", "Mobclix onClickAd");
			break;
		case SDKList.MOPUB_AD:
			Log.i("AdLayout", "Mopub onClickAd");
			break;
		case SDKList.ADMARVEL_AD:
			Log.i("AdLayout", "Admarvel onClickAd");
			break;
		case SDKList.AMOAD_AD:
			Log.i("AdLayout", "JaAmoad onClickAd");
			break;
		case SDKList.ADLANTIS_AD:
			Log.i("AdLayout", "JaAdlantis onClickAd");
			break;
		case SDKList.IMOBILE_AD:
			Log.i("AdLayout", "JaIMobile onClickAd");
			break;
		default:
			Log.i("AdLayout", "unknow onClickAd");
		}
		
		// The click report is a JSON body with the session ID and the code as a string, sent by
		// HttpHandler on a new thread so the caller does not wait.
		if(sdkCode != SDKList.CLOUD_AD &&sdkCode != -1){
			String networkClickUrl = "http://stats.example/stats/application_clickAdNetwork.action";
			JSONObject jsonParam = new JSONObject();
			try {
				jsonParam.put("sessionId", AdManager.getSessionId());
				jsonParam.put("networkSDK", Integer.toString(sdkCode));
			} catch (JSONException e) {
				e.printStackTrace();
			}	
			HttpHandler httpHandler = new HttpHandler(networkClickUrl, jsonParam.toString(), null);
			new Thread(httpHandler).start();
		}
		

		synchronized(adListenerLock){
			if(this.adLayoutListener != null)
				this.adLayoutListener.onClickAd(sdkCode);
		}
	}

	/**
	 * Adapter callback for a failed load. After logging and a stats report with success "0", it
	 * posts the bean for failover when it names one, a failover code of 0 meaning none, or else
	 * clears adLoading so the timer picks again; the listener is told last.
	 */
	@Override
	public void onFailedToReceiveAd(SDKBean sdkBean) {
		switch (sdkBean.getSdkCode()) {
		case SDKList.CLOUD_AD:
			Log.i("AdLayout", "AdLayout onFailedToReceive");
			break;
		case SDKList.ADMOB_AD:
			Log.i("AdLayout", "Admob onFailedToReceive");
			break;
		case SDKList.YOUMI_AD:
			Log.i("AdLayout", "Youmi onFailedToReceive");
			break;
		case SDKList.WOOBOO_AD:
			Log.i("AdLayout", "Wooboo onFailedToReceive");
			break;
		case SDKList.ADWO_AD:
			Log.i("AdLayout", "Adwo onFailedToReceive");
			break;
		case SDKList.DOMOB_AD:
			Log.i("AdLayout", "Domob onFailedToReceive");
			break;
		case SDKList.WIYUN_AD:
			Log.i("AdLayout", "Wiyun onFailedToReceive");
			break;
		case SDKList.WAPS_AD:
			Log.i("AdLayout", "Waps onFailedToReceive");
			break;
		case SDKList.SMARTMAD_AD:
			Log.i("AdLayout", "Smartmad onFailedToReceive");
			break;
		case SDKList.MILLENNIAL_AD:
			Log.i("AdLayout", "Millennial onFailedToReceive");
			break;
		case SDKList.MOBCLIX_AD:
			Log.i("AdLayout", "Mobclix onFailedToReceive");
			break;
		case SDKList.MOPUB_AD:
			Log.i("AdLayout", "Mopub onFailedToReceive");
			break;
		case SDKList.ADMARVEL_AD:
			Log.i("AdLayout", "Admarvel onFailedToReceive");
			break;
		case SDKList.AMOAD_AD:
			Log.i("AdLayout", "JaAmoad onFailedToReceive");
			break;
		case SDKList.ADLANTIS_AD:
			Log.i("AdLayout", "JaAdlantis onFailedToReceive");
			break;
		case SDKList.IMOBILE_AD:
			Log.i("AdLayout", "JaIMobile onFailedToReceive");
			break;
		default:
			Log.i("AdLayout", "unknow onFailedToReceive");
		}
		if(sdkBean.getSdkCode() != SDKList.CLOUD_AD){
			String networkResultUrl = "http://stats.example/stats/application_requestAdNetwork.action";
			JSONObject jsonParam = new JSONObject();
			try {
				jsonParam.put("sessionId", AdManager.getSessionId());
				jsonParam.put("networkSDK", Integer.toString(sdkBean.getSdkCode()));
				jsonParam.put("success", "0");
			} catch (JSONException e) {
				e.printStackTrace();
			}	
			HttpHandler httpHandler = new HttpHandler(networkResultUrl, jsonParam.toString(), null);
			new Thread(httpHandler).start();
		}
		
		// Passing the whole bean lets failover read its failover code and count parallel failures
		// on the handler thread.
		if (sdkBean.getFailover() != 0) {
			Message msg = new Message();
			msg.what = FAILOVER_SDK;
			msg.obj = sdkBean;
			this.handler.sendMessage(msg);
		} else {
			adLoading = false;
		}
		synchronized(adListenerLock){
			if(this.adLayoutListener != null)
				this.adLayoutListener.onFailedToReceiveAd(sdkBean.getSdkCode());
		}
	}

	/**
	 * Adapter callback for a loaded ad: reports success "1", then posts RECEIVE_AD so the view
	 * swap happens in handleMessage. The listener may hear of the receive before that swap, since
	 * the message is handled later.
	 */
	@Override
	public void onReceiveAd(SDKBean sdkBean) {
		switch (sdkBean.getSdkCode()) {
		case SDKList.CLOUD_AD:
			Log.i("AdLayout", "AdLayout onReceiveAd");
			break;
		case SDKList.ADMOB_AD:
			Log.i("AdLayout", "Admob onReceiveAd");
			break;
		case SDKList.YOUMI_AD:
			Log.i("AdLayout", "Youmi onReceiveAd");
			break;
		case SDKList.WOOBOO_AD:
			Log.i("AdLayout", "Wooboo onReceiveAd");
			break;
		case SDKList.ADWO_AD:
			Log.i("AdLayout", "Adwo onReceiveAd");
			break;
		case SDKList.DOMOB_AD:
			Log.i("AdLayout", "Domob onReceiveAd");
			break;
		case SDKList.WIYUN_AD:
			Log.i("AdLayout", "Wiyun onReceiveAd");
			break;
		case SDKList.WAPS_AD:
			Log.i("AdLayout", "Waps onReceiveAd");
			break;
		case SDKList.SMARTMAD_AD:
			Log.i("AdLayout", "Smartmad onReceiveAd");
			break;
		case SDKList.MILLENNIAL_AD:
			Log.i("AdLayout", "Millennial onReceiveAd");
			break;
		case SDKList.MOBCLIX_AD:
			Log.i("AdLayout", "Mobclix onReceiveAd");
			break;
		case SDKList.MOPUB_AD:
			Log.i("AdLayout", "Mopub onReceiveAd");
			break;
		case SDKList.ADMARVEL_AD:
			Log.i("AdLayout", "Admarvel onReceiveAd");
			break;
		case SDKList.AMOAD_AD:
			Log.i("AdLayout", "JaAmoad onReceiveAd");
			break;
		case SDKList.ADLANTIS_AD:
			Log.i("AdLayout", "JaAdlantis onReceiveAd");
			break;
		case SDKList.IMOBILE_AD:
			Log.i("AdLayout", "JaIMobile onReceiveAd");
			break;
		default:
			Log.i("AdLayout", "unknow onReceiveAd");
		}
		
		if(sdkBean.getSdkCode() != SDKList.CLOUD_AD){
			String networkResultUrl = "http://stats.example/stats/application_requestAdNetwork.action";
			JSONObject jsonParam = new JSONObject();
			try {
				jsonParam.put("sessionId", AdManager.getSessionId());
				jsonParam.put("networkSDK", Integer.toString(sdkBean.getSdkCode()));
				jsonParam.put("success", "1");
			} catch (JSONException e) {
				e.printStackTrace();
			}	
			HttpHandler httpHandler = new HttpHandler(networkResultUrl, jsonParam.toString(), null);
			new Thread(httpHandler).start();
		}
		
		Message msg = new Message();
		msg.what = RECEIVE_AD;
		msg.obj = sdkBean;
		this.handler.sendMessage(msg);
		synchronized(adListenerLock){
			if(this.adLayoutListener != null)
				this.adLayoutListener.onReceiveAd(sdkBean.getSdkCode());
		}
	}
}
