/*
 * Dialer tab that pairs a keypad with a call-log list filtered by the typed digits. Each key press
 * appends to numberEditText; afterTextChanged strips spaces, switches search mode and compact
 * rows, and runs the ContactListAdapter3 filter, whose onSearchResult callback decides whether the
 * search bar shows. Calls use a plain CALL intent when there is no dual-SIM interface, and
 * DualSimInterface with a slot index when there is. A long press on a row starts multi-select,
 * where selectedContacts mirrors the adapter's selection. Receivers registered in onCreateView
 * post to uiHandler and are removed in onDestroyView or onDestroy.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com._21cn.cloudcontact.sdk.model.ContactCallLog;
import com.cn21.dualsim.DualSimInterface;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.ContactListAdapter3;
import com.cyrovio.cloudcontacts.adapter.SearchResultListener;
import com.cyrovio.cloudcontacts.cache.ContactCache;
import com.cyrovio.cloudcontacts.cache.NameCache;
import com.cyrovio.cloudcontacts.callback.StatusListener;
import com.cyrovio.cloudcontacts.dialog.InputDialog;
import com.cyrovio.cloudcontacts.dialog.ToastDialog;
import com.cyrovio.cloudcontacts.f.sim.SimManager;
import com.cyrovio.cloudcontacts.receiver.CallLogUpdateReceiver;
import com.cyrovio.cloudcontacts.receiver.SimStateReceiver;
import com.cyrovio.cloudcontacts.ui.ContactEditActivity;
import com.cyrovio.cloudcontacts.ui.ContactSelectActivity;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.EventTracker;
import com.cyrovio.cloudcontacts.util.SmsMmsUtils;
import com.cyrovio.cloudcontacts.util.ThreadPools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 电话键盘界面TAB页
 *
 */
