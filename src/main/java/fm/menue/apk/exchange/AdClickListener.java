/*
 * Handles taps on an ApkExchangeView. It opens the current ad's URL in whatever activity handles
 * ACTION_VIEW, then reports the click to the exchange server on a new thread whose reply is
 * ignored, then tells the view's listener. The ad, device id and app key are read straight from
 * the view's package fields.
 */
package fm.menue.apk.exchange;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

final class AdClickListener implements View.OnClickListener {
	private ApkExchangeView view;

	AdClickListener(ApkExchangeView view) {
		this.view = view;
	}

	public final void onClick(View v) {

		// A tap before any ad has been shown, or on an ad without a URL, does nothing beyond the
		// log.
		if (view.exchangeData == null || view.exchangeData.getUrl() == null) {
			Log.e("Apk Exchange", "No ad exchange data");
			return;
		}

		try {
			Uri uri = Uri.parse(view.exchangeData.getUrl());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			view.getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e("Apk Exchange", e.toString());
		}
		
		// The click is reported even when no activity could open the URL.
		final int adId = view.exchangeData.getId();
		JSONObject json = new JSONObject();
		try {
			json.put("adId", adId);
			json.put("IMEI", view.deviceId);
			json.put("appKey", view.apkKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequestTask task = new HttpRequestTask(HttpRequestTask.SEND_MESSAGE,
				SEND_ID_URL, json.toString(), null);
		Thread thread = new Thread(task);
		thread.start();
		
		synchronized(view.lock){
			if(view.exchangeListener != null){
				view.exchangeListener.onClickApkExchange(view);
			}
		}
	}
	
	private static final String SEND_ID_URL = "http://exchange-server.example/AdExchange/request_clickRecSave.action";
} // end class AdClickListener
