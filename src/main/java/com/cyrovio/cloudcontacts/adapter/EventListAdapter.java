/*
 * Renders flock event log entries, each row showing a highlighted one-line description, the
 * entry's memo, an unprocessed marker and, for some event types, an avatar. getView builds or
 * recycles a row through EventViewHolder. buildEventText then picks a string resource by the
 * entry's role id, fills in the memo, member name and account, and colours each of those values
 * where it appears in the text. currentAccount decides whether a rename event is worded as the
 * user's own or someone else's.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.flock2.FlockEnterLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter listing flock events with a highlighted description.
 */
public class EventListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;

	/** dataset for the adapter */
	private List<FlockEnterLog> items;
	/**
	 * Account of the signed-in user, compared with an event's member account to choose the wording
	 * for type 2.
	 */
	private String currentAccount;

	public EventListAdapter(Context context, String currentAccount) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		items = new ArrayList<FlockEnterLog>();
		this.currentAccount = currentAccount;
	}

	public FlockEnterLog getEntry(int position) {
		return items.get(position);
	}

	/**
	 * Replaces the list reference without notifying; the caller must call notifyDataSetChanged for
	 * the view to refresh.
	 */
	public void setItems(List<FlockEnterLog> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from the entry's hashCode, so they follow its equals/hashCode rather than
		// its position.
		return items.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EventViewHolder holder;
		// A new row is inflated without a parent and its child views are looked up once; the
		// holder is kept in the tag so recycled rows skip the lookups.
		if (convertView == null) {
			holder = new EventViewHolder(this);
			convertView = inflater.inflate(R.layout.flock_event_child, null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.event_title);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.event_time);
			holder.detailView = (TextView) convertView
					.findViewById(R.id.event_details);
			holder.avatarView = (ImageView) convertView
					.findViewById(R.id.event_portrait_1);
			holder.subtitleView = (TextView) convertView
					.findViewById(R.id.event_subtitle);
			holder.actionButton = (Button) convertView
					.findViewById(R.id.event_action);
			holder.statusIcon = (ImageView) convertView
					.findViewById(R.id.event_status);

			convertView.setTag(holder);
		} else {
			holder = (EventViewHolder) convertView.getTag();
		}

		FlockEnterLog event = getEntry(position);
		// Both branches set visibility because a recycled row keeps whatever state its previous
		// entry left.
		if (event.isProcessed()) {
			holder.statusIcon.setVisibility(View.INVISIBLE);
		} else {
			holder.statusIcon.setVisibility(View.VISIBLE);
		}

		String memo = event.getMemo();
		holder.detailView.setText(memo);

		int eventType = event.getRoleId();
		SpannableStringBuilder eventText = buildEventText(eventType, event);
		holder.titleView.setText(eventText);

		// Only types 4, 5, 14 and 15 show the avatar; every other type hides it.
		if (eventType == 4 || eventType == 5 || eventType == 14
				|| eventType == 15) {
			holder.avatarView.setVisibility(View.VISIBLE);
		} else {
			holder.avatarView.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * 根据类型构造不同描述
	 */
	private SpannableStringBuilder buildEventText(int eventType,
			FlockEnterLog event) {

		String memoLabel = event.getMemo();
		String personLabel = event.getMemberName();
		String accountLabel = event.getMemberAccount();
		int highlightColor = context.getResources().getColor(
				R.color.default_blue);

		// Types without a branch below, such as 3, 8 or 10, leave the description empty, so the
		// row title is blank.
		String eventDesc = "";

		if (eventType == 1) {
			eventDesc = String.format(
					context.getString(R.string.event_create_flock), memoLabel);
		} else if (eventType == 2) {
			// Each format string takes its arguments in its own order, so what is passed must
			// match the resource: memo, name, account for renames but name, account, memo for
			// admin changes.
			if (!currentAccount.equals(accountLabel)) {
				eventDesc = String
						.format(context
								.getString(R.string.event_others_changed_name),
								memoLabel, personLabel, accountLabel);
			} else {
				eventDesc = String.format(
						context.getString(R.string.event_me_changed_name),
						memoLabel, personLabel, accountLabel);
			}
		} else if (eventType == 4) {
			eventDesc = String.format(
					context.getString(R.string.event_add_flock_admin),
					personLabel, accountLabel, memoLabel);
		} else if (eventType == 5) {
			eventDesc = String.format(
					context.getString(R.string.event_remove_flock_admin),
					personLabel, accountLabel, memoLabel);
		} else if (eventType == 6) {
			eventDesc = String.format(
					context.getString(R.string.event_me_join_flock), memoLabel);
		} else if (eventType == 7) {
			eventDesc = String.format(
					context.getString(R.string.event_remove_flock),
					personLabel, accountLabel, memoLabel);
		} else if (eventType == 9) {
			eventDesc = String.format(
					context.getString(R.string.event_flock_set_admin),
					memoLabel, personLabel);
		} else if (eventType == 11) {
			eventDesc = String.format(
					context.getString(R.string.event_flock_admin_me_join),
					memoLabel);
		} else if (eventType == 12) {
			eventDesc = String.format(
					context.getString(R.string.event_destroy_flock), memoLabel);
		} else if (eventType == 13) {
			eventDesc = String.format(
					context.getString(R.string.event_flock_remove_me_as_admin),
					memoLabel, personLabel);
		} else if (eventType == 14) {
			// Types 14 and 15 reuse the text of type 5.
			eventDesc = String.format(
					context.getString(R.string.event_remove_flock_admin),
					personLabel, accountLabel, memoLabel);
		} else if (eventType == 15) {
			eventDesc = String.format(
					context.getString(R.string.event_remove_flock_admin),
					personLabel, accountLabel, memoLabel);
		} else if (eventType == 16) {
			eventDesc = String.format(
					context.getString(R.string.event_join_flock_supervisor),
					personLabel, accountLabel, memoLabel);
		} else if (eventType == 17) {
			eventDesc = String.format(
					context.getString(R.string.event_flock_exit), memoLabel,
					personLabel, accountLabel);
		}

		SpannableStringBuilder spanned = new SpannableStringBuilder(eventDesc);

		// indexOf finds only the first occurrence of each label, so later repeats stay uncoloured;
		// the next three checks separate labels that start at the same index.
		int[] hasI = new int[] { eventDesc.indexOf(personLabel),
				eventDesc.indexOf(accountLabel), eventDesc.indexOf(memoLabel) };

		// If name and account begin at the same place, e.g. both "Ann" in "Ann(Ann) joined", the
		// account is searched again from index 3, past the name, and found at 4.
		if (hasI[0] > -1 && hasI[0] == hasI[1]) {
			hasI[1] = eventDesc.indexOf(accountLabel, hasI[0]
					+ personLabel.length());
		}

		if (hasI[0] > -1 && hasI[0] == hasI[2]) {
			hasI[2] = eventDesc.indexOf(memoLabel, hasI[0]
					+ personLabel.length());
		}

		// The memo is moved past the account only after being checked against the name, so a memo
		// equal to both name and account lands after the account.
		if (hasI[1] > -1 && hasI[1] == hasI[2]) {
			hasI[2] = eventDesc.indexOf(memoLabel, hasI[1]
					+ accountLabel.length());
		}

		// SPAN_EXCLUSIVE_INCLUSIVE lets the colour extend over text later inserted at the span's
		// end.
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
}
