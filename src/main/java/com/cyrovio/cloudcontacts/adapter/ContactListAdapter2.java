/*
 * Binds a list of contacts to rows that show the name, the mobile number, and a line built from
 * the number's location and carrier. Once a search keyword is set through setKeyword, each bind
 * highlights the matching part of the number and the name. The list given to setItems is held by
 * reference, so later changes to it show up on the next bind. The owning view must call
 * notifyDataSetChanged after setItems or setKeyword.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com._21cn.cloudcontact.sdk.model.Contact;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.util.PhoneOperatorUtil;
import net.solradex.lib.numberlocation.GetLocationByNumber;

public class ContactListAdapter2 extends BaseAdapter {

	private static final String TAG = ContactListAdapter2.class.getSimpleName();

	private LayoutInflater inflater;

	private Context context;

	/**
	 * Starts as an empty list, so getCount returns 0 until setItems is called.
	 */
	private List<Contact> items;
	
	/**
	 * Looks up a number's location; getView uses it only when a contact has no location yet.
	 */
	private GetLocationByNumber locationQuery;

	private String keyword; // 标注搜索关键字

	public ContactListAdapter2(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.items = new ArrayList<Contact>();
		locationQuery = new GetLocationByNumber(context);
	}
	
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setItems(List<Contact> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ContactViewHolder2 holder;
		// Only a new row is inflated and has its child views looked up; a recycled row reuses the
		// holder kept in its tag.
		if (view == null) {
			view = inflater.inflate(R.layout.contact_list_item, null);
			holder = new ContactViewHolder2();
			holder.nameView = (TextView) view.findViewById(R.id.text_name);
			holder.numberView = (TextView) view.findViewById(R.id.text_number);
			holder.infoView = (TextView) view.findViewById(R.id.text_info);
			view.setTag(holder);
		} else {
			holder = (ContactViewHolder2) view.getTag();
		}

		Contact item = items.get(position);
		// Name and number are always reset to plain text first, so a recycled row drops any
		// highlight left from an earlier keyword.
		holder.nameView.setText(item.getName());
		holder.numberView.setText(item.getMobile());
		// The looked-up location is stored back on the Contact, so later binds of the same contact
		// skip the lookup unless it returned empty.
		if (TextUtils.isEmpty(item.getLocation())) {
			item.setLocation(locationQuery.getCallerInfo(item.getMobile()));
		}
		String operator = PhoneOperatorUtil.getOperatorName(context,
				item.getMobile());
		// The location and the operator name are joined with no separator.
		String info = item.getLocation() + operator;
		holder.infoView.setText(info);

		/// 关键词高亮显示
		if (!TextUtils.isEmpty(keyword)) {
			// A number is searched only when the keyword is all digits. Only the first match is
			// coloured: keyword "138" in "13800001111" gives indexOf 0 and a span over 0 to 3.
			if (TextUtils.isDigitsOnly(keyword)) {
				if (!TextUtils.isEmpty(item.getMobile())
						&& item.getMobile().contains(keyword)) {
					// 关键词下标
					int keywordIndex = item.getMobile().indexOf(
							keyword.toString());
					// 关键词长度
					int keywordLength = keyword.length();
					// item内容
					SpannableString spannableString = new SpannableString(
							item.getMobile());
					// 设置字体颜色
					spannableString.setSpan(
							new ForegroundColorSpan(context.getResources()
									.getColor(R.color.holo_blue_bright)),
							keywordIndex, (keywordLength + keywordIndex),
							spannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.numberView.setText(spannableString);
				}
			}
			// 匹配拼音
			if (item.pinyinMatcher != null) {
				// Matching must run before getHighlightedName, which reads the result of this
				// call; the highlighted name replaces the plain name only when it is non-empty.
				item.pinyinMatcher.matchQuery(keyword, false);
				CharSequence name = item.pinyinMatcher.getHighlightedName();
				if (!TextUtils.isEmpty(name)) {
					holder.nameView.setText(name);
				}
			}
			// This literal substring match runs after the pinyin match, so when both apply its
			// span replaces the pinyin highlight on the name.
			if (!TextUtils.isEmpty(item.getName())
					&& item.getName().contains(keyword)) {
				// 关键词下标
				int keywordIndex = item.getName().indexOf(keyword.toString());
				// 关键词长度
				int keywordLength = keyword.length();
				// item内容
				SpannableString spannableString = new SpannableString(
						item.getName());
				// 设置字体颜色
				spannableString.setSpan(
						new ForegroundColorSpan(context.getResources()
								.getColor(R.color.holo_blue_bright)),
						keywordIndex, (keywordLength + keywordIndex),
						spannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.nameView.setText(spannableString);
			}
		}

		return view;
	}

}
