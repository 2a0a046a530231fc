/*
 * Builds a top bar by inflating a fixed layout into itself, then looks up its title texts, side
 * buttons and side containers by id on every call. A drop-down menu is built lazily in
 * setupPopupWindow the first time items are added or the window is requested or shown, and is
 * reused after that. Removing items does nothing until the menu exists. Enabling the popup wires
 * the right button to show the menu below it, and showUpdatePoint toggles a red marker. After
 * setLayout replaces the content, every id lookup depends on the new layout.
 */
package com.cyrovio.cloudcontacts.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;

public class TopBarView extends LinearLayout {
    /**
     * Read by isEnablePopupWindows and changed only by setEnablePopupWindows; it starts off.
     */
    private boolean enablePopup = false;
    private ViewGroup mPopupLayout;
    private PopupWindow mPopupWindow;
    private boolean mIsShowUpdatePonint = false;
    
    public TopBarView(Context context) {
        super(context);
        initView(context);
    }
    
    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    private void initView(Context context) {
        View.inflate(context, R.layout.top_bar_view, this);
    }
    
    /**
     * Both fields are created together, so if either is null the pair is rebuilt; once built,
     * later calls keep the same window and the items already added to it.
     */
    private void setupPopupWindow() {
        if (mPopupLayout == null || mPopupWindow == null) {
            mPopupLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.popup_layout, null);
            // Sized to its content and focusable, so the window takes input while open; the
            // transparent background lets the popup layout supply its own look.
            mPopupWindow = new PopupWindow(mPopupLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
    
    public void addTopPopupWindowItem(View item) {
        setupPopupWindow();
        mPopupLayout.addView(item);
    }
    
    public Button getLeftButton() {
        return (Button) findViewById(R.id.iv_menubar_left);
    }

    public LinearLayout getLeftLayout() {
        return (LinearLayout) findViewById(R.id.ll_menubar_left);
    }

    public PopupWindow getPopupWindow() {
        setupPopupWindow();
        return mPopupWindow;
    }
    
    public Button getRightButton() {
        return (Button) findViewById(R.id.iv_menubar_right);
    }

    public FrameLayout getRightLayout() {
        return (FrameLayout) findViewById(R.id.fl_menubar_right);
    }
    
    public TextView getTopLeftTextView() {
        return (TextView) findViewById(R.id.tv_menubar_title_left);
    }

    public TextView getTopRightTextView() {
        return (TextView) findViewById(R.id.tv_menubar_title_right);
    }
    
    public TextView getTopTextView() {
        return (TextView) findViewById(R.id.tv_menubar_title);
    }

    public LinearLayout getTopTitleLayout() {
        return (LinearLayout) findViewById(R.id.ll_menubar_title_center);
    }

    public boolean isEnablePopupWindows() {
        return enablePopup;
    }
    
    /**
     * Before the popup is first built there is nothing to remove, so the call is ignored.
     */
    public void removeTopPopupWindowItem(int childIndex) {
        if (mPopupLayout != null && mPopupWindow != null) {
            mPopupLayout.removeViewAt(childIndex);
        }
    }
    
    public void removeTopPopupWindowItem(View item) {
        if (mPopupLayout != null && mPopupWindow != null) {
            mPopupLayout.removeView(item);
        }
    }
    
    public void setEnablePopupWindows(boolean enable) {
        enablePopup  = enable;
        View item = findViewById(R.id.iv_menubar_right);
        // Passing false clears the listener instead of keeping the old one, so tapping the right
        // button then does nothing.
        if (enablePopup) {
            item.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    showTopPopupWindow();
                }
            });
        } else {
            item.setOnClickListener(null);
        }
    }
    
    public void setLayout(int layoutResId) {
        // Clearing first removes the default bar, so only the new content remains.
        removeAllViews();
        View.inflate(getContext(), layoutResId, this);
    }

    public void setLayout(View view) {
        removeAllViews();
        addView(view);
    }
    
    public void showTopPopupWindow() {
        setupPopupWindow();
        // Anchored to the right button, so the menu opens just below it.
        mPopupWindow.showAsDropDown(findViewById(R.id.iv_menubar_right));
    }

    public void showUpdatePoint(boolean show) {
        mIsShowUpdatePonint = show;
        View redDot = findViewById(R.id.iv_point_red);
        // GONE rather than INVISIBLE, so the hidden dot takes up no space.
        if (mIsShowUpdatePonint) {
            redDot.setVisibility(View.VISIBLE);
        } else {
            redDot.setVisibility(View.GONE);
        }
    }
}
