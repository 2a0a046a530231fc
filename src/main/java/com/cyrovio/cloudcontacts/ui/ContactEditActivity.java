/*
 * Drives the screen that edits an existing contact or builds a new one from OCR items, a vCard
 * JSON extra, a name-cache card or a passed-in phone number. onCreate reads contactMode and makes
 * the three change lists, then loadContactData picks the data source by mode and fills the name,
 * group, ringtone and photo. populateEntries inflates one row per stored detail into the matching
 * container, and the add*Entry methods append blank rows. Each row's watcher and listener objects
 * receive this activity and the detail behind the row. Edits are recorded in changedEntries,
 * editedEntries (keyed by data id) and deletedEntries, with applyFieldChange reconciling rows that
 * already exist, and the label, ringtone, group and photo pickers report back through
 * onActivityResult by request code before saveContact starts a SaveContactTask with this activity.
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
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharp.android.ncr.ocr.OCRItems;

import com._21cn.cab.ab.vcard.engine.JsonVCardEngine;
import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.model.ContactDetail;
import com._21cn.cloudcontact.sdk.model.Group;
import com._21cn.cloudcontact.sdk.util.BitmapUtil;
import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com._21cn.cloudcontact.sdk.util.VCardParser;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cache.ContactListCache;
import com.cyrovio.cloudcontacts.cache.NameCache;
import com.cyrovio.cloudcontacts.dialog.EventDateDialog;
import com.cyrovio.cloudcontacts.dialog.InputDialog;
import com.cyrovio.cloudcontacts.dialog.ToastDialog;
import com.cyrovio.cloudcontacts.card.StrangerCard;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactIdType;
import com.cyrovio.cloudcontacts.util.ContactPhotoLoader;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.FieldLabelResolver;
import com.cyrovio.cloudcontacts.util.ImageUtils;
import com.cyrovio.cloudcontacts.util.OcrResultConverter;
import com.cyrovio.cloudcontacts.util.ThreadPools;
import com.cyrovio.cloudcontacts.widget.PopMenu;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.solradex.lib.image.ScalingUtil;
import net.solradex.lib.utils.DensityUtil;

/**
 * 联系人编辑,创建
 */
