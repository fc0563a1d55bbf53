package cn.brirovia.ad.content;

/**
 * SDK配置
 *
 */
public class SDKBean {

	/** SDK代码 */
	private int sdkCode = SDKList.HOUSE_AD;

	/** sdk利率 */
	private int sdkRate = 0;

	/** 是否同时展示内部网络广告 */
	private boolean simultaneous = false;

	/** 失败转接 */
	private int failover = 0;

	/**
	 * 构造函数
	 * 
	 * @param sdkCode
	 *            SDK代码
	 * @param sdkRate
	 *            sdk利率 范围0-100
	 * @param simultaneous
	 *            是否同时展示内部网络广告
	 * @param failover
	 *            失败转接
	 */
	public SDKBean(int sdkCode, int sdkRate, boolean simultaneous, int failover) {
		// Codes outside MIN_SDK_CODE to MAX_SDK_DOCE (1 to 10) fall back to HOUSE_AD.
		if (sdkCode < SDKList.MIN_SDK_CODE || sdkCode > SDKList.MAX_SDK_DOCE) {
			this.sdkCode = SDKList.HOUSE_AD;
		} else {
			this.sdkCode = sdkCode;
		}

		// Rate is clamped to 0-100, so 250 is stored as 100 and -5 as 0.
		if (sdkRate < 0) {
			sdkRate = 0;
		}
		if (sdkRate > 100) {
			sdkRate = 100;
		}
		this.sdkRate = sdkRate;

		this.simultaneous = simultaneous;

		if (failover < SDKList.MIN_SDK_CODE || failover > SDKList.MAX_SDK_DOCE) {
			this.failover = SDKList.HOUSE_AD;
		} else {
			this.failover = failover;
		}

		// When the stored code and failover are equal, failover is moved to another network:
		// HOUSE_AD goes to ADMOB_AD, any other code to HOUSE_AD.
		if (this.sdkCode == this.failover) {
			if (this.sdkCode == SDKList.HOUSE_AD) {
				this.failover = SDKList.ADMOB_AD;
			} else {
				this.failover = SDKList.HOUSE_AD;
			}
		}
	}

	public int getSdkCode() {
		return sdkCode;
	}

	/**
	 * Setters store values as given, without the constructor's range checks.
	 */
	public void setSdkCode(int sdkCode) {
		this.sdkCode = sdkCode;
	}

	public int getSdkRate() {
		return sdkRate;
	}

	public void setSdkRate(int sdkRate) {
		this.sdkRate = sdkRate;
	}

	public boolean isSimultaneous() {
		return simultaneous;
	}

	public void setSimultaneous(boolean simultaneous) {
		this.simultaneous = simultaneous;
	}

	public int getFailover() {
		return failover;
	}

	public void setFailover(int failover) {
		this.failover = failover;
	}

}
