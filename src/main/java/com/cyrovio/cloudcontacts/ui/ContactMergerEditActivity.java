/*
 * Builds one editable contact out of several stored contacts and lets the user edit it before
 * saving. onCreate prepares the shared selectedDetails list and the label resolver, bindViews
 * wires the form, and initView reads the ids from the "key_merger_contact_ids" extra and starts
 * LoadMergeContactsTask. mergeContactDetails folds the loaded contacts into the first non-null
 * one, keeping one photo, the union of groups, and values per mimetype that are unique once spaces
 * are ignored. populateViews turns each kept detail into an editable row whose watchers and
 * listeners edit those same ContactDetail objects. SaveContactListener and startSaveTask run the
 * save, and onActivityResult applies picker, ringtone, group and photo results.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.model.ContactDetail;
import com._21cn.cloudcontact.sdk.model.Group;
import com._21cn.cloudcontact.sdk.util.BitmapUtil;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.dialog.ContactDatePickerDialog;
import com.cyrovio.cloudcontacts.dialog.InputDialog;
import com.cyrovio.cloudcontacts.dialog.ToastDialog;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactIdType;
import com.cyrovio.cloudcontacts.util.ContactPhotoLoader;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.FieldLabelResolver;
import com.cyrovio.cloudcontacts.util.ImageUtils;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.ThreadPools;
import com.cyrovio.cloudcontacts.widget.PopMenu;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.solradex.lib.utils.DensityUtil;

/**
 * 合并联系人
 */
