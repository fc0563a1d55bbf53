/*
 * Sends one HTTP request on whichever thread runs it: a POST of the body when one is given,
 * otherwise a GET. Only ADVERTISEMENT_DATA requests read the reply, which goes whole to the
 * controller's handleResponse. A non-200 status or an I/O failure goes to handleError. The
 * callback may be null, as for click reports, and then results are dropped.
 */
package fm.menue.apk.exchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class HttpRequestTask implements Runnable {
	private int requestType;
	private String url;
	private String body;
	private ApkExchangeController callback;

	HttpRequestTask(int type, String url, String body, ApkExchangeController callback) {
		requestType = type;
		this.url = url;
		this.body = body;
		this.callback = callback;
	}

	public final void run() {
		HttpURLConnection connection = null;
		try {
			URL requestUrl = new URL(url);
			connection = (HttpURLConnection) requestUrl.openConnection();

			if (body != null) {
				connection.setRequestMethod("POST");
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setRequestProperty("Accept", "*/*");
				// The JSON body is sent labelled as text/html and encoded with the platform
				// default charset.
				connection.setRequestProperty("Content-Type", "text/html");
				connection.connect();

				byte[] sendData = body.getBytes();
				// An empty body sends no bytes but keeps the POST.
				if (sendData != null && sendData.length > 0) {
					OutputStream out = connection.getOutputStream();
					out.write(sendData, 0, sendData.length);
					out.close();
				}
			} else {
				connection.setRequestMethod("GET");
				connection.connect();
			}

			int responseCode = connection.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK) {
				if (this.requestType == HttpRequestTask.ADVERTISEMENT_DATA) {
					InputStream is = connection.getInputStream();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buffer = new byte[512];

					int currentLength;

					// Reads in 512-byte chunks until read returns -1, keeping only positive
					// counts, so the whole reply is buffered before it is handed on.
					do {
						currentLength = is.read(buffer);
						if (currentLength > 0) {
							baos.write(buffer, 0, currentLength);
						}
					} while (currentLength != -1);

					byte[] data = baos.toByteArray();
					if (callback != null) {
						// handleResponse runs on this worker thread and posts to the view's
						// handler for display.
						callback.handleResponse(data);
					}
					baos.close();
					is.close();
				}
				connection.disconnect();
			} else {
				connection.disconnect();
				if (callback != null) {
					callback.handleError(new Exception("Http responseCode is " + responseCode));
				}
				return;
			}
		} catch (MalformedURLException e) {
			if (callback != null) {
				callback.handleError(e);
			}
		} catch (IOException e) {
			if (callback != null) {
				callback.handleError(e);
			}
		} finally {
			// An error while reading or writing still releases the connection.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	public static final int ADVERTISEMENT_DATA = 0x01;
	public static final int SEND_MESSAGE = 0x02;
}
