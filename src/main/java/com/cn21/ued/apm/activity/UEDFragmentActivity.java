package com.cn21.ued.apm.activity;

import android.support.v4.app.FragmentActivity;

import com.cn21.ued.apm.util.UEDAgent;

/**
 * Base of the fragment screens: reports each page's resume and pause to the APM library.
 */
public class UEDFragmentActivity extends FragmentActivity {

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the onPause report below; subclasses that override either method must call
        // super to keep the pair.
        UEDAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UEDAgent.onPause(this);
    }
}
