/*
 * Public counterpart of the same three callbacks, each carrying an integer SDK code.
 */
package cn.brirovia.ad;

public interface MenueAdLayoutListener {
	public void onFailedToReceiveAd(int sdkCode);
	public void onReceiveAd(int sdkCode);
	public void onClickAd(int sdkCode);
}
