/*
 * Builds the content of a floating new-message popup from either an SMS message or a record, and
 * shows the sender, the number with its location, the body and the arrival time. The user can
 * reply to the message or dismiss the popup. Each constructor stores one source, then initViews
 * inflates and binds the layout, and initDatas fills it, wires the listeners and marks the thread
 * read. initViews must run first, because initDatas touches every bound view. Dismiss taps, close
 * taps and finished sends are reported to the owner through OnClickCallback.
 */
package com.cyrovio.cloudcontacts.widget;

import android.content.Context;
import android.provider.Telephony.Sms;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com._21cn.cloudcontact.sdk.model.SmsMessage2;
import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com.cn21.dualsim.DualSimInterface;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.f.sim.SimManager;
import com.cyrovio.cloudcontacts.model.MessageBean;
import com.cyrovio.cloudcontacts.model.RecordInfo;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.DateUtils;
import com.cyrovio.cloudcontacts.util.EventTracker;
import com.cyrovio.cloudcontacts.util.SettingManager;
import com.cyrovio.cloudcontacts.util.SmsMmsUtils;

import android.util.Log;

public class NewMessageView implements OnClickListener{
	Context mContext;
	
	/**
	 * After construction or a refresh, at most one of message and pduBean is set. Each fill and
	 * send method checks message before pduBean.
	 */
	private SmsMessage2 message;
	private RecordInfo pduBean;
	
	private View mRootView;
	private SettingManager managerUtils;
	private View v_container;//容器View;点此消失
	private ImageView iv_portrait_ico;//头像
	private TextView tv_sender_name;//发信人姓名
	private TextView tv_mobile;//发信人号码和归属地
	private ImageView iv_close_icon;//关闭图标
	private TextView tv_message_content;//短信内容
	
	private ImageView iv_tick_unshow_dialog;//打钩表示下次不显示
	private TextView tv_tick_unshow_text_hint;//以文字提示下次是否显示
	private TextView tv_message_time;//显示短信到达时间
	/**回复内容*/
	EditText ev_reply_content_editor;
	/**单卡发送按钮*/
	private TextView tv_sender;
	/**双卡布局*/
	private LinearLayout mDualSimLayout;
	
	/**
	 * Null until setOnClickCallback is called. Every use is null-checked, so without a callback,
	 * back presses, outside taps and sends still run but nothing dismisses the popup.
	 */
	NewMessageView.OnClickCallback mOnClickCallback;
	
	/**
	 * Mirrors the "show next time" tick. initDatas sets it to true on every construction, and each
	 * tick tap flips it and stores it under KEY_ALERT_MESSAGE_WINDOW.
	 */
	private boolean isShowedLater;

	/**
	 * Null when SimManager returns no dual-SIM interface. That null decides whether the single
	 * send button or the two per-SIM buttons are shown.
	 */
	private DualSimInterface mDualSimService;
	private TextView mOperatorNameSim1Tv;
	private TextView mOperatorNameSim2Tv;
	
	public NewMessageView(Context context,SmsMessage2 message){
		this.mContext=context;
		this.message=message;
		// Must be fetched before initDatas runs, because initDatas reads it to choose the send
		// layout.
		mDualSimService = SimManager.getMultiSimInterface(mContext);
		initViews();
		initDatas();
	}
	
	public NewMessageView(Context context,RecordInfo pduBean){
		this.mContext=context;
		this.pduBean=pduBean;
		mDualSimService = SimManager.getMultiSimInterface(mContext);
		initViews();
		initDatas();
	}

