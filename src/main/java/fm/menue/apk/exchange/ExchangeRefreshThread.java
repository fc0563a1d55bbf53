/*
 * Drives the periodic refresh of an ApkExchangeView, polling every 500 ms for as long as
 * view.running holds.
 */
package fm.menue.apk.exchange;

/**
 * This thread refreshes an ad after X seconds if applicable.
 * 
 */
final class ExchangeRefreshThread extends Thread {
	private ApkExchangeView view;

	ExchangeRefreshThread(ApkExchangeView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		while (view.running) {
			view.now = System.currentTimeMillis();
			// With intervalSeconds at 20, this fires on the first poll more than 20000 ms after
			// lastRefreshTime, and never while the window lacks focus.
			if ((view.now - view.lastRefreshTime) > view.intervalSeconds * 1000 && !view.unfocused) {
				view.freshApkExchange();
				view.lastRefreshTime = view.now;
				view.lastRequestTime = view.lastRefreshTime;
			}

			if (view.requesting) {
				// Pinning lastRefreshTime to now while a request is pending makes the interval
				// start only when the request ends.
				view.lastRefreshTime = view.now;
				if ((view.lastRefreshTime - view.lastRequestTime) > 10 * 1000) {
					view.requesting = false;
				}
			}

			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} // end while
	}
}
