/* Stand-in for the Youmi SDK (net.youmi.android): a banner view showing "Youmi" that loads when
 * attached to a window and answers onAdViewSwitchedAd when AdManager.init was given a non-empty
 * app id and secret, onConnectFailed otherwise. */
package net.youmi.android;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	private AdViewListener listener;
	private boolean requested;

	public AdView(Activity activity) {
		super(activity);
		setText("Youmi");
		setTextColor(Color.BLACK);
		setBackgroundColor(0xFFFDD835);
		setGravity(Gravity.CENTER);
		setMinHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
	}

	public void setAdViewListener(AdViewListener listener) {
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
			AdViewListener l = listener;
			if (l == null) {
				return;
			}
			String id = AdManager.appId;
			String secret = AdManager.appSecret;
			if (id != null && id.length() > 0 && secret != null && secret.length() > 0) {
				l.onAdViewSwitchedAd(this);
			} else {
				l.onConnectFailed(this);
			}
		});
	}
}
