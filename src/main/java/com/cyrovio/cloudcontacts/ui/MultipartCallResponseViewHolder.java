package com.cyrovio.cloudcontacts.ui;

import android.widget.TextView;

import com.cyrovio.cloudcontacts.adapter.IndexedValue;

/**
 * 多方通话作答视图
 *
 */
class MultipartCallResponseViewHolder extends IndexedValue {

	/**姓名视图*/
	public TextView nameText;
	/**详细视图*/
	public TextView detailText;
}
