/*
 * On a message whose what is 1, marks the held layout as loading and has it redraw its display;
 * any other code is ignored.
 */
package fm.menue.apk.exchange;

import android.os.Handler;
import android.os.Message;

final class ApkExchangeHandler extends Handler {

    /**
     * Set once by the constructor and used by every handled message.
     */
    private ApkExchangeLayout layout;

    ApkExchangeHandler(final ApkExchangeLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            case 1:
                // Set before switchDisplay() runs, so switchDisplay() sees loading already true.
                layout.loading = true;
                layout.switchDisplay();
                break;
        }
    }
}
