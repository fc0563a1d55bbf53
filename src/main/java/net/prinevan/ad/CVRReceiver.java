/*
 * Handles package-install broadcasts to confirm ad conversions. The installed package's bare name
 * is used to fetch the CVRAction that AdManager holds. If the click is older than 24 hours, it is
 * dropped without a report. Otherwise, device details plus the ad and plan ids are posted as JSON
 * to the install endpoint on a new thread. Either way the record is then destroyed, so each
 * recorded click yields at most one report.
 */
package net.prinevan.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.brirovia.ad.http.HttpHandler;

import net.prinevan.ad.content.CVRAction;
import net.prinevan.ad.manager.AdManager;
import net.prinevan.ad.manager.DeviceInfo;
import net.prinevan.ad.util.GetDeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CVRReceiver extends BroadcastReceiver {
	/**
	 * 86,400,000 ms; the product fits in an int before it is widened to long.
	 */
	private static final long FAILED_CLICK_TIME = 24 * 60 * 60 * 1000; // 24小时

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// 程序安装成功
		if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
			String installPackage = intent.getDataString();
			// The data string has the form package:<name>, so removing the prefix turns
			// package:com.example.app into com.example.app.
			if (installPackage.startsWith("package:")) {
				installPackage = installPackage.substring("package:".length(),
						installPackage.length());
			}
			// Null means no click was recorded for this package, so the broadcast is ignored.
			CVRAction cvrAction = AdManager.getCVRAction(installPackage);
			if (cvrAction != null) {

				long clickTime = cvrAction.getClickTime();
				// Example: a click 25 hours ago gives 90,000,000 ms, which is at least the limit,
				// so the record is destroyed without a report.
				long currentTime = System.currentTimeMillis();

				// 24小时后安装
				if ((currentTime - clickTime) >= FAILED_CLICK_TIME) {
					AdManager.destoryCVR(installPackage);
				} else {
					String language = context.getResources().getConfiguration().locale.getLanguage();
					if (language != null && language.length() == 0) {
					}

					// 通知服务端程序安装成功
					DeviceInfo deviceInfo = GetDeviceInfo.initDeviceInfo(context, "3");
					// Uses the sdkKey saved with the click in place of the one from device info.
					deviceInfo.setSdkKey(cvrAction.getSdkKey());
					JSONObject deviceInfoJSON = new JSONObject();

					try {
						deviceInfoJSON.put("responseType", "json");
						deviceInfoJSON.put("sdkKey", deviceInfo.getSdkKey());
						deviceInfoJSON.put("packageName", deviceInfo.getPackageName());
						deviceInfoJSON.put("osType", deviceInfo.getSdkType());
						deviceInfoJSON.put("language", deviceInfo.getLanguage());
						deviceInfoJSON.put("version", deviceInfo.getVersion());
						deviceInfoJSON.put("appVersion", deviceInfo.getAppVersion());
						deviceInfoJSON.put("osVersion", deviceInfo.getOsVersion());
						deviceInfoJSON.put("deviceModel", deviceInfo.getDeviceModel());
						deviceInfoJSON.put("timezone", deviceInfo.getTimezone());
						deviceInfoJSON.put("carrier", deviceInfo.getCarrier());
						deviceInfoJSON.put("screenSize", deviceInfo.getResolution());
						deviceInfoJSON.put("deviceId", deviceInfo.getDeviceId());
						deviceInfoJSON.put("lat", deviceInfo.getLat());
						deviceInfoJSON.put("lng", deviceInfo.getLng());
						deviceInfoJSON.put("adId", cvrAction.getAdId());
						deviceInfoJSON.put("planId", cvrAction.getPlanId());
					} catch (JSONException e) {
						e.printStackTrace();
					}

					String installUrl = "http://ads.sample-host.example/bbmf_boss/application_installApp.action";
					HttpHandler httpHandler = new HttpHandler(installUrl, deviceInfoJSON.toString(), null);
					new Thread(httpHandler).start();

					// 删除被安装的数据
					AdManager.destoryCVR(installPackage);
				}
			}
		}
	}
}
