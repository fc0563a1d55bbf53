/*
 * Relays an inner ApkExchangeView's callbacks to the ApkExchangeLayout's own listener. It holds
 * the layout's lock, so onDestroy or a new listener cannot swap the listener in the middle of a
 * call.
 */
package fm.menue.apk.exchange;

final class LayoutExchangeListener implements ApkExchangeListener {

	private ApkExchangeLayout layout;

	LayoutExchangeListener(ApkExchangeLayout layout) {
		this.layout = layout;		
	}

	public final void onClickApkExchange(ApkExchangeView exchangeView) {
		synchronized (layout.lock) {
			if (layout.listener != null) {
				layout.listener.onClickApkExchange(exchangeView);
			}
		}
	}

	public final void onFailedToReceiveApkExchange(ApkExchangeView exchangeView) {
		synchronized (layout.lock) {
			if (layout.listener != null) {
				layout.listener.onFailedToReceiveApkExchange(exchangeView);
			}
		}
	}

	public final void onReceiveApkExchange(ApkExchangeView exchangeView) {
		// The layout gets the chance to attach the exchange view before the app's listener is
		// told.
		layout.showExchangeView();
		synchronized (layout.lock) {
			if (layout.listener != null) {
				layout.listener.onReceiveApkExchange(exchangeView);
			}
		}
	}
}
