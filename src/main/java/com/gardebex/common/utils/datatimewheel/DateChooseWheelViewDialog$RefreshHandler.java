package com.gardebex.common.utils.datatimewheel;

import android.os.Handler;
import android.os.Message;

/**
 * Redraws the dialog's root view on message 0x110 and ignores all others. The dialog field must be
 * set before use.
 */
class RefreshHandler extends Handler {
    DateChooseWheelViewDialog dialog;
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0x110) {
            dialog.rootView.invalidate();
        }
    }
}
