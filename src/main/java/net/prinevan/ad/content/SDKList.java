package net.prinevan.ad.content;

/**
 * Ad source codes used by SDKBean.
 */
public class SDKList {

    /**
     * 云端广告
     */
    public static final int CLOUD_AD = 1;

    /**
     * AdMob
     */
    public static final int ADMOB_AD = 2;

    /**
     * 有米
     */
    public static final int YOUMI_AD = 3;

    /**
     * Wooboo
     */
    public static final int WOOBOO_AD = 4;

    /**
     * Adwo
     */
    public static final int ADWO_AD = 5;

    /**
     * 多盟
     */
    public static final int DOMOB_AD = 6;

    /**
     * 微云
     */
    public static final int WIYUN_AD = 7;

    /**
     * waps万普
     */
    public static final int WAPS_AD = 8;

    /**
     * smart ad
     */
    public static final int SMARTMAD_AD = 9;

    /**
     * Millennial Media
     */
    public static final int MILLENNIAL_AD = 10;

    /**
     * MobClix
     */
    public static final int MOBCLIX_AD = 11;

    /**
     * MoPub
     */
    public static final int MOPUB_AD = 1001;

    /**
     * AdMarvel
     */
    public static final int ADMARVEL_AD = 1002;

    /**
     * AMoAd
     */
    public static final int AMOAD_AD = 1003;

    /**
     * Adlantis
     */
    public static final int ADLANTIS_AD = 1004;

    /**
     * iMobile
     */
    public static final int IMOBILE_AD = 1005;

    public static final int MIN_SDK_CODE = 1;

    /**
     * Upper end of the code range SDKBean's constructor accepts. SIMULTANEOUS (999) also lies inside
     * it.
     */
    public static final int MAX_SDK_DOCE = 1005;

    /**
     * 同时播放
     */
    public static final int SIMULTANEOUS = 999;

    /**
     * One shared instance: cloud ad at rate 100, not simultaneous, with no failover (0). Calling
     * its setters changes it for every user.
     */
    public static final SDKBean defaultAdBean = new SDKBean(CLOUD_AD, 100,
            false, 0);
}
