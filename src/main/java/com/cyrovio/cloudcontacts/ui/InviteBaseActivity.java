/*
 * Base for invite screens: accepts any contact selection and leaves the top bar empty.
 */
package com.cyrovio.cloudcontacts.ui;

import com._21cn.cloudcontact.sdk.model.Contact;

public class InviteBaseActivity extends TopBarActivity {

	public boolean canSelect(Contact ... contacts) {
		return true;
	}

	public void initTopBar() {

	}
}
