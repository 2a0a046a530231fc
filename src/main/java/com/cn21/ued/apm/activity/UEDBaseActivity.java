package com.cn21.ued.apm.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens that report their pages to the APM library themselves (they call UEDAgent
 * in their own lifecycle methods). Its screens use the support fragment and loader managers.
 */
public class UEDBaseActivity extends FragmentActivity {
}
