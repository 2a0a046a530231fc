/*
 * Creates a new contact or edits an existing one in a form built from inflated rows. The intent's
 * extras or action choose the mode. In edit mode a worker thread loads the contact into
 * mContactBean and posts UPDATE_UI, and updateUI then builds one row per ContactDetail. Each row's
 * TextWatchers write edits straight back into the ContactDetail objects held in mContactBean's
 * detail list, and that list is the state the whole activity shares. Saving runs save() on a
 * worker thread; it writes rows, groups, ringtone and photo, then SAVE_SUC broadcasts an update
 * and finishes. The list, edit-text, group and date dialogs pass their context through the fields
 * mDetail, SHOW_LISTVIEW_MODEL, mDateContactDetail and mDateEt.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.Intents.Insert;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.business.ContactManager;
import com.cyrovio.cloudcontacts.business.GroupManager;
import com.cyrovio.cloudcontacts.model.ContactBean;
import com.cyrovio.cloudcontacts.model.ContactDetail;
import com.cyrovio.cloudcontacts.model.GroupBean;
import com.cyrovio.cloudcontacts.util.ImageUtils;
import com.cyrovio.cloudcontacts.utils.ContactXmlPullParser;
import com.cyrovio.cloudcontacts.utils.LogUtils;
import com.cyrovio.cloudcontacts.utils.Tools;
import com.cyrovio.cloudcontacts.widget.EditTextDialog;
import com.cyrovio.cloudcontacts.widget.GroupListViewDialog;
import com.cyrovio.cloudcontacts.widget.ListViewDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.solradex.lib.image.AsyncContactImageLoader;
import net.solradex.lib.image.ScalingUtil;
import net.solradex.lib.utils.DensityUtil;

/**
 * Acts as the click listener for its own views and for buttons inside the confirm and group
 * dialogs. It is also the item callback for the shared list dialog, the result callback for the
 * custom-name dialog and the group-item callback.
 */
public class ContactEditorActivity extends BaseActivity implements OnClickListener,ListViewDialog.OnItemClickCallBack,EditTextDialog.OnResultCallBack,GroupListViewDialog.OnGroupItemClickCallBack{
	
	private static final String TAG=ContactEditorActivity.class.getSimpleName();
	/**
	 * The order of these labels must match the switch in OnCallBack(int) for the add menu: index 0
	 * adds a phone, 1 an email, 2 an organization, 3 an address, 4 an event, 5 an IM, 6 a
	 * nickname, 7 a note and 8 a website. Reordering the array without the switch adds the wrong
	 * kind of row.
	 */
	private static final String[] mPropertys = {"电话", "邮箱", "公司", "地址","生日", "即时通讯", "昵称","备注","网址"};
	/**
	 * These labels are paired by index with mPhoneValues. OnCallBack(int) stores the value at the
	 * chosen index as the content category and shows the label at the same index.
	 */
	private static final String[] mPhoneTypes = { "手机", "家庭电话","工作电话","工作传真","自定义电话"};
	/**
	 * For example, choosing position 0 stores 2 and shows the first label. Position 4 stores 0,
	 * and 0 is the value that opens the custom-name dialog instead of setting a label.
	 */
	private static final int[] mPhoneValues = { 2,1,3,4,0};
	private static final String[] mEmailTypes = { "个人邮箱", "工作邮箱","自定义邮箱"};
	/**
	 * As with phones, a value of 0 here makes OnCallBack(int) open the custom-name dialog.
	 */
	private static final int[] mEmailValues = { 4,2,0};
	private static final String[] mImTypes = {"QQ","GTALK","自定义"};
	/**
	 * IM is the only table that marks its custom entry with -1 rather than 0. OnCallBack(int)
	 * checks for -1 on this branch.
	 */
	private static final int[] mImValues = {4,5,-1};
	private static final String[] mAddressTypes = {"家庭地址","工作地址","其它地址","自定义地址"};
	/**
	 * Paired by index with mAddressTypes. A 0 opens the custom-name dialog.
	 */
	private static final int[] mAddressValues = {1,2,3,0};
	private static final String[] mOrganizationTypes = {"公司","自定义"};
	/**
	 * Paired by index with mOrganizationTypes. A 0 opens the custom-name dialog.
	 */
	private static final int[] mOrganizationValues = {1,0};
	/**
	 * Menu for the photo tap: index 0 starts the camera intent and index 1 starts the pick-image
	 * intent in OnCallBack(int).
	 */
	private static final String[] mPhotoTypes = {"拍照","本地图片"};
	
	/**
	 * These three codes are request codes for startActivityForResult and are matched in
	 * onActivityResult. Both the pick path and the crop after the camera return under this code.
	 */
	private static final int PICK_PHOTO_FROM_CORP=10003;
	private static final int PICK_PHOTO_FROM_CAMERA=10002;
	private static final int RINGTONE = 10001;
	/**
	 * SAVE_SUC, UPDATE_UI and SHOW_GROUP_LIST_DIALOG are Handler message codes sent from worker
	 * threads to mHandler. They share a numeric range with the request codes but travel on a
	 * separate channel.
	 */
	private static final int SAVE_SUC=10000;
	private static final int UPDATE_UI=10004;
	private static final int SHOW_GROUP_LIST_DIALOG=10005;
	
	private TextView mAddMore,mTitle,mRingtoneText,mGroupText;
	private LinearLayout mRingtoneLayout,mGroupLayout;
	private LinearLayout mPhoneLayout,mEmailLayout,mAddressLayout,mImLayout,mNickNameLayout,mNoteLayout,
	mEventLayout,mOrganizationLayout,mWebLayout,mPhoneContainer,mEmailContainer,mAddressContainer,mImContainer,
	mNickNameContainer,mNoteContainer,mEventContainer,mOrganizationContainer,mWebContainer;
	private ImageView mBack,mSave,mPhoneAdd,mEmailAdd,mAddressAdd,mImAdd,mNoteAdd,mEventAdd,mOrganizationAdd,mNickNameAdd,mFace;
	private EditText mName;
	private ContactManager mContactManager;
	private View mDetailView;
	private LayoutInflater mInflater;
	/**
	 * mDetail is the row whose type label is being changed. While it is non-null, OnCallBack(int)
	 * treats the chosen position as a type choice rather than a menu choice. mDateContactDetail is
	 * the event row that the date picker writes into.
	 */
	private ContactDetail mDetail,mDateContactDetail;
	private ContactBean mContactBean;
	/**
	 * Holds the string id of the contact being edited. It comes from the "contact_key" extra or
	 * from the data URI, and stays empty in create mode.
	 */
	private String rawId;
	/**
	 * Set to "contact_edit" or "contact_create". It decides the title, whether a load thread runs,
	 * the toast after saving, and whether isModify compares against stored data.
	 */
	private String model;
	/**
	 * Set only by the crop or pick result. When it is non-null, save() writes it as the contact
	 * photo and isModify puts it into the stored copy before comparing.
	 */
	private Bitmap mPhoto;
	/**
	 * Snapshot of the checked group ids, taken before the group dialog opens. The dismiss listener
	 * restores these checks when the dialog closes without OK.
	 */
	private List<Long> oldGroupList=new ArrayList<Long>();
	private GroupListViewDialog mGroupListViewDialog;
	private EditTextDialog mEditTextDialog;
	/**
	 * Holds a row's content category before a type change, so OnCallBack(String) can restore it
	 * when the custom name comes back empty. The same field is also passed to
	 * GroupListViewDialog.create.
	 */
	private int type;
	/**
	 * Set only by the group OK button. save() touches group membership only when this is true, and
	 * once set it stays set.
	 */
	private boolean mGroupFlag=false;
	/**
	 * True once the OK button was pressed while the current group dialog is open.
	 */
	private boolean mGroupOkPressed=false;
	
	private String SHOW_ADD_LISTVIEW="add";
	private String SHOW_PHOTO_LISTVIEW="photo";
	/**
	 * Tells OnCallBack(int) which menu the shared list dialog is showing when mDetail is null: the
	 * add-field menu or the photo menu.
	 */
	private String SHOW_LISTVIEW_MODEL="";
	
	private AsyncContactImageLoader mImageLoader;
	/**
	 * Pixel size of 80dp, set in updateUI and passed to the pick and crop intents. It is zero
	 * until updateUI has run.
	 */
	private int imgSize;
	/**
	 * Path for the camera capture. onRetainCustomNonConfigurationInstance keeps it across a
	 * configuration change and onCreate reads it back, so a camera result arriving after a
	 * rotation can still find its file.
	 */
	private String mCurrentTakenPhoto;
	
    /**
     * save() runs on a new thread for each press of save. This lock makes overlapping runs execute
     * one after another instead of interleaving their database writes.
     */
    private Object mSaveLock = new Object();
    
    /**
     * Formats the picked date as four-digit year, two-digit month and two-digit day joined by
     * hyphens, and this text becomes the event row's content.
     */
    SimpleDateFormat fmtDateAndTime=new SimpleDateFormat("yyyy-MM-dd");
    TextView dateAndTimeLabel=null;
    /**
     * The event field that updateLabel writes into. It points to the most recently created event
     * row, or to the event field last tapped.
     */
    private EditText mDateEt;
    /**
     * One calendar shared by every event row. The picker opens at the last date chosen, or at
     * today on first use.
     */
    Calendar dateAndTime=Calendar.getInstance(Locale.CHINA);
    
