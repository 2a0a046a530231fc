/*
 * Shows the saved claim records, ServerConfig objects from MeetingDao, one row each. Fields are
 * reused for display: port picks the icon level and the success or failure texts, the server
 * address is the title, the timeout is the duration, and the password is an optional remark.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.AbstractHolderAdapter;
import com.cyrovio.cloudcontacts.adapter.IndexedValue;
import com.cyrovio.cloudcontacts.model.ServerConfig;

import java.util.List;

/**
 * 领取记录列表
 *
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
class MultipartCallReceiveLogAdapter extends AbstractHolderAdapter {
	
	final MultipartCallReceiveLogActivity activity;

	/**
	 * 创建领取记录列表
	 * @param activity 领取通话记录界面
	 * @param context 领取通话记录上下文
	 * @param resultList 记录列表
	 */
	public MultipartCallReceiveLogAdapter(MultipartCallReceiveLogActivity activity,Context context,List resultList) {
		super(context,R.layout.multipart_call_receive_log_list_item,resultList);
		this.activity = activity;
	}

	@Override
	public IndexedValue createViewHolder(Context context, View view) {
		// All five views are looked up once per row here; bindViewHolder only sets their contents.
		MultipartCallReceiveLogViewHolder holder = new MultipartCallReceiveLogViewHolder();
		holder.iconView = (ImageView) view.findViewById(R.id.iconView);
		holder.titleText = (TextView) view.findViewById(R.id.titleText);
		holder.statusText = (TextView) view.findViewById(R.id.statusText);
		holder.durationText = (TextView) view.findViewById(R.id.durationText);
		holder.remarkText = (TextView) view.findViewById(R.id.remarkText);
		return holder;
	}

	@Override
	public void bindViewHolder(Context context, IndexedValue holder) {
		MultipartCallReceiveLogViewHolder viewHolder = (MultipartCallReceiveLogViewHolder)holder;
		ServerConfig item = (ServerConfig)viewHolder.value;
		viewHolder.iconView.setImageLevel(item.getPort());//使用level屬性，作為是否領取成功图标的标志（0：成功  1：失败）
		
		// Any port other than 0 or 1 leaves both the status and the default remark empty.
		String statusText = "", remark = "";
		if(item.getPort() == 0){
			statusText = activity.getString(R.string.multipart_call_receive_log_status_success);
			remark = activity.getString(R.string.multipart_call_receive_log_list_item_type_success);
		}else if(item.getPort() == 1){
			statusText = activity.getString(R.string.multipart_call_receive_log_status_fail);
			remark = activity.getString(R.string.multipart_call_receive_log_list_item_type_fail);
		}
		viewHolder.statusText.setText(statusText);
		viewHolder.titleText.setText(item.getServerAddress());
		// The apostrophe is appended after formatting. A claim from MultipartCallClaimTask has
		// timeout 60, so the format gets 60 and the text then ends in an apostrophe.
		viewHolder.durationText.setText(activity.getString(R.string.multipart_call_receive_log_list_item_duration_format, item.getTimeout())+"\'");
		
		//设置备注信息
		viewHolder.remarkText.setText(!TextUtils.isEmpty(item.getPassword())?item.getPassword():remark);
	}

}
