/*
 * Handles an incoming SMS broadcast. It rebuilds the messages from the "pdus" extra and joins
 * their text. When the text starts with a fixed prefix, it cuts out a verification code and
 * broadcasts it only to this app's own package. Any exception on that path is caught and printed,
 * so a malformed intent is dropped silently.
 */
package com.cyrovio.cloudcontacts.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.cyrovio.cloudcontacts.utils.LogUtils;

/**
 * 短信观察者
 * 
 * 接收到短信后，判断是否是短信验证码的短信，如果是，则从短信中提取验证码，并广播出去
 */
public class SMSContentObserverReceiver extends BroadcastReceiver {
    private static final String TAG = SMSContentObserverReceiver.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.d(TAG, "onReceive()");
        try {
            Bundle bundle = intent.getExtras();

            // If the intent has no extras or no "pdus" entry, the resulting null dereference is
            // caught below and nothing is sent.
            Object messages[] = (Object[]) bundle.get("pdus");
            SmsMessage smsMessage[] = new SmsMessage[messages.length];
            LogUtils.d(TAG, "length of sms:" + smsMessage.length);
            for (int n = 0; n < messages.length; n++) {
                smsMessage[n] = SmsMessage.createFromPdu((byte[]) messages[n]);
                LogUtils.d(TAG, "sms[" + n + "] received");
            }

            // The sender comes from the first part; an empty pdus array throws here and is caught
            // below.
            String address = smsMessage[0].getOriginatingAddress();
            LogUtils.d(TAG, "address:" + address);
            String content = null;
            // With a single part or a replace-type first part, the first part's display body is
            // used alone; otherwise every part's body is appended in order into one string.
            if (smsMessage.length == 1 || smsMessage[0].isReplace()) {
                content = smsMessage[0].getDisplayMessageBody();
            } else {
                StringBuilder bodyText = new StringBuilder();
                for (int i = 0; i < smsMessage.length; i++) {
                    bodyText.append(smsMessage[i].getMessageBody());
                }
                content = bodyText.toString();
            }
            LogUtils.d(TAG, "content received");

            // 如果是天翼帐号注册验证码短信，则从中解析出验证码
            if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(content)
                    && content.startsWith("\u4f60\u5728\u5929\u7ffc\u5e10\u53f7\u7528\u6237\u4e2d\u5fc3\u6ce8\u518c \u5e10\u53f7\u9a8c\u8bc1\u7801\uff1a")) {
                parseAuthCode(context, address, content);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 从短信中解析出验证码
     * 
     * @param context
     * @param address
     * @param content
     */
    private void parseAuthCode(Context context, String address, String content) {
        // 验证码是紧跟在19个字符的前缀之后的6位
        String authcode = content.substring(19, 25);
        LogUtils.d(TAG, "authcode received");

        // If content is shorter than 25 characters, the substring call above throws; otherwise
        // authcode always has six characters, so this check passes.
        if (!TextUtils.isEmpty(authcode)) {
            // 发送广播通知验证码
            Intent intent = new Intent("GET_AUTHCODE_ACTION");
            intent.putExtra("KEY_AUTHCODE", authcode);
            // Setting the package limits delivery to receivers inside this app.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }

    }
}
