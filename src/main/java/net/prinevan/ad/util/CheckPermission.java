/*
 * Checks a permission against this app's own package name and turns PackageManager's int result
 * into a boolean by comparing it with PERMISSION_GRANTED.
 */
package net.prinevan.ad.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class CheckPermission {

    /**
     * True when the app holds the permission.
     */
    public static boolean checkPermission(final Context context, final String permission) {
        return context.getPackageManager().checkPermission(permission,
                context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

}
