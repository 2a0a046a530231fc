/*
 * Backs the dialer's search list by holding call-log entries, narrowing them as the user types and
 * drawing each row with action buttons. setData copies the given entries into both the displayed
 * list mList and the master list contactinfoList. The Filter from getFilter builds a new list on a
 * worker thread using contactMatchesFilter and publishes it back into mList, which getCount,
 * getItem and getView read. getView highlights the matched digits or name, caches a looked-up
 * location on each entry and attaches the row listeners: dialing, SMS, a history dialog loaded by
 * SingleTask, contact details or a new-contact dialog, and item clicks forwarded to
 * OnItemSearchLongCallBack. The filter compares the new query's length with the previous one held
 * in temp to decide whether to refine current results or restart from the master list, so setData
 * resets temp.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.Constants;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.business.CallLogManager;
import com.cyrovio.cloudcontacts.model.CallLog;
import com.cyrovio.cloudcontacts.model.DialogLog;
import com.cyrovio.cloudcontacts.ui.DialFragment;
import com.cyrovio.cloudcontacts.utils.LogUtils;
import com.cyrovio.cloudcontacts.utils.TelephoneOperatorUtils;
import com.cyrovio.cloudcontacts.utils.Tools;
import com.cyrovio.cloudcontacts.widget.DialLogDialog;
import com.cyrovio.cloudcontacts.widget.DialNewContactDialog;

import java.util.ArrayList;
import java.util.List;

import net.solradex.lib.numberlocation.GetLocationByNumber;

/**
 *
 * 键盘搜索适配器
 */
public class SearchAdapter extends BaseAdapter implements Filterable {
    private static final String TAG = SearchAdapter.class.getSimpleName();

    /**
     * Used for inflating, resources and starting activities; dialogs are shown after casting it to
     * FragmentActivity, so it is expected to be one.
     */
    private Context mContext;

    /**
     * True from construction until the first setData call clears it.
     */
    private boolean isSpeed;

    /**
     * Rows currently shown; publishResults replaces this reference with the filter's own result
     * list, so after filtering it is no longer the list setData filled.
     */
    private List<CallLog> mList;// 数据

    private LayoutInflater mInflater;

    /**
     * Latest query, written on the filter's worker thread and read by getView to decide whether
     * and where to highlight digits.
     */
    private String inputKey = ""; // 搜索字串

    /**
     * The two option labels for the new-contact dialog, added the first time that dialog is
     * opened.
     */
    private List<String> list;

    /**
     * Kept so an earlier new-contact dialog can be dismissed before a new one is shown.
     */
    private DialNewContactDialog dialNewContact;

    /**
     * Full copy of the last data from setData; the filter restarts from here whenever the query
     * does not grow longer.
     */
    private List<CallLog> contactinfoList; // 同步元数据

    /**
     * Last history task started; initSingle checks its status to avoid running two at once.
     */
    private SingleTask singleTask;

    /**
     * History entries for singleNumber, filled in the background and shown when SingleTask
     * finishes.
     */
    private List<DialogLog> dialogLogs;

    private CallLogManager dingManager;

    private DialLogDialog dialLogDialog;

    private OnItemSearchLongCallBack longCall;

    /**
     * Its title is switched by publishResults depending on whether any row matched.
     */
    private DialFragment mDialFragment;

    /**
     * Receives row clicks and long clicks with the row position and the entry bound to it.
     */
    public interface OnItemSearchLongCallBack {
        public void OnSearchCallLong(int indx, CallLog item);// 长按更多

        public void OnSearchCallListener(int indx, CallLog item, LinearLayout mLayout);// 点击条目
    }

    /**
     * Number whose history SingleTask loads; the record button sets it just before calling
     * initSingle.
     */
    private String singleNumber;

    /**
     * 
     * 构造
     * @param context
     * @param longitem
     */
    public SearchAdapter(Context context, DialFragment mDialFragment, OnItemSearchLongCallBack longitem) {
        // Every list is created here, so setData, the filter and getView work on empty lists
        // rather than null before data arrives.
        mList = new ArrayList<CallLog>();
        mContext = context;
        isSpeed = true;
        contactinfoList = new ArrayList<CallLog>();
        list = new ArrayList<String>();
        dialogLogs = new ArrayList<DialogLog>();
        mInflater = LayoutInflater.from(mContext);
        dingManager = CallLogManager.getInstance();
        longCall = longitem;
        this.mDialFragment = mDialFragment;
        mLocationFinder = new GetLocationByNumber(context);
    }

