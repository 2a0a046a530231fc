/*
 * Watches connectivity changes for the MMS service and, once the MMS data connection is up, loads
 * its APN settings and triggers the service's handler. It reads the NetworkInfo from the dual-SIM
 * helper when one exists, otherwise from the broadcast extra. It ignores the network unless its
 * type is the MMS type for the chosen SIM. On a connected network it builds MmsApnSettings from
 * the network's extra info, and when no MMSC URL results it falls back to
 * configureOperatorSettings. It then posts message 1 at once and message 2 after 5 seconds to
 * MmsTransactionHandler.
 */
package com.cyrovio.cloudcontacts.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.cyrovio.cloudcontacts.mms.transaction.http.MmsApnSettings;
import com.cyrovio.cloudcontacts.util.DebugLog;

class ConnectivityReceiver extends BroadcastReceiver
{
    final MmsTransactionService mmsService;
    
    ConnectivityReceiver(MmsTransactionService service) {
        mmsService = service;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        DebugLog.debug(MmsTransactionService.TAG,
                "\u63a5\u6536\u5230\u5e7f\u64ad\uff1a" + action);

        // Only CONNECTIVITY_ACTION is acted on; other actions are just logged.
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            NetworkInfo info;
            // With a dual-SIM helper, the broadcast's own network extra is ignored and the state
            // is queried for simId instead.
            if (mmsService.dualSim != null) {
                info = mmsService.dualSim.getNetworkInfo(mmsService.simId);
            } else {
                info = (NetworkInfo) intent
                        .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            }
            if (info != null) {
                DebugLog.debug(MmsTransactionService.TAG, "\u5f53\u524d\u7f51\u7edc\u4fe1\u606f:" + info
                        + ", extra info:" + info.getExtraInfo());
                if (mmsService.dualSim != null) { // 双卡的
                    // SIM 0 must report the platform's TYPE_MOBILE_MMS, and SIM 1 is compared with
                    // the type the helper gives for that slot. Any other simId skips the type
                    // check.
                    if (mmsService.simId == 0) {
                        if (info.getType() != ConnectivityManager.TYPE_MOBILE_MMS) {
                            DebugLog.warn(
                                    MmsTransactionService.TAG,
                                    "\u7f51\u7edc\u7c7b\u578b\u4e0d\u662f "
                                            + "TYPE_MOBILE_MMS, networkInfo.getType():"
                                            + info.getType());
                            return;
                        }
                    } else if (mmsService.simId == 1) {
                        if (info.getType() != mmsService.dualSim
                                .getMmsMobileType(mmsService.simId)) {
                            DebugLog.warn(
                                    MmsTransactionService.TAG,
                                    "\u7f51\u7edc\u7c7b\u578b\u4e0d\u662f "
                                            + "TYPE_MOBILE_MMS, networkInfo.getType():"
                                            + info.getType());
                            return;
                        }
                    }
                } else {
                    if (info == null
                            || info.getType() != ConnectivityManager.TYPE_MOBILE_MMS) {
                        DebugLog.warn(MmsTransactionService.TAG,
                                "\u7f51\u7edc\u7c7b\u578b\u4e0d\u662f "
                                        + "TYPE_MOBILE_MMS, networkInfo.getType():"
                                        + info.getType());
                        return;
                    }
                }
                // A disconnected MMS network is only logged; nothing is posted, so sending waits
                // for a later broadcast or the handler's own retry loop.
                if (!info.isConnected()) {
                    DebugLog.warn(MmsTransactionService.TAG,
                            "TYPE_MOBILE_MMS \u7f51\u7edc\u672a\u8fde\u63a5\u4e0a");
                } else { // 当前处于GPRS连接状态

                    // The settings are rebuilt on every connected broadcast from the network's
                    // extra info, replacing those from any earlier broadcast.
                    mmsService.transactionSettings = new MmsApnSettings(mmsService,
                            info.getExtraInfo());
                    DebugLog.info(MmsTransactionService.TAG,
                            "MMSC:" + mmsService.transactionSettings.getMmscUrl()
                                    + ",Proxy:"
                                    + mmsService.transactionSettings.getProxyAddress()
                                    + ",Port:"
                                    + mmsService.transactionSettings.getProxyPort());

                    // An empty MMSC URL triggers operator-based configuration. A return of 0 from
                    // configureOperatorSettings counts as failure, and then no message is posted
                    // to the handler.
                    if (mmsService.transactionSettings == null
                            || TextUtils.isEmpty(mmsService.transactionSettings
                                    .getMmscUrl())) {
                        DebugLog.warn(
                                MmsTransactionService.TAG,
                                "MMSC\u5730\u5740\u4e3a\u7a7a\uff0c\u81ea\u52a8\u6839\u636e\u8fd0\u8425\u5546\u9009\u62e9\u5f69\u4fe1\u4e2d\u5fc3");
                        // \u91cd\u65b0\u83b7\u53d6\u670d\u52a1\u5668\u8bbe\u5b9a
                        if (mmsService.configureOperatorSettings() == 0) {
                            DebugLog.warn(
                                    MmsTransactionService.TAG,
                                    "MMSC\u5730\u5740\u4e3a\u7a7a\uff0c\u83b7\u53d6\u8fd0\u8425\u5546\u5931\u8d25");
                            return;
                        }
                    }

                    // 发送数据业务通知
                    mmsService.handler
                            .sendMessageDelayed(mmsService.handler
                                    .obtainMessage(2),
                                    5000);
                    DebugLog.debug(
                            MmsTransactionService.TAG,
                            "\u53d1\u9001\u6d88\u606f\u901a\u77e5\u5904\u7406\u5f69\u4fe1\u53d1\u9001\u8bf7\u6c42");
                    // Message 1 tries the send right away. The message 2 queued above arrives 5
                    // seconds later and re-requests the MMS connection every 5 seconds while MMS
                    // are queued or sending.
                    mmsService.handler
                            .sendMessage(mmsService.handler
                                    .obtainMessage(1));
                }
            }
        }
    }
}
