/*
 * Stand-in for the Rhythm NewMedia SDK (com.rhythmnewmedia.sdk.display): an interstitial reading
 * "Rhythm" on red. requestNewAd answers like AdView but with onAdReady; showAsTakeover then shows
 * it in a dialog that a tap or Back closes.
 */
package com.rhythmnewmedia.sdk.display;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rhythmnewmedia.sdk.AdParameters;
import com.rhythmnewmedia.sdk.NoAdReason;

public class InterstitialAdView extends TextView {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile AdEventListener<InterstitialAdView> listener;
	private volatile boolean ready;

	public InterstitialAdView(Context context) {
		super(context);
		setText("Rhythm");
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFFC62828);
		setGravity(Gravity.CENTER);
	}

	/** Targeting has no effect in the stand-in. */
	public void setTargeting(String targeting) {
	}

	public void setAdEventListener(AdEventListener<InterstitialAdView> listener) {
		this.listener = listener;
	}

	public void requestNewAd() {
		String appId = AdParameters.getAppId();
		final boolean ok = appId != null && appId.length() > 0;
		handler.post(() -> {
			ready = ok;
			AdEventListener<InterstitialAdView> l = listener;
			if (l == null) {
				return;
			}
			if (ok) {
				l.onAdReady(this);
			} else {
				l.onNoAdReceived(this, NoAdReason.NO_APP_ID);
			}
		});
	}

	public void showAsTakeover() {
		if (!ready) {
			return;
		}
		ready = false;
		handler.post(() -> {
			if (getParent() instanceof ViewGroup) {
				((ViewGroup) getParent()).removeView(this);
			}
			Dialog dialog = new Dialog(getContext());
			dialog.setContentView(this);
			setOnClickListener(v -> dialog.dismiss());
			dialog.show();
		});
	}
}
