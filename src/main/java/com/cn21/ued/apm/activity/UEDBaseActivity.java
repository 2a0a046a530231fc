package com.cn21.ued.apm.activity;

import android.app.Activity;

/**
 * Base of the screens that report their pages to the APM library themselves (they call UEDAgent
 * in their own lifecycle methods).
 */
public class UEDBaseActivity extends Activity {
}
