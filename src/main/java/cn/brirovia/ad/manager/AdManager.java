/*
 * Each instance posts the language, a fixed version and the app id from manifest meta-data, then
 * has the binary answer decoded into its own sdkList. The simultaneous list and the flush time are
 * derived from that list. Results reach the listener only through report, which posts to the main
 * looper, so initFinish and initFailed always run on the UI thread. randomSDK, getSimultaneousList
 * and getFlushTime only have meaning after initFinish, and the click map is static and shared by
 * every instance.
 */
package cn.brirovia.ad.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.brirovia.ad.SDKNetwork;
import cn.brirovia.ad.content.CVRAction;
import cn.brirovia.ad.content.SDKBean;
import cn.brirovia.ad.content.SDKList;
import cn.brirovia.ad.decode.AdHeaderDecode;
import cn.brirovia.ad.http.HttpHandler;
import cn.brirovia.ad.http.HttpListener;
import cn.brirovia.ad.util.MenueLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Source of the SDKs a MenueAdLayout shows. getHeadFile fetches the binary header from the ad
 * host, decodes it with AdHeaderDecode, and reports through AdManagerListener on the UI thread.
 */
public class AdManager {

	/** Set by HttpHandler once the ad host can only be reached through the operator's proxy. */
	public static boolean NEED_HOST = false;

	public interface AdManagerListener {
		public void initFinish();
		public void initFailed();
	}

	private static final String HEAD_FILE_URL = "http://ads.example/bbmf/application_getHeadFile.action";

	/** Clicks waiting for their install, by package name. */
	private static HashMap<String, CVRAction> cvrActions = new HashMap<String, CVRAction>();

	private Context context;
	private AdManagerListener listener;
	/**
	 * This handler is bound to the main looper whatever thread builds the manager, which is what
	 * lets report be called from the HTTP thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private Random random = new Random();
	private ArrayList<SDKBean> sdkList = new ArrayList<SDKBean>();
	private ArrayList<SDKBean> simultaneousList = new ArrayList<SDKBean>();
	/**
	 * Stays 0 until a decode succeeds, and keeps its last value when a later fetch fails.
	 */
	private int flushTime = 0;

	private AdManager(Context context, AdManagerListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Returns a fresh manager on every call; only the static click map is shared between managers.
	 */
	public static AdManager getAdManager(Context context, AdManagerListener listener) {
		return new AdManager(context, listener);
	}

	public void getHeadFile() {
		String language = context.getResources().getConfiguration().locale.getLanguage();
		// A locale with an empty language falls back to "en".
		if (language == null || language.length() == 0) {
			language = "en";
		}
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("language", language);
			jsonParam.put("version", "2");
			// Android's JSONObject.put removes the key when the value is null, so without this
			// meta-data the request carries no appId.
			jsonParam.put("appId", getpublisherId(SDKNetwork.HOUSE_AD_APP_ID, context));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpHandler httpHandler = new HttpHandler(HEAD_FILE_URL, jsonParam.toString(), new HttpListener() {

			public void startHttpConnection() {
			}

			public void finishHttpConnection(byte[] data) {
				AdHeaderDecode decode = new AdHeaderDecode(sdkList, new ArrayList<Integer>());
				boolean success = decode.decodeData(data);
				if (success) {
					flushTime = decode.getFulshTime();
					// Cleared first so that a repeated fetch does not add the same beans twice.
					simultaneousList.clear();
					for (SDKBean bean : sdkList) {
						if (bean.isSimultaneous()) {
							simultaneousList.add(bean);
						}
					}
				}
				// Reported on both outcomes. On failure the simultaneous list and the flush time
				// keep their earlier values.
				report(success);
			}

			public void errorHttpConnection(Exception ex) {
				MenueLog.e("Get head file failed " + ex);
				report(false);
			}
		});
		new Thread(httpHandler).start();
	}

	private void report(final boolean success) {
		handler.post(new Runnable() {
			public void run() {
				if (success) {
					listener.initFinish();
				} else {
					listener.initFailed();
				}
			}
		});
	}

	/**
	 * A pick weighted by rate; the house ad when the list is empty or every rate is 0.
	 */
	public SDKBean randomSDK() {
		// Worked example: rates 3 and 1 give a total of 4. A draw of 0, 1 or 2 drops below zero at
		// the first bean, while a draw of 3 reaches 0 there and drops below zero at the second, so
		// the odds are 3 to 1.
		int totalRate = 0;
		for (SDKBean bean : sdkList) {
			totalRate += bean.getSdkRate();
		}
		if (totalRate <= 0) {
			return SDKList.defaultAdBean;
		}
		int randomNum = random.nextInt(totalRate);
		for (SDKBean bean : sdkList) {
			randomNum -= bean.getSdkRate();
			if (randomNum < 0) {
				return bean;
			}
		}
		return SDKList.defaultAdBean;
	}

	/** Seconds between rotations, from the header. */
	public int getFlushTime() {
		return flushTime;
	}

	public ArrayList<SDKBean> getSdkList() {
		return sdkList;
	}

	public boolean isHaveSimultaneousList() {
		return !simultaneousList.isEmpty();
	}

	public ArrayList<SDKBean> getSimultaneousList() {
		return simultaneousList;
	}

	/**
	 * The manifest meta-data value under key as text, or null. A numeric value comes back from
	 * the Bundle as a number and is turned into its text.
	 */
	public static String getpublisherId(String key, Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			// Bundle.get returns the stored object, so an integer value such as 1 comes back as
			// the text "1", which is what the header request sends as appId.
			if (metaData != null && metaData.get(key) != null) {
				return metaData.get(key).toString();
			}
		} catch (Exception e) {
			// A missing package or any other failure is only logged, and the method falls through
			// to null.
			MenueLog.e("Can't read meta-data " + key + ": " + e);
		}
		return null;
	}

	public static void addCVR(CVRAction cvrAction) {
		synchronized (cvrActions) {
			// A later click on the same package replaces the earlier one, so only the newest click
			// can be reported.
			cvrActions.put(cvrAction.getPackageName(), cvrAction);
		}
	}

	public static CVRAction getCVRAction(String packageName) {
		synchronized (cvrActions) {
			return cvrActions.get(packageName);
		}
	}

	public static void destoryCVR(String packageName) {
		synchronized (cvrActions) {
			cvrActions.remove(packageName);
		}
	}
}
