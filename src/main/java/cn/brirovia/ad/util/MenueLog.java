/*
 * Writes info and error lines to the Android log under one shared tag.
 */
package cn.brirovia.ad.util;

import android.util.Log;

public class MenueLog {

	public static final String TAG = "MenueAd";

	public static final void i(final String message) {
		Log.i(TAG, message);
	}

	public static final void e(final String message) {
		Log.e(TAG, message);
	}

}
