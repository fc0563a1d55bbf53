/* Stand-in for the WiYun SDK (com.wiyun.ad): a banner view showing "WiYun"; requestAd() answers
 * onAdLoaded when a non-empty res id was set, onAdLoadFailed otherwise. */
package com.wiyun.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Unlike the real SDK, which fetches ads online, this judges by the res id alone and never reports
 * clicks or downloads.
 */
public class AdView extends TextView {

	public interface AdListener {
		void onAdClicked();

		void onAdLoadFailed();

		void onAdLoaded();

		void onAppDownloadFailed();

		void onAppDownloaded();

		void onExitButtonClicked();

		void onMiniSiteClosed();
	}

	private String resId;
	private AdListener listener;

	public AdView(Context context) {
		super(context);
		setText("WiYun");
		setTextColor(Color.BLACK);
		setBackgroundColor(0xFF9CCC65);
		setGravity(Gravity.CENTER);
		setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public void requestAd() {
		new Handler(Looper.getMainLooper()).post(() -> {
			AdListener l = listener;
			if (l == null) {
				return;
			}
			if (resId != null && resId.length() > 0) {
				l.onAdLoaded();
			} else {
				l.onAdLoadFailed();
			}
		});
	}
}
