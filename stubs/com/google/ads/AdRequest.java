/* Stand-in for the Google AdMob Ads SDK (com.google.ads): an ad request; targeting is ignored. */
package com.google.ads;

import java.util.Set;

public class AdRequest {

	public enum Gender {
		MALE, FEMALE
	}

	/**
	 * Only INVALID_REQUEST exists here, while the AdMob SDK's ErrorCode also has NO_FILL,
	 * NETWORK_ERROR and INTERNAL_ERROR.
	 */
	public enum ErrorCode {
		INVALID_REQUEST
	}

	public void setGender(Gender gender) {
	}

	public void setBirthday(String birthday) {
	}

	public void setKeywords(Set<String> keywords) {
	}

	public void setTestDevices(Set<String> testDevices) {
	}
}
