/* Stand-in for the i-mobile SDK (jp.co.imobile.android): a banner view showing "i-mobile";
 * start() answers onCompleted when both ids (mid, asid) are positive, onFailed otherwise. */
package jp.co.imobile.android;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Unlike the real SDK, which fetches ads online, this judges only whether mid and asid are
 * positive.
 */
public class AdView extends TextView {

	private final int mid;
	private final int asid;
	private AdViewRequestListener listener;

	private AdView(Context context, int mid, int asid) {
		super(context);
		this.mid = mid;
		this.asid = asid;
		setText("i-mobile");
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF0097A7);
		setGravity(Gravity.CENTER);
	}

	public static AdView create(Context context, int mid, int asid) {
		return new AdView(context, mid, asid);
	}

	public void setOnRequestListener(AdViewRequestListener listener) {
		this.listener = listener;
	}

	public void start() {
		new Handler(Looper.getMainLooper()).post(() -> {
			AdViewRequestListener l = listener;
			if (l == null) {
				return;
			}
			if (mid > 0 && asid > 0) {
				l.onCompleted(AdRequestResult.COMPLETED, this);
			} else {
				l.onFailed(AdRequestResult.INVALID_ID, this);
			}
		});
	}
}
