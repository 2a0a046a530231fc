/*
 * Shows contact photos in ImageViews. display serves a cached bitmap at once, or sets a
 * placeholder and queues a ContactPhotoFetchTask on a pool of five threads. viewKeys holds each
 * view's latest key, and both fetch and display tasks call isRequestStale, so a view reused for
 * another key is not given an older result. Photos are read from the contacts provider, scaled to
 * the target size, given rounded corners and stored in memoryCache under the request key.
 */
package com.cyrovio.cloudcontacts.util;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import net.solradex.lib.image.BeautifyUtil;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.solradex.lib.image.ScalingUtil;
import net.solradex.lib.utils.LogUtil;

public class ContactPhotoLoader {
    Context context;
    private boolean circular;
    private int cacheWidth;
    private int targetWidth;
    private int targetHeight;
    private int imageType;
    /**
     * Maps each view to the key it last asked for. Weak keys let views be collected, and the
     * synchronized wrapper lets worker and UI threads share the map.
     */
    private Map<ImageView, String> viewKeys = Collections.synchronizedMap(new WeakHashMap());
    /**
     * The cache budget is a quarter of the max heap, in KB units; each entry counts as its
     * bitmap size in KB.
     */
    LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(((int) (Runtime.getRuntime().maxMemory() / 1024)) / 4) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Example: a 100x100 bitmap at 4 bytes per pixel has 400 row bytes, so it counts
            // 400*100/1024 = 39 KB. With a 64 MB heap the budget is 65536/4 = 16384 KB.
            return (value.getRowBytes() * value.getHeight()) / 1024;
        }
    };
    /**
     * At most five decodes run at once; further requests wait in the queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(5);
    int placeholderResId = 0;
    private String lastPath = "";
    Handler handler = null;
    int messageWhat = 0;
    ContactIdType idType;
    private static final String TAG = ContactPhotoLoader.class.getSimpleName();

    public ContactPhotoLoader(Context context, ContactIdType idtype, int placeholderResId, int imageType, int cacheWidth, int targetWidth, int targetHeight, boolean circular) {
        this.context = context;
        this.placeholderResId = placeholderResId;
        this.cacheWidth = cacheWidth;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.imageType = imageType;
        this.idType = idtype;
        this.circular = circular;
    }

    /**
     * When the contact has no photo, the input stream is null and no bitmap results. Any exception
     * is printed and also gives null.
     */
    private Bitmap decodeContactPhoto(Context context, long id) {
        Bitmap photo;
        try {
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.valueOf(id).longValue());
            InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);
            try {
                photo = BitmapFactory.decodeStream(input);
            } finally {
                if (input != null) {
                    input.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            photo = null;
        }
        return photo;
    }

    /**
     * key must parse as a long contact id; uriStr currently has no effect. Results are
     * rounded-corner bitmaps scaled to targetWidth by targetHeight.
     */
    final Bitmap decodeScaledPhoto(String key, String uriStr, ScalingUtil.ScalingLogic type) {
        Bitmap photo = null;
        try {
            // A key that is not a number throws NumberFormatException, which is caught below, so
            // the call returns null.
            Bitmap bitmap = decodeContactPhoto(this.context, Long.valueOf(key).longValue());
            if (bitmap != null) {
                photo = BeautifyUtil.toRoundCorner(ScalingUtil.createScaledBitmap(bitmap, this.targetWidth, this.targetHeight, type), 10);
            } else if (uriStr != null && uriStr.length() > 0) {
            }
            return photo;
        } catch (Throwable e) {
            e.printStackTrace();
            // On running out of memory, every cached bitmap is dropped to free heap before this
            // photo is given up.
            if (e instanceof OutOfMemoryError) {
                this.memoryCache.evictAll();
            }
            return null;
        }
    }

    /**
     * A request is stale when the view has no key or its key differs from the request's. This is
     * how results meant for recycled views are discarded.
     */
    boolean isRequestStale(ContactPhotoRequest photoRequest) {
        String key = this.viewKeys.get(photoRequest.imageView);
        LogUtil.d(TAG, "tag:" + key);
        return key == null || !key.equals(photoRequest.key);
    }

    private void submitRequest(String key, String fallbackId, ImageView imageView, ScalingUtil.ScalingLogic type) {
        ContactPhotoRequest req = new ContactPhotoRequest(this, key, fallbackId, imageView);
        this.executor.submit(new ContactPhotoFetchTask(this, req, type));
    }

    /**
     * Once a handler is set, finished fetches go to it as messages with msgWhat instead of being
     * placed into their views.
     */
    public void setHandler(Handler h, int msgWhat) {
        this.handler = h;
        this.messageWhat = msgWhat;
    }

    public void evictFromCache(String key) {
        this.memoryCache.remove(key);
    }

    /** Also files the photo last asked for under {@code key}, so that evicting that key drops it. */
    public void setImageKey(String key) {
        // Does nothing if the photo last passed to display was never cached or has since been
        // evicted.
        Bitmap bitmap = this.memoryCache.get(this.lastPath);
        if (bitmap != null) {
            this.memoryCache.put(key, bitmap);
        }
    }

    public void display(String path, String fallbackId, ImageView imageView, ScalingUtil.ScalingLogic type) {
        this.lastPath = path;
        Bitmap bitmap = this.memoryCache.get(path);
        // The key is recorded before any fetch starts, so the task sees this path as the view's
        // current key.
        this.viewKeys.put(imageView, path);
        if (bitmap != null) {
            LogUtil.d(TAG, "memory missed:" + path);
            imageView.setImageBitmap(bitmap);
            return;
        }
        LogUtil.d(TAG, "memory missed:" + path);
        // The fetch result reaches the view through runOnUiThread from a worker. When display is
        // called on the UI thread, the placeholder set next is therefore shown first and then
        // replaced.
        submitRequest(path, fallbackId, imageView, type);
        imageView.setImageResource(this.placeholderResId);
    }
}
