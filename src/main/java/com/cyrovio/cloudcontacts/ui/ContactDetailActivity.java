/*
 * Shows one contact's details in one of two modes chosen by the open_type extra: a local contact
 * loaded from ContactListCache by raw contact id, or a shared contact looked up through
 * ContactSaver and parsed from its vCard JSON. onCreate reads the mode, binds the views, then
 * loadContactData resolves the contact and calls populateContact, which rebuilds every detail
 * panel from the contact's detail list. In local mode, taps on the ringtone, group and star
 * controls open pickers or write changes through ContactDataWriter, ContactGroupManager and
 * ContactManager, and onActivityResult applies what the pickers return. In shared mode the action
 * button saves the contact, either straight away through SaveContactTask or after a pop-up menu. A
 * broadcast receiver registered in onCreate and unregistered in onDestroy passes contact-update
 * actions to ContactDetailHandler.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com._21cn.cab.ab.vcard.engine.JsonVCardEngine;
import com._21cn.cloudcontact.sdk.contacts.ContactDataWriter;
import com._21cn.cloudcontact.sdk.contacts.ContactGroupManager;
import com._21cn.cloudcontact.sdk.contacts.ContactManager;
import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com._21cn.cloudcontact.sdk.util.VCardParser;
import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.model.ContactDetail;
import com._21cn.cloudcontact.sdk.model.Group;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cache.ContactListCache;
import com.cyrovio.cloudcontacts.cloudcard.db.CloudCardDBUtil;
import com.cyrovio.cloudcontacts.dialog.InputDialog;
import com.cyrovio.cloudcontacts.model.ContactCard2;
import com.cyrovio.cloudcontacts.receiver.ContactUpdateReceiver;
import com.cyrovio.cloudcontacts.share.ContactSaver;
import com.cyrovio.cloudcontacts.util.ContactIdType;
import com.cyrovio.cloudcontacts.util.ContactPhotoLoader;
import com.cyrovio.cloudcontacts.util.EventTracker;
import com.cyrovio.cloudcontacts.util.FieldLabelResolver;
import com.cyrovio.cloudcontacts.util.SettingManager;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.widget.PopMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.solradex.lib.image.ScalingUtil.ScalingLogic;
import net.solradex.lib.utils.DensityUtil;

/**
 * Which fields are filled depends on openType: rawContactId is set only in local mode, while
 * accountId, sharedContact and sharedBookId are set only in shared mode.
 */
