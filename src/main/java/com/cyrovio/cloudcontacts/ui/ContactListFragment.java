/*
 * Shows a checkable list of contacts loaded in the background, filters it by the search box, and
 * reports each check or uncheck to the hosting ContactTabFragmentActivity. onCreateView inflates
 * the layout into mView, then onActivityCreated finds the widgets in it, wires the listeners and
 * starts the loader through setData. onLoadFinished copies the loaded contacts, minus those
 * indexed under the star string, into mList. mList backs the adapter, select-all and the reset in
 * onDestroyView. Checked state lives on each ContactBean, while the chosen ids are collected in
 * the activity.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.ContactListFragmentAdapter;
import com.cyrovio.cloudcontacts.business.ContactLoader;
import com.cyrovio.cloudcontacts.business.GroupManager;
import com.cyrovio.cloudcontacts.model.ContactBean;
import com.cyrovio.cloudcontacts.model.GroupBean;
import com.cyrovio.cloudcontacts.utils.LogUtils;
import com.cyrovio.cloudcontacts.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class ContactListFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks<List<ContactBean>>, View.OnClickListener, AdapterView.OnItemClickListener {
	
	private static final String TAG = ContactListFragment.class.getSimpleName();
	
	/**
	 * Load modes passed to ContactLoader; setData always picks LOAD_MODEL_ALL, and onCreateLoader
	 * passes a group's raw contact ids only under LOAD_MODEL_GROUP with a group selected.
	 */
	private static final int LOAD_MODEL_ALL = 1;
	private static final int LOAD_MODEL_GROUP = 2;
	
	private static int LOAD_MODEL; 
	
	private GroupManager mGroupManager;
	
	private Activity mActivity;
	
	private LayoutInflater mInflater;
	
	private ContactListFragmentAdapter mAdapter;
	
	private ListView mListView;
	
	private GroupBean mSelectGroup;
	
	private ContactBean mSelectBean;
	
	private List<Long> mSelectList = new ArrayList<Long>();
	
	private EditText mSearchEt;
	
	private LinearLayout mNoResultLayout;
	
	private View mView;
	
	private List<ContactBean> mList = new ArrayList<ContactBean>();
	
	/**
	 * True after seleteAll(true) has run with no item tap since; it turns a repeated select-all
	 * into a no-op.
	 */
	private boolean isAll = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mView was set in onCreateView, which the framework calls before onActivityCreated, so
		// these lookups find the inflated widgets.
		mSearchEt = (EditText)mView.findViewById(R.id.edt_search_input);
		mListView = (ListView)mView.findViewById(R.id.contact_list);
	    mNoResultLayout = (LinearLayout)mView.findViewById(R.id.no_result);
		setListeners();
		setData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = LayoutInflater.from(getActivity());
		mView = mInflater.inflate(R.layout.contact_list_fragment, container, false);
		
		return mView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LogUtils.e(TAG, "activity:" + activity);
	}
	private void setListeners() {
		mListView.setOnItemClickListener(this);
		mSearchEt.addTextChangedListener(textWatcher);
		mSearchEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					v.setBackgroundResource(R.drawable.search_p);
				} else {
					v.setBackgroundResource(R.drawable.search);
				}

			}
		});
		// Touching the list hides the soft keyboard; returning false leaves the event to the
		// ListView for its own scrolling and item clicks.
		mListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (mListView.isEnabled()) {
					Tools.hideSoftInputKeyboard(getActivity(), view.getWindowToken());
				}
				return false;
			}
		});
	}
	public void setData() {
		mGroupManager = GroupManager.getInstance();
		LOAD_MODEL = LOAD_MODEL_ALL;
		mAdapter = new ContactListFragmentAdapter(getActivity(), new ArrayList<Long>(), this);
		mListView.setAdapter(mAdapter);
		mAdapter.setEditModel(true);
		// Loader id 0 with no arguments: initLoader reuses a loader already under that id or calls
		// onCreateLoader, and results come back through onLoadFinished.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<List<ContactBean>> onCreateLoader(int id, Bundle args) {
		ContactLoader loader = new ContactLoader(getActivity(), false);
		loader.setLoadModel(LOAD_MODEL);
		if (LOAD_MODEL == LOAD_MODEL_GROUP && mSelectGroup != null) {
			loader.setIdList(mSelectGroup.getRawContactIdList());
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<List<ContactBean>> loader, List<ContactBean> result) {
		
		// A null result leaves mList, the hint and the adapter unchanged.
		if (result != null) {
			// Leave out contacts filed under the star index
			List<ContactBean> tempList = new ArrayList<ContactBean>();
		    for (ContactBean bean : result) {
		    	// A bean with a null index is kept, since equals(null) is false.
		    	if (!getResources().getString(R.string.star).equals(bean.getIndex())) {
		    		tempList.add(bean);
		    	}
		    }
			// Results replace the contents of mList, which the adapter and select-all both read.
			mList.clear();
			mList.addAll(tempList);
			mSearchEt.setHint(getResources().getString(R.string.search, result.size()));
			mAdapter.setData(mList);
			mAdapter.notifyDataSetChanged();
		} 
	}

	@Override
	public void onLoaderReset(Loader<List<ContactBean>> arg0) {
		
	}
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			CharSequence c = mSearchEt.getText();
			mAdapter.getFilter().filter(c);
		}
	};

	@Override
	public void onClick(View v) {
		
	}
	@Override
	public void onDestroyView() {
		// Clearing every flag means the beans in mList start unchecked if the view is built again;
		// the activity's id list is not touched here.
		if (mList != null) {
			for (ContactBean bean : mList) {
				bean.setChecked(false);
			}
		}
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Toggles the tapped contact: the bean's flag and the row's check image change directly,
		// then the activity adds or removes the id. The id string is parsed as a long, so a
		// non-numeric id throws NumberFormatException.
		ImageView checked = (ImageView) view.findViewById(R.id.checked);
		mSelectBean = (ContactBean)mAdapter.getItem(position);
		if (mSelectBean.isChecked()) {
			mSelectBean.setChecked(false);
			checked.setBackgroundResource(R.drawable.unchecked);
		} else {
			mSelectBean.setChecked(true);
			checked.setBackgroundResource(R.drawable.checked);
		}
		((ContactTabFragmentActivity)getActivity()).setSelectList(mSelectBean.isChecked(), Long.parseLong(mSelectBean.getId()));
		// Any single tap clears isAll, so the next select-all runs again.
		isAll = false;
	}
	
	/**
	 * With isAll already true, seleteAll(true) does nothing, while seleteAll(false) always runs.
	 * Example: the first seleteAll(true) checks every bean in mList and sends each id to the
	 * activity; a second call is skipped; after a tap resets isAll, seleteAll(true) applies again.
	 * Only mList is walked, not the adapter's filtered rows.
	 */
	public void seleteAll(boolean selected) {

		if (!isAll || !selected) {
			isAll = selected;
			for (ContactBean bean : mList) {
				bean.setChecked(selected);
				((ContactTabFragmentActivity)getActivity()).setSelectList(bean.isChecked(), Long.parseLong(bean.getId()));
			}
			mAdapter.notifyDataSetChanged();
		}
		
	}
	
	public void showNoResultLayout(boolean flag) {
		if (flag) {
			mNoResultLayout.setVisibility(View.VISIBLE);
		} else {
			mNoResultLayout.setVisibility(View.GONE);
		}
	}
}