public class DialpadFragment extends BaseFragment implements TextWatcher,
		View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, SearchResultListener {
	static final String 						TAG = DialpadFragment.class.getSimpleName();

	LinearLayout 								dialpadPanel;
	LinearLayout 								emptyHintLayout;
	/**
	 * Call-log entries the list works from; its size decides the empty hint, and its first entry
	 * fills the number field when a call button is pressed with nothing typed.
	 */
	List<ContactCallLog> 						contacts;
	EditText 									numberEditText;
	LinearLayout 								searchLayout;
	LinearLayout 								keypadPanel;
	Button 										showKeypadButton;
	DualSimInterface 							dualSim;
	/** 非双卡时显示的拨号按钮 */
	private View 								noSimView;
	private LinearLayout 						simInfoLayout;
	private View 								callSim1Button;
	private TextView 							sim1NameView;
	private TextView 							sim2NameView;
	private View 								callSim2Button;
	private RelativeLayout 						searchBarLayout;
	private LinearLayout 						selectionToolbar;
	private TextView 							cancelButton;
	private TextView 							selectedCountView;
	private TextView 							selectAllButton;
	private View 								deleteButton;
	private View 								backspaceButton;
	private CallLogUpdateReceiver 				callLogReceiver;
	private boolean 							searching;
	private SimStateReceiver 					simStateReceiver;
	private View 								rootView;
	/**
	 * Set in onCreateView to SimManager's count of available SIM cards.
	 */
	int simSlot = -1;
	ListView 									contactList;
	/**
	 * The most recently started load; loadContacts checks its status so that a new load never
	 * starts while this one is running.
	 */
	CallLogLoadTask 							loadContactsTask;
	ContactListAdapter3 						contactAdapter;
	Animation 									slideInAnimation;
	Animation 									slideOutAnimation;
	ToastDialog 								progressDialog;
	boolean 									multiSelectMode;
	boolean 									firstLoad = true;
	boolean 									backspaceReleased = false;
	/**
	 * Target of the call-log and SIM-state receivers; onDestroy removes every pending message and
	 * callback from it.
	 */
	Handler 									uiHandler = new UpdateHandler(this);
	Runnable 									backspaceRunnable = new BackspaceRunnable(this);
	/**
	 * True only right after toggleSelectAll selected everything; a tap on any row in multi-select
	 * mode resets it.
	 */
	boolean 									allSelected;
	/**
	 * Mirror of the adapter's selection, rebuilt after every change; its size is what the
	 * selected-count label shows.
	 */
	List<ContactCallLog> 						selectedContacts;

	/**
	 * Add char to dialer edittext.
	 */
	private void appendDigits(String digits) {
		// The whole text is rewritten, so digits always go to the end whatever the cursor
		// position, e.g. "12" plus "3" gives "123" with the cursor moved to 3. Each setText also
		// fires afterTextChanged, which reruns the filter.
		this.numberEditText.setText(this.numberEditText.getText() + digits);
		this.numberEditText.setSelection(this.numberEditText.getText().length());
	}

	/**
	 * Show or hide keyboard
	 *
	 * @param show
	 *            true 显示 false 隐藏
	 */
	final void setKeypadVisible(boolean show) {
		// Acts only on a real change, so asking to show an already visible panel, or to hide a
		// hidden one, replays no animation. In both branches the show-keypad button takes the
		// state opposite to the panel.
		if (show && this.keypadPanel.getVisibility() == View.GONE) {
			this.showKeypadButton.setVisibility(View.GONE);
			Animation animation = AnimationUtils.loadAnimation(
					getActivity(), R.anim.dialer_slide_in);
			this.keypadPanel.setAnimation(animation);
			this.keypadPanel.setVisibility(View.VISIBLE);
		} else if (!show && this.keypadPanel.getVisibility() == View.VISIBLE) {
			this.showKeypadButton.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(
					getActivity(), R.anim.dialer_slide_out);
			this.keypadPanel.setAnimation(animation);
			this.keypadPanel.setVisibility(View.GONE);
		}
	}

	/**
	 * Set user into or exit searching mode.
	 *
	 * @param search
	 *            true 进入搜索模式 false 退出搜索模式
	 */
	private void setSearchMode(boolean search) {
		// The host activity must implement StatusListener; this tab's callbacks receive false
		// while searching and true after leaving search.
		searching = search;
		StatusListener statusListener = (StatusListener) activity;
		statusListener.onItemChecked(this.tabSequence, !search);
		statusListener.onSelectionChanged(!search);
		if (search) {
			this.emptyHintLayout.setVisibility(View.GONE);
			this.searchLayout.setVisibility(View.VISIBLE);
		} else {
			// When leaving search, the empty hint comes back only if no call-log entries are
			// loaded; otherwise it stays hidden, as entering search left it.
			if (this.contacts.size() == 0) {
				this.emptyHintLayout.setVisibility(View.VISIBLE);
			}
			this.searchLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Show or hide search bar.
	 *
	 * @param show
	 */
	final void setSearchBarVisible(boolean show) {
		// The bar can appear only while searching; outside search mode every request hides it.
		// onSearchResult passes the negation of the adapter's flag.
		if (show && this.searching) {
			this.searchBarLayout.setVisibility(View.VISIBLE);
		} else {
			this.searchBarLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Needs rootView to be inflated first, and must run before setupList, which uses noSimView,
	 * simInfoLayout and the list found here. The fragment is the click listener for every key and
	 * toolbar button, so onClick dispatches on view id; keypad_0 and backButton also get
	 * long-click handling.
	 */
	private void bindViews() {
		this.contactList     = ((ListView) this.rootView.findViewById(R.id.call_log_list));
		this.numberEditText  = ((EditText) this.rootView
								.findViewById(R.id.dialpad_number));
		this.searchLayout    = ((LinearLayout) this.rootView
								.findViewById(R.id.searchLayout));
		this.searchLayout.setOnClickListener(this);
		this.keypadPanel     = ((LinearLayout) this.rootView
								.findViewById(R.id.keypadPanel));
		this.showKeypadButton = ((Button) this.rootView
								.findViewById(R.id.show_keypad));
		this.showKeypadButton.setOnClickListener(this);
		this.rootView.findViewById(R.id.hide_keypad).setOnClickListener(this);
		this.backspaceButton = this.rootView.findViewById(R.id.backButton);
		this.backspaceButton.setOnClickListener(this);
		this.backspaceButton.setOnLongClickListener(this);
		this.backspaceButton
				.setOnTouchListener(new BackspaceTouchListener(this));

		this.rootView.findViewById(R.id.backButton).setOnLongClickListener(this);

		this.rootView.findViewById(R.id.closeSearch).setOnClickListener(this);
		this.rootView.findViewById(R.id.keypad_1).setOnClickListener(this);
		this.rootView.findViewById(R.id.keypad_2).setOnClickListener(this);
		this.rootView.findViewById(R.id.keypad_3).setOnClickListener(this);
		this.rootView.findViewById(R.id.keypad_4).setOnClickListener(this);
		this.rootView.findViewById(R.id.keypad_5).setOnClickListener(this);
		this.rootView.findViewById(R.id.keypad_6).setOnClickListener(this);
		this.rootView.findViewById(R.id.keypad_7).setOnClickListener(this);
		this.rootView.findViewById(R.id.keypad_8).setOnClickListener(this);
		this.rootView.findViewById(R.id.keypad_9).setOnClickListener(this);
		this.rootView.findViewById(R.id.keypad_star).setOnClickListener(this);
		this.rootView.findViewById(R.id.keypad_0).setOnClickListener(this);
		this.rootView.findViewById(R.id.keypad_0).setOnLongClickListener(this);
		this.rootView.findViewById(R.id.keypad_hash).setOnClickListener(this);
		this.noSimView = this.rootView.findViewById(R.id.callMobileButton);
		this.noSimView.setOnClickListener(this);

		this.simInfoLayout = ((LinearLayout) this.rootView
				.findViewById(R.id.simInfoLayout));
		this.callSim1Button = this.rootView.findViewById(R.id.callSim1Button);
		this.sim1NameView = ((TextView) this.rootView
				.findViewById(R.id.sim1Name));
		this.sim2NameView = ((TextView) this.rootView
				.findViewById(R.id.sim2Name));
		this.callSim1Button.setOnClickListener(this);
		this.callSim2Button = this.rootView.findViewById(R.id.callSim2Button);
		this.callSim2Button.setOnClickListener(this);
		this.searchBarLayout = ((RelativeLayout) this.rootView
				.findViewById(R.id.searchBar));
		this.rootView.findViewById(R.id.createNewContact).setOnClickListener(
				this);
		this.rootView.findViewById(R.id.addToExistingContact).setOnClickListener(this);
		this.rootView.findViewById(R.id.sendMmsButton).setOnClickListener(
				this);
		this.cancelButton = ((TextView) this.rootView
				.findViewById(R.id.cancelButton));
		this.cancelButton.setOnClickListener(this);
		this.selectedCountView = ((TextView) this.rootView
				.findViewById(R.id.selectedCount));
		this.selectAllButton = ((TextView) this.rootView
				.findViewById(R.id.selectAllButton));
		this.selectAllButton.setOnClickListener(this);
		this.selectionToolbar = ((LinearLayout) this.rootView
				.findViewById(R.id.selectionToolbar));
		this.deleteButton = this.rootView.findViewById(R.id.deleteButton);
		this.deleteButton.setOnClickListener(this);
		this.dialpadPanel = ((LinearLayout) this.rootView
				.findViewById(R.id.dialpadPanel));
		this.emptyHintLayout = ((LinearLayout) this.rootView
				.findViewById(R.id.dialListEmptyHint));
		// searching is still false here, so the search bar starts hidden.
		setSearchBarVisible(false);
	}

	/**
	 * Must follow bindViews: refreshSimInfo needs the SIM views, and the lists and adapter have to
	 * exist before loadContacts starts and before the text watcher is attached, because
	 * afterTextChanged uses the adapter and setSearchMode reads contacts.
	 */
	private void setupList() {
		refreshSimInfo();
		this.contacts = new ArrayList();
		this.selectedContacts = new ArrayList();
		this.slideInAnimation = AnimationUtils.loadAnimation(this.activity,
				R.anim.select_slide_in);
		this.slideOutAnimation = AnimationUtils.loadAnimation(this.activity,
				R.anim.select_slide_out);
		this.contactAdapter = new ContactListAdapter3(getActivity());
		this.contactAdapter.setResultListener(this);
		this.contactList.setAdapter(this.contactAdapter);
		loadContacts();
		this.numberEditText.setOnTouchListener(new KeypadTouchListener(this));
		this.contactList.setOnItemClickListener(this);
		this.contactList.setOnItemLongClickListener(this);
		this.contactList.setOnScrollListener(new IndexScrollListener2(this));
		this.numberEditText.addTextChangedListener(this);
	}

	/**
	 * 刷新SIM卡信息
	 */
	final void refreshSimInfo() {
		//获取SIM卡对象
		this.dualSim = SimManager.getMultiSimInterface(getActivity());
		// Without a dual-SIM interface only the single call button shows; with one, both slot
		// buttons show, labeled with the operator names for slots 0 and 1.
		if (this.dualSim == null) {
			//SIM卡为null 一些相关的布局需要隐藏
			this.noSimView.setVisibility(View.VISIBLE);
			this.simInfoLayout.setVisibility(View.GONE);
		} else {
			this.noSimView.setVisibility(View.GONE);
			this.simInfoLayout.setVisibility(View.VISIBLE);
			this.sim1NameView.setText(this.dualSim.getSimOperatorName(0));
			this.sim2NameView.setText(this.dualSim.getSimOperatorName(1));
		}
	}

	final void loadContacts() {
		// A task that is pending or finished is replaced, but while one is RUNNING further
		// requests are dropped rather than queued. Honeycomb and later run it on the shared
		// ThreadPools executor; older platforms use execute.
		if ((this.loadContactsTask == null) || (AsyncTask.Status.RUNNING != this.loadContactsTask
				.getStatus())) {
			this.loadContactsTask = new CallLogLoadTask(this);
			if (ContactsUtils.isHoneycombOrLater())
				this.loadContactsTask.executeOnExecutor(ThreadPools.executor, new Void[0]);
			else
				this.loadContactsTask.execute(new Void[0]);
		}
	}

	/**
	 * Switches between all and none. The mirror list is cleared first and refilled with every
	 * loaded entry only when selecting all, so the label reads 0 after deselecting and
	 * contacts.size() after selecting.
	 */
	private void toggleSelectAll() {
		this.selectedContacts.clear();
		if (this.allSelected) {
			this.contactAdapter.selectAll(false);
			this.selectAllButton.setText(R.string.pickup_select_all);
			this.allSelected = false;
		} else {
			this.contactAdapter.selectAll(true);
			this.selectAllButton.setText(R.string.pickup_select_none);
			this.allSelected = true;
			this.selectedContacts.addAll(this.contacts);
		}
		this.selectedCountView.setText(String.format(
				getString(R.string.selected), new Object[] { Integer
						.valueOf(this.selectedContacts.size()) }));
	}

	/**
	 * The delete button only opens this confirmation; what happens on confirm is left to
	 * ReloadListener.
	 */
	private void showDeleteConfirm() {
		InputDialog dialog = new InputDialog(getActivity(),
				getString(R.string.dialog_available_ok),
				getString(R.string.dialog_delete_confirm), false);
		dialog.setListener(new ReloadListener(this));
		dialog.show();
	}

	/**
	 * Delete selected contacts.
	 */
	final void deleteSelectedContacts() {
		new DialDeleteTask(this, getActivity(), true, getString(R.string.deleting)).execute();
	}

	/**
	 * Invoked when search to some action, check if the list is empty or not.
	 */
	public void onSearchResult(boolean result) {
		setSearchBarVisible(!result);
	}

	public boolean isMultiSelectMode() {
		return this.multiSelectMode;
	}

	/**
	 * KeyListener for dialer edit text.
	 */
	public void afterTextChanged(Editable s) {
		// Spaces are removed before both the empty test and the filter, so input of only spaces
		// counts as empty and leaves search mode. For example "13 8" becomes "138", turns on
		// compact rows and is filtered. The filter also runs with an empty string.
		String input = String.valueOf(s);
		input = input.replaceAll(" ", "");
		if (TextUtils.isEmpty(input)) {
			setSearchMode(false);
			this.contactAdapter.setCompactMode(false);
		} else {
			setSearchMode(true);
			this.contactAdapter.setCompactMode(true);
		}
		this.contactAdapter.getFilter().filter(input);
	}

	public void exitMultiSelectMode() {
		setMultiSelectMode(false);
	}

	/**
	 * Entering hides the keypad and its show button and shows the selection toolbar and delete
	 * button. Leaving resets allSelected, the mirror list and the adapter's selection, so the next
	 * session starts empty. The count label is refreshed in both cases.
	 */
	public void setMultiSelectMode(boolean multi) {
		this.multiSelectMode = multi;
		StatusListener statusListener = (StatusListener) this.activity;
		statusListener.onItemChecked(this.tabSequence, !multi);
		statusListener.onSelectionChanged(!multi);
		this.contactAdapter.setSelectMode(this.multiSelectMode);
		if (this.multiSelectMode) {
			this.showKeypadButton.setVisibility(View.GONE);
			this.keypadPanel.setVisibility(View.GONE);
			this.selectionToolbar.setVisibility(View.VISIBLE);
			this.deleteButton.setVisibility(View.VISIBLE);
		} else {
			this.allSelected = false;
			this.selectedContacts.clear();
			this.showKeypadButton.setVisibility(View.VISIBLE);
			this.selectionToolbar.setVisibility(View.GONE);
			this.deleteButton.setVisibility(View.GONE);
			this.contactAdapter.selectAll(false);
			this.selectAllButton.setText(R.string.pickup_select_all);
		}
		this.selectedCountView.setText(String.format(
				getString(R.string.selected), new Object[] { Integer
						.valueOf(this.selectedContacts.size()) }));
	}

	public void beforeTextChanged(CharSequence s,
			int start, int count, int after) {
	}

	public boolean isSearching() {
		return this.searching;
	}

	public void clearInput() {
		this.numberEditText.setText("");
		setSearchMode(false);
	}

	/**
	 * Handles every click that bindViews registered, dispatching on view id.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_keypad:
			setKeypadVisible(true);
			break;
		case R.id.hide_keypad:
			setKeypadVisible(false);
			break;
		case R.id.keypad_1:
			appendDigits(String.valueOf(1));
			break;
		case R.id.keypad_2:
			appendDigits(String.valueOf(2));
			break;
		case R.id.keypad_3:
			appendDigits(String.valueOf(3));
			break;
		case R.id.keypad_4:
			appendDigits(String.valueOf(4));
			break;
		case R.id.keypad_5:
			appendDigits(String.valueOf(5));
			break;
		case R.id.keypad_6:
			appendDigits(String.valueOf(6));
			break;
		case R.id.keypad_7:
			appendDigits(String.valueOf(7));
			break;
		case R.id.keypad_8:
			appendDigits(String.valueOf(8));
			break;
		case R.id.keypad_9:
			appendDigits(String.valueOf(9));
			break;
		case R.id.keypad_star:
			appendDigits(String.valueOf("*"));
			break;
		case R.id.keypad_0:
			appendDigits(String.valueOf(0));
			break;
		case R.id.keypad_hash:
			appendDigits(String.valueOf("#"));
			break;
		case R.id.backButton:
			break;
		case R.id.closeSearch:
			// Clearing the text ends search through afterTextChanged, and the bar is then hidden
			// explicitly.
			this.numberEditText.setText("");
			setSearchBarVisible(false);
			break;
		case R.id.callMobileButton:
			// Three cases. With nothing typed and no call log, a toast appears. With nothing typed
			// but a call log, the field is filled with the first entry's number, so a second press
			// dials it. A typed number is cleared from the field and dialed with spaces removed,
			// e.g. "123 45" becomes tel:12345.
			String number = this.numberEditText.getText().toString();
			if ((contacts.isEmpty()) && (TextUtils.isEmpty(number))) {
				Toast.makeText(getActivity(), R.string.call_log_empty,
						Toast.LENGTH_LONG).show();
			} else if (TextUtils.isEmpty(number)) {
				number = this.contacts.get(0).getNumber();
				if (!TextUtils.isEmpty(number)) {
					this.numberEditText.setText(number);
				}
			} else {
				this.numberEditText.setText("");
				EventTracker.trackEvent(activity, "Dial_Keyboard", "key",
						"value");
				Intent callIntent = new Intent();
				callIntent.setAction("android.intent.action.CALL");
				callIntent.setData(Uri.fromParts("tel", number.replaceAll(" ", ""), null));
				startActivity(callIntent);
			}
			break;
		case R.id.callSim1Button:
			// Same three cases as the single call button, but dialing goes through dualSim on slot
			// 0; refreshSimInfo shows this button only when dualSim is non-null.
			String sim1Number = this.numberEditText.getText().toString();
			if ((contacts.isEmpty()) && (TextUtils.isEmpty(sim1Number))) {
				Toast.makeText(activity, R.string.call_log_empty, Toast.LENGTH_LONG).show();
			} else if (TextUtils.isEmpty(sim1Number)) {
				sim1Number = this.contacts.get(0).getNumber();
				if (!TextUtils.isEmpty(sim1Number)) {
					this.numberEditText.setText(sim1Number);
				}
			} else {
				this.numberEditText.setText("");
				EventTracker.trackEvent(activity, "Dial_Keyboard", "key",
						"value");
				this.dualSim.call(getActivity(), sim1Number, 0);
			}
			break;
		case R.id.callSim2Button:
			// Slot 1 version of the case above.
			boolean isEmpty = contacts.isEmpty();
			String sim2Number = this.numberEditText.getText().toString();
			if ((isEmpty) && (TextUtils.isEmpty(sim2Number))) {
				Toast.makeText(activity, R.string.call_log_empty, Toast.LENGTH_LONG).show();
			} else if (TextUtils.isEmpty(sim2Number)) {
				sim2Number = this.contacts.get(0).getNumber();
				if (!TextUtils.isEmpty(sim2Number)) {
					this.numberEditText.setText(sim2Number);
				}
			} else {
				this.numberEditText.setText("");
				EventTracker.trackEvent(activity, "Dial_Keyboard", "key",
						"value");
				this.dualSim.call(getActivity(), sim2Number, 1);
			}
			break;
		case R.id.createNewContact:
			// Opens the edit screen with the typed number and the key_contact_mode extra, which
			// ContactEditActivity reads.
			Intent createNewContactIntent = new Intent(getActivity(), ContactEditActivity.class);
			createNewContactIntent.putExtra("key_phone_number", this.numberEditText.getText().toString());
			createNewContactIntent.putExtra("key_contact_mode", 12);
			startActivity(createNewContactIntent);
			break;
		case R.id.addToExistingContact:
			Intent addToExistContactIntent = new Intent(getActivity(), ContactSelectActivity.class);
			addToExistContactIntent.putExtra("key_phone_number", this.numberEditText.getText().toString());
			startActivity(addToExistContactIntent);
			break;
		case R.id.sendMmsButton:
			String messageNumber = this.numberEditText.getText().toString();
			// Unlike the call buttons, an empty field here never falls back to the call log; it
			// only shows the toast.
			if (TextUtils.isEmpty(messageNumber)) {
				Toast.makeText(getActivity(), R.string.call_log_empty, Toast.LENGTH_LONG).show();
			} else {
				this.numberEditText.setText("");
				SmsMmsUtils.openConversation(getActivity(), "", messageNumber, "", true);
			}
			break;
		case R.id.searchLayout:
			setKeypadVisible(true);
			break;
		case R.id.cancelButton:
			setMultiSelectMode(false);
			break;
		case R.id.selectAllButton:
			toggleSelectAll();
			break;
		case R.id.deleteButton:
			showDeleteConfirm();
			break;
		}
	}

	/**
	 * Inflate the view and register receivers.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the container's layout parameters are not applied to
		// the root view.
		this.rootView = inflater.inflate(R.layout.fragment_dialpad, null);
		NameCache.reload(getActivity());
		// NameCache and the SIM count are prepared before bindViews and setupList start loading
		// and binding.
		this.simSlot = SimManager.getAvailableSimCount(getActivity());
		bindViews();
		setupList();
		// 注册通话记录变更 广播接收器
		this.callLogReceiver = new CallLogUpdateReceiver(this.uiHandler, 1, 4);
		IntentFilter callLogFilter = new IntentFilter();
		callLogFilter.addAction("com.cyrovio.cloudcontacts.action.update.calllog");
		callLogFilter.addAction("com.cyrovio.cloudcontacts.action.update.calllog.name");
		getActivity().registerReceiver(this.callLogReceiver, callLogFilter);
		this.simStateReceiver = new SimStateReceiver(this.uiHandler, 3);
		getActivity().registerReceiver(this.simStateReceiver, new IntentFilter("android.intent.action.SIM_STATE_CHANGED"));
		return rootView;
	}

	/**
	 * Remove receivers registered for this view.
	 */
	public void onDestroyView() {
		unregisterReceivers();
		super.onDestroyView();
	}

	private void unregisterReceivers() {
		// Each receiver is nulled after it is unregistered, so this can run from both
		// onDestroyView and onDestroy without unregistering anything twice.
		if (this.callLogReceiver != null) {
			getActivity().unregisterReceiver(this.callLogReceiver);
			this.callLogReceiver = null;
		}
		if (this.simStateReceiver != null) {
			getActivity().unregisterReceiver(this.simStateReceiver);
			this.simStateReceiver = null;
		}
	}

	/**
	 * Stop queries and remove receivers.
	 */
	public void onDestroy() {
		// Removing every queued message and callback first keeps late receiver messages from
		// reaching the fragment as it is destroyed.
		this.uiHandler.removeCallbacksAndMessages(null);
		SimManager.release();
		super.onDestroy();
		unregisterReceivers();
		ContactCache.clear();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ContactCallLog contactCallLog = (ContactCallLog) parent
				.getItemAtPosition(position);
		// In multi-select a tap toggles the row and rebuilds the mirror list from the adapter's
		// selected map. Each tap also clears the all-selected state, so selecting all and then
		// unticking one row makes the button offer select-all again.
		if (this.multiSelectMode) {
			if (this.allSelected) {
				this.selectAllButton.setText(R.string.pickup_select_all);
				this.allSelected = false;
			}
			if (!this.contactAdapter.isSelected(contactCallLog)) {
				this.contactAdapter.setSelected(contactCallLog, true);
			} else {
				this.contactAdapter.setSelected(contactCallLog, false);
			}
			Map<String, ContactCallLog> daialectSelected = this.contactAdapter
					.getSelected();
			this.selectedContacts.clear();
			this.selectedContacts.addAll(daialectSelected.values());
			this.selectedCountView.setText(String.format(
					getString(R.string.selected),
					new Object[] { Integer.valueOf(this.selectedContacts
							.size()) }));
		} else {
			// Outside multi-select a tap dials the row's number, passing the SIM id recorded on
			// that call-log entry to callWithDualSim.
			this.numberEditText.setText("");
			EventTracker.trackEvent(activity, "Dial_Calllog", "key", "value");
			int simId = contactCallLog.getSimId();
			ContactsUtils.callWithDualSim(getActivity(),
					contactCallLog.getNumber(), this.dualSim, simId);
		}
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// A long press starts multi-select only from the plain list, not while searching or
		// already selecting, and it selects the pressed row. The event is consumed either way.
		if ((!this.searching) && (!this.multiSelectMode)) {
			setMultiSelectMode(true);
			ContactCallLog contactCallLog = (ContactCallLog) parent
					.getItemAtPosition(position);
			if (!this.contactAdapter.isSelected(contactCallLog)) {
				this.contactAdapter.setSelected(contactCallLog, true);
			} else {
				this.contactAdapter.setSelected(contactCallLog, false);
			}
			Map<String, ContactCallLog> selected = this.contactAdapter
					.getSelected();
			this.selectedContacts.clear();
			this.selectedContacts.addAll(selected.values());
			this.selectedCountView.setText(String.format(
					getString(R.string.selected),
					new Object[] { Integer.valueOf(this.selectedContacts
							.size()) }));
		}
		return true;
	}

	public boolean onLongClick(View v) {
		// Long-pressing 0 appends "+"; returning true consumes the long press, so the click
		// handler does not also add a 0.
		if (v.getId() == R.id.keypad_0) {
			appendDigits(String.valueOf("+"));
		}
		return true;
	}

	public void onTextChanged(CharSequence s, int start,
			int before, int count) {
	}
}
