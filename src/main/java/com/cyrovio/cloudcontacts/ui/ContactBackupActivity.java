/*
 * Shows how many contacts are stored on the device and in the cloud account, and runs a full
 * backup to the cloud or a full restore from it. Network and database work runs as Runnables
 * queued on one background HandlerThread, so those tasks run one at a time in posting order.
 * Results return to the main thread as message codes on mHandler, and code 100000 carries a
 * progress percentage for the progress dialog. The field mResult holds whichever server response
 * was parsed last, and the restore writer reads it from a separate thread. Dismissing the progress
 * dialog sets THREAD_IS_OVER, which the workers poll so they can stop early.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com._21cn.cab.ab.vcard.VCard;
import com._21cn.cab.ab.vcard.tag.ListValueTag;
import com._21cn.cab.ab.vcard.tag.SingleValueTag;
import com._21cn.cab.ab.vcard.tag.VCardTagName;
import com.cyrovio.cloudcontacts.CloudContactsApplication;
import com.cyrovio.cloudcontacts.Constants;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.business.ContactManager;
import com.cyrovio.cloudcontacts.business.GroupManager;
import com.cyrovio.cloudcontacts.business.GroupSyncManager;
import com.cyrovio.cloudcontacts.business.SyncManager;
import com.cyrovio.cloudcontacts.dao.SyncDao;
import com.cyrovio.cloudcontacts.model.Card;
import com.cyrovio.cloudcontacts.model.ContactBean;
import com.cyrovio.cloudcontacts.model.ContactsSync;
import com.cyrovio.cloudcontacts.model.GroupBean;
import com.cyrovio.cloudcontacts.model.UserLoginResult;
import com.cyrovio.cloudcontacts.service.AutoBackUpService;
import com.cyrovio.cloudcontacts.utils.ContactXmlPullParser;
import com.cyrovio.cloudcontacts.utils.HttpUtils;
import com.cyrovio.cloudcontacts.utils.LogUtils;
import com.cyrovio.cloudcontacts.utils.SettingManagerUtils;
import com.cyrovio.cloudcontacts.utils.Tools;
import com.cyrovio.cloudcontacts.widget.DialogContactBackupSwich;
import com.cyrovio.cloudcontacts.widget.DialogPercentData;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.io.XMLWriter;

/**
 * 联系人备份界面
 */
