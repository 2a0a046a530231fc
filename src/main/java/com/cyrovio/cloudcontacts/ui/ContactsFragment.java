/*
 * Shows the device's contacts in a list with a group side panel, search filtering, long-press
 * actions, dialing with a chosen prefix and multi-select deletion. A ContactLoader started through
 * the LoaderManager delivers contacts to onLoadFinished, which fills mContactList, builds the
 * letter index for IndexView and hands the list to ContactsAdapter. A worker thread then queries
 * the call log and posts the result to mHandler, which moves those recent contacts to the top.
 * Deletions also run on worker threads and report back through mHandler messages, while the
 * volatile isDelete flag tells onLoadFinished, the handler and the loop to pause or stop. The
 * group list arrives separately through GroupManager's onGetResult callback.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com._21cn.cab.ab.vcard.VCard;
import com._21cn.cab.ab.vcard.engine.BinaryFoldingScheme;
import com._21cn.cab.ab.vcard.engine.CompatibilityMode;
import com._21cn.cab.ab.vcard.engine.FoldingScheme;
import com._21cn.cab.ab.vcard.engine.VCardWriter;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.ContactsAdapter;
import com.cyrovio.cloudcontacts.adapter.ContactsGroupAdapter;
import com.cyrovio.cloudcontacts.business.ContactLoader;
import com.cyrovio.cloudcontacts.business.ContactManager;
import com.cyrovio.cloudcontacts.business.GroupManager;
import com.cyrovio.cloudcontacts.model.ContactBean;
import com.cyrovio.cloudcontacts.model.GroupBean;
import com.cyrovio.cloudcontacts.utils.LogUtils;
import com.cyrovio.cloudcontacts.utils.Tools;
import com.cyrovio.cloudcontacts.widget.ChooseDialog;
import com.cyrovio.cloudcontacts.widget.ListViewDialog;
import com.cyrovio.cloudcontacts.widget.PersonalAlterDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides the fragment's own buttons, onClick also receives clicks from the confirm and choose
 * dialogs, because they are opened with this fragment as their listener. onDismiss belongs to the
 * delete progress dialog.
 */
