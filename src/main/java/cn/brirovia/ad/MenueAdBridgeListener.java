package cn.brirovia.ad;

interface MenueAdBridgeListener {
	public void onFailedToReceiveAd(int adType);
	public void onReceiveAd(int adType);
	public void onClickAd(int adType);
}
