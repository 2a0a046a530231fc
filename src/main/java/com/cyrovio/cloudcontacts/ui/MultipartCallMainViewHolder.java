package com.cyrovio.cloudcontacts.ui;

import android.widget.TextView;

import com.cyrovio.cloudcontacts.adapter.IndexedValue;

/**
 * 多方通话查询列表页视图模板
 *
 */
class MultipartCallMainViewHolder extends IndexedValue {
	/**姓名视图*/
	public TextView nameText;
	/**次数视图*/
	public TextView countText;
	/**详细视图*/
	public TextView detailText;
}