    /**
     * 
     * 给数据单独封装到这里
     * @param data 数去自身
     * @param tepy 该字段现不用
     */
    public void setData(List<CallLog> data, int tepy) {
        // Both lists are emptied and refilled with the same entries, so the displayed rows and the
        // filter's master list start out identical; data must be non-null because addAll is called
        // on it.
        if (mList != null || mList.size() > 0)
            mList.clear();

        if (contactinfoList != null || contactinfoList.size() > 0)
            contactinfoList.clear();
        mList.addAll(data);
        contactinfoList.addAll(data);

        if (isSpeed)
            isSpeed = false;
        LogUtils.d(TAG, "检索:" + mList.size() + "原数据：" + data.size());
        // Resetting temp to empty makes any following non-empty query count as longer, so the
        // filter refines mList, which at this point equals the new data.
        temp = "";
    }

    public List<CallLog> getData() {
        return mList;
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        /* 自定义ITEM布局 */
        Log.d(TAG, "list size:" + mList.size() + " , phone:" + mList.get(position).getPhoneNumber());
        // Row views are recycled: a new layout and holder are built only when there is no view to
        // reuse, otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.calllog_item, null, false);
            holder.txtDate = (TextView)convertView.findViewById(R.id.dialing_date);
            holder.txtName = (TextView)convertView.findViewById(R.id.dialing_name);
            holder.txtPhoneNumber = (TextView)convertView.findViewById(R.id.dialing_number);
            holder.txtPlace = (TextView)convertView.findViewById(R.id.dialing_place);
            holder.txtCount = (TextView)convertView.findViewById(R.id.textView_dialing_number);
            holder.imgCallLogType = (ImageView)convertView.findViewById(R.id.imageView_ico);
            holder.btnDial = (ImageButton)convertView.findViewById(R.id.imageView_dialing_but);
            
            holder.dialDown = (LinearLayout)convertView.findViewById(R.id.dial_down);
            holder.dialDownBut = (ImageButton)convertView.findViewById(R.id.dial_down_but);
            holder.dialDownSms = (ImageButton)convertView.findViewById(R.id.dial_down_sms);
            holder.dialDownRecord = (ImageButton)convertView.findViewById(R.id.dial_down_record);
            holder.dialDownDetails = (ImageButton)convertView.findViewById(R.id.dial_down_details);
            holder.dialDownAddContacts = (ImageButton)convertView.findViewById(R.id.dial_down_add_contacts);
            holder.layoutButItem = (LinearLayout)convertView.findViewById(R.id.layout_but_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        /* 填入数据到Item */
        final CallLog bean = mList.get(position);
        if (bean != null) {
            // A fresh dial listener is attached on each bind, so a recycled row always dials the
            // number of the entry it now shows.
            holder.btnDial.setOnClickListener(new DialListener(bean.getPhoneNumber()));
            
            // Search rows never show the date, call-type icon or count, whatever a recycled view
            // showed before.
            holder.txtDate.setVisibility(View.INVISIBLE);
            holder.imgCallLogType.setVisibility(View.GONE);
            holder.txtCount.setVisibility(View.INVISIBLE);

            String name = bean.getName();
            String number = bean.getPhoneNumber();

            name = name == null ? "" : name;
            number = number == null ? "" : number;

            if (!name.equals(""))
                name.replaceAll(" ", "");
            if (!number.equals(""))
                number.replaceAll(" ", "");
            LogUtils.d(TAG, "名字:" + name + "号码:" + number);
            // Both texts are cleared first so a recycled row cannot keep the previous entry's text
            // when the branches below leave one unset.
            holder.txtName.setText("");
            holder.txtPhoneNumber.setText("");

            // 将匹配的首字母高亮
            if (bean.matcherNew != null) {
                CharSequence cname = bean.matcherNew.getHighlightedName();
                if (!TextUtils.isEmpty(cname)) {
                    holder.txtName.setText(cname);

                } else {
                    holder.txtName.setText(name);
                }
            }
            // 检查要匹配的内容是数字
            if (TextUtils.isDigitsOnly(inputKey)) {
                // 将匹配号码高亮
                if (!TextUtils.isEmpty(bean.getPhoneNumber())) {
                    if (bean.getPhoneNumber().contains(inputKey)) {
                        // Example: number 13800138000 and key 0013 give start 3 and length 4, so
                        // the span covers characters 3 to 6, the first "0013".
                        int start = bean.getPhoneNumber().indexOf(inputKey.toString());
                        int len = inputKey.length();
                        // 选择要高亮的内容
                        SpannableString ss = new SpannableString(bean.getPhoneNumber());
                        ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue2)),
                                start, start + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // When getIsDial() returns 10 the number goes into the name line and the
                        // number line is emptied; every branch below follows the same rule.
                        if (bean.getIsDial() == 10) {
                            holder.txtName.setText(ss);
                            holder.txtPhoneNumber.setText("");
                        } else {
                            holder.txtPhoneNumber.setText(ss);
                        }

                    } else {
                        if (bean.getIsDial() == 10) {
                            holder.txtName.setText(number);
                            holder.txtPhoneNumber.setText("");
                        } else {
                            holder.txtPhoneNumber.setText(number);
                        }
                    }
                } else {
                    if (bean.getIsDial() == 10) {
                        holder.txtName.setText(number);
                        holder.txtPhoneNumber.setText("");
                    } else {
                        holder.txtPhoneNumber.setText(number);
                    }
                }

            } else {
                if (bean.getIsDial() == 10) {
                    holder.txtName.setText(number);
                    holder.txtPhoneNumber.setText("");
                } else {
                    holder.txtPhoneNumber.setText(number);
                }
            }

            // The lookup runs only while the entry has no location; storing the result on the
            // entry means later binds and recycled rows reuse it.
            if (TextUtils.isEmpty(bean.getLocation())) {
                String Location = mLocationFinder.getCallerInfo(number);

                // A found location gets the operator name appended; an empty or null result is
                // replaced by a fixed string resource.
                if (Location != null && !Location.equals(""))
                    Location += TelephoneOperatorUtils.getOperator(mContext, number);
                else
                    Location = mContext.getString(R.string.dial_txt24);

                // 缓存归属地
                bean.setLocation(Location);
            }

            // 显示位置
            if (!number.equals("")) {
                holder.txtPlace.setVisibility(View.VISIBLE);
                holder.txtPlace.setText(bean.getLocation());
            }
            
            
        }
        
