/*
 * Handles package-installed broadcasts. When the installed package has a pending click record from
 * AdManager, it sends the app ID, ad ID and device language to the install-record endpoint on a
 * new thread, but only if the install came within 24 hours of the click. The record is removed in
 * both cases, so each record is reported at most once.
 */
package cn.brirovia.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.brirovia.ad.content.CVRAction;
import cn.brirovia.ad.http.HttpHandler;
import cn.brirovia.ad.manager.AdManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收被点击广告的安装情况的广播 用于判断客户端的点击是否发生了效果
 * 
 */
public class CVRReceiver extends BroadcastReceiver {

	private final String TAG = "MenueAd";

	/* 24 hour */
	private static final long FAILED_CLICK_TIME = 24 * 60 * 60 * 1000;

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			String installPackage = intent.getDataString();

			// For example, "package:com.example.app" becomes "com.example.app", the key used for
			// AdManager's click records.
			if (installPackage.startsWith("package:"))
				installPackage = installPackage.substring("package:".length(),
						installPackage.length());

			CVRAction cvrAction = AdManager.getCVRAction(installPackage);
			if (cvrAction != null) {
				long clickTime = cvrAction.getClickTime();
				long currentTime = System.currentTimeMillis();

				/**
				 * 点击后的一天内才记录安装，超过则认为该次点击无效
				 */
				if (currentTime - clickTime >= FAILED_CLICK_TIME) {

					// Example: a click 25 hours ago gives 90,000,000 ms, which is at least the
					// limit, so the record is dropped without reporting.
					AdManager.destoryCVR(installPackage);

				} else {

					/* 添加数据信息 */
					String language = context.getResources().getConfiguration().locale
							.getLanguage();
					// Falls back to English when the locale has no language.
					if (language == null || language.length() == 0) {
						language = "en";
					}
					JSONObject jsonParam = new JSONObject();
					try {
						jsonParam.put("appId", cvrAction.getAppId());
						jsonParam.put("adId", cvrAction.getAdId());
						jsonParam.put("language", language);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					/* 向服务器发起收集安装的信息 以此监测点击安装有效性 */
					String installUrl = "http://ads.example/bbmf/application_installRecord.action";
					HttpHandler httpHandler = new HttpHandler(installUrl,
							jsonParam.toString(), null);
					// A separate thread keeps the HTTP request off the main thread, where
					// onReceive runs.
					new Thread(httpHandler).start();

					AdManager.destoryCVR(installPackage);
				}
			}
		}
	}
}
