/*
 * Stand-in for the Google AdMob Ads SDK (com.google.ads): a full-screen ad. loadAd answers like
 * AdView; show() opens a dialog reading "AdMob" (onPresentScreen) that a tap or Back closes
 * (onDismissScreen). Callbacks go to the listener set at delivery time, on the UI thread.
 */
package com.google.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class InterstitialAd implements Ad {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Activity activity;
	private final String adUnitId;
	private volatile AdListener listener;
	private volatile boolean ready;

	public InterstitialAd(Activity activity, String adUnitId) {
		this.activity = activity;
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		handler.post(() -> {
			ready = adUnitId != null && adUnitId.length() > 0;
			AdListener l = listener;
			if (l == null) {
				return;
			}
			if (ready) {
				l.onReceiveAd(this);
			} else {
				l.onFailedToReceiveAd(this, AdRequest.ErrorCode.INVALID_REQUEST);
			}
		});
	}

	public boolean isReady() {
		return ready;
	}

	public void show() {
		if (!ready) {
			return;
		}
		ready = false;
		handler.post(() -> {
			TextView label = new TextView(activity);
			label.setText("AdMob");
			label.setTextColor(Color.WHITE);
			label.setBackgroundColor(0xFF1565C0);
			label.setGravity(Gravity.CENTER);
			Dialog dialog = new Dialog(activity);
			dialog.setContentView(label);
			label.setOnClickListener(v -> dialog.dismiss());
			dialog.setOnDismissListener(d -> {
				AdListener l = listener;
				if (l != null) {
					l.onDismissScreen(this);
				}
			});
			dialog.show();
			AdListener l = listener;
			if (l != null) {
				l.onPresentScreen(this);
			}
		});
	}
}
