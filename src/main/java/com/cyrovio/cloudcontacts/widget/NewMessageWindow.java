/*
 * Keeps one process-wide floating window that shows a NewMessageView above other applications.
 * attachWindow creates fresh layout params and posts the SMS or record to a Handler. The Handler's
 * handleMessage removes any view already shown, builds a new view, fills in the params and adds
 * the view through WindowManager. The view's dismiss and close callbacks both lead to
 * detachWindow, and the static isShowed flag records whether the last step was an add or a
 * removal. refreshMessageView changes the current view in place and needs an earlier attach.
 */
package com.cyrovio.cloudcontacts.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com._21cn.cloudcontact.sdk.model.SmsMessage2;
import com.cyrovio.cloudcontacts.CloudContactsApplication;
import com.cyrovio.cloudcontacts.model.MessageBean;
import com.cyrovio.cloudcontacts.model.RecordInfo;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.SmsMmsUtils;

/**
 * Creates and removes the floating new-message window.
 * Singleton mode
 *
 */
@SuppressLint("HandlerLeak")
public class NewMessageWindow {

	/**
	 * Created lazily by getInstance and never replaced, so the Context passed on the first call is
	 * kept for every later use.
	 */
	private static NewMessageWindow instance;
	Context mContext;
	NewMessageView nmView;
	private WindowManager wm = null;
	private LayoutParams wmParams = null;
	private static boolean isShowed;
	private Handler mHandler;

	public static boolean isShowed() {
		return isShowed;
	}

	private NewMessageWindow(Context context) {
		this.mContext = context;
		initDatas();
	}

	private void createView() {
		wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// TYPE_PHONE puts the view in a system window above applications. MATCH_PARENT on both
		// axes lets the view's root receive outside taps that dismiss the popup.
		wmParams.type = LayoutParams.TYPE_PHONE;
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.gravity = Gravity.CENTER;
		wmParams.x = 0;
		wmParams.y = 0;
		wmParams.verticalMargin = 0.06f;
		wmParams.width = LayoutParams.MATCH_PARENT;
		wmParams.height = LayoutParams.MATCH_PARENT;
		setOnClickCallback();
		addWindow();
	}
	
	private void createView(SmsMessage2 message) {		
		DebugLog.writeTestLog("NewMessageWindow createView nmView="+nmView+", message = "+message);
		
		// The current view is removed first, so a new message replaces it instead of stacking a
		// second window.
		if (nmView != null) {
			detachWindow();
		}
		nmView = new NewMessageView(mContext, message);
		createView();
	}
	
	private void createView(RecordInfo record) {
		DebugLog.writeTestLog("NewMessageWindow createView nmView="+nmView+", pduBean = "+record);
		if (nmView != null) {
			detachWindow();
		}
		nmView = new NewMessageView(mContext, record);
		createView();
	}

	public static NewMessageWindow getInstance(Context context) {
		// Not synchronized: the null check and the assignment assume callers on one thread.
		if (instance == null) {
			instance = new NewMessageWindow(context);
		}
		return instance;
	}

	private void initDatas() {
		// Handler() binds to the Looper of the thread running the constructor, so the first
		// getInstance call must run on a Looper thread, and all window creation happens there.
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				// 1001 carries a SmsMessage2 and 1002 a RecordInfo, matching the two attachWindow
				// overloads.
				case 1001:
					createView((SmsMessage2) msg.obj);
					break;
				case 1002:
					createView((RecordInfo) msg.obj);
					break;
				default:
					break;
				}

			};
		};
	}

	private void setOnClickCallback() {
		nmView.setOnClickCallback(new NewMessageView.OnClickCallback() {

			@Override
			public void sendMessage(MessageBean messagebean) {
				if (messagebean != null) {
					SmsMmsUtils.sendSmsNoSim(mContext, messagebean, false, false);
				}
			}

			@Override
			public void onClickOutSide() {
				detachWindow();
			}

			@Override
			public void onCloseClicked(View v) {
				DebugLog.writeTestLog("NewMessageWindow onCloseClicked nmView = "+nmView);
				detachWindow();
			}

			@Override
			public void lookupNextSMS() {
			}

		});
	}

	public void addWindow() {
		try {
			wm.addView(nmView.getView(), wmParams);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			isShowed = true;
		}
	}

	public void attachWindow(SmsMessage2 message) {
		// The params are created before posting because createView fills them in later, on the
		// handler thread.
		wmParams = new LayoutParams();
		Message msg = mHandler.obtainMessage();
		msg.what = 1001;
		msg.obj = message;
		mHandler.sendMessage(msg);
	}
	
	public void attachWindow(RecordInfo record) {
		wmParams = new LayoutParams();
		Message msg = mHandler.obtainMessage();
		msg.what = 1002;
		msg.obj = record;
		mHandler.sendMessage(msg);
	}
	
	public void detachWindow() {
		DebugLog.writeTestLog("NewMessageWindow detachWindow  nmView = "+nmView);
		if(nmView!=null&&nmView.getView()!=null){
			try {
				// The window manager is fetched again from the application for removal, so this
				// step does not rely on wm having been set by createView.
				wm = (WindowManager) CloudContactsApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
				wm.removeView(nmView.getView());
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				isShowed = false;
			}
		}
	}

	public void refreshMessageView(SmsMessage2 mMessage) {
		// Forwards to the current view, so a view must already exist from an earlier attach.
		nmView.refreshMessageView(mMessage);
	}

	public void refreshMessageView(RecordInfo pduBean) {
		nmView.refreshMessageView(pduBean);
	}
}
