/* Stand-in for the Adwo SDK (com.adwo.adsdk): reason passed with a failed Adwo ad request. */
package com.adwo.adsdk;

public enum ErrorCode {
	INVALID_PID
}
