/*
 * Holds the row views for MultipartCallModifyAdapter, which fills them in its createViewHolder. It
 * also keeps the editing screen given at construction, so one holder carries both the views and
 * the screen.
 */
package com.cyrovio.cloudcontacts.ui;

import android.widget.Button;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.adapter.IndexedValue;

/**
 * 修改多方通话视图模板
 *
 */
class MultipartCallModifyViewHolder extends IndexedValue {

	/**姓名视图*/
	public TextView nameText;
	/**详细视图*/
	public TextView detailText;
	/**删除按钮*/
	public Button deleteButton;
	final MultipartCallModifyActivity activity;

	/**
	 * 创建修改多方通话视图模板
	 * @param activity 修改多方通话界面
	 */
	MultipartCallModifyViewHolder(MultipartCallModifyActivity activity) {
		this.activity = activity;
	}
}
