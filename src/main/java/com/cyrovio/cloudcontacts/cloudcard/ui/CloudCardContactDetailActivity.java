/*
 * Shows one cloud business card and writes it into the device contacts. onCreate reads the card
 * from the intent, and bindContactData lists the card's own non-empty fields as fixed rows. When
 * the card's stored contact id resolves to a cached contact, bindContactData also adds that
 * contact's differing values as swipe-to-delete rows. contactFields is the shared state:
 * buildContactFields puts the card's entries first, addDetailRows appends local ones, and
 * removeDetailRow trims them as rows are deleted. Submit starts CloudCardSaveTask; saveNewContact
 * inserts a fresh contact while updateContact rewrites the linked one, and both then record the
 * contact's version in the cloud card table.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cloudcard.db.CloudCardDBUtil;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardDetail;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardItem;
import com.cyrovio.cloudcontacts.cache.ContactListCache;
import com.cyrovio.cloudcontacts.ui.BaseActivity;
import com.cyrovio.cloudcontacts.util.EventTracker;
import com.cyrovio.cloudcontacts.util.FileImageLoader;
import com.cyrovio.cloudcontacts.widget.SwipeMenuLayout;
import com._21cn.cloudcontact.sdk.contacts.ContactDataWriter;
import com._21cn.cloudcontact.sdk.contacts.ContactManager;
import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.model.ContactDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.solradex.lib.image.ScalingUtil;

/**
 * 名片详情
 *
 */
