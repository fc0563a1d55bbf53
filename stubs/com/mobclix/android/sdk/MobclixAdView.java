/* Stand-in for the Mobclix SDK (com.mobclix.android.sdk): a banner view showing "Mobclix". The
 * callers give it no id; like the apps using it, it takes the application id from the manifest
 * meta-data "com.mobclix.APPLICATION_ID". It loads when attached to a window and answers
 * onSuccessfulLoad when that id is non-empty, onFailedLoad otherwise. */
package com.mobclix.android.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class MobclixAdView extends TextView {

	private MobclixAdViewListener listener;
	private boolean requested;
	private boolean paused;

	public MobclixAdView(Context context) {
		super(context);
		setText("Mobclix");
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF6A1B9A);
		setGravity(Gravity.CENTER);
		setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
	}

	/** One listener at a time; passing null detaches it. */
	public void addMobclixAdViewListener(MobclixAdViewListener listener) {
		this.listener = listener;
	}

	/** Stops the view: a pending answer is no longer delivered. */
	public void pause() {
		paused = true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (requested) {
			return;
		}
		requested = true;
		new Handler(Looper.getMainLooper()).post(() -> {
			MobclixAdViewListener l = listener;
			if (l == null || paused) {
				return;
			}
			String appId = applicationId();
			if (appId != null && appId.length() > 0) {
				l.onSuccessfulLoad(this);
			} else {
				l.onFailedLoad(this, -1);
			}
		});
	}

	private String applicationId() {
		try {
			Context context = getContext();
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Object value = info.metaData == null ? null : info.metaData.get("com.mobclix.APPLICATION_ID");
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
