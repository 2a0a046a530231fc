package com.cyrovio.cloudcontacts.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Rows of the single-choice list dialog: one text per row; the row layout is a TextView.
 */
public class ListViewDialogAdapter extends ArrayAdapter<String> {

	public ListViewDialogAdapter(Context context, int res) {
		super(context, res);
	}
}
