/*
 * Application subclass that only runs the default startup.
 */
package cn.brirovia.lovesalarm.utils;

import android.app.Application;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	
}
