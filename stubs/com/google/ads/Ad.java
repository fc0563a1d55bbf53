/* Stand-in for the Google AdMob Ads SDK (com.google.ads): what AdListener callbacks are about. */
package com.google.ads;

public interface Ad {
}
