/*
 * Fetches ads from the exchange server and displays them, keyed by the APK_EXCHANGE_KEY manifest
 * meta-data entry. init reads the key and a device id. When a key exists, init posts message 1 to
 * its ExchangeViewHandler and starts an ExchangeRefreshThread that calls freshApkExchange on each
 * interval. The handler runs the request through dataFetcher and later builds the child views for
 * the decoded ad. lock guards exchangeListener, which is called from the UI thread and from worker
 * threads, and onDestroy ends the refresh loop and drops the listener.
 */
package fm.menue.apk.exchange;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import java.io.InputStream;

/**
 * A class which requests data from the ad exchange server and displays it in a View.
 */
public class ApkExchangeView extends RelativeLayout {
	ExchangeAd exchangeData;
	ApkExchangeListener exchangeListener;
	Object lock = new Object();
	float density = 1.0f;
	/**
	 * Made without a Looper argument, so its messages run on the thread that constructs the view,
	 * even when they are posted from worker threads.
	 */
	Handler handler = new ExchangeViewHandler(this);
	ApkExchangeController dataFetcher = new ApkExchangeController(this);
	private OnClickListener clickListener = new AdClickListener(this);
	volatile boolean running = false;
	/**
	 * True while a request is in flight; the refresh thread pins its timer while this is set and
	 * clears it 10 seconds after the last request.
	 */
	boolean requesting;
	boolean unfocused = false;
	long intervalSeconds = 20;
	private Thread refreshThread;
	long lastRefreshTime;
	String apkKey;
	long now;
	long lastRequestTime;
	String deviceId;

	/**
	 * Constructs an ApkExchangeView.
	 * 
	 * @param context The application's context.
	 */
	public ApkExchangeView(Context context) {
		super(context);
		init();
	}

	/**
	 * Constructs an ApkExchangeView.
	 * 
	 * @param context The application's context.
	 * @param attrs An attribute set for the view from an XML tag.
	 */
	public ApkExchangeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		
		final PackageManager packageManager = getContext().getPackageManager();
		ApplicationInfo applicationInfo;
		try {
			applicationInfo = packageManager.getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = applicationInfo.metaData;
			// A manifest with no meta-data gives a null bundle, whose NullPointerException is
			// caught below and leaves apkKey null.
			apkKey = bundle.getString("APK_EXCHANGE_KEY");
			
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("Apk Exchange", "GetApplicationInfo Exception " + e.toString());
			// Returns before running, styling and the click listener are set, so the view stays
			// inert.
			return;
		} catch (NullPointerException e) {
			Log.e("Apk Exchange", "Can't found APK_EXCHANGE_KEY");
		}
		
		if (apkKey == null || apkKey.equals("")) {
			Log.e("Apk Exchange", "Get APK_EXCHANGE_KEY failed");
		}
		
		running = true;
		density = getContext().getResources().getDisplayMetrics().density;
		setBackgroundColor(0xBF22202F);
		LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(layoutParams);
		setOnClickListener(clickListener);

		// Without a key the view is styled and clickable but never requests or refreshes.
		if (apkKey != null && !apkKey.equals("")) {
			handler.sendEmptyMessage(1);
			requesting = true;
			if ((refreshThread == null || !refreshThread.isAlive()) && intervalSeconds != 0) {
				if (intervalSeconds < 10) {
					intervalSeconds = 10;
				}

				if (intervalSeconds > 120) {
					intervalSeconds = 120;
				}

				lastRefreshTime = System.currentTimeMillis();
				refreshThread = new ExchangeRefreshThread(this);
				refreshThread.start();
			}
		}
		
		try {
			final TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
			// Without the phone-state permission the SecurityException is only logged, and a null
			// id falls through to the Wi-Fi MAC address.
			deviceId = telephonyManager.getDeviceId();
		} catch (SecurityException e) {
			Log.e("Apk Exchange", e.toString());
		}
		
		if (deviceId == null) {
			try {
				final WifiManager wifiManager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
				final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				deviceId = wifiInfo.getMacAddress();
			} catch (SecurityException e) {
				Log.e("Apk Exchange", e.toString());
			}
		}
	}

	/**
	 * Requests a new advertisement and displays it.
	 */
	public void freshApkExchange() {
		// Only posts the request to the handler, so callers on other threads, such as the refresh
		// thread, never touch views directly.
		if (apkKey != null && !apkKey.equals("")) {
			handler.sendEmptyMessage(1);	
		}
	}

	/**
	 * Registers a callback to be invoked when the view fails to get an advertisement, receives an advertisement and when an advertisement is clicked.
	 * 
	 * @param listener The callback that will run when events occur.
	 */
	public void setApkExchangeListener(ApkExchangeListener listener) {
		synchronized (lock) {
			exchangeListener = listener;
		}
	}

	/**
	 * Specifies the interval between advertisement refreshes. Default value is 20 seconds. Valid values are 10 seconds to 120
	 * seconds. Setting the interval to 0 seconds will cause the advertisement to not be loaded automatically.
	 * 
	 * @param seconds The interval between advertisement refreshes.
	 * @throws IllegalArgumentException
	 */
	public void setInterval(int seconds) {
		if (seconds != 0 && (seconds > 120 || seconds < 10)) {
			throw new IllegalArgumentException("param second must be between 10 and 120");
		}
			
		// A value of 0 also stops the refresh loop, and a later non-zero value does not set
		// running back.
		intervalSeconds = seconds;

		if (intervalSeconds == 0) {
			running = false;
		}
	}
	
	final Bitmap loadBitmap(final String name) {
		Bitmap bitmap = null;
		try {
			// A relative name resolves against this class's package on the class path; any
			// failure, including a missing resource, is printed and gives null.
			InputStream stream = getClass().getResourceAsStream(name);
			bitmap = BitmapFactory.decodeStream(stream);
			stream.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bitmap;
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
			exchangeListener = null;
		}
	}
} // end class ApkExchangeView
