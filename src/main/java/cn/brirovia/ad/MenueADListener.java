/*
 * Unlike MenueAdLayoutListener, whose methods take an adType, these callbacks carry no sdk code.
 */
package cn.brirovia.ad;

/**
 * Events of one MenueAdView.
 */
public interface MenueADListener {
	public void onClickAd();
	public void onFailedToReceiveAd(Exception exception);
	public void onReceiveAd();
}
