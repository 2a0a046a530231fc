/*
 * Animates a view's horizontal scroll towards a target X by re-sending itself every 10 ms. The
 * first message carries the view in obj, the start X in arg1 and the target X in arg2; the step is
 * 10% of the distance, truncated.
 */
package com.cyrovio.cloudcontacts.cloudcard.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ScrollHandler extends Handler {
    /** 需要滚动的View */
    View targetView;
    /** 当前X坐标 */
    int currentX;
    /** 目标X坐标 */
    int targetX;
    /** 滚动的偏移量 */
    int scrollStep = 0;
    /** 是否在滚动 */
    private boolean scrolling = false;

    final android.widget.ListView listView;

    ScrollHandler(final android.widget.ListView listView) {
        this.listView = listView;
    }

    private void reset() {
        scrolling = false;
        scrollStep = 0;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (scrollStep == 0) {
            if (scrolling) {
                return;
            }
            scrolling = true;
            // 获取滚动目标View
            targetView = (View) msg.obj;
            // 当前X
            currentX = msg.arg1;
            // 目标X
            targetX = msg.arg2;
            // 计算偏移量
            scrollStep = (int) ((targetX - currentX) * 10 * 1.0 / 100.0);
            if (scrollStep < 0 && scrollStep > -1) {
                scrollStep = -1;
            } else if (scrollStep > 0 && scrollStep < 1) {
                scrollStep = 1;
            }
            // Distances under 10 pixels jump straight to the target, since their step would
            // truncate to 0.
            if (Math.abs(targetX - currentX) < 10) {
                targetView.scrollTo(targetX, 0);
                reset();
                return;
            }
        }
        // 当前位置滚动一定距离
        currentX = currentX + scrollStep;
        // 是否到达目标位置
        boolean finish = false;
        // Overshoot ends the scroll at the target: 0 to 200 steps by 20, reaches 200 on the tenth
        // message and finishes on the eleventh.
        if ((scrollStep > 0 && currentX > targetX) || (scrollStep < 0 && currentX < targetX)) {
            finish = true;
        }
        if (finish) {
            currentX = targetX;
        }
        targetView.scrollTo(currentX, 0);
        listView.invalidate();
        if (!finish) {
            // Messages arriving mid-scroll only add one more step; their view and coordinates are
            // ignored.
            sendEmptyMessageDelayed(0, 10L);
        } else {
            reset();
        }
    }
}
