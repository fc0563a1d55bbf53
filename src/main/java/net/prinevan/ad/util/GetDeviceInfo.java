/*
 * Builds a DeviceInfo for the ad SDK that describes the device and app: an identifier, package
 * name and app version, OS release and model, language and whole-hour time zone, screen size,
 * carrier name and last known coordinates. initDeviceInfo fills these fields one after another.
 * When a value is unavailable it stores a fixed default such as "unknown" or "0". For coordinates
 * it calls the private getLocation helper, which checks CheckPermission before reading each
 * location provider. Every value reaches DeviceInfo as a String.
 */
package net.prinevan.ad.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.util.Calendar;

import net.prinevan.ad.manager.DeviceInfo;

public class GetDeviceInfo {
    
    /**
     * Always returns a DeviceInfo, even on failure. If the telephony service is null, no field is
     * set, not even versionKey. Any exception outside the inner try blocks is only logged, and the
     * fields after the failing step stay unset.
     */
    public static DeviceInfo initDeviceInfo(final Context context, final String versionKey) {
        DeviceInfo deviceInfo = new DeviceInfo();
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService("phone");
            if (telephonyManager != null) {
                deviceInfo.setVersion(versionKey);

                String deviceId;
                try {
                    // A SecurityException here, raised when the app lacks permission to read the
                    // identifier, is logged and treated like a missing id so that the Wi-Fi MAC
                    // fallback below runs.
                    deviceId = telephonyManager.getDeviceId();
                } catch (SecurityException securityexception) {
                    Log.e("AdLayout", securityexception.toString());
                    deviceId = null;
                }

                // Fall back to the Wi-Fi MAC address when no device id is available
                if (deviceId == null) {
                    // Only SecurityException is caught here; a null WifiManager or WifiInfo throws
                    // to the outer catch and ends the whole fill.
                    try {
                        WifiManager wifimanager = (WifiManager) context
                                .getSystemService("wifi");
                        WifiInfo wifiinfo = wifimanager.getConnectionInfo();
                        deviceId = wifiinfo.getMacAddress();
                    } catch (SecurityException securityexception) {
                        Log.e("AdLayout", securityexception.toString());
                    }
                }
                // A null id and an empty id both become the same fixed fifteen-character string of
                // zeros, so setDeviceId never receives null or empty.
                if ((deviceId == null) || (deviceId.equals(""))) {
                    deviceId = "000000000000000";
                }
                deviceInfo.setDeviceId(deviceId);

                deviceInfo.setPackageName(context.getPackageName());

                try {
                    PackageInfo packageinfo = context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0);
                    deviceInfo.setAppVersion(packageinfo.versionName);
                } catch (PackageManager.NameNotFoundException namenotfoundexception) {
                    deviceInfo.setAppVersion("unknown");
                }

                deviceInfo.setOsVersion(Build.VERSION.RELEASE);
                deviceInfo.setDeviceModel(Build.MODEL);

                Configuration configuration = context.getResources()
                        .getConfiguration();
                // Language and time zone both come from the locale. Without a configuration or
                // locale, the literal "default" and an offset of "8" are stored.
                if ((configuration != null) && (configuration.locale != null)) {
                    String language = configuration.locale.getLanguage();
                    if (language == null || language.length() == 0) {
                        language = "en";
                    }
                    deviceInfo.setLanguage(language);
                    Calendar calendar = Calendar
                            .getInstance(configuration.locale);
                    int timeZone;
                    if (calendar != null) {
                        // getRawOffset is in milliseconds and leaves out daylight saving. Integer
                        // division by 3600000 keeps whole hours and truncates toward zero, so
                        // +5:30 (19800000 ms) gives 5 and -3:30 gives -3.
                        timeZone = calendar.getTimeZone().getRawOffset() / 3600000;
                    } else {
                        timeZone = 8;
                    }
                    deviceInfo.setTimezone(Integer.toString(timeZone));
                } else {
                    deviceInfo.setLanguage("default");
                    deviceInfo.setTimezone("8");
                }

                try {
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    WindowManager windowmanager = (WindowManager) context
                            .getSystemService("window");
                    windowmanager.getDefaultDisplay().getMetrics(
                            displaymetrics);
                    int width = displaymetrics.widthPixels;
                    int height = displaymetrics.heightPixels;
                    // Height comes first: a screen 1080 wide and 1920 tall gives "1920*1080". Any
                    // exception, such as a null WindowManager, stores "unknown" instead.
                    String resolution = height + "*" + width;
                    deviceInfo.setResolution(resolution);
                } catch (Exception exception) {
                    deviceInfo.setResolution("unknown");
                }

                try {
                    deviceInfo.setCarrier(telephonyManager.getNetworkOperatorName());
                } catch (Exception exception) {
                    deviceInfo.setCarrier("unknown");
                }

                // Coordinates are stored as Double.toString text. When getLocation returns null,
                // both are "0".
                Location location = getLocation(context);
                if (location != null) {
                    deviceInfo.setLat(Double.toString(location.getLatitude()));
                    deviceInfo.setLng(Double.toString(location.getLongitude()));
                } else {
                    deviceInfo.setLat("0");
                    deviceInfo.setLng("0");
                }
            } else {
                Log.w("AdLayout", "AdLayout can't find IMEI.");
            }
        } catch (Exception exception) {
            Log.w("AdLayout", exception.toString());
        }
        return deviceInfo;
    }
    
    /**
     * Reads the GPS provider's cached fix only if fine-location permission is held, then the
     * network provider's only if coarse permission is held, and returns the first non-null one. It
     * requests no new fix. It returns null when neither provider yields a location or when any
     * exception is thrown.
     */
    private static Location getLocation(final Context context) {
        Location location;
        try {
            LocationManager locationmanager = (LocationManager) context
                    .getSystemService("location");
            if (CheckPermission.checkPermission(context,
                    "android.permission.ACCESS_FINE_LOCATION")) {
                location = locationmanager.getLastKnownLocation("gps");

                if (location != null) {
                    return location;
                }
            }
            // Reached both when fine permission is missing and when GPS had no cached fix, so the
            // network provider is the fallback in either case.
            if (CheckPermission.checkPermission(context,
                    "android.permission.ACCESS_COARSE_LOCATION")) {
                location = locationmanager.getLastKnownLocation("network");
                if (location != null) {
                    return location;
                }
            }
            Log.i("AdLayout",
                    "Can't get location from GPS or Cell-id, lack ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission.");
            return null;
        } catch (Exception exception) {
            Log.e("AdLayout", exception.getMessage());
            location = null;
        }

        return location;

    }
}
