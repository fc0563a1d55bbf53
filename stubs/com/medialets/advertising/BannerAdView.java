/* Stand-in for the Medialets SDK (com.medialets.advertising): a banner; see AdView. */
package com.medialets.advertising;

import android.content.Context;

public class BannerAdView extends AdView {

	public BannerAdView(Context context) {
		super(context, 1);
	}

	/** Stops any further callbacks. */
	public void dismiss() {
		setAdListener(null);
	}
}
