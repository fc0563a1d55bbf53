/* Stand-in for the Adlantis SDK (jp.Adlantis.Android): a banner view showing "Adlantis". Its
 * callers attach no listener and ask for nothing, so it only shows its name. */
package jp.Adlantis.Android;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdlantisView extends TextView {

	public AdlantisView(Context context) {
		super(context);
		setText("Adlantis");
		setTextColor(Color.BLACK);
		setBackgroundColor(0xFFEF6C00);
		setGravity(Gravity.CENTER);
	}
}
