/*
 * Binds push records to message rows in list order. A date header appears only where a record's
 * formatted date differs from the record before it. The body is shown, or highlighted as HTML when
 * a keyword is set, and the row's unused sections are hidden. The shared long-click listener is
 * set on several child views, each tagged with its row position so the listener can tell which
 * record was pressed.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.push.PushRecord;
import com.cyrovio.cloudcontacts.util.DateUtils;
import com.cyrovio.cloudcontacts.util.SmsMmsUtils;

public class PushMessageAdapter extends BaseAdapter {

	private Context context;

	private OnLongClickListener longClickListener;

	private List<PushRecord> messages;
	
	/**
	 * Never set anywhere in the code shown, so it stays null and the body is always shown as plain
	 * text.
	 */
	private String keyword;

	public PushMessageAdapter(Context context,
			OnLongClickListener longClickListener) {
		this.context = context;
		this.longClickListener = longClickListener;
		this.messages = new ArrayList<PushRecord>();
	}

	/**
	 * Null clears the current list in place instead of dropping it, so getCount stays valid; a
	 * non-null list is held by reference.
	 */
	public void setItems(List<PushRecord> items) {
		if (items != null) {
			this.messages = items;
		} else {
			this.messages.clear();
		}
	}

	@Override
	public int getCount() {
		return this.messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		PushMessageViewHolder holder;
		if (view == null) {
			view = View.inflate(context, R.layout.message_list_item, null);
			holder = new PushMessageViewHolder(this);
			holder.headerView = (TextView) view.findViewById(R.id.text_header);
			holder.divider = view.findViewById(R.id.divider_primary);
			holder.subtitleView = (TextView) view
					.findViewById(R.id.text_subtitle);
			holder.imageView = (ImageView) view.findViewById(R.id.image);
			holder.bodyView = (TextView) view.findViewById(R.id.text_body);
			holder.actionButton = (Button) view.findViewById(R.id.button);
			holder.secondaryView = view
					.findViewById(R.id.secondary_action_section);
			holder.iconView = (ImageView) view
					.findViewById(R.id.imageview_icon);
			holder.progressBar = (ProgressBar) view.findViewById(R.id.progress);
			holder.footerView = view.findViewById(R.id.acknowledge_section);
			holder.titleView = (TextView) view.findViewById(R.id.text_title);
			holder.leadingIcon = (ImageView) view.findViewById(R.id.imageview_leading_icon);
			holder.timeView = (TextView) view.findViewById(R.id.text_time);
			holder.trailingIcon = (ImageView) view.findViewById(R.id.imageview_trailing_icon);
			view.setTag(holder);
		} else {
			holder = (PushMessageViewHolder) view.getTag();
		}

		PushRecord record = messages.get(position);
		String date = DateUtils.formatDateTime(context, record.getTime());
		// The first row always shows its header. Each later row formats the previous record's time
		// too and hides its header when both strings match: dates formatting to A, A, B show
		// headers at positions 0 and 2.
		if (0 == position) {
			holder.headerView.setText(date);
			holder.headerView.setVisibility(View.VISIBLE);
		} else {
			PushRecord lastRecord = messages.get(position - 1);
			String lastDate = DateUtils.formatDateTime(context, lastRecord.getTime());
			if (date.equals(lastDate)) {
				holder.headerView.setVisibility(View.GONE);
			} else {
				holder.headerView.setText(date);
				holder.headerView.setVisibility(View.VISIBLE);
			}
		}

		// These sections are set on every bind, because recycled rows may carry visibility left
		// from other records.
		holder.divider.setVisibility(View.VISIBLE);
		holder.secondaryView.setVisibility(View.GONE);
		holder.subtitleView.setVisibility(View.GONE);

		String body = record.getBody();
		if (TextUtils.isEmpty(body)) {
			holder.bodyView.setVisibility(View.GONE);
		} else {
			if (!TextUtils.isEmpty(keyword)) {
				// highlightKeyword returns markup, which Html.fromHtml turns into styled text.
				holder.bodyView.setText(Html.fromHtml(SmsMmsUtils
						.highlightKeyword(body, keyword, "")));
			} else {
				holder.bodyView.setText(body);
			}
			holder.bodyView.setVisibility(View.VISIBLE);
		}

		holder.imageView.setVisibility(View.GONE);
		holder.actionButton.setVisibility(View.GONE);

		// 长按
		holder.divider.setOnLongClickListener(longClickListener);
		holder.subtitleView.setOnLongClickListener(longClickListener);
		holder.imageView.setOnLongClickListener(longClickListener);
		holder.bodyView.setOnLongClickListener(longClickListener);

		// The position is stored in each child's tag, which the long-click listener receives as
		// its view.
		holder.divider.setTag(position);
		holder.subtitleView.setTag(position);
		holder.imageView.setTag(position);
		holder.bodyView.setTag(position);
		
		// A keyed tag, so the record sits beside the holder stored in the view's plain tag without
		// replacing it.
		view.setTag(R.string.tag_key_message_bean, record);

		return view;
	}

}
