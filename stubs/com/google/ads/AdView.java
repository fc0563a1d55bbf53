/*
 * Stand-in for the Google AdMob Ads SDK (com.google.ads): a banner reading "AdMob" on blue. The
 * label is a child view, so a background the caller sets does not hide it. loadAd answers the
 * listener set at delivery time, on the UI thread: received when the ad unit id is non-empty,
 * failed otherwise.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout implements Ad {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String adUnitId;
	private volatile AdListener listener;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adUnitId = adUnitId;
		TextView label = new TextView(activity);
		label.setText("AdMob");
		label.setTextColor(Color.WHITE);
		label.setBackgroundColor(0xFF1565C0);
		label.setGravity(Gravity.CENTER);
		addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		final boolean ok = adUnitId != null && adUnitId.length() > 0;
		handler.post(() -> {
			AdListener l = listener;
			if (l == null) {
				return;
			}
			if (ok) {
				l.onReceiveAd(this);
			} else {
				l.onFailedToReceiveAd(this, AdRequest.ErrorCode.INVALID_REQUEST);
			}
		});
	}

	/** Drops an answer not yet delivered. */
	public void stopLoading() {
		handler.removeCallbacksAndMessages(null);
	}

	public void destroy() {
		stopLoading();
		listener = null;
	}
}
