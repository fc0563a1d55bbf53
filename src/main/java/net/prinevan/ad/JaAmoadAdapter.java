package net.prinevan.ad;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.cyberagent.AMoAdView;

import net.prinevan.ad.content.SDKBean;

/**
 * amoad
 */
class JaAmoadAdapter extends BaseAdapter {
	private AMoAdView aMoAdView;

	JaAmoadAdapter(SDKBean sdkBean) {
		super(sdkBean);
	}

	@Override
	View getAdView(Context context, Map<String, String> targetParams) {
		String sid = targetParams.get("amoadId");
		aMoAdView = new AMoAdView(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		aMoAdView.setLayoutParams(layoutParams);
		// 20,000 ms refresh interval.
		aMoAdView.setInterval(20000);
		aMoAdView.setSid(sid); /* 从管理画面取得的「サイトID」を設定します。 */
		aMoAdView.requestFreshAd(); /* 広告のリクエストを開始します。 */

		// 运行超时和收到广告统一处理
		timer = new Timer();
		// There is no load listener, so success is reported after 2,000 ms whether or not
		// requestFreshAd produced an ad, unless the owner stopped the adapter. Cancelling inside
		// run ends the timer thread.
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if (!timeOut && adListener != null) {
					adListener.onReceiveAd(sdkBean);
				}
				isDied = true;
				timer.cancel();
			}
		};
		timer.schedule(task, 2000);

		return aMoAdView;
	}

	@Override
	View getCurrentView() {
		return aMoAdView;
	}

	@Override
	void timeOut() {
		// 不做超时处理，2秒后统一按成功处理
	}
}