public class ContactMergerEditActivity extends BaseActivity implements
        View.OnClickListener {
    static final String LOG_TAG = ContactMergerEditActivity.class
            .getSimpleName();
    // view
    ImageView photoView;// 头像图标
    /**
     * Package-visible. populateViews attaches a DisplayNameTextWatcher bound to the contact's name
     * detail, but it does not put any text into this field itself.
     */
    EditText nameEdit;// 姓名
    /**
     * Single note input. populateViews fills it from a note detail, and when it is still empty
     * afterwards addNoteWatcher binds it to a fresh note detail, so a note typed later has a
     * detail to land in.
     */
    private EditText noteEdit;// 备注
    /**
     * Shows the ringtone title from loadRingtoneTitle or from the ringtone picker result. A picker
     * result with no URI clears it.
     */
    private TextView ringtoneText;// 铃声
    /**
     * Receives the "groupName" extra returned by the group picker under request code 112.
     */
    TextView groupText;// 分组
    /**
     * Its background switches between bg_more_down and bg_more_up as onClick opens or closes
     * extraContainer.
     */
    private ImageView expandIcon;// 扩展按钮
    /**
     * Holds the less common field kinds. populateViews makes it visible as soon as any email,
     * address, organization, IM, event, note, nickname or website detail is loaded, and onClick
     * toggles it with the popup_in and popup_out animations.
     */
    private LinearLayout extraContainer;// 父容器
    /**
     * Hidden in initView, after bindViews has looked it up.
     */
    private LinearLayout optionsContainer;// 选项父容器

    // 电话 邮件 地址 组织 网址父容器
    LinearLayout phoneContainer;
    /**
     * Each of these containers collects the inflated rows of one field kind. The addXView methods
     * append rows for loaded details, and the addXField methods append blank rows created from the
     * add controls.
     */
    LinearLayout emailContainer;
    LinearLayout addressContainer;
    LinearLayout organizationContainer;
    /**
     * The add-organization entry. addOrganizationView and addOrganizationField both hide it once
     * an organization row exists.
     */
    LinearLayout organizationLayout;
    LinearLayout imContainer;
    LinearLayout eventContainer;
    LinearLayout nicknameContainer;
    LinearLayout websiteContainer;

    // 头像
    byte[] photoData;
    /**
     * Set from a crop or album result after BitmapUtil.processBitmap and shown in photoView. It is
     * set separately from photoData, which mergeContactDetails fills from a source contact's face
     * bytes.
     */
    Bitmap photoBitmap;
    String pendingPhotoPath;
    /**
     * Created along with the activity, so pickDate opens its dialog on that creation date unless
     * something changes this calendar.
     */
    Calendar calendar = Calendar.getInstance();
    // 需要保存的详情
    List<ContactDetail> selectedDetails;

    // contact
    long contactId;
    // group
    long[] groupIds;

    // 是否有用户自定义的铃声
    boolean ringtoneChanged = false;
    /**
     * Built in initView for contact-id lookups. It uses bg_add_head_photo as both placeholder
     * drawables and a square target of photoSize pixels.
     */
    ContactPhotoLoader imageLoader;
    // 使用合并前联系人的头像
    private boolean photoLoaded = false;

    /**
     * Set in initView. Every addXView and addXField method inflates with it, so none of them may
     * run before initView.
     */
    private LayoutInflater inflater;

    ToastDialog loadingDialog;

    // 头像所属联系人id
    long photoContactId = -1;

    /**
     * Set by both organization row builders. Once it is true, populateViews skips any further
     * organization detail, so loaded data yields at most one organization row.
     */
    boolean organizationAdded;

    /**
     * Created on first use in showCancelDialog and reused after that.
     */
    private InputDialog discardDialog;// 是否舍弃编辑的对话框

    /**
     * Kept so onDestroy can cancel a load that is still in progress.
     */
    private ProgressDialogTask<Object, List<Contact>> loadTask;

    /**
     * Kept so onDestroy can cancel a save that is still in progress. startSaveTask replaces it on
     * each call.
     */
    private ProgressDialogTask<Object, Object> saveTask;

    /**
     * Target of a type-picker result. onActivityResult for request code 110 writes the chosen
     * index and name into this detail and into the two text fields below, skipping any of them
     * that is null.
     */
    ContactDetail currentDetail;
    TextView typeText;
    private TextView typeIndexText;
    // 头像图片路径
    String photoPath;

    // 合并联系人ids
    ArrayList<Long> mergeContactIds;

    /**
     * Created in onCreate before any row is built. It turns a mimetype plus a non-custom category
     * into the label shown on a row.
     */
    private FieldLabelResolver fieldLabelResolver;
    /**
     * Rebuilt on every photo tap in onClick.
     */
    private PopMenu popMenu;
    /**
     * Pixel size of 82dp on this display, computed in initView. It is used for the photo loader
     * and as the crop output width and height.
     */
    int photoSize;
    /**
     * The merged contact. populateViews, loadRingtoneTitle, the ringtone result and the group
     * click all read it, so it must be set before any of them runs.
     */
    Contact contact;

    /**
     * Opens ContactTypeActivity with the field category under "key_contact_property" and request
     * code 110. The answer comes back through onActivityResult, which updates currentDetail,
     * typeText and typeIndexText, so those should point at the row being edited before this is
     * called.
     */
    void startContactTypePicker(int contentCategory) {
        Intent intent = new Intent(this, ContactTypeActivity.class);
        intent.putExtra("key_contact_property",
                contentCategory);
        this.startActivityForResult(intent, 110);
    }

    /**
     * Inflates a phone row for an existing detail and binds its text watcher, remove button and
     * type selector to that same detail object. For category 0 the label is the detail's
     * contentMark, or the custom string when the mark is empty; any other category takes the
     * resolver's label. For example, category 0 with mark "Office" shows "Office". The value is
     * set after the watcher is attached, so the watcher is notified of the loaded text.
     */
    private void addPhoneView(ContactDetail contactDetail) {
        ContactDetail detail = contactDetail;
        View view = inflater.inflate(R.layout.contact_phone_edit_item, null);

        TextView typeText = (TextView) view
                .findViewById(R.id.typeName_textView_phone_edit);
        EditText valueEdit = (EditText) view
                .findViewById(R.id.content_editText_phone_edit);
        // 文本监听
        DetailWatcher watcher = new DetailWatcher(this, detail);
        valueEdit.addTextChangedListener(watcher);

        Button removeBtn = (Button) view
                .findViewById(R.id.delete_button_phone_edit);
        // 点击删除事件
        RemoveSecondRowListener removeSecondRowListener = new RemoveSecondRowListener(this,
                detail, view);
        removeBtn.setOnClickListener(removeSecondRowListener);

        LinearLayout typeLayout = (LinearLayout) view
                .findViewById(R.id.type_layout_phone_edit);
        SelectSecondRowListener selectDataTypeListener = new SelectSecondRowListener(this,
                detail, typeText);
        typeLayout.setOnClickListener(selectDataTypeListener);
        // Only a non-null detail supplies a label and a value. Otherwise the second phone_types
        // entry is shown and the field is left empty.
        if (detail != null) {
            int type = detail.getContentCategory();
            String typeLabel = "";
            // 自定义类型时候，使用contentMark的值
            if (type == 0) {
                typeLabel = TextUtils
                        .isEmpty(detail.getContentMark()) ? getString(R.string.custom) : detail.getContentMark();
            } else {
                String mimetype = detail.getMimetype();
                // 系统类型默认的标签值
                typeLabel = fieldLabelResolver
                        .resolveLabel(mimetype, type);
            }
            typeText.setText(typeLabel);
            valueEdit.setText(detail.getContentText());
        } else {
            typeText.setText(getResources().getStringArray(
                    R.array.phone_types)[1]);
        }

        phoneContainer.addView(view);
    }

    /**
     * Keeps selectedDetails in step with one field. Blank or whitespace-only text removes the
     * detail; any other text is stored trimmed, and the detail is appended if it is not already
     * listed. For example, "  138 " is stored as "138", while "   " drops the detail. The contains
     * checks keep removal of an unlisted detail a no-op and stop a second append.
     */
    final void updateDetail(ContactDetail detail, Editable value) {
        String newValue = String.valueOf(value).trim();
        if (TextUtils.isEmpty(newValue)) {
            if (selectedDetails.contains(detail)) {
                selectedDetails.remove(detail);
            }
        } else {
            detail.setContentText(newValue);
            if (!selectedDetails.contains(detail)) {
                selectedDetails.add(detail);
            }
        }
    }

    /**
     * Works like updateDetail but for a three-part detail. A null Editable means that part was not
     * edited, so the detail's stored value is used for it. The detail leaves selectedDetails only
     * when title, department and content are all empty, with null counting as empty; otherwise all
     * three are written back and the detail is listed once. Example: title "Sales", department
     * null with stored "", and content null with stored null keeps the detail with title "Sales".
     */
    final void updateStructuredDetail(ContactDetail detail, Editable title,
            Editable department, Editable content) {
        String mTitle = "";
        String mDepartment = "";
        String mContent = "";
        if (title != null) {
            mTitle = String.valueOf(title).trim();
        } else {
            mTitle = detail.getTitle();
        }

        if (department != null) {
            mDepartment = String.valueOf(department).trim();
        } else {
            mDepartment = detail.getDepartment();
        }

        if (content != null) {
            mContent = String.valueOf(content).trim();
        } else {
            mContent = detail.getContentText();
        }
        if (TextUtils.isEmpty(mTitle) && TextUtils.isEmpty(mDepartment)
                && TextUtils.isEmpty(mContent)) {
            if (selectedDetails.contains(detail)) {
                selectedDetails.remove(detail);
            }
        } else {
            detail.setTitle(mTitle);
            detail.setDepartment(mDepartment);
            detail.setContentText(mContent);
            if (!selectedDetails.contains(detail)) {
                selectedDetails.add(detail);
            }
        }
    }

    /**
     * Opens the date dialog seeded from the calendar field. The month comes from Calendar.MONTH,
     * so it is zero-based: January is 0. DetailDateSetListener receives the detail, the target
     * text view and a yyyy-MM-dd formatter in the default locale. The dialog title is the
     * birthday_date string for every event kind.
     */
    void pickDate(final ContactDetail detail,
            final TextView dateText) {
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd", Locale.getDefault());
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH);
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        ContactDatePickerDialog dialog = new ContactDatePickerDialog(this,
                new DetailDateSetListener(this, detail, format,
                        dateText), getString(R.string.birthday_date), y,
                m, d);
        dialog.show();
    }

    /**
     * Creates a new phone detail tied to contactId with category 1 and shows it under the first
     * phone_types label. A non-empty number is put into selectedDetails directly and written into
     * both the field and the detail before the watcher is attached, so the prefill does not reach
     * the watcher. With null or "", as onClick passes, the blank row stays out of selectedDetails.
     */
    private void addPhoneField(String number) {
        final ContactDetail detail = new ContactDetail();
        detail.setMimetype("vnd.android.cursor.item/phone_v2");
        detail.setRawId(contactId);
        detail.setContentCategory(1);
        // 新增字段有数据才会加入
        if (!TextUtils.isEmpty(number)) {
            selectedDetails.add(detail);
        }
        View view = inflater
                .inflate(R.layout.contact_phone_edit_item, null);
        TextView typeLabel = (TextView) view
                .findViewById(R.id.typeName_textView_phone_edit);
        EditText valueView = (EditText) view
                .findViewById(R.id.content_editText_phone_edit);
        if (!TextUtils.isEmpty(number)) {
            valueView.setText(number);
            detail.setContentText(number);
        }
        DetailWatcher watcher = new DetailWatcher(this,
                detail);
        valueView.addTextChangedListener(watcher);

        Button removeBtn = (Button) view
                .findViewById(R.id.delete_button_phone_edit);
        RemoveFirstRowListener removeListener = new RemoveFirstRowListener(this,
                detail, view);
        removeBtn.setOnClickListener(removeListener);
        LinearLayout selectDateLayout = (LinearLayout) view
                .findViewById(R.id.type_layout_phone_edit);
        SelectFirstRowListener selectListener = new SelectFirstRowListener(this,
                detail, typeLabel);
        selectDateLayout.setOnClickListener(selectListener);
        typeLabel.setText(getResources().getStringArray(
                R.array.phone_types)[0]);

        phoneContainer.addView(view);
    }

    /**
     * Folds the loaded contacts into one and returns it, or returns null when the list has no
     * non-null entry. The first non-null contact becomes the base and is changed in place: other
     * contacts' details and groups are appended to its own lists. Values are compared per mimetype
     * with spaces removed, so "138 0000" and "1380000" count as the same phone, while the kept
     * detail keeps its original text. The photo comes from the first contact, in list order, that
     * has face bytes.
     */
    Contact mergeContactDetails(List<Contact> contacts) {
        Contact mainContact = null;
        for (int i = 0; i < contacts.size(); i++) {
            mainContact = contacts.get(i);
            if (mainContact != null) {
                break;
            }
        }
        if (mainContact == null) {
            return null;
        }

        // 设置头像
        if (!photoLoaded && mainContact.getFaceByte() != null) {
            photoLoaded = true;
            photoContactId = Long.parseLong(mainContact.getContactId());
            photoData = mainContact.getFaceByte();
        }

        // The base contact's own group list is reused, so groups added further down go straight
        // into it. groupIds here is a local list that shadows the field and only tracks the ids
        // already seen.
        List<Group> groups = mainContact.getGroupList();
        List<Long> groupIds = new ArrayList<Long>();
        if (groups != null && !groups.isEmpty()) {
            for (int j = 0; j < groups.size(); j++) {
                Group group = groups.get(j);
                groupIds.add(group.getId());
            }
        }
        List<String> phoneList = new ArrayList<String>();
        List<String> emailList = new ArrayList<String>();
        List<String> addressList = new ArrayList<String>();
        List<String> organizationList = new ArrayList<String>();
        List<String> imList = new ArrayList<String>();
        List<String> eventList = new ArrayList<String>();
        List<String> noteList = new ArrayList<String>();
        List<String> nicknameList = new ArrayList<String>();
        List<String> websiteList = new ArrayList<String>();
        List<ContactDetail> mainDetails = mainContact.getContactDetailList();
        // Every base detail stays in mainDetails. The lists only record the base's space-stripped
        // values, so that matching values from later contacts are skipped. Base details with other
        // mimetypes or empty text are kept but recorded nowhere.
        for (ContactDetail detail : mainDetails) {
            final String mimeType = detail.getMimetype();
            String contentText = detail.getContentText();
            if (!TextUtils.isEmpty(contentText)) {
                contentText = contentText.replace(" ", "");
            }
            if (!TextUtils.isEmpty(contentText)) {
                // 电话
                if (mimeType
                        .equals("vnd.android.cursor.item/phone_v2")) {
                    phoneList.add(contentText);
                } else if (mimeType
                        .equals("vnd.android.cursor.item/email_v2")) {
                    emailList.add(contentText);
                } else if (mimeType
                        .equals("vnd.android.cursor.item/postal-address_v2")) {
                    addressList.add(contentText);
                } else if (mimeType
                        .equals("vnd.android.cursor.item/organization")) {
                    organizationList.add(contentText);
                } else if (mimeType.equals("vnd.android.cursor.item/im")) {
                    imList.add(contentText);
                } else if (mimeType.equals("vnd.android.cursor.item/contact_event")) {
                    eventList.add(contentText);
                } else if (mimeType.equals("vnd.android.cursor.item/note")) {
                    noteList.add(contentText);
                } else if (mimeType
                        .equals("vnd.android.cursor.item/nickname")) {
                    nicknameList.add(contentText);
                } else if (mimeType
                        .equals("vnd.android.cursor.item/website")) {
                    websiteList.add(contentText);
                }
            }
        }
        // Walks the contacts after index 0. A detail is appended to the base list only when its
        // space-stripped text is new for its mimetype and the mimetype is one of the nine listed;
        // all other details are left out of the merge. A group is appended when its id has not
        // been seen.
        for (int i = 1; i < contacts.size(); i++) {
            Contact contact = contacts.get(i);
            if (!photoLoaded && contact.getFaceByte() != null) {
                photoLoaded = true;
                photoContactId = Long.parseLong(contact.getContactId());
                photoData = contact.getFaceByte();
            }
            List<Group> groupList = contact.getGroupList();
            if (groupList != null && !groupList.isEmpty()) {
                for (int j = 0; j < groupList.size(); j++) {
                    Group group = groupList.get(j);
                    long id = group.getId();
                    if (!groupIds.contains(id)) {
                        groupIds.add(id);
                        // When the base had no group list, one is created and attached to it so
                        // that the added groups are kept.
                        if (groups == null) {
                            groups = new ArrayList<Group>();
                            mainContact.setGroupList(groups);
                        }
                        groups.add(group);
                    }
                }
            }

            List<ContactDetail> details = contact.getContactDetailList();
            for (ContactDetail detail : details) {
                final String mimeType = detail.getMimetype();
                String contentText = detail.getContentText();
                // For later contacts, a detail with empty text is skipped entirely; for the base,
                // only the recording was skipped.
                if (!TextUtils.isEmpty(contentText)) {
                    contentText = contentText.replace(" ", "");
                    // 电话
                    if (mimeType
                            .equals("vnd.android.cursor.item/phone_v2")) {
                        if (!phoneList.contains(contentText)) {
                            phoneList.add(contentText);
                            mainDetails.add(detail);
                        }
                    } else if (mimeType
                            .equals("vnd.android.cursor.item/email_v2")) {
                        if (!emailList.contains(contentText)) {
                            emailList.add(contentText);
                            mainDetails.add(detail);
                        }
                    } else if (mimeType
                            .equals("vnd.android.cursor.item/postal-address_v2")) {
                        if (!addressList.contains(contentText)) {
                            addressList.add(contentText);
                            mainDetails.add(detail);
                        }
                    } else if (mimeType
                            .equals("vnd.android.cursor.item/organization")) {
                        if (!organizationList.contains(contentText)) {
                            organizationList.add(contentText);
                            mainDetails.add(detail);
                        }
                    } else if (mimeType.equals("vnd.android.cursor.item/im")) {
                        if (!imList.contains(contentText)) {
                            imList.add(contentText);
                            mainDetails.add(detail);
                        }
                    } else if (mimeType
                            .equals("vnd.android.cursor.item/contact_event")) {
                        if (!eventList.contains(contentText)) {
                            eventList.add(contentText);
                            mainDetails.add(detail);
                        }
                    } else if (mimeType.equals("vnd.android.cursor.item/note")) {
                        if (!noteList.contains(contentText)) {
                            noteList.add(contentText);
                            mainDetails.add(detail);
                        }
                    } else if (mimeType
                            .equals("vnd.android.cursor.item/nickname")) {
                        if (!nicknameList.contains(contentText)) {
                            nicknameList.add(contentText);
                            mainDetails.add(detail);
                        }
                    } else if (mimeType
                            .equals("vnd.android.cursor.item/website")) {
                        if (!websiteList.contains(contentText)) {
                            websiteList.add(contentText);
                            mainDetails.add(detail);
                        }
                    }
                }
            }
        }
        // Converts the merged groups into the groupIds field and a comma-joined name. For example,
        // groups "Family" and "Work" build "Family,Work,", and the substring drops the trailing
        // comma to give "Family,Work". With no groups, the field and the group name are left as
        // they were.
        if (groups != null && !groups.isEmpty()) {
            this.groupIds = new long[groups.size()];
            String groupName = "";
            for (int i = 0; i < groups.size(); i++) {
                Group group = groups.get(i);
                groupName = groupName + group.getName()+",";
                this.groupIds[i] = group.getId();
            }
            // groups is non-empty here, so the string ends with exactly one comma to remove.
            groupName = groupName.substring(0, groupName.length() - 1);
            mainContact.setGroupName(groupName);
            mainContact.setGroupList(groups);
        }

        return mainContact;
    }

    /**
     * Writes selectedDetails to the debug log under tag "info", and only when the list has
     * entries.
     */
    final void logSelectedDetails() {
        if (!selectedDetails.isEmpty()) {
            DebugLog.info("info", selectedDetails.toString());
        }
    }

    /**
     * Builds the form from the merged contact's details, choosing a row builder by mimetype; other
     * mimetypes get no row. Every kind except name and phone first makes extraContainer visible,
     * so the loaded value is not hidden. Only the name detail is added to selectedDetails here;
     * the row builders do not touch the list themselves.
     */
    final void populateViews() {
        List<ContactDetail> details = contact.getContactDetailList();
        for (ContactDetail detail : details) {
            // 根据每个的详情类型设置视图
            final String mimeType = detail.getMimetype();
            // The name detail is listed up front and tied to nameEdit through
            // DisplayNameTextWatcher. The field's text is not set here.
            if (mimeType.equals("vnd.android.cursor.item/name")) {
                selectedDetails.add(detail);
                DisplayNameTextWatcher listener = new DisplayNameTextWatcher(this,
                        detail);
                nameEdit.addTextChangedListener(listener);
            } else if (mimeType.equals("vnd.android.cursor.item/phone_v2")) {
                addPhoneView(detail);
            } else if (mimeType.equals("vnd.android.cursor.item/email_v2")) {
                if (extraContainer.getVisibility() == View.GONE) {
                    extraContainer.setVisibility(View.VISIBLE);
                }
                addEmailView(detail);
            } else if (mimeType.equals("vnd.android.cursor.item/postal-address_v2")) {
                if (extraContainer.getVisibility() == View.GONE) {
                    extraContainer.setVisibility(View.VISIBLE);
                }
                addAddressView(detail);
            } else if (mimeType
                    .equals("vnd.android.cursor.item/organization")) {
                // Only the first organization detail gets a row. Later ones are skipped, although
                // they remain in the contact.
                if (organizationAdded) {
                    // 已经填充过了
                    continue;
                }
                if (extraContainer.getVisibility() == View.GONE) {
                    extraContainer.setVisibility(View.VISIBLE);
                }
                addOrganizationView(detail);
            } else if (mimeType.equals("vnd.android.cursor.item/im")) {
                if (extraContainer.getVisibility() == View.GONE) {
                    extraContainer.setVisibility(View.VISIBLE);
                }
                addImView(detail);
            } else if (mimeType.equals("vnd.android.cursor.item/contact_event")) {
                if (extraContainer.getVisibility() == View.GONE) {
                    extraContainer.setVisibility(View.VISIBLE);
                }
                addEventView(detail);
            } else if (mimeType.equals("vnd.android.cursor.item/note")) {
                if (extraContainer.getVisibility() == View.GONE) {
                    extraContainer.setVisibility(View.VISIBLE);
                }
                // The text is set before the watcher is attached, so this assignment does not
                // reach the new watcher. With several note details, each one replaces the field
                // text and adds one more watcher.
                noteEdit.setText(detail.getContentText());
                DetailWatcher listener = new DetailWatcher(this,
                        detail);
                noteEdit.addTextChangedListener(listener);
            } else if (mimeType.equals("vnd.android.cursor.item/nickname")) {
                if (extraContainer.getVisibility() == View.GONE) {
                    extraContainer.setVisibility(View.VISIBLE);
                }
                addNicknameView(detail);
            } else if (mimeType.equals("vnd.android.cursor.item/website")) {
                if (extraContainer.getVisibility() == View.GONE) {
                    extraContainer.setVisibility(View.VISIBLE);
                }
                addWebsiteView(detail);
            }
        }

        // 没有备注时，为备注输入框提供一个新的详情
        if (TextUtils.isEmpty(noteEdit.getText().toString())) {
            // Gives an empty note field its own new note detail, so text typed later has a detail
            // to go into.
            addNoteWatcher();
        }
    }

    /**
     * Shows the delete-contact confirmation with ContactDeleteCallback. It is opened from onClick
     * for the delete_contact text view.
     */
    private void showExitConfirm() {
        InputDialog dialog = new InputDialog(this,
                getString(R.string.delete_contact),
                getString(R.string.tips_of_delete_contact),
                false);
        dialog.setCallback(new ContactDeleteCallback(this));
        dialog.show();
    }

    /**
     * Builds an email row for a loaded detail in the same shape as addPhoneView, with email view
     * ids and listeners. Unlike addPhoneView it has no null branch: the category is read
     * unconditionally, so a null detail throws NullPointerException. Category 0 shows contentMark
     * or the custom string, and any other category uses the resolver.
     */
    private void addEmailView(ContactDetail contactEmail) {
        View view = inflater.inflate(R.layout.contact_email_edit_item, null);

        TextView typeText = (TextView) view
                .findViewById(R.id.typeName_textView_email_edit);
        EditText valueEdit = (EditText) view
                .findViewById(R.id.content_editText_email_edit);

        // 文本监听
        DetailWatcher watcher = new DetailWatcher(this,
                contactEmail);
        valueEdit.addTextChangedListener(watcher);

        Button removeBtn = (Button) view
                .findViewById(R.id.delete_button_email_edit);
        // 点击删除事件
        RemoveFourthRowListener removeFourthRowListener = new RemoveFourthRowListener(this,
                contactEmail, view);
        removeBtn.setOnClickListener(removeFourthRowListener);

        LinearLayout typeLayout = (LinearLayout) view
                .findViewById(R.id.type_layout_email_edit);
        SelectFourthRowListener selectDataTypeListener = new SelectFourthRowListener(
                this, contactEmail, typeText);
        typeLayout.setOnClickListener(selectDataTypeListener);

        int type = contactEmail.getContentCategory();
        String typeLabel = "";
        // 自定义类型时候，使用contentMark的值
        if (type == 0) {
            typeLabel = TextUtils
                    .isEmpty(contactEmail.getContentMark()) ? getString(R.string.custom) : contactEmail
                            .getContentMark();
        } else {
            String mimetype = contactEmail.getMimetype();
            // 系统类型默认的标签值
            typeLabel = fieldLabelResolver.resolveLabel(mimetype, type);
        }
        typeText.setText(typeLabel);
        valueEdit.setText(contactEmail.getContentText());
        emailContainer.addView(view);
    }

    /**
     * Address counterpart of addEmailView. It keeps the same watcher-then-value order and the same
     * label rule, where category 0 means contentMark or the custom string, and uses the address
     * layout with its own remove and type listeners. The detail must not be null.
     */
    private void addAddressView(ContactDetail contactAddress) {
        View view = inflater.inflate(R.layout.contact_address_edit_item,
                null);

        TextView typeText = (TextView) view
                .findViewById(R.id.typeName_textView_address_edit);
        EditText valueEdit = (EditText) view
                .findViewById(R.id.content_editText_address_edit);

        // 文本监听
        DetailWatcher watcher = new DetailWatcher(
                this, contactAddress);
        valueEdit.addTextChangedListener(watcher);

        Button removeBtn = (Button) view
                .findViewById(R.id.delete_button_address_edit);
        // 点击删除事件
        RemoveSixthRowListener removeSixthRowListener = new RemoveSixthRowListener(this,
                contactAddress, view);
        removeBtn.setOnClickListener(removeSixthRowListener);

        LinearLayout typeLayout = (LinearLayout) view
                .findViewById(R.id.type_layout_address_edit);
        SelectSixthRowListener selectDataTypeListener = new SelectSixthRowListener(
                this, contactAddress, typeText);
        typeLayout.setOnClickListener(selectDataTypeListener);
        int type = contactAddress.getContentCategory();
        String typeLabel = "";
        // 自定义类型时候，使用contentMark的值
        if (type == 0) {
            typeLabel = TextUtils
                    .isEmpty(contactAddress.getContentMark()) ? getString(R.string.custom) : contactAddress
                            .getContentMark();
        } else {
            String mimetype = contactAddress.getMimetype();
            // 系统类型默认的标签值
            typeLabel = fieldLabelResolver.resolveLabel(mimetype, type);
        }
        typeText.setText(typeLabel);
        valueEdit.setText(contactAddress.getContentText());
        addressContainer.addView(view);
    }

    /**
     * Builds the single organization row for a loaded detail and sets organizationAdded so that
     * populateViews adds no second row. Each of its three inputs gets its own watcher bound to the
     * same detail: TitleTextWatcher on title, NoteTextWatcher on department and
     * DisplayNameTextWatcher on content. The watchers are attached before the values are set, so
     * they see the loaded title, department and content.
     */
    private void addOrganizationView(ContactDetail contactOrganization) {
        organizationLayout.setVisibility(View.GONE);
        organizationAdded = true;
        View view = inflater
                .inflate(R.layout.contact_organization_edit_item, null);
        TextView typeText = (TextView) view
                .findViewById(R.id.typeName_textView_organization_edit);
        Button removeBtn = (Button) view
                .findViewById(R.id.delete_button_organization_edit);
        // 点击删除事件
        DismissAndRemoveClickListener removeListener = new DismissAndRemoveClickListener(
                this, contactOrganization, view);
        removeBtn.setOnClickListener(removeListener);
        EditText companyText = (EditText) view
                .findViewById(R.id.title_editText_organization_edit);
        companyText.addTextChangedListener(new TitleTextWatcher(this,
                contactOrganization));
        EditText departmentText = (EditText) view
                .findViewById(R.id.department_editText_organization_edit);
        departmentText.addTextChangedListener(new NoteTextWatcher(this,
                contactOrganization));
        EditText postText = (EditText) view
                .findViewById(R.id.content_editText_organization_edit);
        postText.addTextChangedListener(new DisplayNameTextWatcher(this,
                contactOrganization));
        companyText.setText(contactOrganization.getTitle());
        departmentText.setText(contactOrganization.getDepartment());
        postText.setText(contactOrganization.getContentText());
        // For any category other than 0, the label is the first organization_types entry, not the
        // resolver's label.
        int type = contactOrganization.getContentCategory();
        String typeLabel = "";
        // 自定义类型时候，使用contentMark的值
        if (type == 0) {
            typeLabel = TextUtils
                    .isEmpty(contactOrganization.getContentMark()) ? getString(R.string.custom) : contactOrganization
                            .getContentMark();
        } else {
            typeLabel = getResources().getStringArray(
                    R.array.organization_types)[0];
        }
        typeText.setText(typeLabel);
        organizationContainer.addView(view);
    }

    /**
     * Starts a new SaveContactsTask that shows the merge-in-progress message, and stores it in the
     * field so that onDestroy cancels the newest one. When ContactsUtils.isHoneycombOrLater() is
     * true, the task runs on ThreadPools.DEFAULT_EXECUTOR; otherwise it runs through plain
     * execute().
     */
    final void startSaveTask() {
        saveTask = null;

        saveTask = new SaveContactsTask(this, getActivity(),
                true, getString(R.string.loading_merger_duplication_contact));

        if (ContactsUtils.isHoneycombOrLater()) {
            saveTask.executeOnExecutor(ThreadPools.DEFAULT_EXECUTOR);
        } else {
            saveTask.execute();
        }
    }

    /**
     * Builds an IM row for a loaded detail like addEmailView, except that the custom-label branch
     * is taken for category -1. Category 0, which addImField gives to new IM details, goes through
     * the resolver.
     */
    private void addImView(ContactDetail contactIm) {
        View view = inflater
                .inflate(R.layout.contact_im_edit_item, null);

        TextView typeText = (TextView) view
                .findViewById(R.id.typeName_textView_IM_edit);
        EditText valueEdit = (EditText) view
                .findViewById(R.id.content_editText_IM_edit);

        // 文本监听
        DetailWatcher watcher = new DetailWatcher(this,
                contactIm);
        valueEdit.addTextChangedListener(watcher);

        Button removeBtn = (Button) view
                .findViewById(R.id.delete_button_IM_edit);
        // 点击删除事件
        RemoveFromGroupClickListener removeClickListeners = new RemoveFromGroupClickListener(
                this, contactIm, view);
        removeBtn.setOnClickListener(removeClickListeners);

        LinearLayout typeLayout = (LinearLayout) view
                .findViewById(R.id.type_layout_IM_edit);
        SelectEditFieldAltClickListener selectEditFieldAltClickListener = new SelectEditFieldAltClickListener(
                this, contactIm, typeText);
        typeLayout.setOnClickListener(selectEditFieldAltClickListener);
        int type = contactIm.getContentCategory();
        String typeLabel = "";
        // 自定义类型时候，使用contentMark的值
        if (type == -1) {
            typeLabel = TextUtils
                    .isEmpty(contactIm.getContentMark()) ? getString(R.string.custom) : contactIm
                            .getContentMark();
        } else {
            String mimetype = contactIm.getMimetype();
            // 系统类型默认的标签值
            typeLabel = fieldLabelResolver.resolveLabel(mimetype, type);
        }
        typeText.setText(typeLabel);
        valueEdit.setText(contactIm.getContentText());
        imContainer.addView(view);
    }

    /**
     * Looks up the views of contact_edit_activity_layout and registers this activity as their
     * click listener. It must run after setContentView; otherwise findViewById returns null and
     * the first setOnClickListener throws. Each field kind has two add controls, a layout and an
     * image, and onClick sends both to the same addXField method.
     */
    private void bindViews() {
        photoView = (ImageView) findViewById(R.id.photo_imageView_contact_edit);
        nameEdit = (EditText) findViewById(R.id.name_editText_contact_edit);
        noteEdit = (EditText) findViewById(R.id.note_editText_contact_edit);
        groupText = (TextView) findViewById(R.id.groupName_textView_contact_edit);
        // 分组
        View groupLayout = findViewById(R.id.group_select_layout_contact_edit);
        groupLayout.setOnClickListener(this);
        ringtoneText = (TextView) findViewById(R.id.ringtone_textView_contact_edit);
        View ringtoneLayout = findViewById(R.id.ringtone_select_layout_contact_edit);
        ringtoneLayout.setOnClickListener(this);

        expandIcon = (ImageView) findViewById(R.id.add_more_property_imageView_contact_edit);
        // 容器
        phoneContainer = (LinearLayout) findViewById(R.id.phone_layout_contact_edit);
        emailContainer = (LinearLayout) findViewById(R.id.email_layout_contact_edit);
        addressContainer = (LinearLayout) findViewById(R.id.address_layout_contact_edit);
        organizationContainer = (LinearLayout) findViewById(R.id.organization_layout_contact_edit);
        organizationLayout = (LinearLayout) findViewById(R.id.add_organization_1_layout_contact_edit);
        imContainer = (LinearLayout) findViewById(R.id.IM_layout_contact_edit);
        eventContainer = (LinearLayout) findViewById(R.id.event_layout_contact_edit);
        nicknameContainer = (LinearLayout) findViewById(R.id.nickName_layout_contact_edit);
        websiteContainer = (LinearLayout) findViewById(R.id.webSite_layout_contact_edit);
        // 隐藏布局
        extraContainer = (LinearLayout) findViewById(R.id.more_property_layout_contact_edit);
        // 展开更多字段
        View addFieldLayout = findViewById(R.id.add_more_property_layout_contact_edit);
        addFieldLayout.setOnClickListener(this);

        View customPhoneAdd = findViewById(R.id.add_phone_layout_contact_edit);
        customPhoneAdd.setOnClickListener(this);
        View customEmailAdd = findViewById(R.id.add_email_layout_contact_edit);
        customEmailAdd.setOnClickListener(this);
        View customAddressAdd = findViewById(R.id.add_address_layout_contact_edit);
        customAddressAdd.setOnClickListener(this);
        View customOrganizationAdd = findViewById(R.id.add_organization_layout_contact_edit);
        customOrganizationAdd.setOnClickListener(this);
        View customImAdd = findViewById(R.id.add_IM_layout_contact_edit);
        customImAdd.setOnClickListener(this);
        View customEventAdd = findViewById(R.id.add_event_layout_contact_edit);
        customEventAdd.setOnClickListener(this);
        View customNicknameAdd = findViewById(R.id.add_nickName_layout_contact_edit);
        customNicknameAdd.setOnClickListener(this);
        View customWebsiteAdd = findViewById(R.id.add_webSite_layout_contact_edit);
        customWebsiteAdd.setOnClickListener(this);

        // custom include add data field
        View customIncludePhoneAdd = findViewById(R.id.add_phone_imageView_contact_edit);
        customIncludePhoneAdd.setOnClickListener(this);
        View customIncludeEmailAdd = findViewById(R.id.add_email_imageView_contact_edit);
        customIncludeEmailAdd.setOnClickListener(this);
        View customIncludeAddressAdd = findViewById(R.id.add_address_imageView_contact_edit);
        customIncludeAddressAdd.setOnClickListener(this);
        View customIncludeOrganizationAdd = findViewById(R.id.add_organization_imageView_contact_edit);
        customIncludeOrganizationAdd.setOnClickListener(this);
        View customIncludeImAdd = findViewById(R.id.add_IM_imageView_contact_edit);
        customIncludeImAdd.setOnClickListener(this);
        View customIncludeEventAdd = findViewById(R.id.add_event_imageView_contact_edit);
        customIncludeEventAdd.setOnClickListener(this);
        View customIncludeNicknameAdd = findViewById(R.id.add_nickName_imageView_contact_edit);
        customIncludeNicknameAdd.setOnClickListener(this);
        View customIncludeWebsiteAdd = findViewById(R.id.add_webSite_imageView_contact_edit);
        customIncludeWebsiteAdd.setOnClickListener(this);

        // 功能激活
        optionsContainer = (LinearLayout) findViewById(R.id.delete_contact_layout_contact_edit);

        // discard button
        View discardButton = findViewById(R.id.delete_contact_textView_contact_edit);
        // A tap here reaches showExitConfirm through onClick.
        discardButton.setOnClickListener(this);
        // 头像添加
        photoView.setOnClickListener(this);
    }

    /**
     * Builds an event row for a loaded detail. The value is a TextView, not an EditText, so no
     * text watcher is attached; a tap on it goes to EditFieldAltClickListener with the detail and
     * that view. The label rule matches addEmailView, and the stored date text is shown as it is.
     */
    private void addEventView(ContactDetail contactEvent) {
        View view = inflater
                .inflate(R.layout.contact_event_edit_item, null);

        TextView typeText = (TextView) view
                .findViewById(R.id.typeName_textView_event_edit);
        TextView dateText = (TextView) view
                .findViewById(R.id.content_textView_event_edit);

        // 事件选择
        EditFieldAltClickListener editClickListener = new EditFieldAltClickListener(
                this, contactEvent, dateText);

        dateText.setOnClickListener(editClickListener);

        Button removeBtn = (Button) view
                .findViewById(R.id.delete_button_event_edit);

        // 点击删除事件
        RemoveFromEmailClickListener removeEmailClickListener = new RemoveFromEmailClickListener(
                this, contactEvent, view);
        removeBtn.setOnClickListener(removeEmailClickListener);

        LinearLayout typeLayout = (LinearLayout) view
                .findViewById(R.id.type_layout_event_edit);
        SelectEditFieldSixClickListener selectEditFieldSixClickListener = new SelectEditFieldSixClickListener(
                this, contactEvent, typeText);
        typeLayout.setOnClickListener(selectEditFieldSixClickListener);

        int type = contactEvent.getContentCategory();
        String typeLabel = "";
        // 自定义类型时候，使用contentMark的值
        if (type == 0) {
            typeLabel = TextUtils.isEmpty(contactEvent.getContentMark()) ? getString(R.string.custom) : contactEvent
                    .getContentMark();
        } else {
            String mimetype = contactEvent.getMimetype();
            // 系统类型默认的标签值
            typeLabel = fieldLabelResolver.resolveLabel(mimetype, type);
        }
        typeText.setText(typeLabel);
        dateText.setText(contactEvent.getContentText());
        eventContainer.addView(view);
    }

    /**
     * Prepares the photo loader and the inflater, hides optionsContainer, then reads the ids to
     * merge and starts loading. The extra is cast to ArrayList<Long> without a check, and if it is
     * absent, null is passed on to the load task. It needs bindViews to have run, because
     * optionsContainer comes from there.
     */
    private void initView() {
        // 头像高宽
        photoSize = DensityUtil.dip2px(this, 82f);
        //异步加载头像
        imageLoader = new ContactPhotoLoader(this, ContactIdType.CONTACT_ID,
                R.drawable.bg_add_head_photo, 35, R.drawable.bg_add_head_photo, photoSize, photoSize, true);
        inflater = LayoutInflater.from(this);
        //功能激活隐藏
        optionsContainer.setVisibility(View.GONE);
        //获取合并联系人id
        mergeContactIds = (ArrayList<Long>) getIntent().getSerializableExtra("key_merger_contact_ids");
        //加载
        loadContacts(mergeContactIds);
    }

    /**
     * Creates LoadMergeContactsTask with the loading message and the ids, and stores it for
     * onDestroy. It runs the task on ThreadPools.DEFAULT_EXECUTOR when
     * ContactsUtils.isHoneycombOrLater() is true, and otherwise through execute().
     */
    private void loadContacts(List<Long> contactIds) {
        loadTask = null;
        loadTask = new LoadMergeContactsTask(this, getActivity(),
                true, getString(R.string.loading_merger_contact),
                contactIds);
        if (ContactsUtils.isHoneycombOrLater()) {
            loadTask.executeOnExecutor(ThreadPools.DEFAULT_EXECUTOR);
        } else {
            loadTask.execute();
        }
    }

    /**
     * Nickname counterpart of addEmailView. The watcher is attached before the stored value is
     * set, category 0 shows contentMark or the custom string, and other categories use the
     * resolver. A null detail throws.
     */
    private void addNicknameView(
            ContactDetail contactNickname) {
        View view = inflater
                .inflate(R.layout.contact_nickname_edit_item, null);

        TextView typeText = (TextView) view
                .findViewById(R.id.typeName_textView_nickName_edit);
        EditText valueEdit = (EditText) view
                .findViewById(R.id.content_editText_nickName_edit);
        // 文本监听
        DetailWatcher watcher = new DetailWatcher(
                this, contactNickname);
        valueEdit.addTextChangedListener(watcher);
        Button removeBtn = (Button) view
                .findViewById(R.id.delete_button_nickName_edit);
        // 点击删除事件
        RemoveFromAddressClickListener removeAddressClickListeners = new RemoveFromAddressClickListener(
                this, contactNickname, view);
        removeBtn.setOnClickListener(removeAddressClickListeners);
        LinearLayout typeLayout = (LinearLayout) view
                .findViewById(R.id.type_layout_nickName_edit);
        SelectEditFieldSevenAltClickListener selectEditFieldSevenAltClickListener = new SelectEditFieldSevenAltClickListener(
                this, contactNickname, typeText);
        typeLayout.setOnClickListener(selectEditFieldSevenAltClickListener);
        int type = contactNickname.getContentCategory();
        String typeLabel = "";
        // 自定义类型时候，使用contentMark的值
        if (type == 0) {
            typeLabel = TextUtils.isEmpty(contactNickname
                    .getContentMark()) ? getString(R.string.custom) : contactNickname.getContentMark();
        } else {
            String mimetype = contactNickname.getMimetype();
            // 系统类型默认的标签值
            typeLabel = fieldLabelResolver.resolveLabel(mimetype, type);
        }
        typeText.setText(typeLabel);
        valueEdit.setText(contactNickname.getContentText());
        nicknameContainer.addView(view);
    }

    /**
     * Shows the title of the contact's stored ringtone URI. If the contact has no ringtone,
     * RingtoneManager finds nothing, or the title is empty, ringtoneText keeps whatever it already
     * shows.
     */
    final void loadRingtoneTitle() {
        String title = "";
        if (!TextUtils.isEmpty(contact.getRingtone())) {
            Ringtone ringtone = RingtoneManager.getRingtone(this,
                    Uri.parse(contact.getRingtone()));
            if (ringtone != null) {
                title = ringtone.getTitle(this);
            }
        }
        if (!TextUtils.isEmpty(title)) {
            ringtoneText.setText(title);
        }
    }

    /**
     * Website counterpart of addEmailView, with the same label rule and the same
     * watcher-before-value order. The row goes into websiteContainer.
     */
    private void addWebsiteView(
            ContactDetail contactWebsite) {
        View view = inflater
                .inflate(R.layout.contact_website_edit_item, null);

        TextView typeText = (TextView) view
                .findViewById(R.id.typeName_textView_webSite_edit);
        EditText valueEdit = (EditText) view
                .findViewById(R.id.content_editText_webSite_edit);
        // 文本监听
        DetailWatcher watcher = new DetailWatcher(
                this, contactWebsite);
        valueEdit.addTextChangedListener(watcher);
        Button removeBtn = (Button) view
                .findViewById(R.id.delete_button_webSite_edit);

        // 点击删除事件
        RemoveFromOrgClickListener removeFromOrgClickListeners = new RemoveFromOrgClickListener(
                this, contactWebsite, view);
        removeBtn.setOnClickListener(removeFromOrgClickListeners);
        LinearLayout typeLayout = (LinearLayout) view
                .findViewById(R.id.type_layout_webSite_edit);
        SelectEditFieldEightAltClickListener selectEditFieldEightAltClickListener = new SelectEditFieldEightAltClickListener(
                this, contactWebsite, typeText);
        typeLayout.setOnClickListener(selectEditFieldEightAltClickListener);
        int type = contactWebsite.getContentCategory();
        String typeLabel = "";
        // 自定义类型时候，使用contentMark的值
        if (type == 0) {
            typeLabel = TextUtils.isEmpty(contactWebsite
                    .getContentMark()) ? getString(R.string.custom) : contactWebsite.getContentMark();
        } else {
            String mimetype = contactWebsite.getMimetype();
            // 系统类型默认的标签值
            typeLabel = fieldLabelResolver.resolveLabel(mimetype, type);
        }
        typeText.setText(typeLabel);
        valueEdit.setText(contactWebsite.getContentText());
        websiteContainer.addView(view);
    }

    /**
     * Adds a blank email row backed by a new detail with category 1 and rawId contactId, labelled
     * with the first email_types entry. Nothing is put into selectedDetails here.
     */
    private void addEmailField() {
        final ContactDetail detail = new ContactDetail();
        detail.setMimetype("vnd.android.cursor.item/email_v2");
        detail.setRawId(contactId);
        detail.setContentCategory(1);

        View view = inflater.inflate(R.layout.contact_email_edit_item, null);

        TextView typeLabel = (TextView) view
                .findViewById(R.id.typeName_textView_email_edit);
        EditText valueView = (EditText) view
                .findViewById(R.id.content_editText_email_edit);

        DetailWatcher watcher = new DetailWatcher(this,
                detail);
        valueView.addTextChangedListener(watcher);
        Button removeBtn = (Button) view
                .findViewById(R.id.delete_button_email_edit);

        RemoveThirdRowListener removeListener = new RemoveThirdRowListener(this,
                detail, view);
        removeBtn.setOnClickListener(removeListener);
        LinearLayout selectDateLayout = (LinearLayout) view
                .findViewById(R.id.type_layout_email_edit);
        SelectThirdRowListener selectListener = new SelectThirdRowListener(this,
                detail, typeLabel);
        selectDateLayout.setOnClickListener(selectListener);
        typeLabel.setText(getResources().getStringArray(R.array.email_types)[0]);

        emailContainer.addView(view);
    }

    /**
     * Adds a blank address row the same way, with category 1 and the first address_types label.
     * selectedDetails is not touched here.
     */
    private void addAddressField() {
        final ContactDetail detail = new ContactDetail();
        detail.setMimetype("vnd.android.cursor.item/postal-address_v2");
        detail.setRawId(contactId);
        detail.setContentCategory(1);
        View view = inflater.inflate(R.layout.contact_address_edit_item, null);
        TextView typeLabel = (TextView) view
                .findViewById(R.id.typeName_textView_address_edit);
        EditText valueView = (EditText) view
                .findViewById(R.id.content_editText_address_edit);
        // 文本监听
        DetailWatcher watcher = new DetailWatcher(
                this, detail);
        valueView.addTextChangedListener(watcher);
        Button removeBtn = (Button) view
                .findViewById(R.id.delete_button_address_edit);
        RemoveFifthRowListener removeListener = new RemoveFifthRowListener(this,
                detail, view);
        removeBtn.setOnClickListener(removeListener);
        LinearLayout selectDateLayout = (LinearLayout) view
                .findViewById(R.id.type_layout_address_edit);
        SelectFifthRowListener selectListener = new SelectFifthRowListener(this,
                detail, typeLabel);
        selectDateLayout.setOnClickListener(selectListener);
        typeLabel.setText(getResources().getStringArray(R.array.address_types)[0]);

        addressContainer.addView(view);
    }

    /**
     * Adds a blank organization row, hides the add-organization entry and sets organizationAdded.
     * Each of the three inputs gets an OrgFieldWatcher on the same detail, with index 0 for title,
     * 1 for department and 2 for content. The new detail starts with category 1, and the label is
     * the first organization_types entry.
     */
    private void addOrganizationField() {
        organizationLayout.setVisibility(View.GONE);
        organizationAdded = true;
        final ContactDetail detail = new ContactDetail();
        detail.setMimetype("vnd.android.cursor.item/organization");
        detail.setRawId(contactId);
        detail.setContentCategory(1);
        View view = inflater
                .inflate(R.layout.contact_organization_edit_item, null);
        TextView typeLabel = (TextView) view
                .findViewById(R.id.typeName_textView_organization_edit);
        Button removeBtn = (Button) view
                .findViewById(R.id.delete_button_organization_edit);
        ResetAndRemoveClickListener removeListener = new ResetAndRemoveClickListener(this,
                detail, view);
        removeBtn.setOnClickListener(removeListener);
        EditText titleText = (EditText) view
                .findViewById(R.id.title_editText_organization_edit);
        titleText.addTextChangedListener(new OrgFieldWatcher(this, detail, 0));
        EditText departmentText = (EditText) view
                .findViewById(R.id.department_editText_organization_edit);
        departmentText.addTextChangedListener(new OrgFieldWatcher(this, detail, 1));
        EditText contentText = (EditText) view
                .findViewById(R.id.content_editText_organization_edit);
        contentText.addTextChangedListener(new OrgFieldWatcher(this, detail, 2));
        typeLabel.setText(getResources().getStringArray(R.array.organization_types)[0]);

        organizationContainer.addView(view);
    }

    /**
     * Adds a blank IM row whose detail starts with category 0 and is labelled with the first
     * IM_types entry. selectedDetails is not touched here.
     */
    private void addImField() {
        final ContactDetail detail = new ContactDetail();
        detail.setMimetype("vnd.android.cursor.item/im");
        detail.setRawId(contactId);
        detail.setContentCategory(0);

        View view = inflater.inflate(R.layout.contact_im_edit_item, null);
        TextView typeLabel = (TextView) view
                .findViewById(R.id.typeName_textView_IM_edit);
        EditText valueView = (EditText) view
                .findViewById(R.id.content_editText_IM_edit);
        // 文本监听
        DetailWatcher watcher = new DetailWatcher(this,
                detail);
        valueView.addTextChangedListener(watcher);
        Button removeBtn = (Button) view
                .findViewById(R.id.delete_button_IM_edit);
        RemoveRowClickListener removeListener = new RemoveRowClickListener(this,
                detail, view);
        removeBtn.setOnClickListener(removeListener);
        LinearLayout selectDateLayout = (LinearLayout) view
                .findViewById(R.id.type_layout_IM_edit);
        SelectEditFieldClickListener selectListener = new SelectEditFieldClickListener(this,
                detail, typeLabel);
        selectDateLayout.setOnClickListener(selectListener);
        typeLabel.setText(getResources().getStringArray(R.array.IM_types)[0]);

        imContainer.addView(view);
    }

    /**
     * Adds a blank event row whose detail starts with category 3 and the first event_types label.
     * Its value is a TextView handled through EditFieldClickListener rather than typed, so it has
     * no text watcher.
     */
    private void addEventField() {
        final ContactDetail detail = new ContactDetail();
        detail.setMimetype("vnd.android.cursor.item/contact_event");
        detail.setRawId(contactId);
        detail.setContentCategory(3);

        View view = inflater.inflate(R.layout.contact_event_edit_item, null);

        TextView typeLabel = (TextView) view
                .findViewById(R.id.typeName_textView_event_edit);
        TextView dateView = (TextView) view
                .findViewById(R.id.content_textView_event_edit);
        EditFieldClickListener pickListener = new EditFieldClickListener(this,
                detail, dateView);
        dateView.setOnClickListener(pickListener);

        Button removeBtn = (Button) view
                .findViewById(R.id.delete_button_event_edit);
        RemoveFromPhoneClickListener removeListener = new RemoveFromPhoneClickListener(this,
                detail, view);
        removeBtn.setOnClickListener(removeListener);
        LinearLayout selectDateLayout = (LinearLayout) view
                .findViewById(R.id.type_layout_event_edit);
        SelectEditFieldFiveClickListener selectListener = new SelectEditFieldFiveClickListener(this,
                detail, typeLabel);
        selectDateLayout.setOnClickListener(selectListener);
        typeLabel.setText(getResources().getStringArray(R.array.event_types)[0]);

        eventContainer.addView(view);
    }

    /**
     * Adds a blank nickname row with category 1 and the first nickName_types label.
     */
    private void addNicknameField() {
        final ContactDetail detail = new ContactDetail();
        detail.setMimetype("vnd.android.cursor.item/nickname");
        detail.setRawId(contactId);
        detail.setContentCategory(1);

        View view = inflater.inflate(R.layout.contact_nickname_edit_item, null);
        TextView typeLabel = (TextView) view
                .findViewById(R.id.typeName_textView_nickName_edit);
        EditText valueView = (EditText) view
                .findViewById(R.id.content_editText_nickName_edit);
        // 文本监听
        DetailWatcher watcher = new DetailWatcher(
                this, detail);
        valueView.addTextChangedListener(watcher);
        Button removeBtn = (Button) view
                .findViewById(R.id.delete_button_nickName_edit);
        RestoreRowClickListener removeListener = new RestoreRowClickListener(this,
                detail, view);
        removeBtn.setOnClickListener(removeListener);
        LinearLayout selectDateLayout = (LinearLayout) view
                .findViewById(R.id.type_layout_nickName_edit);
        SelectEditFieldSevenClickListener selectListener = new SelectEditFieldSevenClickListener(
                this, detail, typeLabel);
        selectDateLayout.setOnClickListener(selectListener);
        typeLabel.setText(getResources().getStringArray(
                R.array.nickName_types)[0]);

        nicknameContainer.addView(view);
    }

    /**
     * Adds a blank website row with category 1 and the first webSite_types label.
     */
    private void addWebsiteField() {
        final ContactDetail detail = new ContactDetail();
        detail.setMimetype("vnd.android.cursor.item/website");
        detail.setRawId(contactId);
        detail.setContentCategory(1);

        View view = inflater.inflate(R.layout.contact_website_edit_item, null);

        TextView typeLabel = (TextView) view
                .findViewById(R.id.typeName_textView_webSite_edit);
        EditText valueView = (EditText) view
                .findViewById(R.id.content_editText_webSite_edit);
        DetailWatcher watcher = new DetailWatcher(
                this, detail);
        valueView.addTextChangedListener(watcher);
        Button removeBtn = (Button) view
                .findViewById(R.id.delete_button_webSite_edit);
        RemoveFromNoteClickListener removeListener = new RemoveFromNoteClickListener(
                this, detail, view);
        removeBtn.setOnClickListener(removeListener);
        LinearLayout selectDateLayout = (LinearLayout) view
                .findViewById(R.id.type_layout_webSite_edit);
        SelectEditFieldEightClickListener selectListener = new SelectEditFieldEightClickListener(
                this, detail, typeLabel);
        selectDateLayout.setOnClickListener(selectListener);
        typeLabel.setText(getResources().getStringArray(
                R.array.webSite_types)[0]);

        websiteContainer.addView(view);
    }

    /**
     * Ties noteEdit to a new note detail with rawId contactId and no category set. It is called
     * from populateViews when the note field is still empty.
     */
    private void addNoteWatcher() {
        final ContactDetail detail = new ContactDetail();
        detail.setMimetype("vnd.android.cursor.item/note");
        detail.setRawId(contactId);
        DetailWatcher watcher = new DetailWatcher(this,
                detail);
        noteEdit.addTextChangedListener(watcher);
    }

    /**
     * 用户拍照后 重新剪切
     */
    private void startCropPhoto() {
        if (TextUtils.isEmpty(photoPath)) {
            Toast.makeText(getActivity(), getString(R.string.personal_setting_camera_failed_tip),
                    Toast.LENGTH_SHORT).show();
        } else {
            String cameraPath = ImageUtils.getCameraFilePath(photoPath);
            File file = new File(cameraPath);
            if (!file.exists()) {
                Toast.makeText(getActivity(), getString(R.string.personal_setting_camera_failed_tip),
                        Toast.LENGTH_SHORT).show();
            } else {
                photoPath = Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis()
                        + ".jpg";
                Intent intent = ImageUtils.createCropIntent(cameraPath, photoSize, photoSize);
                startActivityForResult(intent, 8862);
            }
        }
    }

    /**
     * Shows the discard-edits prompt. It is created with ContactEditCallbackAdapter on first use
     * and reused after that.
     */
    private void showCancelDialog() {
        if (null == discardDialog) {
            String title = getString(R.string.warm_prompt);
            String message = getString(R.string.cancel_add_contact_tip);
            discardDialog = new InputDialog(this, title,
                    message, false);
            discardDialog.setCallback(new ContactEditCallbackAdapter(this));
        }
        discardDialog.show();
    }

    /**
     * Turns the title bar's right button into the finish button, whose taps go to
     * SaveContactListener.
     */
    @Override
    protected void onRightButtonReady(Button button) {
        super.onRightButtonReady(button);
        button.setText(R.string.finish);
        button.setOnClickListener(new SaveContactListener(this));
    }

    /**
     * Sets the merge title on the title bar.
     */
    @Override
    protected void onTitleViewReady(TextView titleView) {
        super.onTitleViewReady(titleView);
        titleView.setText(R.string.merger_contact);
    }

    /**
     * Sets up the left button without calling super, and hands its taps to BackClickListener.
     */
    @Override
    protected void setupLeftButton(Button leftButton) {
        leftButton.setOnClickListener(new BackClickListener(this));
    }

    /**
     * Dispatches on request code: 110 applies a field type, 111 a ringtone, 112 a group selection,
     * 8860 a camera capture, 8861 an album pick and 8862 a crop. The first three act only on
     * RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 返回请求的native类型
        if (requestCode == 110
                && resultCode == Activity.RESULT_OK) {
            // 更新类型
            String type = data.getStringExtra("typeName");
            // 自定义编号代码
            int typeIndex = data.getIntExtra("typeIndex", 0);

            if (typeText != null) {
                typeText.setText(type);
            }
            if (typeIndexText != null) {
                typeIndexText.setText(typeIndex + "");
            }
            if (currentDetail != null) {
                currentDetail.setContentCategory(typeIndex);
                currentDetail.setContentMark(type);
            }
        } else if (requestCode == 111
                && resultCode == Activity.RESULT_OK) {
            // Picking the ringtone the contact already has returns early, so ringtoneChanged stays
            // as it was. A URI with no matching Ringtone shows the URI string as its title. A null
            // URI clears the label but leaves the contact's ringtone unchanged.
            Uri uri = data
                    .getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (uri != null) {
                if (uri.toString().equals(contact.getRingtone())) {
                    return;
                }
                ringtoneChanged = true;
                String title = "";
                Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
                if (ringtone != null) {
                    title = ringtone.getTitle(this);
                } else {
                    title = uri.toString();
                }
                ringtoneText.setText(title);
                contact.setRingtone(uri.toString());
            } else {
                ringtoneText.setText("");
            }

        } else if (requestCode == 112
                && resultCode == Activity.RESULT_OK) {
            // The returned ids replace groupIds and the returned names replace the label. The
            // contact's group list is not changed here.
            String groupNameList = data.getStringExtra("groupName");
            groupIds = data.getLongArrayExtra("selectGroupIds");
            groupText.setText(groupNameList);
        } else if (requestCode == 8860) {
            // A successful capture goes on to cropping. Any exception from startCropPhoto is
            // printed and otherwise ignored.
            if (resultCode == Activity.RESULT_OK) {
                try {
                    startCropPhoto();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 8861) {
            // From KitKat on, a returned content URI is resolved to a file path and sent straight
            // to the crop screen; this branch does not check resultCode. In the other case, on
            // RESULT_OK, the bitmap in the "data" extra is processed and shown, and a missing
            // extra gives the get-picture-failed toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && data != null && data.getData() != null) {
                // 直接跳转到剪切
                String path = ImageUtils.getRealPathFromUri(this, data.getData());
                Intent intent = ImageUtils.createCropIntent(path, photoSize, photoSize);
                startActivityForResult(intent, 8862);
            } else {
                if (resultCode == Activity.RESULT_OK) {
                    // take from album
                    if (data != null && data.getExtras() != null) {
                        Bitmap bitmap = data.getExtras()
                                .getParcelable("data");
                        photoBitmap = BitmapUtil.processBitmap(bitmap);
                        photoView.setImageBitmap(photoBitmap);
                    } else {
                        Toast.makeText(this, getString(R.string.personal_setting_get_pic_failed),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (requestCode == 8862) {
            // The crop result's "data" bitmap is processed and shown. Without extras, the
            // get-picture-failed toast appears.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    Bitmap bitmap = data.getExtras()
                            .getParcelable("data");
                    photoBitmap = BitmapUtil.processBitmap(bitmap);
                    photoView.setImageBitmap(photoBitmap);
                } else {
                    Toast.makeText(this, getString(R.string.personal_setting_get_pic_failed),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    // 点击返回按钮
    @Override
    public void onBackPressed() {
        // If selectedDetails has any entry, including the name detail that populateViews adds,
        // back opens the discard prompt instead of closing the screen.
        if (!selectedDetails.isEmpty()) {
            // 返回时触发弹窗
            showCancelDialog();
        } else {
            super.onBackPressed();
        }
    }

    // 视图点击事件，包括添加电话，邮箱等
    @Override
    public void onClick(View view) {
        // Routes every registered control: the photo, the expand toggle, the two add controls of
        // each field kind, ringtone, group and discard.
        int id = view.getId();
        if (id == R.id.photo_imageView_contact_edit) {
            // The photo menu needs mounted external storage; without it only a toast is shown. The
            // menu shows the set_img_choice actions with camera and gallery icons and hands the
            // choice to ContactPhotoMenuListener.
            if (!ContactsUtils.isSdCardMounted()) {
                Toast.makeText(this,
                        getString(R.string.not_found_sdcard),
                        Toast.LENGTH_SHORT).show();
            } else {
                List<Integer> imageId = new ArrayList<Integer>();
                imageId.add(R.drawable.pic_camera);
                imageId.add(R.drawable.pic_gallery);
                String[] actions = getResources().getStringArray(
                        R.array.set_img_choice);
                String title = getString(R.string.personal_portrait_title);
                popMenu = new PopMenu(this, title, imageId,
                        Arrays.asList(actions),
                        new ContactPhotoMenuListener(this));
                popMenu.showAtLocation(getWindow().getDecorView(),
                        Gravity.BOTTOM, 0, 0);
            }
        } else if (id == R.id.add_more_property_layout_contact_edit) {
            // Toggles extraContainer with an animation and flips the expand icon. Any other
            // visibility state, such as INVISIBLE, does nothing.
            if (extraContainer.getVisibility() == View.GONE) {
                expandIcon.setBackgroundResource(R.drawable.bg_more_down);
                Animation anim = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.popup_in);
                extraContainer.setAnimation(anim);
                extraContainer.setVisibility(View.VISIBLE);
            } else if (extraContainer.getVisibility() == View.VISIBLE) {
                expandIcon.setBackgroundResource(R.drawable.bg_more_up);
                Animation anim = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.popup_out);
                extraContainer.setAnimation(anim);
                extraContainer.setVisibility(View.GONE);
            }
        } else if (id == R.id.add_phone_layout_contact_edit) {
            // Passing null makes the new phone row start blank and keeps it out of selectedDetails
            // for now.
            addPhoneField(null);
        } else if (id == R.id.add_email_layout_contact_edit) {
            addEmailField();
        } else if (id == R.id.add_address_layout_contact_edit) {
            addAddressField();
        } else if (id == R.id.add_organization_layout_contact_edit) {
            addOrganizationField();
        } else if (id == R.id.add_IM_layout_contact_edit) {
            addImField();
        } else if (id == R.id.add_event_layout_contact_edit) {
            addEventField();
        } else if (id == R.id.add_nickName_layout_contact_edit) {
            addNicknameField();
        } else if (id == R.id.add_webSite_layout_contact_edit) {
            addWebsiteField();
        } else if (id == R.id.add_phone_imageView_contact_edit) {
            addPhoneField(null);
        } else if (id == R.id.add_email_imageView_contact_edit) {
            addEmailField();
        } else if (id == R.id.add_address_imageView_contact_edit) {
            addAddressField();
        } else if (id == R.id.add_organization_imageView_contact_edit) {
            addOrganizationField();
        } else if (id == R.id.add_IM_imageView_contact_edit) {
            addImField();
        } else if (id == R.id.add_event_imageView_contact_edit) {
            addEventField();
        } else if (id == R.id.add_nickName_imageView_contact_edit) {
            addNicknameField();
        } else if (id == R.id.add_webSite_imageView_contact_edit) {
            addWebsiteField();
        } else if (id == R.id.ringtone_select_layout_contact_edit) {
            // Opens the system ringtone picker limited to ringtones, with the given title string.
            // Its result comes back under request code 111.
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
                    RingtoneManager.TYPE_RINGTONE);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "\u8bbe\u7f6e\u6765\u7535\u94c3\u58f0");
            startActivityForResult(intent,
                    111);
        } else if (id == R.id.group_select_layout_contact_edit) {
            // The group picker is preselected with the ids of the contact's current group list
            // under "key_group_ids"; with no groups, the extra is left out. Its result comes back
            // under request code 112.
            Intent intent = new Intent(this, GroupSelectActivity.class);
            List<Group> groupList = contact.getGroupList();
            if (groupList != null && groupList.size() != 0) {
                long[] selectedGroupIds = new long[groupList.size()];
                for (int i = 0; i < selectedGroupIds.length; i++) {
                    Group group = groupList.get(i);
                    selectedGroupIds[i] = group.getId();
                }
                intent.putExtra("key_group_ids", selectedGroupIds);
            }
            startActivityForResult(intent,
                    112);
        } else if (id == R.id.delete_contact_textView_contact_edit) {
               showExitConfirm();
        }
    }

    /**
     * The order matters. selectedDetails and the resolver must exist before any row is built,
     * setContentView must come before the lookups in bindViews, and bindViews must come before
     * initView, which hides optionsContainer and starts the load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedDetails = new ArrayList<ContactDetail>();
        fieldLabelResolver = new FieldLabelResolver(this);
        setContentView(R.layout.contact_edit_activity_layout);
        bindViews();//控件绑定
        initView();//初始化
    }

    /**
     * Calls cancel(true) on whichever of the save and load tasks was created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (saveTask != null) {
            saveTask.cancel(true);
        }
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }
}
