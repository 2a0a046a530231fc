/*
 * Receives the SMS delivery broadcast and writes one debug log line; it changes no message state.
 */
package com.cyrovio.cloudcontacts.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyrovio.cloudcontacts.util.DebugLog;

class SmsDeliveredReceiver extends BroadcastReceiver{
    
        final SendMessageService smsService;
        SmsDeliveredReceiver(SendMessageService service) {
            smsService = service;
        }
        @Override
        public void onReceive(Context context, Intent arg1) {
            DebugLog.debug(SendMessageService.TAG, "\u5bf9\u65b9\u63a5\u6536\u6210\u529f");
        }
        
}
