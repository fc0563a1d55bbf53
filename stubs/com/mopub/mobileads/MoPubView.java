/* Stand-in for the MoPub SDK (com.mopub.mobileads): a banner view showing "MoPub"; loadAd()
 * answers OnAdLoaded when an ad unit id was set, OnAdFailed otherwise. */
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView with a fixed label that never touches the network, unlike MoPub's MoPubView, which is
 * a FrameLayout and fetches each ad from MoPub's ad server.
 */
public class MoPubView extends TextView {

	public interface OnAdLoadedListener {
		void OnAdLoaded(MoPubView view);
	}

	public interface OnAdFailedListener {
		void OnAdFailed(MoPubView view);
	}

	public interface OnAdClosedListener {
		void OnAdClosed(MoPubView view);
	}

	private String adUnitId;
	private OnAdLoadedListener loadedListener;
	private OnAdFailedListener failedListener;

	public MoPubView(Context context) {
		super(context);
		setText("MoPub");
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF00695C);
		setGravity(Gravity.CENTER);
		setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/** Only one answer per loadAd() call; there is no automatic refresh to switch off. */
	public void setReFlush(boolean reFlush) {
	}

	public void setOnAdLoadedListener(OnAdLoadedListener listener) {
		loadedListener = listener;
	}

	public void setOnAdFailedListener(OnAdFailedListener listener) {
		failedListener = listener;
	}

	/** The stand-in never opens a full-screen ad, so there is nothing to report as closed. */
	public void setOnAdClosedListener(OnAdClosedListener listener) {
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (adUnitId != null && adUnitId.length() > 0) {
				OnAdLoadedListener l = loadedListener;
				if (l != null) {
					l.OnAdLoaded(this);
				}
			} else {
				OnAdFailedListener l = failedListener;
				if (l != null) {
					l.OnAdFailed(this);
				}
			}
		});
	}

	/** Drops the listeners, so a pending answer is not delivered. */
	public void destroy() {
		loadedListener = null;
		failedListener = null;
	}
}
