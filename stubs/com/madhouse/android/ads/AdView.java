/* Stand-in for the Madhouse SmartMad SDK (com.madhouse.android.ads): a banner view showing
 * "Madhouse" that loads when attached to a window and answers onAdEvent(1) when AdManager has a
 * non-empty application id and the view a non-empty ad position, onAdEvent(2) otherwise. */
package com.madhouse.android.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	private static final int EVENT_RECEIVED = 1;
	private static final int EVENT_FAILED = 2;

	private final String adPosition;
	private AdListener listener;
	private boolean requested;

	public AdView(Context context, AttributeSet attrs, int defStyle, String adPosition,
			int requestInterval, int animation, int bannerSize, boolean testMode) {
		super(context, attrs, defStyle);
		this.adPosition = adPosition;
		setText("Madhouse");
		setTextColor(Color.BLACK);
		setBackgroundColor(0xFFCE93D8);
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
			String appId = AdManager.applicationId;
			boolean ok = appId != null && appId.length() > 0
					&& adPosition != null && adPosition.length() > 0;
			l.onAdEvent(this, ok ? EVENT_RECEIVED : EVENT_FAILED);
		});
	}
}
