/*
 * While layout.running holds, polls every 500 ms, and once intervalSeconds have passed with the
 * window focused, posts message 1 to the layout's handler.
 */
package fm.menue.apk.exchange;

final class LayoutRefreshThread extends Thread {
	private ApkExchangeLayout layout;

	LayoutRefreshThread(ApkExchangeLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void run() {
		while (layout.running) {
			layout.now = System.currentTimeMillis();
			if ((layout.now - layout.lastRefreshTime) > (layout.intervalSeconds * 1000) && !layout.unfocused) {
				layout.handler.sendEmptyMessage(1);
				layout.lastRefreshTime = layout.now;
				layout.lastRequestTime = layout.lastRefreshTime;
			}

			if (layout.loading) {
				// While loading is set, the timer is held at now, and the flag is forced off 10
				// seconds after the last post.
				layout.lastRefreshTime = layout.now;
				if ((layout.lastRefreshTime - layout.lastRequestTime) > 10 * 1000) {
					layout.loading = false;
				}
			}

			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
