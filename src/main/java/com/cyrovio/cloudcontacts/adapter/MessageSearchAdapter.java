/*
 * Backs the message search list. setData supplies the full message list, the Filter from getFilter
 * narrows it against the typed text, and getView draws each remaining message with its matches
 * tinted. contactList keeps the unfiltered source while contactinfoList holds what is shown, so
 * each search filters the full set rather than the previous result. performFiltering records the
 * raw key in inputKey, which getView later reads for highlighting. publishResults tells the
 * ConversationFragment whether to show its no-result layout.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.model.MessageBean;
import com.cyrovio.cloudcontacts.ui.ConversationFragment;
import com.cyrovio.cloudcontacts.utils.DateUtils;
import com.cyrovio.cloudcontacts.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName MessageSearchAdapter
 * @description  消息界面搜索控件ListView 使用的Adapter
 */
public class MessageSearchAdapter extends BaseAdapter implements Filterable {

    private static final String TAG = MessageSearchAdapter.class.getSimpleName();
    private Object LOCK = new Object();

    /**
     * Unfiltered source list that performFiltering scans. Only setData replaces it, except that a
     * null-constraint filter creates it empty when it is null.
     */
    private List<MessageBean> contactList = new ArrayList<>();
    private boolean isEditModel = false;
    private boolean isSearchModel = false;
    private LayoutInflater layoutInflater;
    private Context mContext;
    private ConversationFragment mActivity;
    /**
     * Rows currently displayed. setData points it at the same list as contactList, and
     * publishResults replaces it with each filter result.
     */
    private ArrayList<MessageBean> contactinfoList = new ArrayList<MessageBean>();
    /**
     * Last non-null constraint passed to performFiltering, kept with its case and spaces intact
     * for the substring highlighting in getView.
     */
    private String inputKey = "";

    public MessageSearchAdapter(Context context, ConversationFragment homeFragmentActivity) {
        layoutInflater = LayoutInflater.from(context);
        mContext = context;
        mActivity = homeFragmentActivity;
    }

    public void setData(List<MessageBean> contactinfoList) {
        synchronized (LOCK) {
            if (contactinfoList == null) {
                Log.d("MessageSearchAdapter", "list is null.");
            } else {
                // The argument must be an ArrayList or this cast throws ClassCastException. A null
                // list is only logged and leaves the current data as it was.
                this.contactinfoList = (ArrayList<MessageBean>) contactinfoList;
                // Both fields share one list, so the display shows the full set until the next
                // filter result is published.
                this.contactList = this.contactinfoList;
            }
        }
    }

    public List<MessageBean> getData(){
    	return this.contactinfoList;
    }
    
    @Override
    public int getCount() {
        return contactinfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return contactinfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.message_search_item, null);
            holder = new ViewHolder();
            holder.txtName = (TextView) convertView.findViewById(R.id.search_name);
            holder.txtContent = (TextView) convertView.findViewById(R.id.search_content);
            holder.txtDate = (TextView) convertView.findViewById(R.id.search_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MessageBean contactinfo = contactinfoList.get(position);
        holder.txtName.setText(contactinfo.getName());
        holder.txtContent.setText(contactinfo.getBody());
        holder.txtDate.setText(DateUtils.showTimeConversion(mContext, contactinfo.getDate()));
        // Highlighting only runs for beans that carry a pinyin matcher. Each later setText
        // replaces the earlier one, so a literal name match wins over the pinyin-highlighted name.
        if(contactinfo.mPinyinMatcherNew != null){
        	CharSequence str = contactinfo.mPinyinMatcherNew.getHighlightedName();
         if(!TextUtils.isEmpty(str)){
           	 holder.txtName.setText(str);
           }
        
          // Matches on the key exactly as typed, so only the first occurrence is tinted and only
          // when case and spacing agree. For example, key "ab" in body "xxabyy" gives start 2 and
          // a span over indices 2 to 4.
          if(!TextUtils.isEmpty(contactinfo.getBody()) && contactinfo.getBody().contains(inputKey)){
    		 int start = contactinfo.getBody().indexOf(inputKey.toString());
    	     int number = inputKey.length();
    		 SpannableString ss = new SpannableString(contactinfo.getBody());
    		 ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue2)), start, start + number, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    		 holder.txtContent.setText(ss);
    	   }
        
