/*
 * Shows incoming text and multimedia messages as a pop-up, with one swipeable page per message,
 * and lets the user delete, mark read, reply to or open each one. The launching intent's message
 * becomes the first page, and later messages arrive through a local broadcast and are appended by
 * addMMSToViewPager. Three lists move in step by index: the page views, mMmsosList and the page
 * listener's own copy, so each add and each removal by index touches all of them. The static
 * isShow flag, set by the lifecycle callbacks and cleared in onDestroy, decides whether adding a
 * page resets the pager to the first message or keeps the page in view.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.Constants;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.dao.ConversationDao;
import com.cyrovio.cloudcontacts.model.MessageBean;
import com.cyrovio.cloudcontacts.utils.DateUtils;
import com.cyrovio.cloudcontacts.utils.LogUtils;
import com.cyrovio.cloudcontacts.utils.Tools;
import com.cyrovio.cloudcontacts.widget.ScrollIndicator;

import java.util.ArrayList;
import java.util.List;

import net.solradex.lib.image.AsyncContactImageLoader;
import net.solradex.lib.image.ScalingUtil;
import net.solradex.lib.utils.DensityUtil;

public class MessageDialogActivity extends Activity implements View.OnClickListener {
	private static final String TAG = MessageDialogActivity.class.getSimpleName();
	/**
	 * Static, so it is shared by every instance. It is set to true by onStart, onResume and
	 * onRestart, and cleared by onDestroy or a Home key press. While it is false,
	 * addMMSToViewPager treats the next message as the first of a fresh dialog.
	 */
	public static boolean isShow = false;
	// 用于存放当前的MMS对象
	private MessageBean					mmsos						= new MessageBean();
	private ImageView					mMmsTopLeft;
	private TextView					mMmsTopCenter1, mMmsTopCenter2;
	private ImageView					mMmsTopRight;
	private ImageView					mMmsBottomLeft;
	private TextView					mMmsBottomCenter, mMmsBottomRight;
	private TextView					mMmsCenterTime;
	private TextView					mMmsCenterContent;
	private LinearLayout				mMmsNewMmsBtn;

	protected ScrollIndicator			mScrollIndicator;
	private ViewPager					mViewPager;
	private EditText					mMmsNewMmsEditContent;
	private ImageView					mMmsNewMmsEditSend;
	private LinearLayout				mMmsNewMmsEditContainer;
	private LinearLayout				mMmsNewMmsEdit;
	private AsyncContactImageLoader		mImageLoader;
	private String						mContent, mAddress;
	/**
	 * Page views in pager order; index i here matches index i in mMmsosList and in the listener's
	 * list.
	 */
	public List<View>					mListViews					= new ArrayList<View>();
	/**
	 * Messages behind the pages, filled only through MyOnPageChangeListener.addData and emptied
	 * through removeData.
	 */
	private List<MessageBean>			mMmsosList					= new ArrayList<MessageBean>();
	MyOnPageChangeListener				mMyOnPageChangeListener		= null;
	private TextView					mPageTip;

	/**
	 * Registered in onCreate for the local "refresh_dialog" action and removed in onDestroy. The
	 * intent must carry a MessageBean under "KEY_NEW_MESSAGE", because its body is read for the
	 * log before the page is added.
	 */
	private BroadcastReceiver			mReceiver					= new BroadcastReceiver() {
																		@Override
																		public void onReceive(Context context, Intent intent) {
																			MessageBean mmsos = (MessageBean) intent.getSerializableExtra("KEY_NEW_MESSAGE");
																			Log.d(TAG, "收到消息，更新dialog..." + mmsos.getBody());
																			addMMSToViewPager(mmsos);
																		}
																	};
	/**
	 * Page index of the last click or removal, used by onClick to pick the message.
	 */
	int	index;
	/**
	 * Thread id handed to the mark-read worker thread.
	 */
	long	threadId;
	SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_dialog);
		// The launching intent carries the first message under the same key the broadcast uses.
		mmsos = (MessageBean) getIntent().getSerializableExtra("KEY_NEW_MESSAGE");
		mMmsTopLeft = (ImageView) findViewById(R.id.mms_new_mms_top_left);
		mMmsTopLeft.setOnClickListener(this);

		mMmsTopCenter1 = (TextView) findViewById(R.id.mms_new_mms_top_center_1);
		mMmsTopCenter2 = (TextView) findViewById(R.id.mms_new_mms_top_center_2);
		mMmsTopRight = (ImageView) findViewById(R.id.mms_new_mms_top_right);
		mMmsTopRight.setOnClickListener(this);

		mMmsBottomLeft = (ImageView) findViewById(R.id.mms_new_mms_bottom_left);
		mMmsBottomLeft.setOnClickListener(this);
		mMmsBottomCenter = (TextView) findViewById(R.id.mms_new_mms_bottom_center);
		mMmsBottomCenter.setOnClickListener(this);
		mMmsBottomRight = (TextView) findViewById(R.id.mms_new_mms_bottom_right);
		mMmsBottomRight.setOnClickListener(this);

		mMmsCenterTime = (TextView) findViewById(R.id.mms_new_mms_center_time);
		mMmsNewMmsBtn = (LinearLayout) findViewById(R.id.mms_new_mms_btn);
		mScrollIndicator = (ScrollIndicator) findViewById(R.id.mms_new_mms_scrollIndicator);
		mScrollIndicator.setAutoHide(false);
		mScrollIndicator.mIndicator.setDotDrawableId(R.drawable.pager_dots);
		mPageTip = (TextView) findViewById(R.id.mms_new_mms_page_tip);

		mMmsNewMmsEdit = (LinearLayout) findViewById(R.id.mms_new_mms_edit);
		mMmsNewMmsEditContent = (EditText) findViewById(R.id.mms_new_mms_edit_content);
		mMmsNewMmsEditSend = (ImageView) findViewById(R.id.mms_new_mms_edit_send);
		mMmsNewMmsEditContainer = (LinearLayout) findViewById(R.id.mms_new_mms_edit_container);
		mMmsNewMmsEditSend.setOnClickListener(this);
		// The avatar target is a 48dp square converted to pixels for this screen's density.
		int size = DensityUtil.dip2px(this, 48);
		int fontSize = 30;
		mImageLoader = new AsyncContactImageLoader(this, AsyncContactImageLoader.IdType.CONTACT_ID, R.drawable.no_pic, fontSize, R.drawable.txt_bg, size, size, false);
		// Runs while isShow is still false, unless another instance left it set, so this first add
		// clears the page list, shows page 0 and fills the header.
		addMMSToViewPager(mmsos);
		isShow = true;
		// Registered only after the first page exists, so broadcast messages are appended behind
		// it.
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter("refresh_dialog"));
		initListenter();
	}

	/**
	 * Swaps the reply box background between the pressed and normal drawables as the text field
	 * gains or loses focus.
	 */
	private void initListenter() {
		mMmsNewMmsEditContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mMmsNewMmsEditContainer.setBackgroundResource(R.drawable.mms_edit_text_pressed);
				} else {
					mMmsNewMmsEditContainer.setBackgroundResource(R.drawable.mms_edit_text_normal);
				}
			}
		});
	}

	/**
	 * Appends one page for the message and rebuilds the adapter, since MyPagerAdapter is never
	 * notified of changes. The adapter is set to null first so the pager drops its old pages
	 * before the new adapter instantiates every view from mListViews.
	 */
	private void addMMSToViewPager(MessageBean mmsos) {
		int pageNum = 0;
		if (!isShow) {
			mListViews.clear();
			mViewPager = (ViewPager) findViewById(R.id.mms_new_mms_content_pager);
			mMyOnPageChangeListener = new MyOnPageChangeListener();
		}

		if (mViewPager == null) {
			mViewPager = (ViewPager) findViewById(R.id.mms_new_mms_content_pager);
			mMyOnPageChangeListener = new MyOnPageChangeListener();
		} else {
			// Remembers the visible page so that appending does not move the user. For example,
			// while index 1 of 3 pages is shown, a fourth message arrives and the pager is
			// returned to index 1.
			pageNum = mViewPager.getCurrentItem();
		}
		View mMmsContextView = LayoutInflater.from(this).inflate(R.layout.mms_content_dialog_viewpager_item, null);
		mMmsCenterContent = (TextView) mMmsContextView.findViewById(R.id.mms_new_mms_center_content);
		mMmsCenterContent.setOnClickListener(this);
		mMmsCenterContent.setOnClickListener(this);
		if (mMyOnPageChangeListener == null) mMyOnPageChangeListener = new MyOnPageChangeListener();
		if (mViewPager == null) mViewPager = (ViewPager) findViewById(R.id.mms_new_mms_content_pager);
		mListViews.add(mMmsContextView);

		// Protocol 0 shows the text body, protocol 1 shows a fixed string instead of content, and
		// any other value leaves the text as inflated.
		if (mmsos.getProtocol() == 0) {
			
			mMmsCenterContent.setText(mmsos.getBody());
		} else if (mmsos.getProtocol() == 1) {
			mMmsCenterContent.setText(getResources().getString(R.string.mms_new_mms_dialog_mms_body));
		}
		// Adds to both message lists at the same index the view was just given.
		mMyOnPageChangeListener.addData(mmsos);
		mViewPager.setOnPageChangeListener(mMyOnPageChangeListener);
		mViewPager.setAdapter(null);
		MyPagerAdapter mPagerAdapter = new MyPagerAdapter(mListViews);
		mViewPager.setAdapter(mPagerAdapter);
		mScrollIndicator.setItems(mListViews.size());
		setPageTip();
		if (mListViews.size() < 2) {
			mScrollIndicator.setVisibility(View.INVISIBLE);
		} else {
			mScrollIndicator.setVisibility(View.INVISIBLE);
		}
		// Fresh dialog: jump to the first page and fill the header, body and time from this
		// message. Otherwise the header keeps describing the page already in view.
		if (!isShow) {
			mViewPager.setCurrentItem(0);
			mScrollIndicator.fullIndicate(0);
			setContactInfo(mmsos);
			if (mmsos.getProtocol() != 1) mMmsCenterContent.setText(mmsos.getBody());
			mMmsCenterTime.setText(DateUtils.millisecond2HHMM(mmsos.getDate()));
		} else {
			mViewPager.setCurrentItem(pageNum);
			mScrollIndicator.fullIndicate(pageNum);
		}
	}

	/**
	 * Removes the page at index from all three lists, rebuilds the adapter, then refreshes the
	 * header from whichever page the pager now reports as current. Callers check afterwards
	 * whether any page is left.
	 */
	private void removeMMSToViewPager(int index) {
		mViewPager.setAdapter(null);
		mListViews.remove(index);
		mMyOnPageChangeListener.removeData(index);
		mViewPager.setOnPageChangeListener(mMyOnPageChangeListener);
		MyPagerAdapter mPagerAdapter = new MyPagerAdapter(mListViews);
		mViewPager.setAdapter(mPagerAdapter);
		mScrollIndicator.setItems(mListViews.size());
		setPageTip();
		mScrollIndicator.fullIndicate(0);
		if (mListViews.size() < 2) {
			mScrollIndicator.setVisibility(View.INVISIBLE);
		} else {
			mScrollIndicator.setVisibility(View.VISIBLE);
		}
		// Guards the lookup when the last message was removed; the header is then left as it was.
		if (mMmsosList.size() > 0) {
			this.index = mViewPager.getCurrentItem();
			MessageBean mmsos = mMmsosList.get(mViewPager.getCurrentItem());
			mMmsTopCenter2.setText(mmsos.getAddress());
			Log.d(TAG, "date:" + mmsos.getDate());
			mMmsCenterTime.setText(DateUtils.millisecond2HHMM(mmsos.getDate()));
			setContactInfo(mmsos);
		}
	}

	/**
	 * One-based position over the total, e.g. index 1 of 3 pages reads "2/3".
	 */
	private void setPageTip() {
		mPageTip.setText(new StringBuilder(String.valueOf(mViewPager.getCurrentItem() + 1)).append("/").append(mListViews.size()).toString());
	}

	/**
	 * Fills the header name, address and avatar; a null message leaves them unchanged. A positive
	 * raw contact id loads the photo asynchronously by that id, scaled to fit, while zero or a
	 * negative id shows the no_pic drawable.
	 */
	private void setContactInfo(MessageBean mmsos) {
		if (null != mmsos) {
			mMmsTopCenter1.setText(mmsos.getName());
			mMmsTopCenter2.setText(mmsos.getAddress());
			if (mmsos.getRawContactId() > 0) {
				mImageLoader.displayImage(String.valueOf(mmsos.getRawContactId()), "", mMmsTopLeft, ScalingUtil.ScalingLogic.FIT);
			} else {
				mMmsTopLeft.setImageDrawable(getResources().getDrawable(R.drawable.no_pic));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; clearing isShow lets the next dialog instance
		// start fresh.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
		isShow = false;
		LogUtils.d(TAG, "onDestroy()" + isShow);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtils.d(TAG, "onPause()" + isShow);
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtils.d(TAG, "onStop()" + isShow);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		isShow = true;
		LogUtils.d(TAG, "onRestart()" + isShow);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isShow = true;
		LogUtils.d(TAG, "onResume()" + isShow);
	}

	@Override
	protected void onStart() {
		super.onStart();
		isShow = true;
		LogUtils.d(TAG, "onResume()" + isShow);
	}

	@Override
	public void onClick(View v) {
		 // Refreshed from the pager on every click; nothing below runs unless a message exists at
		 // this index.
		 index = mViewPager.getCurrentItem();
		if (index < mMmsosList.size()) {
			switch (v.getId()) {
			case R.id.mms_new_mms_top_right:
				finish();
				break;
			case R.id.mms_new_mms_bottom_left:
				cacelNotification();
				// Captured before removal, because removing shifts later messages down one slot.
				final MessageBean mms = mMmsosList.get(index);
				removeMMSToViewPager(index);
				// Deletion from the message store runs off the UI thread by id and protocol, and
				// the page is already gone, so the UI does not wait for it.
				Thread deleteMMS = new Thread() {
					@Override
					public void run() {
						super.run();
						ConversationDao.deleteSMS(MessageDialogActivity.this, mms.getId(), mms.getProtocol());
					}
				};
				deleteMMS.start();
				if (mListViews.size() < 1) {
					finish();
				}
				break;
			case R.id.mms_new_mms_bottom_center:
				// mark as read
				threadId=mMmsosList.get(mViewPager.getCurrentItem()).getThreadId();
				Thread t=new Thread(){
					@Override
					public void run() {
						super.run();
						Tools.updateMessageForRead(MessageDialogActivity.this, threadId);
					}
				};
				t.start();
				cacelNotification();
				// The last page closes the dialog instead of being removed. Otherwise the page
				// goes and the reply box is reset to the button row.
				if (mListViews.size() == 1) {
					finish();
				} else {
					removeMMSToViewPager(index);
					mMmsNewMmsEditContent.setText("");
					mMmsNewMmsBtn.setVisibility(View.VISIBLE);
					mMmsNewMmsEdit.setVisibility(View.GONE);
					mViewPager.setEnabled(true);
				}
				break;
			case R.id.mms_new_mms_bottom_right:
				mMmsNewMmsBtn.setVisibility(View.GONE);
				mMmsNewMmsEdit.setVisibility(View.VISIBLE);
				// Paging is turned off while composing, so the reply stays tied to the current
				// message.
				mViewPager.setEnabled(false);
				mMmsNewMmsEditContent.setFocusable(true);
				cacelNotification();
				break;
			case R.id.mms_new_mms_edit_send:
				final String content = mMmsNewMmsEditContent.getText().toString();
				// Blank or whitespace-only text sends nothing and keeps the composer open.
				if (content != null && !"".equals(content.trim())) {
					// The received message object is reused as the outgoing one: its address
					// stays, the body becomes the reply, the type becomes outbox and protocol 0
					// marks plain SMS. This also changes the entry held in mMmsosList.
					MessageBean mmsos = mMmsosList.get(index);
					mmsos.setBody(content);
					mmsos.setType(Constants.MMS_SEND_SMS_TYPE_OUTBOX);
					mmsos.setProtocol(0);
					// The thread id comes from the object Tools.sendSMSMessage returns, and that
					// thread is marked read in the background.
					final long threadId = Tools.sendSMSMessage(this, mmsos, false, false).getThreadId();
					Thread t2=new Thread(){
						@Override
						public void run() {
							super.run();
							Tools.updateMessageForRead(MessageDialogActivity.this, threadId);
						}
					};
					t2.start();
					if (mListViews.size() == 1) {
						finish();
					} else {
						removeMMSToViewPager(index);
						mMmsNewMmsEditContent.setText("");
						mMmsNewMmsBtn.setVisibility(View.VISIBLE);
						mMmsNewMmsEdit.setVisibility(View.GONE);
						mViewPager.setEnabled(true);
					}
				}

				break;
			case R.id.mms_new_mms_center_content:
				// Opens the conversation screen with this message as an extra, then closes the
				// dialog either way.
				if (mMmsosList.get(index) != null) {
					Intent intent = new Intent();
					intent.setClass(this, MessageActivity.class);
					intent.putExtra("MMS_NEW_DIALOG_TO_MESSAGE", mMmsosList.get(index));
					startActivity(intent);
				}
				finish();
				break;
			}
		}
	}

	/**
	 * Keeps its own copy of the message list, parallel to the pages. When a page is selected it
	 * refreshes the indicator, address, time, page tip and avatar from that copy.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		List<MessageBean>	mmsosList	= new ArrayList<MessageBean>();

		@Override
		public void onPageSelected(int arg0) {
			 mScrollIndicator.fullIndicate(mViewPager.getCurrentItem());
			 // Reads by the pager's current item rather than by the arg0 parameter.
			 MessageBean mmsos = mmsosList.get(mViewPager.getCurrentItem());
			 mMmsTopCenter2.setText(mmsos.getAddress());
			 Log.d(TAG, "date:" + mmsos.getDate());
			 mMmsCenterTime.setText(DateUtils.millisecond2HHMM(mmsos.getDate()));
			 setPageTip();
			 setContactInfo(mmsos);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {}

		/**
		 * Both lists grow together so their indices stay equal to the pages'.
		 */
		public void addData(MessageBean mmsos) {
			mmsosList.add(mmsos);
			mMmsosList.add(mmsos);
		}

		public void removeData(int pos) {
			mmsosList.remove(pos);
			mMmsosList.remove(pos);
		}

	}

	/**
	 * Serves prebuilt views: nothing is inflated here, each page is the view stored in the list,
	 * and that view is also the key object, which isViewFromObject compares by identity.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View>	mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {}

		@Override
		public Parcelable saveState() {
			// Returning null saves no pager state, so restoreState has nothing to apply.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mListViews.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(mListViews.get(arg1), 0);
			return mListViews.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (arg1);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Home clears isShow so the next message rebuilds the dialog from its first page.
		if (KeyEvent.KEYCODE_HOME == keyCode) {
			isShow = false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The drawable must be a BitmapDrawable or null: null returns null, and any other type throws
	 * ClassCastException at the cast.
	 */
	public static Bitmap convertDrawable2BitmapSimple(Drawable drawable) {
		BitmapDrawable bd = (BitmapDrawable) drawable;
		return bd != null ? bd.getBitmap() : null;
	}

	/**
	 * Cancels the notification with the fixed id Constants.NOTIFICATION_ID; the delete, mark-read
	 * and reply actions all call it.
	 */
	private void cacelNotification() {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(Constants.NOTIFICATION_ID);
	}
}
