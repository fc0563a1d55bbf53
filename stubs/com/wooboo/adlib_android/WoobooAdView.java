/* Stand-in for the Wooboo SDK (com.wooboo.adlib_android): a banner view showing "Wooboo". The
 * callers give it no id; like the apps using it, it takes the publisher id from the manifest
 * meta-data "Wooboo_PID". It loads when attached to a window and answers onReceiveAd when that id
 * is non-empty, onFailedToReceiveAd otherwise. */
package com.wooboo.adlib_android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class WoobooAdView extends TextView {

	private AdListener listener;
	private boolean requested;

	/** The colours are ignored: every stand-in network keeps its own colour to be told apart. */
	public WoobooAdView(Context context, int backgroundColor, int textColor, boolean testMode,
			int requestInterval, String keywords) {
		super(context);
		setText("Wooboo");
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFFD81B60);
		setGravity(Gravity.CENTER);
		setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
	}

	public void setAdListener(AdListener listener) {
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
			String pid = publisherId();
			if (pid != null && pid.length() > 0) {
				l.onReceiveAd(this);
			} else {
				l.onFailedToReceiveAd(this);
			}
		});
	}

	private String publisherId() {
		try {
			Context context = getContext();
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Object value = info.metaData == null ? null : info.metaData.get("Wooboo_PID");
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
