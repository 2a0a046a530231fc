/*
 * Shows a themed single-field text dialog used either to name a contact group or to set a
 * contact's remark. Each create() overload runs on an instance made with a context, fills a
 * separate themed instance from the same layout and returns it; the builder keeps the EditText.
 * The GroupBean overload sends OK to onClick. There, the trimmed name is checked for emptiness and
 * duplicates, then either becomes a new group that opens GroupMemberActivity (type 1) or renames
 * mGroupBean. The ContactDetail overload handles OK itself: it stores the text on the contact and
 * returns it through the callback.
 */
package com.cyrovio.cloudcontacts.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.business.GroupManager;
import com.cyrovio.cloudcontacts.model.ContactDetail;
import com.cyrovio.cloudcontacts.model.GroupBean;
import com.cyrovio.cloudcontacts.ui.GroupMemberActivity;

public class EditTextDialog extends Dialog implements View.OnClickListener{

	private static final String TAG = EditTextDialog.class.getSimpleName();

	private Context mContext;
	private EditTextDialog dialog;
	private EditText editText;
	private GroupBean mGroupBean;
	/**
	 * Selects the OK action in onClick: 1 creates a group, and any other value renames mGroupBean.
	 */
	private int type;
	private GroupManager mGroupManager;
	/**
	 * Bundle keys and the mode value put into the Intent that opens GroupMemberActivity.
	 */
	private static final String MODEL_KEY = "MODEL_KEY";
	private static final String MODEL_ADD = "MODEL_ADD";
	private static final String GROUP_KEY = "GROUP_KEY";
	private OnResultCallBack mOnResultCallBack;

	public EditTextDialog(Context context, OnResultCallBack mOnResultCallBack) {
		super(context);
		this.mContext = context;
		this.mGroupManager = GroupManager.getInstance();
		this.mOnResultCallBack = mOnResultCallBack;
	}

	public EditTextDialog(Context context) {
		super(context);
		this.mContext = context;
		this.mGroupManager = GroupManager.getInstance();
	}

	/**
	 * Only applies the theme. mContext and mGroupManager stay null, so create() must be called on
	 * an instance from one of the other constructors.
	 */
	public EditTextDialog(Context context, int theme) {
		super(context, theme);
	}

	public EditTextDialog create(String title, String text,
			String confirm, String cancel, int type,
			GroupBean mGroupBean) {
		this.type = type;
		this.mGroupBean = mGroupBean;
		dialog = new EditTextDialog(mContext,
				R.style.ENTER_PWD_Dialog);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.edit_text_dialog_number, null);
		editText = (EditText) layout.findViewById(R.id.dial_msg);
		editText.setText(text);
		
		((TextView)layout.findViewById(R.id.dial_ok_btn)).setText(confirm);
		((TextView)layout.findViewById(R.id.dial_cancle_btn)).setText(cancel);
		((TextView)layout.findViewById(R.id.dial_dialog_title)).setText(title);
		((TextView)layout.findViewById(R.id.dial_ok_btn)).setOnClickListener(this);
		((TextView)layout.findViewById(R.id.dial_cancle_btn)).setOnClickListener(this);
		dialog.setContentView(layout);
		return dialog;
	}
	
	public EditTextDialog create(String title, String text,
			String confirm, String cancel, int type,
			final ContactDetail detail) {
		this.type = type;
		dialog = new EditTextDialog(mContext,
				R.style.ENTER_PWD_Dialog);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.edit_text_dialog_number, null);
		editText = (EditText) layout.findViewById(R.id.dial_msg);
		editText.setText(text);
		
		((TextView)layout.findViewById(R.id.dial_ok_btn)).setText(confirm);
		((TextView)layout.findViewById(R.id.dial_cancle_btn)).setText(cancel);
		((TextView)layout.findViewById(R.id.dial_dialog_title)).setText(title);
		((TextView)layout.findViewById(R.id.dial_ok_btn)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String nameString = editText.getText().toString();
				// The untrimmed text is checked here, so a name of only spaces is accepted on this
				// path but rejected on the group path.
				if(TextUtils.isEmpty(nameString)){
					Toast.makeText(mContext, mContext.getResources().getString(R.string.name_not_null), Toast.LENGTH_SHORT).show();
				}else{
					if(dialog != null && dialog.isShowing()){
						dialog.dismiss();
					}
					detail.setContentMark(nameString);
					detail.getText().setText(nameString);
					// mOnResultCallBack must be non-null; only the two-argument constructor sets
					// it.
					mOnResultCallBack.OnCallBack(nameString);
				}
			}
		});
		((TextView)layout.findViewById(R.id.dial_cancle_btn)).setOnClickListener(this);
		dialog.setContentView(layout);
		return dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dial_ok_btn:
			// Fetched again if null, since the themed constructor never sets the manager.
			if(mGroupManager == null){
				mGroupManager = GroupManager.getInstance();
			}
			String groupName = editText.getText().toString().trim();
			if(TextUtils.isEmpty(groupName)){
				Toast.makeText(mContext, mContext.getResources()
						.getString(R.string.group_name_not_null), Toast.LENGTH_SHORT).show();
			}else{
				// On a duplicate name the dialog stays open with a toast, so the user can edit the
				// text and retry.
				if(mGroupManager.existGroupName(mContext, groupName)){
					Toast.makeText(mContext, mContext.getResources()
							.getString(R.string.group_name_exits), Toast.LENGTH_SHORT).show();
				}else{
					if(dialog != null && dialog.isShowing()){
						dialog.dismiss();
					}
					if(type == 1){
						GroupBean mGroupBean = new GroupBean();
						mGroupBean.setName(groupName);
						// The id returned by createNewGroup is stored on the bean before the bean
						// is sent to GroupMemberActivity in MODEL_ADD mode.
						mGroupBean.setId(mGroupManager.createNewGroup(mContext, groupName));
						Intent mIntent = new Intent(mContext, GroupMemberActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putString(MODEL_KEY, MODEL_ADD);
						mBundle.putSerializable(GROUP_KEY, mGroupBean);
						mIntent.putExtras(mBundle);
						mContext.startActivity(mIntent);
					}else{// 编辑
						// Uses the bean passed to create(), which must be non-null whenever type
						// is not 1.
						mGroupManager.setGroupName(mContext, mGroupBean.getId(), groupName);
					}
				}
			}
			break;
		case R.id.dial_cancle_btn:
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
			if(mOnResultCallBack != null){
				// Cancel reports null, which the caller can tell apart from an entered name.
				mOnResultCallBack.OnCallBack(null);
			}
			break;
		}
	}
	
	public interface OnResultCallBack{
		 void OnCallBack(String name);
	}
}
