/* Stand-in for the AdMarvel SDK (com.admarvel.android.ads): maps error codes to reasons. */
package com.admarvel.android.ads;

public class Utils {

	public enum ErrorReason {
		NO_AD_FOUND, MISSING_ID, UNKNOWN_ERROR
	}

	public static ErrorReason getErrorReason(int errorCode) {
		switch (errorCode) {
		case 205:
			return ErrorReason.NO_AD_FOUND;
		case 306:
			return ErrorReason.MISSING_ID;
		default:
			return ErrorReason.UNKNOWN_ERROR;
		}
	}
}
