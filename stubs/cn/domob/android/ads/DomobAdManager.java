/* Stand-in for the Domob SDK (cn.domob.android.ads): holds the publisher id that Domob views
 * check before answering. */
package cn.domob.android.ads;

public class DomobAdManager {

	static String publisherId;

	private DomobAdManager() {
	}

	public static void setPublisherId(String publisherId) {
		DomobAdManager.publisherId = publisherId;
	}

	public static void setIsTestMode(boolean testMode) {
	}
}
