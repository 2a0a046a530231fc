/*
 * Base fragment that gives subclasses one full-screen popup menu and three reusable dialogs: a
 * single-choice list, a confirm dialog and an alert dialog. createDialog must run before showMenu,
 * because showMenu shows the view that createDialog inflates. The popup adapter and the list
 * dialog both read the shared M_POPUP_WIN_DATA list. Each show method first dismisses the current
 * dialog of its kind and builds a new one. It then shows that dialog only if the given context,
 * cast to FragmentActivity, is not finishing.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.PopupWinAdapter;
import com.cyrovio.cloudcontacts.dialog.ConfirmDialog;
import com.cyrovio.cloudcontacts.widget.ListViewDialog;
import com.cyrovio.cloudcontacts.widget.ListViewDialog.OnItemClickCallBack;
import com.cyrovio.cloudcontacts.widget.PersonalAlterDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The show methods cast their Context argument to FragmentActivity, so callers must pass the
 * hosting activity or the cast throws ClassCastException.
 */
public class BaseFragment extends Fragment {
	protected ListViewDialog mListViewDialog;
	protected ConfirmDialog mConfirmDialog;
	protected PopupWindow mPopupWindow;
	protected View mPopupWinView;
	protected ListView mPopupWinListView;
	protected PopupWinAdapter mPopupWinAdapter;
	/**
	 * 弹出框的提示数据
	 */
	protected List<String> M_POPUP_WIN_DATA = new ArrayList<String>();
	protected PersonalAlterDialog alterDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	/**
	 * Inflates the popup layout and binds a PopupWinAdapter over M_POPUP_WIN_DATA with the
	 * caller's click listener; the result is stored in fields that showMenu later reuses.
	 */
	public void createDialog(Context context, OnClickListener mClickListener) {
		mPopupWinView = LayoutInflater.from(context).inflate(R.layout.popup_window, null);
		mPopupWinListView = (ListView) mPopupWinView.findViewById(R.id.popup_window_list_view);
		mPopupWinAdapter = new PopupWinAdapter(M_POPUP_WIN_DATA, context,mClickListener);
		mPopupWinListView.setAdapter(mPopupWinAdapter);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * 隐藏弹出框;
	 */
	protected boolean hideMenu() {
		// Returns true only when a popup was actually showing and got dismissed. Nulling
		// mPopupWindow makes the next showMenu build a fresh PopupWindow around the same content
		// view.
		boolean dismissed = false;
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
			dismissed = true;
		}
		return dismissed;
	}
	
	/**
	 * 显示弹出框
	 */
	@SuppressWarnings("deprecation")
	protected void showMenu(View mView) {
		// Dismisses any popup already open, so only one PopupWindow at a time wraps mPopupWinView.
		hideMenu();
		// Any touch on the content view hides the menu. Returning false leaves the event
		// unconsumed, so touches can still reach the list inside.
		mPopupWinView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideMenu();
				return false;
			}
		});
		
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		// The window fills the parent in both directions and is centred on the window that holds
		// mView, so the content view covers the whole screen.
		mPopupWindow = new PopupWindow(mPopupWinView,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * 隐藏单选对话框
	 */
	protected void hideListViewDialog() {
		if (mListViewDialog != null && mListViewDialog.isShowing()) {
			mListViewDialog.dismiss();
		}
	}
	
	/**
	 * 显示单选对话框
	 * @param mContext
	 * @param mOnItemClickCallBack
	 * @param mTitle
	 * @param needSetListener
	 * @param indexPosition
	 */
	protected void showListViewDialog(Context mContext, OnItemClickCallBack mOnItemClickCallBack, OnClickListener mClick,
									  String mTitle, boolean needSetListener, int indexPosition) {
		hideListViewDialog();
		// The new dialog replaces mListViewDialog before the finishing check, so the field holds
		// it even when it is never shown.
		mListViewDialog = new ListViewDialog(mContext, mOnItemClickCallBack,mClick).create(mTitle, M_POPUP_WIN_DATA, needSetListener, indexPosition);
		FragmentActivity fragmentActivity = (FragmentActivity) mContext;
		if (fragmentActivity == null || fragmentActivity.isFinishing())
		return;
		mListViewDialog.show();
	}
	
	/**
	 * 隐藏确认提示对话框
	 */
	protected void hideConfirmDialog() {
		if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
			mConfirmDialog.dismiss();
		}
	}
	
	/**
	 * 显示确认提示对话框
	 * @param mContext
	 * @param mOnClick
	 * @param mTitle
	 * @param mContent
	 * @param edit_text_description
	 * @param mLeftButton
	 * @param mRightButton
	 * @param indexPosition
	 */
	protected void showConfirmDialog(Context mContext, OnClickListener mOnClick,
									 String mTitle, String mContent, String edit_text_description, String mLeftButton,
									 String mRightButton, int indexPosition) {
		hideConfirmDialog();
		// Builds the confirm dialog from the title, content, edit-text hint, the two button labels
		// and the position, all routed to mOnClick.
		mConfirmDialog = new ConfirmDialog(mContext, mOnClick).create(mTitle, mContent, edit_text_description, mLeftButton, mRightButton, indexPosition);
		FragmentActivity fragmentActivity = (FragmentActivity) mContext;
		// Skips show() while the activity is finishing, when the activity can no longer host the
		// dialog window.
		if (fragmentActivity == null || fragmentActivity.isFinishing())
		return;
		mConfirmDialog.show();
	}
	
	/**
	 * 隐藏提示对话框
	 */
	protected void hideAlterDialog() {
		if (alterDialog != null && alterDialog.isShowing()) {
			alterDialog.dismiss();
		}
	}
	
	/**
	 * 显示提示对话框
	 * @param mContext
	 * @param edit_text_description
	 * @param mContent
	 */
	protected void showAlterDialog(Context mContext, String edit_text_description, String mContent) {
		hideAlterDialog();
		// Replaces alterDialog even if the following check prevents it from being shown.
		alterDialog = new PersonalAlterDialog(mContext).create(edit_text_description, mContent);
		FragmentActivity fragmentActivity = (FragmentActivity) mContext;
		if (fragmentActivity == null || fragmentActivity.isFinishing())
			return;
		alterDialog.show();
	}
	
	
	/**
	 * Same as the two-string overload, but it also sets whether the dialog can be cancelled before
	 * showing it.
	 */
	protected void showAlterDialog(Context mContext, String edit_text_description, String mContent, boolean isCancleable) {
		hideAlterDialog();
		alterDialog = new PersonalAlterDialog(mContext).create(edit_text_description, mContent);
		//设置点击对话框以外是否退出对话框,默认可以退出
		alterDialog.setCancelable(isCancleable);
		FragmentActivity fragmentActivity = (FragmentActivity) mContext;
		if (fragmentActivity == null || fragmentActivity.isFinishing())
			return;
		alterDialog.show();
	}
	
	protected PersonalAlterDialog showAlterDialog(Context mContext, String edit_text_description, String mContent, DialogInterface.OnDismissListener onDismissListener) {
		hideAlterDialog();
		// The dismiss listener goes into the dialog's constructor, so the caller is notified when
		// this dialog closes.
		alterDialog = new PersonalAlterDialog(mContext, onDismissListener).create(edit_text_description, mContent);
		FragmentActivity fragmentActivity = (FragmentActivity) mContext;
		if (fragmentActivity != null && !fragmentActivity.isFinishing())
			alterDialog.show();
		// Returns the dialog whether or not it was shown, so the caller can keep a reference to
		// it.
		return alterDialog;
	}
}
