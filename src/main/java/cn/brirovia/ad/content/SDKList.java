package cn.brirovia.ad.content;

/**
 * SDK 常量列表
 * 
 *
 */
public class SDKList {

	/** 默认SDK配置 */
	public final static SDKBean defaultAdBean = new SDKBean(SDKList.HOUSE_AD, 100, false, 0);

	/** SDK 常量 */
	/** House ad */
	public final static int HOUSE_AD = 1;
	/** Apk Exhchagen */
	public final static int APK_EXCHAGEN = 2;
	/** AdMob */
	public final static int ADMOB_AD = 3;
	/** MoPub */
	public final static int MOPUB_AD = 4;
	/** Mobclix */
	public final static int MOBCLIX_AD = 5;
	/** AdMarvel */
	public final static int ADMARVEL_AD = 6;
	/** Millennial */
	public final static int MILLENNIAL_AD = 7;
	/** amoad */
	public final static int AMOAD_AD = 8;
	/** adlantis */
	public final static int ADLANTIS_AD = 9;

	/** IMOBILE */
	public final static int IMOBILE_AD = 10;

	/** 同时展示 */
	public final static int SIMULTANEOUS = 999;

	/** min sdk code */
	public final static int MIN_SDK_CODE = 1;

	/** max sdk code */
	public final static int MAX_SDK_DOCE = 10;

}
