/*
 * Shows flock members in a searchable list with section headers, role icons and highlighted
 * matches. allItems keeps every member and filteredItems the rows on screen; updateItems fills
 * both. The ContactFilter2 from getFilter reads allItems through package access, writes query,
 * matchKey and filteredItems, and calls the listener. matchesQuery, called by the filter once per
 * member, keeps lastQuery and matchKey across calls, and the filter clears matchKey before each
 * pass. getView renders filteredItems in order, deriving each header from the row's role and the
 * row above it.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.flock2.FlockMemberInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 联系人搜索结果
 */
public class SearchableContactAdapter extends BaseAdapter implements Filterable {

	private Context context;

	/** original dataset */
	List<FlockMemberInfo> allItems;

	/** after filter applied */
	List<FlockMemberInfo> filteredItems;

	/** invoked with whether the filtered list has results */
	ResultsCallback listener;

	/** query string used, if any */
	String query;

	/**
	 * Normalized query from the previous matchesQuery call, used to decide whether matchKey may be
	 * reused.
	 */
	private String lastQuery = "";

	/** match key kept from the previous query, empty if it equals the query */
	String matchKey = "";

	private String initialQuery = "";

	public SearchableContactAdapter(Context context) {
		this.context = context;
		allItems = new ArrayList<FlockMemberInfo>();
		filteredItems = new ArrayList<FlockMemberInfo>();
	}

	public FlockMemberInfo getEntry(int position) {
		return filteredItems.get(position);
	}

	public void setListener(ResultsCallback listener) {
		this.listener = listener;
	}

