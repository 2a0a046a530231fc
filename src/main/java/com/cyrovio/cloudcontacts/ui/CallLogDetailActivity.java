/*
 * Shows the call history for one phone number passed in the intent. The header names the contact
 * matching that number, or failing that a caller name from NameCache. onCreate binds the views,
 * fills the header through refreshContactInfo, attaches the list adapter and starts
 * CallLogLoadTask. It then registers CallLogUpdateReceiver for two update actions, handing it the
 * CallLogHandler. rawContactId holds the matched contact's id or -1, and that value decides what
 * the contact button and the message button do. Long-pressing an entry offers a delete menu.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com._21cn.cloudcontact.sdk.model.CallLog2;
import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com.cn21.dualsim.DualSimInterface;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.ContactListAdapter;
import com.cyrovio.cloudcontacts.cache.ContactListCache;
import com.cyrovio.cloudcontacts.cache.NameCache;
import com.cyrovio.cloudcontacts.dialog.InputDialog;
import com.cyrovio.cloudcontacts.card.StrangerCard;
import com.cyrovio.cloudcontacts.receiver.CallLogUpdateReceiver;
import com.cyrovio.cloudcontacts.f.sim.SimManager;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactIdType;
import com.cyrovio.cloudcontacts.util.ContactPhotoLoader;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.DateUtils;
import com.cyrovio.cloudcontacts.util.EventTracker;
import com.cyrovio.cloudcontacts.util.SmsMmsUtils;
import com.cyrovio.cloudcontacts.util.ThreadPools;
import com.cyrovio.cloudcontacts.widget.PopMenu;

import java.util.ArrayList;
import java.util.List;

import net.solradex.lib.image.ScalingUtil.ScalingLogic;
import net.solradex.lib.utils.DensityUtil;

public class CallLogDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener {

	private ImageView avatarView;
	private ListView callLogList;
	private ImageView contactButton;

	private TextView nameView;
	private TextView phoneView;
	private TextView locationView;

	String selectedId;
	String phoneNumber;
	List<String> originalNumbers;

	ContactListAdapter adapter;
	/**
	 * Starts empty; the dial button refuses to dial until this list holds at least one entry.
	 */
	List<CallLog2> items;

	private ContactPhotoLoader imageLoader;

	private CallLogUpdateReceiver callReceiver;

	/**
	 * Created together with the object, so it already exists when onCreate passes it to the
	 * receiver.
	 */
	Handler handler = new CallLogHandler(this);
	private ProgressDialogTask<Object, List<CallLog2>> callLogTask;
	/**
	 * -1 means no contact matched the number; otherwise this holds the id parsed from the matched
	 * contact.
	 */
	private long rawContactId = -1;
	DualSimInterface simInterface;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calllog_detail);
		simInterface = SimManager.getMultiSimInterface(getActivity());
		initViews();
		initData();

		// The receiver is registered last, after the views, header, adapter and first load are set
		// up.
		callReceiver = new CallLogUpdateReceiver(handler, 2, 3);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.cyrovio.cloudcontacts.action.update.calllog");
		filter.addAction("com.cyrovio.cloudcontacts.action.update.calllog.name");
		this.getActivity().registerReceiver(callReceiver, filter);
	}

	@Override
	public void onDestroy() {
		// Queued messages are dropped first, so none of them runs on a destroyed screen. The
		// receiver registered in onCreate is then removed, and a running load is cancelled.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
		this.getActivity().unregisterReceiver(callReceiver);
		if(callLogTask != null)
			callLogTask.cancel(true);
	}

	@Override
	protected void onTitleViewReady(TextView titleView) {
		super.onTitleViewReady(titleView);
		titleView.setText(R.string.call_log_title);

	}

	private void initViews() {
		avatarView = (ImageView) this.findViewById(R.id.contact_image);
		this.findViewById(R.id.contact_dial).setOnClickListener(this);
		this.findViewById(R.id.contact_message).setOnClickListener(this);
		callLogList = (ListView) this.findViewById(R.id.contact_calllog_list);

		nameView = (TextView) this.findViewById(R.id.contact_name);
		phoneView = (TextView) this.findViewById(R.id.contact_phone);
		locationView = (TextView) this.findViewById(R.id.contact_location);
		contactButton = (ImageView) this.findViewById(R.id.calllog_contact_btn);
		contactButton.setOnClickListener(this);
	}

	void showDeleteDialog(final String id) {
		InputDialog dialog = new InputDialog(this.getActivity(),
				this.getString(R.string.clear_call_log_title),
				this.getString(R.string.delete_one_call_log), false);

		dialog.setListener(new DeleteCallLogListener(this,id));
		dialog.show();
	}

	private void initData() {
		// 60dp converted to pixels for the current screen density, used as both the width and the
		// height of the avatar.
		int size = DensityUtil.dip2px(this, 60f);
		imageLoader = new ContactPhotoLoader(this, ContactIdType.CONTACT_ID, R.drawable.ic_contact_picture_180_holo_light, 35, R.drawable.ic_contact_picture_180_holo_light, size, size,true);
		items = new ArrayList<CallLog2>();

		phoneNumber = this.getIntent().getStringExtra("key_phone_number");

		// With no number, both header lines show the unknown strings; otherwise the location comes
		// from CommonUtils.getPhoneLocation.
		if (TextUtils.isEmpty(phoneNumber)) {
			phoneView.setText(R.string.unknow_phone_number);
			locationView.setText(R.string.unknow_phone_location);
		} else {
			phoneView.setText(phoneNumber);
			locationView.setText(CommonUtils.getPhoneLocation(this, phoneNumber));
		}

		// The header is filled before the adapter is set and before the load starts.
		refreshContactInfo();

		this.originalNumbers = this.getIntent().getStringArrayListExtra("key_original_phone_number");

		adapter = new ContactListAdapter(this);
		callLogList.setAdapter(adapter);
		callLogList.setOnItemLongClickListener(this);

		// The load starts only after the adapter is attached to the list.
		startLoadTask();

	}

	final void refreshContactInfo() {

		Contact contact = null;
		// The contact is looked up by the number in the form produced by
		// ContactsUtils.normalizePhone.
		contact = ContactListCache.getContactByPhone(ContactsUtils.normalizePhone(phoneNumber));

		if (contact == null) {
			contactButton.setBackgroundResource(R.drawable.contact_btn_add);
			String name = null;
			if (!TextUtils.isEmpty(phoneNumber) && NameCache.getNameMap() != null) {
				
				// The stranger card is tried with the raw number first, then with the
				// CommonUtils.normalizePhone form. If only the normalized form is cached, the
				// second lookup finds it.
				StrangerCard person = NameCache.findCard(phoneNumber);
				if (person == null) {
					person = NameCache.findCard(CommonUtils.normalizePhone(phoneNumber));
				}
				
				// Cards with origin -5 are ignored. A found name is abbreviated, then wrapped in
				// identify_company for origins 1 and 5, identify_express for 2, or identfy_person
				// for 6; any other origin shows the bare name.
				if (person != null && person.getOrigin() != -5) {
					name = person.getName();
					if(!TextUtils.isEmpty(name)){
					   name = CommonUtils.abbreviate(name);
					   if(person.getOrigin() == 1 || person.getOrigin() == 5){
			    			name = getString(R.string.identify_company, name);
			    		}else if(person.getOrigin() == 2){
			    			name = getString(R.string.identify_express, name);
			    		}else if(person.getOrigin() == 6){
			    			name = getString(R.string.identfy_person, name);
			    		}
					}
				}
			}

			// Falls back to the generic unknown string when no name was found.
			if (!TextUtils.isEmpty(name)) {
				nameView.setText(name);
			} else {
				nameView.setText(R.string.unknow);
			}
		} else {
			// The contact id must parse as a long, and its string form also serves as the photo
			// key.
			rawContactId = Long.parseLong(contact.getContactId());
			contactButton.setBackgroundResource(R.drawable.calllog_contact_more_selector);
			// The cached photo is evicted before display, so a photo changed since the last load
			// is read again. If the contact has no name, nameView keeps its current text.
			imageLoader.evictFromCache("" + rawContactId);
			imageLoader.display("" + rawContactId, "", avatarView,ScalingLogic.FIT);
			String temp = contact.getName();
			if (!TextUtils.isEmpty(temp)) {
				nameView.setText(temp);
			} 
		}
	}

	final void startLoadTask() {
		callLogTask = null;
		// A new task is built on each call, and the field keeps the latest one for onDestroy to
		// cancel.
		callLogTask = new CallLogLoadTask(this, this, true, getString(R.string.calllog_loading));
		if(ContactsUtils.isHoneycombOrLater()){
			callLogTask.executeOnExecutor(ThreadPools.EXECUTOR);
		}else{
			callLogTask.execute();
		}
	}

	private void showContactMenu() {
		// Images and titles are added in the same order: new contact first, then add to an
		// existing contact. CallLogMenuListener handles the choice.
		List<Integer> imgList = new ArrayList<Integer>();
    	imgList.add(R.drawable.contact_new_normal);
    	imgList.add(R.drawable.contact_edit_add_normal);

		List<String> titleList = new ArrayList<String>();
		titleList.add(this.getString(R.string.new_contact));
		titleList.add(this.getString(R.string.add_to_exist_contact));

		String title = this.getString(R.string.calllog_select_menu_title);
		PopMenu menu = new PopMenu(this.getActivity(), title, imgList, titleList, new CallLogMenuListener(CallLogDetailActivity.this));
		menu.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one used when the contact button opens ContactDetailActivity.
		if(requestCode == 1){
			if(resultCode == Activity.RESULT_OK){
		
				if(data != null){
				  // A returned name is shown at once, though refreshContactInfo below may replace
				  // it with the cached contact name.
				  String name = data.getStringExtra("key_contact_name");
				  if(!TextUtils.isEmpty(name)){
			        nameView.setText(name);
				  }
				}
				// Reset to -1 before the refresh, so a contact no longer found is forgotten while a
				// contact found by refreshContactInfo is kept.
				rawContactId = -1;
				refreshContactInfo();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.contact_dial) {
			
			EventTracker.trackEvent(this,"Dial_CalllogDetail", "key","value");
			if (TextUtils.isEmpty(phoneNumber)) {
				Toast.makeText(this, R.string.unknow_phone_number, Toast.LENGTH_LONG).show();
			} else if (items.isEmpty()) {
				Toast.makeText(this, R.string.calllog_loading, Toast.LENGTH_SHORT).show();
			} else {
				// The dial uses the SIM of the first log entry, so it waits until items is loaded.
				CallLog2 firstLog = items.get(0);
				int sim = firstLog.getSimId();
				ContactsUtils.callWithDualSim(getActivity(),phoneNumber, simInterface, sim);
			}
		} else if (id == R.id.contact_message) {
			
			EventTracker.trackEvent(this, "Message_CalllogDetail", "key","value");
			if (TextUtils.isEmpty(phoneNumber)) {
				Toast.makeText(this, R.string.unknow_phone_number, Toast.LENGTH_LONG).show();
			} else {
				String name;
				boolean knowName = false;
				// Only a matched contact gives the conversation the shown name with knowName true;
				// otherwise it gets the unknown string with knowName false.
				if (rawContactId == -1) {
					name = this.getString(R.string.unknow);
				} else {
					name = nameView.getText().toString();
					knowName = true;
				}
				
				SmsMmsUtils.openConversation(this, name, phoneNumber, "", knowName);
			}
		} else if (id == R.id.calllog_contact_btn) {
			// A matched contact opens its detail screen, whose result onActivityResult handles;
			// with no match, the add-contact menu is shown instead.
			if (rawContactId != -1) {
				Intent intent = new Intent(this, ContactDetailActivity.class);
				intent.putExtra("key_raw_contact_id",rawContactId);
				startActivityForResult(intent, 1);
			} else {
				this.showContactMenu();
			}

		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		// The menu has a single delete entry, titled with the entry's full date.
		List<Integer> imgList = new ArrayList<Integer>();
        imgList.add(R.drawable.contact_delete_normal);

		List<String> titleList = new ArrayList<String>();
		titleList.add(this.getString(R.string.delete_calllog));
		
		CallLog2 item = (CallLog2) parent.getAdapter().getItem(position);
		// The long-click menu listener reads the stored id when deleting.
		selectedId = item.getId();

		String date = DateUtils.formatFullDate(this.getActivity(), item.getDate());

		PopMenu menu = new PopMenu(this.getActivity(), date, imgList, titleList, new CallLogLongClickListener(CallLogDetailActivity.this));
		menu.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		// Returning true consumes the long press, so no normal item click follows it.
		return true;
	}

}
