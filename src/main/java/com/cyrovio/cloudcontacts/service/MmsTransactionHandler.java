/*
 * Drives the MMS connection for MmsTransactionService with two codes. Code 1 sends pending MMS on
 * a new thread when the network is connected; otherwise it requests the connection by posting code
 * 2. Code 2 runs while the queue is non-empty or a send is running: it calls beginMmsConnectivity
 * and re-posts itself every 5 seconds. It counts attempts in the static transactionState, and at
 * 20 it fails every queued MMS and ends the connection. The pending queue is shared with other
 * threads, so it is read under its own lock.
 */
package com.cyrovio.cloudcontacts.service;

import android.os.Handler;
import android.os.Message;

import com.cyrovio.cloudcontacts.model.MmsBean;
import com.cyrovio.cloudcontacts.util.DebugLog;

import java.io.IOException;

class MmsTransactionHandler extends Handler {
    final MmsTransactionService mmsService;

    MmsTransactionHandler(MmsTransactionService service) {
        mmsService = service;
    }

    @Override
    public void handleMessage(Message msg) {
        DebugLog.debug(MmsTransactionService.TAG,
                "\u6536\u5230\u6d88\u606f\uff0c\u7c7b\u578b\u4e3a" + msg.what);

        switch (msg.what) {
        case 2:
            // The lock covers only this check, so the queue can change again before the connection
            // steps below run.
            synchronized (mmsService.pendingQueue) {
                if (mmsService.pendingQueue.isEmpty()
                        && !mmsService.sending) {
                    DebugLog.warn(
                            MmsTransactionService.TAG,
                            "\u7b49\u5f85\u961f\u5217\u4e3a\u7a7a\uff0c\u4e14\u5f53\u524d\u65e0\u5f69\u4fe1\u5904\u7406\u3002");
                    return;
                }
            }

            // Give up after 20 connection attempts and reset the counter; the queued MMS are marked
            // failed and the connection is ended
            if (MmsTransactionService.transactionState == 20) {
                DebugLog.warn(MmsTransactionService.TAG,
                        "\u6301\u7eed\u4fdd\u6301\u5f69\u4fe1\u8fde\u63a5,\u8fbe\u5230\u6700\u5927\u91cd\u8bd5\u6b21\u6570\uff0c\u9000\u51fa\uff0c\u6539\u4e3a\u53d1\u9001\u5931\u8d25");
                // The counter restarts at 1, not 0, so after this reset 19 more passes of code 2
                // run before the limit is reached again.
                MmsTransactionService.transactionState = 1;
                synchronized (mmsService.pendingQueue) {
                    for (MmsBean queued : mmsService.pendingQueue) {
                        // Each queued MMS is reported with result code 2 while the lock is held,
                        // and the queue is cleared afterwards.
                        mmsService.notifySendResult(2, queued);
                    }
                    mmsService.pendingQueue.clear();
                }
                mmsService.endMmsConnectivity();
                return;
            }

            // The counter rises before the connection attempt, so attempts that return non-zero or
            // throw still count toward the limit.
            MmsTransactionService.transactionState++;

            DebugLog.debug(MmsTransactionService.TAG,
                    "\u5904\u7406\u4e8b\u4ef6 EVENT_CONTINUE_MMS_CONNECTIVITY...");

            try {
                int result = mmsService.beginMmsConnectivity();
                DebugLog.debug(MmsTransactionService.TAG,
                        "beginMmsConnectivity():" + result);

                // Only a result of 0 keeps the 5-second loop going. Any other value, or an
                // IOException, returns without re-posting, and the loop resumes only when code 2
                // is posted again, as ConnectivityReceiver does after a connect.
                if (result != 0) {
                    DebugLog.debug(MmsTransactionService.TAG,
                            "result != Phone.APN_ALREADY_ACTIVE\uff0cresult="
                                    + result);
                    return;
                }
            } catch (IOException e) {
                DebugLog.warn(MmsTransactionService.TAG,
                        "\u8fde\u63a5\u5f69\u4fe1\u63a5\u5165\u70b9\u5931\u8d25");
                e.printStackTrace();
                return;
            }

            // 5000\u6beb\u79d2\u540e\u518d\u68c0\u67e5\u4e00\u6b21\u7f51\u7edc\u662f\u5426\u53ef\u7528
            Message message = obtainMessage(2);
            sendMessageDelayed(message, 5000);
            break;
        case 1:
            DebugLog.debug(MmsTransactionService.TAG,
                    "3.\u5904\u7406\u5f69\u4fe1\u8bf7\u6c42\u3002");
            // Without the MMS network, code 2 is posted right away to bring up the connection
            // instead of sending.
            if (!mmsService.isNetworkConnected()) {
                DebugLog.warn(MmsTransactionService.TAG,
                        "\u5f69\u4fe1\u63a5\u5165\u70b9\u672a\u8fde\u63a5\u4e0a\uff0c\u53d1\u9001\u8fde\u63a5\u8bf7\u6c42\u3002");
                // \u5148\u8fdb\u884c\u5f69\u4fe1\u7f51\u7edc\u63a5\u901a
                Message msg2 = obtainMessage(2);
                sendMessage(msg2);
                break;
            }
            // Each connected code 1 starts its own thread running processPendingMMS, and the
            // handler does not wait for it to finish.
            DebugLog.debug(MmsTransactionService.TAG,
                    "\u5df2\u8fde\u63a5\u4e0a\u5f69\u4fe1\u63a5\u5165\u70b9\uff0c\u5f00\u59cb\u53d1\u9001\u5f69\u4fe1\u3002");
            // \u6267\u884c\u6700\u539f\u59cb\u7684\u5f69\u4fe1\u53d1\u9001\u51fd\u6570
            new Thread(new MmsSendRunnable(this)).start();
            break;
        default:
            break;
        }
    }
}
