/*
 * Turns three message codes from the guard service into launches of the app's main screen. Codes
 * 100, 200 and 300 each check their own boolean preference first. Only when it is true do they
 * call goHome on the service and then start MainFragmentActivity in a new task, with
 * key_current_page set to 0, 1 or 2. Any other code, or a false or missing preference, does
 * nothing. The three cases differ only in preference key and page index.
 */
package com.cyrovio.cloudcontacts.service;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

class AppGuardHandler extends Handler {
    final AppGuardService guardService;

    AppGuardHandler(AppGuardService service) {
        guardService = service;
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;

        Log.d(AppGuardService.TAG, "what:" + what);

        switch (msg.what) {
        case 100:
            boolean dialButtonBound = guardService.preferenceHelper
                    .getBooleanParam(
                            "KEY_BIND_DIAL_BUTTON",
                            false);
            // The preference defaults to false, so an unset key counts as an unbound button and
            // the message is ignored.
            if (!dialButtonBound) {
                break;
            }
            // 返回首页
            guardService.goHome();

            // 启动拨号
            Intent intent1 = new Intent();
            intent1.setComponent(new ComponentName(
                    "com.cyrovio.cloudcontacts",
                    "com.cyrovio.cloudcontacts.ui.MainFragmentActivity"));
            intent1.setAction(android.content.Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK is required here because the activity is started from a
            // service context rather than from an activity.
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent1.putExtra("key_current_page",
                    0);
            guardService.startActivity(intent1);
            break;

        case 200:
            boolean contactButtonBound = guardService.preferenceHelper
                    .getBooleanParam(
                            "KEY_BIND_CONTACT_BUTTON",
                            false);
            if (!contactButtonBound) {
                break;
            }
            // 雲通讯
            // 返回首页
            guardService.goHome();

            // 启动云通讯
            Intent intent2 = new Intent();
            intent2.setComponent(new ComponentName(
                    "com.cyrovio.cloudcontacts",
                    "com.cyrovio.cloudcontacts.ui.MainFragmentActivity"));
            intent2.setAction(android.content.Intent.ACTION_VIEW);
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The contact button opens page index 1; the dial button uses 0 and the message button
            // 2, so reordering the main screen's pages means changing these numbers.
            intent2.putExtra("key_current_page",
                    1);
            guardService.startActivity(intent2);
            break;

        case 300:
            boolean messageButtonBound = guardService.preferenceHelper
                    .getBooleanParam(
                            "KEY_BIND_MESSAGE_BUTTON",
                            false);
            if (!messageButtonBound) {
                break;
            }
            // 信息
            // 返回首页
            guardService.goHome();

            // 启动短信
            Intent intent3 = new Intent();
            intent3.setComponent(new ComponentName(
                    "com.cyrovio.cloudcontacts",
                    "com.cyrovio.cloudcontacts.ui.MainFragmentActivity"));
            intent3.setAction(android.content.Intent.ACTION_VIEW);
            intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent3.putExtra("key_current_page",
                    2);
            guardService.startActivity(intent3);
            break;

        default:
            break;
        }
    }
}
