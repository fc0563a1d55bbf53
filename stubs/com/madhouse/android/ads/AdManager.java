/* Stand-in for the Madhouse SmartMad SDK (com.madhouse.android.ads): holds the application id
 * that Madhouse views check before answering. */
package com.madhouse.android.ads;

import android.content.Context;

public class AdManager {

	static String applicationId;

	private AdManager() {
	}

	public static void setApplicationId(Context context, String applicationId) {
		AdManager.applicationId = applicationId;
	}
}
