/*
 * Binds ContactDetail meetings into the shared multipart_call_main_list_item row layout for the
 * main screen. It shows the count line and progress area and hides the delete button. Views are
 * looked up once per row in createViewHolder; bindViewHolder only sets text.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.AbstractHolderAdapter;
import com.cyrovio.cloudcontacts.adapter.IndexedValue;
import com.cyrovio.cloudcontacts.model.ContactDetail;

import java.util.List;

/**
 * 多方通话首页列表
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
class MultipartCallMainAdapter extends AbstractHolderAdapter {
	
	final MultipartCallMainActivity activity;

	/**
	 * 创建多方通话首页列表
	 * @param activity 多方通话首页界面
	 * @param context  多方通话首页上下文
	 * @param resultList 显示列表
	 */
	public MultipartCallMainAdapter(MultipartCallMainActivity activity,Context context,
			List resultList) {
		super(context,R.layout.multipart_call_main_list_item,resultList);
		this.activity = activity;
	}

	@Override
	public IndexedValue createViewHolder(Context context, View view) {
		MultipartCallMainViewHolder holder = new MultipartCallMainViewHolder();
		holder.nameText = (TextView) view.findViewById(R.id.nameText);
		holder.countText = (TextView) view.findViewById(R.id.countText);
		// In this shared layout the detail text lives in the view with id currencyText.
		holder.detailText = (TextView) view.findViewById(R.id.currencyText);
		//隐藏按钮视图
		view.findViewById(R.id.deleteButton).setVisibility(View.GONE);
		//显示进度条
		view.findViewById(R.id.taskProgressLayout).setVisibility(View.VISIBLE);
		return holder;
	}

	@Override
	public void bindViewHolder(Context context, IndexedValue holder) {
		MultipartCallMainViewHolder viewHolder = (MultipartCallMainViewHolder)holder;
		ContactDetail detail = (ContactDetail)viewHolder.value;
		// These fields carry meeting data as MultipartCallModifyTask stores it: the display name
		// is the joined member names, position is the count, and email is a date-time text.
		viewHolder.nameText.setText(detail.getDisplayName());
		viewHolder.countText.setText(context.getString(R.string.multipart_call_count_format,
				detail.getPosition()));
		viewHolder.detailText.setText(detail.getEmail());
	}

}
