/* Stand-in for the Domob SDK (cn.domob.android.ads): a banner view showing "Domob" that loads
 * when attached to a window and answers onReceivedFreshAd when DomobAdManager has a non-empty
 * publisher id, onFailedToReceiveFreshAd otherwise. */
package cn.domob.android.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class DomobAdView extends TextView {

	private DomobAdListener listener;
	private boolean requested;

	public DomobAdView(Activity activity) {
		super(activity);
		setText("Domob");
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF212121);
		setGravity(Gravity.CENTER);
		setMinHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
	}

	/** Only one answer is given per view, so there is no refresh to schedule. */
	public void setRequestInterval(int seconds) {
	}

	public void setAdListener(DomobAdListener listener) {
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
			DomobAdListener l = listener;
			if (l == null) {
				return;
			}
			String id = DomobAdManager.publisherId;
			if (id != null && id.length() > 0) {
				l.onReceivedFreshAd(this);
			} else {
				l.onFailedToReceiveFreshAd(this);
			}
		});
	}
}
