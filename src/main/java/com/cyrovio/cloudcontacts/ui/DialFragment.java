/*
 * Drives a dial screen. A keypad types into editTextnumber, and each edit either shows the
 * call-log list or filters a search list built from two loaders. Loader 60 uses this class as its
 * callbacks and a CallLogLoader; its list's last element carries grouped sublists. Loader 1024
 * uses DialCallbacks and a CallLogContactLoader to supply search entries. Both loaders hand
 * results to mUIHandler as message codes, and the handler fills the adapters. Long-presses on
 * either list build a menu and open a list dialog whose callbacks message, re-dial, copy, delete
 * or create contacts. Deletions run in AsyncTasks that report back through the same handler.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.Constants;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.CallLogAdapter;
import com.cyrovio.cloudcontacts.adapter.PopupDialwinAdapter;
import com.cyrovio.cloudcontacts.adapter.SearchAdapter;
import com.cyrovio.cloudcontacts.business.CallLogContactLoader;
import com.cyrovio.cloudcontacts.business.CallLogLoader;
import com.cyrovio.cloudcontacts.business.CallLogManager;
import com.cyrovio.cloudcontacts.business.ContactLoader;
import com.cyrovio.cloudcontacts.model.CallLog;
import com.cyrovio.cloudcontacts.utils.LogUtils;
import com.cyrovio.cloudcontacts.utils.TelephoneOperatorUtils;
import com.cyrovio.cloudcontacts.utils.Tools;
import com.cyrovio.cloudcontacts.widget.DialEditNumberDialog;
import com.cyrovio.cloudcontacts.widget.DialNewContactDialog;
import com.cyrovio.cloudcontacts.widget.ListViewDialog;

import java.util.ArrayList;
import java.util.List;

import net.solradex.lib.numberlocation.GetLocationByNumber;

/**
 * Acts as the callbacks for loader 60, the keypad's click and long-click listener, the input's
 * TextWatcher and the scroll listener of both lists, so all of those events land in methods of
 * this class.
 */
