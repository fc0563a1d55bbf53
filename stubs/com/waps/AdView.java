/* Stand-in for the Waps SDK (com.waps): not a view itself but a loader that puts a banner showing
 * "Waps" into the container it was given. DisplayAd answers getDisplayAdResponse(banner) when
 * AppConnect.getInstance has set up a non-empty Waps id, getDisplayAdResponseFailed otherwise;
 * callers subclass it to hear the answers and call super, which adds the banner to the container. */
package com.waps;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class AdView {

	private final Context context;
	private final LinearLayout container;

	public AdView(Context context, LinearLayout container) {
		this.context = context;
		this.container = container;
	}

	public void DisplayAd(int refreshSeconds) {
		new Handler(Looper.getMainLooper()).post(() -> {
			String id = AppConnect.currentId();
			if (id == null || id.length() == 0) {
				getDisplayAdResponseFailed("Waps is not set up with a WAPS_ID");
				return;
			}
			TextView banner = new TextView(context);
			banner.setText("Waps");
			banner.setTextColor(Color.BLACK);
			banner.setBackgroundColor(0xFF90A4AE);
			banner.setGravity(Gravity.CENTER);
			banner.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
			getDisplayAdResponse(banner);
		});
	}

	public void getDisplayAdResponse(View adView) {
		container.removeAllViews();
		container.addView(adView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public void getDisplayAdResponseFailed(String error) {
		Log.w("WapsAdView", "DisplayAd failed: " + error);
	}
}