public class ContactEditActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Shows either the photo loaded by photoLoader or the cropped bitmap set in onActivityResult.
	 * bindViews registers it as a click target, so tapping it opens the camera or gallery menu.
	 */
	private ImageView photoView;
	/**
	 * Switched between the up and down arrow drawables each time onClick toggles moreSection.
	 */
	private ImageView expandArrow;
	
	/**
	 * A new menu is built on every photo tap, with a camera icon and a gallery icon matched to the
	 * take_photo_options strings.
	 */
	private PopMenu popMenu;
	/**
	 * Built on the first back press that has pending changes, then reused by later calls to
	 * showExitDialog.
	 */
	private InputDialog discardDialog;
	ToastDialog toastDialog;
	
	/**
	 * Which watchers this field gets depends on the mode. Loaded name details get
	 * ContactNameAndFieldTextWatcher, and a NameWatcher is added in mode 12 or when the loaded
	 * contact has no name.
	 */
	EditText nameEdit;
	/**
	 * Shows the contact's group name, or the default group string when it is empty, until the
	 * group picker returns a new name.
	 */
	private TextView groupView;
	/**
	 * Left as laid out unless a ringtone title can be resolved, and replaced by whatever the
	 * ringtone picker returns.
	 */
	private TextView ringtoneView;
	private EditText noteEdit;
	
	/**
	 * Visible in mode 11 without OCR input, and hidden in mode 12 and whenever a phone number
	 * extra is passed in.
	 */
	private LinearLayout headerSection;
	/**
	 * Each container receives the rows inflated for its data kind, both loaded rows and rows added
	 * by the user.
	 */
	LinearLayout phoneContainer;
	LinearLayout emailContainer;
	LinearLayout addressContainer;
	LinearLayout organizationContainer;
	/**
	 * Hidden as soon as any organization row exists, so at most one organization row can be shown.
	 */
	LinearLayout organizationAddRow;
	LinearLayout imContainer;
	LinearLayout eventContainer;
	LinearLayout nicknameContainer;
	LinearLayout websiteContainer;
	
	/**
	 * populateEntries makes this visible as soon as it loads any detail other than a name or
	 * phone. The expand control toggles it otherwise.
	 */
	private LinearLayout moreSection;
	
	/**
	 * cropCameraPhoto must find this set before it can locate the camera file. It is then pointed
	 * at a fresh file named from the current time in milliseconds.
	 */
	String photoPath;
	/**
	 * 82 dp converted to pixels in loadContactData. It is used as the crop width and height and as
	 * the photo loader's target size.
	 */
	int photoSize;
	/**
	 * Holds the cropped bitmap after BitmapUtil.processBitmap. It stays null until a crop or
	 * gallery result succeeds.
	 */
	Bitmap photo;
	
	String name;
	/**
	 * Read from the intent, with -1 as the default, only in mode 11 without OCR input. In every
	 * other case it stays 0, and every new detail copies this value.
	 */
	long rawContactId;
	/**
	 * Read from "key_contact_mode" with 11 as the default. Only mode 11 reconciles edits in
	 * applyFieldChange.
	 */
	int contactMode;
	Contact contact;
	
	/**
	 * New or re-queued details. Membership is checked with contains before adding, so an equal
	 * detail appears at most once.
	 */
	List<ContactDetail> changedEntries;
	/**
	 * Pending changes to rows that already exist, keyed by their data id, so a row has at most one
	 * entry here.
	 */
	Map<String, ContactDetail> editedEntries;
	/**
	 * Rows whose text was emptied. applyFieldChange removes a row from this list again once it
	 * gets a non-empty value.
	 */
	List<ContactDetail> deletedEntries;
	
	/**
	 * Label view of the row being retyped. onActivityResult writes the picker's type name into it
	 * for request 110.
	 */
	TextView typeNameView;
	private TextView typeIndexView;
	/**
	 * Filled only when the group picker (request 112) returns RESULT_OK, and null before that.
	 */
	long[] addGroupIds;
	long[] deleteGroupIds;
	
	/**
	 * Receives the type index and label chosen for request 110. The field entry below is passed as
	 * the loaded entry when that change is reconciled.
	 */
	ContactDetail selectedEntry;
	ContactDetail entry;
	
	boolean dirty;
	/**
	 * Set by both organization row builders. populateEntries checks it to skip every organization
	 * after the first.
	 */
	boolean organizationShown;
	private LayoutInflater inflater;
	private ContactPhotoLoader photoLoader;
	
	/**
	 * Created with the current time when the activity is constructed, and used to seed the date
	 * dialog in showBirthdayPicker.
	 */
	Calendar calendar = Calendar.getInstance();
	/**
	 * Replaced on each save, and cancelled with interruption in onDestroy so it does not keep
	 * running after the screen is gone.
	 */
	private ProgressDialogTask<Object, Object> saveTask;
	/**
	 * Set only when the picked ringtone differs from the stored one or a stored ringtone is
	 * cleared.
	 */
	boolean ringtoneChanged = false;
	/**
	 * Turns a mime type and a non-custom type id into the label text shown on a row.
	 */
	private FieldLabelResolver labelResolver;
	
	// OCR
	OCRItems ocrItems = null;
	
	/**
	 * Writes each change list to the debug log, skipping any list that is empty.
	 */
	final void logEntries() {
		if( !changedEntries.isEmpty() ) DebugLog.debug("info", changedEntries.toString());
		if( !editedEntries.isEmpty() ) DebugLog.debug("info", editedEntries.toString());
		if( !deletedEntries.isEmpty() ) DebugLog.debug("info", deletedEntries.toString());
	}
	
	/**
	 * 
	 * @param type
	 */
	void openTypePicker(int type) {
		// onActivityResult applies the picker's answer to typeNameView, typeIndexView and
		// selectedEntry, so those should point at the row being relabelled before this is called.
		Intent intent = new Intent(this, ContactTypeActivity.class);
		intent.putExtra("key_contact_property", type);
		this.startActivityForResult(intent, 110);
	}
	
	/**
	 * Builds the row for a loaded organization. The row edits the stored detail directly rather
	 * than a copy, and marking organizationShown here stops populateEntries from adding a second
	 * one.
	 */
	private void addOrganizationView(ContactDetail entry) {
		organizationAddRow.setVisibility(View.GONE);
		organizationShown = true;
		
		View view = inflater.inflate(R.layout.contact_edit_organization_item, null);
		TextView typeView = (TextView) view.findViewById(R.id.organization_label);
		Button deleteButton = (Button) view.findViewById(R.id.organization_delete);
		deleteButton.setOnClickListener( new AddEntryAndShowClickListener(this, entry, view) );
		
		EditText titleEdit = (EditText) view.findViewById(R.id.jobtitle);
		// Indexes 0, 1 and 2 tell the three watchers whether they cover the job title, the
		// department or the company, which is kept in the detail's value.
		titleEdit.addTextChangedListener( new OrganizationFieldWatcher(this, entry, 0) );
		EditText departmentEdit = (EditText) view.findViewById(R.id.department);
		departmentEdit.addTextChangedListener( new OrganizationFieldWatcher(this, entry, 1) );
		EditText companyEdit = (EditText) view.findViewById(R.id.company);
		companyEdit.addTextChangedListener( new OrganizationFieldWatcher(this, entry, 2) );
		
		// The watchers are attached before the text is set, so filling in the loaded values
		// already fires them once for each field.
		titleEdit.setText(entry.getJobTitle());
		departmentEdit.setText(entry.getDepartment());
		companyEdit.setText(entry.getValue());
		
		// Type 0 shows the custom label, or the generic custom string when the label is empty. Any
		// other type shows the first name in the organization type array.
		if( entry.getType() == 0 ) {
			typeView.setText(TextUtils.isEmpty(entry.getLabel()) ? getString(R.string.type_label_custom) : entry.getLabel());
		} else {
			String[] typeNames = getResources().getStringArray(R.array.contact_organization_type_array);
			typeView.setText(typeNames[0]);
		}
		organizationContainer.addView(view);
	}
	
	/**
	 * Trims the text before storing it, so "  555 " is saved as "555". Text that is empty after
	 * trimming only dequeues the detail and leaves its previous value in place.
	 */
	void updateEntryValue(ContactDetail entry, Editable editable) {
		String text = String.valueOf(editable).trim();
		if( TextUtils.isEmpty(text) ) {
			if( changedEntries.contains(entry) ) changedEntries.remove(entry);
		} else {
			entry.setValue(text);
			if( !changedEntries.contains(entry) )  changedEntries.add(entry);
		}
	}
	
	/**
	 * A null Editable keeps that part of the stored detail unchanged. For example, a title of "
	 * Engineer " with null department and company stores "Engineer" beside the existing department
	 * and company.
	 */
	final void updateOrganization(ContactDetail entry, Editable titleEditable, Editable departmentEditable, Editable companyEditable) {
		String jobTitle = (titleEditable != null) ? String.valueOf(titleEditable).trim() : entry.getJobTitle();
		String department = (departmentEditable != null) ? String.valueOf(departmentEditable).trim() : entry.getDepartment();
		String company = (companyEditable != null) ? String.valueOf(companyEditable).trim() : entry.getValue();
		
		// The detail stays queued only while at least one of the three parts is non-empty.
		// Clearing all three removes it from changedEntries.
		if( TextUtils.isEmpty(jobTitle) && TextUtils.isEmpty(department) && TextUtils.isEmpty(company) ) {
			if( changedEntries.contains(entry) ) changedEntries.remove(entry);
		} else {
			entry.setJobTitle(jobTitle);
			entry.setDepartment(department);
			entry.setValue(company);
			if( !changedEntries.contains(entry) )  changedEntries.add(entry);
		}
	}
	
	/**
	 * The date dialog is seeded from the calendar field. The chosen date is handed to
	 * BirthdayDateSetListener together with a yyyy-MM-dd formatter, the target view and the mode.
	 */
	void showBirthdayPicker(ContactDetail entry, TextView birthdayView, final int mode) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		// Calendar.MONTH counts from zero, so these are Calendar's own values, in the order the
		// dialog constructor receives them.
		int y = calendar.get(Calendar.YEAR);
		int m = calendar.get(Calendar.MONTH);
		int d = calendar.get(Calendar.DAY_OF_MONTH);
		EventDateDialog dialog = new EventDateDialog(this, new BirthdayDateSetListener(this, entry, sdf, birthdayView, mode), getString(R.string.edit_event_date), y, m, d);
		dialog.show();
	}
	
	/**
	 * The first parameter is the editable copy made in populateEntries, and the second is the
	 * stored detail. Both go to the watcher and to the label listener.
	 */
	private void addPhoneView(final ContactDetail _entry, final ContactDetail entry) {
		View view = inflater.inflate(R.layout.contact_edit_phone_item, null);
		final TextView typeView = (TextView) view.findViewById(R.id.phone_label);
		final EditText numberEdit = (EditText) view.findViewById(R.id.phonenumber);
		// Attached before setText, so showing the loaded number already fires the watcher once.
		numberEdit.addTextChangedListener( new FieldTextWatcher(this, _entry, entry) );
		
		((Button) view.findViewById(R.id.phone_delete)).setOnClickListener(new StoredEntryDeleteListener(this, entry, view) );
		LinearLayout labelSection = (LinearLayout) view.findViewById(R.id.phone_section);
		labelSection.setOnClickListener(new SelectEntryClickListener(this, entry, _entry, typeView) );
		
		// With a stored detail, type 0 shows its custom label and any other type is resolved from
		// the mime type. Without one, the label is the second phone type name.
		if( entry != null ) {
			final int typeId = entry.getType();
			String typeName;
			if( typeId == 0 ) {
				typeName = TextUtils.isEmpty(entry.getLabel()) ? getString(R.string.type_label_custom) : entry.getLabel();
			} else {
				final String type = entry.getMimeType();
				typeName = labelResolver.resolveLabel(type, typeId);
			}
			typeView.setText(typeName);
			numberEdit.setText(entry.getValue());
			
		} else {
			typeView.setText(getResources().getStringArray(R.array.contact_phone_type_array)[1]);
		}
		phoneContainer.addView(view);
	}
	
	/**
	 * Creates a home phone row. It is used by the add buttons with null and by loadContactData
	 * with the number passed in the intent.
	 */
	private void addPhoneEntry(String phoneNumber) {
		ContactDetail entry = new ContactDetail();
		entry.setMimeType(Phone.CONTENT_ITEM_TYPE);
		entry.setRawContactId(rawContactId);
		entry.setType(Phone.TYPE_HOME);
		// The number is set before the watcher is attached, so no text change fires. That is why a
		// supplied number is queued here directly.
		if( !TextUtils.isEmpty(phoneNumber) ) changedEntries.add(entry);
		
		View view = inflater.inflate(R.layout.contact_edit_phone_item, null);
		TextView typeView = (TextView) view.findViewById(R.id.phone_label);
		final EditText numberEdit = (EditText) view.findViewById(R.id.phonenumber);
		if( !TextUtils.isEmpty(phoneNumber) ) {
			numberEdit.setText(phoneNumber);
			entry.setValue(phoneNumber);
		}
		numberEdit.addTextChangedListener( new EntryTextWatcher(this, entry) );
		((Button) view.findViewById(R.id.phone_delete)).setOnClickListener(new NewEntryDeleteListener(this, entry, view) );
		LinearLayout labelSection = (LinearLayout) view.findViewById(R.id.phone_section);
		labelSection.setOnClickListener(new SelectFieldClickListener(this, entry, typeView));
		
		// The label always shows the first phone type name, whatever type constant was stored on
		// the detail.
		typeView.setText(getResources().getStringArray(R.array.contact_phone_type_array)[0]);
		phoneContainer.addView(view);
	}
	
	/**
	 * Runs in mode 11 after the contact is fetched from the cache and before populateEntries, so
	 * the merged details also get rows.
	 */
	private void loadVCardEntries() {
		// Merges the details parsed from the vCard JSON extra into the cached contact, so they show
		// as rows, and queues them at once as new rows of this raw contact, because no text change
		// will fire for them. A null or empty result leaves the contact unchanged.
		List<ContactDetail> vcardDataItems = ContactsUtils.filterDataItems(VCardParser.toContact(this, JsonVCardEngine.parse(getIntent().getStringExtra("key_contact_vacard"))));
		if( vcardDataItems != null && vcardDataItems.size() > 0 ) {
			contact.getDetails().addAll(vcardDataItems);
			for( ContactDetail entry : vcardDataItems ) entry.setRawContactId(rawContactId);
			changedEntries.addAll(vcardDataItems);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 110 is the type picker started by openTypePicker. The chosen index and name go
		// onto selectedEntry. For an existing row in mode 11 (one with a data id), the change is
		// reconciled through applyFieldChange using the row's current value.
		if( requestCode == 110 && resultCode == Activity.RESULT_OK && data != null ) {
			// A missing index defaults to 0, which is the value the row builders treat as a custom
			// type.
			String typeName = data.getStringExtra("typeName");
			int typeIndex = data.getIntExtra("typeIndex", 0);
			
			if( typeNameView != null ) typeNameView.setText(typeName);
			// Concatenating with "" converts the int to text. For example, 3 is shown as "3".
			if( typeIndexView != null ) typeIndexView.setText("" + typeIndex);
			if( selectedEntry != null ) {
				selectedEntry.setType(typeIndex);
				selectedEntry.setLabel(typeName);
				
				if( contactMode == 11 && !TextUtils.isEmpty(selectedEntry.getDataId()) ) {
					applyFieldChange(entry, selectedEntry, selectedEntry.getValue());
				}
			}
		} else if( requestCode == 111 && resultCode == Activity.RESULT_OK && data != null ) {
			// The system picker returns null when "silent" is chosen, and that case is handled in
			// the else branch.
			Uri ringtone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			if( ringtone != null ) {
				// The new URI is compared as a string with the stored one, so picking the current
				// ringtone again does not set ringtoneChanged.
				if( !ringtone.toString().equals(contact.getRingtone()) ) {
					ringtoneChanged = true;
					String title;
					Ringtone ring = RingtoneManager.getRingtone(this, ringtone);
					// Falls back to showing the raw URI when RingtoneManager cannot build a
					// Ringtone for it.
					title = ring != null ? ring.getTitle(this) : ringtone.toString();
					ringtoneView.setText(title);
					contact.setRingtone(ringtone.toString());
					
				}
			} else {
				// The view is cleared whether or not a ringtone was stored. The contact only
				// changes when one existed.
				ringtoneView.setText("");
				if( !TextUtils.isEmpty(contact.getRingtone()) ) {
					ringtoneChanged = true;
					contact.setRingtone(null);
				}
			}
		} else if( requestCode == 112 && resultCode == Activity.RESULT_OK && data != null ) {
			// The group picker reports the displayed name plus separate arrays of groups to join
			// and to leave.
			String groupName = data.getStringExtra("groupName");
			addGroupIds = data.getLongArrayExtra("addGroupIds");
			deleteGroupIds = data.getLongArrayExtra("deleteGroupIds");
			groupView.setText(groupName);
		} else if( requestCode == 8860 ) {
			if( resultCode == Activity.RESULT_OK )
				try {
					// A camera capture goes on to cropping. Any exception from it is printed and
					// the activity keeps running.
					cropCameraPhoto();
				} catch( Exception e ) {
					e.printStackTrace();
				}
		} else if( requestCode == 8862 ) {
			if( resultCode == Activity.RESULT_OK )
				if( data != null && data.getExtras() != null ) {
					// The crop result carries its bitmap in the "data" extra. It is post-processed
					// before display, and a missing extra shows a failure toast instead.
					photo = data.getExtras().getParcelable("data");
					photo = BitmapUtil.processBitmap(photo);
					photoView.setImageBitmap(photo);
				} else {
					Toast.makeText(this, this.getString(R.string.choose_photo_exception), Toast.LENGTH_SHORT).show();
				}
		} else if( requestCode == 8861 ) { // 系统图库选取裁剪的图片
			// From KitKat on, a gallery result that carries a content URI is resolved to a file
			// path and sent to the crop activity as request 8862, and the method returns there.
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
				if( data != null && data.getData() != null ) {
					String absolutePath = ImageUtils.getRealPathFromUri(this, data.getData());
					Intent intent = ImageUtils.createCropIntent(absolutePath, photoSize, photoSize);
					startActivityForResult(intent, 8862);
					return;
				}
			}
			// On older versions, or when no URI came back, the result is treated as an
			// already-cropped bitmap in the "data" extra.
			if( resultCode == Activity.RESULT_OK ) {
				if( data != null && data.getExtras() != null ) {
					photo = data.getExtras().getParcelable("data");
					photo = BitmapUtil.processBitmap(photo);
					photoView.setImageBitmap(photo);
				} else {
					Toast.makeText(this, this.getString(R.string.choose_photo_exception), Toast.LENGTH_SHORT).show();
				}
			}
			
		}
	}
	
	/**
	 * Same pattern as addPhoneView, except that a stored detail is required here because its type
	 * and value are read without a null check.
	 */
	private void addEmailView(final ContactDetail _entry, ContactDetail entry) {
		View view = inflater.inflate(R.layout.contact_edit_email_item, null);
		TextView typeView = (TextView) view.findViewById(R.id.email_label);
		EditText emailEdit = (EditText) view.findViewById(R.id.email_address);
		emailEdit.addTextChangedListener( new FieldTextWatcher(this, _entry, entry) );
		
		Button deleteButton = (Button) view.findViewById(R.id.email_delete);
		deleteButton.setOnClickListener( new StoredEntryDeleteListener(this, entry, view) );
		LinearLayout labelSection = (LinearLayout) view.findViewById(R.id.email_section);
		// The label listener receives the stored detail, the copy and the label view.
		labelSection.setOnClickListener(new SelectEntryWithTypeClickListener(this, entry, _entry, typeView) );
		
		final int typeId = entry.getType();
		String typeName;
		if( typeId == 0 ) {
			typeName = TextUtils.isEmpty(entry.getLabel()) ? getString(R.string.type_label_custom) : entry.getLabel();
		} else {
			final String type = entry.getMimeType();
			typeName = labelResolver.resolveLabel(type, typeId);
		}
		typeView.setText(typeName);
		emailEdit.setText(entry.getValue());
		emailContainer.addView(view);
	}
	
	/**
	 * Creates an unqueued home email row. It enters changedEntries only through its
	 * EntryTextWatcher.
	 */
	private void addEmailEntry() {
		final ContactDetail entry = new ContactDetail();
		entry.setMimeType(Email.CONTENT_ITEM_TYPE);
		entry.setRawContactId(rawContactId);
		entry.setType(Email.TYPE_HOME);
		
		View view = inflater.inflate(R.layout.contact_edit_email_item, null);
		TextView typeView = (TextView) view.findViewById(R.id.email_label);
		EditText emailEdit = (EditText) view.findViewById(R.id.email_address);
		emailEdit.addTextChangedListener( new EntryTextWatcher(this, entry) );
		((Button) view.findViewById(R.id.email_delete)).setOnClickListener(new NewEntryDeleteListener(this, entry, view) );
		LinearLayout labelSection = (LinearLayout) view.findViewById(R.id.email_section);
		labelSection.setOnClickListener( new SelectTypeClickListener(this, entry, typeView) );
		
		// The label shows the first email type name.
		typeView.setText(getResources().getStringArray(R.array.contact_email_type_array)[0]);
		emailContainer.addView(view);
	}
	
	/**
	 * Builds a row for a stored postal address. The value is shown as a single text field.
	 */
	private void addAddressView(final ContactDetail _entry, ContactDetail entry) {
		View view = inflater.inflate(R.layout.contact_edit_address_item, null);
		TextView typeView = (TextView) view.findViewById(R.id.address_label);
		EditText adrEdit = (EditText) view.findViewById(R.id.address);
		adrEdit.addTextChangedListener( new FieldTextWatcher(this, _entry, entry) );
		
		((Button) view.findViewById(R.id.address_delete)).setOnClickListener(new StoredEntryDeleteListener(this, entry, view) );
		LinearLayout labelSection = (LinearLayout) view.findViewById(R.id.address_section);
		labelSection.setOnClickListener(new SelectTypedEntryClickListener(this, entry, _entry, typeView) );
		
		final int typeId = entry.getType();
		String typeName;
		if( typeId == 0 ) {
			typeName = TextUtils.isEmpty(entry.getLabel()) ? getString(R.string.type_label_custom) : entry.getLabel();
		} else {
			final String type = entry.getMimeType();
			typeName = labelResolver.resolveLabel(type, typeId);
		}
		typeView.setText(typeName);
		adrEdit.setText(entry.getValue());
		addressContainer.addView(view);
	}
	
	/**
	 * Creates an unqueued home address row. Its watcher queues it once text is typed.
	 */
	private void addAddressEntry() {
		final ContactDetail entry = new ContactDetail();
		entry.setMimeType(StructuredPostal.CONTENT_ITEM_TYPE);
		entry.setRawContactId(rawContactId);
		entry.setType(StructuredPostal.TYPE_HOME);
		
		View view = inflater.inflate(R.layout.contact_edit_address_item, null);
		TextView typeView = (TextView) view.findViewById(R.id.address_label);
		EditText adrEdit = (EditText) view.findViewById(R.id.address);
		adrEdit.addTextChangedListener( new EntryTextWatcher(this, entry) );
		((Button) view.findViewById(R.id.address_delete)).setOnClickListener(new NewEntryDeleteListener(this, entry, view) );
		LinearLayout labelSection = (LinearLayout) view.findViewById(R.id.address_section);
		labelSection.setOnClickListener(new SelectStoredEntryClickListener(this, entry, typeView) );
		
		typeView.setText(getResources().getStringArray(R.array.contact_address_type_array)[0]);
		addressContainer.addView(view);
	}
	
	/**
	 * Builds a row for a stored IM detail, with the copy and the stored detail passed as in the
	 * other row builders.
	 */
	private void addImView(final ContactDetail _entry, ContactDetail entry) {
		View view = inflater.inflate(R.layout.contact_edit_im_item, null);
		TextView typeView = (TextView) view.findViewById(R.id.im_label);
		EditText imEdit = (EditText) view.findViewById(R.id.im_data);
		imEdit.addTextChangedListener( new FieldTextWatcher(this, _entry, entry) );
		
		((Button) view.findViewById(R.id.im_delete)).setOnClickListener(new StoredEntryDeleteListener(this, entry, view) );
		LinearLayout labelSection = (LinearLayout) view.findViewById(R.id.im_section);
		labelSection.setOnClickListener(new PickFieldTypeAndValueClickListener7(this, entry, _entry, typeView) );
		
		final int typeId = entry.getType();
		String typeName;
		// For IM rows the custom label is shown when the type is -1. Every other type, 0 included,
		// goes through labelResolver.
		if( typeId == -1 ) {
			typeName = TextUtils.isEmpty(entry.getLabel()) ? getString(R.string.type_label_custom) : entry.getLabel();
		} else {
			final String type = entry.getMimeType();
			typeName = labelResolver.resolveLabel(type, typeId);
		}
		typeView.setText(typeName);
		imEdit.setText(entry.getValue());
		imContainer.addView(view);
	}
	
	
	/**
	 * A new IM detail starts with type 0, and its label shows the first IM type name.
	 */
	private void addImEntry() {
		final ContactDetail entry = new ContactDetail();
		entry.setMimeType(Im.CONTENT_ITEM_TYPE);
		entry.setRawContactId(rawContactId);
		entry.setType(0);
		View view = inflater.inflate(R.layout.contact_edit_im_item, null);
		TextView typeView = (TextView) view.findViewById(R.id.im_label);
		EditText imEdit = (EditText) view.findViewById(R.id.im_data);
		imEdit.addTextChangedListener( new EntryTextWatcher(this, entry) );
		((Button) view.findViewById(R.id.im_delete)).setOnClickListener(new NewEntryDeleteListener(this, entry, view));
		LinearLayout labelSection = (LinearLayout) view.findViewById(R.id.im_section);
		labelSection.setOnClickListener( new PickFieldTypeClickListener7(this, entry, typeView) );
		typeView.setText(getResources().getStringArray(R.array.contact_im_type_array)[0]);
		imContainer.addView(view);
	}
	
	/**
	 * Event rows have no text watcher. The date view opens a picker on tap, and the stored value
	 * is shown exactly as it was loaded.
	 */
	private void addEventView(ContactDetail entry) {
		View view = inflater.inflate(R.layout.contact_edit_event_item, null);
		TextView typeView = (TextView) view.findViewById(R.id.event_label);
		TextView birthdayView = (TextView) view.findViewById(R.id.eventdate);
		birthdayView.setOnClickListener(new OpenFieldPickerClickListener1(this, entry, birthdayView) );
		((Button) view.findViewById(R.id.event_delete)).setOnClickListener( new StoredEntryDeleteListener(this, entry, view) );
		LinearLayout labelSection = (LinearLayout) view.findViewById(R.id.event_section);
		labelSection.setOnClickListener(new PickFieldTypeClickListener5(this, entry, typeView) );
		int typeId = entry.getType();
		String typeName;
		if( typeId == 0 ) {
			typeName = TextUtils.isEmpty(entry.getLabel()) ? getString(R.string.type_label_custom) : entry.getLabel();
		} else {
			String type = entry.getMimeType();
			typeName = labelResolver.resolveLabel(type, typeId);
		}
		typeView.setText(typeName);
		birthdayView.setText(entry.getValue());
		eventContainer.addView(view);
	}
	
	/**
	 * Creates a birthday row with no value. The date view's click listener opens the date picker.
	 */
	private void addEventEntry() {
		final ContactDetail entry = new ContactDetail();
		entry.setMimeType(Event.CONTENT_ITEM_TYPE);
		entry.setRawContactId(rawContactId);
		entry.setType(Event.TYPE_BIRTHDAY);
		
		View view = inflater.inflate(R.layout.contact_edit_event_item, null);
		TextView typeView = (TextView) view.findViewById(R.id.event_label);
		final TextView birthdayView = (TextView) view.findViewById(R.id.eventdate);
		birthdayView.setOnClickListener( new OpenFieldPickerClickListener0(this, entry, birthdayView) );
		((Button) view.findViewById(R.id.event_delete)).setOnClickListener(new NewEntryDeleteListener(this, entry, view) );
		LinearLayout labelSection = (LinearLayout) view.findViewById(R.id.event_section);
		labelSection.setOnClickListener(new PickFieldTypeClickListener6(this, entry, typeView) );
		
		typeView.setText(getResources().getStringArray(R.array.contact_event_type_array)[0]);
		eventContainer.addView(view);
	}
	
	/**
	 * Builds a row for a stored nickname, in the same shape as the other stored-row builders.
	 */
	private void addNicknameView(final ContactDetail _entry, ContactDetail entry) {
		View view = inflater.inflate(R.layout.contact_edit_nickname_item, null);
		TextView typeView = (TextView) view.findViewById(R.id.nickname_label);
		EditText nicknameEdit = (EditText) view.findViewById(R.id.nickname);
		nicknameEdit.addTextChangedListener( new FieldTextWatcher(this, _entry, entry) );
		
		((Button) view.findViewById(R.id.nickname_delete)).setOnClickListener(new StoredEntryDeleteListener(this, entry, view) );
		LinearLayout labelSection = (LinearLayout) view.findViewById(R.id.nickname_section);
		labelSection.setOnClickListener( new PickFieldTypeClickListener4(this, entry, _entry, typeView) );
		
		final int typeId = entry.getType();
		String typeName;
		if( typeId == 0 ) {
			typeName = TextUtils.isEmpty(entry.getLabel()) ? getString(R.string.type_label_custom) : entry.getLabel();
		} else {
			final String type = entry.getMimeType();
			typeName = labelResolver.resolveLabel(type, typeId);
		}
		typeView.setText(typeName);
		nicknameEdit.setText(entry.getValue());
		nicknameContainer.addView(view);
	}
	
	/**
	 * Creates an unqueued nickname row that is labelled with the first nickname type name.
	 */
	private void addNicknameEntry() {
		final ContactDetail entry = new ContactDetail();
		entry.setMimeType(Nickname.CONTENT_ITEM_TYPE);
		entry.setRawContactId(rawContactId);
		entry.setType(StructuredPostal.TYPE_HOME);
		
		View view = inflater.inflate(R.layout.contact_edit_nickname_item, null);
		TextView typeView = (TextView) view.findViewById(R.id.nickname_label);
		EditText nicknameEdit = (EditText) view.findViewById(R.id.nickname);
		nicknameEdit.addTextChangedListener( new EntryTextWatcher(this, entry) );
		((Button) view.findViewById(R.id.nickname_delete)).setOnClickListener(new NewEntryDeleteListener(this, entry, view) );
		LinearLayout labelSection = (LinearLayout) view.findViewById(R.id.nickname_section);
		labelSection.setOnClickListener( new SelectEntryTypeClickListener(this, entry, typeView) );
		
		typeView.setText(getResources().getStringArray(R.array.contact_nickname_type_array)[0]);
		nicknameContainer.addView(view);
	}
	
	/**
	 * Builds a row for a stored website. The label listener receives both the stored detail and
	 * the copy.
	 */
	private void addWebsiteView(final ContactDetail _entry, ContactDetail entry) {
		View view = inflater.inflate(R.layout.contact_edit_website_item, null);
		TextView typeView = (TextView) view.findViewById(R.id.website_label);
		EditText websiteEdit = (EditText) view.findViewById(R.id.website);
		websiteEdit.addTextChangedListener( new FieldTextWatcher(this, _entry, entry) );
		
		((Button) view.findViewById(R.id.website_delete)).setOnClickListener(new StoredEntryDeleteListener(this, entry, view) );
		LinearLayout labelSection = (LinearLayout) view.findViewById(R.id.website_section);
		labelSection.setOnClickListener( new PickFieldTypeAndValueClickListener8(this, entry, _entry, typeView) );
		
		final int typeId = entry.getType();
		String typeName;
		if( typeId == 0 ) {
			typeName = TextUtils.isEmpty(entry.getLabel()) ? getString(R.string.type_label_custom) : entry.getLabel();
		} else {
			final String type = entry.getMimeType();
			typeName = labelResolver.resolveLabel(type, typeId);
		}
		typeView.setText(typeName);
		websiteEdit.setText(entry.getValue());
		websiteContainer.addView(view);
	}
	
	/**
	 * Creates an unqueued homepage row, and its watcher queues the detail once text is entered.
	 */
	private void addWebsiteEntry() {
		final ContactDetail entry = new ContactDetail();
		entry.setMimeType(Website.CONTENT_ITEM_TYPE);
		entry.setRawContactId(rawContactId);
		entry.setType(Website.TYPE_HOMEPAGE);
		
		View view = inflater.inflate(R.layout.contact_edit_website_item, null);
		TextView typeView = (TextView) view.findViewById(R.id.website_label);
		EditText websiteEdit = (EditText) view.findViewById(R.id.website);
		websiteEdit.addTextChangedListener( new EntryTextWatcher(this, entry) );
		((Button) view.findViewById(R.id.website_delete)).setOnClickListener(new NewEntryDeleteListener(this, entry, view) );
		LinearLayout labelSection = (LinearLayout) view.findViewById(R.id.website_section);
		labelSection.setOnClickListener(new NewWebsiteTypeListener(this, entry, typeView) );
		
		typeView.setText(getResources().getStringArray(R.array.contact_website_type_array)[0]);
		websiteContainer.addView(view);
	}
	
	/**
	 * Must run after setContentView, because every lookup here depends on the inflated
	 * contact_edit_layout.
	 */
	private void bindViews() {
		photoView = (ImageView) findViewById(R.id.contact_photo);
		nameEdit = (EditText) findViewById(R.id.display_name);
		noteEdit = (EditText) findViewById(R.id.note_text);
		
		// 通讯录组默认
		groupView = (TextView) findViewById(R.id.group);
		// The group and ringtone sections, like all add buttons, route to this activity's onClick.
		findViewById(R.id.section_group).setOnClickListener(this);
		
		// 来电声音默认
		ringtoneView = (TextView) findViewById(R.id.ringtone_set);
		
		findViewById(R.id.section_ringtone).setOnClickListener(this);
		
		expandArrow = (ImageView) findViewById(R.id.more_arrow);
		
		// 电话
		phoneContainer = (LinearLayout) findViewById(R.id.phone_items);
		emailContainer = (LinearLayout) findViewById(R.id.email_items);
		addressContainer = (LinearLayout) findViewById(R.id.address_items);
		organizationContainer = (LinearLayout) findViewById(R.id.organization_items);
		organizationAddRow = (LinearLayout) findViewById(R.id.organization_add_row);
		imContainer = (LinearLayout) findViewById(R.id.im_items);
		eventContainer = (LinearLayout) findViewById(R.id.event_items);
		nicknameContainer = (LinearLayout) findViewById(R.id.nickname_items);
		websiteContainer = (LinearLayout) findViewById(R.id.website_items);
		moreSection = (LinearLayout) findViewById(R.id.section_more);
		findViewById(R.id.section_expand).setOnClickListener(this);
		
		// Each add button and its first-item counterpart below call the same add*Entry method.
		findViewById(R.id.phone_add_btn).setOnClickListener(this);
		findViewById(R.id.email_add_btn).setOnClickListener(this);
		findViewById(R.id.address_add_btn).setOnClickListener(this);
		findViewById(R.id.organization_add_btn).setOnClickListener(this);
		findViewById(R.id.im_add_btn).setOnClickListener(this);
		findViewById(R.id.event_add_btn).setOnClickListener(this);
		findViewById(R.id.nickname_add_btn).setOnClickListener(this);
		findViewById(R.id.website_add_btn).setOnClickListener(this);
		
		findViewById(R.id.first_phone_btn).setOnClickListener(this);
		findViewById(R.id.first_email_btn).setOnClickListener(this);
		findViewById(R.id.first_address_btn).setOnClickListener(this);
		findViewById(R.id.first_organization_btn).setOnClickListener(this);
		findViewById(R.id.first_im_btn).setOnClickListener(this);
		findViewById(R.id.first_event_btn).setOnClickListener(this);
		findViewById(R.id.first_nickname_btn).setOnClickListener(this);
		findViewById(R.id.first_website_btn).setOnClickListener(this);
		
		headerSection = (LinearLayout) findViewById(R.id.header_section);
		findViewById(R.id.discard_button).setOnClickListener(this);
		
		findViewById(R.id.contact_photo).setOnClickListener(this);
	}
	
	@Override
	protected void setupLeftButton(Button leftButton) {
		// Replaces the base class's left-button handling with CancelClickListener, which receives
		// this activity.
		leftButton.setOnClickListener( new CancelClickListener(this) );
	}
	
	/**
	 * Continues the camera flow. A missing photoPath or a missing camera file ends with the same
	 * failure toast and starts no crop.
	 */
	private void cropCameraPhoto() {
		if( TextUtils.isEmpty(photoPath) ) {
			Toast.makeText(getActivity(), getString(R.string.take_camera_failed), Toast.LENGTH_SHORT).show();
			return;
		}
		String newFilePath = ImageUtils.getCameraFilePath(photoPath);
		File file = new File(newFilePath);
		if( !file.exists() ) {
			Toast.makeText(getActivity(), getString(R.string.take_camera_failed), Toast.LENGTH_SHORT).show();
			return;
		}
		// photoPath is repointed after the camera file has been resolved. The crop itself reads
		// newFilePath and returns as request 8862.
		photoPath = Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + ".jpg";
		Intent intent = ImageUtils.createCropIntent(newFilePath, photoSize, photoSize);
		startActivityForResult(intent, 8862);
	}
	
	/**
	 * 显示退出提示框
	 */
	private void showExitDialog() {
		// Created lazily and kept, so repeated back presses show the same dialog and its
		// ContactEditCallbackAdapter.
		if( discardDialog == null ) {
			String title = getString(R.string.discard_all_changes);
			String msg = getString(R.string.save_changes);
			discardDialog = new InputDialog(ContactEditActivity.this, title, msg, false);
			discardDialog.setListener(new ContactEditCallbackAdapter(this));
		}
		discardDialog.show();
	}
	
	@Override
	public void onBackPressed() {
		// Only the three change lists are read here. With all of them empty, the screen closes
		// without asking.
		if( changedEntries.isEmpty() && editedEntries.isEmpty() && deletedEntries.isEmpty() ) {
			super.onBackPressed();
		} else {
			showExitDialog();
		}
	}
	
	@Override
	protected void onRightButtonReady(Button rightButton) {
		super.onRightButtonReady(rightButton);
		rightButton.setText(R.string.save_btn_text);
		// The right button becomes the save button, and its listener receives this activity.
		rightButton.setOnClickListener( new SaveContactClickListener(this) );
	}
	
	@Override
	protected void onTitleViewReady(TextView titleView) {
		super.onTitleViewReady(titleView);
		// Mode 12 gets the card title, and every other mode gets the edit title.
		if( contactMode == 12 ) titleView.setText(R.string.QuickBriefCard);
		else titleView.setText(R.string.edit_contact_title);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The mode must be known before loadContactData, because it picks the data source from it.
		contactMode = getIntent().getIntExtra("key_contact_mode", 11);
		// The lists are created before any view is bound, because watchers attached during loading
		// write to them at once.
		changedEntries = new ArrayList<ContactDetail>();
		deletedEntries = new ArrayList<ContactDetail>();
		editedEntries = new HashMap<String, ContactDetail>();
		// Created before loadContactData, because the row builders call it while loaded details
		// are turned into rows.
		labelResolver = new FieldLabelResolver(this);
		setContentView(R.layout.contact_edit_layout);
		bindViews();
		loadContactData();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if( saveTask != null ) saveTask.cancel(true);
	}
	
	private void loadContactData() {
		// The photo size must be set before photoLoader is built, and the inflater must exist
		// before any row is added.
		photoSize = DensityUtil.dip2px(this, 82);
		photoLoader = new ContactPhotoLoader(this, ContactIdType.CONTACT_ID, R.drawable.default_portrait, 35, R.drawable.default_portrait, photoSize, photoSize, true);
		inflater = LayoutInflater.from(this);
		// When present, this number becomes a queued phone row after the mode-specific loading.
		String defaultNumber = getIntent().getStringExtra("key_phone_number");
		
		// OCR
		ocrItems = (OCRItems) getIntent().getSerializableExtra("OCRItems");
		
		// Only modes 11 and 12 are handled. Any other value leaves contact null and goes straight
		// to the phone number step.
		switch( contactMode ) {
		case 11:
			if( ocrItems != null ) {
				// With OCR items, the contact is converted from them, headerSection keeps its
				// layout visibility, and rawContactId stays 0.
				contact = OcrResultConverter.toSdkContact(ocrItems);
			} else {
				headerSection.setVisibility(View.VISIBLE);
				// Falls back to -1 when the extra is missing, and that id is then used to look up
				// the contact in ContactListCache.
				rawContactId = getIntent().getLongExtra("key_raw_contact_id", -1);
				contact = ContactListCache.getContact(this, rawContactId);
				// 这里将Json串，转换
				loadVCardEntries();
			}
			
			// The name may be null here. setText accepts that, and the cursor is only moved
			// further down when the name is non-empty.
			name = contact.getName();
			nameEdit.setText(name);
			// 通讯录组
			if( TextUtils.isEmpty(contact.getGroupName()) ) {
				groupView.setText(R.string.default_contact_group);
			} else {
				groupView.setText(contact.getGroupName());
			}
			// The photo is keyed by the raw contact id as text, for example "42" for id 42, and
			// evictFromCache is called with the same key right after display.
			photoLoader.display("" + rawContactId, "", photoView, ScalingUtil.ScalingLogic.FIT);
			photoLoader.evictFromCache("" + rawContactId);
			showRingtoneTitle();
			// Rows are built after the name is shown, and populateEntries also binds the note
			// watcher when no note was loaded.
			populateEntries();
			// This detail is used only when the loaded contact has no name, so that typing a name
			// queues it as a new name row.
			ContactDetail oldNameEntry = new ContactDetail();
			oldNameEntry.setMimeType(StructuredName.CONTENT_ITEM_TYPE);
			oldNameEntry.setRawContactId(rawContactId);
			if( TextUtils.isEmpty(contact.getName()) ) {
				nameEdit.addTextChangedListener(new NameWatcher(this, oldNameEntry) );
			} else {
				nameEdit.setSelection(name.length());
			}
			
			break;
		
		case 12: // 编辑名片 隐藏
			headerSection.setVisibility(View.GONE);
			// Mode 12 starts from an empty Contact, so no stored rows are built and only the name
			// and note are watched.
			contact = new Contact();
			ContactDetail strangerNameEntry = new ContactDetail();
			strangerNameEntry.setMimeType(StructuredName.CONTENT_ITEM_TYPE);
			// rawContactId is still 0 in this mode, so the new name detail carries 0.
			strangerNameEntry.setRawContactId(rawContactId);
			// The cache is consulted only when no name is set yet, a number was passed in, and the
			// cache exists. A number with no match is retried in the form given by
			// CommonUtils.normalizePhone. Cards with origin -5 are ignored, and origins 1, 2 and 6
			// wrap the name in a matching source string.
			if( !TextUtils.isEmpty(name) || TextUtils.isEmpty(defaultNumber) || NameCache.getCache() == null ) {
				// NOP
			} else {
				StrangerCard card = NameCache.findCard(defaultNumber);
				// A second lookup uses CommonUtils.normalizePhone on the number when the number as
				// given has no card.
				if( card == null ) card = NameCache.findCard(CommonUtils.normalizePhone(defaultNumber));
				if( card != null && card.getOrigin() != -5 ) {
					name = card.getName();
					if( !TextUtils.isEmpty(name) ) {
						// The name is abbreviated before any source string wraps it. Origins other
						// than 1, 2 and 6 keep the abbreviated name alone.
						name = CommonUtils.abbreviate(name);
						if( card.getOrigin() == 1 ) {
							name = getString(R.string.stranger_from_x2m, name);
						} else if( card.getOrigin() == 2 ) {
							name = getString(R.string.stranger_from_cdr, name);
						} else if( card.getOrigin() == 6 ) {
							name = getString(R.string.stranger_from_partner, name);
						}
						// The name is shown both as hint and as text and then queued directly,
						// because the NameWatcher is attached only afterwards and does not fire
						// for it.
						nameEdit.setHint(name);
						nameEdit.setText(name);
						nameEdit.setSelection(name.length());
						setEntryText(strangerNameEntry, name);
					}
				}
			}
			nameEdit.addTextChangedListener(new NameWatcher(this, strangerNameEntry) );
			// Mode 12 has no stored note, so a fresh note detail is always watched.
			bindNoteWatcher();
			
			break;
		
		}
		
		// A passed-in number hides the header in every mode, overriding the visibility set in case
		// 11, and adds a queued phone row.
		if( !TextUtils.isEmpty(defaultNumber) ) {
			headerSection.setVisibility(View.GONE);
			addPhoneEntry(defaultNumber);
		}
	}
	
	/**
	 * The title is looked up from the stored ringtone URI. When there is none, or it cannot be
	 * resolved, the view keeps its layout text.
	 */
	private void showRingtoneTitle() {
		String title = "";
		if( !TextUtils.isEmpty(contact.getRingtone()) ) {
			Ringtone ring = RingtoneManager.getRingtone(this, Uri.parse(contact.getRingtone()));
			title = ring != null ? ring.getTitle(this) : "";
		}
		if( !TextUtils.isEmpty(title) ) {
			ringtoneView.setText(title);
		}
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// The photo menu needs external storage, so without a mounted SD card a toast is shown and
		// no menu opens.
		if( viewId == R.id.contact_photo ) {
			if( !ContactsUtils.isSdCardMounted() ) {
				Toast.makeText(this, getString(R.string.sdcard_not_avaliable), Toast.LENGTH_SHORT).show();
			} else {
				List<Integer> imageList = new ArrayList<Integer>( );
				imageList.add(R.drawable.camera_option);
				imageList.add(R.drawable.gallery_option);
				String[] options = ContactEditActivity.this.getResources().getStringArray(R.array.take_photo_options);
				String title = getString(R.string.select_photo);
				popMenu = new PopMenu(ContactEditActivity.this, title, imageList, Arrays.asList(options), new ContactPhotoMenuItemListener(this));
				popMenu.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				
			}
		} else if( viewId == R.id.section_expand ) {
			// Each toggle swaps the arrow and plays the matching fade animation. A view state
			// other than GONE or VISIBLE is left as it is.
			if( moreSection.getVisibility() == View.GONE ) {
				expandArrow.setBackgroundResource(R.drawable.more_arrow_up);
				moreSection.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_animation_0));
				moreSection.setVisibility(View.VISIBLE);
			} else if( moreSection.getVisibility() == View.VISIBLE ) {
				expandArrow.setBackgroundResource(R.drawable.more_arrow_down);
				moreSection.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_animation_1));
				moreSection.setVisibility(View.GONE);
			}
		} else if( viewId == R.id.phone_add_btn ) {
			addPhoneEntry(null);
		} else if( viewId == R.id.email_add_btn ) {
			addEmailEntry();
		} else if( viewId == R.id.address_add_btn ) {
			addAddressEntry();
		} else if( viewId == R.id.organization_add_btn ) {
			addOrganizationEntry();
		} else if( viewId == R.id.im_add_btn ) {
			addImEntry();
		} else if( viewId == R.id.event_add_btn ) {
			addEventEntry();
		} else if( viewId == R.id.nickname_add_btn ) {
			addNicknameEntry();
		} else if( viewId == R.id.website_add_btn ) {
			addWebsiteEntry();
		} else if( viewId == R.id.first_phone_btn ) {
			addPhoneEntry(null);
		} else if( viewId == R.id.first_email_btn ) {
			addEmailEntry();
		} else if( viewId == R.id.first_address_btn ) {
			addAddressEntry();
		} else if( viewId == R.id.first_organization_btn ) {
			addOrganizationEntry();
		} else if( viewId == R.id.first_im_btn ) {
			addImEntry();
		} else if( viewId == R.id.first_event_btn ) {
			addEventEntry();
		} else if( viewId == R.id.first_nickname_btn ) {
			addNicknameEntry();
		} else if( viewId == R.id.first_website_btn ) {
			addWebsiteEntry();
		} else if( viewId == R.id.section_ringtone ) {
			// The system ringtone picker is limited to ringtone sounds and returns as request 111.
			Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "设置来电铃声");
			this.startActivityForResult(intent, 111);
		} else if( viewId == R.id.section_group ) {
			Intent intent = new Intent(this, GroupSelectActivity.class);
			// The current group ids go to the picker only when the contact has groups. Otherwise
			// the extra is left out.
			List<Group> groups = contact.getGroups();
			if( groups != null && groups.size() != 0 ) {
				long[] activeGroups = new long[groups.size()];
				for( int i = 0; i < activeGroups.length; i++ )
					activeGroups[i] = groups.get(i).getGroupId();
				intent.putExtra("key_group_ids", activeGroups);
			}
			startActivityForResult(intent, 112);
		} else if( viewId == R.id.discard_button ) {
			// The discard button asks for confirmation through a fresh dialog, unlike the reused
			// back-press dialog.
			showDiscardDialog();
		}
	}
	
	/**
	 * Creates an unqueued work organization row. Like addOrganizationView, it hides the add row so
	 * that only one organization row is offered.
	 */
	private void addOrganizationEntry() {
		organizationAddRow.setVisibility(View.GONE);
		organizationShown = true;
		
		final ContactDetail entry = new ContactDetail();
		entry.setMimeType(Organization.CONTENT_ITEM_TYPE);
		entry.setRawContactId(rawContactId);
		entry.setType(Organization.TYPE_WORK);
		
		View view = inflater.inflate(R.layout.contact_edit_organization_item, null);
		TextView typeView = (TextView) view.findViewById(R.id.organization_label);
		((Button) view.findViewById(R.id.organization_delete)).setOnClickListener( new RemoveEntryAndShowClickListener(this, entry, view) );
		EditText titleEdit = (EditText) view.findViewById(R.id.jobtitle);
		titleEdit.addTextChangedListener( new OrganizationFieldWatcher(this, entry, 0) );
		EditText departmentEdit = (EditText) view.findViewById(R.id.department);
		departmentEdit.addTextChangedListener( new OrganizationFieldWatcher(this, entry, 1) );
		EditText companyEdit = (EditText) view.findViewById(R.id.company);
		companyEdit.addTextChangedListener( new OrganizationFieldWatcher(this, entry, 2) );
		
		// No text is set here, so the three watchers first fire when the user types.
		typeView.setText(getResources().getStringArray(R.array.contact_organization_type_array)[0]);
		organizationContainer.addView(view);
	}
	
	/**
	 * Contact数据的编辑
	 */
	private void populateEntries() {
		// Each stored detail is paired with a copy that holds only its data id, type and value.
		// The copy and the stored detail go to the row's watcher and listeners, and details with
		// other mime types are skipped.
		List<ContactDetail> entries = contact.getDetails();
		for( ContactDetail storedEntry : entries ) {
			String type = storedEntry.getMimeType();
			ContactDetail entry = new ContactDetail();
			entry.setDataId(storedEntry.getDataId());
			entry.setType(storedEntry.getType());
			entry.setValue(storedEntry.getValue());
			// Name details get no row of their own. Their watcher is attached to the shared name
			// field instead.
			if( type.equals(StructuredName.CONTENT_ITEM_TYPE) ) {
				nameEdit.addTextChangedListener( new ContactNameAndFieldTextWatcher(this, entry, storedEntry) );
			} else if( type.equals(Phone.CONTENT_ITEM_TYPE) ) {
				addPhoneView(entry, storedEntry);
			} else if( type.equals(Email.CONTENT_ITEM_TYPE) ) {
				if( moreSection.getVisibility() == View.GONE ) {
					moreSection.setVisibility(View.VISIBLE);
				}
				addEmailView(entry, storedEntry);
			} else if( type.equals(StructuredPostal.CONTENT_ITEM_TYPE) ) {
				if( moreSection.getVisibility() == View.GONE ) {
					moreSection.setVisibility(View.VISIBLE);
				}
				addAddressView(entry, storedEntry);
			} else if( type.equals(Organization.CONTENT_ITEM_TYPE) ) {
				// only one organization is shown
				if( organizationShown ) continue;
				if( moreSection.getVisibility() == View.GONE ) {
					moreSection.setVisibility(View.VISIBLE);
				}
				addOrganizationView(storedEntry);
			} else if( type.equals(Im.CONTENT_ITEM_TYPE) ) {
				if( moreSection.getVisibility() == View.GONE ) {
					moreSection.setVisibility(View.VISIBLE);
				}
				addImView(entry, storedEntry);
			} else if( type.equals(Event.CONTENT_ITEM_TYPE) ) {
				if( moreSection.getVisibility() == View.GONE ) {
					moreSection.setVisibility(View.VISIBLE);
				}
				addEventView(storedEntry);
			} else if( type.equals(Note.CONTENT_ITEM_TYPE) ) {
				if( moreSection.getVisibility() == View.GONE ) {
					moreSection.setVisibility(View.VISIBLE);
				}
				// The note text is set before its watcher is attached, so loading a note does not
				// fire it.
				noteEdit.setText(storedEntry.getValue());
				noteEdit.addTextChangedListener( new FieldTextWatcher(this, entry, storedEntry) );
			} else if( type.equals(Nickname.CONTENT_ITEM_TYPE) ) {
				if( moreSection.getVisibility() == View.GONE ) {
					moreSection.setVisibility(View.VISIBLE);
				}
				addNicknameView(entry, storedEntry);
			} else if( type.equals(Website.CONTENT_ITEM_TYPE) ) {
				if( moreSection.getVisibility() == View.GONE ) {
					moreSection.setVisibility(View.VISIBLE);
				}
				addWebsiteView(entry, storedEntry);
			}
		} // end for.
		
		// With no loaded note text, a fresh note detail is watched so that typing a note still
		// queues a row.
		if( TextUtils.isEmpty(noteEdit.getText().toString()) ) bindNoteWatcher();
	}
	
	/**
	 * The note detail is queued only once its EntryTextWatcher sees text. Its mime type and raw
	 * contact id are set here.
	 */
	private void bindNoteWatcher() {
		final ContactDetail entry = new ContactDetail();
		entry.setMimeType(Note.CONTENT_ITEM_TYPE);
		entry.setRawContactId(rawContactId);
		noteEdit.addTextChangedListener( new EntryTextWatcher(this, entry) );
	}
	
	/**
	 * A new confirmation dialog is built on every call, and its DiscardListener receives this
	 * activity.
	 */
	private void showDiscardDialog() {
		InputDialog dialog = new InputDialog(this, getString(R.string.discard_changed_contact), getString(R.string.confirm), false);
		dialog.setListener(new DiscardListener(this));
		dialog.show();
	}
	
	/**
	 * Trims before storing, so a name such as " Ann " is queued as "Ann".
	 */
	private void setEntryText(ContactDetail entry, String text) {
		String value = text.trim();
		if( TextUtils.isEmpty(text) ) {
			if( changedEntries.contains(entry) ) changedEntries.remove(entry);
		} else {
			entry.setValue(value);
			if( !changedEntries.contains(entry) ) changedEntries.add(entry);
		}
	}
	
	/**
	 * Reconciles one existing field row against the three change lists, and only in mode 11. An
	 * empty value moves the row to deletedEntries and drops any pending edit for its data id. A
	 * non-empty value takes it back out of deletedEntries. loadedEntry holds the loaded value and
	 * type, and editedEntry is the row being edited.
	 */
	void applyFieldChange(ContactDetail loadedEntry, ContactDetail editedEntry, String value) {
		// Only mode 11 changes the lists. Modes 12 and any other value return without tracking
		// anything.
		switch( contactMode ) {
		case 11:
			if( TextUtils.isEmpty(value) ) { // 为空删除
				if( !deletedEntries.contains(editedEntry) ) {
					deletedEntries.add(editedEntry);
					editedEntries.remove(editedEntry.getDataId());
				}
				return;
			} else {
				if( deletedEntries.contains(editedEntry) ) deletedEntries.remove(editedEntry);
			}
			// Prefixing "" turns a null value into the text "null" rather than throwing. A row
			// with no stored value therefore compares as "null", which never equals a trimmed
			// non-empty value.
			String oldNumber = "" + loadedEntry.getValue();
			String newNumber = "" + editedEntry.getValue();
			
			int oldType = loadedEntry.getType();
			int newType = editedEntry.getType();
			
			// With OCR input, the row is removed from changedEntries and added again at the end,
			// and its value is updated first when it differs. editedEntries is not touched on this
			// path.
			if( this.ocrItems != null ) {
				changedEntries.remove(editedEntry);
				if( !value.equals(newNumber) ) editedEntry.setValue(value);
				changedEntries.add(editedEntry);
			} else {
				// For example, with loaded value "100" and type 2: typing "101" stores the row
				// under its data id, and typing "100" again removes it, because value and type
				// then match what was loaded.
				if( !value.equals(newNumber) ) { // changed
					editedEntry.setValue(value);
					// If the value returns to its loaded value with the loaded type, the pending
					// edit is dropped. Keys are data ids, so each existing row has at most one
					// pending edit.
					if( value.equals(oldNumber) && newType == oldType ) { // unchange
						editedEntries.remove(editedEntry.getDataId());
					} else {
						editedEntries.put(editedEntry.getDataId(), editedEntry);
					}
				} else { // not changed
					// An unchanged value with a changed type still counts as an edit. This is how
					// a label picked in onActivityResult for request 110 reaches the save.
					if( newType != oldType ) {
						editedEntries.put(editedEntry.getDataId(), editedEntry);
					} else {
						// The value and type both match the loaded ones, as after a label is
						// picked back to its original type, so any pending edit for this data id
						// is dropped.
						if( newType == oldType && value.equals(oldNumber) ) {
							editedEntries.remove(editedEntry.getDataId());
						}
					}
				}
			}
			break;
		case 12:
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * A new task is created for every save, and the field keeps it so onDestroy can cancel it.
	 */
	final void saveContact() {
		saveTask = null;
		saveTask = new SaveContactTask(this, getActivity(), true);
		// executeOnExecutor runs the task on ThreadPools.EXECUTOR when
		// ContactsUtils.isHoneycombOrLater() holds. Older devices use execute().
		if( ContactsUtils.isHoneycombOrLater() ) {
			saveTask.executeOnExecutor(ThreadPools.EXECUTOR);
		} else {
			saveTask.execute();
		}
	}
	
}
