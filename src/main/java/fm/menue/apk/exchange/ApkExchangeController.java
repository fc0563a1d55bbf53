/*
 * Builds and sends the ad request for an ApkExchangeView and turns the reply into either a display
 * message or a failure callback. requestExchangeData runs on the view handler's thread and starts
 * an HttpRequestTask whose callback is the view's dataFetcher. handleResponse and handleError then
 * run on that worker thread, except that the handler also calls handleError when an image will not
 * decode. All three keep the view's requesting flag, which is set while a request is in flight.
 */
package fm.menue.apk.exchange;

import android.os.Message;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class ApkExchangeController{
	
	final ApkExchangeView view;
	
	public void requestExchangeData() {
		view.requesting = true;
		String language = view.getContext().getResources().getConfiguration().locale.getLanguage();
		// An empty language code from the locale falls back to "en".
		if (language == null || language.length() == 0) {
			language = "en";
		}
		
		JSONObject json = new JSONObject();
		try {
			json.put("language", language);
			json.put("version", "1");
			json.put("appKey", view.apkKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequestTask task = new HttpRequestTask(HttpRequestTask.ADVERTISEMENT_DATA, AD_URL, json.toString(), view.dataFetcher);
		Thread thread = new Thread(task);
		thread.start();
	}

	public void handleResponse(byte[] data) {
		if (data == null || data.length == 0) {
			handleError(new Exception("Get APK Exchange data is Failed"));
			return;
		}
		
		final ApkExchangeDecoder decoder = new ApkExchangeDecoder();
		boolean result = false;
		
		try {
			// A decoder exception counts the same as a false result.
			result = decoder.decode(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (!result) {
			handleError(new Exception("Decode APK Exchange data is Failed"));
			return;
		}
		
		final ExchangeAd ad = decoder.getAd();
		final Message msg = new Message();
		// hand the decoded ad to the view's handler for display
		msg.what = 2;
		msg.obj = ad;
		view.handler.sendMessage(msg);
		view.requesting = false;
	}

	public void handleError(Exception e) {
		Log.e("Apk Exchange", e.toString());
		synchronized (view.lock) {
			if (view.exchangeListener != null) {
				view.exchangeListener.onFailedToReceiveApkExchange(view);
			}
		}
		view.requesting = false;
	}
	
	ApkExchangeController(ApkExchangeView view){
		this.view = view;
	}
	
	private static final String AD_URL = "http://exchange-server.example/AdExchange/request_adRequsetFind.action";
}