        // One listener serves every button in the expandable panel; it tells them apart by view
        // id.
        DialDialogListener dialDialogListener =  new DialDialogListener(bean);
        holder.dialDownBut.setOnClickListener(dialDialogListener);
        holder.dialDownBut.setTag(position);
        

        // Entries marked as contacts get the details button; others get the add-contact button
        // instead, so only one of the two is visible.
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
        
        
        // Long click and click go through the callback, and the click also hands over this row's
        // expandable panel.
        holder.layoutButItem.setOnLongClickListener(new DialLongListener(position,bean));
        holder.layoutButItem.setOnClickListener(new DialClickItem(position,bean,holder.dialDown));

        
        // isShow is a one-shot flag: it is cleared as soon as the panel is drawn open, so the next
        // bind of this entry draws the panel closed.
        if (bean.isShow()) {
            bean.setShow(false);
            holder.dialDown.setVisibility(View.VISIBLE);
        }else{
        	holder.dialDown.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * 
     * ViewHolder
     */
    private final static class ViewHolder {
        TextView txtName;

        TextView txtPhoneNumber;

        TextView txtDate;

        TextView txtCount;

        TextView txtPlace;

        ImageView imgCallLogType;// 通话类型 输出，接收，未行等

        ImageButton btnDial;

        LinearLayout dialDown;

        ImageButton dialDownBut; // 拨打

        ImageButton dialDownSms; // 发送

        ImageButton dialDownRecord; // 记录

        ImageButton dialDownDetails; // 详情

        ImageButton dialDownAddContacts; // 添加联系人

        LinearLayout layoutButItem;
    }

    private GetLocationByNumber mLocationFinder;

    private String temp;

    /** 搜索过滤 */
    @Override
    public Filter getFilter() {
        // A new Filter is created on each call; all of them share the adapter's lists, temp and
        // inputKey.
        Filter filter = new Filter() {

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread after performFiltering; a null value is replaced by an
                // empty list so getCount never fails.
                mList = (ArrayList<CallLog>)results.values;
                if (mList == null) {
                    mList = new ArrayList<CallLog>();
                }
                // With matches the list is refreshed and the title is set to true; with none the
                // title is set to false and the data is marked invalid.
                if (results.count > 0) {

                    LogUtils.d(TAG, "过渡后多少：" + mList.size() + " , phone:" + mList.get(0).getPhoneNumber());
                    notifyDataSetChanged();
                    mDialFragment.setTitle(true);

                } else {
                    mDialFragment.setTitle(false);
                    notifyDataSetInvalidated();
                }

            }

            @Override
            protected FilterResults performFiltering(CharSequence s) {
                FilterResults results = new FilterResults();

                ArrayList<CallLog> result = new ArrayList<CallLog>();
                // 创建线程加锁
                synchronized (Constants.LOCK_SRC) {

                    inputKey = s.toString();

                    List<CallLog> listSt = new ArrayList<CallLog>();

                    // 输入变长时在当前结果中继续过滤，否则从全部数据重新过滤
                    if (temp.length() < inputKey.length()) {

                        listSt.clear();
                        listSt.addAll(mList);
                    } else {
                        listSt.clear();
                        listSt.addAll(contactinfoList);
                    }

                    // The raw query, spaces included, becomes the basis for the next length
                    // comparison.
                    temp = inputKey;

                    if (listSt != null) {
                        if (listSt.size() != 0) {
                            int max = listSt.size();

                            for (int i = 0; i < max; i++) {
                                CallLog contactMax = listSt.get(i);

                                // Whitespace is removed before matching, while inputKey keeps it
                                // for highlighting in getView.
                                if (contactMatchesFilter(contactMax, s.toString().replaceAll("\\s+", ""))) {
                                    LogUtils.d(TAG, "search inputKey: " + inputKey + ", phone:"
                                            + contactMax.getPhoneNumber());

                                    result.add(contactMax);
                                }
                            }
                        }

                    }

                }
                results.values = result;
                results.count = result.size();
                return results;

            }
        };
        return filter;
    }

