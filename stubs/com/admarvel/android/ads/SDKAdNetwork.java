/* Stand-in for the AdMarvel SDK (com.admarvel.android.ads): the ad networks AdMarvel can mediate. */
package com.admarvel.android.ads;

public enum SDKAdNetwork {
	ADMOB, GREYSTRIPE, MEDIALETS, MILLENNIAL, RHYTHM
}
