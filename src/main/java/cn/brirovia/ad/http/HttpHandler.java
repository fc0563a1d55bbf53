/*
 * Runs one HTTP request on whatever thread executes it: a POST carrying jsonStr when it is
 * non-null, otherwise a GET. On status 200 the whole body is buffered and handed to
 * finishHttpConnection. Other status codes, malformed URLs and I/O errors go to
 * errorHttpConnection, and the listener may be null. The static AdManager.NEED_HOST flag decides
 * whether the URL is rewritten to a fixed host with the real host sent in X-Online-Host. This
 * class turns that flag on itself once a host fails to resolve.
 */
package cn.brirovia.ad.http;

import android.util.Log;

import cn.brirovia.ad.manager.AdManager;
import cn.brirovia.ad.util.MenueLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * HTTP
 * 
 * 
 */
public class HttpHandler implements Runnable {

	private static final String TAG = "MenueAd";

	/** URL */
	private String urlStr;

	/** JSON String */
	private String jsonStr;

	/** handler */
	private HttpListener httpListener;

	/**
	 * constuctor
	 * 
	 * @param urlStr
	 *            url
	 * @param httpListener
	 *            listener
	 */
	public HttpHandler( String urlStr, HttpListener httpListener ) {
		this( urlStr, null, httpListener );
	}

	/**
	 * constuctor
	 * 
	 * @param urlStr
	 *            url
	 * @param jsonStr
	 *            json string
	 * @param httpListener
	 *            listener
	 */
	public HttpHandler( String urlStr, String jsonStr, HttpListener httpListener ) {
		this.urlStr = urlStr;
		this.jsonStr = jsonStr;
		this.httpListener = httpListener;
	}

	/**
	 * Run
	 */
	@Override
	public void run() {
		if ( urlStr == null ) {
			if ( httpListener != null ) {
				httpListener.errorHttpConnection( new Exception( "URL is null" ) );
			}

			return;
		}

		getHttpData();
	}

	/**
	 * get Http data
	 */
	private void getHttpData() {

		HttpURLConnection conn = null;
		try {

			String host = null;
			if ( AdManager.NEED_HOST ) {
				// 匹配URI
				if ( urlStr.toLowerCase().startsWith( "http://" ) ) {
					this.urlStr = urlStr.substring( 7 );
				}

				String uri = null;
				int index = urlStr.indexOf( '/' );
				if ( index > 0 ) {
					uri = urlStr.substring( index );
					host = urlStr.substring( 0, index );
				} else {
					// Without a slash there is no path, so the rebuilt URL ends at the port.
					host = urlStr;
				}

				String port = null;
				index = host.indexOf( ":" );
				if ( index > -1 ) {
					port = host.substring( index + 1 );
					host = host.substring( 0, index );
				}

				// 格式化URL
				StringBuffer urlBuffer = new StringBuffer();
				urlBuffer.append( "http://10.0.0.172" );
				if ( port != null ) {
					urlBuffer.append( ":" ).append( port );
				}
				if ( uri != null ) {
					urlBuffer.append( uri );
				}
				// urlStr is overwritten, so a later run of the same handler parses the already
				// rewritten URL.
				this.urlStr = urlBuffer.toString();

			}

			URL url = new URL( urlStr );
			conn = (HttpURLConnection) url.openConnection();
			if ( jsonStr != null ) {
				conn.setRequestMethod( "POST" );

				if ( AdManager.NEED_HOST ) {
					if ( host != null ) {
						// host
						conn.setRequestProperty( "X-Online-Host", host );
					}
				}

				// 需要输入
				conn.setDoInput( true );

				// 需要输出
				conn.setDoOutput( true );

				// 设定请求头
				conn.setRequestProperty( "Accept", "*/*" );
				conn.setRequestProperty( "Content-Type", "text/html" );

				// 连接
				conn.connect();

				// 发送json String
				byte[] sendData = jsonStr.getBytes();

				// The body is jsonStr encoded with the platform default charset; an empty string
				// still makes a POST, just with no body.
				if ( sendData != null && sendData.length > 0 ) {
					OutputStream outputstream = conn.getOutputStream();
					outputstream.write( sendData, 0, sendData.length );
					outputstream.close();
				}

			} else {

				conn.setRequestMethod( "GET" );

				if ( AdManager.NEED_HOST ) {
					if ( host != null ) {
						// host
						conn.setRequestProperty( "X-Online-Host", host );
					}
				}

				// 连接
				conn.connect();
			}

			// 获得响应状态
			int responseCode = conn.getResponseCode();

			if ( responseCode == HttpURLConnection.HTTP_OK ) {
				if ( httpListener != null ) {
					// 得到输入流
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buffer = new byte[512];
					int read = 0;
					// Reads until end of stream, so the listener gets the complete body in one
					// array.
					do {
						read = in.read( buffer );
						if ( read > 0 )
							baos.write( buffer, 0, read );
					} while ( read != -1 );

					// 获取数据
					byte[] arrayData = baos.toByteArray();

					httpListener.finishHttpConnection( arrayData );
					baos.close();
					in.close();
				}

				// 关闭
				conn.disconnect();
			} else {
				conn.disconnect();

				if ( httpListener != null ) {
					httpListener.errorHttpConnection( new Exception( "Http responseCode is " + responseCode ) );
				}
			}

			MenueLog.i( "responseCode:" + responseCode );

		} catch ( MalformedURLException malformedEx ) {
			if ( httpListener != null ) {
				httpListener.errorHttpConnection( malformedEx );
			}
		} catch ( IOException ex ) {
			// 域名无法解析时改用代理重试
			if ( !AdManager.NEED_HOST ) {
				// The retry happens at most once, because the retried call sees NEED_HOST true and
				// takes the error path; the flag then stays on for every later handler.
				if ( ex.toString().indexOf( "Host is unresolved:" ) > -1 ) {

					AdManager.NEED_HOST = true;

					Log.i( TAG, "Host ads.example" );

					// The connection from this first attempt is disconnected by the finally block
					// after the retry returns.
					this.getHttpData();
					return;
				}
			}

			if ( httpListener != null ) {
				httpListener.errorHttpConnection( ex );
			}
		} finally {
			// An error while reading or in the listener still releases the connection.
			if ( conn != null ) {
				conn.disconnect();
			}
		}
	}
}