    /** 模糊检索 */
    private boolean contactMatchesFilter(CallLog contact, String constrain) {
        // 查询词非空
        if (constrain != null && !constrain.equals("")) {
            // The query is lowercased and stripped of whitespace so matching ignores case and
            // spacing.
            constrain = constrain.toLowerCase().replaceAll("\\s+", "");
            String phone = contact.getPhoneNumber();
            phone = TextUtils.isEmpty(phone) ? "" : phone;
            // Example: query "138" and number 13812345678 match through contains even if the
            // matcher rejects it; an entry with no matcher can match only by number.
            boolean macherName = contact.matcherNew != null
                    && (contact.matcherNew.match(constrain, true) || phone.contains(constrain));
            boolean macherNumber = phone.contains(constrain);

            if (!macherName && !macherNumber) {
                return false;
            }

            return true;

        }
        // 查询词为空
        else if (constrain != null && constrain.equals("")) {
            return true;

        }
        // 查询词为null
        else {
            return true;
        }

    }

    /**
     * Holds the entry bound when getView ran and acts on it according to which button was pressed.
     */
    class DialDialogListener implements View.OnClickListener {

    	private CallLog diallog;
    	
        public DialDialogListener(CallLog item) {
             diallog = item;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dial_down_but: // 拨打
                	String number = diallog.getPhoneNumber();
                	// ACTION_CALL places the call directly, so it needs the CALL_PHONE permission.
                	Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + number));// ACTION_CALL
                	mContext.startActivity(phoneIntent);
                    break;
                case R.id.dial_down_sms:  // 短信
                	// With a non-empty name, the name and true are passed; otherwise the number is
                	// passed twice with false.
                	if (diallog.getName()!=null&&!diallog.getName().equals(""))
    					Tools.startWriteSms(mContext, diallog.getName(), diallog.getPhoneNumber(),"",true);
                	else
                		Tools.startWriteSms(mContext, diallog.getPhoneNumber(), diallog.getPhoneNumber(),"",false);
                    break;
                case R.id.dial_down_record: 
                	// The number is stored in a field because SingleTask reads singleNumber when
                	// it runs.
                	singleNumber = diallog.getPhoneNumber();
                    LogUtils.d(TAG, "记录:" + singleNumber);
                    initSingle();
                    break;
                case R.id.dial_down_add_contacts:
                	// Any open new-contact dialog is closed first so only one is ever on screen.
                	if (dialNewContact != null && dialNewContact.isShowing()) {
                        dialNewContact.dismiss();
                    }
                	
