/*
 * Composes a new SMS or MMS to one or more recipients, shown as chips in a CustomViewGroup ahead
 * of an inline search field. Recipients can come from the launching intent, search results, the
 * contact picker or a typed number, and all of them collect in mSelectContactList, which addView
 * redraws as chips. Typing runs a background filter over all contacts and fills the list adapter.
 * Sending joins the recipients' mobiles with commas, passes the message to Tools, and opens the
 * conversation screen when a thread id above zero comes back. Image results are compressed and
 * sent as MMS straight from onActivityResult; field and group sizes are set in delayed posts
 * because they read measured view sizes.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.Constants;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.NewSmsContactSearchAdapter;
import com.cyrovio.cloudcontacts.business.ContactLoader;
import com.cyrovio.cloudcontacts.model.AccessoryRequest;
import com.cyrovio.cloudcontacts.model.ContactBean;
import com.cyrovio.cloudcontacts.model.MessageBean;
import com.cyrovio.cloudcontacts.util.ImageUtils;
import com.cyrovio.cloudcontacts.utils.LogUtils;
import com.cyrovio.cloudcontacts.utils.MiscUtils;
import com.cyrovio.cloudcontacts.utils.Tools;
import com.cyrovio.cloudcontacts.widget.CustomViewGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.solradex.lib.utils.DensityUtil;

/**
 * Also serves as the click listener for the fixed buttons, the three attachment icons and the
 * add-typed-number row; chip taps go to MyListener instead.
 */
public class NewSMSActivity extends BaseActivity implements View.OnClickListener{