    /**
     * Copies the picked day into dateAndTime, then fills the current event row. The DatePicker
     * month is zero-based like Calendar.MONTH, so it is stored without adjustment.
     */
    DatePickerDialog.OnDateSetListener dateSetListener=new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			
			dateAndTime.set(Calendar.YEAR,year);
			dateAndTime.set(Calendar.MONTH,monthOfYear);
			dateAndTime.set(Calendar.DAY_OF_MONTH,dayOfMonth);
			updateLabel(mDateContactDetail);
		}
	};
	
	
    /**
     * Created on the main thread as a field initializer, so the load, save and group threads use
     * it to run UI work on the main thread.
     */
    private Handler mHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case UPDATE_UI:
				 
				// Sent after the edit-mode load finishes, and sent directly in create mode.
				updateUI();
				break;
			case SAVE_SUC:

				// Dismisses the saving progress dialog shown just before the save thread started.
				hideAlterDialog();
				// Other components listen for this action. The phone and name extras are attached
				// only when a bean exists.
				Intent intent=new Intent("CONTACT_DB_UPDATE");
				Bundle bundle = new Bundle();
				if(mContactBean != null){
					bundle.putString("KEY_CONTACT_PHONE", mContactBean.getMobile());
					bundle.putString("KEY_CONTACT_NAME", mContactBean.getName());
					intent.putExtras(bundle);
				}
				sendBroadcast(intent);
				// The toast text depends on the mode. With any other model value no toast appears,
				// but the broadcast and finish still happen.
				if ("contact_create".equals(model)) {
					
					Toast.makeText(ContactEditorActivity.this, getResources().getString(R.string.add_contact_tip), Toast.LENGTH_SHORT).show();
				}else if ("contact_edit".equals(model)) {
					
					Toast.makeText(ContactEditorActivity.this,getResources().getString(R.string.update_contact_tip), Toast.LENGTH_SHORT).show();
				}
				finish();
				break;
			case SHOW_GROUP_LIST_DIALOG:
				// Posted by the group-loading thread once the group list and the oldGroupList
				// snapshot are ready.
				showGroupListViewDialog();
				break;

			default:
				break;
			}
		}
    };
    
	/**
	 * Builds the activity in this order: restore the camera path, inflate the layout, find the
	 * views, attach listeners, then read the intent. setData needs the views found by setViews,
	 * such as mTitle.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		
		super.onCreate(arg0);
	    // Returns null on a first launch. After a rotation it returns the path kept by
	    // onRetainCustomNonConfigurationInstance.
	    this.mCurrentTakenPhoto = (String) getLastCustomNonConfigurationInstance();
		setContentView(R.layout.contact_editor);
		
		mContactManager = new ContactManager(this);
		setViews();
		setListeners();
		setData();
	}
	
	/**
	 * Reuses this instance for a new intent. It clears every section's rows, resets the group and
	 * ringtone labels and the photo, and then takes the mode from the action alone, ignoring
	 * extras. In edit mode it reloads the contact on a thread. In create mode it builds a fresh
	 * bean containing a name detail and one phone row.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(intent != null){
			mPhoneLayout.removeAllViews();
			mEmailLayout.removeAllViews();
			mAddressLayout.removeAllViews();
			mImLayout.removeAllViews();
			mNickNameLayout.removeAllViews();
			mNoteLayout.removeAllViews();
			mEventLayout.removeAllViews();
			mOrganizationLayout.removeAllViews();
			mWebLayout.removeAllViews();
			
			mGroupText.setText("未分组");
			mRingtoneText.setText("默认铃声");
			
			mFace.setImageBitmap(null);
			mPhoto = null;
			
			String action = intent.getAction();
			// If the action is none of edit, insert or insert-or-edit, model keeps its value from
			// the previous intent.
			if(Intent.ACTION_EDIT.equals(action)){
				
				model = "contact_edit";
				Uri uri = intent.getData();
				if(uri != null){
					// The queried id is joined with "" to make a string, so a numeric result
					// becomes its decimal text.
					rawId = ContactManager.queryContactRawId(uri)+"";
				}
				if(!TextUtils.isEmpty(rawId)){

					// The query runs off the main thread. Its result replaces mContactBean, and
					// UPDATE_UI then rebuilds the rows from it.
					new Thread(){
						public void run() {
							ContactBean bean = new ContactBean();
							bean.setId(rawId);
							mContactBean = ContactManager.queryContact(bean);
							mHandler.sendEmptyMessage(UPDATE_UI);
						};
					}.start();
				}
			}else if(Intent.ACTION_INSERT.equals(action)){
				
				model = "contact_create";
			}
			else if(Intent.ACTION_INSERT_OR_EDIT.equals(action)){
				
				model = "contact_create";
			}
			if ("contact_create".equals(model)) {
				
				String mobile = null;
				try{
					if(intent != null){
						// getExtra gives null when the phone extra is absent, and joining null
						// with "" gives the text "null". That text is mapped back to an empty
						// string.
						mobile = intent.getExtra(Insert.PHONE)+"";
						if("null".equals(mobile)){
							mobile = "";
						}
				    }
				}catch(Exception e){
					e.printStackTrace();
				}
				
				// The id "-1" marks a contact not yet stored. save() checks for this value to
				// insert the contact before writing any rows.
				mContactBean = new ContactBean();
				mContactBean.setId("-1");
				mContactBean.setContactDetailList(new ArrayList<ContactDetail>());
				mContactBean.setMobile(mobile);
				final ContactDetail detail = new ContactDetail();
				detail.setMimetype("vnd.android.cursor.item/name");
				mName.setText("");
				// The name field has no row of its own. This watcher copies the typed name into
				// both the name detail and the bean's name.
				mName.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
						
					}
					
					@Override
					public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
					}
					
					@Override
					public void afterTextChanged(Editable arg0) {
						
						detail.setContentText(arg0.toString());
						mContactBean.setName(arg0.toString());
					}
				});
				mContactBean.getContactDetailList().add(detail);
			
				// Pre-fills one phone row with category 2 and the incoming number, which may be
				// empty.
				addPropertyLayout(R.layout.phone_layout,R.id.phone_number,"vnd.android.cursor.item/phone_v2",2,mobile);
			}
		}
    	
	}
	
	/**
	 * Looks up every view this activity touches. Each field section has a layout that holds its
	 * rows and a container that is shown or hidden together with it.
	 */
	private void setViews() {
		
        mInflater = LayoutInflater.from(this);
        mBack=(ImageView) findViewById(R.id.iv_back);
        mTitle=(TextView) findViewById(R.id.txt_title);
        mSave=(ImageView) findViewById(R.id.save);
        mName=(EditText) findViewById(R.id.name);
        mFace=(ImageView) findViewById(R.id.photo_pic);
        
        mRingtoneLayout=(LinearLayout) findViewById(R.id.ringtone_layout);
        mGroupLayout=(LinearLayout) findViewById(R.id.group_layout);
        
        mRingtoneText=(TextView) findViewById(R.id.ringtone_text);
        mGroupText=(TextView) findViewById(R.id.group_text);
        
        mPhoneLayout=(LinearLayout) findViewById(R.id.phone_layout);
        mEmailLayout=(LinearLayout) findViewById(R.id.email_layout);
        mAddressLayout=(LinearLayout) findViewById(R.id.address_layout);
        mImLayout=(LinearLayout) findViewById(R.id.im_layout);
        mNoteLayout=(LinearLayout) findViewById(R.id.note_layout);
        mEventLayout=(LinearLayout) findViewById(R.id.event_layout);
        mOrganizationLayout=(LinearLayout) findViewById(R.id.organization_layout);
        mNickNameLayout=(LinearLayout) findViewById(R.id.nickname_layout);
        mWebLayout=(LinearLayout) findViewById(R.id.web_layout);
        
        mPhoneContainer=(LinearLayout) findViewById(R.id.phone_container);
        mEmailContainer=(LinearLayout) findViewById(R.id.email_container);
        mAddressContainer=(LinearLayout) findViewById(R.id.address_container);
        mImContainer=(LinearLayout) findViewById(R.id.im_container);
        mNoteContainer=(LinearLayout) findViewById(R.id.note_container);
        mEventContainer=(LinearLayout) findViewById(R.id.event_container);
        mOrganizationContainer=(LinearLayout) findViewById(R.id.organization_container);
        mNickNameContainer=(LinearLayout) findViewById(R.id.nickname_container);
        mWebContainer=(LinearLayout) findViewById(R.id.web_container);
        
        mPhoneAdd=(ImageView) findViewById(R.id.contact_edit_phone_add);
        mEmailAdd=(ImageView) findViewById(R.id.contact_edit_email_add);
        mAddressAdd=(ImageView) findViewById(R.id.contact_edit_address_add);
        mImAdd=(ImageView) findViewById(R.id.contact_edit_im_add);
        mNoteAdd=(ImageView) findViewById(R.id.contact_edit_note_add);
        mEventAdd=(ImageView) findViewById(R.id.contact_edit_event_add);
        mOrganizationAdd=(ImageView) findViewById(R.id.contact_edit_organization_add);
        mNickNameAdd=(ImageView) findViewById(R.id.contact_edit_nickname_add);
        mAddMore=(TextView) findViewById(R.id.add_more);
	}
	
	/**
	 * The value returned here is what onCreate reads back through
	 * getLastCustomNonConfigurationInstance after a configuration change.
	 */
	@Override
	public Object onRetainCustomNonConfigurationInstance() {
	    return mCurrentTakenPhoto;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	private void setListeners() {
		
		mFace.setOnClickListener(this);
		mSave.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mAddMore.setOnClickListener(this);
		mRingtoneLayout.setOnClickListener(this);
		mGroupLayout.setOnClickListener(this);
		mPhoneAdd.setOnClickListener(this);
		mEmailAdd.setOnClickListener(this);
		mAddressAdd.setOnClickListener(this);
		mImAdd.setOnClickListener(this);
		mNoteAdd.setOnClickListener(this);
		mEventAdd.setOnClickListener(this);
		mOrganizationAdd.setOnClickListener(this);
		mNickNameAdd.setOnClickListener(this);
	}
	
	/**
	 * Runs on the main thread after loading. In edit mode it builds one row per ContactDetail,
	 * wiring each row's text, delete and type controls to that detail, then fills the name,
	 * ringtone, group and photo. Otherwise it starts a new bean with a name detail and a phone
	 * row.
	 */
	private void updateUI() {
		
		// Converts 80dp to pixels, for example 160 at a density of 2.0. The result sizes both the
		// image loader and later the crop output.
		int size=DensityUtil.dip2px(this, 80);
		imgSize=size;
		mImageLoader = new AsyncContactImageLoader(this,AsyncContactImageLoader.IdType.CONTACT_ID, R.drawable.no_pic,35,R.drawable.txt_bg,size,size,true);
		
		// A null bean here means the load thread found nothing, and the activity finishes.
		if ("contact_edit".equals(model)) {
			
			mTitle.setText(getString(R.string.contacts_fragment_dialog_title9));
			if (mContactBean!=null) {
				
				if (mContactBean.getContactDetailList() == null) {
					
					mContactBean.setContactDetailList(new ArrayList<ContactDetail>());
				}
				String mimetype="";
				LinearLayout layout = null;
				LinearLayout container = null;
				// layout and container are declared outside the loop and keep their last values.
				// They are read only when mContent was set in this pass, which happens only in a
				// branch that also assigned them.
				for (final ContactDetail bean : mContactBean.getContactDetailList()) {
					
					EditText mContent = null;
					mimetype=bean.getMimetype();
					
					// The name detail gets no row. It is bound to the fixed name field by a
					// watcher, and the field's text is set after the loop.
					if (mimetype.equals("vnd.android.cursor.item/name")) {
						
						mName.addTextChangedListener(new TextWatcher() {
							
							@Override
							public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
								
							}
							
							@Override
							public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
							}
							
							@Override
							public void afterTextChanged(Editable arg0) {
								
								bean.setContentText(arg0.toString());
								mContactBean.setName(arg0.toString());
							}
						});
					}else if (mimetype.equals("vnd.android.cursor.item/phone_v2")) {
						
						mDetailView=mInflater.inflate(R.layout.phone_layout, null, false);
						mContent=(EditText) mDetailView.findViewById(R.id.phone_number);
						
						mPhoneLayout.addView(mDetailView);
						if (mPhoneLayout.getVisibility()==View.GONE) {
							mPhoneLayout.setVisibility(View.VISIBLE);
							mPhoneContainer.setVisibility(View.VISIBLE);
						}
						layout=mPhoneLayout;container=mPhoneContainer;
					}else if (mimetype.equals("vnd.android.cursor.item/email_v2")) {
						
						mDetailView=mInflater.inflate(R.layout.email_layout, null, false);
						mContent=(EditText) mDetailView.findViewById(R.id.email_number);
						
						mEmailLayout.addView(mDetailView);
						if (mEmailLayout.getVisibility()==View.GONE) {
							mEmailLayout.setVisibility(View.VISIBLE);
							mEmailContainer.setVisibility(View.VISIBLE);
						}
						layout=mEmailLayout;container=mEmailContainer;
					}else if (mimetype.equals("vnd.android.cursor.item/postal-address_v2")) {
						
						mDetailView=mInflater.inflate(R.layout.address_layout, null, false);
						mContent=(EditText) mDetailView.findViewById(R.id.address_text);
						
						mAddressLayout.addView(mDetailView);
						if (mAddressLayout.getVisibility()==View.GONE) {
							mAddressLayout.setVisibility(View.VISIBLE);
							mAddressContainer.setVisibility(View.VISIBLE);
						}
						layout=mAddressLayout;container=mAddressContainer;
					}else if (mimetype.equals("vnd.android.cursor.item/organization")) {
						
						mDetailView=mInflater.inflate(R.layout.organization_layout, null, false);
						mContent=(EditText) mDetailView.findViewById(R.id.organization_text);
						
						mOrganizationLayout.addView(mDetailView);
						if (mOrganizationLayout.getVisibility()==View.GONE) {
							mOrganizationLayout.setVisibility(View.VISIBLE);
							mOrganizationContainer.setVisibility(View.VISIBLE);
						}
						
						// Organization rows have a second field. The job text is stored in the
						// detail's "other" value and edited through its own watcher.
						EditText content=(EditText) mDetailView.findViewById(R.id.job_text);
						content.setText(bean.getOther());
						content.addTextChangedListener(new TextWatcher() {
							
							@Override
							public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
								
							}
							
							@Override
							public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
							}
							
							@Override
							public void afterTextChanged(Editable arg0) {
								
								bean.setOther(arg0.toString());
							}
						});
						layout=mOrganizationLayout;container=mOrganizationContainer;
					}else if (mimetype.equals("vnd.android.cursor.item/photo")) {
						
					}
					else if (mimetype.equals("vnd.android.cursor.item/im")) {
						
						mDetailView=mInflater.inflate(R.layout.im_layout, null, false);
						mContent=(EditText) mDetailView.findViewById(R.id.im_text);
						
						mImLayout.addView(mDetailView);
						if (mImLayout.getVisibility()==View.GONE) {
							mImLayout.setVisibility(View.VISIBLE);
							mImContainer.setVisibility(View.VISIBLE);
						}
						layout=mImLayout;container=mImContainer;
					}
					else if (mimetype.equals("vnd.android.cursor.item/contact_event")) {
						
						mDetailView=mInflater.inflate(R.layout.event_layout, null, false);
						mContent=(EditText) mDetailView.findViewById(R.id.event_text);
						// Points the date target at the newest event field, so a picker opened
						// without tapping a field writes here.
						mDateEt=mContent;
						mContent.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								mDateEt=(EditText) v;
								mDateContactDetail=bean;
								showDateDialog();
							}
						});
						mDateContactDetail=bean;
						mEventLayout.addView(mDetailView);
						if (mEventLayout.getVisibility()==View.GONE) {
							mEventLayout.setVisibility(View.VISIBLE);
							mEventContainer.setVisibility(View.VISIBLE);
						}
						layout=mEventLayout;container=mEventContainer;
					}
					else if (mimetype.equals("vnd.android.cursor.item/note")) {
						
						mDetailView=mInflater.inflate(R.layout.note_layout, null, false);
						mContent=(EditText) mDetailView.findViewById(R.id.note_text);
						
						mNoteLayout.addView(mDetailView);
						if (mNoteLayout.getVisibility()==View.GONE) {
							mNoteLayout.setVisibility(View.VISIBLE);
							mNoteContainer.setVisibility(View.VISIBLE);
						}
						layout=mNoteLayout;container=mNoteContainer;
					}
					else if (mimetype.equals("vnd.android.cursor.item/nickname")) {
						
						mDetailView=mInflater.inflate(R.layout.nickname_layout, null, false);
						mContent=(EditText) mDetailView.findViewById(R.id.nickname_text);
						
						mNickNameLayout.addView(mDetailView);
						if (mNickNameLayout.getVisibility()==View.GONE) {
							mNickNameLayout.setVisibility(View.VISIBLE);
							mNickNameContainer.setVisibility(View.VISIBLE);
						}
						layout=mNickNameLayout;container=mNickNameContainer;
					}
					else if (mimetype.equals("vnd.android.cursor.item/website")) {
						
						mDetailView=mInflater.inflate(R.layout.web_layout, null, false);
						mContent=(EditText) mDetailView.findViewById(R.id.web_text);
						
						mWebLayout.addView(mDetailView);
						if (mWebLayout.getVisibility()==View.GONE) {
							mWebLayout.setVisibility(View.VISIBLE);
							mWebContainer.setVisibility(View.VISIBLE);
						}
						layout=mWebLayout;container=mWebContainer;
					}
					
					if(mContent!=null && mTitle!=null){
						
						final LinearLayout tempLayout=layout;
						final LinearLayout tempContainer=container;
						final View tempDetailView=mDetailView;
						ImageView mDeleteBtn=(ImageView) mDetailView.findViewById(R.id.delete_btn);
						// A loaded row is stored in the database, so its delete button only flags
						// the detail and removes the view. The detail stays in the list so save()
						// can delete the stored row by its column id.
						mDeleteBtn.setTag(bean);
						mDeleteBtn.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								ContactDetail contactDetail=(ContactDetail) v.getTag();
								contactDetail.setDelete(true);
								tempLayout.removeView(tempDetailView);
								
								// The section and its container are hidden once their last row is
								// gone.
								if (tempLayout.getChildCount()<1) {
									tempLayout.setVisibility(View.GONE);
									tempContainer.setVisibility(View.GONE);
								}
							}
						});
						// This watcher is attached before the text is set further down, so the
						// initial setText fires it and writes the same text back into the detail.
						mContent.addTextChangedListener(new TextWatcher() {
							
							@Override
							public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
								
							}
							
							@Override
							public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
							}
							
							@Override
							public void afterTextChanged(Editable arg0) {
								
								bean.setContentText(arg0.toString());
							}
						});
						
						TextView mTypeBtn=(TextView) mDetailView.findViewById(R.id.type);
						mTypeBtn.setTag(bean);
						// The type button chooses its label list by mimetype. Event, note,
						// nickname, website and photo rows leave the list empty, so tapping their
						// type opens no dialog.
						mTypeBtn.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View view) {
								
								List<String> list = new ArrayList<String>();
								String[] items={};
								if (!bean.getMimetype().equals("vnd.android.cursor.item/name")) {
									
									if (bean.getMimetype().equals("vnd.android.cursor.item/phone_v2")) {
										items=mPhoneTypes;
									}
									else if (bean.getMimetype().equals("vnd.android.cursor.item/email_v2")) {
										items=mEmailTypes;
									}else if (bean.getMimetype().equals("vnd.android.cursor.item/postal-address_v2")) {
										items=mAddressTypes;
									}
									else if (bean.getMimetype().equals("vnd.android.cursor.item/organization")) {
										items=mOrganizationTypes;
									}
									else if (!bean.getMimetype().equals("vnd.android.cursor.item/photo")) {
										if (bean.getMimetype().equals("vnd.android.cursor.item/im")) {
											items=mImTypes;
										}
										else if (bean.getMimetype().equals("vnd.android.cursor.item/contact_event")||
												bean.getMimetype().equals("vnd.android.cursor.item/note")) {}
										else if (bean.getMimetype().equals("vnd.android.cursor.item/nickname")) {
										}
									}
								}
								
								// mDetail is set before the dialog opens. OnCallBack(int) reads it
								// to apply the chosen type to this row.
								mDetail = bean;
								
								for (String str : items) {
									
									list.add(str);
								}
								
								if (list != null && list.size() >= 1) {

									addPopupWinData(list);
									showListViewDialog(ContactEditorActivity.this, ContactEditorActivity.this,ContactEditorActivity.this, getString(R.string.add_more), false, 1);
								}
							}
						});
						
						// Stores the type TextView on the detail so OnCallBack(int) can change the
						// label later.
						bean.setText(mTypeBtn);
						mContent.setText(bean.getContentText());
						mTypeBtn.setText(bean.getContentMark());
					}
					LogUtils.e(TAG, "title:"+bean.getContentMark()+", content:"+bean.getContentText()+", other:"+bean.getOther());
				}
				// Setting the name fires the name watcher, copying the name into the name detail
				// as well.
				mName.setText(mContactBean.getName());
				// When the contact has no name, the bean's name falls back to the mobile number.
				// This happens after the field was filled, so the field stays empty while the
				// broadcast on save carries the number.
				if (TextUtils.isEmpty(mContactBean.getName())) {
					
					mContactBean.setName(mContactBean.getMobile());
				}
				
				// Uses the title of the contact's own ringtone when one is set. Otherwise it shows
				// the default label with the system default ringtone's title in parentheses. If no
				// Ringtone can be resolved, the plain default label stays.
				String ringTitle = "默认铃声";
				if (!TextUtils.isEmpty(mContactBean.getRingtone())) {
					
					Ringtone ring = RingtoneManager.getRingtone(this, Uri.parse(mContactBean.getRingtone()));
					if (ring != null) {
						ringTitle = ring.getTitle(this);
					}
				}else {
					
					Ringtone ring = RingtoneManager.getRingtone(this, RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE));
					if (ring != null) {
						
						ringTitle = "默认铃声（"+ring.getTitle(this)+"）";
					}
				}
				
				// Long.parseLong throws if the loaded id is not numeric. The text GroupManager
				// returns is shown as the group label.
				mGroupText.setText(GroupManager.getInstance().getGroup(this, mContactBean, Long.parseLong(mContactBean.getId())));
				mRingtoneText.setText(ringTitle);
				mImageLoader.displayImage(mContactBean.getId(), "", mFace, ScalingUtil.ScalingLogic.FIT);
				
				// A "KEY_CONTACT_PHONE" extra adds one more phone row to the existing contact.
				// When the intent has no extras, the lookup throws, the exception is caught, and
				// no row is added.
				String mobile=null;
				try{
					
					mobile=getIntent().getExtras().getString("KEY_CONTACT_PHONE");
				}catch(Exception e){
					e.printStackTrace();
				}
				if (!TextUtils.isEmpty(mobile)) {
					
					addPropertyLayout(R.layout.phone_layout,R.id.phone_number,"vnd.android.cursor.item/phone_v2",2,mobile);
				}
			} else {
				
				finish();
			}
		}
		else {
			
			// Create mode takes the initial number from the "KEY_CONTACT_PHONE" extra first and
			// falls back to the platform insert PHONE extra.
			mTitle.setText(getString(R.string.contacts_fragment_dialog_title8));
			
			String mobile=null;
			try{
				
				mobile=getIntent().getExtras().getString("KEY_CONTACT_PHONE");
	            
			}catch(Exception e){
				e.printStackTrace();
			}
			if(TextUtils.isEmpty(mobile) && getIntent() != null){

				try{
					// As in onNewIntent, an absent extra turns into the text "null", which is
					// mapped back to an empty string.
					mobile = getIntent().getExtra(Insert.PHONE)+"";
					if("null".equals(mobile)){
						mobile = "";
					}
				}catch(Exception e){
					e.printStackTrace();
				}	
			}
			
			// New contacts start with id "-1", a name detail and one phone row. save() uses the
			// "-1" to insert the contact first.
			mContactBean = new ContactBean();
			mContactBean.setId("-1");
			mContactBean.setContactDetailList(new ArrayList<ContactDetail>());
			mContactBean.setMobile(mobile);
			final ContactDetail detail = new ContactDetail();
			detail.setMimetype("vnd.android.cursor.item/name");
			mName.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				}
				
				@Override
				public void afterTextChanged(Editable arg0) {
					
					detail.setContentText(arg0.toString());
					mContactBean.setName(arg0.toString());
				}
			});
			mContactBean.getContactDetailList().add(detail);
		
			addPropertyLayout(R.layout.phone_layout,R.id.phone_number,"vnd.android.cursor.item/phone_v2",2,mobile);			
		}	
		
	}
	
	/**
	 * Chooses the mode from the "contact_edit_model" extra, falling back to the intent action. In
	 * edit mode it needs a contact id from the "contact_key" extra or from the data URI, and
	 * finishes if neither gives one. Any other mode posts UPDATE_UI straight away.
	 */
	private void setData() {
		
		Uri uri=null;
		try{
			// getExtras may be null. The exception is caught and model stays null, so the action
			// decides.
			model = getIntent().getExtras().getString("contact_edit_model");
		}catch(Exception e){
			e.printStackTrace();
		}
		if(TextUtils.isEmpty(model) && getIntent() != null){
			
			String action = getIntent().getAction();
			if(Intent.ACTION_EDIT.equals(action)){
				
				model = "contact_edit";
				uri = getIntent().getData();
			}else if(Intent.ACTION_INSERT.equals(action)){
				
				model = "contact_create";
			}
			else if(Intent.ACTION_INSERT_OR_EDIT.equals(action)){
				
				model = "contact_create";
			}
		}
		
		if ("contact_edit".equals(model)) {
			
			mTitle.setText(getString(R.string.contacts_fragment_dialog_title9));
			try{
				rawId = getIntent().getExtras().getString("contact_key");
			}catch(Exception e){
			}
			// The URI is only set on the action path, so the "contact_key" extra takes precedence
			// over the data URI.
			if(TextUtils.isEmpty(rawId) && uri != null){
				
				rawId=ContactManager.queryContactRawId(uri)+"";
			}
			if (TextUtils.isEmpty(rawId)) {
				
				// finish() does not end this method, but nothing after the if/else runs in this
				// case.
				finish();
			}else {
				
				new Thread(){
					public void run() {
						ContactBean bean = new ContactBean();
						bean.setId(rawId);
						mContactBean = ContactManager.queryContact(bean);
						mHandler.sendEmptyMessage(UPDATE_UI);
					};
				}.start();
			}
		}else {
			
			// model can still be null here, for example with an unknown action and no extra.
			// updateUI then takes its create branch.
			mHandler.sendEmptyMessage(UPDATE_UI);
		}
		
	}
	
    /**
     * Runs on a worker thread. It first gives a new contact an id, then writes group membership,
     * the ringtone and the photo, then adds, updates or deletes each detail row, and finally trims
     * the detail list to the rows it added or updated.
     */
    private void save() {
		
    	synchronized (mSaveLock) {
    		
    		// For a new contact, the name detail's text goes to addContact and the returned id
    		// replaces "-1". Every later step parses this id with Long.parseLong.
    		if(mContactBean.getId().equals("-1")){
            	
            	for(ContactDetail c:mContactBean.getContactDetailList()){
            		
            		if(c.getMimetype().equals("vnd.android.cursor.item/name")){
            			
            			mContactBean.setId(mContactManager.addContact(c.getContentText())+"");
            		}
            	}
            }
            
            // Group membership is written only after the group dialog's OK has been pressed at
            // least once.
            if (mGroupFlag) {
				
				List<Long> ids = new ArrayList<Long>();
		        ids.add(Long.parseLong(mContactBean.getId()));
				// For each group, the ids list is rebuilt to hold just this contact. A checked
				// group has the contact removed and then added, so the add starts from no
				// membership. An unchecked group only has it removed.
				for (GroupBean bean : mContactBean.getGroupList()) {
					ids.clear();
				    ids.add(Long.parseLong(mContactBean.getId()));
					if (bean.isChecked()) {
						
						GroupManager.getInstance().removeContactsFromGroup(bean.getId(), ids);
						GroupManager.getInstance().addContactsToGroup(bean.getId(), ids);
					}else {
						
						GroupManager.getInstance().removeContactsFromGroup(bean.getId(), ids);
					}
				}
			}
            
            // The ringtone is written on every save, including when the value was never changed.
            ContactManager.updateRingtone(this, mContactBean.getId(), mContactBean.getRingtone());
        	if (mPhoto != null) {
				
        	    // The bitmap goes to the content resolver as PNG bytes under the contact's numeric
        	    // id.
        	    ContactManager.setContactPhoto(getContentResolver(), Bitmap2Bytes(mPhoto), Long.parseLong(mContactBean.getId()));
			}
        	final List<ContactDetail> mAddList = new ArrayList<ContactDetail>();
        	final List<ContactDetail> mDeleteList = new ArrayList<ContactDetail>();
        	for(ContactDetail c:mContactBean.getContactDetailList()){
        		
        		// A detail with no column id has never been stored. It is inserted only when it
        		// holds text, so empty new rows are skipped.
        		if(TextUtils.isEmpty(c.getColumnId()) && !TextUtils.isEmpty(c.getContentText())){
            		
        			mContactManager.addProperty(this,Long.parseLong(mContactBean.getId()),c);
        			mAddList.add(c);
            	}else {
    			    
    				// Existing rows are deleted if flagged, or if their text was cleared in the
    				// editor. Otherwise they are updated only when they still hold text.
    				if (c.isDelete() || (!TextUtils.isEmpty(c.getColumnId()) && c.getText() != null
    						&& TextUtils.isEmpty(c.getContentText())
    						&& (!"vnd.android.cursor.item/organization".equals(c.getMimetype()) || TextUtils.isEmpty(c.getOther())))) {
    					
    					// Removes the stored row by its column id. The detail is collected so it
    					// is left out of the rebuilt list.
    					mContactManager.deleteProperty(c.getColumnId());
    					mDeleteList.add(c);
    				}else if (!TextUtils.isEmpty(c.getContentText()) && !c.isDelete()) {
    					
    					// Updates an existing row that still holds text. The detail is kept for
    					// the rebuilt list.
    					mContactManager.updateProperty(c);
    					mAddList.add(c);
						
					}
				}
        	}
        	// Rebuilds the list from the rows written in this save. Skipped empty rows and deleted
        	// rows drop out, so a repeated save does not act on them again.
        	mContactBean.getContactDetailList().clear();
        	mContactBean.getContactDetailList().addAll(mAddList);
        	mContactBean.getContactDetailList().removeAll(mDeleteList);
		}
	}
	
	/**
	 * Runs on the main thread from SHOW_GROUP_LIST_DIALOG. It closes any open group dialog and
	 * shows a toast instead when the bean has no groups. Otherwise it opens a dialog over the
	 * bean's own group list and restores the earlier checks if the dialog closes without OK.
	 */
	private void showGroupListViewDialog() {
		
		hideGroupListViewDialog();
		if (mContactBean.getGroupList() == null || mContactBean.getGroupList().size() < 1) {

			Toast.makeText(this, getString(R.string.no_group_tip), Toast.LENGTH_SHORT).show();
			return;
		}
		mGroupListViewDialog = new GroupListViewDialog(this, this, this).create("选择分组", mContactBean.getGroupList(), false,type);
		// The flag is reset for each new dialog, so an OK from an earlier dialog cannot stop this
		// one's restore.
		mGroupOkPressed = false;
		if (!isFinishing()) {
			
			mGroupListViewDialog.setOnDismissListener(new OnDismissListener() {
				
				public void onDismiss(DialogInterface arg0) {
					
					// When the dialog closes without OK, each group's checked state is reset from
					// the snapshot taken before it opened. For example, ids {3} restore group 3 as
					// checked and every other group as unchecked.
					if (!mGroupOkPressed && oldGroupList != null) {
						LogUtils.e(TAG, "size:"+oldGroupList.size());
						for (GroupBean bean : mContactBean.getGroupList()) {
							
							if (oldGroupList.contains(bean.getId())) {
								
								bean.setChecked(true);
							}else {
								
								bean.setChecked(false);
							}
						}
					}
				}
			});
			
			mGroupListViewDialog.show();
		}
	}
	
	private void hideGroupListViewDialog() {
		
		if (mGroupListViewDialog != null && mGroupListViewDialog.isShowing() && !isFinishing()) {
			
			mGroupListViewDialog.dismiss();
		}
	}
	
	/**
	 * Handles taps from this activity's views and from buttons inside the dialogs it opens. The
	 * confirm dialog's ok and cancel buttons and the group dialog's OK and cancel buttons all
	 * arrive here.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.iv_back:
			
			// isModify may reload the contact synchronously on this thread before deciding whether
			// to ask for confirmation.
			if (isModify()) {

				showConfirmDialog(this, this, getString(R.string.dialog_confirm_tip), getString(R.string.no_save_tip),
						"", getString(R.string.dialog_btn_title1), getString(R.string.cancle), 2);
			}
			else {
				
				finish();
			}
			break;
		// The confirm dialog's OK discards the changes and leaves.
		case R.id.ok_btn:
			
			hideConfirmDialog();
			finish();
			break;
		case R.id.cancle_btn:
			
			hideConfirmDialog();			
			break;
		case R.id.photo_pic:
			
			 // Both photo options need external storage, so without it the menu is not shown.
			 if (!Tools.ExistSDCard()) {
				 
				 Toast.makeText(this, getString(R.string.not_found_sdcard), Toast.LENGTH_SHORT).show();  
				return;
			 }
			List<String> photoList = new ArrayList<String>();
			for (String str : mPhotoTypes) {
				
				photoList.add(str);
			}
			SHOW_LISTVIEW_MODEL=SHOW_PHOTO_LISTVIEW;
			if (photoList != null && photoList.size() >= 1) {

				addPopupWinData(photoList);
				showListViewDialog(this, this, this, getString(R.string.photo_suc), false, 1);
			}
			
			break;
		case R.id.group_layout:
			
			// Groups are loaded off the main thread. If the bean has none yet they are fetched,
			// the currently checked ids are saved to oldGroupList, and the dialog is posted to the
			// handler.
			new Thread(){
				public void run() {
					
					if (mContactBean.getGroupList() == null || mContactBean.getGroupList().size() < 1) {

						// For a contact not yet saved this passes -1 as the contact id.
						GroupManager.getInstance().getGroup(ContactEditorActivity.this, mContactBean, Long.parseLong(mContactBean.getId()));
					}
					if (mContactBean.getGroupList() != null) {
						
						oldGroupList.clear();
						for (GroupBean bean : mContactBean.getGroupList()) {
							
							if (bean.isChecked()) {
								
								oldGroupList.add(bean.getId());
							}
						}
					}
					mHandler.sendEmptyMessage(SHOW_GROUP_LIST_DIALOG);
				};
			}.start();
			break;
		case R.id.ringtone_layout:
			
			Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
                    RingtoneManager.TYPE_RINGTONE);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "设置来电铃声");
            startActivityForResult(intent, RINGTONE);
			break;

		case R.id.save:
			
			// The name is trimmed, so a name made only of spaces is refused just like an empty
			// one.
			if (TextUtils.isEmpty(mName.getText().toString().trim())) {
				
				Toast.makeText(this, getString(R.string.name_not_null_toast), Toast.LENGTH_SHORT).show();
			}
			else {
				
				// The progress dialog is shown on the main thread before the worker starts. The
				// SAVE_SUC handler dismisses it.
				showAlterDialog(this, getString(R.string.dialog_confirm_tip), getString(R.string.saveing), false);
				new Thread(){
					public void run() {
						
						save();
						mHandler.sendEmptyMessage(SAVE_SUC);
					};
				}.start();
			}
			break;
		case R.id.contact_edit_organization_add:
			
			// Each add button makes an empty row with a fixed starting category: 1 for
			// organization and address, 2 for phone, 4 for email and IM, 0 for note and nickname,
			// and 3 for event.
			addPropertyLayout(R.layout.organization_layout, R.id.organization_text, "vnd.android.cursor.item/organization", 1);
			break;
			
		case R.id.contact_edit_phone_add:
			
			addPropertyLayout(R.layout.phone_layout, R.id.phone_number, "vnd.android.cursor.item/phone_v2", 2);
			break;
			
		case R.id.contact_edit_email_add:
			
			addPropertyLayout(R.layout.email_layout, R.id.email_number, "vnd.android.cursor.item/email_v2", 4);
			break;
		case R.id.contact_edit_im_add:
			
			addPropertyLayout(R.layout.im_layout, R.id.im_text, "vnd.android.cursor.item/im", 4);
			break;
		case R.id.contact_edit_address_add:
			
			addPropertyLayout(R.layout.address_layout, R.id.address_text, "vnd.android.cursor.item/postal-address_v2", 1);
			break;
		case R.id.contact_edit_note_add:
			
			addPropertyLayout(R.layout.note_layout, R.id.note_text, "vnd.android.cursor.item/note", 0);
			break;
		case R.id.contact_edit_nickname_add:
			
			addPropertyLayout(R.layout.nickname_layout, R.id.nickname_text, "vnd.android.cursor.item/nickname", 0);
			break;
		case R.id.contact_edit_event_add:
			
			// The new event row becomes the picker's target before the picker opens, so the chosen
			// date lands in this row.
			mDateContactDetail=addPropertyLayout(R.layout.event_layout, R.id.event_text, "vnd.android.cursor.item/contact_event", 3);
			showDateDialog();
			break;
			
		case R.id.add_more:
			
			List<String> list = new ArrayList<String>();
			for (String str : mPropertys) {
				
				list.add(str);
			}
			SHOW_LISTVIEW_MODEL=SHOW_ADD_LISTVIEW;
			if (list != null && list.size() >= 1) {

				addPopupWinData(list);
				showListViewDialog(this, this, this, getString(R.string.add_more), false, 1);
			}
			break;
		case R.id.group_ok_btn:
			
			// OK turns on group saving for every later save. It also marks this dialog as
			// confirmed, so closing it below keeps the new checks instead of restoring the old
			// ones.
			mGroupFlag = true;
			mGroupOkPressed = true;
			hideGroupListViewDialog();
			String groupNames="";
			for (GroupBean bean : mContactBean.getGroupList()) {
				
				if (bean.isChecked()) {
					
					// Builds a comma-joined list of the checked group names with one trailing
					// comma. For groups A and B checked this gives "A,B,", which is trimmed to
					// "A,B".
					groupNames+=bean.getName()+",";
				}
			}
			// No checked groups, or a single group with an empty name (which yields just ","),
			// falls back to the same default label that onNewIntent sets.
			if (!TextUtils.isEmpty(groupNames) && !",".equals(groupNames)) {
				
				groupNames=groupNames.substring(0,groupNames.length()-1);
			} else {
				
				groupNames="未分组";
			}
			mGroupText.setText(groupNames);
			break;

		case R.id.group_cancle_btn:
			
			hideGroupListViewDialog();
			break;
		}
	}
	
	/**
	 * Replaces the contents of M_POPUP_WIN_DATA with the given entries. It is cleared first so
	 * items from the previous menu do not carry over.
	 */
	private void addPopupWinData(List<String> list) {

		M_POPUP_WIN_DATA.clear();
		M_POPUP_WIN_DATA.addAll(list);
	}
	
	/**
	 * Creates an empty detail with the given mimetype and category, inflates its row into the
	 * matching section and wires its text, delete and type controls. It then appends the detail to
	 * the bean's list and returns it, so callers can make an event row the date picker's target.
	 */
	private ContactDetail addPropertyLayout(int resId,int editRes,final String mimetype,final int type){
		
		LogUtils.e(TAG, "type:"+type);
		final View mDetailView = mInflater.inflate(resId, null, false);
		final ContactDetail c=new ContactDetail();
		c.setMimetype(mimetype);
		c.setContentCategory(type);
		final EditText number=(EditText) mDetailView.findViewById(editRes);
		// Focus moves to the new field so the user can type into it straight away.
		number.requestFocus();
		
		number.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
				// Reads the field directly instead of the Editable argument; both hold the same
				// text here.
				c.setContentText(number.getText().toString());
			}
		});
		 
		
		LinearLayout layout=null;
		LinearLayout container=null;
		if (!mimetype.equals("vnd.android.cursor.item/name")) {
			
			 if (mimetype.equals("vnd.android.cursor.item/phone_v2")) {
				
				mPhoneLayout.addView(mDetailView);
				if (mPhoneLayout.getVisibility()==View.GONE) {
					mPhoneLayout.setVisibility(View.VISIBLE);
					mPhoneContainer.setVisibility(View.VISIBLE);
				}
				// Stores the row's type TextView on the detail so OnCallBack(int) can relabel it.
				c.setText((TextView)mDetailView.findViewById(R.id.type));
				layout=mPhoneLayout;container=mPhoneContainer;
			}else if (mimetype.equals("vnd.android.cursor.item/email_v2")) {
				
				mEmailLayout.addView(mDetailView);
				if (mEmailLayout.getVisibility()==View.GONE) {
					mEmailLayout.setVisibility(View.VISIBLE);
					mEmailContainer.setVisibility(View.VISIBLE);
				}
				c.setText((TextView)mDetailView.findViewById(R.id.type));
				layout=mEmailLayout;container=mEmailContainer;
			}
			else if (mimetype.equals("vnd.android.cursor.item/postal-address_v2")) {
				
				mAddressLayout.addView(mDetailView);
				if (mAddressLayout.getVisibility()==View.GONE) {
					mAddressLayout.setVisibility(View.VISIBLE);
					mAddressContainer.setVisibility(View.VISIBLE);
				}
				c.setText((TextView)mDetailView.findViewById(R.id.type));
				layout=mAddressLayout;container=mAddressContainer;
			}
			else if (mimetype.equals("vnd.android.cursor.item/organization")) {
				
				mOrganizationLayout.addView(mDetailView);
				if (mOrganizationLayout.getVisibility()==View.GONE) {
					mOrganizationLayout.setVisibility(View.VISIBLE);
					mOrganizationContainer.setVisibility(View.VISIBLE);
				}
				c.setText((TextView)mDetailView.findViewById(R.id.type));
				
				// As in updateUI, the organization job text is kept in the detail's "other" value.
				EditText content=(EditText) mDetailView.findViewById(R.id.job_text);
				content.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
						
					}
					
					@Override
					public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
					}
					
					@Override
					public void afterTextChanged(Editable arg0) {
						
						c.setOther(arg0.toString());
					}
				});
				
				layout=mOrganizationLayout;container=mOrganizationContainer;
			}else if (mimetype.equals("vnd.android.cursor.item/photo")) {
				
			}
			else if (mimetype.equals("vnd.android.cursor.item/im")) {
				
				mImLayout.addView(mDetailView);
				if (mImLayout.getVisibility()==View.GONE) {
					mImLayout.setVisibility(View.VISIBLE);
					mImContainer.setVisibility(View.VISIBLE);
				}
				c.setText((TextView)mDetailView.findViewById(R.id.type));
				layout=mImLayout;container=mImContainer;
			}
			else if (mimetype.equals("vnd.android.cursor.item/contact_event")) {
				
				// The new event field becomes the picker's target, and tapping it later makes this
				// row the target again.
				mDateEt=number;
				number.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mDateEt=(EditText) v;
						mDateContactDetail=c;
						showDateDialog();
					}
				});
				mEventLayout.addView(mDetailView);
				if (mEventLayout.getVisibility()==View.GONE) {
					mEventLayout.setVisibility(View.VISIBLE);
					mEventContainer.setVisibility(View.VISIBLE);
				}
				c.setText((TextView)mDetailView.findViewById(R.id.type));
				layout=mEventLayout;container=mEventContainer;
			}
			else if (mimetype.equals("vnd.android.cursor.item/note")) {
				
				mNoteLayout.addView(mDetailView);
				if (mNoteLayout.getVisibility()==View.GONE) {
					mNoteLayout.setVisibility(View.VISIBLE);
					mNoteContainer.setVisibility(View.VISIBLE);
				}
				c.setText((TextView)mDetailView.findViewById(R.id.type));
				layout=mNoteLayout;container=mNoteContainer;
			}
			else if (mimetype.equals("vnd.android.cursor.item/nickname")) {
				
				mNickNameLayout.addView(mDetailView);
				if (mNickNameLayout.getVisibility()==View.GONE) {
					mNickNameLayout.setVisibility(View.VISIBLE);
					mNickNameContainer.setVisibility(View.VISIBLE);
				}
				c.setText((TextView)mDetailView.findViewById(R.id.type));
				layout=mNickNameLayout;container=mNickNameContainer;
			}
			else if (mimetype.equals("vnd.android.cursor.item/website")) {
				
				mWebLayout.addView(mDetailView);
				if (mWebLayout.getVisibility()==View.GONE) {
					mWebLayout.setVisibility(View.VISIBLE);
					mWebContainer.setVisibility(View.VISIBLE);
				}
				c.setText((TextView)mDetailView.findViewById(R.id.type));
				layout=mWebLayout;container=mWebContainer;
			}
		}
		
		final LinearLayout tempLayout=layout;
		final LinearLayout tempContainer=container;
		
		ImageView mDeleteBtn=(ImageView) mDetailView.findViewById(R.id.delete_btn);
		mDeleteBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A row made here has not been stored yet, so delete drops its detail from the
				// list entirely. Rows loaded in updateUI are only flagged instead.
				mContactBean.getContactDetailList().remove(c);
				tempLayout.removeView(mDetailView);
				
				// When the section's last row is removed, the section and its container are
				// hidden.
				if (tempLayout.getChildCount()<1) {
					tempLayout.setVisibility(View.GONE);
					tempContainer.setVisibility(View.GONE);
				}
			}
		});
		
		final TextView mTypeBtn=(TextView) mDetailView.findViewById(R.id.type);
		mTypeBtn.setTag(c);
		// Same type menu as the rows built in updateUI. Only phone, email, address, organization
		// and IM rows have labels to choose from.
		mTypeBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				List<String> list = new ArrayList<String>();
				String[] items={};
				if (!c.getMimetype().equals("vnd.android.cursor.item/name")) {
					
					if (c.getMimetype().equals("vnd.android.cursor.item/phone_v2")) {
						items=mPhoneTypes;
					}
					else if (c.getMimetype().equals("vnd.android.cursor.item/email_v2")) {
						items=mEmailTypes;
					}else if (c.getMimetype().equals("vnd.android.cursor.item/postal-address_v2")) {
						items=mAddressTypes;
					}
					else if (c.getMimetype().equals("vnd.android.cursor.item/organization")) {
						items=mOrganizationTypes;
					}
					else if (!c.getMimetype().equals("vnd.android.cursor.item/photo")) {
						if (c.getMimetype().equals("vnd.android.cursor.item/im")) {
							items=mImTypes;
						}
						else if (c.getMimetype().equals("vnd.android.cursor.item/contact_event")||
								c.getMimetype().equals("vnd.android.cursor.item/note")) {}
						else if (c.getMimetype().equals("vnd.android.cursor.item/nickname")) {
						}
					}
				}
				
				mDetail = c;
				
				for (String str : items) {
					
					list.add(str);
				}
				
				if (list != null && list.size() >= 1) {

					addPopupWinData(list);
					showListViewDialog(ContactEditorActivity.this, ContactEditorActivity.this, ContactEditorActivity.this, getString(R.string.add_more), false, 1);
				}
			}
		});
		
		// Details are appended in the order rows are created, so the list order follows the
		// on-screen order of creation.
		mContactBean.getContactDetailList().add(c);
		return c;
		
	}
	
	/**
	 * Same as the four-argument version, except the row starts with the given text and nothing is
	 * returned.
	 */
	private void addPropertyLayout(int resId,int editRes,final String mimetype,final int type,String text){
		
		LogUtils.e(TAG, "type:"+type);
		final View mDetailView = mInflater.inflate(resId, null, false);
		final ContactDetail c=new ContactDetail();
		c.setMimetype(mimetype);
		c.setContentCategory(type);
		// The text is put into the detail directly. The watcher is attached after the field is
		// filled, so it does not fire for this initial text.
		c.setContentText(text);
		final EditText number=(EditText) mDetailView.findViewById(editRes);
		number.setText(text);
		number.requestFocus();
		
		number.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
				c.setContentText(number.getText().toString());
			}
		});
		 
		
		LinearLayout layout=null;
		LinearLayout container=null;
		if (!mimetype.equals("vnd.android.cursor.item/name")) {
			
			 if (mimetype.equals("vnd.android.cursor.item/phone_v2")) {
				
				mPhoneLayout.addView(mDetailView);
				if (mPhoneLayout.getVisibility()==View.GONE) {
					mPhoneLayout.setVisibility(View.VISIBLE);
					mPhoneContainer.setVisibility(View.VISIBLE);
				}
				c.setText((TextView)mDetailView.findViewById(R.id.type));
				layout=mPhoneLayout;container=mPhoneContainer;
			}else if (mimetype.equals("vnd.android.cursor.item/email_v2")) {
				
				mEmailLayout.addView(mDetailView);
				if (mEmailLayout.getVisibility()==View.GONE) {
					mEmailLayout.setVisibility(View.VISIBLE);
					mEmailContainer.setVisibility(View.VISIBLE);
				}
				c.setText((TextView)mDetailView.findViewById(R.id.type));
				layout=mEmailLayout;container=mEmailContainer;
			}
			else if (mimetype.equals("vnd.android.cursor.item/postal-address_v2")) {
				
				mAddressLayout.addView(mDetailView);
				if (mAddressLayout.getVisibility()==View.GONE) {
					mAddressLayout.setVisibility(View.VISIBLE);
					mAddressContainer.setVisibility(View.VISIBLE);
				}
				c.setText((TextView)mDetailView.findViewById(R.id.type));
				layout=mAddressLayout;container=mAddressContainer;
			}
			else if (mimetype.equals("vnd.android.cursor.item/organization")) {
				
				mOrganizationLayout.addView(mDetailView);
				if (mOrganizationLayout.getVisibility()==View.GONE) {
					mOrganizationLayout.setVisibility(View.VISIBLE);
					mOrganizationContainer.setVisibility(View.VISIBLE);
				}
				c.setText((TextView)mDetailView.findViewById(R.id.type));
				
				EditText content=(EditText) mDetailView.findViewById(R.id.job_text);
				content.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
						
					}
					
					@Override
					public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
					}
					
					@Override
					public void afterTextChanged(Editable arg0) {
						
						c.setOther(arg0.toString());
					}
				});
				
				layout=mOrganizationLayout;container=mOrganizationContainer;
			}else if (mimetype.equals("vnd.android.cursor.item/photo")) {
				
			}
			else if (mimetype.equals("vnd.android.cursor.item/im")) {
				
				mImLayout.addView(mDetailView);
				if (mImLayout.getVisibility()==View.GONE) {
					mImLayout.setVisibility(View.VISIBLE);
					mImContainer.setVisibility(View.VISIBLE);
				}
				c.setText((TextView)mDetailView.findViewById(R.id.type));
				layout=mImLayout;container=mImContainer;
			}
			else if (mimetype.equals("vnd.android.cursor.item/contact_event")) {
				
				mDateEt=number;
				number.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mDateEt=(EditText) v;
						mDateContactDetail=c;
						showDateDialog();
					}
				});
				mEventLayout.addView(mDetailView);
				if (mEventLayout.getVisibility()==View.GONE) {
					mEventLayout.setVisibility(View.VISIBLE);
					mEventContainer.setVisibility(View.VISIBLE);
				}
				c.setText((TextView)mDetailView.findViewById(R.id.type));
				layout=mEventLayout;container=mEventContainer;
			}
			else if (mimetype.equals("vnd.android.cursor.item/note")) {
				
				mNoteLayout.addView(mDetailView);
				if (mNoteLayout.getVisibility()==View.GONE) {
					mNoteLayout.setVisibility(View.VISIBLE);
					// The note section and container are shown and hidden as a pair by the delete
					// handler below.
					mNoteLayout.setVisibility(View.VISIBLE);
				}
				c.setText((TextView)mDetailView.findViewById(R.id.type));
				layout=mNoteLayout;container=mNoteContainer;
			}
			else if (mimetype.equals("vnd.android.cursor.item/nickname")) {
				
				mNickNameLayout.addView(mDetailView);
				if (mNickNameLayout.getVisibility()==View.GONE) {
					mNickNameLayout.setVisibility(View.VISIBLE);
					mNickNameContainer.setVisibility(View.VISIBLE);
				}
				c.setText((TextView)mDetailView.findViewById(R.id.type));
				layout=mNickNameLayout;container=mNickNameContainer;
			}
			else if (mimetype.equals("vnd.android.cursor.item/website")) {
				
				mWebLayout.addView(mDetailView);
				if (mWebLayout.getVisibility()==View.GONE) {
					mWebLayout.setVisibility(View.VISIBLE);
					mWebContainer.setVisibility(View.VISIBLE);
				}
				c.setText((TextView)mDetailView.findViewById(R.id.type));
				layout=mWebLayout;container=mWebContainer;
			}
		}
		
		final LinearLayout tempLayout=layout;
		final LinearLayout tempContainer=container;
		
		ImageView mDeleteBtn=(ImageView) mDetailView.findViewById(R.id.delete_btn);
		mDeleteBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mContactBean.getContactDetailList().remove(c);
				tempLayout.removeView(mDetailView);
				
				if (tempLayout.getChildCount()<1) {
					tempLayout.setVisibility(View.GONE);
					tempContainer.setVisibility(View.GONE);
				}
			}
		});
		
		final TextView mTypeBtn=(TextView) mDetailView.findViewById(R.id.type);
		mTypeBtn.setTag(c);
		mTypeBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				List<String> list = new ArrayList<String>();
				String[] items={};
				if (!c.getMimetype().equals("vnd.android.cursor.item/name")) {
					
					if (c.getMimetype().equals("vnd.android.cursor.item/phone_v2")) {
						items=mPhoneTypes;
					}
					else if (c.getMimetype().equals("vnd.android.cursor.item/email_v2")) {
						items=mEmailTypes;
					}else if (c.getMimetype().equals("vnd.android.cursor.item/postal-address_v2")) {
						items=mAddressTypes;
					}
					else if (c.getMimetype().equals("vnd.android.cursor.item/organization")) {
						items=mOrganizationTypes;
					}
					else if (!c.getMimetype().equals("vnd.android.cursor.item/photo")) {
						if (c.getMimetype().equals("vnd.android.cursor.item/im")) {
							items=mImTypes;
						}
						else if (c.getMimetype().equals("vnd.android.cursor.item/contact_event")||
								c.getMimetype().equals("vnd.android.cursor.item/note")) {}
						else if (c.getMimetype().equals("vnd.android.cursor.item/nickname")) {
						}
					}
				}
				
				mDetail = c;
				
				for (String str : items) {
					
					list.add(str);
				}
				
				if (list != null && list.size() >= 1) {

					addPopupWinData(list);
					showListViewDialog(ContactEditorActivity.this, ContactEditorActivity.this, ContactEditorActivity.this, getString(R.string.add_more), false, 1);
				}
			}
		});
		
		mContactBean.getContactDetailList().add(c);
		
	}
	
	/**
	 * Opens the picker at dateAndTime's year, month and day. The picked date comes back through
	 * dateSetListener.
	 */
	private void showDateDialog(){
		
		new DatePickerDialog(this,dateSetListener,dateAndTime.get(Calendar.YEAR),dateAndTime.get(Calendar.MONTH),dateAndTime.get(Calendar.DAY_OF_MONTH)).show();
	}
	
	/**
	 * Called when an item is chosen in the shared list dialog. If no row is pending, the position
	 * picks from the add-field menu or the photo menu, depending on SHOW_LISTVIEW_MODEL. If a row
	 * is pending, the position sets that row's type. mDetail is cleared at the end, except on the
	 * early returns.
	 */
	@Override
	public void OnCallBack(int position) {
		
		hideListViewDialog();
		if (mDetail == null) {
			
			if (SHOW_LISTVIEW_MODEL.equals(SHOW_ADD_LISTVIEW)) {
				
				switch (position) {
				case 0:
					
					addPropertyLayout(R.layout.phone_layout, R.id.phone_number, "vnd.android.cursor.item/phone_v2", 2);
					break;
				case 1:
					
					addPropertyLayout(R.layout.email_layout, R.id.email_number, "vnd.android.cursor.item/email_v2", 4);
					break;
				case 2:
					
					addPropertyLayout(R.layout.organization_layout, R.id.organization_text, "vnd.android.cursor.item/organization", 1);
					break;
				case 3:
	
					addPropertyLayout(R.layout.address_layout, R.id.address_text, "vnd.android.cursor.item/postal-address_v2", 1);
					break;
				case 4:
					
					// Only one birthday row is allowed. A second one is refused before any row is
					// created.
					if (mEventLayout != null && mEventLayout.getChildCount() > 0) {

						Toast.makeText(this, "只能添加一个生日", Toast.LENGTH_SHORT).show();
						return ;
					}
					mDateContactDetail=addPropertyLayout(R.layout.event_layout, R.id.event_text, "vnd.android.cursor.item/contact_event", 3);
					showDateDialog();
					break;
				case 5:
					
					addPropertyLayout(R.layout.im_layout, R.id.im_text, "vnd.android.cursor.item/im", 4);
					break;
				case 6:
					
					addPropertyLayout(R.layout.nickname_layout, R.id.nickname_text, "vnd.android.cursor.item/nickname", 0);
					break;
				case 7:
					
					addPropertyLayout(R.layout.note_layout, R.id.note_text, "vnd.android.cursor.item/note", 0);
					break;
				case 8:
					
					addPropertyLayout(R.layout.web_layout, R.id.web_text, "vnd.android.cursor.item/website", 0);
					break;
				default:
					break;
				}
			}else if (SHOW_LISTVIEW_MODEL.equals(SHOW_PHOTO_LISTVIEW)) {
				
				Intent intent;
				switch (position) {
				case 0:
					
					// The generated file name is kept so handleResult can find the capture, and it
					// survives rotation through the retained instance.
					mCurrentTakenPhoto = ImageUtils.createPhotoFileName();
					LogUtils.e(TAG, "photo.name:"+mCurrentTakenPhoto);
					intent = ImageUtils.createCameraIntent(mCurrentTakenPhoto);
					
					startActivityForResult(intent,PICK_PHOTO_FROM_CAMERA);
					break;
				case 1:
					// Sets a path under external storage named by the current time in
					// milliseconds, for example a value ending in "/1700000000000.jpg".
					mCurrentTakenPhoto = Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis()+".jpg";
					intent = ImageUtils.createPickImageIntent(imgSize,imgSize);
					startActivityForResult(intent, PICK_PHOTO_FROM_CORP);
					break;
				default:
					break;
				}
			}
		}
		else {
			
			// The row's current category is saved before it is overwritten, so an empty custom
			// name can restore it.
			type = mDetail.getContentCategory();
			
			if (!mDetail.getMimetype().equals("vnd.android.cursor.item/name")) {
				
				if (mDetail.getMimetype().equals("vnd.android.cursor.item/phone_v2")) {
					
					// A position past the table leaves mDetail set and changes nothing.
					if (position>=mPhoneValues.length) {
						return;
					}
					mDetail.setContentCategory(mPhoneValues[position]);
					// A custom entry keeps mDetail set and opens the name dialog, because
					// OnCallBack(String) still needs the row. For example, phone position 4 stores
					// 0 and opens the dialog, while position 1 stores 1 and shows the second phone
					// label.
					if (mPhoneValues[position] == 0) {
						
						showEditTextDialog();
						return;
					}
					mDetail.getText().setText(mPhoneTypes[position]);
				}
				else if (mDetail.getMimetype().equals("vnd.android.cursor.item/email_v2")) {
					
					if (position>=mEmailValues.length) {
						return;
					}
					mDetail.setContentCategory(mEmailValues[position]);
					if (mEmailValues[position] == 0) {
						showEditTextDialog();
						return;
					}
					mDetail.getText().setText(mEmailTypes[position]);
				}
				else if (mDetail.getMimetype().equals("vnd.android.cursor.item/postal-address_v2")) {
					
					if (position>=mAddressValues.length) {
						return;
					}
					mDetail.setContentCategory(mAddressValues[position]);
					if (mAddressValues[position] == 0) {
						
						showEditTextDialog();
						return;
					}
					mDetail.getText().setText(mAddressTypes[position]);
				}
				else if (mDetail.getMimetype().equals("vnd.android.cursor.item/organization")) {
					
					if (position>=mOrganizationValues.length) {
						return;
					}
					mDetail.setContentCategory(mOrganizationValues[position]);
					if (mOrganizationValues[position] == 0) {
						
						showEditTextDialog();
						return;
					}
					mDetail.getText().setText(mOrganizationTypes[position]);
				}
				else if (mDetail.getMimetype().equals("vnd.android.cursor.item/photo")) {
					
				}
				else if (mDetail.getMimetype().equals("vnd.android.cursor.item/im")) {
					
					if (position>=mImValues.length) {
						return;
					}
					mDetail.setContentCategory(mImValues[position]);
					// IM marks its custom entry with -1, matching mImValues.
					if (mImValues[position] == -1) {
						showEditTextDialog();
						return;
					}
					mDetail.getText().setText(mImTypes[position]);
				}
				else if (mDetail.getMimetype().equals("vnd.android.cursor.item/contact_event")) {
					
				}
				else if (mDetail.getMimetype().equals("vnd.android.cursor.item/note")) {
					
				}
				else if (mDetail.getMimetype().equals("vnd.android.cursor.item/nickname")) {
					
				}
			}
		}
		// Clearing mDetail makes the next list choice count as a menu pick again.
		mDetail = null;
	}
	
	private void hideEditTextDialog() {
		
		if (mEditTextDialog != null && mEditTextDialog.isShowing()) {
			mEditTextDialog.dismiss();
		}
	}

	/**
	 * Closes any open name dialog, then opens a fresh one for the pending row with an empty
	 * starting text. It is shown only while the activity is not finishing.
	 */
	private void showEditTextDialog() {
		
		hideEditTextDialog();
		String name = "";
		mEditTextDialog = new EditTextDialog(this, this).create(getString(R.string.dialog_confirm_tip), name, getString(R.string.dialog_btn_title1),getString(R.string.cancle), 0, mDetail);
		EditText mEditText=(EditText) mEditTextDialog.findViewById(R.id.dial_msg);
		mEditText.setHint("请输入名称");
		if (!isFinishing()) {
			
			mEditTextDialog.show();
		}
	}

	/**
	 * Result from the custom-name dialog. An empty name puts back the category saved in type
	 * before the change.
	 */
	@Override
	public void OnCallBack(String name) {
		
		if (TextUtils.isEmpty(name)) {
			
			mDetail.setContentCategory(type);
		}
		// mDetail is cleared for every row except event rows, which keep it after this callback.
		if (!"vnd.android.cursor.item/contact_event".equals(mDetail.getMimetype())) {
			
			mDetail = null;
		}
	}
	
	/**
	 * Only successful results are handled. A picked ringtone is saved as a URI string on the bean
	 * and shown by its title, or by the URI text when no Ringtone resolves. A camera result goes
	 * on to cropping, and a crop or pick result becomes the photo bitmap.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.e(TAG, "onActivityResult.photo.name:"+mCurrentTakenPhoto);
		if (resultCode == RESULT_OK) {
			
			if (requestCode == RINGTONE) {
				
				if (data != null) {
					
					String ringTitle;
					 Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
					 if (uri != null) {
						 
						 Ringtone ring = RingtoneManager.getRingtone(this, uri);
						 if (ring != null) {
							 
							 ringTitle = ring.getTitle(this);
						 }else {
							 
							 ringTitle = uri.toString();
						 }
						 mRingtoneText.setText(ringTitle);
						 mContactBean.setRingtone(uri.toString());
					 }
				}
			}
			else if (requestCode==PICK_PHOTO_FROM_CAMERA) {
				
				handleResult(requestCode, resultCode);
			}
			else if (requestCode==PICK_PHOTO_FROM_CORP) {
				
				if (data != null) {
					
					// The cropped or picked image arrives as a Bitmap in the "data" extra. It is
					// kept for saving and shown at once.
					mPhoto = (Bitmap) data.getExtras().get("data");
					mFace.setImageBitmap(mPhoto);
				}
			}
		}
	}
	/**
	 * Checks that the camera wrote its file at the recorded path, then starts a crop of that file
	 * sized to imgSize. The crop result returns under PICK_PHOTO_FROM_CORP. A missing path or a
	 * missing file shows a retry toast instead.
	 */
	public void handleResult(int requestCode, int resultCode) {
		
		if (requestCode == PICK_PHOTO_FROM_CAMERA && resultCode == RESULT_OK) {
			
			if (TextUtils.isEmpty(mCurrentTakenPhoto)) {
				
				Toast.makeText(this, "拍照失败，请重试", Toast.LENGTH_SHORT).show();
				return;
			}
			String photoPath = ImageUtils.getCameraFilePath(mCurrentTakenPhoto);
			File file = new File(photoPath);
			if (file.exists()) {
				
				// The recorded path is replaced with a new time-based path before the crop starts.
				mCurrentTakenPhoto = Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() +".jpg";
				Intent intent = ImageUtils.createCropIntent(photoPath,imgSize,imgSize);
				startActivityForResult(intent, PICK_PHOTO_FROM_CORP);
			}
			else {
				
				Toast.makeText(this, "拍照失败，请重试", Toast.LENGTH_SHORT).show();
				return;
			}
		}
	}

	@Override
	public void OnGroupItemCallBack(List<GroupBean> siteList,
			List<GroupBean> groupList) {
		
	}
	
	/**
	 * Answers true in create mode, when the bean or id is missing, when the reload finds nothing,
	 * or on any exception. Otherwise it serializes the edited bean and a freshly loaded copy (with
	 * its groups, and with mPhoto's bytes when a photo was chosen) to sync XML, and reports a
	 * change only when the two texts differ.
	 */
	public boolean isModify(){
		
		if("contact_create".equals(model))return true;
		try {
		    if(mContactBean == null || TextUtils.isEmpty(rawId))return true;
		    String xml = ContactXmlPullParser.createContactSyncRequestXml(mContactBean);
		    ContactBean bean=new ContactBean();
			bean.setId(rawId);
		    ContactBean tempBean = ContactManager.queryContact(bean);
		    if(tempBean == null)return true;
		    // Loads the stored groups into the fresh copy, so its XML covers the same group data
		    // as the edited bean.
		    GroupManager.getInstance().getGroup(this, tempBean, Long.parseLong(rawId));
		    
			if (mPhoto != null) {
				
				tempBean.setmFaceByte(Bitmap2Bytes(mPhoto));
			}
		    
			String tempXml=ContactXmlPullParser.createContactSyncRequestXml(tempBean);
			// Empty or null XML is turned into "" so the comparison cannot throw. Two empty
			// results count as unchanged.
			if(TextUtils.isEmpty(tempXml)){
				tempXml = "";
			}
			if(TextUtils.isEmpty(xml)){
				xml = "";
			}
		    if(xml.equals(tempXml)){
		    	return false;
		    }else{
		    	return true;
		    }
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		return true;
		
	}
	
	/**
	 * Back with unsaved changes opens the confirm dialog and consumes the key. Otherwise the
	 * default back handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			if (isModify()) {

				showConfirmDialog(this, this, getString(R.string.dialog_confirm_tip), getString(R.string.no_save_tip),"", getString(R.string.dialog_btn_title1), getString(R.string.cancle), 2);
				return true ;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Formats dateAndTime into the pending event detail and copies the text into the target field.
	 * Setting the field also fires its watcher, which writes the same text to the detail again.
	 */
	private void updateLabel(ContactDetail detail) {
		
		if (mDateEt!=null && detail!=null) {
			
			detail.setContentText(fmtDateAndTime.format(dateAndTime.getTime()));
			mDateEt.setText(detail.getContentText());
		}
	}
	
    /**
     * Encodes the bitmap as PNG, which is lossless, so the quality argument of 100 has no effect
     * on the output.
     */
    private byte[] Bitmap2Bytes(Bitmap bm){
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }
    
    
}
