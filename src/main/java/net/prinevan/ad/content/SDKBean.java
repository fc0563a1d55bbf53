/*
 * Holds one network's ad configuration: a network code, a rate clamped to 0–100, a simultaneous
 * flag and a failover code. The constructor normalises everything except the flag, but the setters
 * store values unchecked, so only values set by the constructor are normalised.
 */
package net.prinevan.ad.content;

public class SDKBean {

    private int sdkCode = 1;
    private int sdkRate = 0;
    private boolean simultaneous = false;
    private int failover = 0;

    public SDKBean(int sdkCode, int sdkRate, boolean simultaneous, int failover) {
        // The range check admits any code from 1 to 1005, including values between named constants
        // such as 500.
        if (sdkCode >= SDKList.MIN_SDK_CODE && sdkCode <= SDKList.MAX_SDK_DOCE) {
            this.sdkCode = sdkCode;
        } else {
            this.sdkCode = SDKList.CLOUD_AD;
        }
        if (sdkRate < 0) {
            sdkRate = 0;
        }
        if (sdkRate > 100) {
            sdkRate = 100;
        }
        this.sdkRate = sdkRate;
        this.simultaneous = simultaneous;
        // A failover of 0 keeps the field default of 0; any other out-of-range value becomes
        // CLOUD_AD. For example, (2000, 150, false, -5) yields code 1, rate 100 and failover 1,
        // which the check below turns into 2.
        if (failover >= SDKList.MIN_SDK_CODE && failover <= SDKList.MAX_SDK_DOCE) {
            this.failover = failover;
        } else if (failover != 0) {
            this.failover = SDKList.CLOUD_AD;
        }
        // This compares the normalized values. (3,…,3) gives failover 1, and (1,…,1) or (0,…,1)
        // gives 2.
        if (this.sdkCode == this.failover) {
            if (this.sdkCode == SDKList.CLOUD_AD) {
                this.failover = SDKList.ADMOB_AD;
            } else {
                this.failover = SDKList.CLOUD_AD;
            }
        }
    }

    public int getSdkCode() {
        return sdkCode;
    }

    /**
     * Unlike the constructor, this setter and the ones below apply no range checks.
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
