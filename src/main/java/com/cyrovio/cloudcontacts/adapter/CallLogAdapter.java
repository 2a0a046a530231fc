/*
 * Binds call log rows: name or number, a type icon, a repeat count, a date and a caller location,
 * plus a hidden strip of actions (call, SMS, per-number history, details or add-contact). Taps and
 * long presses on the row body go to the OnItemLongCallBack given at construction; the tap also
 * passes the row's strip layout, so the host decides expansion. The history button stores the
 * number in singleNumber and starts SingleTask, which loads that number's entries from
 * CallLogManager in the background and shows them in a DialLogDialog. The Context must be a
 * FragmentActivity, because the dialogs cast it before showing.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.business.CallLogManager;
import com.cyrovio.cloudcontacts.model.CallLog;
import com.cyrovio.cloudcontacts.model.DialogLog;
import com.cyrovio.cloudcontacts.utils.DateUtils;
import com.cyrovio.cloudcontacts.utils.LogUtils;
import com.cyrovio.cloudcontacts.utils.TelephoneOperatorUtils;
import com.cyrovio.cloudcontacts.utils.Tools;
import com.cyrovio.cloudcontacts.widget.DialLogDialog;
import com.cyrovio.cloudcontacts.widget.DialNewContactDialog;

import java.util.ArrayList;
import java.util.List;

import net.solradex.lib.numberlocation.GetLocationByNumber;

public class CallLogAdapter extends BaseAdapter {
	private static final String TAG = CallLogAdapter.class.getSimpleName();
	private Context mContext;
	private List<CallLog> mList = new ArrayList<CallLog>();
	private LayoutInflater mInflater;
	/**
	 * Resolves a number to location text. Each result is cached on its CallLog through
	 * setLocation, so each bean is looked up only once.
	 */
	private GetLocationByNumber mLocationFinder;
	
	private DialNewContactDialog dialNewContact;
	private DialLogDialog dialLogDialog;
	private OnItemLongCallBack longCall;
	private String singleNumberAssistant;
	/**
	 * Number whose history SingleTask loads; the record button sets it before calling initSingle.
	 */
	private String singleNumber;
	/**
	 * Latest history task, checked so that only one runs at a time.
	 */
	private SingleTask singleTask;
	private CallLogManager dingManager;
	/**
	 * Replaced wholesale by each SingleTask result, then handed to DialLogDialog.
	 */
	private List<DialogLog> dialogLogs;
	/**
	 * Labels for the add-contact dialog, filled once on first use.
	 */
	private List<String> list;

	public CallLogAdapter(Context context,OnItemLongCallBack longitem) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		dingManager = CallLogManager.getInstance();
		dialogLogs = new ArrayList<DialogLog>();
		list = new ArrayList<String>();
		longCall = longitem;
	    mLocationFinder = new GetLocationByNumber(context);
	}

	/**
	 * Copies the entries into mList and refreshes the list; a null list leaves the current rows
	 * untouched.
	 */
	public  void setData(List<CallLog> list,int tepy) {
		if (list != null) {
			mList.clear();
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Removes the entry without notifying the list, so the caller must refresh the adapter after
	 * this.
	 */
	public void delectItem(int position){
		mList.remove(position);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public CallLog getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class ViewHolder {
		TextView txtDate;
		TextView txtName;
		TextView txtPhoneNumber;
		TextView txtPlace;
		TextView txtCount;
		ImageView imgCallLogType;
		ImageButton btnDial;
		LinearLayout dialDown;
		ImageButton dialDownBut;
		ImageButton dialDownSms;
		ImageButton dialDownRecord;
		ImageButton dialDownDetails;
		ImageButton dialDownAddContacts;
		LinearLayout layoutButItem;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("list size:",""+mList.size());
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.calllog_item, null, false);
			
			holder.txtDate = (TextView) convertView.findViewById(R.id.dialing_date);
			holder.txtName = (TextView) convertView.findViewById(R.id.dialing_name);
			holder.txtPhoneNumber = (TextView) convertView.findViewById(R.id.dialing_number);
			holder.txtPlace = (TextView) convertView.findViewById(R.id.dialing_place);
			holder.txtCount = (TextView) convertView.findViewById(R.id.textView_dialing_number);
			holder.imgCallLogType = (ImageView) convertView.findViewById(R.id.imageView_ico);
			holder.btnDial = (ImageButton) convertView.findViewById(R.id.imageView_dialing_but);
			holder.dialDown = (LinearLayout) convertView.findViewById(R.id.dial_down);
			holder.dialDownBut = (ImageButton) convertView.findViewById(R.id.dial_down_but);
			holder.dialDownSms = (ImageButton) convertView.findViewById(R.id.dial_down_sms);
			holder.dialDownRecord = (ImageButton) convertView.findViewById(R.id.dial_down_record);
			holder.dialDownDetails = (ImageButton) convertView.findViewById(R.id.dial_down_details);
			holder.dialDownAddContacts = (ImageButton) convertView.findViewById(R.id.dial_down_add_contacts);
			holder.layoutButItem = (LinearLayout) convertView.findViewById(R.id.layout_but_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CallLog bean = mList.get(position);	
		String name = bean.getName();
		String number = bean.getPhoneNumber();
		if(name==null)name="";
		if(number==null)number="";
		if(bean!=null){
			DialListener dialListener = new DialListener(number);
			holder.btnDial.setOnClickListener(dialListener);	
			
			// The first character decides the private-number display. Numbers starting with "-",
			// "#" or "*" show a fixed private label and a blank number.
			String num = number.length() > 0 ? number.substring(0, 1) : "";
			
			if(num.equals("-")||num.equals("#")||num.equals("*")){
				holder.txtName.setText("私人号码");
				holder.txtPhoneNumber.setText("");
			}else{
				// With a name and a number, both show. With only a number, it moves to the name
				// view. With only a name, the number view gets a fixed unknown text. When both are
				// empty, neither view is set on this bind.
				if(!name.equals("")&&!number.equals("")){
					holder.txtName.setText(name);
					holder.txtPhoneNumber.setText(number);
				}else if(name.equals("") && !number.equals("")){
					holder.txtName.setText(number);
					holder.txtPhoneNumber.setText(name);
				}else if(!name.equals("") && number.equals("") ){
					holder.txtName.setText(name);
					holder.txtPhoneNumber.setText("未知");
				}
			}
			
			// Only types 1, 2 and 3 set an icon; any other type leaves whatever icon the recycled
			// row had.
			if (bean.getType() == 1) {
				holder.imgCallLogType.setImageResource(R.drawable.dialing_make);
			} else if (bean.getType() == 2) {
				holder.imgCallLogType.setImageResource(R.drawable.dialing_come);
			} else if (bean.getType() == 3) {
				holder.imgCallLogType.setImageResource(R.drawable.dialing_not);
			}
			
			// A count of 3 shows "( 3 )"; counts of 1 or less show nothing.
			if (bean.getCount() > 1 ) {
				holder.txtCount.setText("( "+bean.getCount()+" )" );
			} else {
				holder.txtCount.setText("");
			}
			
			String dateString = DateUtils.showTimeConversion(mContext, bean.getDate());
			holder.txtDate.setText(dateString);
			
			// The location is computed once per bean. An empty lookup gives the dial_txt24 default
			// text. Otherwise the operator name from TelephoneOperatorUtils is appended to the
			// location.
			if(TextUtils.isEmpty(bean.getLocation())) {
				// 查询号码归属地，查不到时显示默认文字
				String Location = mLocationFinder.getCallerInfo(number);
				if (Location == null || Location.equals("")) {
					Location = mContext.getString(R.string.dial_txt24);
				} else {
					Location = Location + TelephoneOperatorUtils.getOperator(mContext, number);
				}
				bean.setLocation(Location);
			}
			// The place view is only made visible for a non-empty number; it is not hidden
			// otherwise.
			if(!number.equals("")){
				holder.txtPlace.setVisibility(View.VISIBLE);
				holder.txtPlace.setText(bean.getLocation());
			}
			
			// One listener serves every action button in the strip and dispatches on the clicked
			// view's id.
			DialDialogListener dialDialogListener = new DialDialogListener(bean);
			holder.dialDownBut.setOnClickListener(dialDialogListener);
			holder.dialDownBut.setTag(Integer.valueOf(position));
			// Entries tied to a contact offer details; entries without one offer add-contact
			// instead.
			if (bean.isContase()) {
				holder.dialDownDetails.setVisibility(View.VISIBLE);
				holder.dialDownAddContacts.setVisibility(View.GONE);
				holder.dialDownDetails.setOnClickListener(dialDialogListener);
			} else {
				holder.dialDownDetails.setVisibility(View.GONE);
				holder.dialDownAddContacts.setVisibility(View.VISIBLE);
				holder.dialDownAddContacts.setOnClickListener(dialDialogListener);
			}
			
			holder.dialDownRecord.setOnClickListener(dialDialogListener);
			holder.dialDownSms.setOnClickListener(dialDialogListener);
			holder.layoutButItem.setOnLongClickListener(new DialLongListener(position,bean));
			holder.layoutButItem.setOnClickListener(new DialClickItem(position, bean, holder.dialDown));
			
			// The show flag is used up here. The strip opens on this bind only, and the next bind
			// of the row collapses it.
			if(bean.isShow()){
				bean.setShow(false);
				holder.dialDown.setVisibility(View.VISIBLE);
			}else{
				holder.dialDown.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}
	
	private void initSingle() {
		// A new task starts only if none exists or the last one has stopped running, so a tap
		// during a load starts nothing.
		if (singleTask == null || singleTask.getStatus() != AsyncTask.Status.RUNNING) {
			singleTask = new SingleTask();
			singleTask.execute(new Void[0]);
		}
	}

	public interface OnItemLongCallBack {
		void OnCallLong(int position, CallLog bean);
		void OnCallListener(int position, CallLog bean, LinearLayout dialDown);
	}

	class SingleTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			dialogLogs.clear();
			// dialogLogs becomes whatever getContacts returns; the size log below needs that to be
			// non-null.
			dialogLogs = dingManager.getContacts(mContext,singleNumber);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			LogUtils.d(TAG, "单个拔号记录:" + dialogLogs.size());
			
			// Dismisses any open history dialog so only one shows at a time.
			if (dialLogDialog != null && dialLogDialog.isShowing()) {
				dialLogDialog.dismiss();
			}
			dialLogDialog = new DialLogDialog(mContext, dialogLogs).createDialog();
			FragmentActivity fa = (FragmentActivity) mContext;
			// Showing a dialog for a finishing activity can fail, so the show is skipped in that
			// case.
			if (fa !=null && !fa.isFinishing() ) {
			dialLogDialog.show();
			}
		}
	}

	class DialDialogListener implements View.OnClickListener {
		private CallLog diallog;

		public DialDialogListener(CallLog log) {
			diallog = log;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dial_down_but: {
				String number = diallog.getPhoneNumber();
	            // The CALL action dials at once rather than opening the dialer, which requires the
	            // call-phone permission.
	            Intent phoneIntent = new Intent("android.intent.action.CALL", 
	                Uri.parse("tel:" + number));
	            mContext.startActivity(phoneIntent);
			}
				break;
			case R.id.dial_down_sms:
				// With a name, the SMS screen gets the name and true. Without one, the number goes
				// in both text positions with false.
				if(diallog.getName()!=null && !diallog.getName().equals("")){
					Tools.startWriteSms(mContext, diallog.getName(), diallog.getPhoneNumber(), "", true);
				}else{
					Tools.startWriteSms(mContext, diallog.getPhoneNumber(), diallog.getPhoneNumber(), "", false);
				}
				break;
			case R.id.dial_down_record:
				singleNumber = diallog.getPhoneNumber();
				LogUtils.d(TAG, "记录:" + singleNumber);
				initSingle();
				break;
			case R.id.dial_down_details :
				Tools.startContactDetail(mContext, String.valueOf(diallog.getmContaseId()), diallog.getPhoneNumber());
				break;
			case R.id.dial_down_add_contacts:
				if (dialNewContact != null && dialNewContact.isShowing()) {
					dialNewContact.dismiss();
				}

				// Labels are added only when the list is empty, so repeated taps do not duplicate
				// them.
				if (list == null || list.size() == 0) {
					String s1 = mContext.getString(R.string.dial_text6);
					String s2 = mContext.getString(R.string.dial_text7);
					list.add(s1);
					list.add(s2);
				}
				dialNewContact = new DialNewContactDialog(mContext).create(diallog.getPhoneNumber(), list, 1);
				FragmentActivity fa = (FragmentActivity) mContext;
				if (fa !=null && !fa.isFinishing() ) {
					dialNewContact.show();
				}
				break;
			default:
				break;
			}
		}
	}

	class DialListener implements View.OnClickListener {
		private String numbers;

		public DialListener(String number) {
			numbers = number;
		}

		@Override
		public void onClick(View v) {
			// Calls the number captured when the row was bound, which may be an empty string.
			Intent phoneIntent = new Intent("android.intent.action.CALL", 
	                Uri.parse("tel:" + numbers));
            mContext.startActivity(phoneIntent);
		}
	}

	class DialLongListener implements View.OnLongClickListener {
		private CallLog bean;
		private int indx;

		public DialLongListener(int position,CallLog bean) {
			this.bean = bean;
			indx = position;
		}

		@Override
		public boolean onLongClick(View v) {
			longCall.OnCallLong(indx, bean);
			// Returning false leaves the press unconsumed, so releasing after a long press also
			// fires the row's click listener.
			return false;
		}

	}
	
	class DialClickItem implements View.OnClickListener {
		private CallLog bean;
		private int indx;
		private LinearLayout dialDown;

		public DialClickItem(int position, CallLog bean,LinearLayout Down) {
			this.bean = bean;
			indx = position;
			dialDown = Down;
		}

		@Override
		public void onClick(View v) {
			// Passes the bind-time position, bean and strip to the host, which decides whether to
			// expand the strip.
			longCall.OnCallListener(indx, bean,dialDown);
		}

	}

}
