/*
 * Creates the Waps AppConnect instance for the given context and records this in a public static
 * flag.
 */
package net.prinevan.ad.util;

import android.content.Context;

import com.waps.AppConnect;

/**
 * One-time setup of the Waps SDK. WapsAdapter calls instanceWaps by reflection while initWaps is
 * false.
 */
public class WapsUtil {

    public static boolean initWaps = false;

    public static void instanceWaps(final Context context) {
        AppConnect.getInstance(context);
        // Set only after getInstance returns, so if that call throws, the flag stays false.
        initWaps = true;
    }

}
