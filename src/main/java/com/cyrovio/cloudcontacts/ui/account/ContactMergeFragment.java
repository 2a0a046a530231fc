/*
 * Shows groups of matching contacts under a header that counts them. The user can open one group
 * for editing or press the merge button, which hands the current mode to OnMergeActionListener.
 * Groups and mode come in through setGroups, which only stores them, or updateGroups, which also
 * redraws. updateGroups touches the adapter and views, so it needs onActivityCreated to have run
 * initViews and setupList first. Tapping a group starts ContactMergerEditActivity with the group's
 * contact IDs, and a successful result from it shows a toast.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com._21cn.cloudcontact.sdk.model.Contact;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.GroupedContactAdapter;
import com.cyrovio.cloudcontacts.adapter.OnGroupClickListener;
import com.cyrovio.cloudcontacts.callback.Listener;
import com.cyrovio.cloudcontacts.ui.ContactMergerActivity;
import com.cyrovio.cloudcontacts.ui.ContactMergerEditActivity;

import java.util.ArrayList;
import java.util.List;

/* 相同联系人检测 */
public class ContactMergeFragment extends BaseFragment implements
		View.OnClickListener, OnGroupClickListener {
	private GroupedContactAdapter adapter;

	private View rootView;

	private View headerView;

	private ContactMergerActivity mergerActivity;

	/**
	 * 点击合并按钮时回调的接口
	 */
	private OnMergeActionListener callback;

	private LinearLayout emptyLayout;

	private TextView countText;

	private ListView listView;

	/**
	 * Holds its own list: setGroups clears and refills it from the caller's list instead of
	 * keeping the caller's reference.
	 */
	private List<List<Contact>> groups;

	/**
	 * Value 1 selects the R.string.same_name_count header text and 2 selects
	 * R.string.same_phone_count; any other value gives the header null text. The same value is
	 * passed to callback.onMerge.
	 */
	private int mode;

	private Listener listener;

	public ContactMergeFragment() {
		super();
	}

	/** 初始化控件 */
	private void initViews() {
		listView = (ListView) rootView.findViewById(R.id.contact_list);
		emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);
		rootView.findViewById(R.id.merge).setOnClickListener(this);
		headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.same_header, null);
		countText = (TextView) headerView
				.findViewById(R.id.count);
	}

	/** 设置分组列表 */
	private void setupList() {
		// An empty list here makes refreshCount show the empty layout when no groups were set
		// before the view existed.
		if (groups == null) {
			groups = new ArrayList<List<Contact>>();
		}
		adapter = new GroupedContactAdapter(getActivity());
		adapter.setOnGroupClickListener(this);
		// The header is added before setAdapter because older Android releases reject
		// addHeaderView once an adapter is set.
		listView.addHeaderView(headerView);
		listView.setAdapter(adapter);
		refreshCount();
	}

	/** 刷新相同联系人组数 */
	private void refreshCount() {
		// Pushes the current groups to the adapter, then shows either the empty layout or the
		// count header.
		if (groups != null) {
			adapter.setGroups(groups);
			if (groups.isEmpty()) {
				emptyLayout.setVisibility(View.VISIBLE);
			} else {
				emptyLayout.setVisibility(View.GONE);
				int color = getActivity().getResources().getColor(
						R.color.item_color_orange);
				SpannableString str = null;
				if (mode == 1) {
					String s = getString(R.string.same_name_count,
							groups.size());
					String t = String.valueOf(groups.size());
					// Only the number is colored. For example, if the text is "Found 12 groups", t
					// is "12", p is 6, and the span covers 6 to 8. indexOf takes the first match,
					// so the count must be the first place those digits occur in the text.
					int p = s.indexOf(t);
					str = new SpannableString(s);
					str.setSpan(new ForegroundColorSpan(color), p, p
									+ t.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if (mode == 2) {
					String s = getString(R.string.same_phone_count,
							groups.size());
					String t = String.valueOf(groups.size());
					int p = s.indexOf(t);
					str = new SpannableString(s);
					str.setSpan(new ForegroundColorSpan(color), p, p
									+ t.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				countText.setText(str);
			}
		}
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void setCallback(OnMergeActionListener callback) {
		this.callback = callback;
	}

	@Override
	public void onGroupClick(List<Contact> group) {
		ArrayList<Long> contactIds = new ArrayList<Long>();
		for (Contact contact : group) {
			// Every contact ID must parse as a long, or Long.parseLong throws
			// NumberFormatException and the screen is not started.
			contactIds.add(Long.parseLong(contact.getContactId()));
		}
		Intent intent = new Intent(getActivity(), ContactMergerEditActivity.class);
		intent.putExtra("key_merger_contact_ids", contactIds);
		// Request code 1001 is the value that onActivityResult checks for.
		startActivityForResult(intent, 1001);
	}

	public void setGroups(List<List<Contact>> groups, int mode) {
		this.mode = mode;
		// A null list keeps the stored groups but still replaces the mode.
		if (groups != null) {
			if (this.groups==null) {
				this.groups=new ArrayList<List<Contact>>();
			}
			this.groups.clear();
			this.groups.addAll(groups);
		}
	}

	public void updateGroups(List<List<Contact>> groups, int mode) {
		setGroups(groups, mode);
		// Redraws at once, so it is only valid after onActivityCreated has built the adapter and
		// views.
		refreshCount();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		setupList();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a 1001 request that returns RESULT_OK shows the toast; the groups are not reloaded
		// here.
		if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
			Toast.makeText(getActivity(),
					R.string.toast_merge_success,
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// mergerActivity stays null when the host is any other activity.
		if (activity instanceof ContactMergerActivity) {
			mergerActivity = (ContactMergerActivity) activity;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.merge) {
			// With no callback set, pressing merge does nothing.
			if (callback != null) {
				callback.onMerge(mode);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_contact_merge, null);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
