package com.cyrovio.cloudcontacts.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.adapter.IndexedValue;

/**
 * 领取记录视图模板
 *
 */
class MultipartCallReceiveLogViewHolder extends IndexedValue {
	/**图标视图*/
	public ImageView iconView;
	/**标题视图*/
	public TextView titleText;
	/**状态视图*/
	public TextView statusText;
	/**时长视图*/
	public TextView durationText;
	/**备注视图*/
	public TextView remarkText;
	
}
