/*
 * Stand-in for the Medialets SDK (com.medialets.advertising): base of the ad views, reading
 * "Medialets" on green. prepare answers the listener set at delivery time, on the UI thread:
 * finished loading when an ad id or slot name is non-empty, no ads available otherwise.
 */
package com.medialets.advertising;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public abstract class AdView extends TextView {

	public interface AdListener {
		void onFinishedLoadingView(AdView view);

		void onAdVisible(AdView view);

		void onInterstitialDismissed(AdView view);

		void onNoAdsAvailable(AdView view);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final int slotType;
	private String slotName;
	volatile AdListener listener;

	AdView(Context context, int slotType) {
		super(context);
		this.slotType = slotType;
		setText("Medialets");
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF2E7D32);
		setGravity(Gravity.CENTER);
	}

	/** 1 for a banner, 2 for an interstitial. */
	public int getSlotType() {
		return slotType;
	}

	public void setSlotName(String slotName) {
		this.slotName = slotName;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void prepare() {
		prepare(null);
	}

	public void prepare(String adId) {
		final boolean ok = (adId != null && adId.length() > 0) || (slotName != null && slotName.length() > 0);
		handler.post(() -> {
			AdListener l = listener;
			if (l != null) {
				if (ok) {
					l.onFinishedLoadingView(this);
				} else {
					l.onNoAdsAvailable(this);
				}
			}
			if (ok) {
				loaded();
			}
		});
	}

	/** Called on the UI thread after a successful prepare. */
	void loaded() {
	}
}
