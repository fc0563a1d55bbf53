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
				RelativeLayout layout1 = new RelativeLayout(view.getContext());
				LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				layout1.setLayoutParams(layoutParams);
				
				LinearLayout layout2 = new LinearLayout(view.getContext());
				LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
				layout2.setLayoutParams(layoutParams2);

				ImageView imageView = new ImageView(view.getContext());
				imageView.setId(17);
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
				final int leftMargin = 8;
				final int topMargin = 2;
				final int rightMargin = 3;
				final int bottomMargin = 2;
				imageView.setPadding(leftMargin, topMargin, rightMargin, bottomMargin);
				imageView.setLayoutParams(params);
				Bitmap bitmap = BitmapFactory.decodeByteArray(data.getImage(), 0, data.getImage().length);
				if (bitmap == null) {
					view.dataFetcher.handleError(new Exception("Decode APK Exchange image is Failed"));
					break;
				}
				int density = (int) (bitmap.getDensity() / view.density);
				bitmap.setDensity(density);
				imageView.setImageBitmap(bitmap);
				layout2.addView(imageView);
				
				LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				LinearLayout linearLayout = new LinearLayout(view.getContext());
				linearLayout.setOrientation(LinearLayout.VERTICAL);
				linearLayout.setLayoutParams(params2);

				LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
				TextView textView = new TextView(view.getContext());
				textView.setId(19);
				textView.setTextColor(ColorStateList.valueOf(Color.WHITE));
				textView.setEllipsize(TextUtils.TruncateAt.END);
				textView.setMaxLines(2);
				textView.setTextSize(14.0f);
				textView.setPadding(3, 2, 3, 2);
				textView.setLayoutParams(textParams);
				textView.setGravity(Gravity.CENTER_HORIZONTAL);
				textView.setText(data.getText());
				linearLayout.addView(textView);

				LayoutParams textParams2 = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
				TextView TextView2 = new TextView(view.getContext());
				TextView2.setId(20);
				TextView2.setTextColor(ColorStateList.valueOf(Color.WHITE));
				TextView2.setEllipsize(TextUtils.TruncateAt.END);
				TextView2.setSingleLine(true);
				TextView2.setTextSize(10.0f);
				TextView2.setPadding(1, 1, 1, 1);
				TextView2.setLayoutParams(textParams2);
				TextView2.setGravity(Gravity.RIGHT);
				TextView2.setText("Apk Exchange");
				linearLayout.addView(TextView2);
				layout2.addView(linearLayout);
				
				ImageView imageView2 = new ImageView(view.getContext());
				imageView2.setId(18);
				Bitmap adLogo = view.loadBitmap("download.png");
				adLogo.setDensity(density);
				imageView2.setImageBitmap(adLogo);
				LayoutParams params3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params3.addRule(RelativeLayout.CENTER_VERTICAL, -1);
				imageView2.setPadding(leftMargin, topMargin, 5, 0);
				
				LayoutParams params4 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params4.addRule(RelativeLayout.LEFT_OF, 18);
				params4.addRule(RelativeLayout.CENTER_VERTICAL, -1);

				layout1.addView(layout2, params4);
				layout1.addView(imageView2, params3);				
				view.removeAllViews();
				view.addView(layout1);
			} else if (data.getType() == 0x02) {
				RelativeLayout layout1 = new RelativeLayout(view.getContext());
				LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				layout1.setLayoutParams(layoutParams);
				
				ImageView imageView = new ImageView(view.getContext());
				Bitmap bitmap = BitmapFactory.decodeByteArray(data.getImage(), 0, data.getImage().length);
				if (bitmap == null) {
					view.dataFetcher.handleError(new Exception("Decode APK Exchange image is Failed"));
					break;
				}
				int density = (int) (bitmap.getDensity() / view.density);
				bitmap.setDensity(density);
				imageView.setImageBitmap(bitmap);
				layout1.addView(imageView);
				
				view.removeAllViews();
				view.addView(layout1);
			}
			view.exchangeData = data;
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
