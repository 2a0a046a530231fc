/*
 * Holds one photo job. It keeps the cache key, a fallback id passed on to decodeScaledPhoto, and
 * the target view, whose current key decides staleness.
 */
package com.cyrovio.cloudcontacts.util;

import android.widget.ImageView;

class ContactPhotoRequest {
    final ContactPhotoLoader loader;
    public String key;
    public String fallbackId;
    public ImageView imageView;

    public ContactPhotoRequest(ContactPhotoLoader loader, String key, String fallbackId, ImageView imageView) {
        this.loader = loader;
        this.key = key;
        this.fallbackId = fallbackId;
        this.imageView = imageView;
    }
}
