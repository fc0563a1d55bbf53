/* Stand-in for the AMoAd SDK (jp.co.cyberagent): a banner view showing "AMoAd". Its callers
 * attach no listener, so loading only logs the request. */
package jp.co.cyberagent;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class AMoAdView extends TextView {

	private String sid;
	private int interval;

	public AMoAdView(Context context) {
		super(context);
		setText("AMoAd");
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFFC62828);
		setGravity(Gravity.CENTER);
		setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void requestFreshAd() {
		Log.i("AMoAdView", "requestFreshAd sid=" + sid + " interval=" + interval);
	}
}
