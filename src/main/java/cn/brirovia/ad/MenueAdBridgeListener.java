/*
 * Package-private callbacks that report an ad's failure, arrival or click, each tagged with an
 * integer SDK code.
 */
package cn.brirovia.ad;

interface MenueAdBridgeListener {
	public void onFailedToReceiveAd(int sdkCode);
	public void onReceiveAd(int sdkCode);
	public void onClickAd(int sdkCode);
}