	private EditText mSearchContact;
	private ListView mQueryListView;
	private Button mSendBtn;
	private EditText mContent;
	private ImageView mBackBtn;
	private Button mAddBtn;
	private Button mAttachmentBtn;
	/**
	 * Recipient preset from the launching intent, either from the name and address extras or from
	 * the intent's data URI; the data URI wins when both are present.
	 */
	private ContactBean mReceiveBean = null;
	/**
	 * Toggled by showOrHideAttachment; starts false, so the attachment panel starts in whatever
	 * state the layout gives it until the first toggle.
	 */
	private boolean mIsShowAttachment = false;
	private LinearLayout mAttachmentLayout;
	private ImageView mAttachmentPhotograph;
	private ImageView mAttachmentPhoto;
	private ImageView mAttachmentCard;
	// 存储附件
	private AccessoryRequest mAccessoryRequest = null;
	private CustomViewGroup mViewGroup;
	/**
	 * The chip currently highlighted for deletion, shared by MyListener and onKeyDown; a second
	 * tap or DEL on the same chip removes it, and it is set back to null after removal.
	 */
	private View mSelectedView;
	private LinearLayout mContactLayout;
	private LinearLayout mAddContactLayout;
	private TextView mAddContactMoblie;
	/**
	 * Recipients in display order. addView builds chips from it, chip removal deletes the first
	 * entry whose mobile equals the chip's tag, and both send methods read it.
	 */
	private List<ContactBean> mSelectContactList;
	/**
	 * Arms chip deletion by key: set true by a DEL press on an empty search field, and set false
	 * when the field has text, so a DEL that empties the field does not also delete a chip.
	 */
	private boolean mIsLastSearchContent = false;
	private NewSmsContactSearchAdapter mAdapter;
	private LayoutInflater mInflater;
	/**
	 * Cache of every contact, loaded on the first non-empty search and reused by later searches in
	 * the background task.
	 */
	private List<ContactBean> mList;
	/**
	 * Current search matches, also handed to the adapter and used by addSearchToContactList to
	 * find a name for a typed number.
	 */
	private List<ContactBean> mSearchList;
	private SearchContact mSearchContactTask;
	private String mBody;
	private ScrollView mScrollView;
	private String mCurrentPhotoPath;
	/**
	 * Upper bound, 160dp in pixels, that autoHeight applies to the scroll view's height once the
	 * chips grow taller.
	 */
	private int mMaxHeight;
	private final static String TAG = NewSMSActivity.class.getSimpleName();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_sms);
		// Restores the camera output path kept by onRetainCustomNonConfigurationInstance, so a
		// rotation while the camera is open still lets the take-picture request find the photo.
		mCurrentPhotoPath = (String) getLastCustomNonConfigurationInstance();
		mMaxHeight = DensityUtil.dip2px(NewSMSActivity.this, 160);
		// With both name and address extras set, the screen opens with that contact already chosen
		// as a chip.
		String name = getIntent().getStringExtra("KEY_NEW_MESSAGE_CONTACT_NAME");
		String address = getIntent().getStringExtra("KEY_NEW_MESSAGE_CONTACT_ADDRESS");
		mBody = getIntent().getStringExtra("KEY_NEW_MESSAGE_BODY");
		if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(address)){
			mReceiveBean = new ContactBean();
			mReceiveBean.setName(name);
			mReceiveBean.setMobile(address);
		}
		
		// Handles a data URI such as an smsto: link, turning it into a recipient whose name and
		// mobile are both the parsed number.
		Uri systemUri = getIntent().getData();
		if(systemUri != null && !TextUtils.isEmpty(systemUri.toString())){
			String number = systemUri.toString();
			if(!TextUtils.isEmpty(number)){
				if(number.contains(":")){
					// Example: "smsto:123%20456?body=hi" loses the query to give
					// "smsto:123%20456", then "%20" is dropped to give "smsto:123456", and the
					// split on ":" yields "123456". A string with more than one colon keeps its
					// scheme prefix.
					number = number.split("\\?")[0].replaceAll("%20", "");
					String[] tmp = number.split(":");
					if(tmp != null && tmp.length == 2){
						number = Uri.decode(tmp[1]);
					}
				}
				LogUtils.d(TAG, "Uri : " + systemUri + " , str: " + systemUri.toString() + ", number: " + number);
				// Replaces any recipient built from the extras above.
				mReceiveBean = new ContactBean();
				mReceiveBean.setName(number);
				mReceiveBean.setMobile(number);
			}
		}
		
		mSelectContactList = new ArrayList<ContactBean>();
		mSearchList = new ArrayList<ContactBean>();
		mInflater = LayoutInflater.from(this);
		mContent = (EditText)findViewById(R.id.neirong);
		mQueryListView = (ListView)findViewById(R.id.list);
		mAdapter = new NewSmsContactSearchAdapter(this);
		mQueryListView.setAdapter(mAdapter);
		
		mQueryListView.setOnItemClickListener(new  AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				ContactBean c = (ContactBean) mAdapter.getItem(position);
				// A contact already in the list is not added twice, but the results are cleared
				// either way.
				if(!mSelectContactList.contains(c)){
					mSelectContactList.add(c);
					// Clearing the field fires the TextWatcher, which runs search with an empty
					// string; that hides the add-number row and empties the results.
					mSearchContact.setText("");
                    addView();
				}
				mSearchList.clear();
				mAdapter.notifyDataSetChanged();
			}
			
		});
		mBackBtn = (ImageView)findViewById(R.id.btn_return);
		mBackBtn.setOnClickListener(this);
		mAddBtn = (Button)findViewById(R.id.add_btn);
		mAddBtn.setOnClickListener(this);
		mSendBtn = (Button)findViewById(R.id.fasong);
		mSendBtn.setOnClickListener(this);
		mAttachmentBtn = (Button)findViewById(R.id.duomeiti);
		mAttachmentBtn.setOnClickListener(this);
		mAttachmentLayout = (LinearLayout)findViewById(R.id.attachment_layout);
		mAttachmentPhotograph = (ImageView)findViewById(R.id.attachment_photograph);
		mAttachmentPhoto = (ImageView)findViewById(R.id.attachment_photo);
		mAttachmentCard = (ImageView)findViewById(R.id.attachment_card);
		mAttachmentPhotograph.setOnClickListener(this);
		mAttachmentPhoto.setOnClickListener(this);
		mAttachmentCard.setOnClickListener(this);
		mScrollView = (ScrollView)findViewById(R.id.view_scroll);
		mAddContactLayout = (LinearLayout)findViewById(R.id.add_contact_layout);
		mAddContactMoblie = (TextView)findViewById(R.id.add_contact_moblie);
		mAddContactLayout.setOnClickListener( this);
		mAddContactLayout.setVisibility(View.GONE);
		initMyGroupView();
		// Sizes the search field after the first layout; the delay lets mViewGroup report a real
		// width.
		autoWidth();
		// Runs after initMyGroupView so that mViewGroup and mSearchContact exist when addView
		// rebuilds the chips.
		if(mReceiveBean != null){
			mSelectContactList.add(mReceiveBean);
			addView();
		}
		if(!TextUtils.isEmpty(mBody)){
			mContent.setText(mBody);
		}
	}
	private final String NEW_SMS_URI_HEAD = "smsto:";
	private final String NEW_SMS_NUMBER_SPACE = "%20";
	
	/**
	 * Rebuilds every chip from mSelectContactList. The search field goes in first, and createChip
	 * inserts each chip before the last child, so the field always stays the last child. onKeyDown
	 * and setEditTextWidth depend on that order.
	 */
	private void addView(){
        mViewGroup.removeAllViews();
        // A fixed 200 px width holds until the delayed setEditTextWidth works out the space left
        // on the last row.
        mSearchContact.setWidth(200);
        mViewGroup.addView(mSearchContact);
		for(ContactBean cb : mSelectContactList){
		    if(cb == null  || TextUtils.isEmpty(cb.getName()) || TextUtils.isEmpty(cb.getMobile())){
		        continue;
		    }
            createChip(cb.getName().trim(),cb.getMobile());
            // createChip inserts before the last child, so this child is the search field, and
            // autoHeight fits the group to the field's bottom after each chip.
            View child = mViewGroup.getChildAt(mViewGroup.getChildCount()-1);
            autoHeight(child);
        }
        autoWidth();
        Log.d(TAG, "mContactLayout:"+mContactLayout.getWidth()+",mViewGroup:"+mViewGroup.getWidth()+",mSearchContact:"+mSearchContact.getWidth());
        setHint();
	}
	
	/**
	 * The hint appears only when there is neither typed text nor any recipient; otherwise it is
	 * blanked so it does not sit beside the chips.
	 */
	private void setHint(){
        if(TextUtils.isEmpty(mSearchContact.getText()) && (mSelectContactList == null || mSelectContactList.size() == 0)){
            mSearchContact.setHint(R.string.new_message_input_receiver);
        }else{
            mSearchContact.setHint("");
        }
	}
	/**
	 * Deferred by 1000 ms so child widths have been measured; each call posts a separate run on
	 * the calling thread's looper.
	 */
	private void autoWidth(){
        new Handler().postDelayed(new Runnable() {
            public void run() {
               setEditTextWidth();
            }
         }, 1000);
	}
	
	/**
	 * Gives the search field the width left on the last chip row, approximating wrapping by
	 * restarting the running sum whenever it reaches the parent width. Example with parent 600 and
	 * chips 250, 250, 150: the sums are 250, then 500, then 650, which restarts at 150; 600 - 150
	 * leaves 450, so the field gets 400. With chips 250 and 250 only 100 is left, which is under
	 * 200, so the field takes the full 600 minus 50.
	 */
	private void setEditTextWidth(){
        int parentWidth = mViewGroup.getWidth();
        int count = mViewGroup.getChildCount();
        int width = 0;
        for(int i=0; i<count; i++){
            // Skips the last child, which is the search field itself.
            if(i != count -1){
                View v = mViewGroup.getChildAt(i);
                Log.d(TAG, "child view width: " + v.getWidth());
                width += v.getWidth();
                if(width >= parentWidth){
                    // A single chip at least as wide as the parent fills its own row, so the sum
                    // starts over at zero.
                    width = v.getWidth();
                    if(width >= parentWidth){
                        width = 0;
                    }
                }
                
            }
        }
        width = parentWidth - width;
        Log.d(TAG, "mSearchContact width 1: " + width);
        // Fewer than 200 px left means the field is sized as if it sits on a new row of its own.
        if(width < 200){
            width = parentWidth;
        }
        mSearchContact.setWidth(width - 50);
        Log.d(TAG, "mViewGroup width: " + mViewGroup.getWidth() + ", mSearchContact width: " + mSearchContact.getWidth());
	}
	
	/**
	 * Builds the chip container at 30dp high with the inflated search field as its first child,
	 * then places it inside layout l1. addView later clears and re-adds that field.
	 */
	private void initMyGroupView(){
		
        mContactLayout = (LinearLayout)findViewById(R.id.l1);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        
        mViewGroup = new CustomViewGroup(this);
        int height = DensityUtil.dip2px(this, 30);
        mViewGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height));
         
        // Inflated from its own layout so it can live inside the custom group beside the chips.
        mSearchContact = (EditText)mInflater.inflate(R.layout.new_sms_item, null);
        mSearchContact.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(TAG, "onTextChanged() "+s.toString());
                // 搜索联系人
                search(s.toString());
                // Past 5 characters the field may wrap or grow, so the group height is checked
                // again.
                if(s.toString().length() > 5){
                    autoHeight(mSearchContact);
                }
                // Typing disarms the DEL chip-deletion step in onKeyDown.
                if(!TextUtils.isEmpty(s.toString())){
                    mIsLastSearchContent = false;
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d(TAG, "beforeTextChanged() ");
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                Log.d(TAG, "afterTextChanged() ");
            }
        });
        mViewGroup.addView(mSearchContact);
        mContactLayout.addView(mViewGroup);
        mSearchContact.setHeight(height);
	}
	
	/**
	 * Refreshes the hint right away, then after 500 ms resizes the group so it ends at the child's
	 * bottom. It resizes when the child overflows the group or when at least a child's height of
	 * empty space lies below it. The scroll view's layout params get the same height capped at
	 * mMaxHeight, while the group's own params keep the uncapped bottom.
	 */
	private void autoHeight(final View child){
	    setHint();
        if(child == null){
            return;
        }
        new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Example: child bottom 90, group bottom 60 gives a grow to 90; child
                        // bottom 30, group bottom 90, child height 30 leaves 60 ≥ 30, so it
                        // shrinks to 30.
                        if(child.getBottom() > mViewGroup.getBottom()
                                || (mViewGroup.getBottom() - child.getBottom() >= child.getHeight())){
                            ViewGroup.LayoutParams l = mViewGroup.getLayoutParams();
                            l.height = child.getBottom();
                            LogUtils.d(TAG, "View height:" + l.height);
                            if(l.height > mMaxHeight){
                                ViewGroup.LayoutParams l2 = mScrollView.getLayoutParams();
                                l2.height = mMaxHeight;
                                mViewGroup.setLayoutParams(l2);
                            }else{
                                ViewGroup.LayoutParams l2 = mScrollView.getLayoutParams();
                                l2.height = l.height;
                                mViewGroup.setLayoutParams(l2);
                            }
                            mViewGroup.setLayoutParams(l);
                            
                        }
                    }
                }, 500);
    }
	
	/**
	 * Inserts the chip just before the last child so the search field stays at the end of the row.
	 */
	private  void createChip(String text, String number){
	    LinearLayout ll = (LinearLayout) mInflater.inflate(R.layout.new_sms_show_contact, null);
	    ll.setBackgroundResource(R.drawable.new_sms_text_bg_normal);
	    ll.setOnClickListener(new MyListener());
	    // The mobile number is the chip's only link back to mSelectContactList, and removal by
	    // chip matches on it.
	    ll.setTag(number);
	    TextView t = (TextView) ll.findViewById(R.id.new_sms_contact_name);
	    t.setText(text);
	    mViewGroup.addView(ll, mViewGroup.getChildCount()-1);
	}
	
	/**
	 * Accepts an optional sign and digits with an optional decimal part, e.g. "+8613800000000" and
	 * "12.5"; spaces or letters fail. The second branch is optional as a whole, so an empty
	 * string, "+" or "-" alone also match.
	 */
	private  boolean isNum(String str){ 
		return str.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$"); 
	}
	
	/**
	 * Loads the contact cache on first use, then filters in a background task.
	 */
	private void search(String content){
		
		if(!TextUtils.isEmpty(content) && (mList == null || mList.size() == 0)){
			ContactLoader mContactLoader = new ContactLoader(this, false);
			mList = mContactLoader.getAllContacts();
		}
		
		// While a previous task is still running no new one starts, so this text is not searched
		// until a later change.
		if((mSearchContactTask == null) || (mSearchContactTask.getStatus() != AsyncTask.Status.RUNNING)){
	         mSearchContactTask =  new SearchContact();
	         mSearchContactTask.execute(content);
		}
	}
	
	 /**
	  * Filters mList off the UI thread; onPostExecute puts the matches in mSearchList and decides
	  * whether to offer the typed text as a new number.
	  */
	 class SearchContact extends AsyncTask<String, Void, List<ContactBean>>{

		private String content;
		@Override
		protected List<ContactBean> doInBackground(String... params) {
			content = params[0];
			List<ContactBean> list = new ArrayList<ContactBean>();
			if(!TextUtils.isEmpty(content)){
				for(ContactBean c : mList){
					// Whitespace is stripped from the query before matching, so "138 00" is
					// matched as "13800".
					if(contactMatchesFilter(c, content.replaceAll("\\s+",""))){
						Log.d(TAG, c.getName() +" , " + c.getMobile() + " , " + c.getPingYin());
						list.add(c);
					}
				}
				return list;
			}
			return list;
		}
		
		 @Override
		protected void onPostExecute(List<ContactBean> result) {
			super.onPostExecute(result);
			mSearchList.clear();
			if(result != null && result.size() > 0){
				mSearchList.addAll(result);
			}
			// The add-number row appears only when nothing matched and the text passes isNum, e.g.
			// "13900001111" with no such contact.
			if(mSearchList.size() == 0 && !TextUtils.isEmpty(content) && isNum(content)){
				mAddContactLayout.setVisibility(View.VISIBLE);
				mAddContactMoblie.setText(getResources().getString(R.string.messsage_new_sms_add_contact, content));
			}else{
				mAddContactLayout.setVisibility(View.GONE);
			}
			// An empty query empties the results even if matches were found, so clearing the field
			// always clears the list.
			if(TextUtils.isEmpty(content)){
				mSearchList.clear();
			}
			mAdapter.setSearchContent(content);
			mAdapter.setData(mSearchList);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Null fields on the contact become empty strings, then checks run in order: the nameToNum
	 * containment, then by the first character of the query. A digit matches on phone, pinyin or
	 * name; a letter matches on pinyin or name; anything else matches on name alone. Example:
	 * "138" against mobile "13800000000" is true through the phone check.
	 */
	private boolean contactMatchesFilter(ContactBean contact, String constrain){
		
		if (constrain == null || constrain.equals("")) {
            return true;
        }
		
		String name = contact.getName();  
	    String phone = contact.getMobile();
	    String pinyin = contact.getPingYin();
	    String nameToNum = contact.getNameToNum();
        if(name == null){
            name = "";
        }
	    if(phone == null){
	    	phone = "";
	    }
	    if(pinyin == null){
	    	pinyin = "";
	    }
	    if(nameToNum == null){
	        nameToNum = "";
	    }
	    char headChar = constrain.charAt(0);
	    // When this containment holds the contact matches at once, before the phone or pinyin
	    // checks run.
	    if(nameToNum.contains(constrain)){
            return nameToNum.contains(constrain);
        }else if(headChar >= '0' && headChar <= '9') {
	    	// 如果是数字
            if(phone.contains(constrain) || MiscUtils.matchPinyin(constrain, pinyin) || name.contains(constrain)){
                return true;
            }else{
                return false;
            }
        }else if(MiscUtils.isAlpha(headChar)) {
            // 如果是字母
            if(MiscUtils.matchPinyin(constrain, pinyin) || name.contains(constrain)){
                return true;
            }else{
                return false;
            }
        }else{
            return name.contains(constrain);
        }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result is only logged; no recipients or attachments change.
		if(resultCode != RESULT_OK){
            LogUtils.e(TAG, resultCode+"");
        }else{
        
        // Recipients chosen in the contact picker. A contact is skipped if it is already in
        // the list or if its mobile is already used.
        if(requestCode == Constants.CODE_NEW_SMS_ADD_CONTACT){
        	List<Long> list = (List<Long>) data.getExtras().getSerializable("contact_list");
        	boolean isAdd = false;
        	for(Long id : list){
        		ContactLoader mContactLoader = new ContactLoader(this, false);
        		ContactBean bean = mContactLoader.getContact(id);
        		// Two checks apply: contains() relies on ContactBean equality, and isExistContact
        		// also drops a different entry with the same mobile.
        		if(!mSelectContactList.contains(bean)){
        			if(!isExistContact(bean)){
        				mSelectContactList.add(bean);
        				isAdd = true;
        			}
        		}
        	}
        	
        	if(isAdd){
        	    addView();
        	}
        	return;
        }
        
        // An image picked through AccessoryActivity. The path and size are read from MediaStore
        // before compressing.
        if(requestCode == Constants.REQUEST_CODE_ATTACH_IMAGE){
			// The gallery branch has no early return, but it is the last statement path for that
			// request code, so nothing after it runs.
			String picturePath = "";
			long size = 0;
			Uri selectedImage = data.getData();
			// 查找我们需要的数据列
            String[] filePathColumns = {MediaStore.Images.Media.DATA,MediaStore.Images.Media.SIZE};
            Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
            if(c != null){
	            if(c.moveToFirst()){
	                int columnIndex = c.getColumnIndex(filePathColumns[0]);
	                picturePath = c.getString(columnIndex);
	                size = c.getLong(c.getColumnIndex(filePathColumns[1]));
	            }
	            c.close();
        	}
			mAccessoryRequest = new AccessoryRequest();
			mAccessoryRequest.setUri(selectedImage.toString());
			mAccessoryRequest.setFilePath(picturePath);
			mAccessoryRequest.setFileSize(String.valueOf(size));
			mAccessoryRequest.setFileType("image/*");
			Toast.makeText(this, getResources().getString(R.string.message_image_compressing), Toast.LENGTH_LONG).show();
			mAccessoryRequest = ImageUtils.compressPhoto(mAccessoryRequest);
				
			try{
				// Sent only when the compressed size is under 300 * 1024 = 307200 bytes; a missing
				// or non-numeric size makes parseLong throw NumberFormatException, which leads to
				// the no-data toast.
				if(mAccessoryRequest != null && Long.parseLong(mAccessoryRequest.getFileSize()) < (300 * 1024)){
					if(mAccessoryRequest != null){
					    mAccessoryRequest.setFileType("image/*");
					    // The gallery path sends an empty byte array plus the picture path, while
					    // the camera path below sends the compressed bytes with an empty path.
					    sendMmsMessage(new byte[]{}, picturePath);
					}
				}else if(mAccessoryRequest != null){
					Toast.makeText(this, getResources().getString(R.string.mms_accessory_too_big), Toast.LENGTH_LONG).show();
				}
			}catch(NumberFormatException e){
			    e.printStackTrace();
			    Toast.makeText(this, getResources().getString(R.string.messsage_attachment_no_data), Toast.LENGTH_SHORT).show();
			}catch(Resources.NotFoundException e){
			    e.printStackTrace();
			    Toast.makeText(this, getResources().getString(R.string.messsage_attachment_no_data), Toast.LENGTH_SHORT).show();
			}
			
		}else if(requestCode == Constants.REQUEST_CODE_TAKE_PICTURE){
			// The file was written by the camera app to mCurrentPhotoPath through EXTRA_OUTPUT, so
			// the result intent's data is not read.
			mAccessoryRequest = new AccessoryRequest();
			mAccessoryRequest.setFilePath(mCurrentPhotoPath);
			mAccessoryRequest.setFileType("image/*");
			Toast.makeText(this, getResources().getString(R.string.message_image_compressing), Toast.LENGTH_LONG).show();
			mAccessoryRequest = ImageUtils.compressPhoto(mAccessoryRequest);
			try{
				if(mAccessoryRequest != null){
					// The same 307200-byte limit as the gallery branch; a null compression result
					// sends nothing and shows no toast.
					if(Long.parseLong(mAccessoryRequest.getFileSize()) < (300 * 1024)){
					    mAccessoryRequest.setFileType("image/*");
					    sendMmsMessage(mAccessoryRequest.getData(), "");
					}else{
						Toast.makeText(this, getResources().getString(R.string.mms_accessory_too_big), Toast.LENGTH_LONG).show();
					}
				}
			}catch(NumberFormatException e){
			    e.printStackTrace();
			    Toast.makeText(this, getResources().getString(R.string.messsage_attachment_no_data), Toast.LENGTH_SHORT).show();
			}catch(Resources.NotFoundException e){
			    e.printStackTrace();
			    Toast.makeText(this, getResources().getString(R.string.messsage_attachment_no_data), Toast.LENGTH_SHORT).show();
			}
			
		}else if(requestCode == Constants.REQUEST_CODE_ADD_CONTACT){
			// Builds a text card from the chosen contacts and inserts it into the message body
			// instead of adding them as recipients.
			List<Long> list = (List<Long>) data.getExtras().getSerializable("contact_list");
			String content = "";
			for(Long id : list){
	        	ContactLoader mContactLoader = new ContactLoader(this, false);
	        	ContactBean bean = mContactLoader.getContact(id);
	        	if(bean != null){
		        	// Each contact adds two lines, e.g. "Ann\n" followed by the phone suffix
		        	// string, "555" and "\n"; contacts that fail to load are skipped.
		        	content = content + bean.getName() + "\n" + getResources().getString(R.string.message_card_phone_suffix) + bean.getMobile() + "\n";
	        	}
			}
			if(!TextUtils.isEmpty(content)){
				insertCard(content);
			}
			return;
		}
	  }
	}
	
	/**
	 * Duplicates are found by exact mobile string; a null or empty mobile on either side never
	 * counts as a match.
	 */
	private boolean isExistContact(ContactBean bean){
		boolean exist = false;
		if(bean != null && mSelectContactList != null && mSelectContactList.size() > 0){
			for(ContactBean cb : mSelectContactList){
				if(cb != null && !TextUtils.isEmpty(cb.getMobile()) && !TextUtils.isEmpty(bean.getMobile())
						&& cb.getMobile().equals(bean.getMobile())){
					exist = true;
				}
			}
		}
		return exist;
	}

	/**
	 * Attachment actions and send all require hasContact(), which also accepts a numeric value
	 * typed in the search field but not yet committed.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.attachment_photograph:
		    if(hasContact()){
                getPhoto();
            }else{
                Toast.makeText(this, getResources().getString(R.string.message_please_add_contact), Toast.LENGTH_SHORT).show();
            }
			break;
		case R.id.attachment_photo:
            if(hasContact()){
                AccessoryToOnClick(Constants.REQUEST_CODE_ATTACH_IMAGE);
            }else{
                Toast.makeText(this, getResources().getString(R.string.message_please_add_contact), Toast.LENGTH_SHORT).show();
            }
			break;
		case R.id.attachment_card:
		    if(hasContact()){
    			Intent i = new Intent(this, ContactTabFragmentActivity.class);
    			startActivityForResult(i, Constants.REQUEST_CODE_ADD_CONTACT);
    		}else{
                Toast.makeText(this, getResources().getString(R.string.message_please_add_contact), Toast.LENGTH_SHORT).show();
            }
			break;
		case R.id.btn_return:
			finish();
			break;
		case R.id.add_btn:
			Intent i = new Intent(this, ContactTabFragmentActivity.class);
			startActivityForResult(i, Constants.CODE_NEW_SMS_ADD_CONTACT);
			break;
		case R.id.add_contact_layout:
			// Commits the typed text as a recipient whose name is the number itself.
			ContactBean c = new ContactBean();
			c.setMobile(mSearchContact.getText().toString());
			c.setName(c.getMobile());
			// A mobile already present hides the row without clearing the field.
			if(!isExistContact(c)){
			    mSelectContactList.add(c);
                mSearchContact.setText("");
                addView();
			}
			mAddContactLayout.setVisibility(View.GONE);
			mSearchList.clear();
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.duomeiti:
			showOrHideAttachment();
			break;
		case R.id.fasong:
		    if(hasContact()){
    			String text = mContent.getText().toString();
    			// Whitespace-only text is treated as empty.
    			if(!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())){
    				sendSmsMessage();
    			}else{
    				Toast.makeText(this, getResources().getString(R.string.message_content_is_null_tip), Toast.LENGTH_SHORT).show();
    			}
    		}else{
                Toast.makeText(this, getResources().getString(R.string.message_please_add_contact), Toast.LENGTH_SHORT).show();
            }
			break;
		}
	}
	
	/**
	 * Folds a typed numeric recipient into the list first, builds the comma-joined addresses and
	 * names, and hands them to Tools.sendSMSMessage. It opens MessageActivity for the returned
	 * thread and finishes only when the thread id is above zero; otherwise the screen stays.
	 */
	private void sendSmsMessage(){
		// Must run before the empty check so that a number typed without tapping the add row still
		// counts as a recipient.
		addSearchToContactList();
		if((mSelectContactList == null || mSelectContactList.size() == 0) || TextUtils.isEmpty(mContent.getText().toString())){
			return;
		}
		
		String phones = "";
		String names = "";
		// Recipients with no mobile are skipped. Example: Ann/111 and Bob/222 give "111,222" and
		// "Ann,Bob" once the trailing comma is trimmed.
		for(ContactBean bean : mSelectContactList){
			if(!TextUtils.isEmpty(bean.getMobile())){
				phones = phones + bean.getMobile() + ",";
				names = names + bean.getName() + ",";
			}
		}
		if(!TextUtils.isEmpty(phones) && !TextUtils.isEmpty(phones)){
			phones = phones.substring(0, phones.length()-1);
			names = names.substring(0, names.length()-1);
		}
		
		MessageBean mmsos = new MessageBean();
		mmsos.setAddress(phones);
		mmsos.setName(names);
		mmsos.setBody(mContent.getText().toString());
		// Type 4 is shared with sendMmsMessage, and protocol 0 here versus 1 there is the only
		// field that differs between the two beans.
		mmsos.setType(4);
        mmsos.setProtocol(0);
        Log.d(TAG, "phoneNumber:" + phones + ", message:" + mmsos.getBody());
		mmsos = Tools.sendSMSMessage(this, mmsos, false, false);
		// A null result or a thread id of zero or less leaves the user on this screen with the
		// recipients and text intact.
		if(mmsos != null && mmsos.getThreadId() > 0){
			Intent intent = new Intent();
			intent.setClass(this, MessageActivity.class);intent.putExtra("KEY_MESSAGE_THREAD_ID", mmsos.getThreadId());
			intent.putExtra("KEY_MESSAGE_CONTACT_NAME", mmsos.getName());
			intent.putExtra("KEY_MESSAGE_CONTACT_ADDRESS", mmsos.getAddress());
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * Same recipient handling as sendSmsMessage, but the body may be empty and the attachment
	 * comes from mAccessoryRequest plus either the raw bytes or a file path.
	 */
	private void sendMmsMessage(byte[] data, String picPath){
		addSearchToContactList();
		if(mSelectContactList == null || mSelectContactList.size() == 0){
			return;
		}
		
		String phones = "";
		String names = "";
		for(ContactBean bean : mSelectContactList){
			if(!TextUtils.isEmpty(bean.getMobile())){
				phones = phones + bean.getMobile() + ",";
				names = names + bean.getName() + ",";
			}
		}
		if(!TextUtils.isEmpty(phones) && !TextUtils.isEmpty(phones)){
			phones = phones.substring(0, phones.length()-1);
			names = names.substring(0, names.length()-1);
		}
		
		MessageBean mmsos = new MessageBean();
		mmsos.setAddress(phones);
		mmsos.setName(names);
		mmsos.setBody(mContent.getText().toString());
		mmsos.setType(4);
        mmsos.setProtocol(1);
        Log.d(TAG, "phoneNumber:" + phones + ", message:" + mmsos.getBody());
		mmsos = Tools.sendMMSMessage(this, mmsos, mAccessoryRequest, false, data, picPath);
		if(mmsos != null && mmsos.getThreadId() > 0){
			Intent intent = new Intent();
			intent.setClass(this, MessageActivity.class);
			intent.putExtra("KEY_MESSAGE_THREAD_ID", mmsos.getThreadId());
			intent.putExtra("KEY_MESSAGE_CONTACT_NAME", mmsos.getName());
			intent.putExtra("KEY_MESSAGE_CONTACT_ADDRESS", mmsos.getAddress());
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * Only text that passes isNum becomes a recipient; other text is ignored. The field is not
	 * cleared, so each call made with the same text adds that number once more.
	 */
	private void addSearchToContactList(){
		if(mSearchContact != null && !"".equals(mSearchContact.getText().toString().trim())){
			String phone = mSearchContact.getText().toString();
			if(isNum(phone)){
				String name = "";
				// Borrows a display name from the current matches when one has exactly this
				// mobile; otherwise the number is used as the name.
				for(ContactBean c : mSearchList){
					if(phone.equals(c.getMobile())){
						name = c.getName();
						break;
					}
				}
				if(TextUtils.isEmpty(name)){
					name = phone;
				}
				ContactBean bean = new ContactBean();
				bean.setName(name);
				bean.setMobile(phone);
				mSelectContactList.add(bean);
			}else{
				return;
			}
		}
	}
	
	private void showOrHideAttachment(){
		mIsShowAttachment = !mIsShowAttachment;
		if(mIsShowAttachment){
			mAttachmentLayout.setVisibility(View.VISIBLE);
		}else{
			mAttachmentLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Both cases open AccessoryActivity, passing the request code as the ACCESSORY_NUM extra and
	 * as the result code, so onActivityResult sends the result to the matching branch.
	 */
	private void AccessoryToOnClick(int code) {
		switch (code) {
		case Constants.REQUEST_CODE_ATTACH_IMAGE: {
			Intent intent = new Intent();
			intent.setClass(this, AccessoryActivity.class);
			intent.putExtra("ACCESSORY_NUM", Constants.REQUEST_CODE_ATTACH_IMAGE);
			startActivityForResult(intent, Constants.REQUEST_CODE_ATTACH_IMAGE);
			break;
		}
		case Constants.REQUEST_CODE_TAKE_PICTURE: {
			Intent intent = new Intent();
			intent.setClass(this, AccessoryActivity.class);
			intent.putExtra("ACCESSORY_NUM", Constants.REQUEST_CODE_TAKE_PICTURE);
			startActivityForResult(intent, Constants.REQUEST_CODE_TAKE_PICTURE);
			break;
		}
		}
	}
	/**
	 * Resolves a content URI to a file path through the MediaStore DATA column and records the URI
	 * and file length. The bytes are read only to check whether they are empty, which shows a
	 * toast, and are not stored. Out-of-memory returns null; any other exception returns the
	 * partly filled request.
	 */
	public AccessoryRequest getAccessoryFile(Uri uri) {
		byte[] mAttachmentData;
		AccessoryRequest ar = null;
		try {
			ar = new AccessoryRequest();
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor actualimagecursor = managedQuery(uri, proj, null, null,
					null);
			int actual_image_column_index = actualimagecursor
					.getColumnIndexOrThrow(
							MediaStore.Images.Media.DATA);
			actualimagecursor.moveToFirst();
			String img_path = actualimagecursor
					.getString(actual_image_column_index);
			File file = new File(img_path);
			ar.setUri(uri.toString());
			ar.setFileSize(file.length() + "");
			mAttachmentData = Tools.getBytes(file);
			if (mAttachmentData == null || mAttachmentData.length == 0) {
				Toast.makeText(this, getText(R.string.mms_accessory_too_big),
						Toast.LENGTH_LONG).show();
			}
		} catch (OutOfMemoryError e) {
			Log.e(TAG, e.getMessage(), e);
			ar = null;
		}catch(Exception e){
            
        }
		return ar;
	}
	
	/**
	 * Inserts the card text at the body's cursor position, leaving existing text around it.
	 */
	private void insertCard(String content){
		Editable eb = mContent.getEditableText();
		SpannableString ss = new SpannableString(content);
		int startPosition = mContent.getSelectionStart();
		eb.insert(startPosition, ss);
	}
	
	/**
	 * Keeps the camera output path across recreation; onCreate reads it back.
	 */
	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return mCurrentPhotoPath;
	}
	
	@Override  
	public void onConfigurationChanged(Configuration newConfig) {       
	    super.onConfigurationChanged(newConfig);  
	}  
	
    /**
     * Sets mCurrentPhotoPath before launching the camera so the REQUEST_CODE_TAKE_PICTURE branch
     * knows where the photo was written; the file name is the current millisecond time with a .png
     * suffix.
     */
    private void getPhoto(){
        mCurrentPhotoPath = "/mnt/sdcard/DCIM/Camera/" + System.currentTimeMillis() + ".png";
        File file = new File(mCurrentPhotoPath);
        Uri imageuri = Uri.fromFile(file);
        LogUtils.e(TAG, "Camera Uri路径创建成功。");
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageuri);
        startActivityForResult(intent, Constants.REQUEST_CODE_TAKE_PICTURE);
        LogUtils.e(TAG, "Camera 相机调用成功。");
    }
    
    /**
     * DEL on an empty search field works in steps: the first press arms deletion, the next
     * highlights the last chip, and another removes it. Example with chips A and B: DEL arms, DEL
     * highlights B, DEL removes B, then DEL highlights A. The key event is always passed on to
     * super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_DEL){
            if(mIsLastSearchContent &&
                    TextUtils.isEmpty(mSearchContact.getText().toString()) && mSelectContactList.size() > 0){
                // Index count - 2 is the chip just before the search field, which is always kept
                // last.
                View v = mViewGroup.getChildAt(mViewGroup.getChildCount() - 2);
                if(v == null){
                    return super.onKeyDown(keyCode, event);
                }
                if(v == mSelectedView){
                    mViewGroup.removeView(v);
                    String number = (String) v.getTag();
                    // The loop breaks right after remove, so the list is not iterated again after
                    // it changes, which would throw ConcurrentModificationException.
                    for(ContactBean cb : mSelectContactList){
                        if(cb != null && !TextUtils.isEmpty(cb.getMobile()) && cb.getMobile().equals(number)){
                            mSelectContactList.remove(cb);
                            break;
                        }
                    }
                    // The field width is reset, then recomputed after the delay in autoWidth,
                    // since removing a chip may free space on the row.
                    mSearchContact.setWidth(200);
                    autoHeight(mViewGroup.getChildAt(mViewGroup.getChildCount() -1));
                    autoWidth();
                    mSelectedView = null;
                }else{
                    v.setBackgroundResource(R.drawable.new_sms_text_bg_pressed);
                    v.findViewById(R.id.new_sms_contact_del).setVisibility(View.VISIBLE);
                    if(mSelectedView != null){
                        mSelectedView.setBackgroundResource(R.drawable.new_sms_text_bg_normal);
                        mSelectedView.findViewById(R.id.new_sms_contact_del).setVisibility(View.GONE);
                    }
                    mSelectedView = v;
                }
            }else{
                if(!TextUtils.isEmpty(mSearchContact.getText().toString())){
                    mIsLastSearchContent = false;
                }else{
                    mIsLastSearchContent = true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * True when any recipient is chosen or when the typed text passes isNum, e.g. "5551234" with
     * no chips.
     */
    public boolean hasContact(){
        boolean has = false;
        if(mSelectContactList != null && mSelectContactList.size() > 0){
            has = true;
        }else{
            String text = mSearchContact.getText().toString();
            if(!TextUtils.isEmpty(text)){
                has = isNum(text);
            }
        }
        return has;
    }
	
	/**
	 * Chip tap handler: the first tap highlights the chip and shows its delete icon while
	 * restoring any previous selection, and a tap on the already-selected chip removes it and its
	 * recipient.
	 */
	private class MyListener implements View.OnClickListener{
        public void onClick(View v) {
            if(v == mSelectedView){
                mViewGroup.removeView(v);
                String number = (String) v.getTag();
                for(ContactBean cb : mSelectContactList){
                    if(cb != null && !TextUtils.isEmpty(cb.getMobile()) && cb.getMobile().equals(number)){
                        mSelectContactList.remove(cb);
                        break;
                    }
                }
                mSearchContact.setWidth(200);
                autoHeight(mViewGroup.getChildAt(mViewGroup.getChildCount() -1));
                autoWidth();
                mSelectedView = null;
            }else{
                v.setBackgroundResource(R.drawable.new_sms_text_bg_pressed);
                v.findViewById(R.id.new_sms_contact_del).setVisibility(View.VISIBLE);
                if(mSelectedView != null){
                    mSelectedView.setBackgroundResource(R.drawable.new_sms_text_bg_normal);
                    mSelectedView.findViewById(R.id.new_sms_contact_del).setVisibility(View.GONE);
                }
                mSelectedView = v;
            }
        }
    }
}
