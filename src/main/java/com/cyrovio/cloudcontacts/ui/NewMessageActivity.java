/*
 * Composes and sends a new text or single-image message to one or more recipients, and picks a SIM
 * slot when a dual-SIM interface is present. onCreate binds the views, then initData reads
 * recipients from intent extras and the data URI into two structures kept in step:
 * contactAddresses, the ordered keys, and contactMap, which maps each key to a Contact.
 * refreshContactChips draws these as removable chips placed before the search EditText inside a
 * CustomViewGroup. Sending goes through sendWithSim, which requires default-SMS-app status, and
 * then sendMessage, which joins the recipients and branches on whether an attachment is set.
 * Pressing back with text and recipients saves a draft instead.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.BroadcastReceiver;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com._21cn.cloudcontact.sdk.contacts.ContactManager;
import com._21cn.cloudcontact.sdk.provider.SmsProvider;
import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.model.ContactDetail;
import com.cn21.dualsim.DualSimInterface;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.ContactListAdapter2;
import com.cyrovio.cloudcontacts.cache.ContactListCache;
import com.cyrovio.cloudcontacts.cache.DraftCache;
import com.cyrovio.cloudcontacts.cache.GroupCache;
import com.cyrovio.cloudcontacts.dialog.InputDialog;
import com.cyrovio.cloudcontacts.f.sim.SimManager;
import com.cyrovio.cloudcontacts.message.MmsMessageManager;
import com.cyrovio.cloudcontacts.mms.ThreadIds;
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
import com.cyrovio.cloudcontacts.util.TextMatcher;
import com.cyrovio.cloudcontacts.util.ThreadPools;
import com.cyrovio.cloudcontacts.widget.CustomViewGroup;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.solradex.lib.utils.DensityUtil;

import org.apache.commons.io.FileUtils;

/**
 * Many members are package-private rather than private, so the NewMessage* listeners, handlers,
 * receivers and tasks built with this in the same package can read and change them.
 */
public class NewMessageActivity extends BaseActivity implements View.OnClickListener {
    final static String TAG = NewMessageActivity.class.getSimpleName();

    /**
     * A null attachment means a plain SMS; sendMessage, saveDraft and the preview click all branch
     * on it. It is set by the camera result, the gallery result or a shared bitmap, and cleared by
     * the remove button.
     */
    private AccessoryRequest attachment;
    /**
     * Read from the "open_type" extra with 8880 as the default; only 8881 leads to reading and
     * attaching a shared bitmap.
     */
    private int openType;
    /**
     * Comma-joined recipient numbers, written by sendMessage and saveDraft only when the joined
     * text is non-empty, so it can be null before the first send or draft.
     */
    String contactNumbers;
    String contactNames;
    private long threadId;
    private View attachmentLayout;
    private ImageView attachmentImage;
    private TextView previewButton;
    private TextView sendButton;
    EditText contentEdit;
    private TextView removeAttachmentButton;
    private ImageView toggleButton;
    private View extraPanel;
    private ImageView cameraButton;
    private ImageView galleryButton;
    private ImageView contactPickButton;

    /**
     * 上一次拍下来的照片路径
     */
    private String currentPhotoPath;

    TextView recipientHint;
    private ListView listView;

    /**
     * 号码列表，用于快捷搜索和输入多个号码
     */
    List<String> contactAddresses;
    /**
     * 已输入的话的名称和对应的号码
     */
    Map<String, Contact> contactMap;

    /**
     * 完整的联系人缓存
     */
    List<Contact> availableContacts;

    /**
     * Created empty in initData and cleared after a manually typed recipient is added.
     */
    List<Contact> selectedContacts;

    ContactListAdapter2 contactAdapter;

    private LayoutInflater layoutInflater;

    /**
     * 联系人输入
     */
    private LinearLayout contactLayout;

    LinearLayout addContactLayout;
    TextView addContactText;

    /**
     * Chips come first and searchContactEdit is kept as the last child; addContactChip inserts at
     * childCount - 1, and onKeyDown removes childCount - 2, the last chip.
     */
    CustomViewGroup contactViewGroup;

    ScrollView contactScroll;

    /**
     * Removed from a data URI before it is split at ':', so "sms:123%20456" yields "123456".
     */
    private final String encodedSpace = "%20";
    EditText searchContactEdit;
    /**
     * 100 dp converted to pixels for the current screen density in initData.
     */
    int maxContactWidth;
    /**
     * 传进来的短信内容
     */
    private String smsBody;
    /**
     * Set only when open_type is 8881 and the "protocol" extra is 1; attachSharedBitmap writes it
     * to cameraTempPath.
     */
    private Bitmap sharedBitmap;
    /**
     * Fixed file for the shared bitmap; onDestroy deletes it if it exists.
     */
    private String cameraTempPath = "/mnt/sdcard/DCIM/Camera/circulatetemp.png";
    private BroadcastReceiver smsRefreshReceiver;

    private LinearLayout simLayout;

    /**
     * Sim卡1操作商名称
     */
    private TextView sim1Name;
    /**
     * Sim卡2操作商名称
     */
    private TextView sim2Name;

    private SimStateReceiver simStateReceiver;
    /**
     * Built in the constructor so it already exists when onCreate hands it to the
     * SimStateReceiver.
     */
    private Handler handler;

    /**
     * Null means single-SIM mode with the plain send button; non-null shows the two SIM send
     * buttons and hides the plain one.
     */
    private DualSimInterface dualSim;
    private boolean mmsFlag;
    private Contact currentContact;

    /**
     * The toolbar's left button runs NewMessageBackClickListener rather than the default back
     * handling.
     */
    @Override
    protected void setupLeftButton(Button leftButton) {
        leftButton.setOnClickListener(new NewMessageBackClickListener(this));
    }

