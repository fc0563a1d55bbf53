/*
 * Holds the fixed values of one click, with every id kept as a string. AdManager looks these
 * records up by package name and removes them with destoryCVR.
 */
package net.prinevan.ad.content;

/**
 * A click on a promoted app, kept until its install is reported or the click expires.
 */
public class CVRAction {

    private String sdkKey;
    private String adId;
    private String planId;
    private long clickTime;

    public CVRAction(String sdkKey, String adId, String planId, long clickTime) {
        this.sdkKey = sdkKey;
        this.adId = adId;
        this.planId = planId;
        this.clickTime = clickTime;
    }

    public String getSdkKey() {
        return sdkKey;
    }

    public String getAdId() {
        return adId;
    }

    public String getPlanId() {
        return planId;
    }

    public long getClickTime() {
        return clickTime;
    }

}