	private void initDatas() {
		// Dual-SIM case: the operator names of slots 0 and 1 label the two send buttons, which
		// onClick maps to simId 0 and 1.
		if(mDualSimService != null){
			mDualSimLayout.setVisibility(View.VISIBLE);
			tv_sender.setVisibility(View.GONE);
			mOperatorNameSim1Tv.setText(mDualSimService.getSimOperatorName(0));
			mOperatorNameSim2Tv.setText(mDualSimService.getSimOperatorName(1));
		} else {
			mDualSimLayout.setVisibility(View.GONE);
			tv_sender.setVisibility(View.VISIBLE);
		}
		managerUtils=new SettingManager(mContext);
		isShowedLater=true;//管理中为true.
		setIsShowedLater(isShowedLater);
		// message wins if both are set, but each constructor stores only one of them.
		if(message!=null){
			setSMSBeanView();
		} else if(pduBean!=null){
			setPduBeanView();
		}
		
		mRootView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean mIsHandled = false;
				// Returns true only when a callback exists to dismiss the popup; otherwise the key
				// falls through to default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
					if (mOnClickCallback != null) {
						mOnClickCallback.onClickOutSide();
						mIsHandled = true;
					}
				}
				
				return mIsHandled;
			}
		});
		
		// Taps that land on the root and not on a clickable child dismiss the popup. v_container
		// and the editor are routed to onClick, which has no case for them, so taps there are
		// consumed without dismissing.
		mRootView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mOnClickCallback != null) {
					mOnClickCallback.onClickOutSide();
				}		
			}
		});
		
		v_container.setOnClickListener(this);
		iv_close_icon.setOnClickListener(this);
		iv_tick_unshow_dialog.setOnClickListener(this);
		tv_tick_unshow_text_hint.setOnClickListener(this);
		tv_sender.setOnClickListener(this);//单卡发送

		ev_reply_content_editor.setFocusable(true);
		ev_reply_content_editor.requestFocus();
		ev_reply_content_editor.setFocusableInTouchMode(true);
		//点击获取焦点
		ev_reply_content_editor.setOnClickListener(this);
		// Shows the soft keyboard when the editor gains focus and hides it when focus is lost.
		ev_reply_content_editor.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus) {
					Log.i(">>", "focus focus focus focus");
					ContactsUtils.showSoftInput(mContext, ev_reply_content_editor);
				}else {
					Log.i(">>", "unfocus unfocus unfocus unfocus");
					ContactsUtils.hideSoftInput(mContext, ev_reply_content_editor);
				}
				
			}
		});
		
		// Opening the popup marks the whole thread read, with the same message-before-pduBean
		// order.
		if (message != null) {
			SmsMmsUtils.markThreadRead(mContext, message.getThreadId());
		} else if (pduBean != null) {
			SmsMmsUtils.markThreadRead(mContext, pduBean.getThreadId());
		}
	}

	private void initViews() {
		// Inflated without a parent, so the root stands alone until an owner adds it to a window
		// through getView.
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.new_message_view2, null);
		v_container = mRootView.findViewById(R.id.v_container);
		iv_portrait_ico = (ImageView)mRootView.findViewById(R.id.iv_portrait_ico);
		tv_sender_name = (TextView)mRootView.findViewById(R.id.tv_sender_name);
		tv_mobile = (TextView)mRootView.findViewById(R.id.tv_mobile);
		iv_close_icon = (ImageView)mRootView.findViewById(R.id.iv_close_icon);
		tv_message_content = (TextView)mRootView.findViewById(R.id.tv_message_content);
		// Lets a long body scroll inside the TextView's bounds.
		tv_message_content.setMovementMethod(ScrollingMovementMethod.getInstance());
		iv_tick_unshow_dialog = (ImageView)mRootView.findViewById(R.id.iv_tick_unshow_dialog);
		// The view uses id tv_tick_unshow_dialog, which is the id onClick matches for the hint
		// text.
		tv_tick_unshow_text_hint = (TextView)mRootView.findViewById(R.id.tv_tick_unshow_dialog);
		tv_message_time = (TextView)mRootView.findViewById(R.id.tv_message_time);
		//回复编辑框
		ev_reply_content_editor = (EditText) mRootView.findViewById(R.id.ev_reply_content_editor);
		//单卡发送按钮
		 tv_sender= (TextView) mRootView.findViewById(R.id.tv_sender);
		 //双卡布局
		 mDualSimLayout = (LinearLayout) mRootView.findViewById(R.id.ll_new_message_dual_sim);
		 mOperatorNameSim1Tv = (TextView) mRootView.findViewById(R.id.sim1_operator_name_tv);
		 mOperatorNameSim2Tv = (TextView) mRootView.findViewById(R.id.sim2_operator_name_tv);
		 // onClick maps these two per-SIM send containers to simId 0 and 1.
		 mRootView.findViewById(R.id.first_sim_send_ll).setOnClickListener(this);
		 mRootView.findViewById(R.id.second_sim_send_ll).setOnClickListener(this);
	}

	/**
	 * simId -1 comes from the single-card button, and 0 or 1 from a dual-SIM slot. If this app is
	 * not the default SMS app, nothing is sent: the role is requested instead, and the typed text
	 * stays in the editor.
	 */
	private void sendMessage(int simId) {
		if (SmsMmsUtils.isDefaultSmsApp(mContext)) {
			sendSms(simId);
		} else {
			SmsMmsUtils.requestDefaultSmsApp(mContext);
		}
	}

	/**
	 * Builds an outbox MessageBean addressed back to the sender, taking thread, address and name
	 * from the current source and the body from the editor. Empty text only shows a toast and
	 * keeps the popup open. Otherwise the popup is dismissed through onClickOutSide once the send
	 * call returns.
	 */
	private void sendSms(int simId) {
		EventTracker.trackEvent(mContext, "Message_ReplyWindow", "key", "value");
		
		String content = ev_reply_content_editor.getText().toString();
		if (!TextUtils.isEmpty(content)) {
			if (message != null) {
				MessageBean mb = new MessageBean();
				mb.setThreadId(message.getThreadId());
				mb.setAddress(message.getAddress());
				mb.setName(message.getSender());
				mb.setBody(content);
				mb.setType(Sms.MESSAGE_TYPE_OUTBOX);
				mb.setStatus(0);
				// -1 takes the path without SIM selection, and 0 or 1 go through the dual-SIM
				// service. Any other simId sends nothing but still dismisses the popup.
				if (simId == -1) {
					SmsMmsUtils.sendSmsNoSim(mContext, mb, false, false);
				} else if(simId == 0 || simId == 1) {
					SmsMmsUtils.sendSms(mContext, mDualSimService, simId, mb, false, false);
				}
			} else if (pduBean != null) {
				MessageBean mb = new MessageBean();
				mb.setThreadId(pduBean.getThreadId());
				mb.setAddress(pduBean.getPhoneNumber());
				mb.setName(pduBean.getDisplayName());
				mb.setBody(content);
				mb.setType(Sms.MESSAGE_TYPE_OUTBOX);
				mb.setStatus(0);
				// Same as the SMS branch, except the last send flag is true for replies built from
				// a record.
				if (simId == -1) {
					SmsMmsUtils.sendSmsNoSim(mContext, mb, false, true);
				} else if(simId == 0 || simId == 1) {
					SmsMmsUtils.sendSms(mContext, mDualSimService, simId, mb, false, true);
				}
				
			}
			if (mOnClickCallback != null) {
				mOnClickCallback.onClickOutSide();
			}
		} else {
			Toast.makeText(mContext, mContext.getString(R.string.send_message_content_null), Toast.LENGTH_LONG).show();
		}
	}
	
	private void setIsShowedLater(boolean isShowedLater) {
		// false shows the selector drawable and true the selected one, so the icon follows
		// isShowedLater.
		if (!isShowedLater) {
			iv_tick_unshow_dialog.setImageResource(R.drawable.message_confirm_selector);
		} else {
			iv_tick_unshow_dialog.setImageResource(R.drawable.message_confirm_selected);
		}
	}

	private void setPduBeanView() {
		if(pduBean!=null){
			// Falls back to the bare number when the record has no display name.
			if(!TextUtils.isEmpty(pduBean.getDisplayName())){
				tv_sender_name.setText(pduBean.getDisplayName());
			} else{
				tv_sender_name.setText(pduBean.getPhoneNumber());
			}
			String senderMobile = pduBean.getPhoneNumber();
			String locationExtra = "";
			String mobileLocation = CommonUtils.getPhoneLocation(mContext, senderMobile);
			// The location is added through the bracket_str format only when the lookup returns
			// non-empty text; otherwise only the number is shown.
			if(!TextUtils.isEmpty(mobileLocation)){
				locationExtra = String.format(mContext.getString(R.string.bracket_str),mobileLocation);
			}
			tv_mobile.setText(senderMobile+locationExtra);
			// Records carry no body here, so a fixed placeholder string is shown.
			tv_message_content.setText(mContext.getString(R.string.tv_msg_content_empty));
			// The record timestamp is scaled by 1000 before formatting, so it is read as seconds
			// (90 becomes 90000 ms), while the SMS date is passed unchanged.
			tv_message_time.setText(DateUtils.formatDateTime(mContext, pduBean.getTimestamp()*1000L));
		}
		
	}

	private void setSMSBeanView() {
		if(message!=null){
			// Falls back to the raw address when the sender name is empty.
			if(!TextUtils.isEmpty(message.getSender())){
				tv_sender_name.setText(message.getSender());
			} else{
				tv_sender_name.setText(message.getAddress());
			}
			String senderMobile = message.getAddress();
			String locationExtra = "";
			String mobileLocation = CommonUtils.getPhoneLocation(mContext, senderMobile);
			if(!TextUtils.isEmpty(mobileLocation)){
				locationExtra = String.format(mContext.getString(R.string.bracket_str),mobileLocation);
			}
			tv_mobile.setText(senderMobile+locationExtra);
			tv_message_content.setText(message.getBody());
			tv_message_time.setText(DateUtils.formatDateTime(mContext, message.getDate()));
		}
	}

	/**
	 * Returns the root built in initViews; the refresh methods reuse this same view.
	 */
	public View getView() {
		return mRootView;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_close_icon://点击关闭
			if (mOnClickCallback != null) {
				mOnClickCallback.onCloseClicked(v);
			}
			break;
		case R.id.iv_tick_unshow_dialog:
		case R.id.tv_tick_unshow_dialog:
			// Each tap flips the value, stores it, then updates the icon, so the stored preference
			// and the shown tick change together.
			isShowedLater=!isShowedLater;
			managerUtils.saveBooleanParam("KEY_ALERT_MESSAGE_WINDOW", isShowedLater);
			setIsShowedLater(isShowedLater);
			break;
		case R.id.tv_sender://发送消息。
			sendMessage(-1);
			break;
		case R.id.first_sim_send_ll:
			sendMessage(0);
			break;
		case R.id.second_sim_send_ll:
			sendMessage(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Replaces the content in place without rebuilding the view, and a null argument is ignored.
	 * Clearing pduBean makes later sends use this SMS. Unlike construction, a refresh does not
	 * mark the thread read.
	 */
	public void refreshMessageView(SmsMessage2 mMessage) {
		if (mMessage != null) {
			this.message = mMessage;
			this.pduBean = null;
			setSMSBeanView();
		}
	}

	/**
	 * Record counterpart of the method above: clearing message makes later fills and sends use
	 * this record.
	 */
	public void refreshMessageView(RecordInfo mPduBean) {
		if (mPduBean != null) {
			this.pduBean = mPduBean;
			this.message = null;
			setPduBeanView();
		}
	}
	
	/**
	 * 点击窗口后回调
	 */
	public interface OnClickCallback {
		public void sendMessage(MessageBean messagebean);
		public void onClickOutSide();
		public void onCloseClicked(View v);
		public void lookupNextSMS();
	}

	public void setOnClickCallback(
			NewMessageView.OnClickCallback onClickCallback) {
		mOnClickCallback = onClickCallback;
	}
	
}