                	// The two labels are added only while the list is empty, so repeated taps do
                	// not append them again.
                	if (list == null || list.size() == 0) {
                        list.add(mContext.getString(R.string.dial_text6));
                        list.add(mContext.getString(R.string.dial_text7));
                    }
                    dialNewContact = new DialNewContactDialog(mContext).create(diallog.getPhoneNumber(), list, 1);

                    // The dialog is shown only while the activity is not finishing.
                    if ((FragmentActivity)mContext != null && !((FragmentActivity)mContext).isFinishing())
                        dialNewContact.show();
                	
                    break;
                case R.id.dial_down_details:
                	// The contact id is passed as a string together with the number.
                	Tools.startContactDetail(mContext, String.valueOf(diallog.getmContaseId()),
                				diallog.getPhoneNumber());
                    break;
                default:
                    break;
            }

        }

    }

    /*
     * 单个记录
     */
    class SingleTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            dialogLogs.clear();
            dialogLogs = dingManager.getContacts(mContext, singleNumber);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            LogUtils.d(TAG, "单个拔号记录:" + dialogLogs.size());
            if (dialLogDialog != null && dialLogDialog.isShowing())
                dialLogDialog.dismiss();

            // A new dialog is built from the freshly loaded list each time rather than reusing the
            // old one.
            dialLogDialog = new DialLogDialog(mContext, dialogLogs).createDialog();
            if ((FragmentActivity)mContext != null && !((FragmentActivity)mContext).isFinishing())
                dialLogDialog.show();
        }

    }

    /*
     * 拨打
     */
    class DialListener implements View.OnClickListener {

        /**
         * Number captured at bind time and dialed directly with ACTION_CALL.
         */
        private String numbers;

        public DialListener(String number) {
            numbers = number;
        }

        @Override
        public void onClick(View v) {
            Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + numbers));// ACTION_CALL
            mContext.startActivity(phoneIntent);

        }

    }

    /**
     * 
     * 长按
     */
    class DialLongListener implements View.OnLongClickListener {
        private CallLog bean;
        private int indx;

        public DialLongListener(int position, CallLog bean) {
            this.bean = bean;
            this.indx = position;
        }

        @Override
        public boolean onLongClick(View v) {
            longCall.OnSearchCallLong(indx, bean);
            // Returning false leaves the long press unconsumed by this listener.
            return false;
        }

    }

    class DialClickItem implements View.OnClickListener {
        private CallLog bean;
        private int indx;
        private LinearLayout dialDown;
        public DialClickItem(int position, CallLog bean,LinearLayout dialDown) {
            this.bean = bean;
            this.indx = position;
            this.dialDown = dialDown;
        }

        @Override
        public void onClick(View v) {
        	// Passes the panel layout so the callback can open or close this row's buttons.
        	longCall.OnSearchCallListener(indx, bean,dialDown);
        }

    }
    
    private void initSingle() {
        // AsyncTask instances run only once, so a new one is made each time; a tap while the
        // previous query is still RUNNING is ignored.
        if (singleTask == null || singleTask.getStatus() != AsyncTask.Status.RUNNING) {
            singleTask = new SingleTask();
            singleTask.execute();
        }

    }

}
