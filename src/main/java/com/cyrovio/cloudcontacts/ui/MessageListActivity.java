/*
 * Shows one SMS/MMS conversation and lets the user compose, send and save drafts. onCreate binds
 * the views, then initialize reads the thread id, address and name from the launching intent,
 * falling back to a contact-cache lookup of the address, wires the listeners and adapter,
 * registers a refresh receiver and starts an async load. Sending goes through trySend, which
 * requires default-SMS-app status, then sendMessage chooses plain SMS or, with an image pending,
 * MMS. The shared fields currentMessage (draft being edited) and pendingAttachment (image taken or
 * picked) decide how saveDraft, run from onDestroy, writes, updates or deletes the draft.
 */
package com.cyrovio.cloudcontacts.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Telephony.Sms;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com._21cn.cloudcontact.sdk.provider.SmsProvider;
import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.model.Conversation;
import com.cn21.dualsim.DualSimInterface;
import com.cyrovio.cloudcontacts.Constants;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.MessageActionListener;
import com.cyrovio.cloudcontacts.adapter.MessageListAdapter;
import com.cyrovio.cloudcontacts.cache.ContactListCache;
import com.cyrovio.cloudcontacts.cache.DraftCache;
import com.cyrovio.cloudcontacts.cache.GroupCache;
import com.cyrovio.cloudcontacts.f.sim.SimManager;
import com.cyrovio.cloudcontacts.message.MmsMessageManager;
import com.cyrovio.cloudcontacts.model.AccessoryRequest;
import com.cyrovio.cloudcontacts.model.ContactCard;
import com.cyrovio.cloudcontacts.model.MessageBean;
import com.cyrovio.cloudcontacts.receiver.SimStateReceiver;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.EventTracker;
import com.cyrovio.cloudcontacts.util.ImageUtils;
import com.cyrovio.cloudcontacts.util.SettingManager;
import com.cyrovio.cloudcontacts.util.SmsMmsUtils;
import com.cyrovio.cloudcontacts.util.ThreadPools;
import com.cyrovio.cloudcontacts.widget.PopMenu;

import java.io.File;
import java.util.List;

/**
 * 短信会话详情页面
 * */
