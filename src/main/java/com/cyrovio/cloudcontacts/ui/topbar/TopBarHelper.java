package com.cyrovio.cloudcontacts.ui.topbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.widget.TopBarView;

public class TopBarHelper {
	TopBarView			topBar;
	View				content;
	View				contentView;
	ViewGroup			container;
	Activity			activity;
	boolean				enabled				= true;
	boolean				topBarVisible		= true;
	boolean				fullscreen			= false;

	private void setViewVisible(View view, boolean isVisible) {
		if (view != null)
			view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	private boolean isApi16OrAbove() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			return true;
		} else {
			return false;
		}
	}
	
	public View getContentView() {
		return contentView;
	}

	public void attach(Activity activity, Bundle savedInstanceState) {
		this.activity = activity;
	}

	@SuppressLint("NewApi")
	public void wrapContent(View originalContent) {
		// Inflating here replaces any earlier wrapper, so this is expected once per content set;
		// attach must have run first so activity is set.
		contentView = LayoutInflater.from(activity).inflate(R.layout.topbar_layout, null);
		content = originalContent;
		
		topBar = (TopBarView) findViewById(R.id.top_bar_container);
		container = (ViewGroup) findViewById(R.id.internal_content_container);
		
		// 背景移到外层容器
		Drawable originalBackgroundDrawable = content.getBackground();
		if (originalBackgroundDrawable != null) {
			// setBackground only exists from API 16; older versions use setBackgroundDrawable.
			if(isApi16OrAbove()) {
				findViewById(R.id.topbar_content_container).setBackground(originalBackgroundDrawable);
				content.setBackground(null);
			} else {
				findViewById(R.id.topbar_content_container).setBackgroundDrawable(originalBackgroundDrawable);
				content.setBackgroundDrawable(null);
			}
		}
		
		LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		container.addView(content, childParams);

		// 配置TopBar
		setViewVisible(topBar, topBarVisible);
	}

	/**
	 * 添加一个标题
	 * @param titleId - 标题
	 */
	public boolean setTitle(int titleId) {
		boolean isOk = false;
		if(topBar != null) {
			topBar.getTopTextView().setText(titleId);
			isOk = true;
		}
		return isOk;
	}

	/**
	 * 添加一个标题
	 * 
	 * @param title - 标题
	 */
	public boolean setTitle(CharSequence title) {
		boolean isOk = false;
		if(topBar != null) {
			topBar.getTopTextView().setText(title);
			isOk = true;
		}
		return isOk;
	}

	public View findViewById(int id) {
		// Returns null until wrapContent has inflated the wrapper.
		return contentView != null ? contentView.findViewById(id) : null;
	}

	public TopBarView getTopBar() {
		return topBar;
	}

	public void release() {
		
	}

}