public class DialFragment extends BaseFragment implements View.OnClickListener,
		LoaderManager.LoaderCallbacks<List<CallLog>>, TextWatcher, AbsListView.OnScrollListener,
		View.OnLongClickListener {
	/**
	 * Message codes understood by mUIHandler's dispatchMessage; DIAL_MERAER is accepted there but
	 * does nothing.
	 */
	private static final String TAG = DialFragment.class.getSimpleName();
	private static final int DIAL_REFRESH = 1;
	private static final int DIAL_SEARCH = 2;
	private static final int DIAL_MERAER = 3;
	private static final int DIAL_DELTCT_SINGLE = 4;
	private static final int DIAL_SEARCH_LOAOT = 5;
	private static final int DIAL_LOG_SINGLE = 6;
	
	
	/**
	 * Adapter position of the last long-pressed call-log row. The DIAL_DELTCT_SINGLE branch
	 * removes this position from mAdapter after a successful background delete, so it must still
	 * point at that row when the message arrives.
	 */
	private int indx;
	/**
	 * Position of the last long-pressed search row, recorded by OnSearchCallLong.
	 */
	private int searchIndx;
	private FragmentActivity mActivity;
	private LayoutInflater mInflater;
	private ListView mCallLogListView;

	private EditText editTextnumber;

	private TextView mDialTitle;

	private View mPopupWinView;

	private ListView mPopupWinListView;

	private PopupWindow mPopupWindow;

	private Object LSET_NOT = new Object();

	private LinearLayout KeyboardLayout;

	/**
	 * Chooses which list DIAL_REFRESH shows: 0 is mListDialAll, 1 mListNot, 2 mListCome, 3
	 * mListEnter. It is set from the integer tag of a clicked popup entry.
	 */
	private int mCurrentFlag = 0;

	/**
	 * Titles for the filter popup, filled in a fixed order by addPopupWinDatas; onClick reads a 0
	 * to 3 tag from the chosen entry.
	 */
	private List<String> M_POPUP_DIAL_WIN_DATA = new ArrayList<String>();

	private PopupDialwinAdapter mPopupWinAdapter;
	private LinearLayout titleGrouping;
	private LinearLayout titleNewContact;
	private TextView unknownDial;
	private ImageView dialTitleArrow;
	private List<String> listTitle;
	private DialNewContactDialog dialNewContact;
	private View viewlayout;
	private CallLogAdapter mAdapter;
	
	
	private boolean isyu;
	/**
	 * Whole call log from loader 60 with the trailing carrier element removed; shown when
	 * mCurrentFlag is 0.
	 */
	private List<CallLog> mListDialAll = new ArrayList<CallLog>();

	/**
	 * Sublists copied from the carrier element's getmListNot, getmListCome and getmListEnter. They
	 * are rebuilt together on each successful load and emptied when the log is empty.
	 */
	private List<CallLog> mListNot = new ArrayList<CallLog>();
	private List<CallLog> mListCome = new ArrayList<CallLog>();
	private List<CallLog> mListEnter = new ArrayList<CallLog>();
	/**
	 * Entries from loader 1024. They are replaced on each of its loads and merged into
	 * mSetDataSearch by DIAL_SEARCH.
	 */
	private List<CallLog> mListSearch = new ArrayList<CallLog>();
	/**
	 * Entries from the carrier's getmListNotContact; DIAL_SEARCH places them ahead of mListSearch.
	 */
	private List<CallLog> mAllList = new ArrayList<CallLog>();
	/**
	 * Scratch list that DIAL_SEARCH rebuilds as mAllList followed by mListSearch before handing it
	 * to searchAdapter.
	 */
	private List<CallLog> mSetDataSearch = new ArrayList<CallLog>();

	/**
	 * Looks up a location string for a number; only setTitle uses it.
	 */
	private GetLocationByNumber mLocationFinder;

	/**
	 * Cleared at the start of onLoadFinished and set once the sublists are filled or emptied.
	 * DIAL_REFRESH switches to flags 1 to 3 only while it is true, so a load that triggers a
	 * restart leaves those views on their earlier data.
	 */
	private boolean isGroupData = false;

	private boolean dialLog = false;
	private boolean dialContacts = false;
	private OnStateChangedListener mListener;

	private ListView mSearchListView;
	private SearchAdapter searchAdapter;
	private ContactLoader contactLoader;
	private CallLogManager dingManager;

	/**
	 * False while DIAL_REFRESH swaps adapter data and true after it. It starts false, so taps and
	 * long-presses on either list only show a toast until the first DIAL_REFRESH has run.
	 */
	private boolean isSetdataOk = false;

	/**
	 * Expandable row view passed in by the last call-log tap; its visibility decides whether that
	 * tap expands or collapses the row.
	 */
	private View callLogDialDown;

	/**
	 * Same role as callLogDialDown, for the last tapped search row.
	 */
	private View searchDialDown;

	/**
	 * Container shown together with mDataTime only while the input is empty and the log came back
	 * empty (isNullLog). On short screens it gets a 10 px top margin.
	 */
	private LinearLayout layout;

	private TextView mDataTime;

	private ProgressBar mTimeProgress;

	/**
	 * False until the first successful call-log load. Each later successful load also queues
	 * DIAL_LOG_SINGLE, so the lists match the digits already typed.
	 */
	private boolean isLog = false;

	/**
	 * Created once per fragment instance. The null check keeps loader 1024 from being initialised
	 * again if onActivityCreated runs a second time.
	 */
	private DialCallbacks callbacks;

	/**
	 * This fragment's LoaderManager, kept for the receiver and restartLoader, which address the
	 * call-log loader by id 60.
	 */
	private LoaderManager manager;

	/**
	 * Holds at most one edit-number dialog; a showing one is dismissed before a new one replaces
	 * it.
	 */
	private DialEditNumberDialog dialEditNumberDialog;

	/**
	 * Implemented by the host activity, which onAttach casts to this type. showTabCall follows a
	 * key press that leaves non-blank input. hideTabCall follows emptying, clearing or dialling
	 * the input, or collapsing the keypad.
	 */
	public static interface OnStateChangedListener {
		public abstract void showTabCall();
		public abstract void hideTabCall();
	}

	/**
	 * Each action is tested on its own. The two keypad actions act only when the keypad is in the
	 * opposite state and animate the change; the remaining three refresh, destroy or re-create
	 * loader 60.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("KEY_ISKEYBOARD")) {
				if (KeyboardLayout.getVisibility() == View.VISIBLE) {

					KeyboardLayout.setAnimation(AnimationUtils.loadAnimation(
							mActivity, R.anim.weather_addcity_activity_exit));
					KeyboardLayout.setVisibility(View.GONE);
					mListener.hideTabCall();
				}
			}
			if (intent.getAction().equals("KEY_ISKEYBOARDSHOW")) {
				if (KeyboardLayout.getVisibility() == View.GONE) {
					KeyboardLayout.setAnimation(AnimationUtils.loadAnimation(
							mActivity, R.anim.weather_addcity_activity_enter));
					KeyboardLayout.setVisibility(View.VISIBLE);
					// The call tab comes back only if non-blank text remains in the input; an
					// empty field keeps it hidden.
					if (!(editTextnumber.getText().length() == 0 || editTextnumber
							.getText().toString().trim().equals(""))) {
						mListener.showTabCall();
					}
				}
			}
			if (intent.getAction().equals(
					"MMS_REFRESH_CONVERSATION_ACTION")) {
				LogUtils.d(TAG, "加载拔号记录缓存");
				restartLoader();
			}
			if(intent.getAction().equals("STOP_DIALLOG_ACTION")){
				LogUtils.d(TAG, "停止LOADER");
				// With loader 60 destroyed, restartLoader finds no loader, so refresh broadcasts
				// are ignored until START_DIALLOG_ACTION initialises it again.
				manager.destroyLoader(60);
			}
			if(intent.getAction().equals("START_DIALLOG_ACTION")){
				LogUtils.d(TAG, "开始loader");
				// Skipped while the fragment is not added, the same condition restartLoader
				// checks.
				if (isAdded()) {
					manager.initLoader(60, null, DialFragment.this);
				}
			}
		}
	};

	/**
	 * Receives long-presses and taps from CallLogAdapter; both only show a toast until isSetdataOk
	 * is true.
	 */
	class DialLongListener implements CallLogAdapter.OnItemLongCallBack {

		/**
		 * A bean not yet matched to a contact (isContaseSql false) is first resolved through
		 * dingManager, and the result replaces it. Null name or number become "". The menu depends
		 * on isContase: four entries from addDialContactsMenu or six from addDialMenu. The dialog
		 * title is the name when name and number both exist, or the number when only that exists;
		 * with no number no dialog opens. Exceptions are printed and swallowed.
		 */
		public void OnCallLong(final int position, CallLog bean) {
			try {
				if (isSetdataOk) {
					LogUtils.d(TAG, "拔号记录长按");
					bean = bean.isContaseSql() ? bean : dingManager
							.setDialSingleContacts(mActivity, bean,
									contactLoader);
					indx = position;
					bean.getId();
					String name = bean.getName();
					boolean isNumber = bean.isContase();
					if (name == null) {
						name = "";
					}
					String number = bean.getPhoneNumber();
					if (number == null) {
						number = "";
					}
					if (!name.equals("") && !number.equals("")) {
						LogUtils.d(TAG, "名字与号码有");
						if (isNumber) {
							addDialContactsMenu();
						} else {
							addDialMenu();
						}
						showListViewDialog(mActivity,
								new dialDialogItemListener(bean),
								DialFragment.this, name, false, 1);
					} else if (name.equals("") && !number.equals("")) {
						LogUtils.d(TAG, "号码有");
						if (isNumber) {
							addDialContactsMenu();
						} else {
							addDialMenu();
						}
						showListViewDialog(mActivity,
								new dialDialogItemListener(bean),
								DialFragment.this, number, false, 1);
					}
				} else {
					Toast.makeText(mActivity,
							mActivity.getString(R.string.Toast_boby6),
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		class dialDialogItemListener implements
				ListViewDialog.OnItemClickCallBack {
			private String ids;
			private String name;
			private String number;
			private boolean isNumber;
			private long date;

			/**
			 * Copies the bean's fields when the dialog opens, so the chosen action uses those
			 * values even if the row's bean is later given new ones.
			 */
			public dialDialogItemListener(CallLog bean) {
				ids = bean.getId();
				name = bean.getName();
				number = bean.getPhoneNumber();
				isNumber = bean.isContase();
				date = bean.getDate();
			}

			/**
			 * The position follows the menu built just before the dialog opened: 0 to 3 for a
			 * contact, 0 to 5 otherwise.
			 */
			@Override
			public void OnCallBack(int position) {

				if (isNumber) {
					switch (position) {
					case 0:
						LogUtils.d(TAG, "通话记录删除");
						// An empty number or zero date is only logged and the delete still runs.
						// In this contact branch the dialog is closed by DIAL_DELTCT_SINGLE once
						// the delete reports.
						if (number.equals("") || date == 0) {
							LogUtils.d(TAG, "通话记录删除:出错!!!!!");
						}
						delectSingleDial(number, date);
						break;
					case 1:
						LogUtils.d(TAG, "发短信");
						// With a name, the helper gets it as display text with true; otherwise the
						// number is passed twice with false.
						if (name == null || name.equals("")) {
							Tools.startWriteSms(mActivity, number, number, "",
									false);
						} else {
							Tools.startWriteSms(mActivity, name, number, "",
									true);
						}
						hideListViewDialog();
						break;
					case 2:
						LogUtils.d(TAG, "呼叫编辑号码");
						// Dismissing first keeps a single edit-number dialog on screen, and show
						// is skipped while the activity is finishing.
						if (dialEditNumberDialog != null
								&& dialEditNumberDialog.isShowing()) {
							dialEditNumberDialog.dismiss();
						}
						dialEditNumberDialog = new DialEditNumberDialog(
								mActivity, null, 10)
								.create(getString(R.string.dial_dialog7),
										number,
										getString(R.string.dial_dialog15),
										getString(R.string.dial_dialog4));
						if (mActivity != null && !mActivity.isFinishing()) {
							dialEditNumberDialog.show();
						}
						hideListViewDialog();
						break;
					case 3:
						LogUtils.d(TAG, "复件号码");
						// An empty number only produces a toast; otherwise the number goes to the
						// clipboard service and a confirmation toast follows.
						if (number == null || number.equals("")) {
							Toast.makeText(mActivity,
									getString(R.string.dial_dialog13),
									Toast.LENGTH_LONG).show();
							hideListViewDialog();
						} else {
							final ClipboardManager manager = (ClipboardManager) mActivity
									.getSystemService(Context.CLIPBOARD_SERVICE);
							manager.setText(number);
							Toast.makeText(mActivity,
									getString(R.string.dial_dialog12),
									Toast.LENGTH_LONG).show();
							hideListViewDialog();
						}
						break;
					default:
						break;
					}
				} else {
					switch (position) {

					case 0:
						LogUtils.d(TAG, "通话记录删除");
						// This branch hides the dialog right away, and DIAL_DELTCT_SINGLE hides it
						// again when the delete reports.
						delectSingleDial(number, date);
						hideListViewDialog();
						break;
					case 1:
						LogUtils.d(TAG, "发短信");
						if (name == null || name.equals("")) {
							Tools.startWriteSms(mActivity, number, number, "",
									false);
						} else {
							Tools.startWriteSms(mActivity, name, number, "",
									true);
						}
						hideListViewDialog();
						break;
					case 2:
						LogUtils.d(TAG, "呼叫编辑号码");
						if (dialEditNumberDialog != null
								&& dialEditNumberDialog.isShowing()) {
							dialEditNumberDialog.dismiss();
						}
						dialEditNumberDialog = new DialEditNumberDialog(
								mActivity, null, 10)
								.create(getString(R.string.dial_dialog7),
										number,
										getString(R.string.dial_dialog15),
										getString(R.string.dial_dialog4));
						if (mActivity != null && !mActivity.isFinishing()) {
							dialEditNumberDialog.show();
						}
						break;
					case 3:
						LogUtils.d(TAG, "复件号码");
						if (number == null || number.equals("")) {
							Toast.makeText(mActivity,
									getString(R.string.dial_dialog13),
									Toast.LENGTH_LONG).show();
							hideListViewDialog();
						} else {
							final ClipboardManager manager = (ClipboardManager) mActivity
									.getSystemService(Context.CLIPBOARD_SERVICE);
							manager.setText(number);
							Toast.makeText(mActivity,
									getString(R.string.dial_dialog12),
									Toast.LENGTH_LONG).show();
							hideListViewDialog();
						}
						break;
					case 4:
						LogUtils.d(TAG, "创建新联系人");
						// Positions 4 and 5 exist only in the six-entry menu for numbers without a
						// contact.
						Tools.startContactEdit(mActivity, number,
								"contact_create", null);
						hideListViewDialog();
						break;
					case 5:
						LogUtils.d(TAG, "添加现在联系人");
						Tools.startContactAddToExist(mActivity, number);
						break;
					default:
						break;
					}
				}
			}
		}

		/**
		 * Runs under Constants.LOCK_SRC. It first broadcasts KEY_ISKEYBOARD, which this fragment's
		 * own receiver uses to collapse the keypad. If the Down view is gone, the adapter item is
		 * flagged shown and matched to a contact when needed; otherwise it is flagged hidden.
		 * notifyDataSetChanged then redraws rows from those flags. The item is read from mAdapter
		 * by position, not taken from the bean argument.
		 */
		public void OnCallListener(final int position, final CallLog bean,
				LinearLayout Down) {
			synchronized (Constants.LOCK_SRC) {
				try {
					if (isSetdataOk) {
						LogUtils.d(TAG, "onItemClick:position=" + position);
						Intent backintent = new Intent();
						backintent.setAction("KEY_ISKEYBOARD");
						getActivity().sendBroadcast(backintent);
						callLogDialDown = Down;
						if (callLogDialDown.getVisibility() == View.GONE) {
							CallLog bean1 = mAdapter.getItem(position);
							bean1.setShow(true);
							if (!bean1.isContaseSql()) {
								dingManager.setDialSingleContacts(
										mActivity, bean1, contactLoader);
							}
						} else {
							mAdapter.getItem(position).setShow(false);
						}
						mAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(mActivity,
								mActivity.getString(R.string.Toast_boby6),
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		}
	}

	/**
	 * Same flow as DialLongListener, for searchAdapter rows. Its menus lack the leading
	 * dial_dialog5 entry: three entries for a contact, five otherwise. Each action therefore sits
	 * one position lower than in the call-log menus.
	 */
	class DialLongSearchListener implements
			SearchAdapter.OnItemSearchLongCallBack {

		public void OnSearchCallLong(final int position, CallLog bean) {
			try {
				if (isSetdataOk) {
					LogUtils.d(TAG, "拔号记录长按");
					bean = bean.isContaseSql() ? bean : dingManager
							.setDialSingleContacts(mActivity, bean,
									contactLoader);
					searchIndx = position;
					bean.getId();
					String name = bean.getName();
					boolean isNumber = bean.isContase();
					if (name == null) {
						name = "";
					}
					String number = bean.getPhoneNumber();
					if (number == null) {
						number = "";
					}
					if (!name.equals("") && !number.equals("")) {
						LogUtils.d(TAG, "名字与号码有");
						if (isNumber) {
							addDialSearchContactsMenu();
							LogUtils.d(TAG, "是联系人");
						} else {
							addSearchDialMenu();
							LogUtils.d(TAG, "不是联系人");
						}
						showListViewDialog(mActivity, new dialogSert(bean),
								DialFragment.this, name, false, 1);
					} else if (name.equals("") && !number.equals("")) {
						LogUtils.d(TAG, "号码有");
						if (isNumber) {
							addDialSearchContactsMenu();
						} else {
							addSearchDialMenu();
						}
						showListViewDialog(mActivity, new dialogSert(bean),
								DialFragment.this, number, false, 1);
					}
				} else {
					Toast.makeText(mActivity,
							mActivity.getString(R.string.Toast_boby6),
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Same field snapshot as dialDialogItemListener; positions follow the three- or five-entry
		 * search menus.
		 */
		class dialogSert implements ListViewDialog.OnItemClickCallBack {
			private String ids;
			private String name;
			private String number;
			private boolean isNumber;
			private long date;

			public dialogSert(CallLog bean) {
				ids = bean.getId();
				name = bean.getName();
				number = bean.getPhoneNumber();
				isNumber = bean.isContase();
				date = bean.getDate();
			}

			@Override
			public void OnCallBack(int position) {

				// Spaces are stripped from the stored fields in place, so repeated callbacks see
				// the same cleaned values.
				if (number != null) {
					number = number.replaceAll(" ", "");
				}
				if (name != null) {
					name = name.replaceAll(" ", "");
				}
				if (isNumber) {
					switch (position) {
					case 0:
						LogUtils.d(TAG, "发短信");
						if (name == null || name.equals("")) {
							Tools.startWriteSms(mActivity, number, number, "",
									false);
						} else {
							Tools.startWriteSms(mActivity, name, number, "",
									true);
						}
						hideListViewDialog();
						break;
					case 1:
						LogUtils.d(TAG, "呼叫编辑号码");
						if (dialEditNumberDialog != null
								&& dialEditNumberDialog.isShowing()) {
							dialEditNumberDialog.dismiss();
						}
						dialEditNumberDialog = new DialEditNumberDialog(
								mActivity, null, 10)
								.create(getString(R.string.dial_dialog7),
										number,
										getString(R.string.dial_dialog15),
										getString(R.string.dial_dialog4));
						if (mActivity != null && !mActivity.isFinishing()) {
							dialEditNumberDialog.show();
						}
						hideListViewDialog();
						break;
					case 2:
						LogUtils.d(TAG, "复件号码");
						if (number == null || number.equals("")) {
							Toast.makeText(mActivity,
									getString(R.string.dial_dialog13),
									Toast.LENGTH_LONG).show();
							hideListViewDialog();
						} else {
							final ClipboardManager manager = (ClipboardManager) mActivity
									.getSystemService(Context.CLIPBOARD_SERVICE);
							manager.setText(number);
							Toast.makeText(mActivity,
									getString(R.string.dial_dialog12),
									Toast.LENGTH_LONG).show();
							hideListViewDialog();
						}
						break;
					default:
						break;
					}
				} else {
					switch (position) {
					case 0:
						LogUtils.d(TAG, "发短信");
						if (name == null || name.equals("")) {
							Tools.startWriteSms(mActivity, number, number, "",
									false);
						} else {
							Tools.startWriteSms(mActivity, name, number, "",
									true);
						}
						hideListViewDialog();
						break;
					case 1:
						LogUtils.d(TAG, "呼叫编辑号码");
						if (dialEditNumberDialog != null
								&& dialEditNumberDialog.isShowing()) {
							dialEditNumberDialog.dismiss();
						}
						dialEditNumberDialog = new DialEditNumberDialog(
								mActivity, null, 10)
								.create(getString(R.string.dial_dialog7),
										number,
										getString(R.string.dial_dialog15),
										getString(R.string.dial_dialog4));
						if (mActivity != null && !mActivity.isFinishing()) {
							dialEditNumberDialog.show();
						}
						break;
					case 2:
						LogUtils.d(TAG, "复件号码");
						if (number == null || number.equals("")) {
							Toast.makeText(mActivity,
									getString(R.string.dial_dialog13),
									Toast.LENGTH_LONG).show();
							hideListViewDialog();
						} else {
							final ClipboardManager manager = (ClipboardManager) mActivity
									.getSystemService(Context.CLIPBOARD_SERVICE);
							manager.setText(number);
							Toast.makeText(mActivity,
									getString(R.string.dial_dialog12),
									Toast.LENGTH_LONG).show();
							hideListViewDialog();
						}
						break;
					case 3:
						LogUtils.d(TAG, "创建新联系人");
						Tools.startContactEdit(mActivity, number,
								"contact_create", null);
						hideListViewDialog();
						break;
					case 4:
						LogUtils.d(TAG, "添加现在联系人");
						Tools.startContactAddToExist(mActivity, number);
						break;
					default:
						break;
					}
				}
			}
		}

		/**
		 * Same expand or collapse toggle as OnCallListener, applied to searchAdapter and
		 * searchDialDown.
		 */
		public void OnSearchCallListener(final int position, CallLog bean,
				LinearLayout Down) {
			synchronized (Constants.LOCK_SRC) {
				try {
					if (isSetdataOk) {

						LogUtils.d(TAG, "onItemClick:position=" + position);
						Intent backintent = new Intent();
						backintent.setAction("KEY_ISKEYBOARD");
						getActivity().sendBroadcast(backintent);
						searchDialDown = Down;
						if (searchDialDown.getVisibility() == View.GONE) {
							CallLog bean1 = searchAdapter.getItem(position);
							bean1.setShow(true);
							if (!bean1.isContaseSql()) {
								dingManager.setDialSingleContacts(
										mActivity, bean1, contactLoader);
							}
						} else {
							searchAdapter.getItem(position).setShow(false);
						}
						searchAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(mActivity,
								mActivity.getString(R.string.Toast_boby6),
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * getLoader returns null when loader 60 was never initialised or has been destroyed.
	 * Restarting is skipped then, and also while the fragment is not added.
	 */
	private void restartLoader() {
		Loader loader = manager.getLoader(60);
		if (loader != null && isAdded()) {
			manager.restartLoader(60, null, DialFragment.this);
		}
	}

	/**
	 * Only inflates the layout and keeps its root in viewlayout; all lookups and wiring wait for
	 * onActivityCreated, when the activity is available.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView()");
		viewlayout = inflater.inflate(R.layout.dialing_antivity, container,
				false);
		return viewlayout;
	}

	/**
	 * Views and mInflater are set before initView wires listeners and inflates the popup. Adapters
	 * are created before initLoader, because a loader with cached data can report at once and the
	 * handler then needs them. Loader 60 is initialised on every call; loader 1024 only while
	 * callbacks is still null.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.d(TAG, "onActivityCreated()");
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		mLocationFinder = new GetLocationByNumber(mActivity);
		mInflater = mActivity.getLayoutInflater();
		mCallLogListView = (ListView) viewlayout.findViewById(R.id.listView_dialing_log);
		editTextnumber = (EditText) viewlayout.findViewById(R.id.editText_nuber);
		mDialTitle = (TextView) viewlayout.findViewById(R.id.textView_dial_title);
		KeyboardLayout = (LinearLayout) viewlayout.findViewById(R.id.dialing_Keyboard);
		titleGrouping = (LinearLayout) viewlayout.findViewById(R.id.title_grouping);
		titleNewContact = (LinearLayout) viewlayout.findViewById(R.id.title_new_contact);
		unknownDial = (TextView) viewlayout.findViewById(R.id.textView_unknown_dial);
		dialTitleArrow = (ImageView) viewlayout.findViewById(R.id.textView_dial_title_dorwn);
		mDataTime = (TextView) viewlayout.findViewById(R.id.data_dial);
		mTimeProgress = (ProgressBar) viewlayout.findViewById(R.id.ProgressBar_dial);
		layout = (LinearLayout) viewlayout.findViewById(R.id.LinearLayout_num);
		dingManager = CallLogManager.getInstance();

		mSearchListView = (ListView) viewlayout.findViewById(R.id.listView_dialing_Search_log);
		initView();

		DisplayMetrics displayMetrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		int heigh = displayMetrics.heightPixels;
		// Screens at most 800 px tall, such as 480x800, get a 10 px top margin on layout and
		// unknownDial. Both share one LayoutParams object, which replaces the params the layout
		// file gave them.
		if (heigh <= 800) {
			LogUtils.d(TAG, "分辨小" + heigh);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 10, 0, 0);
			layout.setLayoutParams(layoutParams);
			unknownDial.setLayoutParams(layoutParams);
		}

		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("KEY_ISKEYBOARD");
		mIntentFilter.addAction("KEY_ISKEYBOARDSHOW");
		mIntentFilter.addAction("CONTACT_FINISH");
		mIntentFilter.addAction("MMS_REFRESH_CONVERSATION_ACTION");
		mIntentFilter.addAction("STOP_DIALLOG_ACTION");
		mIntentFilter.addAction("START_DIALLOG_ACTION");
		// Registered here and unregistered in onDestroy.
		mActivity.registerReceiver(broadcastReceiver, mIntentFilter);

		mAdapter = new CallLogAdapter(getActivity(), new DialLongListener());
		mCallLogListView.setAdapter(mAdapter);
		searchAdapter = new SearchAdapter(mActivity, this,
				new DialLongSearchListener());
		mSearchListView.setAdapter(searchAdapter);
		// One ContactLoader per fragment instance, passed to every setDialSingleContacts call.
		if (contactLoader == null) {
			contactLoader = new ContactLoader(mActivity, false);
		}
		manager = getLoaderManager();
		manager.initLoader(60, null, this);
		if (callbacks == null) {
			callbacks = new DialCallbacks(mActivity);
			manager.initLoader(1024, null, callbacks);
		}
	}

	/**
	 * The cast throws ClassCastException when the host activity does not implement
	 * OnStateChangedListener.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mListener = (OnStateChangedListener) activity;
	}

	/**
	 * Unregisters the receiver and cancels either delete task still running. A cancelled AsyncTask
	 * does not reach onPostExecute, so no delete message is queued afterwards.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mActivity.unregisterReceiver(broadcastReceiver);
		if (allLog != null && allLog.getStatus() == AsyncTask.Status.RUNNING) {
			allLog.cancel(true);
		}
		if (single != null && single.getStatus() == AsyncTask.Status.RUNNING) {
			single.cancel(true);
		}
	}

	/**
	 * The location line is always hidden. With an empty input, the title bar also returns to the
	 * filter header and the call tab is hidden, while typed digits keep their state.
	 */
	@Override
	public void onStop() {
		super.onStop();
		LogUtils.d(TAG, "onStop");
		unknownDial.setVisibility(View.GONE);
		if (editTextnumber.getText().length() == 0 && editTextnumber
				.getText().toString().trim().equals("")) {
			mListener.hideTabCall();
			titleGrouping.setVisibility(View.VISIBLE);
			titleNewContact.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Wires every keypad and title button to onClick, the delete button also to onLongClick, both
	 * lists to the scroll listener and the input to afterTextChanged. The popup's view and adapter
	 * are built once here and reused by every PopupWindow that show creates.
	 */
	private void initView() {
		listTitle = new ArrayList<String>();
		viewlayout.findViewById(R.id.imageButton_but_dele).setOnClickListener(this);
		viewlayout.findViewById(R.id.imageButton_but_dele).setOnLongClickListener(this);
		viewlayout.findViewById(R.id.one_but).setOnClickListener(this);
		viewlayout.findViewById(R.id.two_but).setOnClickListener(this);
		viewlayout.findViewById(R.id.three_but).setOnClickListener(this);
		viewlayout.findViewById(R.id.four_but).setOnClickListener(this);
		viewlayout.findViewById(R.id.five_but).setOnClickListener(this);
		viewlayout.findViewById(R.id.six_but).setOnClickListener(this);
		viewlayout.findViewById(R.id.seven_but).setOnClickListener(this);
		viewlayout.findViewById(R.id.eight_but).setOnClickListener(this);
		viewlayout.findViewById(R.id.nine_but).setOnClickListener(this);
		viewlayout.findViewById(R.id.star_but).setOnClickListener(this);
		viewlayout.findViewById(R.id.zero_but).setOnClickListener(this);
		viewlayout.findViewById(R.id.land_but).setOnClickListener(this);
		viewlayout.findViewById(R.id.title_new_but).setOnClickListener(this);
		viewlayout.findViewById(R.id.title_hair_but).setOnClickListener(this); // 监听事件
		mCallLogListView.setOnScrollListener(this);
		mSearchListView.setOnScrollListener(this);
		titleGrouping.setOnClickListener(this);
		editTextnumber.addTextChangedListener(this);
		mPopupWinView = mInflater
				.inflate(R.layout.popup_dial_windows, null, false);
		mPopupWinListView = (ListView) mPopupWinView
				.findViewById(R.id.popup_dial_window_list_view);
		mPopupWinAdapter = new PopupDialwinAdapter(M_POPUP_DIAL_WIN_DATA,
				mActivity, this);
		mPopupWinListView.setAdapter(mPopupWinAdapter);
		addPopupWinDatas();
		mPopupWinListView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_MENU:
						return hide();
					case KeyEvent.KEYCODE_BACK:
						return hide();
					}
				}
				return false;
			}
		});
	}

	/**
	 * One switch, keyed on the clicked view's id, serves the keypad, the title buttons, the popup
	 * entries and the list dialog's close button.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_btn:
			LogUtils.d(TAG, "dialog关闭X");
			hideListViewDialog();
			break;
		case R.id.title_grouping:
			LogUtils.d(TAG, "标题栏点击事件");
			show();
			break;
		case R.id.title_new_but:
			LogUtils.d(TAG, "添加联系人");
			// The trimmed, space-free input goes to a new DialNewContactDialog with two freshly
			// added titles; a dialog already showing is dismissed first.
			String Phone = editTextnumber.getText().toString().trim();
			if (Phone != null) {
				Phone = Phone.replaceAll(" ", "");
			}
			if (dialNewContact != null && dialNewContact.isShowing()) {
				dialNewContact.dismiss();
			}
			listTitle.clear();
			listTitle.add(mActivity.getString(R.string.dial_text6));
			listTitle.add(mActivity.getString(R.string.dial_text7));
			dialNewContact = new DialNewContactDialog(mActivity).create(Phone,
					listTitle, 1);
			if (mActivity != null && !mActivity.isFinishing()) {
				dialNewContact.show();
			}
			break;
		case R.id.title_hair_but:
			LogUtils.d(TAG, "发送消息");
			try {
				String number = editTextnumber.getText().toString().trim();
				if (number != null) {
					number = number.replaceAll(" ", "");
				}
				Tools.startWriteSms(mActivity, number, number, "", true);
			} catch (Exception e) {
				LogUtils.d(TAG, "未检索到联系人发送消息按钮错误");
			}
			break;
		case R.id.imageButton_but_dele:
			LogUtils.d("nuber", "删除号码");
			// Trimming before dropping the last character also removes a separator space. For
			// example, "138 " becomes "138" and then "13", so one press removes the space and the
			// digit before it. The new text passes through afterTextChanged again, and the call
			// tab hides once nothing remains.
			String nuber = editTextnumber.getText().toString().trim();
			int n = nuber.length();
			if (n != 0) {
				nuber = nuber.substring(0, n - 1);
				editTextnumber.setText(nuber);
				editTextnumber.setSelection(nuber.length());
				if (nuber.length() == 0) {
					mListener.hideTabCall();
				}
			} else {
				mListener.hideTabCall();
			}
			break;
		case R.id.one_but:
			LogUtils.d("nuber", "1");
			// setText re-runs afterTextChanged, which may add a separator space, so the cursor is
			// moved to the end of the resulting text. For example, "13" plus "8" gives "138",
			// which afterTextChanged turns into "138 ". After an append the input always holds a
			// digit, so the call tab is shown.
			editTextnumber.setText(editTextnumber.getText() + "1");
			editTextnumber.setSelection(editTextnumber.getText().length());
			if (!(editTextnumber.getText().length() == 0 || editTextnumber
					.getText().toString().trim().equals(""))) {
				mListener.showTabCall();
			}
			break;
		case R.id.two_but:
			editTextnumber.setText(editTextnumber.getText() + "2");
			editTextnumber.setSelection(editTextnumber.getText().length());
			if (!(editTextnumber.getText().length() == 0 || editTextnumber
					.getText().toString().trim().equals(""))) {
				mListener.showTabCall();
			}
			break;
		case R.id.three_but:
			editTextnumber.setText(editTextnumber.getText() + "3");
			editTextnumber.setSelection(editTextnumber.getText().length());
			if (!(editTextnumber.getText().length() == 0 || editTextnumber
					.getText().toString().trim().equals(""))) {
				mListener.showTabCall();
			}
			break;
		case R.id.four_but:
			editTextnumber.setText(editTextnumber.getText() + "4");
			editTextnumber.setSelection(editTextnumber.getText().length());
			if (!(editTextnumber.getText().length() == 0 || editTextnumber
					.getText().toString().trim().equals(""))) {
				mListener.showTabCall();
			}
			break;
		case R.id.five_but:
			editTextnumber.setText(editTextnumber.getText() + "5");
			editTextnumber.setSelection(editTextnumber.getText().length());
			if (!(editTextnumber.getText().length() == 0 || editTextnumber
					.getText().toString().trim().equals(""))) {
				mListener.showTabCall();
			}
			break;
		case R.id.six_but:
			editTextnumber.setText(editTextnumber.getText() + "6");
			editTextnumber.setSelection(editTextnumber.getText().length());
			if (!(editTextnumber.getText().length() == 0 || editTextnumber
					.getText().toString().trim().equals(""))) {
				mListener.showTabCall();
			}
			break;
		case R.id.seven_but:
			editTextnumber.setText(editTextnumber.getText() + "7");
			editTextnumber.setSelection(editTextnumber.getText().length());
			if (!(editTextnumber.getText().length() == 0 || editTextnumber
					.getText().toString().trim().equals(""))) {
				mListener.showTabCall();
			}
			break;
		case R.id.eight_but:
			editTextnumber.setText(editTextnumber.getText() + "8");
			editTextnumber.setSelection(editTextnumber.getText().length());
			if (!(editTextnumber.getText().length() == 0 || editTextnumber
					.getText().toString().trim().equals(""))) {
				mListener.showTabCall();
			}
			break;
		case R.id.nine_but:
			editTextnumber.setText(editTextnumber.getText() + "9");
			editTextnumber.setSelection(editTextnumber.getText().length());
			if (!(editTextnumber.getText().length() == 0 || editTextnumber
					.getText().toString().trim().equals(""))) {
				mListener.showTabCall();
			}
			break;
		case R.id.star_but:
			editTextnumber.setText(editTextnumber.getText() + "*");
			editTextnumber.setSelection(editTextnumber.getText().length());
			if (!(editTextnumber.getText().length() == 0 || editTextnumber
					.getText().toString().trim().equals(""))) {
				mListener.showTabCall();
			}
			break;
		case R.id.zero_but:
			editTextnumber.setText(editTextnumber.getText() + "0");
			editTextnumber.setSelection(editTextnumber.getText().length());
			if (!(editTextnumber.getText().length() == 0 || editTextnumber
					.getText().toString().trim().equals(""))) {
				mListener.showTabCall();
			}
			break;
		case R.id.land_but:
			editTextnumber.setText(editTextnumber.getText() + "#");
			editTextnumber.setSelection(editTextnumber.getText().length());
			if (!(editTextnumber.getText().length() == 0 || editTextnumber
					.getText().toString().trim().equals(""))) {
				mListener.showTabCall();
			}
			break;
		// Closes the popup, then reads the entry's integer tag. Values 0 to 3 become mCurrentFlag
		// and queue DIAL_REFRESH; any other value changes nothing.
		case R.id.dial_pw_name:
			LogUtils.d(TAG, "标题栏内容点击事件");
			hide();
			int index = (Integer) v.getTag();
			Message message = mUIHandler.obtainMessage();
			switch (index) {
			case 0:
				LogUtils.d(TAG, "全部记录:" + mListDialAll.size());
				mCurrentFlag = 0;
				message.what = DIAL_REFRESH;
				message.sendToTarget();
				break;
			case 1:
				LogUtils.d(TAG, "未接记录:" + mListNot.size());
				mCurrentFlag = 1;
				message.what = DIAL_REFRESH;
				message.sendToTarget();
				break;
			case 2:
				LogUtils.d(TAG, "呼出记录:" + mListCome.size());
				mCurrentFlag = 2;
				message.what = DIAL_REFRESH;
				message.sendToTarget();
				break;
			case 3:
				LogUtils.d(TAG, "呼入记录:" + mListEnter.size());
				mCurrentFlag = 3;
				message.what = DIAL_REFRESH;
				message.sendToTarget();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 拔打输入框中的号码
	 */
	public void call() {
		// The field is cleared before dialling, which through afterTextChanged switches back to
		// the call-log list. Spaces are removed from the tel URI. ACTION_CALL dials immediately,
		// so the app needs the CALL_PHONE permission.
		String number = editTextnumber.getText().toString().trim();
		LogUtils.d(TAG, "................." + number);
		editTextnumber.setText("");
		Intent phoneIntent = new Intent("android.intent.action.CALL",
				Uri.fromParts("tel", number.replaceAll(" ", ""), null));
		mActivity.startActivity(phoneIntent);
		mListener.hideTabCall();
	}

	// 长按清空
	public boolean onLongClick(View v) {
		// Clears the whole input and returns true, so the delete button's click is not fired as
		// well.
		editTextnumber.setText("");
		mListener.hideTabCall();
		return true;
	}

	/**
	 * Serves loader 60 only. The id is ignored, and a new CallLogLoader is built whenever the
	 * loader is created or restarted.
	 */
	@Override
	public Loader<List<CallLog>> onCreateLoader(int id, Bundle bundle) {
		Log.d(TAG, "onCreateLoader()");
		return new CallLogLoader(getActivity());
	}

	/**
	 * Expects the list's last element to be a carrier whose getmList getters hold the grouped
	 * sublists, so a list of one element or none counts as empty. If any sublist is null, the
	 * loader restarts and every list keeps its old content. Otherwise the lists are refilled, the
	 * carrier is dropped from mListDialAll, and DIAL_SEARCH then DIAL_REFRESH are queued to run in
	 * that order after this method returns. For example, 21 elements give 20 rows under flag 0.
	 */
	@Override
	public void onLoadFinished(Loader<List<CallLog>> loader, List<CallLog> data) {
		Log.d(TAG, "size of data:" + data.size());
		isGroupData = false;
		if ((data == null) || (data.size() <= 1)) { // 没有数据
			LogUtils.d(TAG, "拔号记录为空!!!");
			mListEnter.clear();
			mListCome.clear();
			mListNot.clear();
			mListDialAll.clear();
			isGroupData = true;
			isNullLog = true;
			mDataTime.setVisibility(View.VISIBLE);
			mDataTime.setText(mActivity
					.getString(R.string.personage_centre_upapp_dialog13));
			mTimeProgress.setVisibility(View.GONE);
			// The empty case queues only DIAL_REFRESH, so the search adapter keeps its earlier
			// data.
			Message message = mUIHandler.obtainMessage();
			message.what = DIAL_REFRESH;
			message.sendToTarget();
		} else {
			CallLog callLog = data.get(data.size() - 1);
			if (callLog.getmListEnter() == null
					|| callLog.getmListCome() == null
					|| callLog.getmListNot() == null
					|| callLog.getmListNotContact() == null) {
				restartLoader();
				LogUtils.d(TAG, "加载拔号记录数据错误！！！！");

			} else {
				layout.setVisibility(View.GONE);
				mDataTime.setVisibility(View.GONE);
				isNullLog = false;
				mListEnter.clear();
				mListCome.clear();
				mListNot.clear();
				mAllList.clear();
				mListDialAll.clear();
				mListDialAll.addAll(data);
				LogUtils.e(TAG, "mListEnter:" + mListEnter + ",callLog:"
						+ callLog.getmListEnter());
				mListEnter.addAll(callLog.getmListEnter());
				mListCome.addAll(callLog.getmListCome());
				mListNot.addAll(callLog.getmListNot());
				mAllList.addAll(callLog.getmListNotContact());
				isGroupData = true;
				Message message = mUIHandler.obtainMessage();
				message.what = DIAL_SEARCH;
				message.sendToTarget();
				// The carrier is removed after DIAL_SEARCH is queued; that code reads only
				// mAllList and mListSearch, not mListDialAll.
				mListDialAll.remove(mListDialAll.size() - 1);
				Message message2 = mUIHandler.obtainMessage();
				message2.what = DIAL_REFRESH;
				message2.sendToTarget();
				if (isLog) {
					Message message3 = mUIHandler.obtainMessage();
					message3.what = DIAL_LOG_SINGLE;
					message3.sendToTarget();
				}
				isLog = true;
			}
		}
	}

	/**
	 * True until a load returns entries. afterTextChanged uses it to show layout and the mDataTime
	 * message when the input is cleared.
	 */
	private boolean isNullLog = true;

	/**
	 * Empties the call-log adapter, in mode 0, when loader 60 is reset.
	 */
	@Override
	public void onLoaderReset(Loader<List<CallLog>> loader) {
		Log.d(TAG, "onLoaderReset()");
		mAdapter.setData(null, 0);
	}

	/**
	 * Bound to the looper of the thread that creates the fragment. Loader callbacks and the delete
	 * tasks' onPostExecute queue codes here instead of filling adapters directly. The switch runs
	 * after the default dispatch for every message.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case DIAL_REFRESH:
				// isSetdataOk brackets the data swap. Flag 0 is shown without checking
				// isGroupData. Flags 1 to 3 need isGroupData; when it is false, the adapter and
				// title keep their previous state. The number passed with the list is the flag
				// itself.
				isSetdataOk = false;
				if (mCurrentFlag == 0) {
					LogUtils.d(TAG, "显示全部");
					mAdapter.setData(mListDialAll, 0);
					mDialTitle.setText(getString(R.string.dial_txt23));
				}

				if (mCurrentFlag == 1 && isGroupData) {
					LogUtils.d(TAG, "显示 打进");
					mAdapter.setData(mListNot, 1);
					mDialTitle.setText(getString(R.string.dialing_txt10));
				} else if (mCurrentFlag == 2 && isGroupData) {
					LogUtils.d(TAG, "显示 打出");
					mAdapter.setData(mListCome, 2);
					mDialTitle.setText(getString(R.string.dialing_txt11));
				} else if (mCurrentFlag == 3 && isGroupData) {
					LogUtils.d(TAG, "显示 未接");
					mAdapter.setData(mListEnter, 3);
					mDialTitle.setText(getString(R.string.dialing_txt12));
				}
				isSetdataOk = true;
				break;
			case DIAL_SEARCH:
				// A visible search list is hidden while setData runs and shown again afterwards.
				// Both loaders queue this code, so the merge reflects whichever finished last. For
				// example, 5 entries in mAllList and 100 in mListSearch give 105 rows, the 5
				// first. dialLog and dialContacts are reset here.
				mSetDataSearch.clear();
				mSetDataSearch.addAll(mAllList);
				mSetDataSearch.addAll(mListSearch);
				boolean isView = false;
				if (mSearchListView.getVisibility() == View.VISIBLE) {
					mSearchListView.setVisibility(View.GONE);
					isView = true;
				}
				searchAdapter.setData(mSetDataSearch, 10);
				if (isView) {
					mSearchListView.setVisibility(View.VISIBLE);
				}
				dialLog = false;
				dialContacts = false;

				break;
			case DIAL_MERAER:
				break;
			case DIAL_LOG_SINGLE: // 单个刷新
				// Re-applies the current input to freshly loaded data. An empty input shows the
				// call-log list and filter header. Otherwise the search list is filtered with the
				// trimmed text, which, unlike in afterTextChanged, still contains the separator
				// spaces.
				final String strSearh = editTextnumber.getText().toString()
						.trim();
				if (strSearh.trim().equals("")) {
					mCallLogListView.setVisibility(View.VISIBLE);
					mSearchListView.setVisibility(View.GONE);
					titleGrouping.setVisibility(View.VISIBLE);
					titleNewContact.setVisibility(View.GONE);
					unknownDial.setVisibility(View.GONE);
				} else {
					mCallLogListView.setVisibility(View.GONE);
					mSearchListView.setVisibility(View.VISIBLE);
					searchAdapter.getFilter().filter(strSearh);
					LogUtils.d(TAG, "onResume过滤:" + strSearh);
				}
				break;
			case DIAL_DELTCT_SINGLE: // 单个删除
				LogUtils.d(TAG, "删除单个拔号记录与刷新");
				// isSingleDeleted is written by delectSingle in the background and read here only after
				// onPostExecute has queued this message. indx is the position from the last
				// long-press on the call-log list.
				if (isSingleDeleted) {
					mAdapter.delectItem(indx);
					mAdapter.notifyDataSetChanged();
					Toast.makeText(
							mActivity,
							mActivity
									.getString(R.string.personage_centre_upapp_dialog29),
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(
							mActivity,
							mActivity
									.getString(R.string.personage_centre_upapp_dialog30),
							Toast.LENGTH_LONG).show();
				}
				hideListViewDialog();
				break;

			case DIAL_SEARCH_LOAOT:
				// Appends mAllList to mListSearch itself and gives that same list to
				// searchAdapter.
				mListSearch.addAll(mAllList);
				searchAdapter.setData(mListSearch, 10);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Dismisses and drops the popup and restores the arrow icon. It returns true only when a popup
	 * was open, which show and the key listener rely on.
	 */
	private boolean hide() {
		boolean flag = false;
		if ((mPopupWindow != null) && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
			dialTitleArrow.setImageResource(R.drawable.dialing_titile);
			flag = true;
		}
		return flag;
	}

	/**
	 * Works as a toggle: if hide closed an open popup, nothing else happens and false is returned.
	 * Otherwise a new focusable, outside-touchable PopupWindow wraps the shared mPopupWinView. It
	 * is centred at the top with a y offset of the title height plus 40 px, e.g. 100 px for a 60
	 * px title. Being focusable lets the list receive MENU and BACK, and touching the popup's root
	 * view also dismisses it.
	 */
	private boolean show() {
		boolean flag = false;
		if (!hide()) {
			mPopupWinView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hide();
					return false;
				}
			});
			mPopupWindow = new PopupWindow(mPopupWinView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			dialTitleArrow.setImageResource(R.drawable.dialing_titile2);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.showAtLocation(titleGrouping, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, titleGrouping.getHeight() + 40);
			flag = true;
		}

		return flag;
	}

	/**
	 * Adds the four filter titles in index order 0 to 3 and refreshes the popup adapter; clearing
	 * first keeps a second call from duplicating them.
	 */
	private void addPopupWinDatas() {
		M_POPUP_DIAL_WIN_DATA.clear();
		
		M_POPUP_DIAL_WIN_DATA.add(getResources().getString(R.string.dial_text5));
		M_POPUP_DIAL_WIN_DATA.add(getResources().getString(R.string.dial_text2));
		M_POPUP_DIAL_WIN_DATA.add(getResources().getString(R.string.dial_text3));
		M_POPUP_DIAL_WIN_DATA.add(getResources().getString(R.string.dial_text4));

		mPopupWinAdapter.notifyDataSetChanged();
	}

	/**
	 * No work happens before or during the change; afterTextChanged does it all.
	 */
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Groups digits as 3-4-rest by appending a space when the text reaches 3 or 8 characters:
	 * "138" becomes "138 " and "138 0013" becomes "138 0013 ". The nested setText re-enters this
	 * method with 4 or 9 characters, which adds nothing. Spaces are stripped before deciding what
	 * to show: empty input restores the call-log view at text size 20, plus the no-data message
	 * for an empty log. Otherwise the search list is filtered with the bare digits at size 30.
	 */
	public void afterTextChanged(Editable s) {
		String edit = String.valueOf(s);
		if (edit.length() == 3) {
			editTextnumber.setText(edit + " ");
		} else if (edit.length() == 8) {
			editTextnumber.setText(edit + " ");
		}
		String str = edit.replaceAll(" ", "");
		if (str.trim().equals("")) {
			mCallLogListView.setVisibility(View.VISIBLE);
			mSearchListView.setVisibility(View.GONE);
			titleGrouping.setVisibility(View.VISIBLE);
			titleNewContact.setVisibility(View.GONE);
			unknownDial.setVisibility(View.GONE);
			editTextnumber.setTextSize(20);
			if (isNullLog) {
				layout.setVisibility(View.VISIBLE);
				mDataTime.setVisibility(View.VISIBLE);
			}
		} else {
			mCallLogListView.setVisibility(View.GONE);
			mSearchListView.setVisibility(View.VISIBLE);
			editTextnumber.setTextSize(30);
			searchAdapter.getFilter().filter(str);
			LogUtils.d(TAG, "输入框过滤:" + edit);
			mDataTime.setVisibility(View.GONE);
			layout.setVisibility(View.GONE);
		}

	}

	/**
	 * true restores the filter header and hides the location line. false shows the new-contact bar
	 * and a location line built from the space-free input: dial_txt25 plus dial_txt24 when
	 * getCallerInfo returns null or "". Otherwise the line is dial_txt25, the location and the
	 * operator from TelephoneOperatorUtils.
	 */
	public void setTitle(boolean b) {
		if (b) {
			titleGrouping.setVisibility(View.VISIBLE);
			titleNewContact.setVisibility(View.GONE);
			unknownDial.setVisibility(View.GONE); // 隐藏 未知联系人
		} else {
			titleGrouping.setVisibility(View.GONE);
			titleNewContact.setVisibility(View.VISIBLE);
			unknownDial.setVisibility(View.VISIBLE);
			String nums = editTextnumber.getText().toString().trim();
			nums = nums.replaceAll(" ", "");
			String Location = mLocationFinder.getCallerInfo(nums);
			if (Location == null || Location.equals("")) {
				Location = mActivity.getString(R.string.dial_txt25) + mActivity.getString(R.string.dial_txt24);
			} else {
				Location = mActivity.getString(R.string.dial_txt25) + Location + TelephoneOperatorUtils.getOperator(mActivity, nums);
			}
			unknownDial.setText(Location); // 设置 未知联系人
		}
	}

	/**
	 * Shared by both lists. When a touch scroll starts on a visible list while the keypad is open,
	 * KEY_ISKEYBOARD is broadcast so the receiver collapses the keypad and hides the call tab.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
				&& (mCallLogListView.getVisibility() == View.VISIBLE || mSearchListView
						.getVisibility() == View.VISIBLE)) {
			if (KeyboardLayout.getVisibility() == View.VISIBLE) {
				Intent backintent = new Intent();
				backintent.setAction("KEY_ISKEYBOARD");
				getActivity().sendBroadcast(backintent);
			}
		}

	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Deletes the whole call log off the main thread through dingManager.setDeleteDial. An
	 * exception there leaves isOk false, which is reported as failure.
	 */
	class delectAllLog extends AsyncTask<Void, Void, Void> {
		private boolean isOk;

		@Override
		protected Void doInBackground(Void... params) {
			try {
				isOk = dingManager.setDeleteDial(mActivity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * On success, mListDialAll is emptied and DIAL_REFRESH queued. In both cases the dialog
		 * opened with showAlterDialog is closed.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (isOk) {
				mListDialAll.clear();
				Message message = mUIHandler.obtainMessage();
				message.what = DIAL_REFRESH;
				message.sendToTarget();
				Toast.makeText(
						mActivity,
						mActivity
								.getString(R.string.personage_centre_upapp_dialog31),
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(
						mActivity,
						mActivity
								.getString(R.string.personage_centre_upapp_dialog12),
						Toast.LENGTH_LONG).show();
			}
			hideAlterDialog();
		}

	}

	/**
	 * Deletes one entry identified by number and call date. The result travels through
	 * isSingleDeleted and the DIAL_DELTCT_SINGLE message, not through onPostExecute's parameter.
	 */
	class delectSingle extends AsyncTask<Void, Void, Void> {
		private long date;
		private String number;

		public delectSingle(String number, long date) {
			this.number = number;
			this.date = date;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// isSingleDeleted is written on the worker thread; it is read on the main thread only after
			// onPostExecute posts DIAL_DELTCT_SINGLE.
			isSingleDeleted = dingManager.setDeleteDialSingle(mActivity, number, date);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Message message = mUIHandler.obtainMessage();
			message.what = DIAL_DELTCT_SINGLE;
			message.sendToTarget();
		}

	}

	/**
	 * At most one task of each kind runs at a time: new requests are skipped while the stored task
	 * is RUNNING, and onDestroy cancels running ones.
	 */
	private delectAllLog allLog;
	private boolean isSingleDeleted;
	private delectSingle single;

	/**
	 * Opens the confirmation dialog; its OK button, handled by dialDeleteDialogListener, starts
	 * clearing the whole log.
	 */
	public void showDeleteDialog() {
		showConfirmDialog(mActivity,
				new dialDeleteDialogListener(),
				getString(R.string.dial_dialog1),
				getString(R.string.dial_dialog2), "",
				getString(R.string.dial_dialog3),
				getString(R.string.dial_dialog4), 2);
	}

	class dialDeleteDialogListener implements View.OnClickListener {

		/**
		 * OK shows a waiting dialog, closes the confirmation and starts delectAllDial; cancel only
		 * closes the confirmation.
		 */
		@Override
		public void onClick(View v) {
			LogUtils.d(TAG, "showDeleteDialog");
			switch (v.getId()) {
			case R.id.ok_btn:
				showAlterDialog(
						mActivity,
						"",
						mActivity
								.getString(R.string.personage_centre_upapp_dialog11));
				hideConfirmDialog();
				delectAllDial();
				break;
			case R.id.cancle_btn:
				hideConfirmDialog();
				break;
			}

		}
	}

	/**
	 * A request made while a single delete is running is dropped, not queued.
	 */
	private void delectSingleDial(String number, long date) {
		if (single == null || single.getStatus() != AsyncTask.Status.RUNNING) {
			single = new delectSingle(number, date);
			single.execute();
		}
	}

	private void delectAllDial() {
		if (allLog == null || allLog.getStatus() != AsyncTask.Status.RUNNING) {
			allLog = new delectAllLog();
			allLog.execute();

		}
	}

	/**
	 * Five entries for a search row without a contact. dialogSert's non-contact switch handles
	 * positions 0 to 4 in this order, so inserting an entry here shifts every action.
	 */
	public void addSearchDialMenu() {
		M_POPUP_WIN_DATA.clear();
		M_POPUP_WIN_DATA.add(getString(R.string.dial_dialog6));
		M_POPUP_WIN_DATA.add(getString(R.string.dial_dialog7));
		M_POPUP_WIN_DATA.add(getString(R.string.dial_dialog8));
		M_POPUP_WIN_DATA.add(getString(R.string.dial_dialog9));
		M_POPUP_WIN_DATA.add(getString(R.string.dial_dialog10));
	}

	/**
	 * Three entries for a search row that is a contact, matching dialogSert positions 0 to 2.
	 */
	public void addDialSearchContactsMenu() {
		M_POPUP_WIN_DATA.clear();
		M_POPUP_WIN_DATA.add(getString(R.string.dial_dialog6));
		M_POPUP_WIN_DATA.add(getString(R.string.dial_dialog7));
		M_POPUP_WIN_DATA.add(getString(R.string.dial_dialog8));
	}

	/**
	 * Six entries for a call-log row without a contact, matching dialDialogItemListener positions
	 * 0 to 5; position 0 (dial_dialog5) runs the delete.
	 */
	public void addDialMenu() {
		M_POPUP_WIN_DATA.clear();
		M_POPUP_WIN_DATA.add(getString(R.string.dial_dialog5));
		M_POPUP_WIN_DATA.add(getString(R.string.dial_dialog6));
		M_POPUP_WIN_DATA.add(getString(R.string.dial_dialog7));
		M_POPUP_WIN_DATA.add(getString(R.string.dial_dialog8));
		M_POPUP_WIN_DATA.add(getString(R.string.dial_dialog9));
		M_POPUP_WIN_DATA.add(getString(R.string.dial_dialog10));

	}

	/**
	 * Four entries for a contact's call-log row, matching positions 0 to 3; the create-contact and
	 * add-to-existing entries are left out.
	 */
	public void addDialContactsMenu() {
		M_POPUP_WIN_DATA.clear();
		M_POPUP_WIN_DATA.add(getString(R.string.dial_dialog5));
		M_POPUP_WIN_DATA.add(getString(R.string.dial_dialog6));
		M_POPUP_WIN_DATA.add(getString(R.string.dial_dialog7));
		M_POPUP_WIN_DATA.add(getString(R.string.dial_dialog8));

	}

	/**
	 * Callbacks for loader 1024. They are kept separate because the fragment already implements
	 * the same List<CallLog> callback interface for loader 60.
	 */
	private class DialCallbacks implements LoaderManager.LoaderCallbacks<List<CallLog>> {

		/**
		 * The activity passed in at creation; each CallLogContactLoader is built with it.
		 */
		private Context context;

		public DialCallbacks(Context context) {
			this.context = context;
		}

		@Override
		public Loader<List<CallLog>> onCreateLoader(int id, Bundle bundle) {
			Log.d(TAG, "onCreateLoader()");
			return new CallLogContactLoader(context);
		}

		/**
		 * Replaces mListSearch with the new entries and queues DIAL_SEARCH to merge them with
		 * mAllList.
		 */
		@Override
		public void onLoadFinished(Loader<List<CallLog>> loader,
				List<CallLog> data) {
			LogUtils.d(TAG, "Loader得到联系人" + data.size());
			mListSearch.clear();
			mListSearch.addAll(data);
			Message message = mUIHandler.obtainMessage();
			message.what = DIAL_SEARCH;
			message.sendToTarget();
		}

		/**
		 * Empty, so mListSearch keeps its last entries after a reset.
		 */
		@Override
		public void onLoaderReset(Loader<List<CallLog>> loader) {

		}
	}

}