public class ContactDetailActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout phoneLayout;// 电话项水平父布局
	private LinearLayout emailLayout;// 邮件地址项父布局
	private LinearLayout addressLayout;// 邮政地址项父布局
	private LinearLayout groupLayout;// 分组水平父布局
	private LinearLayout ringtoneLayout;// 铃声水平父布局
	private LinearLayout organizationLayout;// 组织父布局
	private LinearLayout eventLayout;// 事件项父布局
	private LinearLayout noteLayout;// 备注项父布局
	private LinearLayout nicknameLayout;// 昵称项父布局
	private LinearLayout imLayout;// 即时通讯父布局
	private LinearLayout websiteLayout;// 网站父布局

	private boolean isFavorite;// 是否收藏
	/**
	 * displayName is refreshed on every populateContact run from the contact's name and may be
	 * empty. accountId is the Base64-decoded SAVE_ACCOUNTS_ID setting and is set only for shared
	 * contacts.
	 */
	String displayName, accountId;
	private ImageView photoView;// 联系人头像
	private TextView groupNameView;
	private TextView nameView;
	private TextView ringtoneView;// 铃声显示的TextView
	private TextView statusView;
	private Button actionButton;// 保存或则删除联系人
	/**
	 * Read from the key_raw_contact_id extra, or -1 when it is missing. It is also the single
	 * contact id passed to the group add and remove calls in onActivityResult.
	 */
	long rawContactId;
	private ImageView collectIcon;
	private ContactUpdateReceiver updateReceiver;
	/**
	 * Replaced on every populateContact run, from the cache in local mode or from the parsed vCard
	 * in shared mode. It is null until the first run.
	 */
	Contact contact;
	private LayoutInflater inflater;
	/**
	 * Looked up in loadContactData from the shared_contact extra. populateContact parses its
	 * search key and stores the resulting Contact back into it with setDetail.
	 */
	ContactCard2 sharedContact;
	/**
	 * Taken from the shared_book extra, or -1 when absent.
	 */
	long sharedBookId;
	/** 打开方式，1010 时显示本机联系人，否则显示分享来的联系人 */
	int openType = 1010;
	/**
	 * Both arrays are copied from a GroupSelectActivity result (request 10002) and may be null
	 * when the result lacks them.
	 */
	private long[] addGroupIds;
	private long[] deleteGroupIds;
	/**
	 * A new menu is built on each showPopMenu call.
	 */
	private PopMenu popMenu;

	/**
	 * Holds at most one save at a time. An AsyncTask instance can run only once, so startSaveTask
	 * creates a fresh task for each save.
	 */
	private SaveContactTask saveTask = null;// 保存联系人任务
	/**
	 * Created in loadContactData. It must exist before populateContact runs, because that method
	 * uses it to show the photo.
	 */
	private ContactPhotoLoader imageLoader;

	/**
	 * Only looks up views and attaches listeners; no contact data is read here. The star icon
	 * always gets a listener, but populateContact hides the icon in shared mode.
	 */
	private void initViews() {
		// 关联views
		photoView = (ImageView) findViewById(R.id.avatar_photo);
		nameView = (TextView) findViewById(R.id.txv_name);
		groupNameView = (TextView) findViewById(R.id.txv_group);
		ringtoneView = (TextView) findViewById(R.id.txv_ringtone);
		actionButton = (Button) findViewById(R.id.detail_action_button);
		collectIcon = (ImageView) findViewById(R.id.img_collect);
		collectIcon.setOnClickListener(this);
		statusView = (TextView) findViewById(R.id.status);

		phoneLayout = (LinearLayout) findViewById(R.id.panel_phone);
		groupLayout = (LinearLayout) findViewById(R.id.panel_group);
		ringtoneLayout = (LinearLayout) findViewById(R.id.panel_ringtone);
		emailLayout = (LinearLayout) findViewById(R.id.panel_email);
		addressLayout = (LinearLayout) findViewById(R.id.panel_address);
		organizationLayout = (LinearLayout) findViewById(R.id.panel_organization);
		imLayout = (LinearLayout) findViewById(R.id.panel_im);
		eventLayout = (LinearLayout) findViewById(R.id.panel_event);
		noteLayout = (LinearLayout) findViewById(R.id.panel_note);
		nicknameLayout = (LinearLayout) findViewById(R.id.panel_nickname);
		websiteLayout = (LinearLayout) findViewById(R.id.panel_website);

		// In shared mode the group and ringtone panels get no click listener, so they cannot be
		// edited there.
		if (1010 == openType) {
			groupLayout.setOnClickListener(this);
			ringtoneLayout.setOnClickListener(this);
		}

	}

	/**
	 * 绑定视图长按复制
	 * 
	 * @param v
	 *            视图View,
	 * @param textToCopy
	 *            需要复制的String
	 */
	private void bindLongClick(View v, String textToCopy) {
		// The text is captured when the listener is bound. A later setText, such as
		// updateRingtoneTitle after populateContact or a picked ringtone in onActivityResult, does
		// not change what a long press copies. Binding again replaces the earlier listener on that
		// view.
		v.setOnLongClickListener(new CopyLongClickListener(this, textToCopy));
	}

	/**
	 * 显示修改对话框
	 * 
	 * @param dialogTitle
	 *            对话框的标题
	 * @param msg
	 *            对话框的提示信息
	 * @param isPasswordInput
	 *            是否是密码框
	 */
	final void showEditDialog(String dialogTitle, String msg, boolean isPasswordInput) {
		// The dialog's result goes to ContactDetailConfirmListener, which is given this activity.
		InputDialog inputDialog = new InputDialog(this, dialogTitle, msg, false);
		inputDialog.setListener(new ContactDetailConfirmListener(this));
		inputDialog.show();
	}

	void startSaveTask(boolean isShowDialog) {
		// A new task starts only when none exists or the last one is not RUNNING. A second save
		// request while a save is running is dropped, not queued.
		if (saveTask == null || AsyncTask.Status.RUNNING != saveTask.getStatus()) {
			saveTask = new SaveContactTask(this, this, isShowDialog, true, getString(R.string.text_saving));
			saveTask.execute();
		}
	}

	private void cancelSaveTask(boolean mayInterruptIfRunning) {
		if (saveTask != null) {
			saveTask.cancel(mayInterruptIfRunning);
		}
	}

	/**
	 * 加载并显示联系人信息
	 */
	private void loadContactData() {
		// The photo target is 80 dp converted to pixels for the current screen and is used as both
		// width and height.
		inflater = LayoutInflater.from(this);
		int size = DensityUtil.dip2px(this, 80.0F);
		imageLoader = new ContactPhotoLoader(this, ContactIdType.CONTACT_ID, R.drawable.contact_avatar, 35, R.drawable.contact_avatar, size, size, true);

		if (1010 == openType) {
			// A missing extra gives -1. If the cache has no contact for that id, populateContact
			// finishes the activity.
			rawContactId = getIntent().getLongExtra("key_raw_contact_id", -1);
		} else {
			// 从网络分享的联系人
			SettingManager settingManager = new SettingManager(ContactDetailActivity.this);
			// The stored account id is Base64 text. It is decoded with Base64.DEFAULT and turned
			// into a String using the platform default charset.
			String encodedAccountId = settingManager.getStringParam("SAVE_ACCOUNTS_ID", "");
			accountId = new String(Base64.decode(encodedAccountId, Base64.DEFAULT));
			String contactUniquekey = this.getIntent().getStringExtra("shared_contact");
			// The unique key from the shared_contact extra selects the saved shared contact for
			// this account. populateContact then reads its search key.
			sharedContact = ContactSaver.getInstance(this).queryContact(accountId, contactUniquekey);
			sharedBookId = getIntent().getLongExtra("shared_book", -1L);

			// 不需要TitleBar作头像右侧的编辑
			getTopBar().getRightLayout().setVisibility(View.GONE);
			// 保存或者删除联系人
			actionButton.setVisibility(View.VISIBLE);
			// Only shared contacts get the save action. In local mode the button keeps the
			// visibility set by the layout.
			bindActionButton();
		}

		// Times populateContact plus, in local mode, the ringtone title lookup, and logs the
		// elapsed milliseconds.
		long start = System.currentTimeMillis();
		DebugLog.info("info", "开始加载联系人属性：" + start);
		populateContact();
		// The ringtone title is resolved only for local contacts. In shared mode the ringtone text
		// stays as the layout sets it.
		if (1010 == openType) {
			updateRingtoneTitle();
		}
		long end = System.currentTimeMillis();
		DebugLog.info("info", "加载联系人属性耗时：" + (end - start));

	}

	/**
	 * 根据联系人信息设置铃声开关的文字
	 */
	final void updateRingtoneTitle() {
		// Parses the contact's ringtone string as a Uri and asks RingtoneManager for its title.
		// The contactDefaultRing string is shown when there is no ringtone, the lookup returns
		// null or the title is empty. Nothing changes while contact is null.
		String ringId = "";
		if (contact != null) {
			if (!TextUtils.isEmpty(contact.getRingtone())) {
				Ringtone rt = RingtoneManager.getRingtone(this, Uri.parse(contact.getRingtone()));
				if (rt != null) {
					ringId = rt.getTitle(this);
				}
			}
			String ring = TextUtils.isEmpty(ringId) ? getString(R.string.contactDefaultRing) : ringId;
			ringtoneView.setText(ring);
		}
	}

	/** 动态填充联系人信息 */
	final void populateContact() {
		// Local mode re-reads the contact from the cache on every call, so a rerun shows the
		// current data. If no contact is found, finish() and return skip all view updates.
		if (1010 == openType) {
			contact = ContactListCache.getContact(this, rawContactId);
			if (contact == null) {
				finish();
				return;
			}
			isFavorite = contact.isStarred();
			collectIcon.setImageResource(isFavorite ? R.drawable.mb_mark_s : R.drawable.mb_mark_n);
			CloudCardDBUtil dbUtil = new CloudCardDBUtil(this);
			// The "status" view is shown only when CloudCardDBUtil has a record for this contact
			// id. The id string is parsed as a long first.
			if (dbUtil.existsByContactId(Long.valueOf(contact.getContactId()))) {
				statusView.setVisibility(View.VISIBLE);
			} else {
				statusView.setVisibility(View.GONE);
			}
		} else {
			// Shared contacts cannot be starred, so the star and status views are hidden.
			collectIcon.setVisibility(View.GONE);
			statusView.setVisibility(View.GONE);
			// 从网络分享的联系人
			contact = VCardParser.toContact(this, JsonVCardEngine.parse(sharedContact.getSearchKey()));
			sharedContact.setDetail(contact);
		}

		// 联系人姓名
		displayName = contact.getName();
		if (!TextUtils.isEmpty(displayName)) {
			nameView.setText(displayName);
		} else {
			if (!TextUtils.isEmpty(contact.getMobile())) {
				nameView.setText(contact.getMobile());
			} else if (!TextUtils.isEmpty(contact.getEmail())) {
				nameView.setText(contact.getEmail());
			} else {
				nameView.setText((R.string.contactNoName));
			}
		}

		String groupName = contact.getGroupName();
		if (TextUtils.isEmpty(groupName)) {
			groupNameView.setText(R.string.contactGroupsNone);
		} else {
			groupNameView.setText(groupName);
		}
		// 长按复制
		bindLongClick(ringtoneLayout, ringtoneView.getText().toString());
		bindLongClick(groupLayout, groupNameView.getText().toString());

		// 默认隐藏，有内容的则显示
		phoneLayout.setVisibility(View.GONE);
		emailLayout.setVisibility(View.GONE);
		addressLayout.setVisibility(View.GONE);
		organizationLayout.setVisibility(View.GONE);
		imLayout.setVisibility(View.GONE);
		eventLayout.setVisibility(View.GONE);
		noteLayout.setVisibility(View.GONE);
		nicknameLayout.setVisibility(View.GONE);
		websiteLayout.setVisibility(View.GONE);
		phoneLayout.removeAllViews();
		emailLayout.removeAllViews();
		addressLayout.removeAllViews();
		organizationLayout.removeAllViews();
		imLayout.removeAllViews();
		eventLayout.removeAllViews();
		noteLayout.removeAllViews();
		nicknameLayout.removeAllViews();
		websiteLayout.removeAllViews();

		// Set Contact Photo
		String contactId = contact.getContactId();
		// An empty contact id skips the photo, so the view keeps whatever image it already had.
		// The cache entry for this id is dropped both before and after the display call.
		if (!TextUtils.isEmpty(contactId)) {// 头像
			imageLoader.evictFromCache(contactId);
			imageLoader.display(contactId, "", photoView, ScalingLogic.FIT);
			imageLoader.evictFromCache(contactId);
		}

		// Label shown for a custom-typed row that has no mark of its own.
		final String LABEL_DEFAULT = getString(R.string.contactDetailTypeCustom);
		FieldLabelResolver resolver = new FieldLabelResolver(this);
		// Each detail is routed by its MIME type to one panel, and types not matched below are
		// ignored. All kinds except organization skip entries whose content text is empty.
		for (ContactDetail item : contact.getContactDetailList()) {
			final String mimetype = item.getMimetype();
			if (mimetype.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
				// 电话号码
				String phoneNumber = item.getContentText();
				if (TextUtils.isEmpty(phoneNumber)) {
					continue;
				}
				if (phoneLayout.getVisibility() == View.GONE) {
					phoneLayout.setVisibility(View.VISIBLE);
				}
				View v = inflater.inflate(R.layout.contact_detail_item_phone, null);
				TextView tvContentLabel = (TextView) v.findViewById(R.id.tv_value);
				TextView tvPhoneLocation = (TextView) v.findViewById(R.id.tv_phone_location);

				if (!TextUtils.isEmpty(phoneNumber)) {
					// Spaces are stripped before any use. For example, "138 0000 0000" becomes
					// "13800000000", and that value is displayed, copied, looked up for its
					// location and stored as the row tag.
					phoneNumber = phoneNumber.replace(" ", "");
				}
				// The CallButtonClickListener and MessageButtonClickListener attached to this row are given
				// the row view, whose tag holds the cleaned number.
				v.setTag(phoneNumber);
				v.findViewById(R.id.showPhoneBtn).setOnClickListener(new CallButtonClickListener(this, v));
				v.findViewById(R.id.call_phone_menu_item).setOnClickListener(new MessageButtonClickListener(this, v));
				bindLongClick(v.findViewById(R.id.showPhoneBtn), phoneNumber);

				tvContentLabel.setText(phoneNumber);
				// 显示号码原属地
				tvPhoneLocation.setText(CommonUtils.getPhoneLocation(ContactDetailActivity.this, phoneNumber));
				phoneLayout.addView(v);
			} else if (mimetype.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
				// E-mail
				if (TextUtils.isEmpty(item.getContentText())) {
					continue;
				}
				if (emailLayout.getVisibility() == View.GONE) {
					emailLayout.setVisibility(View.VISIBLE);
				}
				View v = inflater.inflate(R.layout.contact_detail_item_email, null);
				TextView tvContentType = (TextView) v.findViewById(R.id.txvItemNameView);
				TextView tvContentValue = (TextView) v.findViewById(R.id.txvItemView);
				// Category 0 is the custom case: the row uses its own mark, or LABEL_DEFAULT when
				// the mark is empty. Any other category is turned into a label by
				// FieldLabelResolver for this MIME type. The address, event, nickname and website
				// rows follow the same rule.
				int type = item.getContentCategory();
				String typeString = "";

				if (type == 0) {
					if (!TextUtils.isEmpty(item.getContentMark())) {
						typeString = item.getContentMark();
					} else {
						typeString = LABEL_DEFAULT;
					}
				} else {
					typeString = resolver.resolveLabel(mimetype, type);
				}
				tvContentType.setText(typeString);
				tvContentValue.setText(item.getContentText());
				bindLongClick(v, item.getContentText());
				emailLayout.addView(v);
			} else if (mimetype.equals(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)) {
				// 地址
				if (TextUtils.isEmpty(item.getContentText())) {
					continue;
				}
				if (addressLayout.getVisibility() == View.GONE) {
					addressLayout.setVisibility(View.VISIBLE);
				}
				View v = inflater.inflate(R.layout.contact_detail_item, null);
				TextView tvContentLabel = (TextView) v.findViewById(R.id.label);
				TextView tvContentValue = (TextView) v.findViewById(R.id.value);
				int type = item.getContentCategory();
				String contentLabel = "";

				if (type == 0) {
					if (!TextUtils.isEmpty(item.getContentMark())) {
						contentLabel = item.getContentMark();
					} else {
						contentLabel = LABEL_DEFAULT;
					}
				} else {
					contentLabel = resolver.resolveLabel(mimetype, type);
				}
				tvContentLabel.setText(contentLabel);
				tvContentValue.setText(item.getContentText());
				bindLongClick(v, item.getContentText());
				addressLayout.addView(v);
			} else if (mimetype.equals(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)) {
				// 组织
				if (organizationLayout.getVisibility() == View.GONE) {
					organizationLayout.setVisibility(View.VISIBLE);
				}
				View v = inflater.inflate(R.layout.contact_detail_item_organization, null);
				if (TextUtils.isEmpty(item.getTitle())) {
					v.findViewById(R.id.row_title).setVisibility(View.GONE);
				}
				if (TextUtils.isEmpty(item.getDepartment())) {
					v.findViewById(R.id.row_department).setVisibility(View.GONE);
				}
				if (TextUtils.isEmpty(item.getContentText())) {
					v.findViewById(R.id.row_company).setVisibility(View.GONE);
				}
				TextView titleView = (TextView) v.findViewById(R.id.title_value);
				TextView departmentView = (TextView) v.findViewById(R.id.department_value);
				TextView companyView = (TextView) v.findViewById(R.id.company_value);
				titleView.setText(item.getTitle());
				departmentView.setText(item.getDepartment());
				companyView.setText(item.getContentText());

				bindLongClick(v.findViewById(R.id.row_title), item.getTitle());
				bindLongClick(v.findViewById(R.id.row_department), item.getDepartment());
				bindLongClick(v.findViewById(R.id.row_company), item.getContentText());
				organizationLayout.addView(v);
			} else if (mimetype.equals(ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE)) {
				// IM
				if (TextUtils.isEmpty(item.getContentText())) {
					continue;
				}
				if (imLayout.getVisibility() == View.GONE) {
					imLayout.setVisibility(View.VISIBLE);
				}
				View v = inflater.inflate(R.layout.contact_detail_item_im, null);

				TextView tvContentType = (TextView) v.findViewById(R.id.im_label);
				TextView contentText = (TextView) v.findViewById(R.id.im_value);
				int type = item.getContentCategory();
				String typeString = "";

				// IM rows treat -1 as the custom case instead of 0. In ContactsContract, -1 is the
				// value of Im.PROTOCOL_CUSTOM.
				if (type == -1) {
					if (!TextUtils.isEmpty(item.getContentMark())) {
						typeString = item.getContentMark();
					} else {
						typeString = LABEL_DEFAULT;
					}
				} else {
					typeString = resolver.resolveLabel(mimetype, type);
				}
				tvContentType.setText(typeString);
				contentText.setText(item.getContentText());
				bindLongClick(v, item.getContentText());
				imLayout.addView(v);
			} else if (mimetype.equals(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)) {
				// Event
				if (TextUtils.isEmpty(item.getContentText())) {
					continue;
				}
				if (eventLayout.getVisibility() == View.GONE) {
					eventLayout.setVisibility(View.VISIBLE);
				}
				View v = inflater.inflate(R.layout.contact_detail_item_event, null);
				TextView tvEventType = (TextView) v.findViewById(R.id.txv_title);
				TextView tvEventDate = (TextView) v.findViewById(R.id.txv_date);
				int type = item.getContentCategory();
				String typeString = "";

				if (type == 0) {
					if (!TextUtils.isEmpty(item.getContentMark())) {
						typeString = item.getContentMark();
					} else {
						typeString = LABEL_DEFAULT;
					}
				} else {
					typeString = resolver.resolveLabel(mimetype, type);
				}
				tvEventType.setText(typeString);
				// The content text is shown as the event's date.
				tvEventDate.setText(item.getContentText());
				bindLongClick(v, item.getContentText());
				eventLayout.addView(v);
			} else if (mimetype.equals(ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)) {
				// 备注
				if (TextUtils.isEmpty(item.getContentText())) {
					continue;
				}
				if (noteLayout.getVisibility() == View.GONE) {
					noteLayout.setVisibility(View.VISIBLE);
				}
				View v = inflater.inflate(R.layout.contact_detail_item_note, null);
				TextView tvContent = (TextView) v.findViewById(R.id.detail_item_note_value);
				tvContent.setText(item.getContentText());
				bindLongClick(v, item.getContentText());
				noteLayout.addView(v);
			} else if (mimetype.equals(ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)) {
				// 昵称
				if (TextUtils.isEmpty(item.getContentText())) {
					continue;
				}
				if (nicknameLayout.getVisibility() == View.GONE) {
					nicknameLayout.setVisibility(View.VISIBLE);
				}
				View v = inflater.inflate(R.layout.contact_detail_item_nickname, null);
				TextView tvLabel = (TextView) v.findViewById(R.id.detail_item_nickname_label);
				TextView tvValue = (TextView) v.findViewById(R.id.detail_item_nickname_value);
				int type = item.getContentCategory();
				String typeString = "";

				if (type == 0) {
					if (!TextUtils.isEmpty(item.getContentMark())) {
						typeString = item.getContentMark();
					} else {
						typeString = LABEL_DEFAULT;
					}
				} else {
					typeString = resolver.resolveLabel(mimetype, type);
				}
				tvLabel.setText(typeString);
				tvValue.setText(item.getContentText());
				bindLongClick(v, item.getContentText());
				nicknameLayout.addView(v);
			} else if (mimetype.equals(ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)) {
				// 网站
				if (TextUtils.isEmpty(item.getContentText())) {
					continue;
				}
				if (websiteLayout.getVisibility() == View.GONE) {
					websiteLayout.setVisibility(View.VISIBLE);
				}
				View v = inflater.inflate(R.layout.contact_detail_item_web, null);
				TextView tvLabel = (TextView) v.findViewById(R.id.detail_item_web_label);
				TextView tvValue = (TextView) v.findViewById(R.id.detail_item_web_value);
				int type = item.getContentCategory();
				String typeString = "";

				if (type == 0) {
					if (!TextUtils.isEmpty(item.getContentMark())) {
						typeString = item.getContentMark();
					} else {
						typeString = LABEL_DEFAULT;
					}
				} else {
					typeString = resolver.resolveLabel(mimetype, type);
				}
				tvLabel.setText(typeString);
				tvValue.setText(item.getContentText());
				bindLongClick(v, item.getContentText());
				websiteLayout.addView(v);
			}
		}
	}

	/**
	 * Called only from loadContactData's shared branch.
	 */
	private void bindActionButton() {
		actionButton.setOnClickListener(new SaveSharedContactClickListener(this));
	}

	final void saveSharedContact() {
		// When ContactSaver reports that this shared contact needs deleting, the user chooses from
		// the pop-up menu. Otherwise the save starts at once, with false passed as isShowDialog.
		if (ContactSaver.getInstance(this).isNeedToDelete(sharedContact)) {
			showPopMenu();
		} else {
			startSaveTask(false);
		}
	}

	private void showPopMenu() {
		String[] array;
		String title = ContactDetailActivity.this.getString(R.string.shareContactBackupTitle);
		List<Integer> ids = new ArrayList<Integer>();
		// The backup and delete icons are listed in that order, next to the strings from
		// R.array.menu_convert_contact. The menu's choice is handled by ContactDetailMenuListener.
		ids.add(R.drawable.contact_popupmenu_backup);
		ids.add(R.drawable.contact_popupmenu_delete);
		array = this.getResources().getStringArray(R.array.menu_convert_contact);
		List<String> texts = Arrays.asList(array);
		popMenu = new PopMenu(this, title, ids, texts, new ContactDetailMenuListener(this));
		popMenu.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 右上角编辑按钮
	 */
	@Override
	protected void onRightButtonReady(Button btn) {
		// The Edit button is hidden for shared contacts in loadContactData, so this listener
		// matters only in local mode.
		super.onRightButtonReady(btn);
		btn.setText(R.string.edit);
		btn.setOnClickListener(new EditContactClickListener(this));

	}

	@Override
	protected void onTitleViewReady(TextView tv) {
		super.onTitleViewReady(tv);
		tv.setText(R.string.contactDetail);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without an Intent is ignored for every request code, including a cancelled
		// picker.
		if (data == null)
			return;
		// Request 100 is the ringtone picker started from onClick. A picked Uri is saved for the
		// contact and its title is shown, falling back to the Uri text when RingtoneManager
		// returns no Ringtone.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			// 返回铃声的Uri
			Uri pickUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			if (pickUri != null) {
				Ringtone rt = RingtoneManager.getRingtone(this, pickUri);
				String title = null;
				if (rt != null) {
					title = rt.getTitle(this);
				} else {
					title = pickUri.toString();
				}
				ringtoneView.setText(title);
				ContactDataWriter.writeRingtone(this, this.contact.getContactId(), pickUri.toString());
			} else {
				// A null picked Uri (the system picker returns null for its silent choice) only
				// clears the text and writes nothing.
				ringtoneView.setText("");
			}
		} else if (requestCode == 10002 && resultCode == RESULT_OK) {
			// 分组选择返回
			String groupName = data.getStringExtra("groupName");
			groupNameView.setText(groupName);
			addGroupIds = data.getLongArrayExtra("addGroupIds");
			deleteGroupIds = data.getLongArrayExtra("deleteGroupIds");
			List<Long> contactIDs = new ArrayList<Long>();
			contactIDs.add(rawContactId);

			if (addGroupIds != null && addGroupIds.length > 0) {
				List<Long> groupIds = new ArrayList<Long>();
				for (int i = 0; i < addGroupIds.length; i++) {
					groupIds.add(addGroupIds[i]);
				}
				ContactGroupManager.addContactsToGroups(getActivity(), groupIds, contactIDs);
			}
			if (deleteGroupIds != null && deleteGroupIds.length > 0) {
				for (int i = 0; i < deleteGroupIds.length; i++) {
					ContactGroupManager.removeContactsFromGroup(getActivity(), deleteGroupIds[i], contactIDs);
				}
			}
		} else if (requestCode == 101 && resultCode == RESULT_OK) {
			// Request 101 comes back from the editor. If it reports a delete, this screen returns
			// RESULT_OK and finishes. finish() does not return, so the head bitmap check below
			// still runs.
			boolean isDeleteSuccessful = data.getBooleanExtra("key_is_delete_contact", false);
			if (isDeleteSuccessful) {
				setResult(RESULT_OK);
				finish();
			}

			Bitmap contactHead = (Bitmap) data.getParcelableExtra("key_contact_head_pic");
			if (contactHead != null) {
				photoView.setImageBitmap(contactHead);
			}
		}
	}

	/**
	 * Handles three ids: the ringtone panel opens the system picker (request 100), the group panel
	 * opens GroupSelectActivity (request 10002), and the star icon toggles the favorite flag.
	 */
	public void onClick(android.view.View v) {
		int id = v.getId();
		if (id == R.id.panel_ringtone) {
			// 设置铃声,跳转到系统的方法
			Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.contactRingPickTitle));
			ContactDetailActivity.this.startActivityForResult(intent, 100);
		} else if (id == R.id.panel_group) {
			// 进入分组页面
			Intent intent = new Intent(ContactDetailActivity.this, GroupSelectActivity.class);
			List<Group> groups = contact.getGroupList();
			// The contact's current group ids are passed as key_group_ids. The extra is left out
			// when the contact has no groups.
			if (groups != null && groups.size() != 0) {
				long[] groupIds = new long[groups.size()];
				for (int i = 0; i < groupIds.length; i++) {
					groupIds[i] = groups.get(i).getId();
				}
				intent.putExtra("key_group_ids", groupIds);
			}
			ContactDetailActivity.this.startActivityForResult(intent, 10002);
		} else if (id == R.id.img_collect) {// 收藏
			EventTracker.trackEvent(getActivity(), "Contact_Collect", "key", "value");
			// The flag, the icon and ContactManager's starred value are updated together. The star
			// value is written straight away rather than through the save task.
			isFavorite = !isFavorite;
			collectIcon.setImageResource(isFavorite ? R.drawable.mb_mark_s : R.drawable.mb_mark_n);
			ContactManager.getInstance().setStarred(this, Long.valueOf(contact.getContactId()), isFavorite);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// openType must be read before initViews() and loadContactData(): both branch on it. The
		// group and ringtone panels get click listeners only when it is 1010, and the
		// shared-contact setup runs for any other value. A missing extra falls back to 1010, which
		// shows the local contact.
		openType = getIntent().getIntExtra("open_type", 1010);
		setContentView(R.layout.contact_detail);
		// initViews() must run before loadContactData(). In the shared branch, loadContactData()
		// touches actionButton. populateContact() touches every view field, so running them the
		// other way round would hit null views.
		initViews();
		loadContactData();
		// The receiver is built with the handler and 10001 and is registered for the
		// update.contact action.
		updateReceiver = new ContactUpdateReceiver(handler, 10001);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.cyrovio.cloudcontacts.action.update.contact");
		getActivity().registerReceiver(updateReceiver, filter);
	};

	/**
	 * Field initializers run before onCreate, so the handler already exists when onCreate gives it
	 * to the receiver.
	 */
	private Handler handler = new ContactDetailHandler(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the registerReceiver call in onCreate(). cancelSaveTask(true) may
		// interrupt a save that is still running.
		this.unregisterReceiver(updateReceiver);
		cancelSaveTask(true);
	};
}
