/*
 * Handles the main button on the FlockMemberCardActivity screen, and with no network it only shows
 * a toast. On the logged-in user's own card it hides the soft keyboard, checks the email field and
 * calls loadSettings. On another member's card it calls loadPermissions when dataChanged is set.
 * Otherwise it builds a PopMenu of role actions based on myRole and memberRole, with the activity
 * as the last constructor argument, and shows it at the bottom of the window.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com._21cn.cloudcontact.sdk.util.HttpUtil;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.widget.PopMenu;

import java.util.ArrayList;
import java.util.List;

class CardButtonClickListener implements View.OnClickListener {

    final FlockMemberCardActivity activity;

    CardButtonClickListener(FlockMemberCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View buttonView) {

        if (!HttpUtil.isNetworkAvailable(activity.getActivity())) {
            Toast.makeText(activity.getActivity(), R.string.error_network_status, Toast.LENGTH_LONG).show();
        } else {
            if (activity.isLoginUser) {// 保存个人资料

                // 隐藏软件盘
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(buttonView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                String email = activity.emailEdit.getText().toString().trim();
                // An empty email is accepted. Only a non-empty value that fails
                // CommonUtils.isEmail blocks the save, with an error toast.
                if (!TextUtils.isEmpty(email) && !CommonUtils.isEmail(email)) {
                    Toast.makeText(activity.getActivity(), R.string.error_email, Toast.LENGTH_LONG).show();
                } else {
                    activity.loadSettings();
                }
            } else {
                // CardTextWatcher keeps dataChanged up to date, so an edited name takes this
                // branch instead of opening the menu.
                if (activity.dataChanged) {
                    activity.loadPermissions();
                } else {
                    String operation = activity.getString(R.string.op_edit);
                    List<Integer> icons = new ArrayList<Integer>();
                    List<String> titles = new ArrayList<String>();

                    // For myRole 2, the first title depends on memberRole: 0 offers set-admin and
                    // 1 offers cancel-admin. The remove entry is always added after it.
                    if (activity.myRole == 2) {// 群主
                        if (activity.memberRole == 0) {// 普通成员
                            titles.add(activity.getString(R.string.flock_set_admin));
                        } else if (activity.memberRole == 1) {// 管理员
                            titles.add(activity.getString(R.string.cancel_admin));
                        }
                        titles.add(activity.getString(R.string.flock_remove_member));
                        icons.add(R.drawable.flock_overflow_master);
                        icons.add(R.drawable.flock_remove_member);

                        activity.popMenu = new PopMenu(activity.getActivity(), operation, icons, titles, activity);
                        activity.popMenu.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

                    } else if (activity.myRole == 1) {// 管理员
                        // For myRole 1, only removal is offered. Any other myRole value shows no
                        // menu at all.
                        icons.add(R.drawable.flock_remove_member);
                        titles.add(activity.getString(R.string.flock_remove_member));

                        activity.popMenu = new PopMenu(activity.getActivity(), operation, icons, titles, activity);
                        activity.popMenu.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                    }
                }
            }
        }
    }
}
