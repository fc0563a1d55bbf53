/*
 * Shows, in a bar 50 pixels high, either an ApkExchangeView or an app-supplied ad view, choosing
 * between them at random by weight. While the window has focus, a LayoutRefreshThread posts
 * message 1 to the layout's handler once per interval. switchDisplay picks a side, and the
 * exchange view's callbacks arrive through LayoutExchangeListener. onReceiveIntegrateAd and
 * onFailedToReceiveIntegrateAd complete a switch that asked the IntegrateAdListener to refresh.
 * displayState records the chosen side and currentView the attached child, and children are
 * swapped only when the two disagree.
 */
package fm.menue.apk.exchange;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Random;

public class ApkExchangeLayout extends RelativeLayout {
	ApkExchangeView exchangeView;
	ApkExchangeListener listener;
	Object lock = new Object();
	/**
	 * Holds APK or SHOW_AD; it starts at 0, which is neither, so showExchangeView attaches nothing
	 * until one of them has been set.
	 */
	int displayState;
	View currentView;
	View adView;
	IntegrateAdListener adListener;
	int exchangeRate = 1;
	int adRate = 1;
	Random random = new Random();
	private boolean apkShown = false;
	volatile boolean running = false;
	Handler handler = new ApkExchangeHandler(this);
	long intervalSeconds = 10;
	private Thread refreshThread;
	long lastRefreshTime;
	long now;
	long lastRequestTime;
	boolean unfocused = false;
	/**
	 * Cleared whenever a display method finishes; while it is set, the refresh thread holds back
	 * its timer, for at most 10 seconds.
	 */
	boolean loading = false;

	public ApkExchangeLayout(Context context) {
		super(context);
		setup();
	}

	public ApkExchangeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup();
	}

	public ApkExchangeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}
	
	private void setup(){
		running = true;
		setBackgroundColor(0xBF22202F);
		LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, 50);
		setLayoutParams(layoutParams);
		exchangeView = new ApkExchangeView(getContext());
		exchangeView.setApkExchangeListener(new LayoutExchangeListener(this));
		// An interval of 0 stops the inner view's own refresh loop, so only this layout's thread
		// drives refreshes.
		exchangeView.setInterval(0);
		handler.sendEmptyMessage(1);
		if ((refreshThread == null || !refreshThread.isAlive()) && intervalSeconds != 0) {
			if (intervalSeconds < 10) {
				intervalSeconds = 10;
			}

			if (intervalSeconds > 120) {
				intervalSeconds = 120;
			}

			lastRefreshTime = System.currentTimeMillis();
			refreshThread = new LayoutRefreshThread(this);
			refreshThread.start();
		}
	}

	public void addAdView(View view) {
		adView = view;
	}

	public void setRate(int exchangeRate, int adRate) {

		if (exchangeRate <= 0 || exchangeRate > 10) {
			throw new IllegalArgumentException("param exchangeRate must be between 1 and 10.");
		}

		if (adRate <= 0 || adRate > 10) {
			throw new IllegalArgumentException("param adRate must be between 1 and 10.");
		}

		this.exchangeRate = exchangeRate;
		this.adRate = adRate;
	}

	public void setInterval(int seconds) {
		
		if (seconds != 0 && (seconds > 120 || seconds < 10)) {
			throw new IllegalArgumentException("param second must be between 10 and 120");
		}
			
		intervalSeconds = seconds;
		if (intervalSeconds == 0) {
			// Stops the refresh thread's loop; a later non-zero interval does not set running
			// back, so the thread stays stopped.
			running = false;
		}
	}

	public void onReceiveIntegrateAd() {
		// Without an app-supplied view there is nothing to show, so the exchange view is used
		// instead.
		if (adView == null) {
			showExchangeView();
			return;
		}
		if (displayState == SHOW_AD) {
			if (currentView != null) {
				if (currentView == exchangeView) {
					removeView(currentView);
					currentView = adView;
					addView(currentView);
				}
			} else {
				currentView = adView;
				addView(currentView);
			}
		}
		loading = false;
	}

	public void onFailedToReceiveIntegrateAd() {
		loading = false;
		displayState = APK;
		showExchangeView();
	}

	public void setApkExchangeListener(ApkExchangeListener listener) {
		synchronized (lock) {
			this.listener = listener;
		}
	}
	
	public void setIntegrateAdListener(IntegrateAdListener listener){
		this.adListener = listener;
	}

	final void resetToExchangeView(){
		displayState = APK;
		// No new request is made before the exchange view has been shown once.
		if (apkShown) {
			exchangeView.freshApkExchange();
		}
	}
	
	final void showExchangeView() {
		apkShown = true;
		if (displayState == APK) {
			// With an ad view present, only an attached ad view is swapped out; otherwise the
			// exchange view is added unless it is already the current child.
			if (currentView != null && adView != null) {
				if (currentView == adView) {
					removeView(currentView);
					currentView = exchangeView;
					addView(currentView);
				}
			} else {
				if (currentView != exchangeView) {
					currentView = exchangeView;
					addView(currentView);
				}
			}
		}
		loading = false;
	}

	// Picks the exchange view or the integrated ad at random, weighted by the two rates. With
	// neither an ad view nor an ad listener set, the exchange view stays.
	final void switchDisplay() {
		int rateAll = exchangeRate + adRate;
		// randomNum falls in 0 to rateAll - 1. With exchangeRate 3 and adRate 1, the values 1 and
		// 2 take the first branch, 3 takes the ad branch and 0 reaches the final fallback, so the
		// exchange view wins three times in four.
		int randomNum = random.nextInt(rateAll);
		Log.i("Apk Exchange", "rateAll:" + rateAll + ";randomNum:" + randomNum);
		if (randomNum > 0 && randomNum < exchangeRate) {
			resetToExchangeView();
			Log.i("Apk Exchange", "change to apk exchange");
			return;
		}
		if (randomNum >= exchangeRate && randomNum < rateAll && (adListener != null || adView != null)) {
			displayState = SHOW_AD;
			// With a listener, the swap waits for onReceiveIntegrateAd and happens only if
			// displayState is still SHOW_AD then; without one, the ad view is attached at once.
			if (adListener != null) {
				adListener.needFlush();
			} else {
				if (currentView != null) {
					if (currentView == exchangeView) {
						removeView(currentView);
						currentView = adView;
						addView(currentView);
					}
				} else {
					currentView = adView;
					addView(currentView);
				}
				loading = false;
			}
			Log.i("Apk Exchange", "change to adview");
			return;
		}
		resetToExchangeView();
		Log.i("Apk Exchange", "change to apk exchange");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			unfocused = false;
		} else {
			unfocused = true;
		}
	}
	
	public void onDestroy(){
		running = false;
		synchronized (lock) {
			listener = null;
		}
	}
	
	public static final int APK = 1;
	public static final int SHOW_AD = 2;
}
