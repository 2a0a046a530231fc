/*
 * Runs on the UI thread to place a fetched bitmap into its view. It first rechecks that the view
 * still wants this URL, since the view may have been rebound while the task was queued. A null
 * bitmap falls back to the placeholder, overlaid when an overlay is set, matching what display
 * shows on a miss.
 */
package com.cyrovio.cloudcontacts.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

class ImageDisplayTask implements Runnable {
    final FileImageLoader loader;
    private Bitmap bitmap;
    private ImageRequest request;

    public ImageDisplayTask(FileImageLoader loader, Bitmap bitmap, ImageRequest request) {
        this.loader = loader;
        this.bitmap = bitmap;
        this.request = request;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (!this.loader.isRequestStale(this.request)) {
            if (this.bitmap != null) {
                this.request.imageView.setImageBitmap(this.bitmap);
            } else if (this.loader.overlayBitmap == null) {
                this.request.imageView.setImageResource(this.loader.placeholderResId);
            } else {
                Bitmap bitmapPh = ImageUtils.overlayBitmap(BitmapFactory.decodeResource(this.loader.context.getResources(), this.loader.placeholderResId), this.loader.overlayBitmap);
                this.request.imageView.setImageBitmap(bitmapPh);
            }
        }
    }
}
