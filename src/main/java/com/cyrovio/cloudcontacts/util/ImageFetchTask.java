/*
 * Worker job for FileImageLoader. It checks staleness before loading, so views already rebound
 * cost no download. It then loads the bitmap under the per-file lock and caches it under its URL.
 * The result goes to the loader's Handler, or else through an ImageDisplayTask on the view's
 * Activity.
 */
package com.cyrovio.cloudcontacts.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Message;

import net.solradex.lib.image.ScalingUtil;

class ImageFetchTask implements Runnable {
    final FileImageLoader loader;
    private ImageRequest request;
    private ScalingUtil.ScalingLogic scaling;

    ImageFetchTask(FileImageLoader loader, ImageRequest request, ScalingUtil.ScalingLogic scaling) {
        this.loader = loader;
        this.request = request;
        this.scaling = scaling;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (!this.loader.isRequestStale(this.request)) {
            Bitmap bitmap = this.loader.loadBitmap(this.request.url, this.scaling);
            // A null bitmap is not cached, as LruCache would throw and the task end without delivery.
            if (bitmap != null) {
                this.loader.memoryCache.put(this.request.url, bitmap);
            }
            // With a Handler set, the bitmap (possibly null) travels as message.obj with the
            // loader's messageWhat, and the view is not touched.
            if (this.loader.handler != null) {
                Message message = this.loader.handler.obtainMessage();
                message.what = this.loader.messageWhat;
                message.obj = bitmap;
                this.loader.handler.sendMessage(message);
                return;
            }
            ImageDisplayTask imageToDisplay = new ImageDisplayTask(this.loader, bitmap, this.request);
            ((Activity) this.request.imageView.getContext()).runOnUiThread(imageToDisplay);
        }
    }
}
