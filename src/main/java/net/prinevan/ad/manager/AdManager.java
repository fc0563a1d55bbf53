/*
 * A worker thread reuses or opens the process-wide session, then asks for the network list and
 * rebuilds sdkList, simultaneousList and flushTime from the answer. If the server reports the
 * session expired, one retry with a fresh session follows. post does each exchange synchronously
 * on that thread and records resultCode, which getHeadFile reads to decide on the retry. The
 * outcome reaches the listener through the main looper, and onDestroy clears the static session so
 * the next getHeadFile opens a new one.
 */
package net.prinevan.ad.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.brirovia.ad.http.HttpHandler;
import cn.brirovia.ad.http.HttpListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import net.prinevan.ad.SDKNetwork;
import net.prinevan.ad.content.CVRAction;
import net.prinevan.ad.content.SDKBean;
import net.prinevan.ad.content.SDKList;
import net.prinevan.ad.util.AdLayoutLog;
import net.prinevan.ad.util.GetDeviceInfo;
import net.prinevan.ad.util.InterfaceUrlParam;
import net.prinevan.ad.util.JsonParam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Source of the networks an AdLayout shows. getHeadFile opens a session with the ad server, then
 * fetches the network list and flush time, and reports through AdManagerListener on the UI thread.
 */
public class AdManager {

	public interface AdManagerListener {
		void initFinish();
		void initFailed();
	}

	/** One session for the whole process, shared by every layout. */
	private static String sessionId;

	/** Clicks waiting for their install, by package name. */
	private static HashMap<String, CVRAction> cvrActions = new HashMap<String, CVRAction>();

	private Context context;
	private AdManagerListener listener;
	/**
	 * Main-looper handler, so the listener hears back on the UI thread even though the work runs
	 * on a worker thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private Random random = new Random();
	private ArrayList<SDKBean> sdkList = new ArrayList<SDKBean>();
	private ArrayList<SDKBean> simultaneousList = new ArrayList<SDKBean>();
	private int flushTime = 0;
	/** resultCode of the last answer, or null when there was none. */
	private String resultCode;

	private AdManager(Context context, AdManagerListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public static AdManager getAdManager(Context context, AdManagerListener listener) {
		return new AdManager(context, listener);
	}

	/**
	 * Runs off the UI thread. A network list answered with RESULT_CODE_SESSION_EXP opens a new
	 * session and asks once more; any other failure, including an answer whose resultCode is not
	 * "0", ends in initFailed.
	 */
	public void getHeadFile() {
		new Thread() {
			@Override
			public void run() {
				boolean success = false;
				try {
					// A session from an earlier layout is reused; only the first call in the
					// process, or the first after onDestroy, opens one.
					if (sessionId == null) {
						sessionId = createSession();
					}
					// Short-circuits: without a session id the network list is never requested.
					success = sessionId != null && requestAdNetwork();
					// Example: the stored session has gone stale, so requestAdNetwork gets
					// RESULT_CODE_SESSION_EXP and returns false; a new session is opened and the
					// list is requested once more. A second failure is final.
					if (!success && JsonParam.RESULT_CODE_SESSION_EXP.equals(resultCode)) {
						sessionId = createSession();
						success = sessionId != null && requestAdNetwork();
					}
				} catch (JSONException e) {
					// A malformed answer or a missing required field ends up here and is reported
					// as initFailed.
					AdLayoutLog.e(e.toString());
				}
				final boolean finished = success;
				handler.post(new Runnable() {
					public void run() {
						if (finished) {
							listener.initFinish();
						} else {
							listener.initFailed();
						}
					}
				});
			}
		}.start();
	}

	private String createSession() throws JSONException {
		DeviceInfo deviceInfo = GetDeviceInfo.initDeviceInfo(context, "3");
		JSONObject json = new JSONObject();
		json.put(JsonParam.RESPONESE_TYPE_KEY, JsonParam.RESPONESE_TYPE_JSON);
		// The sdk key comes from manifest meta-data, not from DeviceInfo's own sdkKey field.
		json.put(JsonParam.SDK_KEY, getpublisherId(SDKNetwork.AD_LAYOUT_SDK_KEY, context));
		json.put(JsonParam.PACKAGE_NAME_KEY, deviceInfo.getPackageName());
		json.put(JsonParam.SDK_TYPE_KEY, deviceInfo.getSdkType());
		json.put(JsonParam.LANGUAGE_KEY, deviceInfo.getLanguage());
		json.put(JsonParam.VERSION_KEY, deviceInfo.getVersion());
		json.put(JsonParam.APP_VERSION_KEY, deviceInfo.getAppVersion());
		json.put(JsonParam.OS_VERSION_KEY, deviceInfo.getOsVersion());
		json.put(JsonParam.DEVICE_MODEL_KEY, deviceInfo.getDeviceModel());
		json.put(JsonParam.TIME_ZONE_KEY, deviceInfo.getTimezone());
		json.put(JsonParam.CARRIER_KEY, deviceInfo.getCarrier());
		json.put(JsonParam.SCREEN_SIZE_KEY, deviceInfo.getResolution());
		json.put(JsonParam.DEVICE_ID_KEY, deviceInfo.getDeviceId());
		json.put(JsonParam.LAT_KEY, deviceInfo.getLat());
		json.put(JsonParam.LNG_KEY, deviceInfo.getLng());
		// post returns null on a transport failure or a resultCode other than OK, and optString
		// with a null fallback gives null when the answer has no session id; getHeadFile treats
		// either null as failure.
		JSONObject result = post(InterfaceUrlParam.CREATE_SESSION, json);
		return result == null ? null : result.optString(JsonParam.SESSION_ID, null);
	}

	private boolean requestAdNetwork() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(JsonParam.RESPONESE_TYPE_KEY, JsonParam.RESPONESE_TYPE_JSON);
		json.put(JsonParam.SESSION_ID, sessionId);
		json.put(JsonParam.SDK_KEY, getpublisherId(SDKNetwork.AD_LAYOUT_SDK_KEY, context));
		json.put(JsonParam.AD_SIZE, JsonParam.AD_SIZE_BANNER);
		JSONObject result = post(InterfaceUrlParam.REQUEST_ADNETWORK, json);
		if (result == null) {
			return false;
		}
		flushTime = result.optInt(JsonParam.FLUSH_TIME, 0);
		// Required: getJSONArray throws when the key is absent, and because this comes before the
		// clears, the previous lists survive that answer.
		JSONArray sdks = result.getJSONArray(JsonParam.SDKS);
		sdkList.clear();
		simultaneousList.clear();
		for (int i = 0; i < sdks.length(); i++) {
			JSONObject sdk = sdks.getJSONObject(i);
			// Only the sdk code is required. A missing weight becomes 0, which randomSDK never
			// picks, and a missing fail jump becomes 0. The bean is simultaneous only when its
			// flag equals SDKS_TRUE_CODE.
			SDKBean bean = new SDKBean(sdk.getInt(JsonParam.NETWORK_SDK), sdk.optInt(JsonParam.SDK_WEIGHT, 0),
					JsonParam.SDKS_TRUE_CODE.equals(sdk.optString(JsonParam.SDK_SYN)), sdk.optInt(JsonParam.FAIL_JUMP, 0));
			sdkList.add(bean);
			if (bean.isSimultaneous()) {
				simultaneousList.add(bean);
			}
		}
		return true;
	}

