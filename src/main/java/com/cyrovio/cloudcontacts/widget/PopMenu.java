/*
 * Shows a full-screen popup list of icon-and-text rows built from parallel lists of drawable ids
 * and labels. Each constructor stores its arguments and calls initialize, which builds the items,
 * picks an IconTextAdapter variant, wires the clicks and creates the PopupWindow. Each show method
 * dims the host window to alpha 0.3 and hides the soft keyboard before showing, and the dismiss
 * listener sets alpha back to 1.0. The context must be an Activity, since it is cast for the
 * window and keyboard work.
 */
package com.cyrovio.cloudcontacts.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.IconTextAdapter;
import com.cyrovio.cloudcontacts.model.PopMenuItem;

import java.util.ArrayList;
import java.util.List;

public class PopMenu {
	private List<String> mContentStrs;
	private List<Integer> mPhotoResourceIds;
	private IconTextAdapter mPopMenuAdapter;
	private ListView mBodyListView;
	private PopupWindow mPopupWindow;
	private String mTitle;
	Context mContext;
	OnPopMenuItemClickListener mOnPopMenuItemClickListener;
	/**
	 * Stays -1 unless the selecting constructor is used, and is handed to the adapter once in
	 * initialize.
	 */
	private int mSelected=-1;
	private int mUnreadMessageCount;
	private boolean mIsUnreadMessageMode;
	private boolean mIsContentCenterMode;
	
	public PopMenu(Context context, String title,List<Integer> photoResourceIds,
			List<String> contentsts, OnPopMenuItemClickListener listener) {
		mContext = context;
		mOnPopMenuItemClickListener = listener;
		mTitle = title;
		mPhotoResourceIds =photoResourceIds;
		mContentStrs = contentsts;
		initialize();
	}

	public PopMenu(Context context, String title,List<Integer> photoResourceIds,
			List<String> contentsts, OnPopMenuItemClickListener listener, int selected) {
		mContext = context;
		mOnPopMenuItemClickListener = listener;
		mTitle = title;
		mPhotoResourceIds = photoResourceIds;
		mContentStrs = contentsts;
		mSelected = selected;
		initialize();
	}
	
	public PopMenu(Context context, String title,List<Integer> photoResourceIds,
			List<String> contentsts, OnPopMenuItemClickListener listener, int unreadNumber, boolean isUnreadMessageMode) {
		mContext = context;
		mOnPopMenuItemClickListener = listener;
		mTitle = title;
		mPhotoResourceIds = photoResourceIds;
		mContentStrs = contentsts;
		mUnreadMessageCount = unreadNumber;
		mIsUnreadMessageMode = isUnreadMessageMode;
		initialize();
	}

	public PopMenu(Context context, String title,List<Integer> photoResourceIds,
			List<String> contentsts, OnPopMenuItemClickListener listener, boolean isContentCenterMode) {
		mContext = context;
		mOnPopMenuItemClickListener = listener;
		mTitle = title;
		mPhotoResourceIds = photoResourceIds;
		mContentStrs = contentsts;
		mIsContentCenterMode = isContentCenterMode;
		initialize();
	}
	
