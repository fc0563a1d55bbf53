/*
 * Runs on the view's thread and turns messages into work. Message 1 starts a request through the
 * view's controller. Message 2 carries a decoded ExchangeAd; the handler builds a fresh child tree
 * for it, replaces the view's children and then notifies the listener. Type 1 ads get an icon, a
 * title of up to two lines, a small brand line and a download icon on the right, while type 2 ads
 * are a single image. Any other type replaces nothing but is still stored and reported.
 */
package fm.menue.apk.exchange;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

final class ExchangeViewHandler extends Handler {
	private ApkExchangeView view;

	ExchangeViewHandler(ApkExchangeView view) {
		this.view = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// request a new ad
			view.dataFetcher.requestExchangeData();
			break;
		case 2:
			// show a received ad
			final ExchangeAd data = (ExchangeAd) msg.obj;
			if (data.getType() == 0x01) {
				RelativeLayout root = new RelativeLayout(view.getContext());
				LayoutParams rootParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				root.setLayoutParams(rootParams);
				
				LinearLayout content = new LinearLayout(view.getContext());
				LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
				content.setLayoutParams(contentParams);

				ImageView iconView = new ImageView(view.getContext());
				// The ids let RelativeLayout rules refer to siblings; only 18, the download icon,
				// is referred to, by the content's LEFT_OF rule below.
				iconView.setId(17);
				LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
				final int leftPadding = 8;
				final int topPadding = 2;
				final int rightPadding = 3;
				final int bottomPadding = 2;
				iconView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
				iconView.setLayoutParams(iconParams);
				Bitmap bitmap = BitmapFactory.decodeByteArray(data.getImage(), 0, data.getImage().length);
				// An image that will not decode is reported as a failure through the controller,
				// and break skips storing the ad and the receive callback, so the previous
				// children stay.
				if (bitmap == null) {
					view.dataFetcher.handleError(new Exception("Decode APK Exchange image is Failed"));
					break;
				}
				// The bitmap's density is divided by the screen's scale factor; for example, 160
				// with view.density 2.0 gives 80. The same value is later applied to the download
				// icon.
				int density = (int) (bitmap.getDensity() / view.density);
				bitmap.setDensity(density);
				iconView.setImageBitmap(bitmap);
				content.addView(iconView);
				
				LayoutParams textColumnParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				LinearLayout textColumn = new LinearLayout(view.getContext());
				textColumn.setOrientation(LinearLayout.VERTICAL);
				textColumn.setLayoutParams(textColumnParams);

				LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
				TextView titleView = new TextView(view.getContext());
				titleView.setId(19);
				titleView.setTextColor(ColorStateList.valueOf(Color.WHITE));
				titleView.setEllipsize(TextUtils.TruncateAt.END);
				titleView.setMaxLines(2);
				titleView.setTextSize(14.0f);
				titleView.setPadding(3, 2, 3, 2);
				titleView.setLayoutParams(titleParams);
				titleView.setGravity(Gravity.CENTER_HORIZONTAL);
				titleView.setText(data.getText());
				textColumn.addView(titleView);

				LayoutParams brandParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
				TextView brandView = new TextView(view.getContext());
				brandView.setId(20);
				brandView.setTextColor(ColorStateList.valueOf(Color.WHITE));
				brandView.setEllipsize(TextUtils.TruncateAt.END);
				brandView.setSingleLine(true);
				brandView.setTextSize(10.0f);
				brandView.setPadding(1, 1, 1, 1);
				brandView.setLayoutParams(brandParams);
				brandView.setGravity(Gravity.RIGHT);
				brandView.setText("Apk Exchange");
				textColumn.addView(brandView);
				content.addView(textColumn);
				
				ImageView downloadView = new ImageView(view.getContext());
				downloadView.setId(18);
				// download.png is read from the class path beside the view's class, not from the
				// app's resources.
				Bitmap downloadIcon = view.loadBitmap("download.png");
				downloadIcon.setDensity(density);
				downloadView.setImageBitmap(downloadIcon);
				LayoutParams downloadParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				downloadParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				downloadParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				downloadView.setPadding(leftPadding, topPadding, 5, 0);
				
				LayoutParams contentInRootParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				contentInRootParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				// Places the icon, title and brand column to the left of the download icon, so the
				// two do not overlap.
				contentInRootParams.addRule(RelativeLayout.LEFT_OF, 18);
				contentInRootParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

				root.addView(content, contentInRootParams);
				root.addView(downloadView, downloadParams);				
				// All previous children, including an earlier ad, are dropped before the new tree
				// is added.
				view.removeAllViews();
				view.addView(root);
			} else if (data.getType() == 0x02) {
				RelativeLayout root = new RelativeLayout(view.getContext());
				LayoutParams rootParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				root.setLayoutParams(rootParams);
				
				ImageView imageView = new ImageView(view.getContext());
				Bitmap bitmap = BitmapFactory.decodeByteArray(data.getImage(), 0, data.getImage().length);
				if (bitmap == null) {
					view.dataFetcher.handleError(new Exception("Decode APK Exchange image is Failed"));
					break;
				}
				int density = (int) (bitmap.getDensity() / view.density);
				bitmap.setDensity(density);
				imageView.setImageBitmap(bitmap);
				root.addView(imageView);
				
				view.removeAllViews();
				view.addView(root);
			}
			// Stored before the callback so that the listener, and later taps handled by
			// AdClickListener, see the new ad.
			view.exchangeData = data;
			// The listener runs while view.lock is held, and LayoutExchangeListener then takes its
			// layout's lock, so the two locks are always taken in that order.
			synchronized (view.lock) {
				if (view.exchangeListener != null) {
					view.exchangeListener.onReceiveApkExchange(view);
				}
			}
			view.exchangeData = data;
			break;
		default:
			break;
		}
	}
}
