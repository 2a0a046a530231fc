package com.cyrovio.cloudcontacts.ui.account;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;

public class BaseFragment extends Fragment {
	String title = "";

	protected Activity activity;

	/**
	 * tab的顺序标识
	 */
	protected int tabSequence;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getArguments()!=null) {
			// The unboxing cast throws if arguments exist without an integer under "tabSequence".
			tabSequence = (Integer) getArguments().get("tabSequence");
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    // The activity is kept so background tasks can reach a context through this fragment.
	    this.activity = getActivity();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_base_fragment, null);
		TextView tv = (TextView) view.findViewById(R.id.fragment_tv);
		tv.setText(title);
		return view;
	}
}