	/**
	 * A null list is ignored; otherwise both lists receive its elements, replacing any filter
	 * result, and the view is notified.
	 */
	public void updateItems(List<FlockMemberInfo> newlist) {
		if (newlist != null) {
			allItems.clear();
			allItems.addAll(newlist);
			filteredItems.clear();
			filteredItems.addAll(newlist);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return filteredItems.size();
	}

	@Override
	public Filter getFilter() {
		// A new filter per call, so each filter's synchronized block locks only that filter.
		return new ContactFilter2(this);
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	@Override
	public long getItemId(int position) {
		return filteredItems.get(position).hashCode();
	}

	/**
	 * The first row shows the creator header; other rows may show the login user's
	 * header or a letter section header, and highlight the current query.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder holder = null;

		// Inflates without a parent, looks up the row's views once and keeps the holder in the tag
		// for recycled rows.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_contact_entry, null);
			holder = new ContactViewHolder(this);
			holder.headerView = (TextView) convertView
					.findViewById(R.id.header_text);
			holder.separator = convertView.findViewById(R.id.separator);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.contact_name);
			holder.numberView = (TextView) convertView
					.findViewById(R.id.contact_number);
			holder.labelView = (TextView) convertView
					.findViewById(R.id.contact_pos);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.contact_checkbox);

			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}

		FlockMemberInfo contact = getEntry(position);
		int roleId = contact.getRoleId();
		String contactName = contact.getMemberName();
		String hostname = contact.getMemberAccount();
		String number = contact.getMobile();

		// Remove spaces from the number
		if (!TextUtils.isEmpty(number)) {
			// Spaces are removed before the number is shown and passed to the location lookup.
			number = number.replace(" ", "");
		}

		// The name line falls back from member name to the number and then to the account.
		if (!TextUtils.isEmpty(contactName)) {
			holder.nameView.setText(contactName);
		} else if (!TextUtils.isEmpty(number)) {
			holder.nameView.setText(number);
		} else if (!TextUtils.isEmpty(hostname)) {
			holder.nameView.setText(hostname);
		}

		// Row 0 gets the creator header whatever its role; handling it first keeps position - 1
		// below from going negative.
		if (position == 0) {
			holder.headerView.setVisibility(View.VISIBLE);
			holder.separator.setVisibility(View.VISIBLE);
			holder.headerView.setText(R.string.flock_creator);
		} else if (roleId == 1) {
			holder.headerView.setVisibility(View.GONE);
			holder.separator.setVisibility(View.GONE);
		} else if (roleId == 0 && contact.isLoginUser()) {
			holder.headerView.setVisibility(View.VISIBLE);
			holder.separator.setVisibility(View.VISIBLE);
			holder.headerView.setText(R.string.flock_pending);
		} else if (roleId == 0 && !contact.isLoginUser()) {
			// Each entry's getIndex must be non-empty, since its first character names the letter
			// section.
			char prevLetter =
					getEntry(position - 1).getIndex().charAt(0);
			char currentLetter = contact.getIndex()
					.charAt(0);
			FlockMemberInfo prevContact =
					getEntry(position - 1);
			int prevRole = prevContact.getRoleId();
			// The first plain member after the login user, a role-2 or role-1 row always starts a letter
			// section.
			if (prevContact.isLoginUser() || prevRole == 2
					|| prevRole == 1) {
				holder.headerView.setVisibility(View.VISIBLE);
				holder.separator.setVisibility(View.VISIBLE);
				holder.headerView.setText(String.valueOf(currentLetter));
			} else {
				// Among plain members a header appears only where the first index letter changes:
				// a row indexed "B" after one indexed "A" shows "B", while a second "B" row shows
				// none.
				if (currentLetter != prevLetter) {
					holder.headerView.setVisibility(View.VISIBLE);
					holder.separator.setVisibility(View.VISIBLE);
					holder.headerView.setText(String.valueOf(currentLetter));
				} else {
					holder.headerView.setVisibility(View.GONE);
					holder.separator.setVisibility(View.GONE);
				}
			}
		} else {
			// Other roles below row 0, such as 2, get no header.
			holder.headerView.setVisibility(View.GONE);
			holder.separator.setVisibility(View.GONE);
		}

		// Without a number the account fills the number line and the location label is cleared.
		if (TextUtils.isEmpty(number)) {
			holder.numberView.setText(hostname);
			holder.labelView.setText("");
		} else {
			holder.numberView.setText(number);
			// Location text comes from CommonUtils for the cleaned number and is inserted into
			// flock_numberlabel_format; an empty result clears the label.
			String location = CommonUtils.getPhoneLocation(context, number);
			if (!TextUtils.isEmpty(location)) {
				String numberLabelFormat = context
						.getString(R.string.flock_numberlabel_format);
				holder.labelView.setText(String.format(numberLabelFormat,
						location));
			} else {
				holder.labelView.setText("");
			}
		}

		if (roleId == 2) {
			holder.iconView.setVisibility(View.VISIBLE);
			holder.iconView.setBackgroundResource(R.drawable.co_supervisor);
		} else if (roleId == 1) {
			holder.iconView.setVisibility(View.VISIBLE);
			holder.iconView.setBackgroundResource(R.drawable.flock_admin_icon);
		} else if (roleId == 0) {
			holder.iconView.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(query)) {
			// A digits-only query found in getSearchNum replaces the number line with that value,
			// colouring its first occurrence: query "234" in "12345" colours indices 1 up to 4.
			if (TextUtils.isDigitsOnly(query) && !TextUtils.isEmpty(contact.getSearchNum()) && contact.getSearchNum().contains(query)) {
				int startI = contact.getSearchNum().indexOf(query.toString());
				int lenghtW = query.length();
				SpannableString ss = new SpannableString(contact.getSearchNum());
				ss.setSpan(
						new ForegroundColorSpan(context.getResources().getColor(
								R.color.default_highlight)), startI, startI
								+ lenghtW, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.numberView.setText(ss);
			}

			if (!TextUtils.isEmpty(query) && !TextUtils.isEmpty(contact.getMemberName())) {
				// An alphabetic query against a name that is not alphabetic is coloured by
				// contact.pinyinMatcher, whose text is used only when non-empty; otherwise the
				// first plain substring match in the member name is coloured.
				if (CommonUtils.isAlphabetic(query)
						&& !CommonUtils.isAlphabetic(contact.getMemberName())) {
					if (contact.pinyinMatcher != null) {
						contact.pinyinMatcher.setHighlightColor(context.getResources()
								.getColor(R.color.search_contact_highlight));
						CharSequence name = contact.pinyinMatcher.getHighlightedName();
						if (!TextUtils.isEmpty(name)) {
							holder.nameView.setText(name);
						}
					}
				} else {
					if (contact.getMemberName().contains(query)) {
						int startI = contact.getMemberName().indexOf(query.toString());
						int lenghtW = query.length();
						SpannableString ss = new SpannableString(contact.getMemberName());
						ss.setSpan(
								new ForegroundColorSpan(context.getResources()
										.getColor(
												R.color.search_contact_highlight)),
								startI, startI + lenghtW,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						holder.nameView.setText(ss);
					}
				}
			}
		}

		return convertView;
	}

	/**
	 * 判断成员是否匹配查询词
	 * 
	 * @param item
	 *            成员
	 * @param charSequence
	 *            查询词
	 * @param isLocal
	 *            whether name, mobile and account fields are all compared
	 * @return true if the member matches, or the query is empty
	 */
	public boolean matchesQuery(FlockMemberInfo item, String charSequence,
			boolean isLocal) {

		// A null or empty query matches every member.
		boolean isMatched = true;
		if (charSequence == null || charSequence.equals("")) {
			return isMatched;
		} else {
			// Normalized like ContactFilter2's stored query, e.g. "Li Ming" becomes "liming", then
			// compared case-sensitively with the raw fields.
			String qryWord = charSequence.toLowerCase(Locale.getDefault())
					.replaceAll("\\s+", "");

			String mobile = item.getMobile();
			String alphabet = item.getMemberName();
			String name = item.getAliasName();

			// Missing mobile and member name become empty strings so the contains checks below
			// work on them.
			mobile = TextUtils.isEmpty(mobile) ? "" : mobile;
			alphabet = TextUtils.isEmpty(alphabet) ? "" : alphabet;
			name = TextUtils.isEmpty(name) ? "" : name;
			String key = qryWord;

			// reuse the previous match key while the query is unchanged
			if (lastQuery.equals(qryWord) && !TextUtils.isEmpty(matchKey)) {
				key = matchKey;
			}

			lastQuery = qryWord;
			key = TextUtils.isEmpty(key) ? qryWord : key;

			matchKey = key;
			matchKey = matchKey.equals(qryWord) ? "" : matchKey;

			// A member without pinyinMatcher is rejected whatever its fields hold.
			if (item.pinyinMatcher != null) {
				// In local mode a member matches if pinyinMatcher accepts the key or its member
				// name, mobile or account contains it.
				if (isLocal) {
					if (item.pinyinMatcher.matchQuery(key, false)
							|| alphabet.contains(key)) {
						isMatched = true;
					} else if (!TextUtils.isEmpty(item.getMemberName())
							&& item.getMemberName().contains(key)) {
						isMatched = true;
					} else if (!TextUtils.isEmpty(item.getMobile())
							&& item.getMobile().contains(key)) {
						isMatched = true;
					} else if (!TextUtils.isEmpty(item.getMemberAccount())
							&& item.getMemberAccount().contains(key)) {
						isMatched = true;
					} else if (!CommonUtils.isDigits(alphabet)) {
						if (item.pinyinMatcher.matchQuery(key, false)
								|| alphabet.contains(key)) {
							isMatched = true;
						} else {
							isMatched = false;
						}
					} else {
						isMatched = false;
					}
				} else {
					// Otherwise only pinyinMatcher, the mobile and the member name are tried; the
					// account is not.
					if (item.pinyinMatcher.matchQuery(key, false)
							|| mobile.contains(key)
							|| alphabet.contains(key)) {
						isMatched = true;
					} else {
						isMatched = false;
					}
				}

			} else {
				isMatched = false;
			}
		}

		return isMatched;
	}
}
