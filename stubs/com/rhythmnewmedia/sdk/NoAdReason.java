/* Stand-in for the Rhythm NewMedia SDK (com.rhythmnewmedia.sdk): why no ad came. */
package com.rhythmnewmedia.sdk;

public enum NoAdReason {
	NO_APP_ID
}
