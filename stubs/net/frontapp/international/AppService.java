/* Stand-in for the Frontapp SDK (net.frontapp.international): initSDK only logs the call. */
package net.frontapp.international;

import android.content.Context;
import android.util.Log;

public class AppService {

	private AppService() {
	}

	public static void initSDK(Context context) {
		Log.i("AppService", "initSDK " + context.getClass().getName());
	}
}
