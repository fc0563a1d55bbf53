/*
 * A plain holder of the device and app values that createSession copies into the session request,
 * every one a string. Nothing here checks or fills the values, so each stays null until its setter
 * is called. Android's JSONObject.put then leaves that key out of the request.
 */
package net.prinevan.ad.manager;

/**
 * The device and app fields sent to the ad server.
 */
public class DeviceInfo {

    /**
     * createSession does not read this field; it takes the sdk key from manifest meta-data.
     */
    private String sdkKey;
    /**
     * The only field with a default and no setter, so every instance reports the same type.
     */
    private String sdkType = "android";
    private String version;
    private String deviceId;
    private String packageName;
    private String appVersion;
    private String osVersion;
    private String deviceModel;
    private String language;
    private String timezone;
    private String resolution;
    private String carrier;
    /**
     * Coordinates are stored as text, so the request carries them as JSON strings rather than
     * numbers.
     */
    private String lat;
    private String lng;

    public String getSdkKey() {
        return sdkKey;
    }

    public void setSdkKey(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public String getSdkType() {
        return sdkType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

}
