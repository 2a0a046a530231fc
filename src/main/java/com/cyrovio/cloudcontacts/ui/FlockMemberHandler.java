/*
 * Updates the flock member screen on the main thread for two messages. Message 222 from
 * FlockMembersLoadTask replaces the member list, rebuilds the index and adapter, and refreshes the
 * counts. Message 333 from FlockFetchTask replaces the flock info. Both hide the empty view and
 * rewrite the title, the count label and the search hint.
 */
package com.cyrovio.cloudcontacts.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.flock2.FlockInfo;
import com.cyrovio.cloudcontacts.flock2.FlockMemberInfo;

import java.util.List;

class FlockMemberHandler extends Handler {

    final FlockMemberActivity activity;

    FlockMemberHandler(FlockMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 222) {
            activity.emptyView.setVisibility(View.GONE);
            // This cast is unchecked. FlockMembersLoadTask posts a List<FlockMemberInfo> under
            // message 222.
            activity.members = (List<FlockMemberInfo>) msg.obj;
            activity.refreshIndex();

            activity.adapter.updateItems(activity.members);

            String topBarTextFormat = activity.getString(R.string.flock_member_title_format);
            activity.getTopBar().getTopTextView()
                    .setText(String.format(topBarTextFormat, activity.flock.getFlockName(), activity.members.size()));

            activity.countView.setText(String.format(activity.getString(R.string.member_count), activity.members.size()));

            // 设置搜索框提示
            activity.searchEdit.setHint(String.format(activity.getString(R.string.member_count), activity.members.size()));

        } else if (msg.what == 333) {// 更新群组信息

        	activity.emptyView.setVisibility(View.GONE);
            // The fetched FlockInfo replaces the stored one. The role id is therefore saved first
            // and copied onto the new object so the user's role is kept.
            int roleId = activity.flock.getRoleId();// 角色id
            activity.flock = (FlockInfo) msg.obj;
            activity.flock.setRoleId(roleId);// 角色id

            String topBarTextFormat = activity.getString(R.string.flock_member_title_format);
            // This title uses the server's member count, while the 222 branch uses the size of the
            // loaded list.
            activity.getTopBar().getTopTextView()
                    .setText(String.format(topBarTextFormat, activity.flock.getFlockName(), activity.flock.getMemberNum()));

            activity.countView.setText(String.format(activity.getString(R.string.member_count), activity.members.size()));

            // 设置搜索框提示
            activity.searchEdit.setHint(String.format(activity.getString(R.string.member_count), activity.members.size()));
        }
    }
}