public class CloudCardContactDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String LOG_TAG = CloudCardContactDetailActivity.class
			.getSimpleName();

	private ImageView photoView;
	private TextView nameView;
	private TextView subtitleView;
	Button submitButton;
	private LinearLayout swipeContainer;
	private LinearLayout extraInfoContainer;
	private LinearLayout basicInfoContainer;
	private LayoutInflater inflater;
	private List<ContactDetail> selectedFields = new ArrayList<ContactDetail>();
	private List<ContactDetail> originalFields = new ArrayList<ContactDetail>();
	private final int updateSuccessResult = 2;
	private final int modifySuccessResult = 3;
	private final int updateRequestType = 12;
	private final int modifyRequestType = 13;
	// 联系人记录
	Contact contactRecord;

	// 联系人详细信息
	private List<ContactDetail> contactFields = new ArrayList<ContactDetail>();
	/**
	 * Stored cloud card row for this card, keyed by column name; when non-empty it supplies the
	 * card id, the linked contact id and the icon url.
	 */
	private Map<String, Object> cloudCardExtras;
	// 加载头像的工具类
	private FileImageLoader avatarLoader;
	private CloudCardDBUtil cloudCardDao;
	private long cloudCardId;
	/**
	 * Only assigned from a stored cloud card row; without one it keeps its default 0, and that is
	 * the raw contact id updateContact rewrites.
	 */
	private long contactId;
	private String cardIconUrl;
	private CloudCardDetail cloudCardResponse;
	CloudCardItem cloudCardInfo;
	SwipeMenuLayout openSwipeMenu;
	int requestType;
	/**
	 * Taken from the intent extra "position", 0 when absent.
	 */
	int position = 0;
	private int avatarSize = 0;

	/**
	 * Copies onto parsedDetail each part of currentDetail that is set: type and label when type is
	 * not -1, data and postcode when non-empty. Returns parsedDetail, or null when either argument
	 * is null. Example: parsed {type 2, data "A", postcode ""} with current {type -1, data "",
	 * postcode "P"} becomes {type 2, data "A", postcode "P"}.
	 */
	private ContactDetail mergeDetailFields(ContactDetail parsedDetail,
			ContactDetail currentDetail) {
		if (parsedDetail != null && currentDetail != null) {
			if (-1 != currentDetail.getType())// 更新详细信息的type、label
			{
				parsedDetail.setType(currentDetail.getType());
				parsedDetail.setLabel(currentDetail.getLabel());
			}
			if (!TextUtils.isEmpty(currentDetail.getData())) {
				parsedDetail.setData(currentDetail.getData());
			}
			// 更新邮编
			if (!TextUtils.isEmpty(currentDetail.getPostcode())) {
				parsedDetail.setPostcode(currentDetail.getPostcode());
			}
		} else {
			parsedDetail = null;
		}
		return parsedDetail;
	}

	/**
	 * Same merge as mergeDetailFields, but the extra parts are department and position instead of
	 * postcode. A -1 type, set when a company row is deleted, leaves the first entry's own type
	 * and label in place.
	 */
	private ContactDetail mergeOrgFields(ContactDetail parsedDetail,
			ContactDetail currentDetail) {
		if (parsedDetail != null && currentDetail != null) {
			if (-1 != currentDetail.getType())// 更新详细信息的type、label
			{
				parsedDetail.setType(currentDetail.getType());
				parsedDetail.setLabel(currentDetail.getLabel());
			}
			if (!TextUtils.isEmpty(currentDetail.getData())) {
				parsedDetail.setData(currentDetail.getData());
			}
			// 更新部门
			if (!TextUtils.isEmpty(currentDetail.getDepartment())) {
				parsedDetail.setDepartment(currentDetail.getDepartment());
			}
			// 更新职位
			if (!TextUtils.isEmpty(currentDetail.getPosition())) {
				parsedDetail.setPosition(currentDetail.getPosition());
			}
		} else {
			parsedDetail = null;
		}
		return parsedDetail;
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		photoView = (ImageView) findViewById(R.id.detail_photo);
		nameView = (TextView) findViewById(R.id.detail_name);
		subtitleView = (TextView) findViewById(R.id.detail_subtitle);
		submitButton = (Button) findViewById(R.id.smart_sync_preview_dialog_submit);
		submitButton.setOnClickListener(this);
		swipeContainer = (LinearLayout) findViewById(R.id.swipe_container);
		extraInfoContainer = (LinearLayout) findViewById(R.id.extra_info_container);
		basicInfoContainer = (LinearLayout) findViewById(R.id.basic_info_container);
		View fl_root = findViewById(R.id.fl_detail_root);
		CloudCardContactDetailTouchListener touchListener = new CloudCardContactDetailTouchListener(
				this);
		fl_root.setOnTouchListener(touchListener);
	}

	/**
	 * 删除一行可滑动的字段，并更新要保存的字段
	 */
	private void removeDetailRow(View view) {
		// The view leaves the screen first; the rest only adjusts contactFields, so a row with no
		// ContactDetail tag is simply removed.
		swipeContainer.removeView(view);
		if (view.getTag() != null && view.getTag() instanceof ContactDetail) {
			ContactDetail detail = (ContactDetail) view.getTag();
			// Address and organization entries can back several rows, told apart by the integer
			// under R.id.label: for postal 0 is the address and 1 the postcode; for organization 0
			// is company, 1 department, 2 position. Only the deleted part is cleared, and the
			// entry leaves contactFields once every part is empty.
			if ("vnd.android.cursor.item/postal-address_v2".equals(detail.getMimetype())) {
				Object index = view.getTag(R.id.label);
				if (index != null && index instanceof Integer) {
					if (((Integer) index).intValue() == 0) {
						// Type -1 stops mergeDetailFields from copying this entry's type and label
						// onto the card's entry.
						detail.setType(-1);
						detail.setLabel("");
						detail.setData("");
						if (TextUtils.isEmpty(detail.getPostcode())) {
							contactFields.remove(detail);
						}
					} else if (1 == ((Integer) index).intValue()) {
						detail.setPostcode("");
						if (TextUtils.isEmpty(detail.getData())) {
							contactFields.remove(detail);
						}
					}
				}
			} else if ("vnd.android.cursor.item/organization".equals(detail.getMimetype())) {
				Object index = view.getTag(R.id.label);
				if (index != null && index instanceof Integer) {
					if (((Integer) index).intValue() == 0) {
						detail.setType(-1);
						detail.setLabel("");
						detail.setData("");
						if (TextUtils.isEmpty(detail.getDepartment())
								&& TextUtils.isEmpty(detail.getPosition())) {
							contactFields.remove(detail);
						}
					} else if (1 == ((Integer) index).intValue()) {
						detail.setDepartment("");
						if (TextUtils.isEmpty(detail.getData())
								&& TextUtils.isEmpty(detail.getPosition())) {
							contactFields.remove(detail);
						}
					} else if (2 == ((Integer) index).intValue()) {
						detail.setPosition("");
						if (TextUtils.isEmpty(detail.getDepartment())
								&& TextUtils.isEmpty(detail.getData())) {
							contactFields.remove(detail);
						}
					}
				}
			} else {
				// Phone, email and website entries from addDetailRows each back exactly one row,
				// so deleting the row drops the entry.
				contactFields.remove(detail);
			}
		}
	}

	/**
	 * Package-visible static entry so helper classes holding the activity can reach the private
	 * removeDetailRow.
	 */
	static void removeDetailRow(CloudCardContactDetailActivity activity, View view) {
		activity.removeDetailRow(view);
	}

	/**
	 * 开始保存名片数据
	 */
	private void startSave() {
		// 开始保存名片到手机
		CloudCardSaveTask saveTask = new CloudCardSaveTask(
				CloudCardContactDetailActivity.this,
				CloudCardContactDetailActivity.this, true);
		saveTask.execute();
	}

	/**
	 * 添加详细信息行
	 */
	private void addDetailRows(String company, String position,
			String department, String mobile, String address,
			String postAddress, String email, String website) {
		// Walks the local contact's details and adds a swipe row for each value the card does not
		// already show. The string arguments are the card's own values. Each shown detail is
		// appended to contactFields and set as the row's tag, so removeDetailRow can find it.
		for (ContactDetail parsered : contactRecord.getDetails()) {
			View dataRow = null;
			String mimetype = parsered.getMimetype();
			int type = parsered.getType();
			String data = parsered.getData();
			// Entries with empty data are skipped outright, including an organization entry that
			// has only a department or position.
			if (TextUtils.isEmpty(data))
				continue;
			if (mimetype.equals("vnd.android.cursor.item/phone_v2")) {
				// A value equal to the card's own field is skipped because buildContactFields
				// already added it. data is non-empty here, so it is the receiver of equals.
				if (!data.equals(mobile)) {
					String label;
					// Type 0 is a custom type, so its own label is used, or a default text when
					// that is blank. Other types index the resource array directly, so the type
					// must stay within the array's length.
					if (type == 0) {
						if (TextUtils.isEmpty(parsered.getLabel())) {
							label = getString(R.string.smart_sync_preview_mobile_text);
						} else {
							label = parsered.getLabel();
						}
					} else {
						label = getResources().getStringArray(
								R.array.cloudcontact_phone_types)[type];
					}
					dataRow = addSwipeRow(
							"vnd.android.cursor.item/phone_v2", label, data);
					contactFields.add(parsered);
					dataRow.setTag(parsered);
				}
			} else if (mimetype.equals("vnd.android.cursor.item/email_v2")) {
				if (!data.equals(email)) {
					String label;
					if (type == 0) {
						if (TextUtils.isEmpty(parsered.getLabel())) {
							label = getString(R.string.smart_sync_preview_email_text);
						} else {
							label = parsered.getLabel();
						}
					} else {
						label = getResources().getStringArray(
								R.array.cloudcontact_email_types)[type];
					}
					dataRow = addSwipeRow(
							"vnd.android.cursor.item/email_v2", label, data);
					contactFields.add(parsered);
					dataRow.setTag(parsered);
				}
			} else if (mimetype.equals("vnd.android.cursor.item/organization")) {
				String dept = parsered.getDepartment();
				String pos = parsered.getPosition();
				// Each organization part is shown only when the card lacks it; otherwise it is
				// cleared on the local entry so the merge in updateContact keeps the card's value.
				// Example: card company "C" and no department, local data "L" and department "D".
				// Data becomes "", a department row tagged 1 is added, and the merged entry ends
				// as company "C", department "D".
				if (TextUtils.isEmpty(company)) {
					dataRow = addSwipeRow(
							"vnd.android.cursor.item/organization",
							getString(R.string.smart_sync_preview_company_text), data);
					contactFields.add(parsered);
					dataRow.setTag(parsered);
					dataRow.setTag(R.id.label, 0);
				} else {
					parsered.setData("");
				}
				if (TextUtils.isEmpty(department) && !TextUtils.isEmpty(dept)) {
					dataRow = addSwipeRow(
							"vnd.android.cursor.item/organization",
							getString(R.string.smart_sync_preview_dept_text),
							dept);
					// One entry can back up to three rows, so it is added to contactFields only
					// once.
					if (!contactFields.contains(parsered)) {
						contactFields.add(parsered);
					}
					dataRow.setTag(parsered);
					dataRow.setTag(R.id.label, 1);
				} else {
					parsered.setDepartment("");
				}
				if (TextUtils.isEmpty(position) && !TextUtils.isEmpty(pos)) {
					dataRow = addSwipeRow(
							"vnd.android.cursor.item/organization",
							getString(R.string.smart_sync_preview_position_text),
							pos);
					if (!contactFields.contains(parsered)) {
						contactFields.add(parsered);
					}
					dataRow.setTag(parsered);
					dataRow.setTag(R.id.label, 2);
				} else {
					parsered.setPosition("");
				}

			} else if (mimetype.equals("vnd.android.cursor.item/postal-address_v2")) {
				// Unlike the organization case, an address equal to the card's is skipped but not
				// cleared on the local entry.
				if (!data.equals(address)) {
					String label;
					if (type == 0) {
						if (TextUtils.isEmpty(parsered.getLabel())) {
							label = getString(R.string.smart_sync_preview_address_text);
						} else {
							label = parsered.getLabel();
						}
					} else {
						label = getResources().getStringArray(
								R.array.cloudcontact_postal_address_types)[type];
					}
					dataRow = addSwipeRow("vnd.android.cursor.item/postal-address_v2",
							label, data);
					contactFields.add(parsered);
					dataRow.setTag(parsered);
					dataRow.setTag(R.id.label, 0);
				}
				// The postcode is compared with the card's postcode apart from the address, so an
				// entry whose address matches but whose postcode differs still gets a row, tagged
				// 1.
				if (!TextUtils.isEmpty(parsered.getPostcode())
						&& !parsered.getPostcode().equals(postAddress)) {
					dataRow = addSwipeRow(
							"vnd.android.cursor.item/postal-address_v2",
							getString(R.string.smart_sync_preview_postcode_text),
							parsered.getPostcode());
					if (!contactFields.contains(parsered)) {
						contactFields.add(parsered);
					}
					dataRow.setTag(parsered);
					dataRow.setTag(R.id.label, 1);
				}
			} else if (mimetype.equals("vnd.android.cursor.item/website")) {
				if (!data.equals(website)) {
					String label;
					if (type == 0) {
						if (TextUtils.isEmpty(parsered.getLabel())) {
							label = getString(R.string.smart_sync_preview_website_text);
						} else {
							label = parsered.getLabel();
						}
					} else {
						label = getResources().getStringArray(
								R.array.cloudcontact_website_types)[type];
					}
					dataRow = addSwipeRow("vnd.android.cursor.item/website",
							label, data);
					contactFields.add(parsered);
					dataRow.setTag(parsered);
				}
			}

		}
	}

	/**
	 * 合并同类的重复字段
	 */
	private void mergeDuplicateDetails(List<ContactDetail> list) {
		// Collapses duplicate organization and postal entries. The scan keeps the first and the
		// last match of each mimetype; when both exist the last is merged into the first and
		// removed. The card's own entries are added before local ones and are never removed by
		// removeDetailRow, so when the card has such an entry it is the one kept and local parts
		// fill its gaps.
		if (list != null && list.size() > 0) {
			ContactDetail postalFirst = null;
			ContactDetail postalSecond = null;
			ContactDetail orgFirst = null;
			ContactDetail orgSecond = null;
			for (int i = 0; i < list.size(); i++) {
				ContactDetail detail = list.get(i);
				if ("vnd.android.cursor.item/organization".equals(detail.getMimetype())) {
					if (orgFirst == null) {
						orgFirst = detail;
					} else {
						orgSecond = detail;
					}
				} else if ("vnd.android.cursor.item/postal-address_v2".equals(detail.getMimetype())) {
					if (postalFirst == null) {
						postalFirst = detail;
					} else {
						postalSecond = detail;
					}
				}
			}
			// With three or more entries of one type, only the first and the last take part.
			if (postalFirst != null && postalSecond != null) {
				mergeDetailFields(postalFirst, postalSecond);
				list.remove(postalSecond);
			}
			if (orgFirst != null && orgSecond != null) {
				mergeOrgFields(orgFirst, orgSecond);
				list.remove(orgSecond);
			}
		}
	}

	/**
	 * 添加一行可滑动删除的字段
	 */
	private View addSwipeRow(String mimetype, String label, String data) {
		// The extra section starts hidden and is shown with the first swipe row.
		if (extraInfoContainer.getVisibility() == View.GONE) {
			extraInfoContainer.setVisibility(View.VISIBLE);
		}
		View dataRow = inflater.inflate(R.layout.cloudcard_contact_detail_local_item, null);
		LinearLayout rowContainer = (LinearLayout) dataRow
				.findViewById(R.id.swipe_layout);
		View contentView = inflater.inflate(R.layout.cloudcard_contact_detail_local_content_item, null);
		View menuView = inflater.inflate(R.layout.cloudcard_contact_detail_local_menu_item, null);
		// Content and menu views are wrapped in a SwipeMenuLayout; the menu's delete button is
		// given dataRow, the outer row that removeDetailRow takes out of swipeContainer.
		SwipeMenuLayout swipeLayout = new SwipeMenuLayout(contentView,
				menuView, null, null);
		contentView.setOnTouchListener(new SwipeMenuTouchListener(this));
		swipeLayout.setOnSwipeListener(new SwipeStateListener(this,
				swipeLayout));
		rowContainer.addView(swipeLayout);
		TextView labelView = (TextView) contentView.findViewById(R.id.label);
		TextView dataView = (TextView) contentView.findViewById(R.id.content_textView_cloudcard_contact_local_item);
		labelView.setText(label);
		// Phone numbers get the attribution text appended, filled with the number's location from
		// CommonUtils.getPhoneLocation.
		if (mimetype.equals("vnd.android.cursor.item/phone_v2")) {
			dataView.setText(data
					+ String.format(getString(R.string.attribution),
							CommonUtils.getPhoneLocation(this, data)));
		} else {
			dataView.setText(data);
		}
		contentView.findViewById(R.id.delete_layout_cloudcard_contact_local_item).setOnClickListener(
				new SwipeMenuClickListener(this, swipeLayout));
		menuView.findViewById(R.id.delete_btn).setOnClickListener(
				new DeleteClickListener(this, swipeLayout, dataRow));
		swipeContainer.addView(dataRow);
		// Returned so the caller can tag the row with its ContactDetail and part index.
		return dataRow;
	}

	/**
	 * 开始绑定联系人数据
	 */
	private void bindContactData() {
		if (null == cloudCardResponse) {
			finish();
		}
		String name = cloudCardResponse.getName();
		String company = cloudCardResponse.getCompany();
		String position = cloudCardResponse.getPosition();
		String department = cloudCardResponse.getDepartment();
		String mobile = cloudCardResponse.getMobile();
		String address = cloudCardResponse.getAddress();
		String postAddress = cloudCardResponse.getPostCode();
		String email = cloudCardResponse.getEmail();
		String website = cloudCardResponse.getWebSite();
		// Must be set before buildContactFields, which inflates the fixed rows through addInfoRow.
		inflater = LayoutInflater.from(this);
		/*
		 * 添加联系人字段的集合
		 */
		buildContactFields();
		nameView.setText(name);
		subtitleView.setText(cloudCardResponse.getModifyTime() + " "
				+ getString(R.string.update));
		// The name is appended after the card's other entries and gets no row, so it cannot be
		// deleted and contactFields is not empty once binding completes.
		ContactDetail parsed = new ContactDetail();
		parsed.setMimetype("vnd.android.cursor.item/name");
		parsed.setData(name);
		contactFields.add(parsed);
		cloudCardDao = new CloudCardDBUtil(this);
		// A stored row for this card id links it to a local contact; its card id, contact id and
		// icon url take precedence over the response's values.
		cloudCardExtras = cloudCardDao.queryCloudCardMapById(cloudCardResponse.getCloudCardId());
		if (cloudCardExtras.size() > 0) {
			cloudCardId = (Long) cloudCardExtras
					.get("cloudcard_id");
			contactId = (Long) cloudCardExtras
					.get("contact_id");
			cardIconUrl = (String) cloudCardExtras
					.get("cloudCardIconUrl");
		} else {
			// Without a stored row contactId keeps its default, and the card's own id and icon url
			// are used.
			cloudCardId = cloudCardResponse.getCloudCardId();
			cardIconUrl = cloudCardResponse
					.getIconUrl();

		}
		/* 加载名片头像 */
		avatarLoader = new FileImageLoader(this, R.drawable.personphoto, 80,
				80, true);
		avatarLoader.display(cardIconUrl, photoView,
				ScalingUtil.ScalingLogic.FIT);
		// The cache lookup only decides whether a local contact exists; the record is then read
		// again through ContactManager before its rows are added.
		contactRecord = ContactListCache.getContact(this, contactId);
		if (contactRecord != null) {
			// 获得数据库中该联系人的记录
			contactRecord = ContactManager.getContact(this, String.valueOf(contactId));
			// 修改该联系人的信息
			addDetailRows(company, position, department, mobile, address,
					postAddress, email, website);
		}
		// Read from the first attribute of SwipeListViewStyleAttrs, 200 px when the theme does not
		// set it; the array is recycled right after.
		TypedArray typedArray = obtainStyledAttributes(R.styleable.SwipeListViewStyleAttrs);
		avatarSize = (int) typedArray.getDimension(0, 200.0F);
		typedArray.recycle();// 回收

	}

	/**
	 * Adds a fixed, non-deletable row to the basic section; only a phone mimetype gets the
	 * location suffix, so callers pass null for other fields.
	 */
	private void addInfoRow(String mimetype, String label, String data) {
		View dataRow = inflater.inflate(R.layout.cloudcard_scan_detail_item,
				null);
		TextView labelView = (TextView) dataRow
				.findViewById(R.id.cloudcard_scan_label);
		TextView dataView = (TextView) dataRow
				.findViewById(R.id.cloudcard_scan_data);
		labelView.setText(label);
		if (!TextUtils.isEmpty(mimetype)
				&& mimetype
						.equals("vnd.android.cursor.item/phone_v2")) {
			dataView.setText(data
					+ String.format(getString(R.string.attribution),
							CommonUtils.getPhoneLocation(this, data)));
		} else {
			dataView.setText(data);
		}
		basicInfoContainer.addView(dataRow);
	}

	/**
	 * 构建联系人的字段的集合
	 */
	private void buildContactFields() {
		// Each non-empty card field adds a fixed row and feeds contactFields. Company, department
		// and position share one organization entry, and address and postcode one postal entry.
		// Each shared entry is created by whichever part comes first and added once after all its
		// parts are checked. Example: no company, department "D": the entry is created in the
		// department branch with type 1 and no label or data.
		String mobile = cloudCardResponse.getMobile();
		String email = cloudCardResponse.getEmail();
		String websit = cloudCardResponse.getWebSite();
		String company = cloudCardResponse.getCompany();
		String department = cloudCardResponse.getDepartment();
		String position = cloudCardResponse.getPosition();
		String address = cloudCardResponse.getAddress();
		String postcode = cloudCardResponse.getPostCode();
		if (!TextUtils.isEmpty(mobile)) {
			addInfoRow("vnd.android.cursor.item/phone_v2",
					getString(R.string.smart_sync_preview_mobile_text), mobile);
			ContactDetail parsed = new ContactDetail();
			parsed.setMimetype("vnd.android.cursor.item/phone_v2");
			parsed.setType(2);
			parsed.setLabel("手机");
			parsed.setData(mobile);
			contactFields.add(parsed);
		}
		if (!TextUtils.isEmpty(email)) {
			addInfoRow(
					null,
					getString(R.string.smart_sync_preview_email_text),
					email);
			ContactDetail parsed = new ContactDetail();
			parsed.setMimetype("vnd.android.cursor.item/email_v2");
			parsed.setType(4);
			parsed.setLabel("个人邮箱");
			parsed.setData(email);
			contactFields.add(parsed);
		}
		ContactDetail organization = null;
		if (!TextUtils.isEmpty(company)) {
			addInfoRow(
					null,
					getString(R.string.smart_sync_preview_company_text),
					company);
			organization = new ContactDetail();
			organization.setMimetype("vnd.android.cursor.item/organization");
			organization
					.setType(1);
			organization.setLabel("公司");
			organization.setData(company);
		}
		if (!TextUtils.isEmpty(department)) {
			addInfoRow(
					null,
					getString(R.string.smart_sync_preview_dept_text),
					department);
			if (null == organization) {
				organization = new ContactDetail();
				organization.setMimetype("vnd.android.cursor.item/organization");
				organization
						.setType(1);
			}
			organization.setDepartment(department);
		}
		if (!TextUtils.isEmpty(position)) {
			addInfoRow(
					null,
					getString(R.string.smart_sync_preview_position_text),
					position);
			if (null == organization) {
				organization = new ContactDetail();
				organization.setMimetype("vnd.android.cursor.item/organization");
				organization
						.setType(1);
			}
			organization.setPosition(position);
		}
		if (null != organization) {
			contactFields.add(organization);
		}
		ContactDetail postalAddress = null;
		if (!TextUtils.isEmpty(address)) {
			addInfoRow(
					null,
					getString(R.string.smart_sync_preview_address_text),
					address);
			postalAddress = new ContactDetail();
			postalAddress
					.setMimetype("vnd.android.cursor.item/postal-address_v2");
			postalAddress
					.setType(2);
			postalAddress.setLabel("工作地址");
			postalAddress.setData(address);
		}
		if (!TextUtils.isEmpty(postcode)) {
			addInfoRow(
					null,
					getString(R.string.smart_sync_preview_postcode_text),
					postcode);
			if (null == postalAddress) {
				postalAddress = new ContactDetail();
				postalAddress
						.setMimetype("vnd.android.cursor.item/postal-address_v2");
				postalAddress
						.setType(2);
			}
			postalAddress.setPostcode(postcode);
		}
		if (null != postalAddress) {
			contactFields.add(postalAddress);
		}
		if (!TextUtils.isEmpty(websit)) {
			addInfoRow(
					null,
					getString(R.string.smart_sync_preview_website_text),
					websit);
			ContactDetail parsed = new ContactDetail();
			parsed.setMimetype("vnd.android.cursor.item/website");
			parsed.setType(5);
			parsed.setLabel("网址");
			parsed.setData(websit);
			contactFields.add(parsed);
		}
	}

	/**
	 * 保存按钮的点击事件
	 */

	@Override
	public void onClick(View view) {
		// While a swipe menu is open, the first tap on submit only closes it and clears
		// openSwipeMenu; a later tap tracks the event and saves.
		if (view.getId() == R.id.smart_sync_preview_dialog_submit) {
			if (null != openSwipeMenu && openSwipeMenu.isOpen()) {
				openSwipeMenu.smoothCloseMenu();
				openSwipeMenu = null;
			} else {
				EventTracker.trackEvent(getActivity(),
						"CloudCard_Update", "key", "value");
				startSave();
			}
		}
	}

	/**
	 * 保存名片数据项到本地数据库
	 */
	final long saveNewContact() {
		// Returns -1 when nothing is written or the new contact cannot be read back; otherwise the
		// value returned by the cloud card table insert or update.
		long cloudmsgid = -1L;
		ContactManager contactManager = ContactManager.getInstance();
		if (null != contactFields && !contactFields.isEmpty()) {
			// A new raw contact gets every entry in contactFields, card and local alike; reading
			// it back gives the version to store with the card.
			long rawId = ContactManager.insertRawContact(this, null);
			ContactDataWriter.insertContactData(getActivity(), rawId, contactFields);
			List<Long> rawIds = new ArrayList<Long>();
			rawIds.add(rawId);
			List<Contact> contactRecord = contactManager.queryContactsActiveOnly(this, rawIds);
			if (contactRecord.size() > 0) {
				int version = contactRecord.get(0).getVersion();
				Map<String, Object> extras = cloudCardDao.queryCloudCardMapById(cloudCardResponse.getCloudCardId());
				// No stored row for this card id means an insert; otherwise the existing row is
				// pointed at the new raw contact, with the id and modify time taken from
				// cloudCardInfo.
				if (extras.isEmpty()) {
					cloudmsgid = cloudCardDao.insertCloudCard(cloudCardResponse, rawId,
							version);
				} else {
					cloudmsgid = cloudCardDao.updateByCloudCardId(cloudCardInfo.getCloudCardId(), rawId,
							version, cloudCardInfo.getModifyTime());
				}
			}
		}
		return cloudmsgid;
	}

	/**
	 * 更新联系人
	 */
	final long updateContact() {
		int version = -1;
		List<Long> rawIds = new ArrayList<Long>();
		rawIds.add(contactId);
		// Merging must precede the insert, or the card's and the local organization or postal
		// entries would be written as separate rows.
		mergeDuplicateDetails(contactFields);
		// The contact's data is deleted and replaced by contactFields, so data not in that list,
		// such as a deleted swipe row, is not written back.
		ContactDataWriter.deleteData(this, rawIds);
		ContactDataWriter.insertContactData(getActivity(), contactId, contactFields);
		List<Long> rawIds2 = new ArrayList<Long>();
		rawIds2.add(contactId);
		Map<Long, Contact> contacts = ContactManager.getInstance().queryContactMapExcludingSim(
				getActivity(), rawIds2);
		// Returns -1 when the rewritten contact cannot be read back; otherwise the table update's
		// result with the new version and the card's modify time.
		if (null != contacts && !contacts.isEmpty()) {
			Contact contact = contacts.get(contactId);
			version = contact.getVersion();
			return cloudCardDao.updateByContactId(contactId, version,
					cloudCardResponse.getModifyTime());
		}
		return -1;
	}

	@Override
	protected void onTitleViewReady(TextView v) {
		super.onTitleViewReady(v);
		v.setText(R.string.detailTitle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloudcard_scan_detail_fragment);
		// requestType defaults to -1 when the intent lacks it.
		requestType = getIntent().getIntExtra("requestType", -1);
		cloudCardResponse = (CloudCardDetail) getIntent()
				.getSerializableExtra("cloudCardResponse");
		cloudCardInfo = (CloudCardItem) getIntent().getSerializableExtra(
				"CloudCardInfoItem");
		// The intent supplies the card data. initViews must run before bindContactData, because
		// binding writes into the views found there.
		position = getIntent().getIntExtra("position", 0);
		initViews();
		bindContactData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
