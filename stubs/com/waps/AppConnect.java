/* Stand-in for the Waps SDK (com.waps): sets up the SDK for an app. getInstance reads the app's
 * Waps id from the manifest meta-data "WAPS_ID"; Waps views check it before answering. */
package com.waps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class AppConnect {

	private static AppConnect instance;

	final String wapsId;

	private AppConnect(String wapsId) {
		this.wapsId = wapsId;
	}

	public static synchronized AppConnect getInstance(Context context) {
		if (instance == null) {
			String id = null;
			try {
				ApplicationInfo info = context.getPackageManager().getApplicationInfo(
						context.getPackageName(), PackageManager.GET_META_DATA);
				Object value = info.metaData == null ? null : info.metaData.get("WAPS_ID");
				id = value == null ? null : value.toString();
			} catch (PackageManager.NameNotFoundException e) {
			}
			Log.i("AppConnect", "Waps set up, WAPS_ID=" + id);
			instance = new AppConnect(id);
		}
		return instance;
	}

	static synchronized String currentId() {
		return instance == null ? null : instance.wapsId;
	}
}
