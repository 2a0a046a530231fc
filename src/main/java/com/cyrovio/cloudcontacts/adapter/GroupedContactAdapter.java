/*
 * Shows search results as groups of contacts, one list row per group. setGroups copies the given
 * groups in, and getView fills each row by clearing its container and inflating a fresh child view
 * for every contact. The header is then tagged with that group's list so GroupClickListener can
 * pass it to the listener set through setOnGroupClickListener. A null list passed to setGroups is
 * ignored and the current groups stay.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com.cyrovio.cloudcontacts.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果分组显示Adapter
 */
public class GroupedContactAdapter extends BaseAdapter {

	/**
	 * Each inner list is one row; the inner lists are held by reference.
	 */
	private List<List<Contact>> groups;

	private LayoutInflater inflater;

	private Context context;

	OnGroupClickListener groupClickListener;

	/**
	 * 构造方法 
	 */
	public GroupedContactAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		groups = new ArrayList<List<Contact>>();
	}

	/**********************************************************************************
	 * 创建联系人子View
	 * 
	 * @return 子View
	 */
	private View createContactView(Contact contact) {
		// 获取View
		View v = inflater.inflate(R.layout.item_classified_contact, null);

		// A child shows the name and, below it, the mobile number followed by its formatted
		// location, or a placeholder when the mobile is empty; the location is looked up before
		// that emptiness check.
		String contactName = contact.getName();
		String number = contact.getMobile();

		String area = context.getString(R.string.contact_format_phone_number,
				CommonUtils.getPhoneLocation(context, number));

		// 初始化显示内容
		TextView nameText = (TextView) v.findViewById(R.id.name_textView_contact_merger_item_item);
		TextView areaText = (TextView) v.findViewById(R.id.phone_textView_contact_merger_item_item);
		nameText.setText(contactName);
		if (TextUtils.isEmpty(number)) {
			areaText.setText(R.string.mobile_number_empty);
		} else {
			areaText.setVisibility(View.VISIBLE);
			areaText.setText(number + area);
		}

		return v;
	}

	/**
	 * 获取特定组 
	 * @param groupPosi 组索引
	 * @return 该组的联系人列表
	 */
	public List<Contact> getGroup(int groupPosi) {
		return groups.get(groupPosi);
	}

	/**
	 * 设置组点击监听 
	 */
	public void setOnGroupClickListener(OnGroupClickListener listener) {
		groupClickListener = listener;
	}

	/**
	 * 设置分组数据
	 */
	public void setGroups(List<List<Contact>> groups) {
		// A null argument leaves the groups unchanged and sends no change notice.
		if (groups != null) {
			this.groups.clear();
			this.groups.addAll(groups);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return getGroup(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the group list's hashCode, which depends on its contents.
		return groups.get(position).hashCode();
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupViewHolder3 holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_grouped_contact, null);
			holder = new GroupViewHolder3(this);
			holder.container = (LinearLayout) convertView
					.findViewById(R.id.group_content);
			holder.headerText = (TextView) convertView
					.findViewById(R.id.group_header);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder3) convertView.getTag();
		}

		// 清理
		holder.container.removeAllViews();

		List<Contact> contacts = getGroup(position);
		for (int i = 0; i < contacts.size(); i++) {
			View v = createContactView(contacts.get(i));
			holder.container.addView(v);
		}

		holder.headerText.setTag(contacts);
		// The header gets a new listener on each bind, and its tag now points at this row's group.
		holder.headerText.setOnClickListener(new GroupClickListener(this));

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}

}
