/*
 * Stand-in for the Greystripe SDK (com.greystripe.android.sdk): a banner reading "Greystripe" on
 * blue-grey. refresh answers its listeners on the UI thread: received when the shared GSSDK has an
 * ad ready, failed otherwise.
 */
package com.greystripe.android.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BannerView extends TextView {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BannerListener> listeners = new CopyOnWriteArrayList<BannerListener>();

	public BannerView(Context context) {
		super(context);
		setText("Greystripe");
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF455A64);
		setGravity(Gravity.CENTER);
	}

	public void addListener(BannerListener listener) {
		listeners.add(listener);
	}

	public void refresh() {
		GSSDK sdk = GSSDK.getSharedInstance();
		final boolean ok = sdk != null && sdk.isAdReady();
		handler.post(() -> {
			for (BannerListener l : listeners) {
				if (ok) {
					l.onReceivedAd(this);
				} else {
					l.onFailedToReceiveAd(this);
				}
			}
		});
	}
}
