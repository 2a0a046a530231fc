/*
 * Lists contacts so the user can pick one for the phone number passed in "KEY_CONTACT_PHONE".
 * onCreate binds the views, attaches listeners, then starts a ContactLoader through the support
 * LoaderManager. onLoadFinished leaves out entries whose index equals the star string and gives
 * the rest to AddContactListAdapter. Typing in the search box filters the adapter. Tapping a row
 * opens the contact editor with the number and that contact's id, then closes this screen. On
 * destroy, the checked flag is cleared on every listed bean.
 */
package com.cyrovio.cloudcontacts.ui;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.AddContactListAdapter;
import com.cyrovio.cloudcontacts.business.ContactLoader;
import com.cyrovio.cloudcontacts.model.ContactBean;
import com.cyrovio.cloudcontacts.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class AddContactListActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<List<ContactBean>>, View.OnClickListener, AdapterView.OnItemClickListener
{
	private ImageView mBack;
	private TextView mTitle;
	private ListView mListView;
	private EditText mSearchEt;
	private AddContactListAdapter mAdapter;
	private LinearLayout mNoResultLayout;
	/**
	 * Passed unchanged to the loader through setLoadModel.
	 */
	private static int LOAD_MODEL = 1;
	private String mNumber;
	private List<ContactBean> mList = new ArrayList<ContactBean>();
	private ContactBean mSelectBean;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_contact_list);
		setViews();
		setListeners();
		setData();
	}

	private void setViews()
	{
		mBack = (ImageView) findViewById(R.id.iv_back);
		mTitle = (TextView) findViewById(R.id.txt_title);
		mSearchEt = (EditText) findViewById(R.id.edt_search_input);
		mListView = (ListView) findViewById(R.id.contact_list);
		mNoResultLayout = (LinearLayout) findViewById(R.id.no_result);
	}

	private void setListeners()
	{
		mBack.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mSearchEt.addTextChangedListener(textWatcher);
		// Swaps the search box background between its focused and unfocused drawables.
		mSearchEt.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					v.setBackgroundResource(R.drawable.search_p);
				} else
				{
					v.setBackgroundResource(R.drawable.search);
				}
			}
		});

		// Any touch on an enabled list hides the keyboard. Returning false lets the list still
		// scroll and handle item clicks.
		mListView.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (mListView.isEnabled())
				{
					Tools.hideSoftInputKeyboard(AddContactListActivity.this, v.getWindowToken());
				}
				return false;
			}

		});
	}

	private void setData()
	{
		// An intent with no extras throws here, so callers must always supply a bundle.
		mNumber = getIntent().getExtras().getString("KEY_CONTACT_PHONE");
		mAdapter = new AddContactListAdapter(this);
		mListView.setAdapter(mAdapter);
		// Loader id 0 with no arguments. initLoader reuses an existing loader with that id and
		// delivers its last result again.
		getSupportLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<List<ContactBean>> onCreateLoader(int arg0, Bundle arg1)
	{
		ContactLoader loader = new ContactLoader(this, false);
		loader.setLoadModel(LOAD_MODEL);
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<List<ContactBean>> arg0, List<ContactBean> data)
	{
		if (data == null)
		{
			return;
		}

		List<ContactBean> tempList = new ArrayList<ContactBean>();
		for (ContactBean bean : data)
		{
			// Only entries whose index differs from the star string are kept.
			if (!getResources().getString(R.string.star).equals(bean.getIndex()))
			{
				tempList.add(bean);
			}
		}
		// The same mList instance is refilled rather than replaced, so the adapter and onDestroy
		// always see the current list.
		mList.clear();
		mList.addAll(tempList);
		// The hint count uses data.size(), so it includes the star-index entries left out above.
		// For example, 50 loaded entries with 3 skipped show 50 while 47 rows are listed.
		mSearchEt.setHint(getResources().getString(R.string.search, data.size()));
		mAdapter.setData(mList);
		mAdapter.notifyDataSetChanged();

	}

	@Override
	protected void onDestroy()
	{
		if (mList != null)
		{
			for (ContactBean bean : mList)
			{
				// Clears the checked flag on every listed bean before the activity is torn down.
				bean.setChecked(false);
			}
		}
		super.onDestroy();
	}

	@Override
	public void onLoaderReset(Loader<List<ContactBean>> arg0)
	{

	}

	private TextWatcher textWatcher = new TextWatcher()
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{

		}

		@Override
		public void afterTextChanged(Editable s)
		{
			CharSequence c = mSearchEt.getText();
			// Filters on the whole current text each time, so deletions widen the results as well.
			mAdapter.getFilter().filter(c);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

	};

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.iv_back)
		{
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> list, View v, int positon, long arg3)
	{
		// The item comes from the adapter rather than from mList, following whatever rows the
		// adapter currently holds.
		mSelectBean = (ContactBean)mAdapter.getItem(positon);
		Tools.startContactEdit(this, mNumber, "contact_edit", mSelectBean.getId());
		finish();
	}

	/**
	 * Toggles the empty-result view between VISIBLE and GONE, so a hidden view takes no space.
	 */
	public void showNoResultLayout(boolean show)
	{
		if (show)
		{
			mNoResultLayout.setVisibility(View.VISIBLE);
		} else
		{
			mNoResultLayout.setVisibility(View.GONE);
		}
	}
}
