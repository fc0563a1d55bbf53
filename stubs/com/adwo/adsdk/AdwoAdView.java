/* Stand-in for the Adwo SDK (com.adwo.adsdk): a banner view showing "Adwo" that loads when
 * attached to a window and answers onReceiveAd when built with a non-empty pid,
 * onFailedToReceiveAd(view, ErrorCode) otherwise. */
package com.adwo.adsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdwoAdView extends TextView {

	private final String pid;
	private AdListener listener;
	private boolean requested;

	public AdwoAdView(Context context, String pid, boolean testMode, int refreshInterval) {
		super(context);
		this.pid = pid;
		setText("Adwo");
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF5D4037);
		setGravity(Gravity.CENTER);
		setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (requested) {
			return;
		}
		requested = true;
		new Handler(Looper.getMainLooper()).post(() -> {
			AdListener l = listener;
			if (l == null) {
				return;
			}
			if (pid != null && pid.length() > 0) {
				l.onReceiveAd(this);
			} else {
				l.onFailedToReceiveAd(this, ErrorCode.INVALID_PID);
			}
		});
	}
}
