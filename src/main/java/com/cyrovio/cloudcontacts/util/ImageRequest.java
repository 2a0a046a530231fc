/*
 * Pairs a URL with the view that asked for it. The URL is compared with the view's current key to
 * detect staleness.
 */
package com.cyrovio.cloudcontacts.util;

import android.widget.ImageView;

class ImageRequest {
    final FileImageLoader loader;
    public String url;
    public ImageView imageView;

    public ImageRequest(FileImageLoader loader, String url, ImageView imageView) {
        this.loader = loader;
        this.url = url;
        this.imageView = imageView;
    }
}