public class ContactsFragment extends BaseFragment implements View.OnClickListener,
		LoaderManager.LoaderCallbacks<List<ContactBean>>, ListViewDialog.OnItemClickCallBack,
		GroupManager.GroupCallback<List<GroupBean>>, DialogInterface.OnDismissListener {

	private static final String TAG = ContactsFragment.class.getSimpleName();
	private int DELETEMODEL;

	private ProgressDialog mProgressDialog;
	/**
	 * Static, so every instance of this fragment shares it. It holds LOAD_MODEL_ALL or
	 * LOAD_MODEL_GROUP, and onCreateLoader, onLoadFinished and the handler read it to decide how a
	 * load is built and treated.
	 */
	private static int LOAD_MODEL;
	private static final int LOAD_MODEL_ALL = 1;
	private static final int LOAD_MODEL_GROUP = 2;
	/**
	 * Message codes for mHandler. The two values above them double as the load modes passed to
	 * ContactLoader.setLoadModel.
	 */
	private static final int REFRESH_SEARCH_LIST = 3;
	private static final int INIT_SEARCH_SUC = 4;
	private static final int EXIT_EDIT_MODEL = 5;
	private static final int DELETE_CONTACT_FINISH = 6;
	private static final int REMOVE_CONTACT = 7;
	private static final int UPDATE_DIALOG_MESSAGE = 8;

	private FragmentActivity mActivity;
	private ListView mListView;

	private RelativeLayout mHeader;
	private TextView mCancleSearch, mDeleteBtn, mSelectAll;
	private LinearLayout editBottomLayout, mTitleLayout;
	private PersonalAlterDialog mPersonalAlterDialog;
	private ContactsAdapter mAdapter;
	/**
	 * The list the adapter shows: the latest loader result, with recent contacts moved to the
	 * front outside edit mode.
	 */
	private List<ContactBean> mContactList;
	/**
	 * Last non-null loader result; a null result keeps the previous one.
	 */
	private List<ContactBean> mLocalList;
	/**
	 * Contacts whose index equals mStar. They are taken out of mContactList in edit mode and put
	 * back at its head afterwards.
	 */
	private List<ContactBean> mLatelyList; // 最近联系人
	private LinearLayout mNoResultLayout;

	/**
	 * Checked contacts while in edit mode, kept free of duplicates by setSelectList. A long-press
	 * delete also fills it with the single chosen contact.
	 */
	private List<ContactBean> mSelectList = new ArrayList<>();
	private ContactBean mSelectBean;
	private LinearLayout mGroupLayout;
	private TextView mTitleText;
	private LinearLayout mAllContacts;
	private ImageView mShowGroup, mAddContact;
	private ContactsGroupAdapter mGroupAdapter;
	private ListView mGroupListView;
	/**
	 * Id of the checked row in ChooseDialog, recorded when its OK button is pressed.
	 */
	private int IPMODEL = R.id.item_1;
	private ChooseDialog mChooseDialog;
	private TextView mAllContactsInfo, mName, mPhone;
	private View mView;
	private LinearLayout mGroupSettings;

	/**
	 * Row highlighted in the group panel. Its tag is the GroupBean kept in mSelectGroup.
	 */
	private LinearLayout mGroupItemTemp;
	/**
	 * A GroupBean id of -1 marks the all-contacts row, and the delete path switches to
	 * LOAD_MODEL_ALL on it.
	 */
	private GroupBean mSelectGroup;

	private List<GroupBean> mGroupBeans = new ArrayList<GroupBean>();

	private Object mLock = new Object();

	private EditText mSearch;

	private List<ContactBean> mSearchList = new ArrayList<ContactBean>();

	private GroupManager mGroupManager;

	/**
	 * Index value that marks a recent contact, both in the index list and when building the popup
	 * menu.
	 */
	private String mStar;

	/**
	 * True after a select-all, so that a second select-all press does nothing. Any single toggle
	 * resets it.
	 */
	private boolean isAll = false;
	/**
	 * Passed to ContactLoader and checked when choosing count hints. Nothing in this class assigns
	 * it after its declaration.
	 */
	private boolean mFirst = false;
	/**
	 * Volatile because the deletion thread and the dismiss listener write it, while the main
	 * thread reads it in onLoadFinished and in REMOVE_CONTACT.
	 */
	private volatile boolean isDelete = false;
	private boolean isShow = false;
	private ContactLoader loader;
	private List<String> indexList;

	/**
	 * Passed as the last argument to the inherited list and confirm dialog helpers.
	 */
	private static final int DELETE_FLAG = 1;
	private static final int CALL_FLAG = 2;
	private String mLocal;
	/**
	 * Remembers whether the group panel was open when search began, so that leaving search can
	 * reopen it.
	 */
	private boolean mGroupLayoutShow = false;
	private IndexView mIndexView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils.e(TAG, "onCreateView()");
		// Not attached here, because the fragment manager attaches the returned view itself.
		mView = inflater.inflate(R.layout.tab_contacts, container, false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtils.e(TAG, "onCreate()");
		mGroupManager = GroupManager.getInstance();
		mStar = getActivity().getResources().getString(R.string.star);
		// The dialogs and views are set up before setListeners, because the listeners are attached
		// to the views that setViews looks up.
		createDialog(getActivity(), this);
		setViews();

		setListeners();

		// Must be set before initLoader, since onCreateLoader reads it to configure the new
		// loader.
		LOAD_MODEL = LOAD_MODEL_ALL;
		// Loader id 0 is the same id that reStartContactLoader restarts later.
		getLoaderManager().initLoader(0, null, this);

		// The groups come back asynchronously in onGetResult.
		mGroupManager.getContactGroups(getActivity(), ContactsFragment.this,
				false);

		// Paired with unregisterReceiver in onDestroy.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("CONTACT_DB_UPDATE");
		getActivity().registerReceiver(mBroadcastReceiver, mFilter);
	}

	/**
	 * Serializes a VCard under RFC 2426 rules, folds both text and binary lines in the MIME-DIR
	 * style, then logs the resulting string and returns it.
	 */
	String testWriter(VCard card) {
		// Create the writer
		VCardWriter vcw = new VCardWriter();

		// Set the desired versioning
		vcw.setCompatibilityMode(CompatibilityMode.RFC2426);

		// Set the folding scheme
		vcw.setFoldingScheme(FoldingScheme.MIME_DIR);

		// Treat binaries as folded
		vcw.setBinaryfoldingScheme(BinaryFoldingScheme.MIME_DIR);

		// Write to a string
		String vstring = vcw.buildVCardString(card);
		LogUtils.e(TAG, vstring);
		return vstring;
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtils.e(TAG, "onStart()");
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtils.e(TAG, "onResume()");
	}

	private void setViews() {
		mActivity = getActivity();
		mLocal = mActivity.getResources().getString(R.string.all_contacts);
		mContactList = new ArrayList<ContactBean>(20);
		mLocalList = new ArrayList<ContactBean>();
		mLatelyList = new ArrayList<ContactBean>();
		mListView = (ListView) mView.findViewById(R.id.cloud_contact_list);

		mIndexView = (IndexView) mView.findViewById(R.id.ll_letters);

		mTitleText = (TextView) mView.findViewById(R.id.txt_title);
		mTitleLayout = (LinearLayout) mView.findViewById(R.id.title);
		
		mHeader = (RelativeLayout) mView.findViewById(R.id.contact_header);
		editBottomLayout = (LinearLayout) mView
				.findViewById(R.id.edit_bottom_layout);
		mDeleteBtn = (TextView) mView
				.findViewById(R.id.delete_bottom_left_btn);
		mSelectAll = (TextView) mView
				.findViewById(R.id.delete_bottom_right_btn);
		mSearch = (EditText) mView.findViewById(R.id.edt_search_input);

		mGroupListView = (ListView) mView.findViewById(R.id.group_list);
		mAllContacts = (LinearLayout) mView.findViewById(R.id.all_contacts);
		mAllContactsInfo = (TextView) mView
				.findViewById(R.id.all_contacts_info);

		mGroupLayout = (LinearLayout) mView.findViewById(R.id.group_layout);
		mShowGroup = (ImageView) mView.findViewById(R.id.iv_back);
		mGroupSettings = (LinearLayout) mView
				.findViewById(R.id.group_settings);
		mCancleSearch = (TextView) mView
				.findViewById(R.id.contact_search_cancle);
		mNoResultLayout = (LinearLayout) mView.findViewById(R.id.no_result);

		mAddContact = (ImageView) mView.findViewById(R.id.add);

		// The all-contacts row starts out highlighted. Its tag GroupBean with id -1 is what the
		// group and delete code compare against.
		mGroupItemTemp = mAllContacts;
		mSelectGroup = new GroupBean(-1L, "全部联系人");
		mGroupItemTemp.setTag(mSelectGroup);
		mGroupAdapter = new ContactsGroupAdapter(getActivity(),
				ContactsFragment.this);
		mDeleteBtn.setBackgroundResource(R.drawable.btn_delete_selector);
		mSelectAll.setBackgroundResource(R.drawable.btn_selected_all_selector);
		// An existing adapter is kept, so its filter and its edit and search state survive a
		// second setViews.
		if (mAdapter == null)
			mAdapter = new ContactsAdapter(mActivity, ContactsFragment.this);
		mListView.setAdapter(mAdapter);
		mGroupListView.setAdapter(mGroupAdapter);
		// The count shown in the hint is 0 until onLoadFinished fills in the real count.
		mSearch.setHint(getResources().getString(R.string.search, 0));

		mAllContactsInfo.setText(mActivity.getResources().getString(
				R.string.all_contacts_num, 0));
	}

	private void setListeners() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In edit mode, a tap flips the contact's check state and icon, syncs mSelectList,
				// and refreshes the delete button's count. isAll is cleared so that the next
				// select-all applies again. Outside edit mode, a tap opens the detail screen.
				mSelectBean = (ContactBean) mAdapter.getItem(position);
				if (mAdapter.isEditModel()) {
					ImageView checked = (ImageView) view
							.findViewById(R.id.checked);
					if (mSelectBean.isChecked()) {
						mSelectBean.setChecked(false);
						checked.setBackgroundResource(R.drawable.unchecked);
					} else {
						mSelectBean.setChecked(true);
						checked.setBackgroundResource(R.drawable.checked);
					}

					setSelectList(mSelectBean);
					setDeleteBtnText();
					isAll = false;
				} else {
					Tools.startContactDetail(mActivity, mSelectBean.getId(),
							mSelectBean.getMobile());
				}
			}
		});

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The popup's entries depend on mSelectBean, so they are rebuilt before the dialog
				// opens. The chosen entry comes back in OnCallBack.
				mSelectBean = (ContactBean) mAdapter.getItem(position);
				addPopupWinData();
				showListViewDialog(getActivity(), ContactsFragment.this,
						ContactsFragment.this, mSelectBean.getName(), false,
						DELETE_FLAG);
				return true;
			}
		});

		// Hides the keyboard when the list is touched during search. Returning false lets
		// scrolling and item clicks continue as normal.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mListView.isEnabled() && mAdapter.isSearchModel()) {
					LogUtils.e(TAG, "hide softInputKey");
					Tools.hideSoftInputKeyboard(mActivity, v.getWindowToken());
				}
				return false;
			}
		});

		mGroupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Group taps are ignored while a load runs, so the selection cannot change under a
				// pending result.
				if (loader != null && loader.isLoading()) {
					LogUtils.e(TAG, "loading.......");
				} else {
					// Un-highlights the previous row. The all-contacts row uses different text
					// view ids from group rows, hence the two branches.
					if (mGroupItemTemp != null) {
						mGroupItemTemp.setBackgroundDrawable(null);
						if (mSelectGroup != null) {
							mSelectGroup.setChecked(false);
						}
						if (mGroupItemTemp.getId() == R.id.all_contacts) {
							((TextView) mGroupItemTemp
									.findViewById(R.id.all_contacts_name))
									.setTextColor(mActivity.getResources()
											.getColor(R.color.group_item));
							((TextView) mGroupItemTemp
									.findViewById(R.id.all_contacts_info))
									.setTextColor(mActivity.getResources()
											.getColor(R.color.group_item));
						} else {
							((TextView) mGroupItemTemp
									.findViewById(R.id.group_name))
									.setTextColor(mActivity.getResources()
											.getColor(R.color.group_item));

							((TextView) mGroupItemTemp
									.findViewById(R.id.group_num))
									.setTextColor(mActivity.getResources()
											.getColor(R.color.group_item));
						}
					}

					// The tapped row's group_info layout becomes the highlighted row. Its tagged
					// GroupBean becomes mSelectGroup, and the restart in group mode makes
					// onCreateLoader pass that group's raw contact ids.
					mGroupItemTemp = (LinearLayout) view
							.findViewById(R.id.group_info);

					((TextView) mGroupItemTemp.findViewById(R.id.group_name))
							.setTextColor(mActivity.getResources().getColor(
									R.color.white));
					((TextView) mGroupItemTemp.findViewById(R.id.group_num))
							.setTextColor(mActivity.getResources().getColor(
									R.color.white));

					mGroupItemTemp.setBackgroundResource(R.drawable.group_list_item_p);
					mSelectGroup = (GroupBean) mGroupItemTemp.getTag();
					mSelectGroup.setChecked(true);
					reStartContactLoader(LOAD_MODEL_GROUP);
				}
			}
		});

		// Gaining focus enters search mode, and losing it leaves search mode.
		mSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				enterSearcherModel(hasFocus);
				if (hasFocus) {
					v.setBackgroundResource(R.drawable.search_p);
				} else {
					v.setBackgroundResource(R.drawable.search);
				}
			}
		});
		mSearch.addTextChangedListener(textWatcher);

		mSelectAll.setOnClickListener(this);
		mDeleteBtn.setOnClickListener(this);
		mAllContacts.setOnClickListener(this);
		mShowGroup.setOnClickListener(this);
		mGroupSettings.setOnClickListener(this);
		mCancleSearch.setOnClickListener(this);
		mAddContact.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onActivityCreated.
		mIndexView.release();
		getActivity().unregisterReceiver(mBroadcastReceiver);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private TextWatcher textWatcher = new TextWatcher() {
		private Object lock = new Object();

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Each edit passes the whole current text to the adapter's filter, not just the
			// changed part.
			synchronized (lock) {
				CharSequence c = mSearch.getText();
				mAdapter.getFilter().filter(c);
			}
		}
	};

	/**
	 * Runs on the thread that created the fragment. Worker threads post their results here so that
	 * the lists and views are only touched on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFRESH_SEARCH_LIST:
				// Recent contacts are only merged in all-contacts mode.
				if (LOAD_MODEL == LOAD_MODEL_GROUP) {
					return;
				}
				List<ContactBean> tempList = new ArrayList<ContactBean>();
				// Takes out the old recent rows and puts the new ones at the head. Example: rows
				// A, B, C with old recent B, and new recent D, E, give D, E, A, C.
				mContactList.removeAll(mLatelyList);
				mLatelyList = (ArrayList<ContactBean>) msg.obj;
				tempList.addAll(mContactList);
				mContactList.clear();
				mContactList.addAll(mLatelyList);
				mContactList.addAll(tempList);
				// Adds one star entry at the head of indexList for each recent contact prepended
				// to mContactList.
				for (int i = 0; i < mLatelyList.size(); i++) {
					if (getActivity() != null) {
						indexList.add(i, getActivity()
								.getString(R.string.star));
					}
				}
				mIndexView.updateIndexList(indexList);
				mAdapter.notifyDataSetChanged();
				mActivity.sendBroadcast(new Intent("CONTACT_FINISH"));
				break;
			case INIT_SEARCH_SUC:
				mAdapter.notifyDataSetChanged();

				break;
			case EXIT_EDIT_MODEL:
				enterEditModel(false);
				reStartContactLoader(LOAD_MODEL);
				hideAlterDialog();
				break;
			case DELETE_CONTACT_FINISH:
				// This must come before enterEditModel, because that call clears mSelectList.
				mContactList.removeAll(mSelectList);
				mAdapter.notifyDataSetChanged();
				enterEditModel(false);
				reStartContactLoader(LOAD_MODEL);
				hideAlterDialog();
				Toast.makeText(
						getActivity(),
						getActivity().getResources().getString(
								R.string.delete_contact_tip),
						Toast.LENGTH_SHORT).show();
				break;
			case REMOVE_CONTACT:
				// Batches are only applied while the delete is running, so results that arrive
				// after a cancel leave the list alone. The hint then shows the remaining count.
				if (msg.obj != null && mContactList != null && isDelete) {
					List<ContactBean> list = (List<ContactBean>) msg.obj;
					mContactList.removeAll(list);
					mSearch.setHint(getResources().getString(R.string.search,
							mContactList.size()));
					synchronized (mAdapter) {
						mAdapter.notifyDataSetChanged();
					}
				}
				break;
			case UPDATE_DIALOG_MESSAGE:
				// Replaces the body text of the open progress dialog with the progress line sent
				// by the deletion thread.
				if (mPersonalAlterDialog != null
						&& mPersonalAlterDialog.isShowing()) {
					String message = (String) msg.obj;
					TextView txt = (TextView) mPersonalAlterDialog
							.findViewById(R.id.text_dialog_boby);
					if (txt != null)
						txt.setText(message);
				}

			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		// With none selected it shows a toast. With one selected the confirmation names that
		// contact, and with more it shows their count. A confirmed choice returns here as ok_btn.
		case R.id.delete_bottom_left_btn:
			if (mSelectList.size() < 1) {
				Toast.makeText(
						getActivity(),
						getActivity().getResources().getString(
								R.string.delete_contacts_fai),
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				Resources res = getActivity().getResources();
				if (mSelectList.size() < 2 && mSelectList.size() > 0) {// 只选择了一个ITEM
					mSelectBean = mSelectList.get(0);
					if (mSelectBean == null) {
						Toast.makeText(
								getActivity(),
								getActivity().getResources().getString(
										R.string.delete_contacts_fai1),
								Toast.LENGTH_SHORT).show();
					} else {
						showConfirmDialog(
								getActivity(),
								this,
								res.getString(R.string.delete),
								res.getString(R.string.dialog_delete_tip,
										mSelectBean.getName()),
								"",
								res.getString(R.string.dialog_btn_title1),
								res.getString(R.string.dialog_btn_title2),
								CALL_FLAG);
					}
				} else if (mSelectList.size() > 1) {
					showConfirmDialog(getActivity(), this,
							res.getString(R.string.delete),

							res.getString(R.string.dialog_delete_tip2,
									mSelectList.size()),
							"",
							res.getString(R.string.dialog_btn_title1),
							res.getString(R.string.dialog_btn_title2),
							CALL_FLAG);
				} else {
					Toast.makeText(
							getActivity(),
							getActivity().getResources().getString(
									R.string.delete_contacts_fai),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.iv_back:
			// Toggles the group panel and flips the arrow icon to match.
			if (mGroupLayout.getVisibility() == View.GONE) {
				showGroupLayout(true);
				((ImageView) v)
						.setImageResource(R.drawable.contact_group_right_selector);
			} else {
				showGroupLayout(false);
				((ImageView) v)
						.setImageResource(R.drawable.contact_group_left_selector);
			}
			break;
		case R.id.add:
			Tools.startContactEdit(getActivity(), null, "contact_create", null);
			break;
		case R.id.delete_bottom_right_btn:
			// Does nothing if select-all was already applied.
			seleteAll(true);
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.cancle_btn:
			hideConfirmDialog();

			break;
		case R.id.all_contacts:
			// If the all-contacts row is already highlighted, it returns without reloading.
			// Otherwise the previous group row is un-highlighted first.
			if (mGroupItemTemp != null) {
				if (mGroupItemTemp.getId() != R.id.all_contacts) {
					mGroupItemTemp.setBackgroundDrawable(null);
					((TextView) mGroupItemTemp.findViewById(R.id.group_name))
							.setTextColor(mActivity.getResources().getColor(
									R.color.group_item));
					((TextView) mGroupItemTemp.findViewById(R.id.group_num))
							.setTextColor(mActivity.getResources().getColor(
									R.color.group_item));

				} else {
					return;
				}
			}

			if (mView != null) {
				mView.findViewById(R.id.all_contacts_name).setSelected(true);
				mView.findViewById(R.id.all_contacts_info).setSelected(true);
			}

			mGroupItemTemp = (LinearLayout) v;

			((TextView) mGroupItemTemp.findViewById(R.id.all_contacts_name))
					.setTextColor(mActivity.getResources()
							.getColor(R.color.white));
			((TextView) mGroupItemTemp.findViewById(R.id.all_contacts_info))
					.setTextColor(mActivity.getResources()
							.getColor(R.color.white));

			mGroupItemTemp.setBackgroundResource(R.drawable.group_list_item_p);
			mSelectGroup = (GroupBean) mGroupItemTemp.getTag();
			reStartContactLoader(LOAD_MODEL_ALL);

			break;
		case R.id.group_settings:

			startActivity(new Intent(getActivity(), GroupListActivity.class));

			break;
		case R.id.ok_btn:
			hideConfirmDialog();
			// Single-contact delete.
			if ((mSelectList.size() < 2 && mSelectList.size() > 0)) {// 只选择了一个ITEM
				mSelectBean = mSelectList.get(0);
				if (mSelectBean == null) {
					Toast.makeText(
							getActivity(),
							getActivity().getResources().getString(
									R.string.delete_contacts_fai1),
							Toast.LENGTH_SHORT).show();
					enterEditModel(false);
				} else {
					if (mSelectGroup != null
							&& mSelectGroup.getRawContactIdList() != null) {
						// Long.parseLong returns a primitive long, which cannot widen to int, so
						// it is boxed. This calls List.remove(Object), which removes the matching
						// id rather than an index.
						mSelectGroup.getRawContactIdList().remove(
								Long.parseLong(mSelectBean.getId()));
						mContactList.remove(mSelectBean);
						if (loader != null) {
							// Id -1 is the all-contacts row. For a real group, the loader also
							// gets the trimmed id list, so the reload after deletion leaves out
							// the removed contact.
							if (mSelectGroup.getId() == -1) {
								LOAD_MODEL = LOAD_MODEL_ALL;
								loader.setLoadModel(LOAD_MODEL_ALL);
							} else {
								LOAD_MODEL = LOAD_MODEL_GROUP;
								loader.setLoadModel(LOAD_MODEL_GROUP);
								loader.setIdList(mSelectGroup.getRawContactIdList());
							}
						}
					}
					// This fragment is the dismiss listener, so closing the dialog runs onDismiss,
					// which clears isDelete and leaves edit mode.
					mPersonalAlterDialog = showAlterDialog(
							getActivity(),
							getActivity().getString(
									R.string.dialog_confirm_tip),
							getActivity().getString(R.string.deleteing),
							ContactsFragment.this);
					showEditBottomLayout(false);

					// Deletion runs off the main thread. DELETE_CONTACT_FINISH brings the list
					// refresh back through mHandler.
					new Thread(){
						public void run() {
							ContactManager.deleteContact(Long
									.parseLong(mSelectBean.getId()));
							 mHandler.sendEmptyMessage(DELETE_CONTACT_FINISH);
						};
					}.start();
					

				}
			} else if (mSelectList.size() > 1) {
				if (mSelectGroup != null
						&& mSelectGroup.getRawContactIdList() != null) {
					// Removes each selected id from the group's id list, the same way as the
					// single-delete path.
					for (ContactBean bean : mSelectList) {
						mSelectGroup.getRawContactIdList().remove(
								Long.parseLong(bean.getId()));
					}
					if (loader != null) {
						if (mSelectGroup.getId() == -1)
							loader.setLoadModel(LOAD_MODEL_ALL);
						else
							loader.setLoadModel(LOAD_MODEL_GROUP);
						loader.setIdList(mSelectGroup.getRawContactIdList());
					}
				}
				mPersonalAlterDialog = showAlterDialog(getActivity(),
						getActivity().getString(R.string.dialog_confirm_tip),
						getActivity().getString(R.string.deleteing),
						ContactsFragment.this);
				// A snapshot of the selection, because the main thread can clear mSelectList while
				// the worker is still iterating.
				final List<ContactBean> deleteList = new ArrayList<ContactBean>(mSelectList);
				new Thread() {
					public void run() {
						// While this flag is set, onLoadFinished ignores results and
						// REMOVE_CONTACT messages are applied.
						isDelete = true;
						loader.setLoadModel(-1);
						List<ContactBean> delList = new ArrayList<ContactBean>();
						// The progress text is filled with done and total counts. It starts at 0
						// of the total and is updated after each batch.
						String progressFormat = "正在删除联系人（%d/%d）";
						Message msg = mHandler.obtainMessage();
						msg.obj = String.format(progressFormat, 0,
								deleteList.size());
						msg.what = UPDATE_DIALOG_MESSAGE;
						msg.sendToTarget();
						// delete in batches of 30 until cancelled
						for (int i = 0; i < deleteList.size(); i++) {
							ContactBean contact = deleteList.get(i);
							delList.add(contact);
							if ((delList.size() == 30
									|| (i == deleteList.size() - 1)) && isDelete) {
								ContactManager.deleteContactBulkSync(delList);
								msg = mHandler.obtainMessage();
								msg.obj = delList;
								msg.what = REMOVE_CONTACT;
								msg.sendToTarget();
								msg = mHandler.obtainMessage();
								msg.obj = String.format(progressFormat,
										i + 1, deleteList.size());
								msg.what = UPDATE_DIALOG_MESSAGE;
								msg.sendToTarget();
								delList.clear();
							} else if (!isDelete) {
								break;
							}
						}
						// Sent whether the loop finished or was cancelled. The loader's mode is
						// then restored from LOAD_MODEL.
						mHandler.sendEmptyMessage(DELETE_CONTACT_FINISH);
						isDelete = false;
						loader.setLoadModel(LOAD_MODEL);
					};
				}.start();

			} else {
				Toast.makeText(
						getActivity(),
						getActivity().getResources().getString(
								R.string.delete_contacts_fai1),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.contact_search_cancle:
			enterSearcherModel(false);
			break;
		case R.id.item_1:
			// Rows 1 and 2 each check themselves, uncheck the other two, and reset row 3 to show
			// its title instead of its text field.
			final View view1 = mChooseDialog.findViewById(R.id.item_3);
			CheckedTextView ct = (CheckedTextView) view1
					.findViewById(R.id.choose_ct);
			ct.setChecked(true);
			((TextView) view1.findViewById(R.id.item_tv_title))
					.setVisibility(View.VISIBLE);
			((EditText) view1.findViewById(R.id.item_et_title))
					.setVisibility(View.GONE);
			ct = (CheckedTextView) mChooseDialog.findViewById(R.id.item_1)
					.findViewById(R.id.choose_ct);
			ct.setChecked(true);
			ct = (CheckedTextView) mChooseDialog.findViewById(R.id.item_2)
					.findViewById(R.id.choose_ct);
			ct.setChecked(false);
			ct = (CheckedTextView) mChooseDialog.findViewById(R.id.item_3)
					.findViewById(R.id.choose_ct);
			ct.setChecked(false);
			break;
		case R.id.item_2:
			final View view2 = mChooseDialog.findViewById(R.id.item_3);
			((TextView) view2.findViewById(R.id.item_tv_title))
					.setVisibility(View.VISIBLE);
			((EditText) view2.findViewById(R.id.item_et_title))
					.setVisibility(View.GONE);
			ct = (CheckedTextView) mChooseDialog.findViewById(R.id.item_1)
					.findViewById(R.id.choose_ct);
			ct.setChecked(false);
			ct = (CheckedTextView) mChooseDialog.findViewById(R.id.item_2)
					.findViewById(R.id.choose_ct);
			ct.setChecked(true);
			ct = (CheckedTextView) mChooseDialog.findViewById(R.id.item_3)
					.findViewById(R.id.choose_ct);
			ct.setChecked(false);
			break;
		// Row 3 swaps its title for an editable field, so a prefix can be typed, and becomes the
		// only checked row.
		case R.id.item_3:

			((TextView) v.findViewById(R.id.item_tv_title))
					.setVisibility(View.GONE);
			((EditText) v.findViewById(R.id.item_et_title))
					.setVisibility(View.VISIBLE);
			ct = (CheckedTextView) mChooseDialog.findViewById(R.id.item_1)
					.findViewById(R.id.choose_ct);
			ct.setChecked(false);
			ct = (CheckedTextView) mChooseDialog.findViewById(R.id.item_2)
					.findViewById(R.id.choose_ct);
			ct.setChecked(false);
			ct = (CheckedTextView) mChooseDialog.findViewById(R.id.item_3)
					.findViewById(R.id.choose_ct);
			ct.setChecked(true);
			break;
		case R.id.choose_ok_btn:
			String ip;
			hideChooseDialog();
			final View view = mChooseDialog.findViewById(R.id.item_1);

			ct = (CheckedTextView) mChooseDialog.findViewById(R.id.item_1)
					.findViewById(R.id.choose_ct);
			// The first checked row wins. If none is checked, IPMODEL keeps its previous value.
			if (ct.isChecked()) {
				IPMODEL = R.id.item_1;
			} else if (((CheckedTextView) mChooseDialog.findViewById(R.id.item_2)
					.findViewById(R.id.choose_ct)).isChecked()) {
				IPMODEL = R.id.item_2;
			} else if (((CheckedTextView) mChooseDialog.findViewById(R.id.item_3)
					.findViewById(R.id.choose_ct)).isChecked()) {
				IPMODEL = R.id.item_3;
			}

			// Rows 1 and 2 carry their prefix in the view tag, and row 3 takes it from the typed
			// text. The prefix is prepended to the mobile number before dialing.
			if (IPMODEL == R.id.item_2 || IPMODEL == R.id.item_1) {
				LogUtils.e(TAG, view.getTag() + " v.getTag()");
				ip = mChooseDialog.findViewById(IPMODEL).getTag().toString();
			} else {
				ip = ((EditText) mChooseDialog.findViewById(R.id.item_3)
						.findViewById(R.id.item_et_title)).getText().toString();
			}

			if (mSelectBean == null) {
				Toast.makeText(
						getActivity(),
						getActivity().getResources().getString(
								R.string.call_contacts_fai), Toast.LENGTH_SHORT)
						.show();
			} else {
				Tools.callThePhone(getActivity(), ip
						+ mSelectBean.getMobile());
			}
			break;
		case R.id.choose_cancle_btn:
			hideChooseDialog();
			break;
		default:
			break;
		}

	}

	private void seleteAll(boolean flag) {
		// Runs unless every contact is already selected and another select-all is asked for. A
		// false flag always runs, unchecking every row and emptying mSelectList through
		// setSelectList.
		if (!isAll || !flag) {
			for (int i = 0; i < mContactList.size(); i++) {
				mContactList.get(i).setChecked(flag);
				setSelectList(mContactList.get(i));
			}
			isAll = flag;
			setDeleteBtnText();
		}
	}

	private void setSelectList(ContactBean bean) {
		if (bean.isChecked()) {
			// The contains check keeps a contact from being listed twice when select-all runs over
			// rows already checked by hand.
			if (!mSelectList.contains(bean))
				mSelectList.add(bean);
		} else {
			mSelectList.remove(bean);
		}
	}

	@Override
	public Loader<List<ContactBean>> onCreateLoader(int id, Bundle bundle) {

		LogUtils.d(TAG, "onCreateLoader()");
		// A new loader is made on each start or restart. The field keeps it, so that later clicks
		// can change its mode and id list.
		loader = new ContactLoader(getActivity(), mFirst);

		loader.setLoadModel(LOAD_MODEL);
		if (LOAD_MODEL == LOAD_MODEL_GROUP && mSelectGroup != null) {
			loader.setIdList(mSelectGroup.getRawContactIdList());
		}

		return loader;
	}

	@Override
	public void onLoadFinished(Loader<List<ContactBean>> loader,
			List<ContactBean> data) {
		LogUtils.e(TAG, "onLoadFinished");
		// Results are dropped during a batch delete, so that a reload cannot bring back rows that
		// are about to be removed.
		if (isDelete)
			return;
		if (data != null)
			mLocalList = data;

		try {
			mContactList.clear();
			if (mSelectGroup != null) {
				mTitleText.setText(mSelectGroup.getName());
			} else {
				mTitleText.setText(mLocal);
			}
			
			if (mLocalList != null) {
				mContactList.addAll(mLocalList);
			}

			// One index entry per contact, in list order. Contacts whose index is mStar are also
			// gathered as the recent contacts.
			indexList = new ArrayList<String>();

			int count = 0;

			if (mLatelyList == null) {
				mLatelyList=new ArrayList<ContactBean>();
			}

			mLatelyList.clear();
			for (ContactBean bean : mContactList) {
				indexList.add(bean.getIndex());
				if (mStar.equals(bean.getIndex())) {
					mLatelyList.add(bean);
					count++;
				}
			}

			if (mContactList != null) {
				// In group mode the hint shows the group's size. In all mode it is then
				// overwritten with the loader's total count.
				if ((LOAD_MODEL == LOAD_MODEL_GROUP && !mFirst)) {
					mSearch.setHint(getResources().getString(R.string.search,
							mContactList.size()));
				} else {
					mSearch.setHint(getResources().getString(R.string.search,
							0));
				}

				if (LOAD_MODEL == LOAD_MODEL_ALL) {
					if (this.loader != null && !mFirst) {
						mSearch.setHint(getResources().getString(R.string.search,
								this.loader.getCount()));
					} else {
						mSearch.setHint(getResources().getString(R.string.search,
								0));
					}
				}

				// The loader parameter shadows the field, so this.loader refers to the fragment's
				// current loader.
				if (!mFirst && mActivity != null)
					mAllContactsInfo.setText(mActivity.getResources()
							.getString(R.string.all_contacts_num,
									this.loader.getCount()));
				else if (mActivity != null)
					mAllContactsInfo.setText(mActivity.getResources()
							.getString(R.string.all_contacts_num, 0));
			}

			mIndexView.initData(mListView, indexList, ContactsFragment.this);
			mAdapter.setData(mContactList);
			mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only all-contacts mode looks up recent contacts. The call-log query runs off the main
		// thread and returns through REFRESH_SEARCH_LIST.
		if (LOAD_MODEL == LOAD_MODEL_ALL && !mFirst) {

			new Thread() {
				public void run() {
					if (ContactsFragment.this.loader == null
							&& mActivity != null) {
						ContactsFragment.this.loader = new ContactLoader(
								mActivity, false);
					}
					Message msg = new Message();
					msg.what = REFRESH_SEARCH_LIST;
					msg.obj = ContactsFragment.this.loader.queryCallLog();
					mHandler.sendMessage(msg);
				};
			}.start();

		}
		// Clearing the flag lets group taps load again.
		if (this.loader != null)
			this.loader.setLoading(false);

		showNoResultLayout(false);
		LogUtils.e(TAG, "first--------------:" + mFirst);
	}

	/**
	 * 进入或退出编辑模式
	 */
	public void enterEditModel(boolean flag) {
		// Selections are always dropped when switching. Entering edit mode takes the recent rows
		// out of the list; leaving puts them back first. Example: D, E, A, C with recent D, E
		// becomes A, C in edit mode and then D, E, A, C again. The cast requires the host to be
		// MainActivity, whose tabs are hidden while editing.
		isAll = false;
		if (mAdapter != null) {
			for (ContactBean contactBean : mSelectList) {
				contactBean.setChecked(false);
			}
			mSelectList.clear();
			mAdapter.setEditModel(flag);
			if (mContactList != null) {
				if (flag) {
					mContactList.removeAll(mLatelyList);
				} else {
					mContactList.removeAll(mLatelyList);
					List<ContactBean> tempList=new ArrayList<ContactBean>();
					tempList.addAll(mContactList);
					mContactList.clear();
					mContactList.addAll(mLatelyList);
					mContactList.addAll(tempList);
				}
			}
			synchronized (mAdapter) {
				mAdapter.notifyDataSetChanged();
			}
			showEditBottomLayout(flag);
			((MainActivity) getActivity()).setTabShowOrHide(!flag);

		}

	}

	public boolean isEditModel() {

		return mAdapter != null ? mAdapter.isEditModel() : false;
	}

	public boolean isSeachModel() {
		return mAdapter != null ? mAdapter.isSearchModel() : false;
	}

	private void setDeleteBtnText() {
		mDeleteBtn.setText(mActivity.getString(R.string.message_delete_count,
				mSelectList.size()));
	}

	/**
	 * 显示编辑布局
	 * 
	 * @param flag
	 */
	private void showEditBottomLayout(boolean flag) {
		// The index view receives the bar's current laid-out height as its bottom offset.
		LogUtils.e(TAG, "showEditBottomLayout." + flag);
		if (flag) {
			editBottomLayout.setVisibility(View.VISIBLE);
			mDeleteBtn.setText(mActivity.getString(
					R.string.message_delete_count, mSelectList.size()));
		} else {
			editBottomLayout.setVisibility(View.GONE);
		}

		if (mIndexView != null && editBottomLayout != null)
			mIndexView.setBottomHeight(editBottomLayout.getHeight());
	}

	/**
	 * 显示头
	 * 
	 * @param flag
	 */
	private void showHeader(boolean flag) {
		if (flag) {
			mHeader.setVisibility(View.VISIBLE);
		} else {
			mHeader.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示索引View
	 * 
	 * @param flag
	 */
	private void showIndexView(boolean flag) {
		if (flag) {
			mIndexView.setVisibility(View.VISIBLE);
		} else {
			mIndexView.setVisibility(View.GONE);
		}
	}

	public void enterSearcherModel(boolean flag) {
		// On entry it records whether the group panel was open and hides it. On exit it reopens
		// the panel if needed and resets the flag, then clears the text, the focus and the
		// keyboard. The header and the index are hidden while searching.
		if (flag) {
			mCancleSearch.setVisibility(View.VISIBLE);
			mGroupLayoutShow = mGroupLayout.getVisibility() == View.VISIBLE;
		} else {
			mCancleSearch.setVisibility(View.GONE);
		}
		if (mGroupLayoutShow && flag) {
			showGroupLayout(false);
		} else if (!flag && mGroupLayoutShow) {
			showGroupLayout(true);
			mGroupLayoutShow = false;
		}

		if (!flag) {
			isAll = false;
			mSearch.setText("");
			if (mSearch.isFocused())
				mSearch.clearFocus();
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mSearch.getWindowToken(), 0);
		}

		mAdapter.setSearchModel(flag);

		showHeader(!flag);
		showIndexView(!flag);
	}

	@Override
	public void onLoaderReset(Loader<List<ContactBean>> loader) {
		LogUtils.d(TAG, "onLoaderReset()");
		// Once the loader is reset, the adapter holds no data.
		mAdapter.setData(null);
	}

	private void addPopupWinData() {
		M_POPUP_WIN_DATA.clear();
		M_POPUP_WIN_DATA.add(getResources().getString(
				R.string.contacts_fragment_dialog_title1));
		M_POPUP_WIN_DATA.add(getResources().getString(
				R.string.contacts_fragment_dialog_title2));
		M_POPUP_WIN_DATA.add(getResources().getString(
				R.string.contacts_fragment_dialog_title3));
		// Delete is only offered for contacts whose index is not mStar, so recent contacts get
		// three entries.
		if (mSelectBean != null && !mStar.equals(mSelectBean.getIndex())) {
			M_POPUP_WIN_DATA.add(getResources().getString(
					R.string.contacts_fragment_dialog_title4));
		}
	}

	@Override
	public void OnCallBack(int pos) {
		hideListViewDialog();
		int position;
		// For a contact whose index is mStar, positions of 3 or more are shifted up by one. Other
		// contacts map straight through: 0 calls, 1 writes an SMS, 2 edits and 3 asks to delete.
		if (mSelectBean != null && mStar.equals(mSelectBean.getIndex())) {
			if (pos >= 3) {
				position = pos + 1;
			} else {
				position = pos;
			}
		} else {
			position = pos;
		}
		switch (position) {
		case 0:
			if (mSelectBean == null) {
				Toast.makeText(
						getActivity(),
						getActivity().getResources().getString(
								R.string.call_contacts_fai), Toast.LENGTH_SHORT)
						.show();
			} else {
				mSearch.setText("");
				Tools.callThePhone(getActivity(), mSelectBean.getMobile());
			}
			break;
		case 1:
			if (mSelectBean != null) {
				Tools.startWriteSms(mActivity, mSelectBean.getName(),
						mSelectBean.getMobile(), "", true);
			}
			break;
		case 2:
			if (mSelectBean == null) {
				Toast.makeText(
						getActivity(),
						getActivity().getResources().getString(
								R.string.edit_contacts_fai), Toast.LENGTH_SHORT)
						.show();
			} else {
				Tools.startContactEdit(mActivity, null, "contact_edit",
						mSelectBean.getId());
				mSearch.setText("");
			}
			break;
		case 3:
			Resources res = getActivity().getResources();
			// The chosen contact becomes the only selection, so that a confirmed delete goes
			// through the single-contact branch of ok_btn.
			mSelectList.clear();
			mSelectList.add(mSelectBean);

			if (mSelectBean == null) {
				Toast.makeText(
						getActivity(),
						getActivity().getResources().getString(
								R.string.delete_contacts_fai1),
						Toast.LENGTH_SHORT).show();
			} else {
				showConfirmDialog(
						getActivity(),
						this,
						res.getString(R.string.delete),
						res.getString(R.string.dialog_delete_tip,
								mSelectBean.getName()), "",
						res.getString(R.string.dialog_btn_title1),
						res.getString(R.string.dialog_btn_title2), CALL_FLAG);
			}
			break;

		default:
			break;
		}

	}

	private void hideChooseDialog() {
		if (mChooseDialog != null && mChooseDialog.isShowing()) {
			mChooseDialog.dismiss();
		}
	}

	private void showChooseDialog() {
		// Any open choose dialog is closed first. The new one cannot be cancelled, so it is closed
		// only by its own buttons, which land in onClick.
		hideChooseDialog();
		mChooseDialog = new ChooseDialog(getActivity(), R.style.ENTER_PWD_Dialog);
		mChooseDialog.setCancelable(false);
		mChooseDialog.setOnClickListener(this);
		mChooseDialog.show();
	}

	/**
	 * 显示分组
	 * 
	 * @param flag
	 */
	private void showGroupLayout(boolean flag) {
		if (flag) {// 显示
			mGroupLayout.setVisibility(View.VISIBLE);
		} else {// 隐藏
			mGroupLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 重新启动联系人加载
	 * 
	 * @param model
	 */
	private void reStartContactLoader(int model) {
		// Updates the static mode and the current loader, then restarts id 0. That creates a new
		// loader through onCreateLoader, which reads LOAD_MODEL again.
		LOAD_MODEL = model;
		if (loader != null)
			loader.setLoadModel(LOAD_MODEL);
		getLoaderManager().restartLoader(0, null, this);
	}

	@Override
	public void onGetResult(List<GroupBean> result) {

		LogUtils.e(TAG, "onGetResult.size:" + result.size());
		if (mGroupAdapter == null)
			mGroupAdapter = new ContactsGroupAdapter(getActivity(),
					ContactsFragment.this);
		mGroupAdapter.setData(result);
		mGroupAdapter.notifyDataSetChanged();
		// Only applies when the selected group carries an id list. A matching group is swapped for
		// the fresh bean and reloaded with its ids. If the group is gone while in group mode, the
		// view falls back to the all-contacts row and mode.
		if (mSelectGroup != null && mSelectGroup.getRawContactIdList() != null) {
			boolean isGroupExits = false;
			for (GroupBean bean : result) {
				if (bean.getId() == mSelectGroup.getId()) {
					mSelectGroup = bean;
					if (loader != null) {
						loader.setIdList(mSelectGroup.getRawContactIdList());
					}
					reStartContactLoader(LOAD_MODEL);
					isGroupExits = true;
					break;
				}
			}

			if (!isGroupExits && LOAD_MODEL == LOAD_MODEL_GROUP) {
				if (mGroupItemTemp != null)
					mGroupItemTemp.setBackgroundDrawable(null);
				mGroupItemTemp = mAllContacts;
				mGroupItemTemp
						.setBackgroundResource(R.drawable.group_list_item_p);
				mSelectGroup = (GroupBean) mGroupItemTemp.getTag();
				reStartContactLoader(LOAD_MODEL_ALL);
			}
		}
	}

	/**
	 * 显示无结果布局
	 * 
	 * @param flag
	 */
	public void showNoResultLayout(boolean flag) {
		// The empty-result panel only appears in search mode.
		if (flag && mAdapter.isSearchModel()) {
			mNoResultLayout.setVisibility(View.VISIBLE);
		} else {
			mNoResultLayout.setVisibility(View.GONE);
		}
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("CONTACT_DB_UPDATE")) {
				// A database change clears the search and the adapter's image cache.
				mSearch.setText("");
				mAdapter.getmImageLoader().clearCache();
			}

		}
	};

	/**
	 * @return the isDelete
	 */
	public boolean isDelete() {
		return isDelete;
	}

	/**
	 * @param isDelete
	 *            the isDelete to set
	 */
	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Dismissing the progress dialog clears isDelete, which ends the batch loop early, and
		// leaves edit mode.
		isDelete = false;
		enterEditModel(false);
	}

	private int getStatusBarHeight(Activity context) {
		Rect rect = new Rect();

		// The top of the window's visible frame equals the height taken by the status bar above
		// it.
		context.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(rect);
		return rect.top;
	}

	/**
	 * @return the isShow
	 */
	public boolean isShow() {
		return isShow;
	}

	/**
	 * @param isShow
	 *            the isShow to set
	 */
	public void setShow(boolean isShow) {
		this.isShow = isShow;
		// Hiding also hides the index overlay, while setting true leaves the overlay unchanged.
		if (!isShow && mIndexView != null)
			mIndexView.setOverlayHideOrShow(isShow);
	}
}
