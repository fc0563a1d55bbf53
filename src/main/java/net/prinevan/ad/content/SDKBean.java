package net.prinevan.ad.content;

/**
 * The constructor normalizes its inputs, but the setters store values unchecked.
 */
public class SDKBean {

    private int sdkCode = 1;
    private int sdkRate = 0;
    private boolean simultaneous = false;
    private int failover = 0;

    public SDKBean(int sdkCode, int sdkRate, boolean simultaneous, int failover) {
        // Codes outside 1..1005 fall back to 1, so 0 or 2000 both become 1.
        if (sdkCode >= 1 && sdkCode <= 1005) {
            this.sdkCode = sdkCode;
        } else {
            this.sdkCode = 1;
        }
        // The rate is clamped to 0..100, so 150 becomes 100 and -5 becomes 0.
        if (sdkRate < 0) {
            sdkRate = 0;
        }
        if (sdkRate > 100) {
            sdkRate = 100;
        }
        this.sdkRate = sdkRate;
        this.simultaneous = simultaneous;
        // A failover of 0 means none and is kept. Other out-of-range values become 1.
        if (failover >= 1 && failover <= 1005) {
            this.failover = failover;
        } else if (failover != 0) {
            this.failover = 1;
        }
        // This compares the normalized values. (3,…,3) gives failover 1, and (1,…,1) or (0,…,1)
        // gives 2.
        if (this.sdkCode == this.failover) {
            if (this.sdkCode == 1) {
                this.failover = 2;
            } else {
                this.failover = 1;
            }
        }
    }

    public int getSdkCode() {
        return sdkCode;
    }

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
