/*
 * Receives the mode from ContactMergeFragment's merge button.
 */
package com.cyrovio.cloudcontacts.ui.account;

public interface OnMergeActionListener {

	public void onMerge(int mode);

}