public class MessageListActivity extends BaseActivity implements
		View.OnClickListener {
	// 日志标记
	final static String TAG = MessageListActivity.class.getSimpleName();

	private ImageView cameraButton, galleryButton, contactButton;
	private TextWatcher textWatcher;
	TextView counterText;
	private View.OnFocusChangeListener focusListener;
	boolean needsRefresh = false;
	boolean messageDeleted = false;
	long threadId;// 会话id
	String address; // 会话对方手机号码
	private int openType;
	private long rawContactId;
	MessageListAdapter adapter; // 短信会话adapter
	private String contactName; // 联系人姓名
	private ListView listView; // 短信会话listview
	private BroadcastReceiver messageReceiver; // 消息接收器，接受获取短信会话消息的广播
	MessageBean currentMessage;
	private AccessoryRequest pendingAttachment;
	private View attachmentLayout;
	private ImageView attachmentImage;
	private TextView previewButton, cancelButton;
	private ImageView faceButton;
	EditText inputEdit;
	private TextView sendButton;
	View optionsPanel;
	Handler handler;
	private String takenPhotoPath; // 拍照图片文件路径
	private AsyncTask<Object, Object, List<MessageBean>> loadTask;
	List<MessageBean> messages;
	/** 双卡手机的双卡接口，单卡时为空 */
	DualSimInterface dualSim;
	private LinearLayout simLayout;
	private TextView sim1Name, sim2Name;
	PopMenu popMenu;
	private SimStateReceiver simStateReceiver;

    /**
     * Builds "(count)/total"; for example, count 3 and total 160 give "(3)/160".
     */
    String formatCount(int count, int total) {
        StringBuilder text = new StringBuilder();
        text.append("(").append(count).append(")/").append(total);
        return text.toString();
    }

    /**
     * simId -1 comes from the single send button, and 0 or 1 from the per-card dual-SIM buttons.
     * If the app is not the default SMS app, it only asks for that role and sends nothing, so the
     * user has to tap send again.
     */
    private void trySend(int simId) {
		if (!SmsMmsUtils.isDefaultSmsApp(MessageListActivity.this)) {
			SmsMmsUtils.requestDefaultSmsApp(MessageListActivity.this);
		} else {
			sendMessage(simId);
		}
	}

    /*
     * 处理拍照后的结果
     */
	private synchronized void handleCameraResult(int resultCode, Intent data) {
		if (Activity.RESULT_OK == resultCode) {
			Log.i(">>", "handleCameraPic.mCurrentTakenPhoto= "
					+ takenPhotoPath);
			pendingAttachment = new AccessoryRequest();
			pendingAttachment.setFilePath(takenPhotoPath);
			pendingAttachment.setFileType("image/png");
			Toast.makeText(
					MessageListActivity.this,
					MessageListActivity.this.getResources().getString(
							R.string.message_image_compressing), Toast.LENGTH_LONG).show();
			pendingAttachment = ImageUtils.compressPhoto(pendingAttachment);
			showAttachment(pendingAttachment);
			deleteMessage();
		}
	}

	/**
	 * Decodes the in-memory bytes from getData when present, and falls back to decoding the file
	 * path otherwise.
	 */
	private void showAttachment(AccessoryRequest item) {
		attachmentLayout.setVisibility(View.VISIBLE);

		Log.i(">>", item.toString());
		Log.i(">>", item.getFilePath());
		Bitmap myBitmap = null;
		if (item.getData() != null) {
			myBitmap = BitmapFactory.decodeByteArray(item.getData(), 0,
					item.getData().length);
		} else {
			myBitmap = BitmapFactory.decodeFile(item.getFilePath());
		}
		attachmentImage.setImageBitmap(myBitmap);
	}

	/**
	 * Uses the given draft if there is one. Otherwise it builds a new outbox message from the
	 * current input text for this address and SIM. sendMessage always passes a null draft with
	 * isResend false.
	 */
	final void sendAttachment(AccessoryRequest attachment,
			MessageBean draft, boolean isResend, int simId) {
		if (attachment != null) {
			try {
				DebugLog.debug(TAG, "附件大小：" + attachment.getFileSize());
				DebugLog.debug(TAG, "附件URI：" + attachment.getUri());
				
				String body = inputEdit.getText().toString();
				
				MessageBean tempDraft = draft;
				if (null == tempDraft) {
					tempDraft = new MessageBean();
					tempDraft.setSimId(simId);
					tempDraft.setAddress(address);
					tempDraft.setBody(body);
					tempDraft.setType(Sms.MESSAGE_TYPE_OUTBOX);
				}

				try {
					// 1：彩信
					tempDraft.setProtocol(1);
					SmsMmsUtils.sendMultimedia(this, dualSim, simId, tempDraft,
							attachment, isResend, attachment.getData(),
							attachment.getFilePath());
					// Clears the stored "mCurrentPhotoPath" setting once sendMultimedia has
					// returned.
					new SettingManager(this).saveStringParam(
							"mCurrentPhotoPath", "");
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				
			} catch (NumberFormatException e) {
				e.printStackTrace();
				Toast.makeText(this, this.getResources()
						.getString(R.string.message_attachment_no_data),
						Toast.LENGTH_SHORT).show();
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
				Toast.makeText(this, this.getResources()
						.getString(R.string.message_attachment_no_data),
						Toast.LENGTH_SHORT).show();
			}
			
		}
	}

	/**
	 * Ignores any message that is not a draft. For a draft, it becomes currentMessage and its body
	 * fills the input box. An MMS draft with an attachment URI is rebuilt as pendingAttachment
	 * from that URI and its resolved file path, then compressed and previewed.
	 */
	void loadDraft(MessageBean msg) {
		if (Sms.MESSAGE_TYPE_DRAFT == msg.getType()) {
			currentMessage = msg;
			inputEdit.setText(currentMessage.getBody());
			// 1：彩信草稿，带附件
			if (1 == currentMessage.getProtocol()
					&& !TextUtils.isEmpty(currentMessage.getAttachmentUri())) {
				pendingAttachment = new AccessoryRequest();
				if (TextUtils.isEmpty(pendingAttachment.getFilePath())) {
					String filePath = ImageUtils.getPathFromUriString(this,
							currentMessage.getAttachmentUri());
					DebugLog.info(">>", "filePath = " + filePath);
					pendingAttachment.setFilePath(filePath);
				}
				pendingAttachment.setUri(currentMessage.getAttachmentUri());
				pendingAttachment.setFileType("image/png");
				Toast.makeText(
						MessageListActivity.this,
						MessageListActivity.this.getResources().getString(
								R.string.message_image_compressing), Toast.LENGTH_LONG)
						.show();
				pendingAttachment = ImageUtils.compressPhoto(pendingAttachment);
				showAttachment(pendingAttachment);
			}
		}
	}

    /*
     * 插入文本
     */
	private void insertText(String text) {
		// Inserts at the selection start, so any selected text is kept rather than replaced.
		Editable editable = inputEdit.getEditableText();
		SpannableString str = new SpannableString(text);
		editable.insert(inputEdit.getSelectionStart(), str);
	}

    /*
     * 初始化视图控件
     */
	private void bindViews() {
		// Must run before initialize, because initSimCards and the listener wiring use these
		// views. The ll_sim1 and ll_sim2 clicks reach onClick, which maps them to SIM 0 and SIM 1.
		listView = (ListView) findViewById(android.R.id.list);
		attachmentLayout = findViewById(R.id.message_edit_panel);
		attachmentImage = (ImageView) findViewById(R.id.bottom_image);
		previewButton = (TextView) findViewById(R.id.pre_mms);
		cancelButton = (TextView) findViewById(R.id.cancel_mms);
		faceButton = (ImageView) findViewById(R.id.iv_face);
		inputEdit = (EditText) findViewById(R.id.et_sendmessage);
		sendButton = (TextView) findViewById(R.id.btn_send);
		optionsPanel = findViewById(R.id.more);
		cameraButton = (ImageView) findViewById(R.id.iv_camera);
		galleryButton = (ImageView) findViewById(R.id.iv_pick_picture);
		contactButton = (ImageView) findViewById(R.id.iv_share_contact);
		counterText = (TextView) findViewById(R.id.tv_counter_str);
		simLayout = (LinearLayout) findViewById(R.id.ll_dualsim_button);
		sim1Name = (TextView) findViewById(R.id.tv_send_sim_card1);
		sim2Name = (TextView) findViewById(R.id.tv_send_sim_card2);
		findViewById(R.id.ll_sim1).setOnClickListener(this);
		findViewById(R.id.ll_sim2).setOnClickListener(this);
		listView.setOnScrollListener(new MessageListScrollListener(this));
	}

    /*
     * 发送按钮
     */
	private void sendMessage(int simId) {

		// Hides the keyboard and the options panel first. With no attachment, a non-empty body is
		// sent as an outbox SMS: simId -1 goes through sendSmsNoSim, and 0 or 1 goes through
		// sendSms with dualSim. For any other simId nothing is sent, but the input is still
		// cleared.
		EventTracker.trackEvent(this, "Message_Reply", "key", "value");

		ContactsUtils.hideSoftInput(getActivity(), inputEdit);
		if (optionsPanel.getVisibility() == View.VISIBLE) {
			optionsPanel.setVisibility(View.GONE);
		}

		if (pendingAttachment == null) {
			String body = inputEdit.getText().toString();
			if (!TextUtils.isEmpty(body)) {
				// When a draft is being edited, tempDraft carries the draft id and the edited body
				// on every send path. The last flag is true only on this draft branch.
				if (null != currentMessage) {
					MessageBean tempDraft = new MessageBean();
					tempDraft.setId(currentMessage.getId());
					tempDraft.setThreadId(threadId);
					tempDraft.setSimId(simId);
					tempDraft.setAddress(address);
					tempDraft.setName(contactName);
					tempDraft.setBody(body);
					tempDraft.setType(Sms.MESSAGE_TYPE_OUTBOX);
					if (simId == -1) {
						SmsMmsUtils.sendSmsNoSim(this, tempDraft, false,
								true);
					} else if (simId == 0 || simId == 1) {
						SmsMmsUtils.sendSms(this, dualSim, simId,
								tempDraft, false, true);
					}
				} else {
					MessageBean tempDraft = new MessageBean();
					tempDraft.setThreadId(threadId);
					tempDraft.setAddress(address);
					tempDraft.setSimId(simId);
					tempDraft.setName(contactName);
					tempDraft.setBody(body);
					tempDraft.setType(Sms.MESSAGE_TYPE_OUTBOX);
					// 0：短信
					tempDraft.setProtocol(0);
					if (simId == -1) {
						SmsMmsUtils.sendSmsNoSim(this, tempDraft, false,
								false);
					} else if (simId == 0 || simId == 1) {
						SmsMmsUtils.sendSms(this, dualSim, simId,
								tempDraft, false, false);
					}
				}
				// Clears the input after the send call on both the draft and the new-message
				// branches.
				inputEdit.setText("");
			} else {
				Toast.makeText(
						MessageListActivity.this,
						MessageListActivity.this.getResources().getString(
								R.string.message_content_is_null_tip), Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			// 附件需小于300K
			if (Long.parseLong(pendingAttachment.getFileSize()) < Constants.MMS_ACCESSORY_MAX_SIZE) {
				sendAttachment(pendingAttachment, null, false, simId);
			} else {
				Toast.makeText(this,getResources().getString(R.string.mms_accessory_too_big),
						Toast.LENGTH_LONG).show();
			}

			// This reset runs after both the send and the too-big toast, so an oversized
			// attachment is dropped together with the typed text.
			pendingAttachment = null;
			attachmentLayout.setVisibility(View.GONE);
			attachmentImage.setImageBitmap(null);
			inputEdit.setText("");
		}
	}
	
    private void handlePickedImage(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
        	Uri uri = null;
        	long fileSize = 0;
        	String filePath = "";
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && data.getData() != null) {
            	//4.4及以上系统，自己处理图库选择事件
            	filePath = ImageUtils.getRealPathFromUri(this, data.getData());
            	Log.i(">>", "data.getData()=" + data.getData());
            	Log.i(">>", "picturePath=" + filePath);
            	File pic = new File(filePath);
            	fileSize = pic.length();
                uri = Uri.fromFile(pic);
        		
        	} else {
                uri = data.getData();
                String[] proj = { MediaStore.Images.Media.DATA,MediaStore.Images.Media.SIZE };
                ContentResolver cr = this.getContentResolver();
                Cursor cursor = cr.query(uri, proj, null, null, null);
                if (cursor != null) {
                	if(cursor.moveToFirst()){
                        filePath = cursor.getString(cursor.getColumnIndex(proj[0]));
                        fileSize = cursor.getLong(cursor.getColumnIndex(proj[1]));
                	}
                    cursor.close();
                }	
			}
        	
            // Builds the attachment from the resolved URI, path and size. It then compresses and
            // previews it, and deleteMessage removes any loaded draft from storage.
            pendingAttachment = new AccessoryRequest();
            pendingAttachment.setUri(uri.toString());
            pendingAttachment.setFilePath(filePath);
            pendingAttachment.setFileSize(String.valueOf(fileSize));
            pendingAttachment.setFileType("image/png");
            Toast.makeText(
					this,
					this.getString(
							R.string.message_image_compressing), Toast.LENGTH_LONG)
					.show();
            pendingAttachment = ImageUtils.compressPhoto(pendingAttachment);
            Log.d(">>", "附件byte：" +(pendingAttachment.getData()==null?0:pendingAttachment.getData().length));
            Log.d(">>", "附件大小：" + pendingAttachment.getFileSize());
            Log.d(">>", "附件URI：" + pendingAttachment.getUri());
            showAttachment(pendingAttachment);
            deleteMessage();
        }
    }
    
    /**
     * 初始化流程
     */
    private void initialize() {
    	initSimCards();
		openType = getIntent().getIntExtra(
				"openType", 7702);
		if (openType == 7702) {
			threadId = getIntent().getLongExtra(
					"KEY_THREAD_ID", -1l);
			contactName = getIntent().getStringExtra(
					"KEY_MESSAGE_CONTACT_NAME");
			address = getIntent().getStringExtra(
					"KEY_MESSAGE_ADDRESSNAME");
			rawContactId = getIntent().getLongExtra(
					"key_raw_contact_id", -1);
		} else if (openType == 7701) {
			Conversation info = (Conversation) getIntent().getSerializableExtra(
					"MMS_NEW_DIALOG_TO_MESSAGE");
			threadId = info.getThreadId();
			contactName = info.getContactName();
			address = info.getAddress();
			rawContactId = info.getRawContactId();
		}
		// 如果名字为空，则根据会话对方电话号码查询联系人名字
		if (TextUtils.isEmpty(contactName) && !TextUtils.isEmpty(address)) {

			// 兼容群发
			if (address.contains(",")) {

				StringBuilder stringBuilder = new StringBuilder();
				String[] phones = address.split(",");
				for (String phone : phones) {
					Contact cacheCard = ContactListCache
							.getContactByPhone(phone.trim());
					if (cacheCard != null) {
						stringBuilder.append(cacheCard.getName()).append(",");
					}
				}
				contactName = stringBuilder.toString();
				if (contactName.endsWith(",")) {
					contactName = contactName.substring(0,
							contactName.length() - 1);
				}
			} else {
				Contact cacheCard = ContactListCache.getContactByPhone(address
						.trim());
				if (cacheCard != null) {
					contactName = cacheCard.getName();
				} else {
					// A single number with no cached contact uses the number itself as the title.
					contactName = address;
				}
			}
		}
		setTitle(contactName);
		previewButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		faceButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		galleryButton.setOnClickListener(this);
		contactButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		createClickListener();
		View.OnLongClickListener longClickListener = createLongClickListener();
		MessageActionListener adapterCallback = createAdapterCallback();
		adapter = new MessageListAdapter(this, longClickListener, adapterCallback);
		listView.setAdapter(adapter);
		// The handler must exist before onCreate builds the SimStateReceiver, which is given
		// this.handler.
		handler = new MessageHandler(this);
		createTextWatcher();
		createFocusListener();
		inputEdit.addTextChangedListener(textWatcher);
		inputEdit.setOnFocusChangeListener(focusListener);
		// The refresh receiver is registered before the first load starts.
		registerMessageReceiver();
		loadMessages();
	}
    
    /**
     * 初始化双卡
     */
	final void initSimCards(){
		dualSim = SimManager.getMultiSimInterface(getActivity());
		if (null != dualSim) {
			simLayout.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.GONE);
			sim1Name.setText(dualSim.getSimOperatorName(0));
			sim2Name.setText(dualSim.getSimOperatorName(1));
		} else {
			simLayout.setVisibility(View.GONE);
			sendButton.setVisibility(View.VISIBLE);
		}
	}

    /**
     * 注册接收信息更新的广播接收器
     */
	private void registerMessageReceiver() {
		// Listens for "MMS_REFRESH_MESSAGE_ACTION"; onDestroy unregisters it.
		messageReceiver = createMessageReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("MMS_REFRESH_MESSAGE_ACTION");
		registerReceiver(messageReceiver, intentFilter);
	}

    /**
     * 创建消息输入框内容监听器
     */
	private void createTextWatcher() {
		textWatcher = new MessageInputWatcher(this);
	}

    /**
     * 创建按钮监听器
     */
	private View.OnClickListener createClickListener() {
		return new EmptyClickListener(this);
	}

    /**
     * 创建adapter的item视图长按监听器
     */
	private View.OnLongClickListener createLongClickListener() {
		return new MessageLongClickListener(this);
	}

    /**
     * 创建输入框焦点监听器
     */
	private void createFocusListener() {
		focusListener = new InputFocusListener(this);
	}

	private MessageActionListener createAdapterCallback() {
		return new com.cyrovio.cloudcontacts.ui.MessageActionListener(this);
	}

	final void scrollToBottom() {
		listView.setSelection(listView.getBottom());
	}

	/**
	 * Does nothing without a loaded draft. An SMS draft (protocol 0) is deleted but currentMessage
	 * stays set. An MMS draft (protocol 1) is deleted and currentMessage is cleared. Both set
	 * needsRefresh and messageDeleted, so a later saveDraft refreshes the list without showing the
	 * draft-saved toast.
	 */
	private void deleteMessage() {
		if (currentMessage != null) {
			// 0：短信，1：彩信
			if (0 == currentMessage.getProtocol()) {
				SmsProvider.getInstance().deleteSms(MessageListActivity.this,
						currentMessage.getId(), null);
				needsRefresh = true;
				messageDeleted = true;
				DraftCache.getInstance().updateDraftThread(MessageListActivity.this,
						threadId);
			} else if (1 == currentMessage.getProtocol()) {
				MmsMessageManager.getInstance().deleteMessage(
						MessageListActivity.this, currentMessage.getId());
				currentMessage = null;
				needsRefresh = true;
				messageDeleted = true;
				DraftCache.getInstance().updateDraftThread(MessageListActivity.this,
						threadId);
			}
		}
	}

    /*
     * 创建加载短信会话详情的AsyncTask
     */
	private AsyncTask<Object, Object, List<MessageBean>> createLoadTask() {
		return new MessageLoadTask(this);
	}

    /**
     * 加载短信详情
     */
	@SuppressLint("NewApi")
	final void loadMessages() {
		// Starts a new task only when none exists or the previous one is no longer RUNNING. A call
		// made during a running load is dropped, not queued. On Honeycomb and later it runs on
		// ThreadPools.executor.
		if (null == loadTask || AsyncTask.Status.RUNNING != loadTask.getStatus()) {
			loadTask = createLoadTask();
			if (ContactsUtils.isHoneycombOrLater()) {
				loadTask.executeOnExecutor(ThreadPools.executor);
			} else {
				loadTask.execute();
			}
		}
	}

	final void removeThread() {
		try {
			// Marks the thread read; any exception is printed and swallowed.
			SmsMmsUtils.markThreadRead(this, threadId);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

    /**
     * With no existing draft, a pending image becomes a new image MMS, non-empty text becomes an
     * SMS draft, and empty input saves nothing. An existing MMS draft is deleted and re-saved as
     * SMS text when the image was removed; otherwise its image and text parts are updated in
     * place. An existing SMS draft is deleted if emptied, updated if changed, or replaced by an
     * image MMS when an image is pending.
     */
    private void saveDraft() {
		boolean isExistingDraft = false;
		
		String body = inputEdit.getText().toString();
		MmsMessageManager mmsHelper = MmsMessageManager.getInstance();
		// isExistingDraft is true exactly when an existing draft (currentMessage) is being
		// edited.
		if(currentMessage == null){
			isExistingDraft = false;
		} else {
			isExistingDraft = true;
		}
		if (!isExistingDraft) {
			if (null != pendingAttachment) {
				mmsHelper.sendImageMms(this, address, body,
						pendingAttachment.getData(), pendingAttachment.getFilePath());
				needsRefresh = true;
			} else {
				if (!TextUtils.isEmpty(body)) {
					SmsProvider.getInstance().saveDraft(this, threadId, address, body);
					needsRefresh = true;
				}
			}
		} else {
			if (1 == currentMessage.getProtocol()) {
				if (null == pendingAttachment) {
					mmsHelper.deleteMessage(this, currentMessage.getId());
					messageDeleted = true;
					if (!TextUtils.isEmpty(body)) {
						SmsProvider.getInstance().saveDraft(this, threadId, address, body);
					}
					needsRefresh = true;
				} else {
					// update attachment uri
					if (!pendingAttachment.getUri().equals(
							currentMessage.getAttachmentUri())) {
						mmsHelper.updateImagePart(this,
								currentMessage.getAttachmentUri(),
								currentMessage.getId(), null,
								currentMessage.getContentLocation(),
								pendingAttachment.getFilePath());
						needsRefresh = true;
					}
					// update text
					if (!TextUtils.isEmpty(body)
							&& !body.equals(currentMessage.getBody())) {
						// An existing text part is updated through its text URI; if the draft had
						// no text, a new text part is added instead.
						if (!TextUtils.isEmpty(currentMessage.getBody())) {
							mmsHelper.updateTextBody(this,
									currentMessage.getTextUri(),
									currentMessage.getId(), body);
						} else {
							mmsHelper.addMmsPart(this, body,
									currentMessage.getId());
						}
						needsRefresh = true;
					} else {
						// Removes the text part only when the user cleared text that the draft
						// previously had.
						if (TextUtils.isEmpty(body)
								&& !TextUtils.isEmpty(currentMessage.getBody())) {
							mmsHelper.removeTextPart(this,
									currentMessage.getTextUri(),
									currentMessage.getId());
							messageDeleted = true;
							needsRefresh = true;
						}
					}
				}
			} else {
				if (null == pendingAttachment) {
					if (TextUtils.isEmpty(body)) {
						SmsProvider.getInstance().deleteSms(this,
								currentMessage.getId(), null);
						messageDeleted = true;
						needsRefresh = true;
					} else {
						if (!body.equals(currentMessage.getBody())) {
							SmsProvider.getInstance().updateSmsBody(this,
									currentMessage.getId(), body);
							needsRefresh = true;
						}
					}
				} else {
					SmsProvider.getInstance().deleteSms(this,
							currentMessage.getId(), null);
					messageDeleted = true;
					mmsHelper.sendImageMms(this, address, body,
							pendingAttachment.getData(), pendingAttachment.getFilePath());
					needsRefresh = true;
				}
			}
		}

		// needsRefresh may already be true from an earlier deleteMessage. Whenever it is set, the
		// draft cache is refreshed and the conversation list is told to reload.
		if (needsRefresh) {
			DraftCache.getInstance().updateDraftThread(this, threadId);
			if (!messageDeleted) {
				Toast.makeText(this, this.getString(R.string.message_draft_save_hint),
						Toast.LENGTH_LONG).show();
			}
			Intent intent = new Intent(
					"MMS_REFRESH_CONVERSATION_ACTION");
			this.sendBroadcast(intent);
		}
	}

	private BroadcastReceiver createMessageReceiver() {
		return new MmsRefreshReceiver(this);
	}

	/**
	 * 设置顶部右边按钮的点击事件
	 */
	@Override
	protected void onRightButtonReady(Button btn) {
		super.onRightButtonReady(btn);
		btn.setText(getString(R.string.more));
		btn.setOnClickListener(new ContactMenuClickListener(this));
	}

	@Override
	protected void setupLeftButton(Button btn) {
		super.setupLeftButton(btn);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// These request codes match the onClick launches: 8863 is the contact picker, 8860 the
		// camera, and 8861 the gallery. Picked cards come through the static
		// ThreadPools.pickedCards, which is nulled after reading so a later result cannot reuse
		// them. Each non-null card is formatted with message_card_phone_suffix and inserted at the
		// cursor.
		if (8863 == requestCode) {// 返回联系人
			if (Activity.RESULT_OK == resultCode) {// 选取联系人成功返回
				List<ContactCard> contacts = ThreadPools.pickedCards;
				ThreadPools.pickedCards = null;
				if (null != contacts) {
					StringBuilder sb = new StringBuilder();
					final String format = getString(R.string.message_card_phone_suffix);
					for (ContactCard contact : contacts) {
						if (null != contact) {
							sb.append(contact.format(null, format));
						}
					}
					if (sb.length() > 0) {
						insertText(sb.toString());
					}
				}
			}
		} else if (8860 == requestCode) {// 拍照返回
			// The panel is hidden and the list scrolled whatever the result code.
			handleCameraResult(resultCode, data);
			optionsPanel.setVisibility(View.GONE);
			scrollToBottom();
		} else if (8861 == requestCode) {// 图片返回
			handlePickedImage(resultCode, data);
			optionsPanel.setVisibility(View.GONE);
			scrollToBottom();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.pre_mms) {
			String body = inputEdit.getText().toString();
			MessageBean preData = new MessageBean();
			preData.setAddress(address);
			preData.setBody(body);
			preData.setType(Sms.MESSAGE_TYPE_OUTBOX);
			if(!TextUtils.isEmpty(pendingAttachment.getUri())){
				preData.setAttachmentUri(pendingAttachment.getUri());
			}else{
				preData.setAttachmentUri(Uri.fromFile(new File(pendingAttachment.getFilePath())).toString());
			}
			Intent intent=new Intent(this, MmsPreviewActivity.class);
			intent.putExtra("openType", 0);
			 GroupCache.currentGroup = preData;
			startActivity(intent);
		} else if (id == R.id.cancel_mms) {
			// Deletes the loaded draft from storage and clears the attachment preview.
			deleteMessage();
			pendingAttachment = null;
			attachmentLayout.setVisibility(View.GONE);
			attachmentImage.setImageBitmap(null);
		} else if (id == R.id.iv_face) {
			// Hides the keyboard, then toggles the options panel, scrolling to the bottom when it
			// opens.
			ContactsUtils.hideSoftInput(getActivity(), inputEdit);
			if (optionsPanel.getVisibility() == View.VISIBLE) {
				optionsPanel.setVisibility(View.GONE);
			} else {
				optionsPanel.setVisibility(View.VISIBLE);
				scrollToBottom();
			}
		} else if (id == R.id.iv_camera) {
			// 拍照后保存图片
			takenPhotoPath = "/mnt/sdcard/DCIM/Camera/"
					+ System.currentTimeMillis() + ".png";
			File file = new File(takenPhotoPath);
			Uri uri = Uri.fromFile(file);
			DebugLog.logError(TAG, "Camera Uri路径创建成功。");
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent,
					8860);
			DebugLog.info(TAG, "new mCurrentPhotoPath=" + takenPhotoPath);
		} else if (id == R.id.iv_pick_picture) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			this.startActivityForResult(intent,
					8861);
		} else if (id == R.id.iv_share_contact) {
			Intent i = new Intent(this,
					MessageSelectContactActivity.class);
			i.putExtra("openType",
					2003);
			startActivityForResult(i, 8863);
		} else if (id == R.id.btn_send) {
			// The single button sends with simId -1; the two card buttons send with 0 and 1.
			trySend(-1);
		} else if (id == R.id.ll_sim1) {
			trySend(0);
		} else if (id == R.id.ll_sim2) {
			trySend(1);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_list_layout);
		bindViews();
		initialize();
		
		
		//监听sim状态改变
		simStateReceiver = new SimStateReceiver(this.handler, 333);
		// Registered on the activity itself and unregistered in onDestroy.
		getActivity().registerReceiver(simStateReceiver, new IntentFilter("android.intent.action.SIM_STATE_CHANGED"));
	}

	@Override
	protected void onDestroy() {
		// Runs before the rest of teardown, while the input text and attachment state are still
		// available.
		saveDraft();
		super.onDestroy();

		if (null != messageReceiver) {
			try {
				unregisterReceiver(messageReceiver);
				unregisterReceiver(simStateReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (null != loadTask) {
			// cancel(true) also interrupts a load that is still running.
			loadTask.cancel(true);
		}
		if (null != dualSim) {
			// Releases the SIM manager only when initSimCards obtained a dual-SIM interface.
			SimManager.release();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the camera output path written in onSaveInstanceState.
		takenPhotoPath = savedInstanceState.getString("mCurrentTakenPhoto");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mCurrentTakenPhoto", takenPhotoPath);
	}

}
