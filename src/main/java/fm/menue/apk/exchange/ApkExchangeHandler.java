package fm.menue.apk.exchange;

import android.os.Handler;
import android.os.Message;

final class ApkExchangeHandler extends Handler {

    private ApkExchangeLayout l;

    ApkExchangeHandler(final ApkExchangeLayout l) {
        this.l = l;
    }

    @Override
    public final void handleMessage(final Message m) {
        // Only what == 1 does anything; other messages are ignored.
        switch (m.what) {
            case 1:
                // Set before switchDisplay() runs, so switchDisplay() sees loading already true.
                l.loading = true;
                l.switchDisplay();
                break;
        }
    }
}