	/**
	 * Hides the keyboard only when the activity has a focused view, using that view's window
	 * token.
	 */
	private void hideSoftInput(Activity activity){
		if(activity !=null){
			InputMethodManager imm =(InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	        if (activity.getCurrentFocus() != null)
	           imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	private void initialize() {

		// 1.初始化ContentView
		View ContentView = LayoutInflater.from(mContext).inflate(R.layout.pop_menu, null);
		
		List<PopMenuItem> items = new ArrayList<PopMenuItem>();
		// Builds one item per label. A null or empty icon list gives every item -1; otherwise the
		// icon list must hold at least as many entries as there are labels.
		for(int i = 0; i < mContentStrs.size(); i++){
			int  photoResourceId = -1;
			if(mPhotoResourceIds == null || mPhotoResourceIds.size() == 0){			
				photoResourceId = -1; 
			}
			else{
				photoResourceId =  mPhotoResourceIds.get(i);
			}
			PopMenuItem item = new PopMenuItem(photoResourceId, mContentStrs.get(i));
			items.add(item);
		}
		
		// Unread mode is checked first, then centre mode. With neither set, the plain adapter is
		// used.
		if (mIsUnreadMessageMode){
			mPopMenuAdapter = new IconTextAdapter(mContext, items, mUnreadMessageCount);
		}else {
			if(mIsContentCenterMode){
				mPopMenuAdapter = new IconTextAdapter(mContext, items, mIsContentCenterMode);
			}else{
				mPopMenuAdapter = new IconTextAdapter(mContext, items);
			}
		}

		mPopMenuAdapter.setSelectedPosition(this.mSelected);

		// 2.初始化Content
		mBodyListView = (ListView) ContentView.findViewById(R.id.pop_menu_listview);
		mBodyListView.setAdapter(mPopMenuAdapter);
		mBodyListView.setFocusableInTouchMode(true);
		mBodyListView.setFocusable(true);
		// The popup closes before the listener runs, and the listener receives the raw list
		// position.
		mBodyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if(mOnPopMenuItemClickListener != null){
					mOnPopMenuItemClickListener.onPopMenuItemClick(position);
				}
			}
		});
		
		// 3.初始化BottomLayout
		ContentView.findViewById(R.id.pop_menu_bottom).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Touching the bottom area closes the menu without calling the listener.
				dismiss();
			}
			
		});

		// 4.初始化PopupWindow
		mPopupWindow = new PopupWindow(ContentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);

		// 5.设置事件
		mPopupWindow.setTouchable(true);// 设置popupwindow可点击
		mPopupWindow.setOutsideTouchable(true);// 设置popupwindow外部可点击
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		mPopupWindow.setAnimationStyle(R.style.AnimBottom);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores the full opacity that the show methods lowered; the cast requires an
				// Activity context.
				Activity act = (Activity)mContext;
				WindowManager.LayoutParams attributes = act.getWindow().getAttributes();
				attributes.alpha = 1.0f;
				act.getWindow().setAttributes(attributes);
			}
		});
	}

	public void dismiss() {
		if(mPopupWindow!=null){
			mPopupWindow.dismiss();
		}
	}

	public void notifyDataSetChanged() {
		if(mPopMenuAdapter!=null){
			mPopMenuAdapter.notifyDataSetChanged();
		}
	}

	public void setOnMenuItemClickListener(OnPopMenuItemClickListener l) {
		this.mOnPopMenuItemClickListener = l;
	}

	/**
	 * Only stores the value. The adapter received its selected position once, in initialize.
	 */
	public void setSelected(int selected) {
		mSelected = selected;
	}
	
	/**
	 * Updates the adapter directly and refreshes the list, so the new badge count is drawn on the
	 * rows.
	 */
	public void setUnreadMessageCount(int count){
		mUnreadMessageCount = count;
		mPopMenuAdapter.setBadgeCount(count);
		mPopMenuAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows the popup below the anchor; xoff and yoff in the next overload shift it from there.
	 */
	public void showAsDropDown(View anchor) {
		Activity act = (Activity)mContext;
		WindowManager.LayoutParams attributes = act.getWindow().getAttributes();
		attributes.alpha = 0.3f;
		act.getWindow().setAttributes(attributes);
		hideSoftInput((Activity)mContext);
		mPopupWindow.showAsDropDown(anchor);
	}

	public void showAsDropDown(View anchor, int xoff, int yoff) {
		Activity act = (Activity)mContext;
		WindowManager.LayoutParams attributes = act.getWindow().getAttributes();
		attributes.alpha = 0.3f;
		act.getWindow().setAttributes(attributes);
		hideSoftInput((Activity)mContext);
		mPopupWindow.showAsDropDown(anchor, xoff, yoff);
	}

	/**
	 * 
	 * @param parent
	 * @param gravity
	 *            Gravity.CENTER | Gravity.CENTER_HORIZONTAL
	 * @param x
	 *            X方向的坐标偏移量x绝对值
	 * @param y
	 *            Y方向的坐标偏移量y绝对值
	 */
	public void showAtLocation(View parent, int gravity, int x, int y) {
		Activity act = (Activity)mContext;
		WindowManager.LayoutParams attributes = act.getWindow().getAttributes();
		attributes.alpha = 0.3f;
		act.getWindow().setAttributes(attributes);
		hideSoftInput((Activity)mContext);
		// The gravity value places the popup within the parent's window, and x and y offset it
		// from that position.
		mPopupWindow.showAtLocation(parent, gravity, x, y);
	}
	
	/**
	 * Receives the clicked row's position after the popup has closed.
	 */
	public interface OnPopMenuItemClickListener {
		void onPopMenuItemClick(int position);
	}
	
}
