/*
 * Stand-in for the Medialets SDK (com.medialets.advertising): an interstitial that shows itself in
 * a dialog once prepared; a tap or Back closes it and reports onInterstitialDismissed.
 */
package com.medialets.advertising;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

public class InterstitialAdView extends AdView {

	public InterstitialAdView(Context context) {
		super(context, 2);
	}

	@Override
	void loaded() {
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
		Dialog dialog = new Dialog(getContext());
		dialog.setContentView(this);
		setOnClickListener(v -> dialog.dismiss());
		dialog.setOnDismissListener(d -> {
			AdListener l = listener;
			if (l != null) {
				l.onInterstitialDismissed(this);
			}
		});
		dialog.show();
	}
}
