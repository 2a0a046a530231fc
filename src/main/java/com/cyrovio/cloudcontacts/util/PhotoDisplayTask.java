/*
 * Runs on the UI thread after a contact photo fetch. It sets the bitmap, or the placeholder when
 * decoding gave null, but only if the view's current key still equals the request key.
 */
package com.cyrovio.cloudcontacts.util;

import android.graphics.Bitmap;

class PhotoDisplayTask implements Runnable {
    final ContactPhotoLoader loader;
    private Bitmap bitmap;
    private ContactPhotoRequest request;

    public PhotoDisplayTask(ContactPhotoLoader loader, Bitmap bitmap, ContactPhotoRequest request) {
        this.loader = loader;
        this.bitmap = bitmap;
        this.request = request;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (!this.loader.isRequestStale(this.request)) {
            if (this.bitmap != null) {
                this.request.imageView.setImageBitmap(this.bitmap);
            } else {
                this.request.imageView.setImageResource(this.loader.placeholderResId);
            }
        }
    }
}
