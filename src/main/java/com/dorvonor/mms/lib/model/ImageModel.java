package com.dorvonor.mms.lib.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

public class ImageModel extends MediaModel {
    private static final long serialVersionUID = 1L;

    private transient Bitmap mBitmap;

    public ImageModel(Context context, String contentType, String src, Uri uri) {
        super(context, contentType, src, uri);
    }

    /** Decodes the image from its uri on first use; null when it can't be read. */
    public Bitmap getBitmap() {
        if (mBitmap == null && mContext != null && getUri() != null) {
            try {
                InputStream in = mContext.getContentResolver().openInputStream(getUri());
                try {
                    mBitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mBitmap;
    }
}
