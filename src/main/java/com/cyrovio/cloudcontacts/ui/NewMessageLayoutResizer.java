/*
 * Resizes the contact area to fit its content and caps the scroll container at maxContactWidth.
 * The bottom and height values come from the last layout pass.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;
import android.view.ViewGroup;

import com.cyrovio.cloudcontacts.util.DebugLog;

/**
 * 重设界面任务,设置联系人区域高度
 */
class NewMessageLayoutResizer implements Runnable {
    /**
     * 写信界面
     */
    final NewMessageActivity activity;
    /**
     * 内容视图
     */
    final View contentView;

    /**
     * 创建重设界面任务
     *
     * @param activity    写信界面
     * @param contentView 内容视图
     */
    NewMessageLayoutResizer(NewMessageActivity activity, View contentView) {
        this.activity = activity;
        this.contentView = contentView;
    }

    @Override
    public void run() {
        // Resize when the content overflows the group, or when the group has at least one content
        // height of spare room. For example, content bottom 300, height 100 and group bottom 500
        // give 200 spare, so the area shrinks.
        if (contentView.getBottom() > activity.contactViewGroup.getBottom() || activity.contactViewGroup.getBottom() - contentView.getBottom() >= contentView.getHeight()) {
            ViewGroup.LayoutParams params = activity.contactViewGroup.getLayoutParams();
            params.height = contentView.getBottom();
            DebugLog.debug(NewMessageActivity.TAG, "View height:" + params.height);
            // With maxContactWidth 250, a height of 300 sets the scroll to 250 while the group
            // still becomes 300.
            if (params.height > activity.maxContactWidth) {
                ViewGroup.LayoutParams scrollParams = activity.contactScroll.getLayoutParams();
                scrollParams.height = activity.maxContactWidth;
                activity.contactScroll.setLayoutParams(scrollParams);
            } else {
                ViewGroup.LayoutParams scrollParams = activity.contactScroll.getLayoutParams();
                scrollParams.height = params.height;
                activity.contactScroll.setLayoutParams(scrollParams);
            }
            activity.contactViewGroup.setLayoutParams(params);
        }
    }
}
