/*
 * Every callback receives the view that raised it, so one listener can serve several exchange
 * views.
 */
package fm.menue.apk.exchange;

/**
 * Events of an ApkExchangeView.
 */
public interface ApkExchangeListener {
	public void onClickApkExchange(ApkExchangeView exchangeView);
	public void onFailedToReceiveApkExchange(ApkExchangeView exchangeView);
	public void onReceiveApkExchange(ApkExchangeView exchangeView);
}
