package com.cyrovio.cloudcontacts.ui;

import com.cyrovio.cloudcontacts.ui.account.HomeFragment;

/**
 * MainActivity's fourth tab (the account and cloud page: sign-in, quota, flow coins, cloud cards,
 * mail count). It is the home tab that MainFragmentActivity shows as its fourth page.
 */
public class CloudFragment extends HomeFragment {
}