public class ContactBackupActivity extends BaseActivity  implements View.OnClickListener,
																	 DialogContactBackupSwich.OnItemDialogItemClick
{
	private static final String TAG = ContactBackupActivity.class.getSimpleName();
	private String accessToKen = "<ACCESS_TOKEN>";
	private String accessName = "00000000000";
	private String appKey = "123";
	/**
	 * Holds BACKUP or RESTORE, whichever button was pressed last; the OK button of the
	 * confirmation dialog checks it.
	 */
	private String MODEL = "";
	private String BACKUP = "backup";
	private String RESTORE = "restore";
	private TextView cloudStorageContact;
	private TextView localityContact;
	private Button btn1;
	private Button btn2;
	private Button btn3;
	private Button btn4;
	/**
	 * Shared by getCloudCount (status response) and restoreAllAddressBook (full restore response);
	 * each run overwrites it.
	 */
	private ContactResult mResult ;
	private UserLoginResult mLoginResult;
	private SyncDao dao;
	private ContactManager mContactManager;
	/**
	 * Set from the cloud status response in the GET_INFO_SUC case; a value below 1 blocks restore
	 * in onClick.
	 */
	private  int mCloudContactCount;
	/**
	 * Counted on the background thread; a value below 1 blocks the full backup option.
	 */
	private int mLocalContactCount;
	private DialogContactBackupSwich mBackupSwich;
	private DialogPercentData mDialogPercentData;
	/**
	 * Bound to the HandlerThread's looper in onCreate, so every Runnable posted here runs off the
	 * UI thread, one after another.
	 */
	private Handler mThreadHandler;
	private ProgressBar mCloudProgressBar;
	private ProgressBar mLocalProgressBar;
	private SettingManagerUtils mUtils;

	private ImageView contactBackupBack;
	private ImageView contactBackupSet;
	private LinearLayout backupContactBut;
	private LinearLayout recoverContactBut;
	
	/** 获取信息成功 */
	private final static int GET_INFO_SUC = 10000;
	
	/** 恢复所有通讯录成功 */
	private final static int RESTORE_ALL_ADDRESS_BOOK_SUC = 10001;
	
	private static final int INSERT_CONTACT = 10002;
	
	/**
	 * Sent by the restore writer thread when it ends normally or is stopped through
	 * THREAD_IS_OVER.
	 */
	private final static int THREAD_OVER = 10003;
    
	private static final int BACKUP_ADDRESS_BOOK_FAI = 10004;
	
	private static final int BACKUP_ADDRESS_BOOK_SUC = 10005;
	
	private final static int USER_LOGIN_SUC = 10006;
	
	private final static int RESTORE_ALL_ADDRESS_BOOK_FAI = 10007;
	
	public static final int BACKUP_CONTACT_UP_DATA_SUC = 10008;
	
	/**
	 * The two option labels; their indexes are the positions handled by OnCallDialogItemClick.
	 */
	private List<String> mListDialogItem = new ArrayList<String>();
	/**
	 * Cancel flag: set true by the progress dialog's dismiss listener and reset to false when a
	 * new progress dialog is shown; workers check it between steps.
	 */
	private boolean THREAD_IS_OVER = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The layout must be set before the findViewById calls below, and initialize() needs those
		// views to be found first.
		setContentView(R.layout.contact_backup_layout);
		dao = new SyncDao(this);
		mContactManager = new ContactManager(this);
		contactBackupBack = (ImageView)findViewById(R.id.imageView_contact_backup_back);
		contactBackupSet = (ImageView)findViewById(R.id.imageView_contact_backup_set);
		backupContactBut = (LinearLayout)findViewById(R.id.imageView_backup_contact);
		recoverContactBut = (LinearLayout)findViewById(R.id.imageView_recover_contact);
		localityContact = (TextView)findViewById(R.id.textView_locality_contact);
		cloudStorageContact = (TextView)findViewById(R.id.textView_cloudstorage_contact);
		mCloudProgressBar = (ProgressBar)findViewById(R.id.cloud_num_get_status);
		mLocalProgressBar = (ProgressBar)findViewById(R.id.local_num_get_status);
		
		initialize();
		
		mUtils = new SettingManagerUtils(this);
		// Replaces the field's initial value with the stored token and account name before any
		// request Runnable is posted.
		accessToKen = Tools.getToken(this);
		accessName = new String(Base64.decode(mUtils.getParam("SEVE_ACCOUNTS","")
                , Base64.DEFAULT));
		// The thread must be started before getLooper() returns a usable looper for
		// mThreadHandler.
		HandlerThread thread = new HandlerThread("MyHandlerThread");
		thread.start();
		mThreadHandler = new Handler(thread.getLooper());
		
		// Both go to the same queue, so the login notification is sent before the counts are
		// fetched.
		userLogin();
		getAddressBookInfo();
		// Receives the end of the incremental sync started from the choice dialog; it is
		// unregistered in onDestroy.
		IntentFilter mFilter = new IntentFilter("SYNC_ACTION_FINISH");
		this.registerReceiver(mBroadcastReceiver, mFilter);
	}
	
	private void getAddressBookInfo() {
		mThreadHandler.post(getAddressBookInfo);
	}
	
	private void restoreAllAddressBook() {
		mThreadHandler.post(restoreAllAddressBook);
	}
	
	private void backUpAllAddressBook() {
		mThreadHandler.post(backUpAllAddressBook);
	}
	
	int count = 0;
	/**
	 * Set to the time when the restore writer thread begins.
	 */
	long start = 0L;
	/**
	 * Created on the UI thread while the activity is built, so it handles messages on the main
	 * looper and may touch views.
	 */
	private Handler mHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			int mResultCode = msg.what;
			LogUtils.e(TAG, "handleMessage.what:" + msg.what);

			if(GET_INFO_SUC == mResultCode)
			{
				localityContact.setVisibility(View.VISIBLE);
				localityContact.setText(mLocalContactCount+"");
				mLocalProgressBar.setVisibility(View.GONE);
				
				// The cloud count is shown only for a successful status response with a count;
				// otherwise the cloud spinner keeps running.
				if(mResult != null && "0".equals(mResult.getResult()) && !TextUtils.isEmpty(mResult.getCount()) )
				{
					mCloudContactCount = Integer.parseInt(mResult.getCount());
					cloudStorageContact.setVisibility(View.VISIBLE);
					cloudStorageContact.setText(mResult.getCount());
					mCloudProgressBar.setVisibility(View.GONE);
				}
			}
			else if(USER_LOGIN_SUC == mResultCode)
			{
			}
			else if(RESTORE_ALL_ADDRESS_BOOK_SUC == mResultCode)
			{
				// Reached once restoreAllAddressBook has parsed the download; a null result is
				// turned into the failure path.
				if(mResult == null)
				{
					mHandler.sendEmptyMessage(RESTORE_ALL_ADDRESS_BOOK_FAI);
					return;
				}
				
				if("0".equals(mResult.getResult()))
				{
					// Restarts the bar at 0 with a new label for the second phase, in which local
					// data is replaced.
					if( mDialogPercentData != null )
					{
						TextView typeTxt = (TextView)mDialogPercentData.findViewById(R.id.percent_type_txt);
						if(typeTxt != null)
						{
							typeTxt.setText(getString(R.string.personage_contact_recover4));
						}
						sendUpdateProgressMsg(0);
					}
					
					// The delete and insert work runs on its own thread instead of the
					// HandlerThread, while the UI thread keeps handling progress messages.
					new Thread() {
						public void run() {
							if(!THREAD_IS_OVER) {
								start = System.currentTimeMillis();
								//先将其他联系人删除
								List<ContactBean> ids = ContactManager.newReadExitsAllId();
								List<ContactBean> tempIds = new ArrayList<ContactBean>();
								sendUpdateProgressMsg(5);
								LogUtils.e(TAG, "ids.size:" + ids.size());
								for(int i = 0; i < ids.size(); i ++) {
									ContactBean bean = ids.get(i);
									tempIds.add(bean);
									if(THREAD_IS_OVER) {
										mHandler.sendEmptyMessage(THREAD_OVER);
										return;
									}
									// Flushes when 10 ids are gathered or at the last index, so a
									// final partial batch is also deleted; an empty list deletes
									// nothing.
									if(tempIds.size() == 10 || i >= ids.size() - 1) {
										LogUtils.e(TAG, "delete");
										ContactManager.deleteContactBulkSync(tempIds);
										dao.delByRawIdFromContactBean(tempIds);
										tempIds.clear();
										float count = i + 1;
										float total = ids.size();
										// Deletion fills 5 to 35 percent: with 25 ids, the batch
										// ending at i=9 gives 10/25*30+5 = 17, and the last batch
										// gives 35.
										int progress = Tools.getRound((count/total) * 30 + 5);
										sendUpdateProgressMsg(progress);
									}
								}
								
								List<VCard> list1 = new ArrayList<VCard>();
								List<String> uuidList = new ArrayList<String>();
								
								// The local groups and the group sync table are cleared before the
								// cloud groups are recreated.
								GroupManager.getInstance().deleteAllGroup(ContactBackupActivity.this);
								GroupSyncManager.getInstance().deleteAll(ContactBackupActivity.this);
								if(mResult.getGroups() != null) 
								{
									for(int i = 0; i < mResult.getGroups().size(); i++)
									{
										GroupBean group = mResult.getGroups().get(i);
										
										if(group == null || TextUtils.isEmpty(group.getName()))
										{
											continue;
										}
										
										// Groups with a null or empty name, names that already
										// exist (including repeats in the response) and anything
										// after a cancel are skipped; each group created gets a
										// sync row with its cloud uuid and sync 0.
										if( !GroupManager.getInstance().existGroupName(ContactBackupActivity.this, group.getName())
												&& !THREAD_IS_OVER)
										{
											long id = GroupManager.getInstance().createNewGroup(
													ContactBackupActivity.this, 
													group.getName());
											group.setId(id);
											GroupBean bean = new GroupBean();
											bean.setId(id);
											bean.setuUid(group.getuUid());
											bean.setSync(0);
											GroupSyncManager.getInstance().insert(ContactBackupActivity.this, bean);
										}
										else
										{
											continue;
										}
									}
								}
								sendUpdateProgressMsg(40);
								if(mResult.getVcards() != null)
								{
									for( int i = 0; i < mResult.getVcards().size(); i++ )
									{
										list1.add(mResult.getVcards().get(i));
										// The UID values of the card are gathered alongside list1
										// so each batch is added together with its uuids.
										List<SingleValueTag> idsList =(List<SingleValueTag>) mResult.getVcards().get(i).getTags(VCardTagName.UID.name());
										for(SingleValueTag tag : idsList) {
											uuidList.add(tag.getValue());
										}
										// On cancel the loop breaks before flushing, so the partly
										// filled batch is not written, and THREAD_OVER is still
										// sent below.
										if(THREAD_IS_OVER)
										{
											break;
										}
										if(list1.size() == 10 || i >= mResult.getVcards().size()-1)
										{
											boolean result = ContactManager.addContacts(ContactBackupActivity.this,
												list1,
												uuidList,
												mResult.getGroupRelations());
											// A failed batch ends the restore; batches already
											// added stay on the device.
											if(!result)
											{
												mHandler.sendEmptyMessage(RESTORE_ALL_ADDRESS_BOOK_FAI);
												return;
											}
											float count = i + 1;
											float total = mResult.getVcards().size();
											// Insertion fills 50 to 100 percent: with 25 cards,
											// the batch ending at i=9 gives 50+10/25*50 = 70.
											int progress = Tools.getRound(50 + ((count/total) * 50));
											sendUpdateProgressMsg(progress);
											list1.clear();
											uuidList.clear();
										}
									}
								}
								mHandler.sendEmptyMessage(THREAD_OVER);
							}
						}
					}.start();
				}
				else
				{
					mHandler.sendEmptyMessage(RESTORE_ALL_ADDRESS_BOOK_FAI);
				}
			}
			else if(THREAD_OVER == mResultCode)
			{
				// The toast check comes before the dialog is hidden, because hiding it runs the
				// dismiss listener that sets THREAD_IS_OVER.
				if( !THREAD_IS_OVER ) {
					Toast.makeText(ContactBackupActivity.this, "恢复完成", Toast.LENGTH_SHORT).show();
				}
				// Refreshes both counts so the screen shows the restored totals.
				getAddressBookInfo();
				hideDialogPercentDataDialog();
			}
			else if(100000 == mResultCode)
			{
				// arg1 holds the percent, from 0 to 100, sent by sendUpdateProgressMsg or by the
				// inline messages in backUpAllAddressBook.
				int progress = msg.arg1;
				LogUtils.e(TAG, "progress:" + progress);
				
				if(mDialogPercentData != null )
				{
					ProgressBar progressBar = (ProgressBar)mDialogPercentData.findViewById(R.id.mProgressBar);
					TextView progressTxt = (TextView)mDialogPercentData.findViewById(R.id.percent_txt);
					if(progressBar != null)
					{
						progressBar.setProgress(progress);
					}
					if(progressTxt != null)
					{
						progressTxt.setText(progress + "%");
					}
				}
	
			}
			else if(BACKUP_ADDRESS_BOOK_FAI == mResultCode)
			{
				// Hiding the dialog also sets THREAD_IS_OVER through its dismiss listener.
				hideDialogPercentDataDialog();
				Toast.makeText(ContactBackupActivity.this, "备份失败", Toast.LENGTH_SHORT).show();
			}
			else if(BACKUP_ADDRESS_BOOK_SUC == mResultCode)
			{
				hideDialogPercentDataDialog();
				Toast.makeText(ContactBackupActivity.this, "备份成功", Toast.LENGTH_SHORT).show();
				getAddressBookInfo();
			}
			else if(RESTORE_ALL_ADDRESS_BOOK_FAI == mResultCode)
			{
				// Failure of the restore download, the parse or a batch insert.
				Toast.makeText(ContactBackupActivity.this, "恢复失败", Toast.LENGTH_SHORT).show();
				hideDialogPercentDataDialog();
			}
			else if(mResultCode == 101)
			{
				// Code 101 is sent at the end of updateAddressBook and produces the same success
				// handling as a full backup.
				hideDialogPercentDataDialog();
				Toast.makeText(ContactBackupActivity.this, "备份成功", Toast.LENGTH_SHORT).show();
				getAddressBookInfo();
			}
		
		}
		
	};
	
	/**
	 * Handles the end broadcast of the incremental sync: result "0" means success, and any other
	 * value, including a missing extra, means failure.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context arg0, Intent intent) 
		{
			if(intent.getAction().equals("SYNC_ACTION_FINISH"))
			{
				String result = intent.getExtras().getString("result");
				
				// The progress dialog is closed whatever the result is.
				hideDialogPercentDataDialog();
				if("0".equals(result))
				{
					getAddressBookInfo();
					Toast.makeText(ContactBackupActivity.this, "备份成功", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(ContactBackupActivity.this, "备份失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
    }; 
   
	/**
	 * Queued by getAddressBookInfo(); reports the local count first, then again after the cloud
	 * count is fetched.
	 */
	Runnable getAddressBookInfo = new Runnable() {

		@Override
		public void run() {
			mLocalContactCount = ContactManager.getContactCount(ContactBackupActivity.this);
			// The first message shows the local count at once; the cloud part of the handler then
			// reuses whatever mResult already holds.
			mHandler.sendEmptyMessage(GET_INFO_SUC);
			if(HttpUtils.isNetWorkConnected(ContactBackupActivity.this)) {
				try{
					// The returned count is ignored; the handler reads the count from mResult,
					// which getCloudCount sets.
					getCloudCount();
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			// Sent even with no network or after an exception, so the local count is always
			// refreshed.
			mHandler.sendEmptyMessage(GET_INFO_SUC);
		}
		
	};
	
	/**
	 * First phase of restore: it downloads and parses the whole cloud address book and reports 10
	 * to 100 percent before the writer phase begins.
	 */
	Runnable restoreAllAddressBook = new Runnable() {
    	
    	public void run() {
    		sendUpdateProgressMsg(10);
    		mLocalContactCount = ContactManager.getContactCount(ContactBackupActivity.this);
    		sendUpdateProgressMsg(30);
    		// The account name is URI-encoded in the query string, and tag is always "0".
    		String url = String.format(
        			"https://pim.cloud.example/api/v25/restoreAddressBook.do?accessToken=%s&appKey=%s&accountName=%s&tag=%s",
        			accessToKen, Constants.APPKEY ,Uri.encode(accessName),"0");
         	sendUpdateProgressMsg(40);
        	// A response is requested with an empty parameter list; all arguments travel in the
        	// URL.
        	String xml = HttpUtils.httpPost(url, new ArrayList<NameValuePair>());
        	
        	try {
        		// A copy of the response is saved as response_r.xml in the app files directory;
        		// any failure here is logged and does not stop the restore.
        		Document document = DocumentHelper.parseText(xml);
        		FileWriter fileWriter = new FileWriter(new File(ContactBackupActivity.this.getFilesDir(), "response_r.xml"));
        		XMLWriter xmlWriter = new XMLWriter(fileWriter);
        		xmlWriter.write(document);
        		xmlWriter.close();
        	} catch(Exception e) {
        		e.printStackTrace();
        	}
        	
        	sendUpdateProgressMsg(60);
        	LogUtils.e(TAG, "url:" + url);
        	try {
        		// An empty response goes straight to the failure message without changing mResult.
        		if(TextUtils.isEmpty(xml))
        		{
        			mHandler.sendEmptyMessage(RESTORE_ALL_ADDRESS_BOOK_FAI);
        		}
        		else
        		{
        			// The response is decoded as UTF-8 here, while getCloudCount decodes its
        			// response as ISO-8859-1.
        			mResult = ContactXmlPullParser.restoreAllAddressBookParser(Tools.StringTOInputStream(xml,"utf-8"));
                	sendUpdateProgressMsg(80);
                	
                	// The cloud version is saved before the local data is replaced in the
                	// RESTORE_ALL_ADDRESS_BOOK_SUC handler.
                	ContactManager.SaveCloudContactVersion(mResult);
                	sendUpdateProgressMsg(100);
                	LogUtils.e(TAG, "get content:" + xml);
                	mHandler.sendEmptyMessage(RESTORE_ALL_ADDRESS_BOOK_SUC);
        		} 
        	} catch (Exception e) {
        		e.printStackTrace();
        		mHandler.sendEmptyMessage(RESTORE_ALL_ADDRESS_BOOK_FAI);
        	}
    	}
    };
  
    /**
     * Full backup: it prepares the sync tables, sends every non-SIM contact with its groups to the
     * server, then stores the returned uuids, group links and group states locally.
     */
    Runnable backUpAllAddressBook = new Runnable()
    {
		public void run()
		{
			Message msg = mHandler.obtainMessage();
			msg.arg1 = 1;
			msg.what = 100000;
			msg.sendToTarget();
			
			// SIM contact ids are gathered first so those contacts are left out of the upload.
			List<Long> SimIds = ContactManager.getSimContactId(ContactBackupActivity.this);
			GroupSyncManager groupSyncMgr = GroupSyncManager.getInstance();
			// This local SyncDao hides the field of the same name within run(), and the
			// updateByRawId call below uses it.
			SyncDao dao = new SyncDao(ContactBackupActivity.this);
			
			msg = mHandler.obtainMessage();
			msg.arg1 = 3;
			msg.what = 100000;
			msg.sendToTarget();
			
			// The group and contact sync tables are filled only when they are empty, before the
			// change scans run on them.
			if( groupSyncMgr.getGroupCount(ContactBackupActivity.this) < 1)
			{
				groupSyncMgr.initSyncTable(ContactBackupActivity.this);
			}
			
			msg = mHandler.obtainMessage();
			msg.arg1 = 5;
			msg.what = 100000;
			msg.sendToTarget();
			
			if( dao.getCount() < 1)
			{
				SyncManager.getInstance().initSyncTableSync(ContactBackupActivity.this);
			}
			
			msg = mHandler.obtainMessage();
			msg.arg1 = 10;
			msg.what = 100000;
			msg.sendToTarget();
			
			groupSyncMgr.groupsChanged(ContactBackupActivity.this);
			
			msg = mHandler.obtainMessage();
			msg.arg1 = 15;
			msg.what = 100000;
			msg.sendToTarget();
			
			SyncManager.getInstance().contactsChanged(ContactBackupActivity.this);
			// The contacts map is keyed by raw contact id as a string; each key is parsed as a
			// long to match the groups' id lists.
			Map<String, ContactBean> allContact = ContactManager.queryContact();
			
			msg = mHandler.obtainMessage();
			msg.arg1 = 20;
			msg.what = 100000;
			msg.sendToTarget();
			
			List<GroupBean> syncGroupList = GroupManager.getInstance().getGroups(ContactBackupActivity.this,true);
			List<ContactBean> list2 = new ArrayList<ContactBean>();
			
			Set<String> ids = allContact.keySet();
			List<GroupBean> groups = groupSyncMgr.getGroups(ContactBackupActivity.this);

				for (Iterator<String> it = ids.iterator(); it.hasNext();) {
					String id = it.next();
					ContactBean bean = allContact.get(id);
						//SET THE GROUP IDS:
						List<GroupBean> tempGroup = new ArrayList<GroupBean>();
						// Each contact gets the sync groups whose raw contact id list contains its
						// id; groups with no list are skipped.
						for(GroupBean group : groups) {
							if(group.getRawContactIdList() != null) {
								if(group.getRawContactIdList().contains(Long.parseLong(id))) {
									tempGroup.add(group);
								}
							}
						}
						bean.setGroupList(tempGroup);
					// A contact is sent only if its key is non-empty and its id is not in the SIM
					// list.
					if(!TextUtils.isEmpty(id) && !SimIds.contains(bean.getId())) {
						
						list2.add(bean);
					}
				}
				
				msg = mHandler.obtainMessage();
				msg.arg1 = 30;
				msg.what = 100000;
				msg.sendToTarget();
			
				// The request is built from the filtered contacts and the groups that getGroups
				// returned with true, and tag is "0".
				String xml = ContactXmlPullParser.createContactBackUpRequestXml(
						accessName, list2, syncGroupList, "0");
				
				try {
	        		Document document = DocumentHelper.parseText(xml);
	        		// Copies of the request and of the response are saved as request_b.xml and
	        		// response_b.xml; a failure to save is only logged.
	        		FileWriter fileWriter = new FileWriter(new File(ContactBackupActivity.this.getFilesDir(), "request_b.xml"));
	        		XMLWriter xmlWriter = new XMLWriter(fileWriter);
	        		xmlWriter.write(document);
	        		xmlWriter.close();
	        	} catch(Exception e) {
	        		e.printStackTrace();
	        	}
				
				msg = mHandler.obtainMessage();
				msg.arg1 = 35;
				msg.what = 100000;
				msg.sendToTarget();
				
				// The token goes with the call separately from the XML body.
				String response = HttpUtils.sendPost("https://pim.cloud.example/api/v25/onekeyBackupAddressBook.do",
				accessToKen, xml);
				try {
	        		Document document = DocumentHelper.parseText(response);
	        		FileWriter fileWriter = new FileWriter(new File(ContactBackupActivity.this.getFilesDir(), "response_b.xml"));
	        		XMLWriter xmlWriter = new XMLWriter(fileWriter);
	        		xmlWriter.write(document);
	        		xmlWriter.close();
	        	} catch(Exception e) {
	        		e.printStackTrace();
	        	}
				
				msg = mHandler.obtainMessage();
				msg.arg1 = 40;
				msg.what = 100000;
				msg.sendToTarget();
				
				// A null response ends the backup as failed.
				if(response == null)
				{
					msg = mHandler.obtainMessage();
					msg.what = BACKUP_ADDRESS_BOOK_FAI;
					msg.sendToTarget();
				}
				else
				{
					try
					{
						// Any exception from here to the end, while parsing or writing, is
						// reported as a backup failure.
						ContactResult result = ContactXmlPullParser.ContactContactBackUpAllParser(Tools.StringTOInputStream(response,"utf-8"));
						msg = mHandler.obtainMessage();
						msg.arg1 = 45;
						msg.what = 100000;
						msg.sendToTarget();
						
						// The local state changes only when the server answers "0".
						if(result != null && "0".equals(result.getResult()))
						{
							ContactManager.SaveCloudContactVersion(result);
							
							// Groups in the response are sorted by status into lists for the
							// update, insert and delete steps at the end.
							List<GroupBean> groupAddList = new ArrayList<GroupBean>();
							List<GroupBean> groupUpdList = new ArrayList<GroupBean>();
							List<GroupBean> groupDelList = new ArrayList<GroupBean>();
							if(result.getGroups() != null) 
							{
								for( GroupBean group : result.getGroups())
								{
									if( THREAD_IS_OVER )
									{
										return;
									}
									
									if(group == null)
									{
										continue;
									}
									String status = group.getStatus();
									if("updated".equals(status))
									{
										groupUpdList.add(group);
									}
									else if("added".equals(status))
									{
										// An added group with id -1 is inserted as a new sync row;
										// otherwise its existing row is updated. Both get sync 0.
										if(group.getId() == -1)
										{
											group.setSync(0);
											groupAddList.add(group);
										}
										else
										{
											group.setSync(0);
											groupUpdList.add(group);
										}
									}
									else if( "deleted".equals(status) || "notfound".equals(status) )
									{
										// Deleted and notfound groups are removed from the group
										// sync table.
										groupDelList.add(group);
									}
									else
									{
										// Any other status, including null, is treated as an
										// update with sync 0.
										group.setSync(0);
										groupUpdList.add(group);
									}
								}
								
								String str = "";
								msg = mHandler.obtainMessage();
								msg.arg1 = 65;
								msg.what = 100000;
								msg.sendToTarget();
								
								if(result.getVcards() != null) 
								{
									
									String groupId;
									// Maps a card uuid to a comma-ended list of local group ids;
									// it keeps growing over all cards.
									Map<String, String> mGroupId = new HashMap<String, String>();
									// Maps group name to group; groups created below are added
									// here so a repeated category name reuses the same id.
									Map<String, GroupBean> mGroups = GroupManager.getInstance().getGroups(ContactBackupActivity.this);
									long groupid = -1;
									List<ContactsSync> beans = new ArrayList<ContactsSync>();
									// A stop through THREAD_IS_OVER returns at once and sends no
									// end message, since the dismissed dialog is what set it.
									for(Card info : result.getCards()) {
										if( THREAD_IS_OVER )
										{
											return;
										}
										
										if(info != null)
										{
											String uuid = info.getUuid();
											VCard vcard = info.getvCard();
											// Each CATEGORIES value is a group name; a name with
											// no local group creates one.
											List<ListValueTag> CatList = (List<ListValueTag>)vcard.getTags(VCardTagName.CATEGORIES.name());
											if(CatList != null) 
											{
												for(ListValueTag tag : CatList) {
													Set<String> set = tag.getValueSet();
													for(Iterator<String> it = set.iterator(); it.hasNext();) {
														// Reset for each value, so an empty name adds no id.
														groupid = -1;
														str = it.next();
														if(!TextUtils.isEmpty(str))
														{
															if(mGroups.containsKey(str)) {
																groupid = mGroups.get(str).getId();
															} else {
																groupid = GroupManager.getInstance().createNewGroup(ContactBackupActivity.this, str);
																GroupBean group = new GroupBean();
																group.setId(groupid);
																group.setName(str);
																mGroups.put(str, group);
															}
														} 
														
														// For a uuid already in the map, the id is appended:
														// "3," and group 7 give "3,7,".
														if(groupid != -1 && !TextUtils.isEmpty(uuid)) 
														{
															if(mGroupId.containsKey(uuid)){
																groupId = mGroupId.get(uuid);
																groupId += groupid + ",";
																mGroupId.put(uuid,groupId);
															} else {
																mGroupId.put(uuid,groupid + ",");
															}
														}
													}
												}
											}
											
											// The rows built here carry the current card's uuid
											// and raw contact id; the trailing comma is dropped,
											// so "3,7," becomes "3,7".
											Set<String> uuids = mGroupId.keySet();
											boolean isAdd = false;
											for(Iterator<String> it = uuids.iterator(); it.hasNext();) 
											{
												String uid = it.next();
												
												if( !TextUtils.isEmpty(uid) && mGroupId.containsKey(uid))
												{
													String group_id = "";
													if(mGroupId.containsKey(uuid))
													{
														group_id = mGroupId.get(uuid);
													}
													if( !TextUtils.isEmpty(group_id) && group_id.endsWith(",") )
													{
														group_id = group_id.substring(0, group_id.lastIndexOf(","));
													}
													ContactsSync sync = new ContactsSync();
													sync.setGroup_id(group_id);
													sync.setUuid(uuid);
													sync.setRawContactId(info.getUserId());
													sync.setSync(0);
													beans.add(sync);
													
													isAdd = true;
												}
											}
											
											// A card with no group link still gets a sync row with
											// its uuid and raw contact id, and sync 0.
											if(!isAdd)
											{
												ContactsSync sync = new ContactsSync();
												sync.setUuid(uuid);
												sync.setRawContactId(info.getUserId());
												sync.setSync(0);
												beans.add(sync);
											}
										}
									}
									// All rows are written in one call after every card is
									// processed.
									dao.updateByRawId(beans);
								}
							
								msg = mHandler.obtainMessage();
								msg.arg1 = 70;
								msg.what = 100000;
								msg.sendToTarget();
							}
							
							msg = mHandler.obtainMessage();
							msg.arg1 = 80;
							msg.what = 100000;
							msg.sendToTarget();
							
							// Group sync changes are applied in the order update, insert, delete,
							// filling 80 to 100 percent.
							groupSyncMgr.update(ContactBackupActivity.this, groupUpdList);
							
							msg = mHandler.obtainMessage();
							msg.arg1 = 85;
							msg.what = 100000;
							msg.sendToTarget();
							
							groupSyncMgr.insert(ContactBackupActivity.this, groupAddList);
							
							msg = mHandler.obtainMessage();
							msg.arg1 = 90;
							msg.what = 100000;
							msg.sendToTarget();
							
							groupSyncMgr.delete(ContactBackupActivity.this, groupDelList);
							
							msg = mHandler.obtainMessage();
							msg.arg1 = 100;
							msg.what = 100000;
							msg.sendToTarget();
							
							// Sent after the final progress message, so the bar reaches 100 before
							// the dialog closes.
							mHandler.sendEmptyMessage(BACKUP_ADDRESS_BOOK_SUC);
						}
						else
						{
							msg = mHandler.obtainMessage();
							msg.what = BACKUP_ADDRESS_BOOK_FAI;
							msg.sendToTarget();
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
						msg = mHandler.obtainMessage();
						msg.what = BACKUP_ADDRESS_BOOK_FAI;
						msg.sendToTarget();
					}
				}
		}
	};
	
	/**
	 * Builds an update request from every contact, SIM ones included, with its groups, posts it,
	 * and reports code 101 whatever the response is.
	 */
	Runnable updateAddressBook = new Runnable() {
		
		@Override
		public void run() {
			// This call's result is discarded; the group list in the request comes from the sync
			// manager.
			GroupManager.getInstance().getGroups(ContactBackupActivity.this ,true );
			List<ContactBean> list2 = new ArrayList<ContactBean>();
			Map<String, ContactBean> allContact = ContactManager.queryContact();
			Set<String> ids = allContact.keySet();
			List<GroupBean> groups1 = GroupSyncManager.getInstance().getGroups(ContactBackupActivity.this);

			for (Iterator<String> it = ids.iterator(); it.hasNext();) {
				String id = it.next();
				ContactBean bean = allContact.get(id);
					//SET THE GROUP IDS:
					List<GroupBean> tempGroup = new ArrayList<GroupBean>();
					for(GroupBean group : groups1) {
						if(group.getRawContactIdList() != null) {
							if(group.getRawContactIdList().contains(Long.parseLong(id))) {
								tempGroup.add(group);
							}
						}
					}
					bean.setGroupList(tempGroup);
				list2.add(bean);
			}
		
			String xml = ContactXmlPullParser.createUpdateAddressRequestXml(accessName, list2, groups1, "0");
			String url ="https://pim.cloud.example/api/v25/updateAddressBook.do";
			HttpUtils.sendPost(url, accessToKen, xml);
			// Code 101 gives the success toast and a count refresh in mHandler.
			mHandler.sendEmptyMessage(101);
		}
	};
	
	/**
	 * Must run after the views are found in onCreate; the labels are cleared before being added so
	 * that only the two options exist.
	 */
	public void initialize() {
		contactBackupBack.setOnClickListener(this);
		contactBackupSet.setOnClickListener(this);
		backupContactBut.setOnClickListener(this);
		recoverContactBut.setOnClickListener(this);
		
		mListDialogItem.clear();
		mListDialogItem.add(getString(R.string.personage_contact_buackup8));
		mListDialogItem.add(getString(R.string.personage_contact_buackup9));
	}
	
	/**
	 * Sends the login notification; a non-empty JSON response is parsed into mLoginResult, and any
	 * exception is dropped without a message.
	 */
	Runnable UserLogin = new Runnable() {
		
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("accessToken", accessToKen));
			params.add(new BasicNameValuePair("accountName", accessName));
			params.add(new BasicNameValuePair("appkey", Constants.APPKEY));
			params.add(new BasicNameValuePair("tag", "0"));
			
			try {
				String respone = HttpUtils.httpPost("https://pim.cloud.example/api/v25/userLoginNotify.do", params);
				if( !TextUtils.isEmpty(respone)) {
					mLoginResult = new Gson().fromJson(respone, UserLoginResult.class);
				} 
				// The USER_LOGIN_SUC case in mHandler takes no action.
				mHandler.sendEmptyMessage(USER_LOGIN_SUC);
			} catch (Exception e) {
			}
		}
	}; 
	
	/**
	 * Removes only the Runnables that are still queued; one that is already running goes on to its
	 * end.
	 */
	private void removeAllThread() {
		mThreadHandler.removeCallbacks(backUpAllAddressBook);
		mThreadHandler.removeCallbacks(restoreAllAddressBook);
		mThreadHandler.removeCallbacks(getAddressBookInfo);
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		removeAllThread();
		// Pairs with registerReceiver in onCreate.
		this.unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onClick(View v) {
		
		// The cancel and OK ids belong to the confirmation dialog, whose listener is this
		// activity.
		switch(v.getId()) {
		
			case R.id.imageView_contact_backup_back:
				finish();
				break;
				
			case R.id.imageView_contact_backup_set:
				startActivity(new Intent(ContactBackupActivity.this, SettingActivity.class));
				break;
				
			case R.id.cancle_btn:
				hideConfirmDialog();
				break;
				
			case R.id.ok_btn:
				hideConfirmDialog();
				
				// OK starts only a restore; a backup is started from the choice dialog in
				// OnCallDialogItemClick.
				if(!MODEL.equals(BACKUP)){
					if(MODEL.equals(RESTORE)){
						// The label is replaced right away with a download message; the
						// RESTORE_ALL_ADDRESS_BOOK_SUC handler later sets it again for the writer
						// phase.
						showDialogPercentDataDialog(R.string.personage_contact_recover3, R.string.dial_dialog4, R.string.personage_contact_recover4);
						if(mDialogPercentData != null){
							TextView typeTxt = (TextView)mDialogPercentData.findViewById(R.id.percent_type_txt);
							if(typeTxt != null){
								typeTxt.setText("正在下载联系人");
							}
						}
						restoreAllAddressBook();
					}
				}
				break;
				
			case R.id.imageView_backup_contact:
				// A backup needs a network connection and no running AutoBackUpService, and it
				// first shows the two-option choice dialog.
				if(!HttpUtils.isNetWorkConnected(this)) {
					Toast.makeText(this, "无可用网络", Toast.LENGTH_SHORT).show();
				} else if(AutoBackUpService.isRunning) {
					Toast.makeText(this, "正在同步中，请稍后再试", Toast.LENGTH_SHORT).show();
				} else {
					MODEL = BACKUP;
					ShowDialogContactBackupSwich();
				}
				
				break;
				
			case R.id.imageView_recover_contact:
				// A restore also needs a cloud count of at least 1, taken from the last
				// GET_INFO_SUC.
				if(!HttpUtils.isNetWorkConnected(this)) {
					Toast.makeText(this, "无可用网络", Toast.LENGTH_SHORT).show();
				} else if(AutoBackUpService.isRunning) {
					Toast.makeText(this, "正在同步中，请稍后再试", Toast.LENGTH_SHORT).show();
				} else if(mCloudContactCount < 1){
					Toast.makeText(this, "云端数据为0，恢复为0", Toast.LENGTH_SHORT).show();
				} else {
					MODEL = RESTORE;
					showConfirmDialog(this, this, getString(R.string.dialog_confirm_tip), getString(R.string.contact_restore_tip), "", getString(R.string.dialog_btn_title1), getString(R.string.dialog_btn_title2), 2);
				}
				
				break;
			default:
				break;
		}
		
	}
	
	/**
	 * Dismisses only a dialog that is showing while the activity is not finishing; dismissing it
	 * fires the listener that sets THREAD_IS_OVER.
	 */
	private void hideDialogPercentDataDialog() 
	{
		if(mDialogPercentData != null) 
		{
			if( mDialogPercentData.isShowing() && !ContactBackupActivity.this.isFinishing() ) 
			{
				mDialogPercentData.dismiss();
			}
		}
	}
	
	private void showDialogPercentDataDialog(int item1, int item2, int item3) {
		hideDialogPercentDataDialog();
		// The reset lets the new run proceed after an earlier dialog stopped the last run.
		THREAD_IS_OVER = false;
		mDialogPercentData = new DialogPercentData(ContactBackupActivity.this).create(getString(item1), getString(item2), getString(item3));
		// Not cancelable, so the dialog ends only through hideDialogPercentDataDialog.
		mDialogPercentData.setCancelable(false);
		mDialogPercentData.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface arg0) {
				// Any dismissal, on success, on failure or on finish, signals the workers to stop.
				THREAD_IS_OVER = true;
				// Also clears the flag that the incremental sync option set.
				if(ContactManager.CONTACT_SYNC_STATUS) {
					ContactManager.CONTACT_SYNC_STATUS = false;
				}
			}
		});
		if(!ContactBackupActivity.this.isFinishing() && !mDialogPercentData.isShowing() ) 
		{
			mDialogPercentData.show();
		}
	}
	
	private void hideDialogContactBackupSwich() {
		if(mBackupSwich != null) {
			if( mBackupSwich.isShowing() && !ContactBackupActivity.this.isFinishing() ) {
				mBackupSwich.dismiss();
			}
		}
	}
	
	/**
	 * Replaces any open choice dialog; the activity receives the choice through
	 * OnCallDialogItemClick.
	 */
	private void ShowDialogContactBackupSwich() {
		hideDialogContactBackupSwich();
		mBackupSwich = new DialogContactBackupSwich(ContactBackupActivity.this, mListDialogItem, ContactBackupActivity.this).create(getString(R.string.personage_contact_buackup10), getString(R.string.personage_contact_buackup11));
		if(!ContactBackupActivity.this.isFinishing()) {
			mBackupSwich.show();
		}
	} 

	@Override
	public void OnCallDialogItemClick(int position) {
		hideDialogContactBackupSwich();
		
		// Position 0 is the incremental sync and position 1 the full backup, matching the order of
		// mListDialogItem.
		switch(position)
		{
			case 0:
				showDialogPercentDataDialog(R.string.personage_contact_buackup12, R.string.dial_dialog4, R.string.personage_contact_buackup15);
				ContactManager.CONTACT_SYNC_STATUS = true;
             	// The sync is given mHandler; its end is shown by the SYNC_ACTION_FINISH receiver.
             	ContactManager.ContactSync(1, mHandler);
				break;
			case 1:
				// The count from the last refresh decides; 0 shows a toast instead of starting a
				// backup.
				if(mLocalContactCount < 1) {
					Toast.makeText(this, "本地数据为0，备份为0", Toast.LENGTH_SHORT).show();
				} else {
					showDialogPercentDataDialog(R.string.personage_contact_buackup12, R.string.dial_dialog4, R.string.personage_contact_buackup15);
					backUpAllAddressBook();
				}
				
				break;
			default:
				break;
		}
	}
	
	/**
	 * Fetches the cloud status into mResult and returns the count, or -2 when none is obtained; it
	 * retries until an answer comes or the activity finishes.
	 */
	private int getCloudCount() {
		int cloudCount = -2;
		while(!isFinishing()) {
            try {
        		// The token and account name are read again from settings through local copies
        		// that hide the fields of the same name.
        		SettingManagerUtils mUtils = new SettingManagerUtils(CloudContactsApplication.getContext());
        		String accessToKen = Tools.getToken(CloudContactsApplication.getContext());
        		String accessName = new String(Base64.decode(mUtils.getParam("SEVE_ACCOUNTS","")
                        , Base64.DEFAULT));
                // With a missing token or account name the loop ends at once, without a request.
                if( !TextUtils.isEmpty(accessToKen) && !TextUtils.isEmpty(accessName))
                {
                	String result = new String();
                	String url = String.format(
        					"https://pim.cloud.example/api/v25/getCloudStatus.do?accessToken=%s&appKey=%s&accountName=%s&tag=%s",
        					accessToKen, Constants.APPKEY ,accessName,"0");
                	result = HttpUtils.httpPost(url, new ArrayList<NameValuePair>());
                	
                    // A parsed status with result "0" and a count returns that count; a non-null
                    // failure ends the loop with -2.
                    mResult = ContactXmlPullParser.ContactBookAddressInfoParser(Tools.StringTOInputStream(result,"ISO-8859-1"));
                    if( mResult != null && "0".equals(mResult.getResult()) && !TextUtils.isEmpty(mResult.getCount()))
                    {
                    	cloudCount = Integer.parseInt(mResult.getCount());
                    }
                    else if( mResult == null && HttpUtils.isNetWorkConnected(CloudContactsApplication.getContext()) ) {
                    	// retry while the network is up
                    	Thread.sleep(1000);
                    	// A null parse while the network is up waits one second, then tries again.
                    	continue;
                    }
                    
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An exception restarts the loop at once, without a pause.
                continue;
            }
            // Reached after a successful parse, a non-null failure, or a null parse with no
            // network.
            break;
        }
		return cloudCount;
	}
	
	/**
	 * Code 100000 with the percent in arg1; it is safe to call from any thread because the message
	 * goes to the main-thread handler.
	 */
	private void sendUpdateProgressMsg(int progress) 
	{
		Message msg = mHandler.obtainMessage();
		msg.arg1 = progress;
		msg.what = 100000;
		msg.sendToTarget();
	}
	
	/**
	 * Queues updateAddressBook behind any task already on the background thread.
	 */
	private void runUpdateAddressBook() {
		mThreadHandler.post(updateAddressBook);
	}
	
	/**
	 * Queues the login notification on the background thread.
	 */
	private void userLogin() {
		mThreadHandler.post(UserLogin);
	}
}
