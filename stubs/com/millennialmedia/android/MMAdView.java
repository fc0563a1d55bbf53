/* Stand-in for the Millennial Media SDK (com.millennialmedia.android): a banner view showing
 * "Millennial" that loads when attached to a window and answers MMAdReturned when it was built
 * with a non-empty apId, MMAdFailed otherwise. */
package com.millennialmedia.android;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Hashtable;

public class MMAdView extends TextView {

	public interface MMAdListener {
		void MMAdCachingCompleted(MMAdView adView, boolean success);
		void MMAdClickedToNewBrowser(MMAdView adView);
		void MMAdClickedToOverlay(MMAdView adView);
		void MMAdFailed(MMAdView adView);
		void MMAdOverlayLaunched(MMAdView adView);
		void MMAdRequestIsCaching(MMAdView adView);
		void MMAdReturned(MMAdView adView);
	}

	private final String apId;
	private MMAdListener listener;
	private boolean requested;

	public MMAdView(Activity activity, String apId, String adType, int refreshInterval,
			Hashtable<String, String> metaValues) {
		super(activity);
		this.apId = apId;
		setText("Millennial");
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF283593);
		setGravity(Gravity.CENTER);
		setMinHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
	}

	public void setListener(MMAdListener listener) {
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
			MMAdListener l = listener;
			if (l == null) {
				return;
			}
			if (apId != null && apId.length() > 0) {
				l.MMAdReturned(this);
			} else {
				l.MMAdFailed(this);
			}
		});
	}
}