    /**
     * Runs before onCreate; it only prepares fields that do not depend on views.
     */
    public NewMessageActivity() {
    	mmsFlag = false;

        currentContact = null;
        handler = new NewMessageSimStateHandler(this);
    }

    /**
     * 格式化页面索引，如(3)/5
     *
     * @param current 当前页码
     * @param total 共几页
     * @return 显示效果
     */
    String formatProgress(int current, int total) {
        StringBuilder sb = new StringBuilder();
        sb.append("(").append(current).append(")").append("/").append(total);
        return sb.toString();
    }

    /**
     * 使用Sim卡发送
     *
     * @param locationSim 发送短信的卡槽位置，-1表示不指定卡槽
     */
    private void sendWithSim(int locationSim) {
        if (contactAddresses.size() > 0) {
            if (!SmsMmsUtils.isDefaultSmsApp(this)) {
                SmsMmsUtils.requestDefaultSmsApp(this);
            } else {
                sendMessage(locationSim);
            }
        }
    }

    /**
     * 处理拍照返回的结果
     */
    private synchronized void onCameraResult(int requestCode, Intent data) {
        if (RESULT_OK == requestCode) {
            attachment = new AccessoryRequest();
            attachment.setFilePath(currentPhotoPath);
            attachment.setFileType("image/png"); // 指定了拍下来的文件类型为png

            Toast.makeText(this, getResources().getString(R.string.attachment_more_than_300),
                    Toast.LENGTH_LONG).show();
            attachment = ImageUtils.compressPhoto(attachment);
            showAttachment(attachment);
        }
    }

    /**
     * 更新提示，并延时处理新加入的控件
     *
     * @param subview 新加入的控件
     */
    void scrollToChild(final View subview) {
        updateHint();
        if (subview != null) {
            Handler handler = new NewMessageIdleHandler(this);
            handler.postDelayed(new NewMessageLayoutResizer(this, subview), 500);
        }
    }

    /**
     * Decodes the whole file at the attachment's path into a bitmap for the thumbnail and makes
     * the attachment row visible.
     */
    private void showAttachment(AccessoryRequest request) {
        attachmentLayout.setVisibility(View.VISIBLE);
        Log.i(">>", request.toString());
        Bitmap bitmap = BitmapFactory.decodeFile(request.getFilePath());
        attachmentImage.setImageBitmap(bitmap);
    }