          if(!TextUtils.isEmpty(contactinfo.getName()) && contactinfo.getName().contains(inputKey)){
     		 int start = contactinfo.getName().indexOf(inputKey.toString());
     	     int number = inputKey.length();
     		 SpannableString ss = new SpannableString(contactinfo.getName());
     		 ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue2)), start, start + number, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
     		 holder.txtName.setText(ss);
     	   }
       }
        
        return convertView;
    }

    static class ViewHolder {
        TextView txtName;
        TextView txtContent;
        TextView txtDate;
    }

    public boolean isEditModel() {
        return isEditModel;
    }

    public void setEditModel(boolean isEditModel) {
        this.isEditModel = isEditModel;
    }
    
    public boolean isSearchModel(){
    	return this.isSearchModel;
    }
    
    public void setSearchModel(boolean isSearch){
    	this.isSearchModel = isSearch;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            // Runs on the UI thread after performFiltering. results.values is either tmpList or
            // contactList, both ArrayLists, so the cast holds. With zero matches the fragment
            // shows its no-result layout and the list is invalidated rather than refreshed.
            @Override
            protected void publishResults(CharSequence constraint,
                    FilterResults results) {
                contactinfoList = (ArrayList<MessageBean>) results.values;
                if(results.count > 0) {
                	mActivity.showOrHideNoResultLayout(false);
                    notifyDataSetChanged();
                } else {
                	mActivity.showOrHideNoResultLayout(true);
                    notifyDataSetInvalidated();
                }
            }

            // Runs on a worker thread. A null constraint returns the whole contactList. Otherwise
            // each message is tested against the constraint with its whitespace stripped, and
            // matches keep their original order.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                ArrayList<MessageBean> tmpList = new ArrayList<MessageBean>();
                if(constraint != null) {
                	inputKey = constraint.toString();
                    // 执行过滤操作
                    if (contactList == null || contactList.size() == 0) {
                        LogUtils.e(TAG, "search list is null.");
                    } else {
                        LogUtils.e(TAG, "search list size :" + contactList.size());
					    int count = contactList.size();
					    MessageBean n;
                        for(int i=0; i<count; i++){
                            n = contactList.get(i);
                            LogUtils.d(TAG, "test search message, " + n.getAddress() + ", " + n.getBody());
                            if (contactMatchesFilter(n, constraint.toString().replaceAll("\\s+", ""))) {
                                tmpList.add(n);
                                LogUtils.d(TAG, "test search message, add");
                            }
                        }
                    }
                    // 赋值给FilterResults
                    filterResults.values = tmpList;
                    filterResults.count = tmpList.size();
                } else {
                	if(contactList == null)
                		contactList = new ArrayList<MessageBean>();
                	filterResults.values = contactList;
                    filterResults.count = contactList.size();
                }
                return filterResults;
            }
        };
        return filter;
    }

    /**
     * An empty constraint matches every message. Otherwise the constraint is lowercased and
     * stripped of whitespace. A message matches if its pinyin matcher accepts the constraint, or
     * if the constraint appears in the address, in the lowercased space-free body, or in the name.
     * Address and name are compared without lowercasing. For example, "Hi There" becomes
     * "hithere", which matches body "hi there!" through "hithere!".
     */
    private boolean contactMatchesFilter(MessageBean n, String constrain){
        if(constrain == null || constrain.equals("")){
            return true;
        } else {
            constrain = constrain.toLowerCase();
            constrain = constrain.replaceAll("\\s+", "");
            String mobile = n.getAddress();
            String name = n.getName();
            String body = n.getBody();
            
            // Null or empty fields become "" so the contains checks below never run on null.
            if(TextUtils.isEmpty(mobile)){
            	mobile = "";
            }
            if(TextUtils.isEmpty(name)){
            	name = "";
            }
            if(TextUtils.isEmpty(body)){
            	body = "";
            }
            if(TextUtils.isEmpty(constrain)){
            	
            }
            
            body = body.toLowerCase();
            body = body.replaceAll("\\s+", "");
            
            if((n.mPinyinMatcherNew != null && n.mPinyinMatcherNew.match(constrain, false)) || mobile.contains(constrain) || body.contains(constrain) || name.contains(constrain)){
            	return true;
            }
        }

        return false;
    }

}
