/*
 * Shows a list of contacts passed in through setContacts or updateContacts; a tap opens the
 * contact editor and a long press enters select mode for bulk deletion. Views are looked up in
 * onActivityCreated, so setSelectMode and the click handlers assume that has run and that the host
 * is a ContactMergerActivity, whose StatusListener callbacks hear of select-mode changes. The
 * selection lives in contactList, rebuilt from the adapter's selected map after each toggle and
 * read by DeleteContactsTask3. Confirming the delete dialog runs that task, and the task leaves
 * select mode when it finishes.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com._21cn.cloudcontact.sdk.model.Contact;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.ContactListAdapter4;
import com.cyrovio.cloudcontacts.adapter.OnContactSelectedListener;
import com.cyrovio.cloudcontacts.callback.Listener;
import com.cyrovio.cloudcontacts.callback.StatusListener;
import com.cyrovio.cloudcontacts.dialog.InputDialog;
import com.cyrovio.cloudcontacts.dialog.ToastDialog;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.ui.ContactEditActivity;
import com.cyrovio.cloudcontacts.ui.ContactMergerActivity;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.ThreadPools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IncompleteInfoFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, OnContactSelectedListener {

	/**
	 * Also used by DeleteContactsTask3 as its log tag.
	 */
	final static String TAG = IncompleteInfoFragment.class.getSimpleName();
	private Listener listener;

	private boolean selectMode;
	private boolean allSelected;
	private ListView listView;
	private TextView cancelButton;
	private TextView countText;
	private TextView selectAllButton;
	private LinearLayout selectBar;
	private LinearLayout deleteBar;
	private LinearLayout emptyView;

	/**
	 * The fragment's own copy of the list given to setContacts; the adapter is fed from it and
	 * select-all copies from it.
	 */
	private List<Contact> contacts;
	private View headerView;
	private ContactListAdapter4 adapter;
	/**
	 * Currently selected contacts, package-visible so DeleteContactsTask3 can delete them.
	 */
	List<Contact> contactList;
	private View contentView;
	/**
	 * Holds the tip dialog shown by the delete task when it finishes.
	 */
	ToastDialog progressDialog;
	private ProgressDialogTask<Object, Object> currentTask;
	/**
	 * Set only when the host is a ContactMergerActivity; setSelectMode dereferences it without a
	 * check.
	 */
	ContactMergerActivity mergerActivity;

	/**
	 * Only inflates the layout; the views are wired later in onActivityCreated, which reads
	 * contentView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle state) {
		contentView = inflater.inflate(R.layout.contact_merger_incomplete_fragment_layout, null);

		return contentView;
	}

	/**
	 * The header view is inflated here but only added to the list in initList.
	 */
	private void initViews() {
		listView = (ListView) contentView.findViewById(R.id.lv);
		cancelButton = (TextView) contentView
				.findViewById(R.id.cancel_select);
		cancelButton.setOnClickListener(this);
		countText = (TextView) contentView.findViewById(R.id.selected_count);
		selectAllButton = (TextView) contentView
				.findViewById(R.id.select_all);
		selectAllButton.setOnClickListener(this);
		selectBar = (LinearLayout) contentView.findViewById(R.id.select_bar);
		deleteBar = (LinearLayout) contentView.findViewById(R.id.delete_bar);
		deleteBar.setOnClickListener(this);
		emptyView = (LinearLayout) contentView.findViewById(R.id.empty_layout);
		headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.contact_merger_incomplete_headview_listview_item, null);
	}

	/**
	 * Keeps any contacts set before the view existed but always starts with an empty selection.
	 * Adding the header shifts row positions by one, which is why the click handlers fetch items
	 * through parent.getAdapter() rather than the adapter field.
	 */
	private void initList() {
		if (contacts == null) {
			contacts = new ArrayList<Contact>();
		}
		contactList = new ArrayList<Contact>();
		adapter = new ContactListAdapter4(getActivity());
		adapter.setListener(this);
		listView.addHeaderView(headerView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		refreshEmptyState();
	}

	/**
	 * Does nothing while contacts is null; otherwise pushes the list to the adapter and shows the
	 * empty layout only for an empty list.
	 */
	private void refreshEmptyState() {
		if (contacts != null) {
			adapter.setCards(contacts);
			if (contacts.isEmpty()) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Dispatches by view id among the three views registered in initViews.
	 */
	@Override
	public void onClick(View view) {
		int vid = view.getId();
		if (vid == R.id.cancel_select) {
			setSelectMode(false);
		} else if (vid == R.id.select_all) {
			toggleSelectAll();
		} else if (vid == R.id.delete_bar) {
			showDeleteConfirm();
		} else if (vid == R.id.cancel_select) {
			setSelectMode(false);
		}
	}

	/**
	 * The delete only starts once the user confirms, through DeleteConfirmListener calling
	 * deleteSelected.
	 */
	private void showDeleteConfirm() {
		InputDialog dialog = new InputDialog(getActivity(),
				getString(R.string.delete_contact),
				getString(R.string.tips_of_delete_contacts), false);
		dialog.setListener(new DeleteConfirmListener(this));
		dialog.show();
	}

	/**
	 * Package-visible so DeleteConfirmListener can call it. executeOnExecutor only exists from
	 * Honeycomb on, so older releases fall back to execute().
	 */
	final void deleteSelected() {
		currentTask = null;
		currentTask = new DeleteContactsTask3(this, getActivity(), true,
				getString(R.string.delete_contact_loading_tip));
		if (ContactsUtils.isHoneycombOrLater()) {
			currentTask.executeOnExecutor(ThreadPools.executor);
		} else {
			currentTask.execute();
		}
	}

	/**
	 * Flips between all and none. Selecting all copies every contact into contactList, while
	 * deselecting leaves it empty; the count label shows its size either way, so 12 contacts give
	 * a count of 12, then 0.
	 */
	private void toggleSelectAll() {
		contactList.clear();
		if (allSelected) {
			adapter.selectAll(false);
			selectAllButton.setText(R.string.select_all);
			allSelected = false;
		} else {
			adapter.selectAll(true);
			selectAllButton.setText(R.string.cancel_select_all);
			allSelected = true;
			contactList.addAll(contacts);
		}
		countText.setText(String.format(
				getString(R.string.select_count), contactList.size()));
	}

	/**
	 * Opens the editor for the given id; request code 1001 is the one onActivityResult matches.
	 */
	@Override
	public void onContactSelected(long contactId) {
		Intent intent = new Intent(getActivity(), ContactEditActivity.class);
		intent.putExtra("key_raw_contact_id", contactId);
		intent.putExtra("key_contact_mode", 11);
		startActivityForResult(intent, 1001);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful edit is only acknowledged with a toast; the list is not reloaded here.
		if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
			Toast.makeText(getActivity(), R.string.update_success, Toast.LENGTH_LONG).show();
		}
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * Copies the elements, so later changes to the caller's list do not reach this fragment; a
	 * null argument keeps the current list. The adapter is not refreshed here, which
	 * updateContacts adds.
	 */
	public void setContacts(List<Contact> contacts) {
		if (contacts != null) {
			if (this.contacts == null) {
				this.contacts = new ArrayList<Contact>();
			}
			this.contacts.clear();
			this.contacts.addAll(contacts);
		}
	}

	/**
	 * Reports the change to the host activity with the inverted flag, so listeners receive true
	 * when select mode ends. Leaving select mode clears the selection, unchecks all rows and
	 * resets the select-all label, while entering it keeps the current selection.
	 */
	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
		StatusListener listener = mergerActivity;
		listener.onItemChecked(tabSequence, !selectMode);
		listener.onSelectionChanged(!selectMode);
		adapter.setEditMode(selectMode);
		if (selectMode) {
			selectBar.setVisibility(View.VISIBLE);
			deleteBar.setVisibility(View.VISIBLE);
		} else {
			allSelected = false;
			contactList.clear();
			selectBar.setVisibility(View.GONE);
			deleteBar.setVisibility(View.GONE);
			adapter.selectAll(false);
			selectAllButton.setText(R.string.select_all);
			allSelected = false;
		}
		countText.setText(String.format(
				getString(R.string.select_count), contactList.size()));
	}

	public boolean isSelectMode() {
		return selectMode;
	}

	public void cancelSelect() {
		setSelectMode(false);
	}

	/**
	 * Requires initList to have run, because refreshEmptyState uses the adapter and the empty
	 * view.
	 */
	public void updateContacts(List<Contact> contacts) {
		setContacts(contacts);
		refreshEmptyState();
	}

	/**
	 * initViews must run before initList, which uses listView, headerView and emptyView.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		DebugLog.info("info", "IncompleteInfoFragment.onActivityCreated()");
		initViews();
		initList();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof ContactMergerActivity) {
			mergerActivity = (ContactMergerActivity) activity;
		}
	}

	/**
	 * Outside select mode, the contact id string is parsed as a long to open the editor; a
	 * non-numeric id or any other exception here is only printed.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			Contact card = (Contact) parent.getAdapter().getItem(position);
			if (selectMode) {
				// Any single toggle means the selection may no longer be every row, so the
				// select-all state is dropped before toggling.
				if (allSelected) {
					selectAllButton.setText(R.string.select_all);
					allSelected = false;
				}
				if (!adapter.isSelected(card)) {
					adapter.setSelected(card, true);
				} else {
					adapter.setSelected(card, false);
				}

				// contactList is rebuilt from the adapter's map instead of being edited, keeping
				// the two in step after each toggle.
				Map<String, Contact> selected = adapter
						.getSelectedCards();
				contactList.clear();
				contactList.addAll(selected.values());
				countText.setText(String.format(
						getString(R.string.select_count), contactList
								.size()));
			} else {
				long rawContactID = Long.parseLong(card.getContactId());
				Intent intent = new Intent(getActivity(),
						ContactEditActivity.class);
				intent.putExtra("key_raw_contact_id",
						rawContactID);
				intent.putExtra("key_contact_mode", 11);
				startActivityForResult(intent, 1001);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A long press enters select mode and toggles the pressed row; returning true consumes the
	 * event so onItemClick does not also fire for it.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		setSelectMode(true);
		Contact card = (Contact) parent.getAdapter().getItem(position);
		if (!adapter.isSelected(card)) {
			adapter.setSelected(card, true);
		} else {
			adapter.setSelected(card, false);
		}

		Map<String, Contact> selected = adapter.getSelectedCards();
		contactList.clear();
		contactList.addAll(selected.values());
		countText.setText(String.format(
				getString(R.string.select_count), contactList.size()));
		return true;
	}
}
