/* Stand-in for the Youmi SDK (net.youmi.android): holds the app id and secret that Youmi views
 * check before answering. */
package net.youmi.android;

import android.content.Context;

public class AdManager {

	static String appId;
	static String appSecret;

	private AdManager() {
	}

	public static void init(Context context, String appId, String appSecret, int requestInterval,
			boolean testMode) {
		AdManager.appId = appId;
		AdManager.appSecret = appSecret;
	}
}
