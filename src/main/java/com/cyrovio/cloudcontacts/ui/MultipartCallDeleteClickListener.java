/*
 * Handles a row's delete button on the edit screen by passing that row's member to the activity's
 * updateMembers with false. MultipartCallModifyAdapter makes one of these per row holder.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;

import com.cyrovio.cloudcontacts.adapter.HolderClickListener;
import com.cyrovio.cloudcontacts.adapter.IndexedValue;

/**
 * 修改多方通话删除按钮点击监听器
 *
 */
class MultipartCallDeleteClickListener extends HolderClickListener {

    final MultipartCallModifyActivity activity;

    /**
     * 会议成员删除按钮监听
     * @param activity 修改多方通话界面
     * @param holder 视图容器
     */
    public MultipartCallDeleteClickListener(MultipartCallModifyActivity activity, IndexedValue holder) {
        super(holder);
        this.activity = activity;
    }

    @Override
    public void onHolderClick(View v, IndexedValue holder) {
        // The value is read at click time, not when the listener was built, and is the member
        // string of that row.
        String member = (String) holder.value;
        activity.updateMembers(false, new String[]{member});
    }
}
