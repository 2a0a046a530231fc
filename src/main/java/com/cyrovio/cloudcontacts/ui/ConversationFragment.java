/*
 * Shows the message-thread list with a category panel, a text search over messages, a favorites
 * view and an edit mode that deletes many threads at once. The ConversationLoader result is copied
 * into mData, which the ConversationAdapter holds. MessageLoader results go into mMessageList for
 * the search adapter, and FavoriteMessageLoader results replace that adapter's data. Broadcasts
 * and finished deletes restart the loaders through restartLoader. While a multi-delete runs,
 * mIsDeleteMode blocks clicks, long-presses, edit-mode changes and loader results. The shared
 * confirm dialog's OK button uses mIsDeleteMore to choose between a single-thread delete on a
 * plain thread and a multi-delete on an AsyncTask.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.ConversationAdapter;
import com.cyrovio.cloudcontacts.adapter.ConversationCatAdapter;
import com.cyrovio.cloudcontacts.adapter.MessageSearchAdapter;
import com.cyrovio.cloudcontacts.business.ConversationLoader;
import com.cyrovio.cloudcontacts.business.ConversationManager;
import com.cyrovio.cloudcontacts.business.FavoriteMessageLoader;
import com.cyrovio.cloudcontacts.business.MessageLoader;
import com.cyrovio.cloudcontacts.model.MessageBean;
import com.cyrovio.cloudcontacts.model.Threads;
import com.cyrovio.cloudcontacts.utils.LogUtils;
import com.cyrovio.cloudcontacts.utils.Tools;
import com.cyrovio.cloudcontacts.widget.ListViewDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：会话列表页面
 */
