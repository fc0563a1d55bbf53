/* Stand-in for the Google AdMob Ads SDK (com.google.ads): banner sizes. */
package com.google.ads;

/**
 * The AdMob SDK's AdSize is a class that carries a width and height, while these four constants
 * carry no dimensions.
 */
public enum AdSize {
	BANNER, IAB_BANNER, IAB_LEADERBOARD, IAB_MRECT
}