    /**
     * A file size of 300 * 1024 = 307200 bytes or more is rejected with a toast, so "307199"
     * passes and "307200" does not. A size string that is not numeric, including null, makes
     * Long.parseLong throw NumberFormatException, which the outer catch reports as a picture
     * error. The file bytes are read from disk only when the request has no data yet.
     */
    private void sendAttachment(AccessoryRequest request, int locationSim) {
        if (request != null) {
            try {
                if (Long.parseLong(request.getFileSize()) >= 300 * 1024) {
                    Toast.makeText(this,
                            getResources().getString(R.string.cannot_send_message_attachmentlarger), Toast.LENGTH_LONG)
                            .show();
                } else {
                    DebugLog.debug(TAG, "附件大小：" + request.getFileSize());
                    DebugLog.debug(TAG, "附件URI：" + request.getUri());
                    String body = contentEdit.getText().toString();
                    MessageBean bean = new MessageBean();
                    // contactNumbers must already hold the joined recipients, which sendMessage
                    // sets just before calling this.
                    bean.setAddress(contactNumbers);
                    bean.setBody(body);
                    bean.setType(4);
                    try {
                        bean.setProtocol(1);
                        if (request.getData() == null) {
                            // Lazy load: the whole file is read into memory here only if
                            // compression did not already fill the data.
                            byte[] data = FileUtils.readFileToByteArray(new File(request.getFilePath()));
                            request.setData(data);
                        }
                        SmsMmsUtils.sendMultimedia(NewMessageActivity.this, dualSim, locationSim, bean, request, false,
                                request.getData(), request.getFilePath());

                        // After a send is handed off, the stored "mCurrentPhotoPath" setting is
                        // blanked.
                        SettingManager settingManager = new SettingManager(this);
                        settingManager.saveStringParam("mCurrentPhotoPath", "");
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.picture_wrong), Toast.LENGTH_SHORT).show();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.picture_wrong), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Inserts at the current cursor start rather than appending, so contact cards land where the
     * user was typing.
     */
    private void insertText(String text) {
        Editable editor = contentEdit.getEditableText();
        SpannableString span=new SpannableString(text);
        editor.insert(contentEdit.getSelectionStart(), span);
    }

    /**
     * 在搜索框前加入一个联系人标签，标签的tag为号码
     */
    private void addContactChip(String name, String number) {
        LinearLayout layout = (LinearLayout) this.layoutInflater.inflate(R.layout.new_sms_show_contact, null);
        layout.setBackgroundResource(R.drawable.new_sms_text_bg_normal);
        layout.setOnClickListener(new RecipientRemoveListener(this));
        layout.setTag(number);
        layout.findViewById(R.id.new_sms_contact_del).setVisibility(View.VISIBLE);
        ((TextView) layout.findViewById(R.id.new_sms_contact_name)).setText(name);
        // Inserting before the last child keeps searchContactEdit at the end of the group.
        contactViewGroup.addView(layout, contactViewGroup.getChildCount() - 1);
    }

    /**
     * 排序联系人，并把有多个手机号码的联系人拆成多条
     */
    private void expandContacts(List<Contact> contacts) {
        Collections.sort(contacts, new NewMessageContactComparator(this));
        // The copy is required because the loop refills the list that is cleared on the next line.
        LinkedList<Contact> copy = new LinkedList<Contact>(contacts);
        contacts.clear();
        if (contacts != null) {
            for (Contact contact : copy) {
                String mobile = contact.getMobile();
                if (!TextUtils.isEmpty(mobile)) {
                    ContactsUtils.normalizePhone(mobile);
                }
                if (contact.getDetails() != null) {
                    for (ContactDetail detail : contact.getDetails()) {
                        if ("vnd.android.cursor.item/phone_v2".equals(detail.getMimeType())) {
                            String phone = detail.getValue();
                            if (!TextUtils.isEmpty(phone)) {
                                String normalizePhone = ContactsUtils.normalizePhone(phone);
                                // After the first phone has added the original object, this is
                                // true for each further phone of the same contact.
                                if (contacts.contains(contact)) {
                                    // 已加入过的联系人，其余号码复制为新的条目
                                    Contact phoneContact = new Contact();
                                    phoneContact.setContactId(contact.getContactId());
                                    phoneContact.setName(contact.getName());
                                    phoneContact.setMobile(normalizePhone);
                                    phoneContact.setPinyin(contact.getPinyin());
                                    if (!TextUtils.isEmpty(contact.getPhotoUri())) {
                                        phoneContact.setPhotoUri(contact.getPhotoUri());
                                    }
                                    contacts.add(phoneContact);
                                    continue;
                                }
                                contacts.add(contact);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 判断联系人是否与输入的号码、姓名或拼音匹配，输入为空时总是匹配
     */
    boolean matchContact(Contact contact, String input) {
        if (input == null || input.equals("")) {
            return true;
        }
        String name = contact.getName();
        String mobile = contact.getMobile();
        String pinyin = contact.getPinyin();
        String searchKey = contact.getSearchKey();
        if (name == null) {
            name = "";
        }
        if (mobile == null) {
            mobile = "";
        }
        if (pinyin == null) {
            pinyin = "";
        }
        if (searchKey == null) {
            searchKey = "";
        }
        if (searchKey.contains(input)) {
            return true;
        }
        char first = input.charAt(0);
        if (first >= '0' && first <= '9') {
            return mobile.contains(input) || TextMatcher.startsWithWords(input, pinyin) || name.contains(input);
        }
        if (TextMatcher.isLetter(first)) {
            return TextMatcher.startsWithWords(input, pinyin) || name.contains(input);
        }
        return name.contains(input);
    }

    /**
     * Must run before initData, because initSim and the listener setup there use simLayout,
     * sendButton and the other views found here.
     */
    private void bindViews() {
        attachmentLayout = findViewById(R.id.attachment_layout);
        attachmentImage = (ImageView) findViewById(R.id.attachment_image);
        previewButton = (TextView) findViewById(R.id.attachment_preview);
        removeAttachmentButton = (TextView) findViewById(R.id.attachment_remove);
        toggleButton = (ImageView) findViewById(R.id.toggle_camera);
        contentEdit = (EditText) findViewById(R.id.message_content);
        sendButton = (TextView) findViewById(R.id.send_message);
        extraPanel = findViewById(R.id.extra_panel);
        cameraButton = (ImageView) findViewById(R.id.extra_camera);
        galleryButton = (ImageView) findViewById(R.id.extra_gallery);
        contactPickButton = (ImageView) findViewById(R.id.extra_contact);
        recipientHint = (TextView) findViewById(R.id.message_recipient);
        listView = (ListView) findViewById(android.R.id.list);
        contactScroll = (ScrollView) findViewById(R.id.new_message_scrollContacts);

        findViewById(R.id.new_message_showMoreContacts).setOnClickListener(this);

        layoutInflater = LayoutInflater.from(this);
        simLayout = (LinearLayout) findViewById(R.id.new_message_simLayout);
        sim1Name = (TextView) findViewById(R.id.new_message_sim1Name);
        sim2Name = (TextView) findViewById(R.id.new_message_sim2Name);

        findViewById(R.id.new_message_sim1).setOnClickListener(this);
        findViewById(R.id.new_message_sim2).setOnClickListener(this);
    }

    /**
     * Every non-empty address must have a contactMap entry, or contact.getName() throws. Example:
     * addresses "100" and "200" build "100,200," and "Ann,Bob,", and both trailing commas are then
     * cut.
     */
    private void sendMessage(int locationSim) {
        EventTracker.trackEvent(this, "Message_New", "key", "value");
        ContactsUtils.hideSoftInput(getActivity(), contentEdit);
        if (View.VISIBLE == extraPanel.getVisibility()) {
            extraPanel.setVisibility(View.GONE);
        }
        String number = "";
        String name = "";

        for (String address : contactAddresses) {
            if (!TextUtils.isEmpty(address)) {
                Contact contact = contactMap.get(address);
                number += (address + ",");
                name += (contact.getName() + ",");
            }
        }

        // 确保发送的号码无误
        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(number)) {
        } else {
            // Drops the trailing comma, so "100,200," becomes "100,200".
            number = number.substring(0, number.length() - 1);
            name = name.substring(0, name.length() - 1);
            contactNames = name;
            contactNumbers = number;
        }

        if (attachment == null) { // 纯短信
            String body = contentEdit.getText().toString();
            if (!TextUtils.isEmpty(body)) {
                // 视不同的卡发送不同的信息
                MessageBean bean = new MessageBean();
                // threadId is passed as the field holds it; no assignment to it appears in this
                // class.
                bean.setThreadId(threadId);
                bean.setAddress(number);
                bean.setName(name.toString());
                bean.setBody(body);
                bean.setType(4);
                bean.setProtocol(0);
                // -1 sends without choosing a slot and 0 or 1 picks that slot. Any other value
                // sends nothing, but the text below is still cleared.
                if (locationSim == -1) { // 不指定卡的短信
                    SmsMmsUtils.sendSmsNoSim(NewMessageActivity.this, bean, false, false);
                } else {
                    if (locationSim == 0 || locationSim == 1) {
                        SmsMmsUtils.sendSms(NewMessageActivity.this, dualSim, locationSim, bean, false, false);
                    }
                }
                // Only the text path clears the input; an attachment send leaves the body in
                // place.
                contentEdit.setText("");
            } else {
                Toast.makeText(this, getResources().getString(R.string.cannot_send_message_empty), Toast.LENGTH_SHORT).show();
            }
        } else {
            // The attachment path takes the body and contactNumbers itself and uses protocol 1
            // instead of 0.
            sendAttachment(attachment, locationSim);
        }
    }

    /**
     * resultCode arrives in the parameter named requestCode. On KitKat and later with a data URI,
     * the real path is resolved, the size comes from File.length and the URI is rebuilt as a file
     * URI. Otherwise the MediaStore DATA and SIZE columns are queried, and a null or empty cursor
     * leaves the path empty and the size 0.
     */
    private void onImagePicked(int requestCode, Intent data) {
        if (RESULT_OK == requestCode) {
            long fileSize = 0;
            String filePath = "";
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && null != data.getData()){
                filePath = ImageUtils.getRealPathFromUri(this,data.getData());
                Log.i(">>", "data.getData()=" + data.getData());
                Log.i(">>", "picturePath=" + filePath);
                File file = new File(filePath);
                fileSize = file.length();
                uri = Uri.fromFile(file);
            } else {
                uri = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA ,MediaStore.Images.Media.SIZE};
                Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                if (null != cursor){
                    if (cursor.moveToFirst()){
                        filePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                        fileSize = cursor.getLong(cursor.getColumnIndex(filePathColumn[1]));
                    }
                    cursor.close();
                }
            }
            // The type is fixed as image/png whatever the picked file is, and the attachment is
            // replaced by the result of compressPhoto.
            attachment = new AccessoryRequest();
            attachment.setUri(uri.toString());
            attachment.setFilePath(filePath);
            attachment.setFileSize(String.valueOf(fileSize));
            attachment.setFileType("image/png"); // 指定文件类型为png
            Toast.makeText(this, getString(R.string.attachment_more_than_300), Toast.LENGTH_LONG).show();
            attachment = ImageUtils.compressPhoto(attachment);
            Log.d(">>","附件byte：" + (null != attachment.getData() ? attachment.getData().length : 0));
            Log.d(">>","附件大小：" + attachment.getFileSize());
            Log.d(">>","附件URI：" + attachment.getUri());
            showAttachment(attachment);
        }
    }

    /**
     * 加载用于匹配输入的联系人，并启动搜索任务
     *
     * @param text 输入对象，可能是联系人的姓名或电话 ，拼音等
     */
    final void loadContacts(String text) {
        if (!TextUtils.isEmpty(text)) {
            if (null == availableContacts || availableContacts.size() == 0) {
                availableContacts = ContactListCache.getContacts();
                if (0 == availableContacts.size()) {
                    if (null == ContactListCache.getContacts() || ContactListCache.getContacts().size() == 0) {
                        availableContacts = ContactManager.getSortedContacts(this);
                        ContactListCache.replaceContacts(this, availableContacts);
                    } else {
                        availableContacts.addAll(ContactListCache.getContacts());
                    }
                }
                // Copied before expandContacts, which clears and refills the list it receives, so
                // the cached list object is not rebuilt in place.
                availableContacts = new ArrayList<Contact>(availableContacts);
                expandContacts(availableContacts);
            }
        }
        if (null == queryTask || queryTask.getStatus() != AsyncTask.Status.RUNNING) {
            queryTask = new ContactSearchTask(this);
            queryTask.execute(text);
        }
    }

    /**
     * Accepts an optional sign with digits and an optional fraction, or a bare fraction: "+12.5",
     * "12" and "-.5" match, while "12a", "1.2.3" and "1,000" do not.
     */
    final boolean isNumeric(String input) {
        return input
                .matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");
    }

    /**
     * Kept so loadContacts can check whether the previous search is still running.
     */
    private ContactSearchTask queryTask;
    private TextWatcher textWatcher;

    /**
     * The order matters. initSim must come first for the send-button layout, recipients are parsed
     * before handleIncomingUri appends the URI number, and initContactInput must run before
     * refreshContactChips and before the focus listener is attached, because it creates
     * searchContactEdit.
     */
    private void initData() {
        initSim();
        setTitle(R.string.menu_make_message);

        openType = getIntent().getIntExtra("open_type", 8880);
        if (8881 == openType) {
            int protocol = getIntent().getIntExtra("protocol", 0);
            if (1 == protocol) {
                sharedBitmap = getIntent().getParcelableExtra("attachment");
            }
        }

        // 传来的地址，可能包含多个以“,”分隔的号码
        String address = getIntent().getStringExtra("KEY_NEW_MESSAGE_CONTACT_ADDRESS");

        smsBody = getIntent().getStringExtra("sms_body");

        // Converts 100 dp to pixels, for example 300 px at density 3.0.
        maxContactWidth = DensityUtil.dip2px(this, 100);

        // 从传进来的电话号码获取对应的姓名并初始化多手机号码的信息
        contactAddresses = new ArrayList<String>();
        contactMap = new HashMap<String, Contact>();
        if (!TextUtils.isEmpty(address)) {

            // A single number is stored untrimmed as the key, while its trimmed form is used for
            // the lookup and for a fallback contact's name and mobile.
            if (!address.contains(",")) {// 接口传参，若大于等于2个号码，则使用“,”分割
                String normalizePhone = ContactsUtils.normalizePhone(address.trim());
                Contact contact = ContactListCache.getContactByPhone(normalizePhone);
                if (null == contact) {
                    contact = new Contact();
                    contact.setName(address.trim());
                    contact.setMobile(address.trim());
                }
                contactAddresses.add(address);
                contactMap.put(address, contact);
            } else {
                // Example: "100,,100" splits into "100", "" and "100"; the blank entry is skipped
                // and the second "100" is dropped by the containsKey check.
                String[] addresses = address.split(",");
                for (String string : addresses) {
                    if (!TextUtils.isEmpty(string.trim())) {
                        String normalizePhone = ContactsUtils.normalizePhone(string.trim());
                        Contact contact = ContactListCache.getContactByPhone(normalizePhone);
                        if (null == contact) {
                            contact = new Contact();
                            contact.setName(string);
                            contact.setMobile(string);
                        }
                        if (!contactMap.containsKey(string.trim())) {
                            contactAddresses.add(string);
                            contactMap.put(string, contact);
                        }
                    }
                }
            }
        }
        selectedContacts = new ArrayList<Contact>();

        // Runs after the extras, so a number from the data URI is appended after them, with no
        // duplicate check.
        handleIncomingUri();

        registerSmsRefresh();

        previewButton.setOnClickListener(this);
        removeAttachmentButton.setOnClickListener(this);
        toggleButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        contactPickButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        contactAdapter = new ContactListAdapter2(this);
        listView.setAdapter(contactAdapter);
        addContactLayout = (LinearLayout) findViewById(R.id.selectedcontactlayout);
        addContactText = (TextView) findViewById(R.id.selectedcontacttext);
        addContactLayout.setOnClickListener(this);
        // The manual-add row starts hidden; the onClick branch for it hides it again after use.
        addContactLayout.setVisibility(View.GONE); // 隐藏掉“添加”框
        listView.setOnItemClickListener(new NewMessageItemClickListener(this));

        initContactInput();

        // Posts a RefreshRunnable that runs one second later, after the first layout pass.
        scheduleLayoutUpdate();

        // 刷新联系人输入层的布局
        if (contactAddresses != null && contactAddresses.size() > 0) {
            refreshContactChips();
        }

        initTextWatcher();
        contentEdit.addTextChangedListener(textWatcher);

        // Set after the text watcher is attached, so the watcher also sees this prefilled body.
        if (!TextUtils.isEmpty(smsBody)) {
            contentEdit.setText(smsBody);
        }

        // Needs attachment views bound and sharedBitmap read earlier in this method.
        if (8881 == openType) {
            attachSharedBitmap();
        }
        initFocusListener();
        searchContactEdit.setOnFocusChangeListener(focusListener);
    }

    /**
     * In dual-SIM mode the plain send button is hidden, so sending happens only through the SIM
     * buttons, which pass slot 0 or 1; the labels show each slot's operator name.
     */
    final void initSim() {
        dualSim = SimManager.getMultiSimInterface(getActivity());
        if (null != dualSim) {
            DebugLog.info("info", "短信字段名称" + dualSim.getSmsDbAddedField() + "，短信Sim1的字段数值："
                    + dualSim.getSmsDbAddedFieldValue(0) + "，短信Sim2的字段数值："
                    + dualSim.getSmsDbAddedFieldValue(1));
            simLayout.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
            sim1Name.setText(dualSim.getSimOperatorName(0));
            sim2Name.setText(dualSim.getSimOperatorName(1));
        } else {
            simLayout.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
        }
    }

    private void initTextWatcher() {
        textWatcher = new NewMessageTextWatcher(this);
    }

    /**
     * 处理Intent中带的号码Uri
     */
    private void handleIncomingUri() {
        Uri intentData = getIntent().getData();
        if (null != intentData && !TextUtils.isEmpty(intentData.toString())) {
            String string = intentData.toString().trim();
            if (!TextUtils.isEmpty(string)) {
                if (string.contains(":")) {
                    string = string.replaceAll(encodedSpace, "");
                    String[] strings = string.split(":");
                    if (null != strings && strings.length == 2) {
                        string = strings[1];
                    }
                }
                DebugLog.debug(TAG, "Uri : " + intentData + " , str: " + intentData.toString() + ", number: " + string);
                String normalizePhone = ContactsUtils.normalizePhone(string);
                Contact contact = ContactListCache.getContactByPhone(normalizePhone);
                if (null == contact) {
                    contact = new Contact();
                    contact.setName(string);
                    contact.setMobile(string);
                }
                contactAddresses.add(string);
                contactMap.put(string, contact);
            }
        }
    }

    /**
     * The bitmap is saved to cameraTempPath first; the URI can be built beforehand because
     * Uri.fromFile only formats the path.
     */
    private void attachSharedBitmap() {
        if (null != sharedBitmap) {
            File file = new File(cameraTempPath);
            Uri uri = Uri.fromFile(file);
            ImageUtils.saveBitmapToFile(sharedBitmap, cameraTempPath);
            attachment = new AccessoryRequest();
            attachment.setFilePath(cameraTempPath);
            attachment.setFileType("image/png"); // 指定文件类型为png
            // Read after the save, so the size is that of the file just written.
            attachment.setFileSize(String.valueOf(file.length()));
            attachment.setUri(uri.toString());
            showAttachment(attachment);
        }
    }

    /**
     * Listens for "MMS_REFRESH_MESSAGE_ACTION", the same action saveDraft broadcasts, so this
     * activity also receives its own draft refresh. onDestroy unregisters it.
     */
    private void registerSmsRefresh() { // 注册短信刷新广播
        smsRefreshReceiver = createSimReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("MMS_REFRESH_MESSAGE_ACTION");
        registerReceiver(smsRefreshReceiver, filter);
    }

    /**
     * Each call posts its own delayed RefreshRunnable on a new NewMessageHandler, so repeated
     * calls queue repeated refreshes.
     */
    final void scheduleLayoutUpdate() {
        NewMessageHandler handler = new NewMessageHandler(this);
        handler.postDelayed(new RefreshRunnable(this), 1000);
    }

    /**
     * Passes the list's bottom pixel coordinate to setSelection as an item position.
     */
    private void scrollListToBottom() {
        listView.setSelection(listView.getBottom());
    }

    /**
     * 用于初始化联系人输入框中的联系人
     */
    final void refreshContactChips() {
        // 根据联系人传回来的值来设置输入框中的内容
        contactViewGroup.removeAllViews();
        // Rebuilds the chips from contactAddresses. The search box goes back in first with its
        // width reset to 200, and each chip is inserted before it. Entries with no map contact, an
        // empty name or an empty number are skipped.
        searchContactEdit.setWidth(200);
        contactViewGroup.addView(searchContactEdit);
        for (String number : contactAddresses) {
            Contact contact = contactMap.get(number);
            if (null == contact) {
                continue;
            }
            if (TextUtils.isEmpty(contact.getName()) || TextUtils.isEmpty(number)) {
                continue;
            }
            addContactChip(contact.getName().trim(), number);
            // The last child here is always searchContactEdit, so each chip added schedules
            // delayed work on the input box.
            scrollToChild(contactViewGroup
                    .getChildAt(contactViewGroup.getChildCount() - 1));
        }
        scheduleLayoutUpdate();
        Log.d(TAG, "mContactLayout:" + contactLayout.getWidth()
                + ",mViewGroup:" + contactViewGroup.getWidth()
                + ",mSearchContact:" + searchContactEdit.getWidth());
        updateHint();
    }

    /**
     * 联系人焦点改变处理监听
     */
    private View.OnFocusChangeListener focusListener;

    /**
     * Must run before the listener is attached in initData, or null would be passed.
     */
    private void initFocusListener() {
        focusListener = new NewMessageFocusListener(this);
    }

    /**
     * 点击返回键时保存草稿
     */
    private void saveDraft() {
        String body = contentEdit.getText().toString().trim();
        MmsMessageManager mMessageManager = MmsMessageManager.getInstance();
        if (!(TextUtils.isEmpty(body)) && (0 != contactAddresses.size())) {
            String number = "";
            String name = "";
            for (String address : contactAddresses) {
                if (!TextUtils.isEmpty(address)) {
                    Contact contact = contactMap.get(address);
                    number += (address + ",");
                    name += (contact.getName() + ",");
                }
            }
            // 确保发送的号码无误
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(number)) {
            } else {
                number = number.substring(0, number.length() - 1);
                name = name.substring(0, name.length() - 1);
                contactNames = name;
                contactNumbers = number;
            }

            long messageId = -1;
            if (null == attachment) { // 草稿
                Set<String> recipients = new HashSet<String>();
                // Example: "100, 200,100" gives the set {"100", "200"}, since the values are
                // trimmed and the set removes duplicates.
                String[] contactNumbersStrings = contactNumbers.split(",");
                for (String address : contactNumbersStrings) {
                    recipients.add(address.trim());
                }
                long threadId = ThreadIds.getOrCreateThreadId(this, recipients);
                messageId = SmsProvider.getInstance().saveDraft(this, threadId, contactNumbers, body);
            } else {// 彩信草稿
                messageId = mMessageManager.sendImageMms(NewMessageActivity.this, contactNumbers, body,
                        attachment.getData(), attachment.getFilePath());
            }
            if (-1 != messageId) {
                // The draft is registered in DraftCache before the two refresh broadcasts are
                // sent.
                DraftCache.getInstance().addDraftForMessage(this, messageId);
                Toast.makeText(this, getString(R.string.save_draft_success), Toast.LENGTH_LONG).show();
                sendBroadcast(new Intent("MMS_REFRESH_MESSAGE_ACTION"));
                sendBroadcast(new Intent("MMS_REFRESH_CONVERSATION_ACTION"));
            }
        }
    }

    /**
     * 初始化联系人输入框
     */
    private void initContactInput() {
        contactLayout = (LinearLayout) this.findViewById(R.id.new_message_rela);

        // DisplayMetrics可以获取屏幕的分辨率，密度，尺寸等等有关屏幕的属性。
        // 使用DisplayMetrics也会涉及到dpi与px的转换问题。dpi是根据分辨率和屏幕尺寸算出来的，一旦确定以后就是一个定值。而px随着分辨率的不同而不同的
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The group is 30 dp high, and the search box is given the same height once added.
        contactViewGroup = new CustomViewGroup(this);
        int height = DensityUtil.dip2px(this, 30);
        contactViewGroup.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height));
        searchContactEdit = (EditText) layoutInflater.inflate(
                R.layout.search_contact, null);
        // RecipientTextWatcher handles typed recipient text and RecipientKeyListener its key
        // events, separately from the message body's watcher.
        searchContactEdit.addTextChangedListener(new RecipientTextWatcher(this));
        searchContactEdit.setOnKeyListener(new RecipientKeyListener(this));

        contactViewGroup.addView(searchContactEdit);
        // The group is built in code and added to the layout's container instead of being inflated
        // from the layout.
        contactLayout.addView(contactViewGroup);// 动态加载联系人框框
        searchContactEdit.setHeight(height);
    }

    /**
     * 根据输入和已选联系人更新搜索框的提示
     */
    private void updateHint() {
        if (TextUtils.isEmpty(searchContactEdit.getText()) && (contactMap == null || contactMap.size() == 0)) {
            searchContactEdit.setHint(R.string.new_message_input_receiver);
        } else {
            searchContactEdit.setHint("");
        }
    }

    /**
     * Estimates the width left on the last row of chips, skipping the last child, which is the
     * search box. When a running sum reaches the group width, it restarts at that chip's width, or
     * at 0 if that chip alone fills the row. Example: width 600 with chips 250, 250 and 200 gives
     * 250, 500, then 700 ≥ 600 so the sum becomes 200. That leaves 400, and the box is set to 350.
     * Under 200 left, it takes the full width minus 50.
     */
    final void resizeSearchInput() {
        int totalWidth = contactViewGroup.getWidth();
        int sum = 0;
        for (int i = 0; i < contactViewGroup.getChildCount(); i++) {
            if (i == contactViewGroup.getChildCount() - 1)
                break;
            View view = contactViewGroup.getChildAt(i);
            DebugLog.debug(TAG, "child view width: " + view.getWidth());
            sum += view.getWidth();
            if (sum >= totalWidth) {
                sum = view.getWidth();
                if (sum >= totalWidth) {
                    sum = 0;
                }
            }
        }
        int w = totalWidth - sum;
        DebugLog.debug(TAG, "mSearchContact width 1: " + w);
        if (w < 200) {
            w = totalWidth;
        }
        searchContactEdit.setWidth(w - 50);
        Log.d(TAG, "mViewGroup width: " + contactViewGroup.getWidth()
                + ", mSearchContact width: " + searchContactEdit.getWidth());
    }

    /**
     * 短信刷新广播接收器
     */
    private BroadcastReceiver createSimReceiver() {
        return new NewMessageThreadReceiver(this);
    }

    /**
     * Dispatches on the request codes that onClick starts: 8863 contact cards, 8864 the recipient
     * picker, 8860 the camera and 8861 the gallery.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (8863 == requestCode) { // 选取通讯录中的名片
            if (RESULT_OK == resultCode) {
                // Cards arrive through the static ThreadPools.pendingCards and are nulled at once,
                // so a later result cannot reuse them.
                List<ContactCard> contactCards = ThreadPools.pendingCards;
                ThreadPools.pendingCards = null;
                if (null != contactCards) {
                    StringBuilder sBuilder = new StringBuilder();
                    String defaultName = getString(R.string.message_contactCard_unknown);
                    for (ContactCard card : contactCards) {
                        if (null != card) {
                            // Cards without a name use the unknown-contact string as their
                            // default; all cards are joined and inserted at the cursor as one
                            // piece.
                            sBuilder.append(card.format(null, defaultName));
                        }
                    }
                    if (sBuilder.length() > 0) {
                        String addText = sBuilder.toString();
                        insertText(addText);
                    }
                }
            }
		} else if (8864 == requestCode) {
			if (RESULT_OK == resultCode) {
				// The picker edits the same map that was handed to it through ThreadPools before
				// it was started, and the result, when still set, replaces contactMap; contactAddresses
				// is then brought in line with its keys: missing keys are dropped, new keys are appended.
				if (null != ThreadPools.pendingContactMap) {
					contactMap = ThreadPools.pendingContactMap;
				}
				// The index moves on only when the item stays, because remove shifts later items
				// down. Example: addresses A, B, C and a map with keys A, C, D: B is removed, then
				// D is appended, giving A, C, D. Appended keys follow HashMap iteration order.
				int i = 0;
				boolean needRefresh = false;
				while (i < contactAddresses.size()) {
					String item = contactAddresses.get(i);
					if (!contactMap.containsKey(item)) {
						contactAddresses.remove(item);
						needRefresh = true;
						continue;
					}
					i++;
				}
				for (String key : contactMap.keySet()) {
					if (!contactAddresses.contains(key)) {
						contactAddresses.add(key);
						needRefresh = true;
					}
				}
				// Chips are rebuilt only when the list actually changed.
				if (needRefresh) {
					refreshContactChips();
				}
			}
		} else if (8860 == requestCode) {
            // The panel is hidden and the list scrolled whether or not the capture succeeded.
            onCameraResult(resultCode, data);
            extraPanel.setVisibility(View.GONE);
            scrollListToBottom();
        } else if (8861 == requestCode) {
            onImagePicked(resultCode, data);
            extraPanel.setVisibility(View.GONE);
            scrollListToBottom();
        }
    }

    /**
     * An empty body simply leaves. A body with no recipients shows a dialog whose
     * NewMessageCallback decides what happens, and the activity stays open. A body with recipients
     * saves a draft before leaving.
     */
    @Override
    public void onBackPressed() {
        String body = contentEdit.getText().toString().trim();
        if (!(TextUtils.isEmpty(body))) {
            if (0 == contactAddresses.size()) {
                String normalText = getString(R.string.alert_new_message_back);
                InputDialog dialog = new InputDialog(this,
                        getString(R.string.cancel), normalText, false);
                dialog.setListener(new NewMessageCallback(this));
                dialog.show();
            } else {
                saveDraft();
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();

        if(i == R.id.attachment_preview){
            String body = contentEdit.getText().toString();
            MessageBean bean = new MessageBean();
            bean.setAddress(contactNumbers);
            bean.setBody(body);
            bean.setType(4);
            // Reached only while the attachment row is visible. A file URI built from the path is
            // used when the attachment has no URI, and the bean is handed to the preview screen
            // through the static GroupCache.currentGroup.
            if (!TextUtils.isEmpty(attachment.getUri())) {
                bean.setAttachmentUri(attachment.getUri());
            } else {
                bean.setAttachmentUri(Uri.fromFile(new File(attachment.getFilePath())).toString());
            }
            Intent intent = new Intent(this, MmsPreviewActivity.class);
            intent.putExtra("openType", 0);
            GroupCache.currentGroup = bean;
            startActivity(intent);

        } else if(i == R.id.attachment_remove){
            // Clears the attachment, so the next send goes through the plain SMS path.
            attachment = null;
            attachmentLayout.setVisibility(View.GONE);
            attachmentImage.setImageBitmap(null);

        } else if(i == R.id.toggle_camera){
            ContactsUtils.hideSoftInput(getActivity(), contentEdit);
            if (View.VISIBLE == extraPanel.getVisibility()) {
                extraPanel.setVisibility(View.GONE);
            } else {
                extraPanel.setVisibility(View.VISIBLE);
                scrollListToBottom();
            }

        } else if(i == R.id.extra_camera){
            // A timestamped path is kept in currentPhotoPath, which onSaveInstanceState preserves
            // so the camera result can find the file after the activity is recreated.
            currentPhotoPath = "/mnt/sdcard/DCIM/Camera/" + System.currentTimeMillis() + ".png";
            Uri uri = Uri.fromFile(new File(currentPhotoPath));
            DebugLog.logError(TAG, "Camera Uri路径创建成功。");
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, 8860);
            DebugLog.info(TAG, "new mCurrentPhotoPath=" + currentPhotoPath);

        } else if(i == R.id.extra_gallery){
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, 8861);

        } else if(i == R.id.extra_contact){
            // The same picker opens with openType 2003 for contact cards and 2002 for recipients.
            Intent intent = new Intent(this, MessageSelectContactActivity.class);
            intent.putExtra("openType", 2003);
            startActivityForResult(intent, 8863);

        } else if(i == R.id.send_message){
            sendWithSim(-1);

        } else if(i == R.id.new_message_showMoreContacts){
            Intent intent = new Intent(this, MessageSelectContactActivity.class);
            intent.putExtra("openType", 2002);
            // Shares the live map object through a static field; onDestroy nulls it again.
            ThreadPools.pendingContactMap = contactMap;
            startActivityForResult(intent, 8864);

        } else if(i == R.id.selectedcontactlayout){
            // Adds the typed text as a recipient, using the cached contact for its normalized
            // number or a placeholder named after the input. A key already present is not added
            // again, but the row is still hidden and the selection cleared.
            String input = searchContactEdit.getText().toString().trim();

            // 通过输入字符串快速查找联系人并加载其余数据
            String normalizePhone = ContactsUtils.normalizePhone(input);
            Contact contact = ContactListCache.getContactByPhone(normalizePhone);
            if (null == contact) {
                contact = new Contact();
                contact.setMobile(input);
                contact.setName(input);
            }
            if (!contactMap.containsKey(input)) {
                contactAddresses.add(input);
                contactMap.put(input, contact);
                searchContactEdit.setText("");
                refreshContactChips();
            }
            addContactLayout.setVisibility(View.GONE);
            selectedContacts.clear();
            contactAdapter.notifyDataSetChanged();

        } else if(i == R.id.new_message_sim1){
            sendWithSim(0);

        } else if(i == R.id.new_message_sim2){
            sendWithSim(1);

        }
    }

    /**
     * View binding must come before initData, which uses the bound views. The SIM-state receiver
     * is registered last with the handler built in the constructor.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_new_simple_ui);

        bindViews();
        initData();

        simStateReceiver = new SimStateReceiver(handler, 33);
        getActivity().registerReceiver(simStateReceiver, new IntentFilter("android.intent.action.SIM_STATE_CHANGED"));
    }

    @Override
    protected void onDestroy() {
        // Clears the shared picker map and deletes the temporary shared-bitmap file. The two
        // receivers are unregistered only when the refresh receiver exists, inside one try block.
        super.onDestroy();
        ThreadPools.pendingContactMap = null;
        File file = new File(cameraTempPath);
        if (file.exists()) {
            file.delete();
        }
        if (null != smsRefreshReceiver) {
            try {
                unregisterReceiver(smsRefreshReceiver);
                unregisterReceiver(simStateReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When true, the next backspace on an empty search box removes no chip. Any backspace resets
     * it to false.
     */
    boolean skipNextDelete;

    /**
     * A backspace while the search box is focused and empty removes the last chip, the child just
     * before the box. Example: with children chipA, chipB and the box, chipB goes. Its tag is then
     * used as the key to remove it from contactMap and contactAddresses, and the box width is
     * reset and laid out again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        DebugLog.info(">>", "keyCode " + keyCode + ", 66, " + event.getAction());
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (searchContactEdit.isFocused() && TextUtils.isEmpty(searchContactEdit.getText().toString()) && !skipNextDelete) {
                if (contactMap.size() > 0) {
                    View view = contactViewGroup.getChildAt(contactViewGroup.getChildCount() - 2);
                    if (null != view) {
                        contactViewGroup.removeView(view);
                        String key = (String) view.getTag();
                        contactMap.remove(key);
                        contactAddresses.remove(key);
                        searchContactEdit.setWidth(200);
                        scrollToChild(contactViewGroup.getChildAt(contactViewGroup.getChildCount() - 1));
                        scheduleLayoutUpdate();
                    }
                }
            }
            skipNextDelete = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads back the camera photo path under the same "mCurrentTakenPhoto" key that
        // onSaveInstanceState writes.
        super.onRestoreInstanceState(savedInstanceState);
        currentPhotoPath = savedInstanceState.getString("mCurrentTakenPhoto");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera path across recreation, since the camera app may run while this
        // activity is destroyed.
        outState.putString("mCurrentTakenPhoto", currentPhotoPath);
    }
}
