/* Stand-in for the Rhythm NewMedia SDK (com.rhythmnewmedia.sdk): request settings shared by all ad views. */
package com.rhythmnewmedia.sdk;

public final class AdParameters {

	public enum Gender {
		male, female
	}

	private static volatile String appId;
	private static volatile boolean testMode;
	private static volatile Gender gender;

	public static void setAppId(String id) {
		appId = id;
	}

	public static String getAppId() {
		return appId;
	}

	public static void setTestMode(boolean test) {
		testMode = test;
	}

	public static void setGender(Gender g) {
		gender = g;
	}

	public static String getVersion() {
		return "stand-in";
	}
}
