/*
 * Hosts a contacts tab and a groups tab in a ViewSwitcher, collects the ids picked in either tab,
 * and returns them to the caller. Picks arrive through the two setSelectList overloads, which keep
 * mSelectList free of repeats and refresh the count on the confirm button. The confirm button puts
 * the list under "contact_list" in the result Intent with RESULT_OK and finishes, or shows a toast
 * when nothing is chosen. The select-all button forwards to whichever fragment is showing.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.cyrovio.cloudcontacts.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ContactTabFragmentActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = ContactTabFragmentActivity.class.getSimpleName();
	private ContactListFragment mContactListFragment;
	private GroupListFragment mGroupListFragment;
	private ViewSwitcher mViewSwitcher;
	private FragmentManager mFragmentMgr = null;
	private TextView mLeftBtn;
	private TextView mRightBtn;
	private ImageView mBack;
	private LinearLayout mContact;
	private LinearLayout mGroup;
	private ImageView mContactCursor;
	private ImageView mGroupCursor;
	private TextView mContactTitle;
	private TextView mGroupTitle;
	
	/**
	 * Ids chosen across both tabs, in the order they were first added.
	 */
	private List<Long> mSelectList = new ArrayList<Long>();
	
	private String mContactView = "contact";
	private String mGroupView = "group";
	
	/**
	 * Both tab handlers compare against this, so tapping the tab already shown does nothing and
	 * showNext runs only on a real change.
	 */
	private String mCurrentView = mContactView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_tab);
		setViews();
		setListeners();
	}
	
	private void setViews() {
		mViewSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);
		mContactCursor = (ImageView) findViewById(R.id.contact_cursor);
		mGroupCursor = (ImageView) findViewById(R.id.group_cursor);
		mContactTitle = (TextView) findViewById(R.id.contact_txt_title);
		mGroupTitle = (TextView) findViewById(R.id.group_txt_title);
		mContact = (LinearLayout) findViewById(R.id.contact);
		mGroup = (LinearLayout) findViewById(R.id.group);
		mLeftBtn = (TextView) findViewById(R.id.delete_bottom_left_btn);
		mRightBtn = (TextView) findViewById(R.id.delete_bottom_right_btn);
		mBack = (ImageView) findViewById(R.id.iv_back);
		// New fragments are made on every create, but addToViewSwitcher swaps them for the ones
		// the FragmentManager already holds after a recreation.
		mContactListFragment = new ContactListFragment();
		mGroupListFragment = new GroupListFragment();
		mLeftBtn.setText(getString(R.string.group_ok_count, mSelectList.size()));
		mLeftBtn.setBackgroundResource(R.drawable.btn_ok_selector);
		mRightBtn.setBackgroundResource(R.drawable.btn_selected_all_selector);
		addToViewSwitcher();
	}

	private void setListeners() {
		mGroup.setOnClickListener(this);
		mContact.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
		mLeftBtn.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	private void addToViewSwitcher() {

		mFragmentMgr = getSupportFragmentManager();
        // A fragment found in the contact container means the activity was recreated with its
        // fragments restored; adding the new pair again would put a second fragment in each
        // container.
        ContactListFragment listFrag = (ContactListFragment) mFragmentMgr.findFragmentById(R.id.contact_list_frament_container);
        if (listFrag == null) {
            FragmentTransaction trans = mFragmentMgr.beginTransaction();
            trans.add(R.id.contact_list_frament_container, mContactListFragment);
            trans.add(R.id.group_list_frament_container, mGroupListFragment);
            // commitAllowingStateLoss does not throw if the state was already saved; the
            // transaction may then be lost on restore.
            trans.commitAllowingStateLoss();
        } else {
            mContactListFragment = listFrag;
            mGroupListFragment = (GroupListFragment) mFragmentMgr.findFragmentById(R.id.group_list_frament_container);
        }
    
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_back:// 返回
			finish();
			break;
		case R.id.contact:// 联系人
			// showNext flips between the switcher's children, so the guard keeps one flip per
			// change of tab.
			if (!mContactView.equals(mCurrentView)) {
				mCurrentView = mContactView;
				mContact.setEnabled(false);
				mGroup.setEnabled(true);
				mGroupCursor.setBackgroundDrawable(null);
				mContactCursor.setBackgroundResource(R.drawable.contact_tab_title_select_cusour_p);
				mContactTitle.setTextColor(getResources().getColor(R.color.contact_tab_title_color_p));
				mGroupTitle.setTextColor(getResources().getColor(R.color.contact_tab_title_color_n));
				mViewSwitcher.showNext();
			}
			break;
		case R.id.group:// 群组
			if (!mGroupView.equals(mCurrentView)) {
				mCurrentView = mGroupView;
				mContact.setEnabled(true);
				mGroup.setEnabled(false);
				mContactCursor.setBackgroundDrawable(null);
				mGroupCursor.setBackgroundResource(R.drawable.contact_tab_title_select_cusour_p);
				mGroupTitle.setTextColor(getResources().getColor(R.color.contact_tab_title_color_p));
				mContactTitle.setTextColor(getResources().getColor(R.color.contact_tab_title_color_n));
				mViewSwitcher.showNext();
			}
			break;
		case R.id.delete_bottom_left_btn:// 确定
			
			// With no ids chosen, only the toast shows and the activity stays open.
			if (mSelectList.size() < 1) {
				Toast.makeText(this, getString(R.string.contact_tab_add_tip), Toast.LENGTH_SHORT).show();
				break;
			}
			// HashSet.add returns false for an id already seen, so newList keeps first occurrences
			// in order; for example [3, 5, 3] becomes [3, 5].
			Set<Long> set = new HashSet<Long>();  
			List<Long> newList = new ArrayList<Long>();
	        Iterator<Long> iter = mSelectList.iterator();  
	        while (iter.hasNext()) {  
	           Long element = iter.next();  
	           if (set.add(element))  
	              newList.add(element);  
	           }  
		    mSelectList.clear();  
		    mSelectList.addAll(newList);
			Intent intent = new Intent();
			Bundle mBundle = new Bundle();
			// The cast holds because mSelectList is created as an ArrayList, which is
			// Serializable.
			mBundle.putSerializable("contact_list", (ArrayList<Long>)mSelectList);
			intent.putExtras(mBundle);
			this.setResult(Activity.RESULT_OK, intent);
			finish();
			
			break;
		case R.id.delete_bottom_right_btn:// 全选
			// The id of the switcher's current child picks the fragment; a child with any other id
			// does nothing.
			int viewId = mViewSwitcher.getCurrentView().getId();
			if (viewId == R.id.contact_list_frament_container) {
				mContactListFragment.seleteAll(true);
			} else if (viewId == R.id.group_list_frament_container) {
				mGroupListFragment.selectAll(true);
			}
			break;

		}
	}

	/**
	 * The long id is boxed to Long, so remove(Object) drops the matching value rather than an
	 * element at that index.
	 */
	public void setSelectList(boolean selected, long id) {
		if (selected) {
			if (!mSelectList.contains(id)) {
				mSelectList.add(id);
			}
		} else {
			mSelectList.remove(id);
		}
		setLeftBtnText();
	}

	/**
	 * Same rule for a batch of ids; a null list is ignored and leaves the button text as it was,
	 * and removing an absent id changes nothing.
	 */
	public void setSelectList(boolean selected, List<Long> list) {
		if (list != null) {
			if (selected) {
				for (long id : list) {
					if (!mSelectList.contains(id)) {
						mSelectList.add(id);
					}
				}
			} else {
				for (long id : list) {
					mSelectList.remove(id);
				}
			}

			setLeftBtnText();
		}
	}

	private void setLeftBtnText() {
		mLeftBtn.setText(getString(R.string.group_ok_count, mSelectList.size()));
	}
}
