/*
 * Stand-in for the AdMarvel SDK (com.admarvel.android.ads): a plain view reading "AdMarvel" on
 * purple. requestNewAd answers its listener on the UI thread: received when the partner and site
 * ids are both non-empty, failed with code 306 otherwise.
 */
package com.admarvel.android.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Map;

public class AdMarvelView extends TextView {

	public interface AdMarvelViewListener {
		void onClickAd(AdMarvelView view, String clickUrl);

		void onClose();

		void onExpand();

		void onFailedToReceiveAd(AdMarvelView view, int errorCode, Utils.ErrorReason errorReason);

		void onReceiveAd(AdMarvelView view);

		void onRequestAd(AdMarvelView view);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile AdMarvelViewListener listener;

	public AdMarvelView(Context context) {
		super(context);
		setText("AdMarvel");
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF6A1B9A);
		setGravity(Gravity.CENTER);
	}

	/** Reports every network given as initialized. */
	public static void initialize(Context context, Map<SDKAdNetwork, String> publisherIds,
			AdMarvelInitializeListener listener) {
		if (publisherIds == null || listener == null) {
			return;
		}
		for (SDKAdNetwork network : publisherIds.keySet()) {
			listener.onInitialized(network);
		}
	}

	/** Nothing to release in the stand-in. */
	public static void uninitialize(Context context, Map<SDKAdNetwork, String> publisherIds) {
	}

	// The display options have no effect in the stand-in.
	public void setEnableClickRedirect(boolean enable) {
	}

	public void setDisableAnimation(boolean disable) {
	}

	public void setEnableInAppBrowser(boolean enable) {
	}

	public void setListener(AdMarvelViewListener listener) {
		this.listener = listener;
	}

	public void requestNewAd(Map<String, String> targetParams, String partnerId, String siteId) {
		final boolean ok = partnerId != null && partnerId.length() > 0 && siteId != null && siteId.length() > 0;
		handler.post(() -> {
			AdMarvelViewListener l = listener;
			if (l == null) {
				return;
			}
			if (ok) {
				l.onReceiveAd(this);
			} else {
				l.onFailedToReceiveAd(this, 306, Utils.getErrorReason(306));
			}
		});
	}
}
