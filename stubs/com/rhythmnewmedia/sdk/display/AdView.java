/*
 * Stand-in for the Rhythm NewMedia SDK (com.rhythmnewmedia.sdk.display): a banner reading "Rhythm"
 * on red. The label is a child view, so a background the caller sets does not hide it.
 * requestNewAd answers the listener set at delivery time, on the UI thread: onAdReceived when
 * AdParameters holds a non-empty app id, onNoAdReceived otherwise.
 */
package com.rhythmnewmedia.sdk.display;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rhythmnewmedia.sdk.AdParameters;
import com.rhythmnewmedia.sdk.NoAdReason;

public class AdView extends FrameLayout {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile AdEventListener<AdView> listener;

	public AdView(Context context) {
		super(context);
		TextView label = new TextView(context);
		label.setText("Rhythm");
		label.setTextColor(Color.WHITE);
		label.setBackgroundColor(0xFFC62828);
		label.setGravity(Gravity.CENTER);
		addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdEventListener(AdEventListener<AdView> listener) {
		this.listener = listener;
	}

	public void requestNewAd() {
		String appId = AdParameters.getAppId();
		final boolean ok = appId != null && appId.length() > 0;
		handler.post(() -> {
			AdEventListener<AdView> l = listener;
			if (l == null) {
				return;
			}
			if (ok) {
				l.onAdReceived(this);
			} else {
				l.onNoAdReceived(this, NoAdReason.NO_APP_ID);
			}
		});
	}
}
