/*
 * Shows the members of a multi-party call as read-only rows in the main row layout, with the
 * count, the delete button and the progress area hidden. Each value is a member string split on
 * semicolons into a name, a phone and a third part.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.AbstractHolderAdapter;
import com.cyrovio.cloudcontacts.adapter.IndexedValue;

import java.util.List;

/**
 * 多方通话作答联系人列表
 *
 */
@SuppressWarnings({"unchecked", "rawtypes"})
class MultipartCallResponseAdapter extends AbstractHolderAdapter {
	
	final MultipartCallResponseActivity activity;

	/**
	 * 创建作答项目
	 * @param activity 多方通话作答界面
	 * @param context 多方通话作答上下文
	 * @param resultList 显示列表
	 */
	public MultipartCallResponseAdapter(MultipartCallResponseActivity activity,
			Context context,List resultList) {
		super(context,R.layout.multipart_call_main_list_item,resultList);
		this.activity = activity;
	}

	@Override
	public IndexedValue createViewHolder(Context context,View view) {
		MultipartCallResponseViewHolder holder = new MultipartCallResponseViewHolder();
		holder.nameText = (TextView) view.findViewById(R.id.nameText);
		//隐藏计数视图
		view.findViewById(R.id.countText).setVisibility(View.GONE);
		holder.detailText = (TextView) view.findViewById(R.id.currencyText);
		view.findViewById(R.id.deleteButton).setVisibility(View.GONE);
		view.findViewById(R.id.taskProgressLayout).setVisibility(View.GONE);
		return holder;
	}

	@Override
	public void bindViewHolder(Context context,IndexedValue holder) {
		MultipartCallResponseViewHolder viewHolder = (MultipartCallResponseViewHolder)holder;
		String member = (String)viewHolder.value;
		// The -1 limit keeps trailing empty parts, so "Li;138;" gives three parts with an empty
		// third. Fewer than three parts throws on items[1] or items[2].
		String items[] = member.split(";", -1);
		// An empty name shows the phone instead; for example ";138;" shows 138.
		String memberName = TextUtils.isEmpty(items[0])?items[1]:items[0];
		viewHolder.nameText.setText(memberName);
		viewHolder.detailText.setText(context.getString(R.string.multipart_call_phone_number_format, items[1],items[2]));
	}
}
