/*
 * A video item of a slide, holding only what the base media model holds: content type, source name
 * and uri.
 */
package com.dorvonor.mms.lib.model;

import android.content.Context;
import android.net.Uri;

public class VideoModel extends MediaModel {
    private static final long serialVersionUID = 1L;

    public VideoModel(Context context, String contentType, String src, Uri uri) {
        super(context, contentType, src, uri);
    }
}
