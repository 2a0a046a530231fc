/*
 * Renders dynamic flock messages, each row showing a highlighted description and a shortened
 * creation time. The list stays null until setItems is called, and getCount treats that as empty.
 * getView lets buildHighlight pick the wording from the message's operation flag and colour the
 * member name, account and flock name where they appear. shortenDate cuts the timestamp down, and
 * the raw string is shown when that yields nothing.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.flock2.FlockDynamicMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Adapter listing dynamic messages with a highlighted description and a
 * shortened date.
 */
public class SearchHitAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<FlockDynamicMessage> items;

	public SearchHitAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public FlockDynamicMessage getEntry(int position) {
		// Returns null when no list has been set; with a list, an out-of-range position throws as
		// List.get does.
		return (items == null) ? null : items.get(position);
	}

	public void setItems(List<FlockDynamicMessage> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return (items == null) ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	@Override
	public long getItemId(int position) {
		return items.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchHitHolder holder = null;
		if (convertView == null) {
			holder = new SearchHitHolder(this);
			convertView = inflater.inflate(R.layout.search_hits_child, null);
			holder.container = (LinearLayout) convertView
					.findViewById(R.id.search_hit_header);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.search_hit_text);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.search_hit_date);

			convertView.setTag(holder);
		} else {
			holder = (SearchHitHolder) convertView.getTag();
		}

		// Only the row at position 3 shows the header container; every other row hides it, which
		// also clears it from recycled rows.
		if (position == 3) {
			holder.container.setVisibility(View.VISIBLE);
		} else {
			holder.container.setVisibility(View.GONE);
		}

		FlockDynamicMessage message = getEntry(position);

		String dateString = message.getCreateTime();
		String readable = shortenDate(dateString);
		// shortenDate returns an empty string for a timestamp that is exactly today's date, so the
		// raw value is shown instead.
		if (!TextUtils.isEmpty(readable)) {
			holder.dateView.setText(readable);
		} else {
			holder.dateView.setText(dateString);
		}

		SpannableStringBuilder detail = buildHighlight(message.getOperationFlag(), message);
		holder.contentView.setText(detail);

		return convertView;
	}

	private SpannableStringBuilder buildHighlight(int roleId,
			FlockDynamicMessage message) {

		String memoLabel = message.getFlockName();
		String personLabel = message.getMemberName();
		String accountLabel = message.getMemberAccount();
		int highlightColor = context.getResources().getColor(
				R.color.default_blue);

		// Only flags 3, 6 and 8 produce text, and each format takes just the member name; any
		// other flag gives an empty description.
		String eventDesc = "";
		if (roleId == 3) {
			eventDesc = String.format(
					context.getString(R.string.event_flock_unset_me_as_admin),
					personLabel);
		} else if (roleId == 6) {
			eventDesc = String.format(
					context.getString(R.string.event_flock_already_exists),
					personLabel);
		} else if (roleId == 8) {
			eventDesc = String.format(
					context.getString(R.string.event_flock_set_me_as_admin),
					personLabel);
		}
		SpannableStringBuilder spanned = new SpannableStringBuilder(eventDesc);

		// Same first-occurrence search and overlap handling as EventListAdapter.buildEventText: a
		// label starting where an earlier one starts is searched again after that label's end.
		int[] hasI = new int[] { eventDesc.indexOf(personLabel),
				eventDesc.indexOf(accountLabel), eventDesc.indexOf(memoLabel) };

		if (hasI[0] > -1 && hasI[0] == hasI[1]) {
			hasI[1] = eventDesc.indexOf(accountLabel, hasI[0]
					+ personLabel.length());
		}

		if (hasI[0] > -1 && hasI[0] == hasI[2]) {
			hasI[2] = eventDesc.indexOf(memoLabel, hasI[0]
					+ personLabel.length());
		}

		if (hasI[1] > -1 && hasI[1] == hasI[2]) {
			hasI[2] = eventDesc.indexOf(memoLabel, hasI[1]
					+ accountLabel.length());
		}

		if (-1 != hasI[0]) {
			spanned.setSpan(new ForegroundColorSpan(highlightColor), hasI[0],
					hasI[0] + personLabel.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}

		if (-1 != hasI[1]) {
			spanned.setSpan(new ForegroundColorSpan(highlightColor), hasI[1],
					hasI[1] + accountLabel.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}

		if (-1 != hasI[2]) {
			spanned.setSpan(new ForegroundColorSpan(highlightColor), hasI[2],
					hasI[2] + memoLabel.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}

		return spanned;
	}

	/**
	 * Today's date is formatted with the device's default locale and time zone.
	 */
	private String shortenDate(String fullDate) {
		Date today = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		String todayString = dateFormat.format(today);
		String result;
		// A timestamp starting with today's yyyy-MM-dd keeps everything from index 11, so a
		// "yyyy-MM-dd HH:mm" value gives "HH:mm"; any other keeps its first 10 characters, the
		// date part.
		if (fullDate.startsWith(todayString)) {
			// Math.min keeps a value of exactly 10 characters, today's date alone, from throwing;
			// it yields an empty string.
			result = fullDate.substring(Math.min(11, fullDate.length()), fullDate.length());
		} else {
			// Expects at least 10 characters; substring throws on shorter input.
			result = fullDate.substring(0, 10);
		}
		return result;
	}
}
