/* Stand-in for the i-mobile SDK (jp.co.imobile.android): callbacks of an i-mobile ad request. */
package jp.co.imobile.android;

public interface AdViewRequestListener {
	void onCompleted(AdRequestResult result, AdView adView);

	void onFailed(AdRequestResult result, AdView adView);
}
