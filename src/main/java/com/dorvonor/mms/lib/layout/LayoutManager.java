package com.dorvonor.mms.lib.layout;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Holds the screen size that slides are laid out for; init must run before slideshows are built.
 */
public class LayoutManager {
    private static LayoutManager sInstance;

    private final int mWidth;
    private final int mHeight;

    private LayoutManager(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
    }

    public static void init(Context context) {
        sInstance = new LayoutManager(context);
    }

    public static LayoutManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Uninitialized.");
        }
        return sInstance;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
