/*
 * Stand-in for the Medialets SDK (com.medialets.advertising): one shared manager per app name,
 * none for an empty name. start reports onServiceConnected on the UI thread to the service
 * listener set at that time.
 */
package com.medialets.advertising;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class AdManager {

	public interface ServiceListener {
		void onServiceConnected();
	}

	private static final Map<String, AdManager> instances = new HashMap<String, AdManager>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile ServiceListener serviceListener;

	private AdManager() {
	}

	public static synchronized AdManager getInstance(String appName, String appVersion) {
		if (appName == null || appName.length() == 0) {
			return null;
		}
		AdManager manager = instances.get(appName);
		if (manager == null) {
			manager = new AdManager();
			instances.put(appName, manager);
		}
		return manager;
	}

	public void setServiceListener(ServiceListener listener) {
		this.serviceListener = listener;
	}

	public void start(Activity activity) {
		handler.post(() -> {
			ServiceListener l = serviceListener;
			if (l != null) {
				l.onServiceConnected();
			}
		});
	}

	// The activity life cycle calls have nothing to do in the stand-in.
	public void setCurrentActivity(Activity activity) {
	}

	public void stop(Activity activity) {
	}

	public void resume(Activity activity) {
	}

	public void pause() {
	}
}
