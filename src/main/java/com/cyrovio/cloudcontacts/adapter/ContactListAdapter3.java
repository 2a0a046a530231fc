/*
 * Shows call-log and contact rows in a list, with keyword search, multi-selection and a compact
 * layout. setContacts loads the full list, mirrors it as the visible list and indexes rows by
 * number. The filter from getFilter replaces the visible list with matches, using matchesItem,
 * filterContacts and collectPhoneItems, and getView builds each row from the visible list. A row's
 * name comes from the cached contact found by number, then from a cached card, then from the row
 * itself, with the keyword highlighted in the name or number. Selection is a map keyed by row id
 * that survives filtering.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.content.Context;
import android.provider.ContactsContract;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.model.ContactCallLog;
import com._21cn.cloudcontact.sdk.model.ContactDetail;
import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com._21cn.cloudcontact.sdk.util.PinyinMatcher;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cache.ContactListCache;
import com.cyrovio.cloudcontacts.cache.NameCache;
import com.cyrovio.cloudcontacts.card.StrangerCard;
import com.cyrovio.cloudcontacts.util.ContactKind;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ContactListAdapter3 extends BaseAdapter implements Filterable {

	/**
	 * Used to inflate rows, read resources and start detail screens from the click listener.
	 */
	Context context;

	/**
	 * Full list from setContacts; a filter pass starts from it whenever the keyword does not
	 * extend the previous one.
	 */
	List<ContactCallLog> allContacts;

	/**
	 * Rows shown now; getCount, getItem and getView index into it, and each filter pass replaces
	 * it.
	 */
	List<ContactCallLog> filteredContacts;

	/**
	 * Rows keyed by number, filled by indexContacts and only ever added to, so numbers from
	 * earlier lists stay; the cache search uses it to avoid adding numbers already listed.
	 */
	Map<String, ContactCallLog> listedContacts;

	/**
	 * Selected rows keyed by getId; entries stay across filter passes and select-mode changes.
	 */
	protected Map<String, ContactCallLog> selectedContacts;

	/**
	 * Keyword of the latest filter pass; getView uses it to decide on highlighting.
	 */
	String searchKeyword;

	/**
	 * Keyword of the previous pass, compared with the new one to detect narrowing; starting empty
	 * means the first keyword counts as an extension.
	 */
	String lastKeyword = "";

	/**
	 * True when the next filter pass should also search the contact cache; the filter clears it
	 * after that search.
	 */
	boolean needsRemoteSearch = true;

	private boolean selectMode;

	private boolean compactMode;

	/**
	 * Optional; told after each filter pass whether any row matched.
	 */
	SearchResultListener resultListener;

	public ContactListAdapter3(Context context) {
		this.context = context;
		allContacts = new ArrayList<ContactCallLog>();
		filteredContacts = new ArrayList<ContactCallLog>();
		selectedContacts = new HashMap<String, ContactCallLog>();
	}

	/**
	 * List.get throws IndexOutOfBoundsException when posi is outside the visible list.
	 */
	public ContactCallLog itemAt(int posi) {
		return filteredContacts.get(posi);
	}

	/**
	 * Returns the map itself, so changes the caller makes change the selection.
	 */
	public Map<String, ContactCallLog> getSelected() {
		return selectedContacts;
	}

	/**
	 * Keyed by getId, so selecting another row with the same id replaces the earlier one.
	 */
	public void setSelected(ContactCallLog info, boolean isSelected) {
		if (isSelected) {
			selectedContacts.put(info.getId(), info);
		} else {
			selectedContacts.remove(info.getId());
		}
		notifyDataSetChanged();
	}

	public void setResultListener(SearchResultListener listener){
		resultListener = listener;
	}

	/**
	 * 设置联系人
	 */
	public void setContacts(List<ContactCallLog> contacts) {
		// The caller's rows are copied into both lists, so every row stays visible until the next
		// filter pass.
		allContacts.clear();
		allContacts.addAll(contacts);
		filteredContacts.clear();
		filteredContacts.addAll(contacts);
		indexContacts(contacts);
		notifyDataSetChanged();
	}

	/***************************************************** 索引联系人 ******/
	private void indexContacts(List<ContactCallLog> contacts) {
		// Created on first use and never cleared, so entries from earlier calls stay.
		if (listedContacts == null) {
			listedContacts = new HashMap<String, ContactCallLog>();
		}
		for (ContactCallLog l : contacts) {
			// A later row with the same number overwrites the earlier one.
			listedContacts.put(l.getNumber(), l);
		}
	}

	public void setSelectMode(boolean select) {
		selectMode = select;
		notifyDataSetChanged();
	}

	public boolean isSelected(ContactCallLog info) {
		if (selectedContacts == null) {
			return false;
		}
		if (info == null) {
			return false;
		}
		return selectedContacts.containsKey(info.getId());
	}

	public void setCompactMode(boolean compactMode) {
		this.compactMode = compactMode;
		notifyDataSetChanged();
	}

	/**
	 * Selecting all walks the full list, so rows hidden by the current filter are selected too.
	 */
	public void selectAll(boolean select) {
		if (selectedContacts != null) {
			if (select) {
				for (ContactCallLog info : allContacts) {
					selectedContacts.put(info.getId(), info);
				}
			} else {
				selectedContacts.clear();
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return filteredContacts.size();
	}

	@Override
	public Filter getFilter() {
		return new ContactFilter4(this);
	}

	@Override
	public Object getItem(int position) {
		return itemAt(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row's hashCode.
		return filteredContacts.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder4 holder;
		// A new row inflates the layout once and caches its child views in the tag; a recycled row
		// reuses them.
		if (convertView == null) {
			holder = new ContactViewHolder4(this);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_contact, null);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.contact_name);
			holder.labelText = (TextView) convertView
					.findViewById(R.id.contact_label);
			holder.numberText = (TextView) convertView
					.findViewById(R.id.contact_number);
			holder.typeIcon = (ImageView) convertView
					.findViewById(R.id.contact_type);
			holder.groupIcon = (ImageView) convertView
					.findViewById(R.id.contact_group);
			holder.durationText = (TextView) convertView
					.findViewById(R.id.contact_duration);
			holder.itemLayout = (LinearLayout) convertView
					.findViewById(R.id.item_layout);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.contact_check);
			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder4) convertView.getTag();
		}

		// Compact mode hides the group icon, time and call-type icon.
		if (compactMode) {
			holder.groupIcon.setVisibility(View.GONE);
			holder.durationText.setVisibility(View.GONE);
			holder.typeIcon.setVisibility(View.GONE);
		} else {
			holder.groupIcon.setVisibility(View.VISIBLE);
			holder.durationText.setVisibility(View.VISIBLE);
			holder.typeIcon.setVisibility(View.VISIBLE);
		}

		// Colors are reset on every bind because missed-call rows turn red and recycled views
		// would keep that color.
		int nameColor = context.getResources().getColor(
				R.color.item_text_color_black);
		int labelColor = context.getResources().getColor(
				R.color.item_secondary_text_color_gray);
		int numberColor = context.getResources().getColor(
				R.color.item_secondary_text_color);
		holder.nameText.setTextColor(nameColor);
		holder.labelText.setTextColor(labelColor);
		holder.numberText.setTextColor(labelColor);
		holder.durationText.setTextColor(numberColor);

		ContactCallLog item = itemAt(position);
		String contactName = "";

		String number = item.getNumber();
		Contact contact = null;
		StrangerCard card = null;

		// The number is looked up in two normalized forms, and only once the cache's number index
		// is loaded.
		if (ContactListCache.getNumberIndex() != null) {
			holder.numberText.setVisibility(View.VISIBLE);
			contact = ContactListCache.getContactByPhone(ContactsUtils
					.normalizePhone(number));
			if (contact == null) {
				contact = ContactListCache.getContactByPhone(CommonUtils
						.normalizePhone(number));
			}
		}

		// 通过联系人获取名字
		if (contact != null) {
			// The cached name is also written into the row with setName, so later matchesItem
			// passes can match on it.
			if ((contact != null)
					&& !TextUtils.isEmpty(contact
							.getName())) {
				contactName = contact.getName();
				item.setName(contactName);
				holder.nameText.setText(contactName);
				holder.labelText.setVisibility(View.VISIBLE);
			} else if (!TextUtils.isEmpty(number)) {
				holder.nameText.setText(number);
				holder.labelText.setVisibility(View.GONE);
			} else {
				holder.nameText.setText(R.string.strange_number);
				holder.labelText.setVisibility(View.GONE);
			}
		} else {
			// 通过陌生人获取名字
			if (NameCache.getCards() != null) {
				card = NameCache.findByNumber(ContactsUtils.normalizePhone(number));
				if (card == null) {
					card = NameCache.findByNumber(CommonUtils
							.normalizePhone(number));
				}
				// A card with origin -5 is treated as if no card was found.
				if (card != null && card.getOrigin() == -5) {
					card = null;
				}

				if (card != null) {
					contactName = card.getName();
					if (!TextUtils.isEmpty(number)) {
						holder.nameText.setText(number);
					} else {
						holder.nameText.setText(R.string.strange_number);
					}
					holder.labelText.setVisibility(View.GONE);
					if (!TextUtils.isEmpty(contactName)) {
						holder.labelText.setVisibility(View.VISIBLE);
						// 名称显示在标记那一栏
						if (card.getOrigin() == 1
								|| card.getOrigin() == 5) {
							holder.numberText.setVisibility(View.GONE);
							holder.nameText.setText(number);
							contactName = CommonUtils.abbreviate(contactName);
							holder.labelText
									.setText(context.getString(R.string.label_ecloud_name, contactName));
						} else if (card.getOrigin() == 2) {
							holder.numberText.setVisibility(View.GONE);
							holder.nameText.setText(number);
							contactName = CommonUtils.abbreviate(contactName);
							holder.labelText.setText(context.getString(R.string.label_recent_name, contactName));
						} else if (card.getOrigin() == 6) {
							holder.numberText.setVisibility(View.GONE);
							holder.nameText.setText(number);
							contactName = CommonUtils.abbreviate(contactName);
							holder.labelText.setText(context.getString(R.string.label_persionage_name, contactName));
						}
					}
				}
			}
		}

		// With neither contact nor card: when both caches are loaded the number or a placeholder
		// is shown, otherwise the name stored on the row is used.
		if (card == null && contact == null) {
			if (ContactListCache.getNumberIndex() != null && NameCache.getCards() != null) {
				if (!TextUtils.isEmpty(number)) {
					holder.nameText.setText(number);
					holder.labelText.setVisibility(View.GONE);
				} else {
					holder.nameText.setText(R.string.strange_number);
					holder.labelText.setVisibility(View.GONE);
				}
			} else {
				holder.numberText.setVisibility(View.VISIBLE);
				// 通过呼叫记录获取名字
				if (!TextUtils.isEmpty(item.getName())) {
					holder.nameText.setText(item.getName());
					holder.labelText.setVisibility(View.VISIBLE);
				} else {
					// 当什么都找不到的时候，显示号码。
					if (!TextUtils.isEmpty(number)) {
						holder.nameText.setText(number);
						holder.labelText.setVisibility(View.GONE);
					} else {
						holder.nameText.setText(R.string.strange_number);
						holder.labelText.setVisibility(View.GONE);
					}
				}
			}
		}

		// With a keyword set, the highlighted name from the row's PinyinMatcher replaces the name
		// line when it is not empty.
		if (!TextUtils.isEmpty(searchKeyword)) {
			if (item.contactInfo != null) {
				CharSequence name = item.contactInfo.getHighlightedName();
				if (!TextUtils.isEmpty(name)) {
					holder.nameText.setText(name);
				}
			}
		}

		// In full mode, rows not from a contact get a call-type icon for types 3 and 1, and other
		// types hide it.
		if (!compactMode) {
			if (!item.getFromContact()) {
				  if (item.getType() == 3) {
					holder.typeIcon.setVisibility(View.VISIBLE);
					holder.typeIcon.setBackgroundResource(R.drawable.history_missed_icon);
				    } else if (item.getType() == 1) {
					holder.typeIcon.setVisibility(View.VISIBLE);
					holder.typeIcon.setBackgroundResource(R.drawable.history_incoming_icon);
				    } else {
					holder.typeIcon.setVisibility(View.GONE);
				    }

			}
		}

		// 对号码进行关键字高亮显示
		if (!TextUtils.isEmpty(searchKeyword) && number != null
				&& number.indexOf(searchKeyword) != -1) {
			// For number "13812345678" and keyword "123", start is 3 and end is 6, so characters 3
			// to 5 turn blue; the spanned number fills the label, and the name line too when no
			// contactName was found.
			int start = number.indexOf(searchKeyword);
			int end = start + searchKeyword.length();

			SpannableString spanable = new SpannableString(number);
			ForegroundColorSpan span = new ForegroundColorSpan(context
					.getResources().getColor(R.color.blue));
			spanable.setSpan(span, start, end, spanable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.labelText.setText(spanable);

			if (TextUtils.isEmpty(contactName)) {
				holder.nameText.setText(spanable);
			}
		} else {
			// Without a number match, the label shows the abbreviated number, except cards of
			// origin 1 and 2, which get the abbreviated card name; number is reassigned to its
			// abbreviated form here, and the location lookup below receives that form.
			if (contact != null) {
				number = CommonUtils.abbreviate(number);
				holder.labelText.setText(number);

			} else if (card != null) {
				if (card.getOrigin() == 1) {
					holder.nameText.setText(number);

					String contactType = CommonUtils.abbreviate(contactName);
					holder.labelText.setText(context.getString(
							R.string.label_ecloud_name, contactType));

				} else if (card.getOrigin() == 2) {
					holder.nameText.setText(number);

					String contactType = CommonUtils.abbreviate(contactName);
					holder.labelText.setText(context.getString(
							R.string.label_recent_name, contactType));
				}
			} else {
				number = CommonUtils
						.abbreviate(number);
				holder.labelText.setText(number);
			}

		}

		// The location line fills the format string with the number's location, or with the
		// unknown text when the number is empty.
		if (!TextUtils.isEmpty(number)) {
			String area = context
					.getString(R.string.contact_format_phone_number);
			area = String.format(
					area,
					CommonUtils.getPhoneLocation(context,
							number));
			holder.numberText.setText(area);
		} else {
			String area = context.getString(R.string.contact_format_phone_number);
			area = String.format(area, context.getString(R.string.personal_setting_unknow));
			holder.numberText.setText(area);
		}

		// ContactKind maps the row type to a kind that picks the group background; the third kind
		// in full mode also turns all four text lines red.
		int kind = ContactKind.fromType(item.getType());
		if (kind == ContactKind.KIND_FIRST) {
			holder.groupIcon.setBackgroundResource(R.drawable.bg_incoming_calllog);
		} else if (kind == ContactKind.KIND_SECOND) {
			holder.groupIcon.setBackgroundResource(R.drawable.bg_outgoing_calllog);
		} else if (kind == ContactKind.KIND_THIRD) {
			if (!compactMode) {
				holder.groupIcon.setBackgroundResource(R.drawable.bg_missing_calllog);
				int fontColor = context.getResources().getColor(R.color.red);
				// 设置颜色
				holder.nameText.setTextColor(fontColor);
				holder.labelText.setTextColor(fontColor);
				holder.numberText.setTextColor(fontColor);
				holder.durationText.setTextColor(fontColor);
			}
		}

		holder.durationText.setText(DateUtils.formatSmartTime(context,
				item.getDate()));

		// Select mode hides the normal layout and shows a checkbox that reflects the selection;
		// otherwise the layout is tagged with the row and gets a new click listener on each bind.
		if (selectMode) {
			holder.itemLayout.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.VISIBLE);
			if (isSelected(item)) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
		} else {
			holder.itemLayout.setVisibility(View.VISIBLE);
			holder.checkBox.setVisibility(View.GONE);
			holder.itemLayout.setTag(item);
			holder.itemLayout.setOnClickListener(new ContactItemClickListener(
					this));
		}

		return convertView;
	}

	/***********************************************************************
	 * 将符合筛选条件的联系人通过电话号码添加到更新列表中
	 */
	List<ContactCallLog> collectPhoneItems(List<Contact> contacts,
			String query) {
		// Builds one row for each non-empty phone detail whose number is not already listed,
		// marked as from a contact and carrying the raw contact id; contacts without details are
		// skipped. Named contacts get a PinyinMatcher run against the query so getView can show
		// the highlighted name. Rows created here are not added to listedContacts, so one number
		// shared by two contacts yields two rows.
		List<ContactCallLog> result = new ArrayList<ContactCallLog>();
		for (Contact c : contacts) {
			if (c.getDetails() == null) {
				continue;
			}
			for (ContactDetail d : c.getDetails()) {
				if (d == null || TextUtils.isEmpty(d.getValue())
						|| !d.getMimeType().equals(
								ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
					continue;
				}
				String num = d.getValue();
				if (!listedContacts.containsKey(num)) {
					ContactCallLog info = new ContactCallLog();
					info.setNumber(num);
					info.setFromContact(true);
					// Long.parseLong throws NumberFormatException when the contact id is not a
					// decimal number.
					info.setRawContactId(Long.parseLong(c.getContactId()));
					if (!TextUtils.isEmpty(c.getName())) {
						String name = c.getName();
						info.setName(name);
						info.contactInfo = new PinyinMatcher(context,
								name);
						info.contactInfo.setHighlightColor(context.getResources()
								.getColor(R.color.blue));
						info.contactInfo.matchQuery(query, true);
					}
					result.add(info);
				}
			}
		}

		return result;
	}

	/******************************************************************************************
	 * 判断联系人的姓名或号码是否符合输入关键字
	 */
	private boolean matchesContact(Contact c, String key) {
		// An empty key matches every contact.
		if (key == null || key.equals("")) {
			return true;
		}

		// The key is lowercased in the default locale and stripped of whitespace, then tried
		// against the name through a PinyinMatcher created once and kept on the contact. Names
		// made only of digits skip this; any phone detail containing the key matches too, so
		// "5678" matches "13812345678".
		key = key.toLowerCase(Locale.getDefault()).replaceAll("\\s+", "");
		String name = c.getName();

		if (!TextUtils.isEmpty(name) && !CommonUtils.isDigits(name)) {
			if (c.pinyinMatcher == null) {
				c.pinyinMatcher = new PinyinMatcher(context,
						c.getName());
				c.pinyinMatcher.setHighlightColor(context.getResources().getColor(
						R.color.blue));
			}
			if (c.pinyinMatcher != null && c.pinyinMatcher.matchQuery(key, true)) {
				return true;
			}
		}
		if (c.getDetails() != null) {
			for (ContactDetail d : c.getDetails()) {
				if (d == null || TextUtils.isEmpty(d.getValue())
						|| !d.getMimeType().equals(
								ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
					continue;
				}
				String str = d.getValue();
				if (str.contains(key)) {
					return true;
				}
			}
		}
		return false;
	}

	/*********************************************************************************************
	 * 判断当前联系人是否符合搜索条件
	 */
	boolean matchesItem(ContactCallLog l, String key) {
		// An empty key matches every row.
		if (key == null || key.equals("")) {
			return true;
		}

		key = key.toLowerCase(Locale.getDefault()).replaceAll("\\s+", "");
		String num = l.getNumber();
		// An empty number becomes "", so the contains checks below need no null test.
		if (TextUtils.isEmpty(num)) {
			num = "";
		}
		String name = l.getName();
		// Names made only of digits skip the name matcher and match on number alone; other names
		// get a matcher created once and kept on the row.
		if (!TextUtils.isEmpty(name) && !CommonUtils.isDigits(name)) {
			if (l.contactInfo == null) {
				l.contactInfo = new PinyinMatcher(context,
						l.getName());
				l.contactInfo.setHighlightColor(context.getResources().getColor(
						R.color.blue));
			}
			if (l.contactInfo != null) {
				// Such a row matches when either its name or its number matches.
				return l.contactInfo.matchQuery(key, true) || num.contains(key);
			}
		}

		if (num.contains(key)) {
			return true;
		}
		return false;
	}

	/**************************************************************************************************
	 * 对联系人列表进行关键字一次性筛选
	 */
	final List<Contact> filterContacts(List<Contact> contacts,
			String keyword) {
		// Keeps matching contacts in their input order.
		List<Contact> result = new ArrayList<Contact>();
		for (int i = 0; i < contacts.size(); i++) {
			Contact c = contacts.get(i);
			if (matchesContact(c, keyword)) {
				result.add(c);
			}
		}
		return result;
	}
}