public class ConversationFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks<ArrayList<Threads>>,
		View.OnClickListener, ListViewDialog.OnItemClickCallBack,
		ConversationAdapter.OnClickCallback {

	private static final String TAG = ConversationFragment.class
			.getSimpleName();

	// 加载器ID
	private static final int LOADER_ID_CONVERSATION = 0;
	/**
	 * Feeds the search list through SearchMessageLoader; restarted together with the conversation
	 * loader by restartLoader(0).
	 */
	private static final int LOADER_ID_MESSAGE = 1;
	/**
	 * Used with mFavoriteMessageLoader. Its results go to the same search adapter as the message
	 * search.
	 */
	private static final int LOADER_ID_FAVORITE = 2;

	private ConversationAdapter mAdapter;// 会话列表适配器
	private MessageSearchAdapter mSearchAdapter;// 短信搜索列表适配器

	// 短信搜索加载器
	private SearchMessageLoader mSearchMessageLoader;
	// 显示收藏短信
	private ShowFavoriteMessageLoader mFavoriteMessageLoader;

	// 后台运行删除线程
	private DeleteConversationTask mDeleteTask;

	private ListView mConversationList;
	private ListView mSearchList;
	private EditText mEditSearch;

	/**
	 * Only cleared when edit mode is left. The delete reads its selection from the adapter
	 * (getSelectedSize, getSelectedAll).
	 */
	private List<Long> mSelectedList;
	/**
	 * Flipped by the select-all button and reset to false each time edit mode is entered or left.
	 */
	private boolean mIsSelectedAll = false;

	/**
	 * Keeps the same list object the search adapter was given, and its contents are replaced in
	 * place on each load. mMessageTempList holds the loader's latest result.
	 */
	private List<MessageBean> mMessageList;
	private List<MessageBean> mMessageTempList;
	private ImageView mBackBtn;// 取消按钮
	private ImageView mWriteBtn;// 到新消息页面按钮
	private TextView mTitle;
	private RelativeLayout mTopLayout;
	private RelativeLayout mEditTopLayout;
	private LinearLayout mEditBottomLayout;
	private TextView mDeleteLeftBtn;// 删除按钮
	private TextView mDeleteRightBtn;
	private TextView mSearchCancleBtn;
	private CharSequence mSearchContent;// 搜索内容
	/**
	 * Created in onActivityCreated, so its messages run on the thread that called
	 * onActivityCreated, including those posted from the background delete thread.
	 */
	private SearchHandler mHandler;
	private LinearLayout mConversationLayout;
	private LinearLayout mAllConversation;
	private TextView mAllConversationInfo;
	private ListView mConversationCatList;
	private ConversationCatAdapter mConversationCatAdapter;

	/**
	 * Toggled by showOrHideConversationCat, which also swaps the arrow icon on the view passed to
	 * it.
	 */
	private boolean mIsShowConversationCat;
	/**
	 * The category row that is currently highlighted. It starts as the "all" row, so the first
	 * category click clears that row's highlight.
	 */
	private LinearLayout mConversationItemTemp;

	/**
	 * Filled from R.array.conversation_cat_array by initCatInfo; setTitle indexes it with
	 * mSelectNum - 1.
	 */
	private String[] mTitleArrays;
	/**
	 * 0 means the "all" row. Otherwise it is the category list position plus one.
	 */
	private int mSelectNum = 0;
	/**
	 * The first favorites click uses initLoader and later clicks use restartLoader, so the
	 * favorites are read again on each visit.
	 */
	private boolean mIsFirstShowFavorite = true;

	// 计时
	private long mStart = 0;
	private long mEnd = 0;

	/**
	 * True only while DeleteConversationTask deletes a non-empty selection, and reset in
	 * onPostExecute.
	 */
	private boolean mIsDeleteMode = false;

	private boolean isSeachModel; // 是否处于搜索模式

	private LinearLayout mSearchNoResultLayout;// 没有搜索到短信提示
	private TextView mSearchNoResultText;// 无结果提示

	/**
	 * Set on long-press and cleared once its menu action ends. When it is null, OnCallBack treats
	 * the menu as the head-image menu.
	 */
	private Threads mSelectedBean;// 当前选中会话
	/**
	 * Set by onHeadImgClick and used by OnCallBack when no thread is selected.
	 */
	private String mContactAddress;// 当前陌生号码

	/**
	 * Only inflates the layout and finds its views. Listeners, adapters and loaders are set up in
	 * onActivityCreated, after the views exist.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.conversation, container, false);

		mConversationList = (ListView) v.findViewById(R.id.list);
		mTopLayout = (RelativeLayout) v.findViewById(R.id.top_layout);
		mTitle = (TextView) v.findViewById(R.id.textView_note_title);
		mEditTopLayout = (RelativeLayout) v.findViewById(R.id.edit_top_layout);
		mEditBottomLayout = (LinearLayout) v
				.findViewById(R.id.edit_bottom_layout);
		mBackBtn = (ImageView) v.findViewById(R.id.btn_back);
		mWriteBtn = (ImageView) v.findViewById(R.id.btn_write);
		mDeleteLeftBtn = (TextView) v.findViewById(R.id.delete_bottom_left_btn);
		mDeleteRightBtn = (TextView) v
				.findViewById(R.id.delete_bottom_right_btn);
		mEditSearch = (EditText) v.findViewById(R.id.txt_search);
		mSearchList = (ListView) v.findViewById(R.id.search_list);
		mSearchCancleBtn = (TextView) v.findViewById(R.id.search_cancle);

		mConversationLayout = (LinearLayout) v
				.findViewById(R.id.conversation_layout);
		mAllConversation = (LinearLayout) v.findViewById(R.id.all_conversation);
		// The "all" row begins as the highlighted category.
		mConversationItemTemp = mAllConversation;
		mAllConversationInfo = (TextView) v
				.findViewById(R.id.all_conversation_info);
		mConversationCatList = (ListView) v
				.findViewById(R.id.conversation_list);
		mSearchNoResultLayout = (LinearLayout) v
				.findViewById(R.id.search_no_result_layout);
		mSearchNoResultText = (TextView) v
				.findViewById(R.id.search_no_result_text);
		return v;
	}

	/**
	 * Lists and adapters are built before initListener, because the listeners use them.
	 * mFavoriteMessageLoader must also exist before any category click can reach it.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mAllConversation.setOnClickListener(this);
		mWriteBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		mDeleteLeftBtn.setOnClickListener(this);
		mDeleteRightBtn.setOnClickListener(this);
		mSearchCancleBtn.setOnClickListener(this);

		mSelectedList = new ArrayList<Long>();
		mMessageList = new ArrayList<MessageBean>();
		mMessageTempList = new ArrayList<MessageBean>();

		// mData is the one list given to the adapter. Loader results arrive in mList and are
		// copied into mData, so the adapter's reference never changes. mList is empty here, so the
		// list starts empty.
		mList = new ArrayList<Threads>();
		mData = new ArrayList<Threads>();
		mHandler = new SearchHandler();

		// 会话列表适配器
		mData.clear();
		mData.addAll(mList);

		mAdapter = new ConversationAdapter(getActivity(), this);
		mAdapter.setData(mData);
		mConversationList.setAdapter(mAdapter);

		// 短信搜索列表适配器
		mMessageList.clear();
		// mMessageTempList is still empty at this point, so the search adapter also starts with no
		// rows.
		mMessageList.addAll(mMessageTempList);
		mSearchAdapter = new MessageSearchAdapter(getActivity(), this);
		mSearchAdapter.setData(mMessageList);
		mSearchList.setAdapter(mSearchAdapter);

		// The empty array is only a placeholder; initCatInfo sets the real category titles.
		mConversationCatAdapter = new ConversationCatAdapter(getActivity(),
				this, new String[0]);

		mConversationCatList.setAdapter(mConversationCatAdapter);

		mFavoriteMessageLoader = new ShowFavoriteMessageLoader();

		initListener();
		initCatInfo();
		// The receiver registered here is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("CONTACT_DB_UPDATE");
		filter.addAction("MMS_REFRESH_CONVERSATION_ACTION");
		filter.addAction("MMS_REFRESH_SEARCH_MESSAGE_ACTION");
		getActivity().registerReceiver(mReceiver, filter);
		// The fragment itself serves as callbacks for the conversation loader, so onCreateLoader
		// and onLoadFinished below deal only with threads.
		getLoaderManager().initLoader(LOADER_ID_CONVERSATION, null, this);
		search();
	}

	private void initListener() {

		mConversationList
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Long-press is ignored during a delete. Otherwise the event is marked as
						// consumed once the options dialog is shown.
						if (!mIsDeleteMode) {
							// Kept so that OnCallBack and the delete confirmation know which
							// thread the menu acts on; addPopupWinData reads it to decide on the
							// contact options.
							mSelectedBean = (Threads) mAdapter.getItem(position);
							addPopupWinData();
							showListViewDialog(getActivity(),
									ConversationFragment.this,
									ConversationFragment.this,
									mSelectedBean.getName(), false, 1);
							return true;
						}
						return false;
					}
				});

		mConversationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 正在删除 不可打开详情
				if (!mIsDeleteMode) {
					// These tags are set on each row view by the adapter, and the casts expect
					// those types.
					Long _threadId = (Long) view
							.getTag(R.string.tag_key_thread_id);
					LogUtils.d(TAG, "threadId:" + _threadId);
					// In edit mode a tap only toggles the row's check mark and updates the delete
					// count; it does not open the thread.
					if (mAdapter.isEditMode()) {// 编辑模式
						ImageView imgCheck = (ImageView) view
								.findViewById(R.id.check);
						mAdapter.setSelected(imgCheck, _threadId);
						setSelectedSize();
					} else {// 非编辑模式
						// Only a positive thread id opens MessageActivity; other rows do nothing
						// on tap.
						if (_threadId > 0L) {
							String _name = (String) view
									.getTag(R.string.tag_key_contact_name);
							String address = (String) view
									.getTag(R.string.tag_key_contact_address);
							boolean exist = (Boolean) view
									.getTag(R.string.tag_key_contact_exist);
							long rawContactId = (Long) view
									.getTag(R.string.tag_key_raw_contact_id);
							LogUtils.e(TAG, "name:" + _name + ",address:"
									+ address + ",exist:" + exist
									+ ",rawContactId:" + rawContactId);

							Intent intent = new Intent();
							intent.setClass(getActivity(),
									MessageActivity.class);
							intent.putExtra(
									"KEY_MESSAGE_THREAD_ID", _threadId);
							intent.putExtra(
									"KEY_MESSAGE_CONTACT_NAME", _name);
							intent.putExtra(
									"KEY_MESSAGE_CONTACT_ADDRESS",
									address);
							intent.putExtra(
									"KEY_MESSAGE_CONTACT_EXIST", exist);
							intent.putExtra(
									"KEY_MESSAGE_CONTACT_RAW_CONTACT_ID",
									rawContactId);
							startActivity(intent);
						}
					}

				}
			}
		});

		// Returning false hides the keyboard without consuming the touch, so scrolling and clicks
		// still work.
		mConversationList.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				Tools.hideSoftInputKeyboard(getActivity(), v.getWindowToken());
				return false;
			}
		});

		mSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				MessageBean bean = (MessageBean) mSearchAdapter.getItem(position);
				Intent intent = new Intent();
				intent.setClass(getActivity(), MessageActivity.class);
				intent.putExtra("KEY_MESSAGE_SMS_ID", bean.getId());
				// The trimmed query is passed so MessageActivity receives the search text along
				// with the SMS id.
				intent.putExtra("KEY_MESSAGE_SMS_SEARCH_CONTENT",
						mEditSearch.getText().toString().trim());
				intent.putExtra("KEY_MESSAGE_THREAD_ID",
						bean.getThreadId());
				intent.putExtra("KEY_MESSAGE_CONTACT_NAME",
						bean.getName());
				intent.putExtra("KEY_MESSAGE_CONTACT_ADDRESS",
						bean.getAddress());
				intent.putExtra("KEY_MESSAGE_CONTACT_EXIST",
						bean.isExist());

				startActivity(intent);
			}
		});

		mSearchList.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				Tools.hideSoftInputKeyboard(getActivity(), v.getWindowToken());
				return false;
			}
		});

		// Gaining focus enters search mode and hides the top bar. Losing focus leaves it, clears
		// the text and shows the thread list again.
		mEditSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mTopLayout.setVisibility(View.GONE);
					isSeachModel = true;
					mSearchCancleBtn.setVisibility(View.VISIBLE);
					mSearchAdapter.setData(mMessageList);
				} else {

					mTopLayout.setVisibility(View.VISIBLE);
					isSeachModel = false;
					mSearchCancleBtn.setVisibility(View.GONE);
					hideInput();
					// Clearing the text also runs afterTextChanged with an empty value, which
					// again hides the search list.
					mEditSearch.setText("");

					mSearchList.setVisibility(View.GONE);
					mSearchNoResultLayout.setVisibility(View.GONE);
					mConversationList.setVisibility(View.VISIBLE);
				}
			}

		});

		mEditSearch.addTextChangedListener(new TextWatcher() {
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
				// An empty query is not sent to the filter. The adapter keeps its last filter, and
				// only the list visibility changes.
				mSearchContent = mEditSearch.getText();
				if (!TextUtils.isEmpty(mSearchContent)) {
					mSearchAdapter.getFilter().filter(mSearchContent);
				}

				if (!TextUtils.isEmpty(mSearchContent)) {
					mConversationList.setVisibility(View.GONE);
					mSearchList.setVisibility(View.VISIBLE);
					
				} else {
					showOrHideNoResultLayout(false);
					mSearchList.setVisibility(View.GONE);
					mConversationList.setVisibility(View.VISIBLE);
				}
			}

		});

		// Moves the highlight to the tapped category and then either shows favorites or filters
		// the thread list.
		mConversationCatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mConversationItemTemp != null) {
					mConversationItemTemp.setBackgroundDrawable(null);
				}

				mConversationItemTemp = (LinearLayout) view
						.findViewById(R.id.conversation_cat_info);
				mConversationItemTemp
						.setBackgroundResource(R.drawable.group_list_item_p);
				// Position 0 maps to 1, because 0 is reserved for the "all" row. Tapping position
				// 2, for example, gives mSelectNum 3, filter "3" and title mTitleArrays[2].
				mSelectNum = position + 1;

				// 下标为4为收藏
				if (4 == position) {
					// Favorites reuse the search list view and adapter, so the favorite loader
					// replaces that adapter's data.
					mConversationList.setVisibility(View.GONE);
					mSearchList.setVisibility(View.VISIBLE);
					if (mIsFirstShowFavorite) {
						mIsFirstShowFavorite = false;
						getLoaderManager().initLoader(LOADER_ID_FAVORITE, null,
								mFavoriteMessageLoader);
					} else {
						getLoaderManager().restartLoader(LOADER_ID_FAVORITE, null,
								mFavoriteMessageLoader);
					}
				} else {
					mConversationList.setVisibility(View.VISIBLE);
					mSearchList.setVisibility(View.GONE);
					// The thread adapter's filter takes the category number as text; the "all" row
					// passes "0".
					mAdapter.getFilter().filter(String.valueOf(position + 1));
				}
				setTitle();
			}
		});
	}

	/**
	 * 删除选中的会话。
	 */
	private void delete() {
		// A new task is started unless one is still RUNNING, because an AsyncTask instance can run
		// only once.
		if (mDeleteTask == null
				|| mDeleteTask.getStatus() != AsyncTask.Status.RUNNING) {
			mDeleteTask = new DeleteConversationTask();
			mDeleteTask.execute();
		}
	}

	/**
	 * Does nothing while a delete is running, which is why onPostExecute calls it again after
	 * clearing mIsDeleteMode.
	 */
	public void enterEditModel(boolean isEditMode) {
		if (!mIsDeleteMode) {
			mIsSelectedAll = false;
			if (isEditMode) {
				setTabShowOrHide(false);
				mAdapter.setEditMode(isEditMode);
				mTopLayout.setVisibility(View.GONE);
				mEditTopLayout.setVisibility(View.VISIBLE);
				mEditBottomLayout.setVisibility(View.VISIBLE);

				// Entering edit mode always starts with a count of 0 on the delete button.
				mDeleteLeftBtn.setText(getString(R.string.message_delete_count, 0));
			} else {
				setTabShowOrHide(true);
				mAdapter.setEditMode(false);
				mAdapter.notifyDataSetChanged();
				mSelectedList.clear();

				mTopLayout.setVisibility(View.VISIBLE);
				mEditTopLayout.setVisibility(View.GONE);
				mEditBottomLayout.setVisibility(View.GONE);
			}
		}
	}

	public boolean isEditModel() {
		return mAdapter.isEditMode();
	}

	/**
	 * The cast means this fragment must be hosted by MainActivity.
	 */
	private void setTabShowOrHide(boolean isShow) {
		((MainActivity) getActivity()).setTabShowOrHide(isShow);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_btn:// 确定删除按钮
			hideConfirmDialog();

			// mIsDeleteMore is false when the dialog came from the long-press menu (one thread)
			// and true when it came from the bottom delete button.
			if (!mIsDeleteMore) {
				if (mSelectedBean == null) {
					Toast.makeText(
							getActivity(),
							getActivity().getResources().getString(
									R.string.delete_contacts_fai1),
							Toast.LENGTH_SHORT).show();
					return;
				}
				showAlterDialog(getActivity(), getActivity().getString(
						R.string.dialog_confirm_tip), getActivity().getString(
						R.string.deleteing), false);
				// The single-thread delete runs on a plain thread. Message 2 then closes the
				// progress dialog and shows the toast on the handler's thread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						List<Long> threadIds = new ArrayList<Long>();
						threadIds.add(mSelectedBean.getThreadId());
						ConversationManager.getInstance().deleteByThreadIds(
								getActivity(), threadIds);
						mSelectedBean = null;
						mHandler.sendEmptyMessage(2);
					}
				}).start();
			} else {
				// A multi-delete is not started while another is running or when nothing is
				// selected.
				if (!mIsDeleteMode) {
					if (mAdapter.getSelectedSize() > 0) {
						delete();
					}
				}
			}
			break;
		case R.id.cancle_btn:// 取消删除按钮
			hideConfirmDialog();
			// Cancelling also forgets the long-pressed thread, so a later head-image menu takes
			// the mContactAddress branch.
			mSelectedBean = null;
			break;
		case R.id.all_conversation:

			if (mConversationItemTemp != null) {
				mConversationItemTemp.setBackgroundDrawable(null);
			}

			mConversationItemTemp = (LinearLayout) v;
			mConversationItemTemp
					.setBackgroundResource(R.drawable.group_list_item_p);
			// 0 selects the "all" title in setTitle and goes with the "0" filter below.
			mSelectNum = 0;

			mConversationList.setVisibility(View.VISIBLE);
			mSearchList.setVisibility(View.GONE);
			mAdapter.getFilter().filter("0");
			setTitle();
			break;
		case R.id.btn_back:
			enterEditModel(false);
			break;
		case R.id.btn_write:
			Intent intent = new Intent(getActivity(), NewSMSActivity.class);
			startActivity(intent);
			break;
		// Clearing focus runs the focus listener's else branch, which also resets isSeachModel and
		// shows the thread list.
		case R.id.search_cancle:
			mTopLayout.setVisibility(View.VISIBLE);
			mSearchCancleBtn.setVisibility(View.GONE);

			hideInput();
			mEditSearch.setText("");
			if (mEditSearch.isFocused()) {
				mEditSearch.clearFocus();
			}

			showOrHideNoResultLayout(false);
			mSearchList.setVisibility(View.GONE);
			break;
		case R.id.delete_bottom_left_btn:// 删除按钮
			// Set before the size check, so the next OK press takes the multi-delete path even
			// when no dialog was shown.
			mIsDeleteMore = true;
			if (mAdapter.getSelectedSize() > 0) {
				Resources res = getActivity().getResources();
				showConfirmDialog(getActivity(), this,
						res.getString(R.string.message_fragment_dialog_option2),
						res.getString(R.string.message_fragment_dialog_del_more_tip,
								mAdapter.getSelectedSize()), "",
						res.getString(R.string.dialog_btn_title1),
						res.getString(R.string.dialog_btn_title2), 2);
			}
			break;
		case R.id.delete_bottom_right_btn:// 全选/还原按钮
			if (!mIsDeleteMode) {
				// Each press flips between selecting every row and clearing the selection.
				mIsSelectedAll = !mIsSelectedAll;
				mAdapter.setSelectedAll(mIsSelectedAll);
				if (mIsSelectedAll) {
					// Marks the thread id of each item the adapter currently reports, so a
					// filtered list selects only the shown threads.
					for (int i = 0; i < mAdapter.getCount(); i++) {
						Threads bean = (Threads) mAdapter.getItem(i);
						mAdapter.setSelected(bean.getThreadId());
					}
					mAdapter.notifyDataSetChanged();
				} else {
					mAdapter.notifyDataSetChanged();
				}
				mAdapter.setSelectedAll(mIsSelectedAll);
				setSelectedSize();
			}

			break;
		}
	}

	private void showOrHideConversationCat(View v) {
		mIsShowConversationCat = !mIsShowConversationCat;
		if (mIsShowConversationCat) {
			mConversationLayout.setVisibility(View.VISIBLE);
			((ImageView) v).setImageResource(R.drawable.note_right_1);
		} else {
			mConversationLayout.setVisibility(View.GONE);
			((ImageView) v).setImageResource(R.drawable.note_left);
		}
		mEnd = System.currentTimeMillis();
		Log.e(TAG, "Test show time: " + (mEnd - mStart));
	}

	/**
	 * Shows the adapter's selected count on the delete button.
	 */
	private void setSelectedSize() {
		mDeleteLeftBtn.setText(getString(R.string.message_delete_count,
				mAdapter.getSelectedSize()));
	}

	/**
	 * 加载短信搜索数据。
	 */
	private void search() {
		// initLoader reuses an existing loader with this ID and gives it the new callbacks object;
		// it does not force a new load.
		getLoaderManager().initLoader(LOADER_ID_MESSAGE, null,
				new SearchMessageLoader());
	}
	
	private ArrayList<Threads> mData = null;
	private ArrayList<Threads> mList = null;
	private boolean mIsDeleteMore = false;
	@Override
	public Loader<ArrayList<Threads>> onCreateLoader(int id, Bundle args) {
		mStart = System.currentTimeMillis();
		LogUtils.e(TAG, "onCreateLoader() ");
		return new ConversationLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<ArrayList<Threads>> loader,
			ArrayList<Threads> tempList) {
		// Results that arrive during a delete are dropped; the restartLoader(0) after the delete
		// loads them again.
		if (!mIsDeleteMode) {
			mList = tempList;
			// The list is refilled in place so the adapter keeps the same list. A null result
			// leaves it empty.
			mData.clear();
			if (mList != null) {
				mData.addAll(mList);
			}
			mAdapter.notifyDataSetChanged();
			mEnd = System.currentTimeMillis();
		}
	}

	@Override
	public void onLoaderReset(Loader<ArrayList<Threads>> loader) {
		Log.d(TAG, "onLoaderReset()");
		mData.clear();
		mAdapter.setData(mData);
	}

	/**
	 * Rebuilds the shared dialog list on each long-press. The two contact options are added only
	 * for a thread whose number is not a saved contact.
	 */
	private void addPopupWinData() {
		M_POPUP_WIN_DATA.clear();
		M_POPUP_WIN_DATA.add(getResources().getString(
				R.string.message_fragment_dialog_option1));
		M_POPUP_WIN_DATA.add(getResources().getString(
				R.string.message_fragment_dialog_option2));
		if (mSelectedBean != null && !mSelectedBean.isExist()) {
			M_POPUP_WIN_DATA.add(getResources().getString(
					R.string.message_activity_head_dialog_option1));
			M_POPUP_WIN_DATA.add(getResources().getString(
					R.string.message_activity_head_dialog_option2));
		}
	}

	/**
	 * The meaning of a position depends on which menu was built. When a thread was long-pressed,
	 * addPopupWinData gives 0 call, 1 delete, and, for an unsaved number only, 2 new contact and 3
	 * add to an existing contact. When mSelectedBean is null, the head-image menu from
	 * addContactPopupWinData gives 0 new contact and 1 add to an existing contact.
	 */
	@Override
	public void OnCallBack(int position) {
		// The dialog is closed before any action, whichever menu the position came from.
		hideListViewDialog();
		String address;

		if (mSelectedBean != null) {
			switch (position) {
			case 0:// 呼叫
				address = mSelectedBean.getAddress();
				if (!TextUtils.isEmpty(address)) {
					LogUtils.d(TAG, "call " + address);
					Tools.callThePhone(getActivity(), address);
				}
				// Cleared after each action except delete, which still needs it for the confirm
				// dialog's OK or cancel.
				mSelectedBean = null;
				break;
			case 1:// 删除会话记录
				// Marks the coming confirm dialog as a single-thread delete.
				mIsDeleteMore = false;
				Resources res = getActivity().getResources();
				showConfirmDialog(getActivity(), this,
						res.getString(R.string.message_fragment_dialog_option2),
						res.getString(R.string.message_fragment_dialog_del_tip,
								mSelectedBean.getMessageCount()), "",
						res.getString(R.string.dialog_btn_title1),
						res.getString(R.string.dialog_btn_title2), 2);
				break;
			case 2:// 新增联系人
				address = mSelectedBean.getAddress();
				if (!TextUtils.isEmpty(address)) {
					// 去掉末尾的分隔符（,）
					if (address.endsWith(",")) {
						// Drops one trailing comma: "123," becomes "123". An address like
						// "123,456" still has a comma and is skipped.
						address = address.substring(0, address.length() - 1);
					}
					if (!address.contains(",")) {// 含多个电话号码时不处理
						Tools.startContactEdit(getActivity(), address, "contact_create", null);
					}
				}
				mSelectedBean = null;
				break;
			case 3:// 加入已有联系人
				address = mSelectedBean.getAddress();
				if (!TextUtils.isEmpty(address)) {
					// 去掉末尾的分隔符（,）
					if (address.endsWith(",")) {
						address = address.substring(0, address.length() - 1);
					}
					if (!address.contains(",")) {// 含多个电话号码不能添加到已有联系人
						Tools.startContactAddToExist(getActivity(), address);
					}
				}
				mSelectedBean = null;
				break;
			default:
				break;
			}
		} else if (!TextUtils.isEmpty(mContactAddress)) {
			switch (position) {
			case 0:// 新增联系人
				Tools.startContactEdit(getActivity(), mContactAddress, "contact_create", null);
				break;

			case 1:// 加入已有联系人
				Tools.startContactAddToExist(getActivity(), mContactAddress);
				break;
			}
		}
	}

	/**
	 * Only false has an effect: it leaves search mode and shows the thread list again. True does
	 * nothing.
	 */
	public void enterSearcherModel(boolean isEditMode) {
		if (!isEditMode) {
			mTopLayout.setVisibility(View.VISIBLE);
			isSeachModel = false;
			mSearchCancleBtn.setVisibility(View.GONE);
			mEditSearch.setText("");
			if (mEditSearch.isFocused()) {
				mEditSearch.clearFocus();
			}

			mSearchList.setVisibility(View.GONE);
			mSearchNoResultLayout.setVisibility(View.GONE);
			mConversationList.setVisibility(View.VISIBLE);
		}
	}

	public boolean isSeachModel() {
		return isSeachModel;
	}

	/**
	 * Runs the multi-delete: a progress dialog first, then the delete off the UI thread, then the
	 * reset and reload on the UI thread.
	 */
	class DeleteConversationTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showAlterDialog(getActivity(), getActivity().getString(
					R.string.dialog_confirm_tip), getActivity().getString(
					R.string.deleteing), false);

		}

		@Override
		protected Void doInBackground(Void... params) {

			// mIsDeleteMode is set only when the adapter has a selection, so an empty selection
			// deletes nothing and skips the reload.
			if (mAdapter.getSelectedAll() != null
					&& mAdapter.getSelectedAll().size() > 0) {
				mIsDeleteMode = true;
				ConversationManager.getInstance()
						.deleteByThreadIds(getActivity(),
								mAdapter.getSelectedAll());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Toast.makeText(getActivity(), R.string.tip_delete_success,
					Toast.LENGTH_SHORT).show();
			// While mIsDeleteMode is still true this call is ignored. The second call, after the
			// flag is reset, is the one that leaves edit mode.
			enterEditModel(false);
			hideAlterDialog();
			if (mIsDeleteMode) {
				mIsDeleteMode = false;
				enterEditModel(false);
				// Mode 0 reloads both the threads and the search messages once the delete is done.
				restartLoader(0);
			}
		}
	}

	/**
	 * The conversation refresh action reloads threads and messages; the search refresh action
	 * reloads only the messages.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e(TAG, "action: " + intent.getAction());
			if ("MMS_REFRESH_CONVERSATION_ACTION".equals(intent.getAction())) {
				restartLoader(0);
			} else if ("MMS_REFRESH_SEARCH_MESSAGE_ACTION".equals(intent
					.getAction())) {
				restartLoader(2);
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		Log.e(TAG, "onPause()");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e(TAG, "onResume()");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.e(TAG, "onStop()");
		// Asks the thread list to redraw its rows each time the fragment stops.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.e(TAG, "onStart()");
	}

	/**
	 * Hides the keyboard using the search box's window token; it does nothing before the views
	 * exist.
	 */
	public void hideInput() {
		if (mEditSearch != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(mEditSearch.getWindowToken(), 0);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onActivityCreated.
		getActivity().unregisterReceiver(mReceiver);
	}

	/**
	 * Handles the message search loader. Each finished load refills mMessageList and asks the
	 * handler to apply the current query again.
	 */
	class SearchMessageLoader implements
			LoaderManager.LoaderCallbacks<List<MessageBean>> {
		private boolean isFinished = false;
		private List<MessageBean> list;

		@Override
		public Loader<List<MessageBean>> onCreateLoader(int id, Bundle args) {
			Log.d(TAG, "SearchMessageLoader.onCreateLoader()");
			return new MessageLoader(getActivity());
		}

		@Override
		public void onLoadFinished(Loader<List<MessageBean>> arg0,
				List<MessageBean> tempList) {
			Log.d(TAG, "SearchMessageLoader.onLoadFinished()");
			mMessageTempList = tempList;
			mMessageList.clear();
			if (mMessageTempList != null) {
				mMessageList.addAll(mMessageTempList);
			}
			mSearchAdapter.setData(mMessageList);
			isFinished = true;
			// Message 0 sets the data again and filters with mSearchContent, so results match the
			// text typed while loading.
			mHandler.sendEmptyMessage(0);
		}

		@Override
		public void onLoaderReset(Loader<List<MessageBean>> loader) {
			Log.d(TAG, "SearchMessageLoader.onLoaderReset()");
			mMessageList.clear();
			mSearchAdapter.setData(mMessageList);
		}

		public List<MessageBean> getList() {
			return list;
		}

		public boolean isLoadFinished() {
			return isFinished;
		}

		public void setLoadFinished(boolean isFinished) {
			this.isFinished = isFinished;
		}
	}

	/**
	 * Shows favorite messages in the search adapter. It swaps the adapter's data instead of
	 * filling mMessageList, so a later search load brings back the full message list.
	 */
	class ShowFavoriteMessageLoader implements
			LoaderManager.LoaderCallbacks<List<MessageBean>> {
		private boolean isFinished = false;

		@Override
		public Loader<List<MessageBean>> onCreateLoader(int id, Bundle args) {
			Log.d(TAG, "ShowFavoriteMessageLoader.onCreateLoader()");
			return new FavoriteMessageLoader(getActivity());
		}

		@Override
		public void onLoadFinished(Loader<List<MessageBean>> arg0,
				List<MessageBean> data) {
			Log.d(TAG, "ShowFavoriteMessageLoader.onLoadFinished()");
			// A null result shows as an empty list.
			if (null == data) {
				data = new ArrayList<MessageBean>();
			}

			mSearchAdapter.setData(data);
			mSearchAdapter.notifyDataSetChanged();
		}

		@Override
		public void onLoaderReset(Loader<List<MessageBean>> loader) {
			Log.d(TAG, "ShowFavoriteMessageLoader.onLoaderReset()");
		}
	}

	/**
	 * Codes 0 and 1 apply the message data and the current query to the search adapter again. Code
	 * 2 ends a single-thread delete.
	 */
	class SearchHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Log.d(TAG, "0数据加载完 "
						+ (mMessageList == null ? 0 : mMessageList.size()));
				mSearchAdapter.setData(mMessageList);
				mSearchAdapter.getFilter().filter(mSearchContent);
				break;
			case 1:
				Log.d(TAG, "1数据加载完 "
						+ (mMessageList == null ? 0 : mMessageList.size()));
				mSearchAdapter.setData(mMessageList);
				mSearchAdapter.getFilter().filter(mSearchContent);
				break;
			case 2:
				hideAlterDialog();
				Toast.makeText(getActivity(), R.string.tip_delete_success,
						Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Mode 0 restarts both loaders, 1 only the conversation loader and 2 only the message loader.
	 * Nothing restarts during a delete.
	 */
	private void restartLoader(int mode) {
		if (!mIsDeleteMode) {
			if (mode == 0) {
				getLoaderManager().restartLoader(LOADER_ID_CONVERSATION, null,
						this);
				getLoaderManager().restartLoader(LOADER_ID_MESSAGE, null,
						new SearchMessageLoader());
			} else if (mode == 1) {
				getLoaderManager().restartLoader(LOADER_ID_CONVERSATION, null,
						this);
			} else if (mode == 2) {
				getLoaderManager().restartLoader(LOADER_ID_MESSAGE, null,
						new SearchMessageLoader());
			}
		}
	}

	/**
	 * Puts a count of 0 on the "all" row and loads the category titles that setTitle later
	 * indexes.
	 */
	private void initCatInfo() {
		mAllConversationInfo.setText(getResources().getString(R.string.all_conversation_num, 0));
		mTitleArrays = getResources().getStringArray(R.array.conversation_cat_array);
		mConversationCatAdapter.setData(mTitleArrays);
		mConversationCatAdapter.notifyDataSetChanged();
	}

	/**
	 * For category position 4, mSelectNum is 5 and the title is mTitleArrays[4].
	 */
	private void setTitle() {
		if (0 == mSelectNum) {
			mTitle.setText(getResources().getString(R.string.note_txt7));
		} else {
			mTitle.setText(mTitleArrays[mSelectNum - 1]);
		}
	}

	@Override
	public void onHeadImgClick(boolean isExist, String address, long rawContactId) {
		mContactAddress = address;

		if (isExist) {
			Tools.startContactDetail(getActivity(), String.valueOf(rawContactId), mContactAddress);
		} else {// 陌生号码
			addContactPopupWinData();
			showListViewDialog(getActivity(), this, this, address, false, 2);
		}
	}

	/**
	 * Position 0 is new contact and 1 is add to an existing contact, in the order OnCallBack
	 * expects when mSelectedBean is null.
	 */
	private void addContactPopupWinData() {
		M_POPUP_WIN_DATA.clear();
		M_POPUP_WIN_DATA.add(getResources().getString(
				R.string.message_activity_head_dialog_option1));
		M_POPUP_WIN_DATA.add(getResources().getString(
				R.string.message_activity_head_dialog_option2));
	}
	
	/**
	 * Showing applies only when mMessageList has entries. Hiding shows the search list again only
	 * if the search box holds text.
	 */
	public void showOrHideNoResultLayout(boolean isShow) {
			if (isShow) {
				if (mMessageList != null && mMessageList.size() > 0) {
					mConversationList.setVisibility(View.GONE);
					mSearchNoResultLayout.setVisibility(View.VISIBLE);
					mSearchList.setVisibility(View.GONE);
				}
			} else {
					if (mEditSearch != null && !TextUtils.isEmpty(mEditSearch.getText().toString())) {
						mSearchList.setVisibility(View.VISIBLE);
					}
				mSearchNoResultLayout.setVisibility(View.GONE);
			}
	}

}
