/*
 * Shows a toast for the codes SaveCardThread sends: 9 already saved, 10 saved, 11 failed; any
 * other code shows nothing.
 */
package com.cyrovio.cloudcontacts.cloudcard.json;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 保存名片的结果handler
 */
class SaveResultHandler extends Handler {
    final CardSaver saver;

    SaveResultHandler(CardSaver cardSaver) {
        this.saver = cardSaver;
    }

    /**
     * Runs on the looper thread that built the CardSaver, so the toasts are shown from that
     * thread.
     */
    @Override public void handleMessage(Message msg) {
        switch (msg.what) {
        case 9:
            Toast.makeText(saver.context, "已经保存", Toast.LENGTH_SHORT).show();
            break;
        case 10:
            Toast.makeText(saver.context, "保存名片成功", Toast.LENGTH_SHORT).show();
            break;
        case 11:
            Toast.makeText(saver.context, "保存名片失败", Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
      
    }
}
