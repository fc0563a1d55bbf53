/*
 * Stand-in for the Greystripe SDK (com.greystripe.android.sdk): the process-wide SDK instance,
 * null until initialize. An ad is ready when it was initialized with a non-empty app id;
 * displayAd opens a dialog reading "Greystripe" that a tap or Back closes.
 */
package com.greystripe.android.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class GSSDK {

	private static GSSDK sharedInstance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String appId;

	private GSSDK(String appId) {
		this.appId = appId;
	}

	/** Creates the shared instance on the first call; later calls return it unchanged. */
	public static synchronized GSSDK initialize(Context context, String appId) {
		if (sharedInstance == null) {
			sharedInstance = new GSSDK(appId);
		}
		return sharedInstance;
	}

	public static synchronized GSSDK getSharedInstance() {
		return sharedInstance;
	}

	public boolean isAdReady() {
		return appId != null && appId.length() > 0;
	}

	public void displayAd(Activity activity) {
		handler.post(() -> {
			TextView label = new TextView(activity);
			label.setText("Greystripe");
			label.setTextColor(Color.WHITE);
			label.setBackgroundColor(0xFF455A64);
			label.setGravity(Gravity.CENTER);
			Dialog dialog = new Dialog(activity);
			dialog.setContentView(label);
			label.setOnClickListener(v -> dialog.dismiss());
			dialog.show();
		});
	}
}
