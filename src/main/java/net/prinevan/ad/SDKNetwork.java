/*
 * Holds string constants, grouped by ad network, that name the identifiers each network needs,
 * such as publisher, app, site or unit ids. Several values differ from their field names. The
 * adapters shown read their own parameters under other keys, such as domobId, amoadId, mid or
 * applicationId.
 */
package net.prinevan.ad;

/**
 * KEY
 */
public class SDKNetwork {

	// Google Admob
	public static final String ADMOB_AD_PUBLISHER_ID = "ADMOB_PUBLISHER_ID";

	// Adwo
	public static final String Adwo_PID = "Adwo_PID";

	// ADMARVEL
	public static final String ADMARVEL_BANNER_SITE_ID = "ADMARVEL_BANNER_SITE_ID";
	public static final String ADMARVEL_INTER_SITE_ID = "ADMARVEL_INTER_SITE_ID";
	public static final String ADMARVEL_PARTNER_ID = "ADMARVEL_PARTNER_ID";

	// Wooboo
	public static final String Wooboo_Market_ID = "Market_ID";
	/**
	 * The value is Market_ID, without the Wooboo prefix that the field name carries.
	 */
	public static final String Wooboo_PID = "Wooboo_PID";

	// DOMOB
	public static final String DOMOB_PID = "DOMOB_PID";

	// Waps
	public static final String WAPS_ID = "WAPS_ID";

	// APK Exchange
	public static final String APK_EXCHAGEN_KEY = "APK_EXCHANGE_KEY";

	// WiYun
	public static final String WIYUN_AD_ID = "WIYUN_AD_ID";

	// GREYSTRIPE
	public static final String GREYSTRIPE_ID = "GREYSTRIPE_ID";

	// RHYTHM
	public static final String RHYTHM_ID = "RHYTHM_ID";

	// MEDIALETS
	public static final String MEDIALETS_ID = "MEDIALETS_ID";

	// Millennial
	public static final String MILLENNIAL_APP_ID = "MILLENNIAL_APP_ID";

	// Youmi
	public static final String YOUMI_APP_ID = "YOUMI_APP_ID";
	public static final String YOUMI_APP_SEC = "YOUMI_APP_SEC";

	// SmartMad
	public static final String SMART_APP_ID = "APP_ID";
	/**
	 * The application id key just above has the plain value APP_ID, with no network prefix.
	 */
	public static final String SMART_AD_POSITION =  "SMART_AD_POSITION";

	// JaAmoad
	public static final String JA_AMOAD_ID = "amoad_ID";

	// JaIMobile
	public static final String JA_I_MOBILE_ASID = "i-mobile_asid";
	/**
	 * The i-mobile values keep their hyphen and mixed case exactly as written.
	 */
	public static final String JA_I_MOBILE_MID = "i-mobile_mid";
	public static final String JA_I_MOBILE_PUBLISHER_ID = "i-mobile_Publisher_ID";

	// JA ADLANTIS
	public static final String JA_ADLANTIS_PUBLISHER_ID = "Adlantis_Publisher_ID";

	// Mopub
	public static final String MOPUB_UNIT_ID = "MOPUB_UNIT_ID";
	
	// AD_LAYOUT_SDK_KEY
	public static final String AD_LAYOUT_SDK_KEY = "AD_LAYOUT_SDK_KEY";

	//Mobclix
	public static final String MOBCLIX_APP_ID = "com.mobclix.APPLICATION_ID";
}
