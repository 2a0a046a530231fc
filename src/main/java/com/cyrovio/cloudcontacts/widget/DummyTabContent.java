/*
 * Gives a TabHost the content it requires for each tab: createTabContent ignores the tag and
 * returns a new empty View from the stored context.
 */
package com.cyrovio.cloudcontacts.widget;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * TabHost要求提供TabContentFactory，这里只返回一个空的View。
 *
 */
public class DummyTabContent implements TabHost.TabContentFactory
{
    private Context mContext;
    
    public DummyTabContent(Context context)
    {
        mContext = context;
    }
    
    @Override
    public View createTabContent(String tag)
    {
        return new View(mContext);
    }
}
