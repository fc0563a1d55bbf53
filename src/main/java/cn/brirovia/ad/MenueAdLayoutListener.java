package cn.brirovia.ad;

public interface MenueAdLayoutListener {
	public void onFailedToReceiveAd(int adType);
	public void onReceiveAd(int adType);
	public void onClickAd(int adType);
}
