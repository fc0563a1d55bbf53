/*
 * String keys naming per-network configuration values; MenueAdView passes HOUSE_AD_APP_ID to
 * AdManager.getpublisherId to obtain its numeric app id.
 */
package cn.brirovia.ad;

public class SDKNetwork {
	//HouseAd
	public static final String HOUSE_AD_APP_ID= "HOUSE_AD_APP_ID";
	public static final String APK_EXCHAGEN_KEY= "APK_EXCHANGE_KEY";
	//Admob
	public static final String ADMOB_AD_PUBLISHER_ID = "ADMOB_PUBLISHER_ID";
	//MoPub
	public static final String MOPUB_UNIT_ID = "MOPUB_UNIT_ID";
	//Mobclix
	public static final String MOBCLIX_APP_ID = "com.mobclix.APPLICATION_ID";
	
	//AdMarvel
	public static final String ADMARVEL_PARTNER_ID = "ADMARVEL_PARTNER_ID";
	/**
	 * AdMarvel uses a partner id key plus two separate site id keys.
	 */
	public static final String ADMARVEL_BANNER_SITE_ID = "ADMARVEL_BANNER_SITE_ID";
	public static final String ADMARVEL_INTER_SITE_ID = "ADMARVEL_INTER_SITE_ID";
	
	//GreyStripe
	public static final String GREYSTRIPE_ID = "GREYSTRIPE_ID";
	
	//Medialets
	public static final String MEDIALETS_ID="MEDIALETS_ID";

	//Rhythm
	public static final String RHYTHM_ID="RHYTHM_ID";
	
	//millennialmedia
	public static final String MILLENNIAL_APP_ID="MILLENNIAL_APP_ID";
	
	//for japan publisher
	public static final String JA_AMOAD_ID="amoad_ID";
	/**
	 * The i-mobile network needs three keys (publisher id, mid and asid), whose mixed-case,
	 * hyphenated values must be matched exactly.
	 */
	public static final String JA_I_MOBILE_PUBLISHER_ID="i-mobile_Publisher_ID";
	public static final String JA_I_MOBILE_MID="i-mobile_mid";
	public static final String JA_I_MOBILE_ASID="i-mobile_asid";
	public static final String JA_ADLANTIS_PUBLISHER_ID="Adlantis_Publisher_ID";
}
