/* Stand-in for the i-mobile SDK (jp.co.imobile.android): outcome passed to AdViewRequestListener. */
package jp.co.imobile.android;

public enum AdRequestResult {
	COMPLETED,
	INVALID_ID
}
