/* Stand-in for the Mobclix SDK (com.mobclix.android.sdk): the 320x50 banner variant. */
package com.mobclix.android.sdk;

import android.content.Context;

public class MobclixMMABannerXLAdView extends MobclixAdView {

	public MobclixMMABannerXLAdView(Context context) {
		super(context);
	}
}