	/**
	 * POSTs json to the server and returns the answer, or null when the request fails or the
	 * resultCode is not "0".
	 */
	private JSONObject post(String path, JSONObject json) throws JSONException {
		// A one-element array lets the anonymous listener hand back the body, since a captured
		// local must be effectively final.
		final byte[][] answer = new byte[1][];
		// Reset on each call so that a code from an earlier exchange can never trigger the session
		// retry.
		resultCode = null;
		new HttpHandler(InterfaceUrlParam.DOMAIN + path, json.toString(), new HttpListener() {
			public void startHttpConnection() {
			}

			public void finishHttpConnection(byte[] data) {
				answer[0] = data;
			}

			public void errorHttpConnection(Exception ex) {
				AdLayoutLog.e(ex.toString());
			}
		}).run();
		if (answer[0] == null) {
			return null;
		}
		// The bytes are read in the platform's default charset, UTF-8 on Android, and a body that
		// is not JSON throws a JSONException up to getHeadFile.
		JSONObject result = new JSONObject(new String(answer[0]));
		// An answer without a resultCode gives the empty string, which fails the OK test below.
		resultCode = result.optString(JsonParam.RESULT_CODE);
		if (!JsonParam.RESULT_CODE_OK.equals(resultCode)) {
			AdLayoutLog.e(path + " resultCode " + resultCode);
			return null;
		}
		return result;
	}

	/**
	 * A pick weighted by rate; the house ad when the list is empty or every rate is 0.
	 */
	public SDKBean randomSDK() {
		// Example: weights 5, 0 and 5 total 10. Draws 0 to 4 pick the first bean and draws 5 to 9
		// the third, so the zero-weight bean is never chosen.
		int rateAll = 0;
		for (SDKBean bean : sdkList) {
			rateAll += bean.getSdkRate();
		}
		if (rateAll <= 0) {
			return SDKList.defaultAdBean;
		}
		int randomNum = random.nextInt(rateAll);
		for (SDKBean bean : sdkList) {
			randomNum -= bean.getSdkRate();
			if (randomNum < 0) {
				return bean;
			}
		}
		return SDKList.defaultAdBean;
	}

	/** Seconds between rotations. */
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
	 * The manifest meta-data value under key as text, or null; read the same way as the house
	 * ad library reads it.
	 */
	public static String getpublisherId(String key, Context context) {
		return cn.brirovia.ad.manager.AdManager.getpublisherId(key, context);
	}

	/**
	 * Null before the first session opens and after onDestroy.
	 */
	public static String getSessionId() {
		return sessionId;
	}

	/** Ends the session; the next layout opens a new one. */
	public static void onDestroy() {
		sessionId = null;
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
