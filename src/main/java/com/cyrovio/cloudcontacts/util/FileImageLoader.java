/*
 * Loads images by URL into ImageViews through three layers: an in-memory LruCache keyed by URL, a
 * FileCache file per URL, and an HTTP download that fills that file. display answers from memory,
 * or sets a placeholder and queues an ImageFetchTask. That task calls loadBitmap, which decodes
 * the cached file and downloads only when the decode yields nothing. viewKeys remembers each
 * view's latest URL so results for reused views are dropped. Optional effects are applied after
 * decoding, so the file keeps the downloaded bytes.
 */
package com.cyrovio.cloudcontacts.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import net.solradex.lib.image.BeautifyUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.solradex.lib.cache.FileCache;
import net.solradex.lib.image.ScalingUtil;
import net.solradex.lib.utils.LogUtil;
import net.solradex.lib.utils.MiscUtil;

public class FileImageLoader {
    Context context;
    Handler handler;
    private FileCache fileCache;
    private int targetWidth;
    private int targetHeight;
    private boolean applyEffects = false;
    /**
     * Each view's latest URL. Weak keys let views be collected, and the synchronized wrapper lets
     * worker threads read the map.
     */
    private Map<ImageView, String> viewKeys = Collections.synchronizedMap(new WeakHashMap());
    /**
     * The budget is a quarter of the max heap in KB; each entry counts as its bitmap size in KB.
     */
    LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(((int) (Runtime.getRuntime().maxMemory() / 1024)) / 4) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Example: a 200x200 bitmap at 4 bytes per pixel counts 800*200/1024 = 156 KB.
            return (value.getRowBytes() * value.getHeight()) / 1024;
        }
    };
    private ExecutorService executor = Executors.newFixedThreadPool(5);
    int placeholderResId = 0;
    /**
     * Decorates decoded images when applyEffects is set. It also decorates the placeholder,
     * whether or not that flag is set.
     */
    Bitmap overlayBitmap = null;
    private boolean roundImages = false;
    int messageWhat = 0;
    private static final String TAG = FileImageLoader.class.getSimpleName();

    public FileImageLoader(Context context, int placeholderResId, int targetWidth, int targetHeight, boolean applyEffects) {
        this.context = context;
        this.fileCache = new FileCache(context);
        this.placeholderResId = placeholderResId;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.applyEffects = applyEffects;
    }

    // Aspect ratios are compared on whole-number quotients
    private int computeSampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScalingUtil.ScalingLogic scalingLogic) {
        // Example with a 100x100 target. For an 800x200 source, FIT compares 4.0 > 1 and returns
        // 800/100 = 8, while the other logic returns 200/100 = 2. For 400x300, the quotient
        // 400/300 truncates to 1, which is not greater than 1, so FIT gives 3 and the other branch
        // gives 4. A zero target height throws ArithmeticException, which decodeSampledFile turns
        // into null.
        if (scalingLogic == ScalingUtil.ScalingLogic.FIT) {
            if ((float) (srcWidth / srcHeight) > dstWidth / dstHeight) {
                return srcWidth / dstWidth;
            }
            return srcHeight / dstHeight;
        }
        if ((float) (srcWidth / srcHeight) > dstWidth / dstHeight) {
            return srcHeight / dstHeight;
        }
        return srcWidth / dstWidth;
    }

    /**
     * Stretches to exactly newWidth by newHeight with separate x and y factors, so the aspect
     * ratio is not kept. For example, 50x40 to 100x100 scales by 2.0 and 2.5.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float newWidth, float newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = newWidth / width;
        float scaleHeight = newHeight / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    private Bitmap decodeSampledFile(File file, int dstWidth, int dstHeight, ScalingUtil.ScalingLogic scalingLogic) {
        Bitmap unscaledBitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, so the sample size can be chosen before
            // any pixels are decoded.
            options.inJustDecodeBounds = true;
            options.inPurgeable = true;
            FileInputStream boundsInput = new FileInputStream(file);
            BitmapFactory.decodeStream(boundsInput, null, options);
            boundsInput.close();
            options.inJustDecodeBounds = false;
            // Images smaller than the target on both sides are decoded whole and stretched up. An
            // empty or unreadable file reports sizes of -1, lands here and yields null, which
            // makes loadFile download.
            if (options.outWidth < dstWidth && options.outHeight < dstHeight) {
                FileInputStream input = new FileInputStream(file);
                Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
                input.close();
                if (bitmap != null) {
                    unscaledBitmap = scaleBitmap(bitmap, dstWidth, dstHeight);
                }
            } else {
                // Larger images are subsampled while decoding. BitmapFactory treats a sample size
                // below 1 as 1, and the result is not scaled any further.
                int sampleSize = computeSampleSize(options.outWidth, options.outHeight, dstWidth, dstHeight, scalingLogic);
                options.inSampleSize = sampleSize;
                FileInputStream input = new FileInputStream(file);
                unscaledBitmap = BitmapFactory.decodeStream(input, null, options);
                if (input != null) {
                    input.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError(TAG, e.getMessage());
            unscaledBitmap = null;
        }
        return unscaledBitmap;
    }

    private Bitmap decodeFile(File file, ScalingUtil.ScalingLogic scalingLogic) {
        Bitmap result = null;
        try {
            result = decodeSampledFile(file, this.targetWidth, this.targetHeight, scalingLogic);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    boolean isRequestStale(ImageRequest imageRequest) {
        String key = this.viewKeys.get(imageRequest.imageView);
        LogUtil.d(TAG, "tag:" + key);
        return key == null || !key.equals(imageRequest.url);
    }

    private void submitRequest(String url, ImageView imageView, ScalingUtil.ScalingLogic scalingLogic) {
        ImageRequest req = new ImageRequest(this, url, imageView);
        this.executor.submit(new ImageFetchTask(this, req, scalingLogic));
    }

    /**
     * Loaders share one file cache, so a load of a url waits while another load writes its file
     * (read meanwhile, the emptied file decodes to null and that view is never set).
     */
    public Bitmap loadBitmap(String url, ScalingUtil.ScalingLogic scalingLogic) {
        File bmFile = this.fileCache.getFile(url);
        // intern() gives one String object per path, so the lock is per file name rather than per
        // File instance.
        synchronized (bmFile.getPath().intern()) {
            return loadFile(url, bmFile, scalingLogic);
        }
    }

    private Bitmap loadFile(String url, File bmFile, ScalingUtil.ScalingLogic scalingLogic) {
        // A missing file is created empty. It then decodes to null, which sends control to the
        // download branch.
        if (!bmFile.exists()) {
            try {
                bmFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                DebugLog.logError(TAG, e.getMessage());
            }
        }
        Bitmap bm = decodeFile(bmFile, scalingLogic);
        if (bm != null) {
            Log.d(TAG, "get from file " + bmFile.getAbsolutePath());
            // Effects are chosen in this order: overlay on a white circle when an overlay is set,
            // else a plain white circle if roundImages is set, else corners rounded with radius
            // 10.
            if (bm != null && this.applyEffects) {
                if (this.overlayBitmap != null) {
                    bm = ImageUtils.overlayBitmap(ImageUtils.createWhiteCircleBitmap(bm), this.overlayBitmap);
                } else if (this.roundImages) {
                    bm = ImageUtils.createWhiteCircleBitmap(bm);
                } else {
                    bm = BeautifyUtil.toRoundCorner(bm, 10);
                }
            }
        } else {
            // The response is copied into the cache file first and then decoded from it, so later
            // loads of this URL read the file instead of the network. The connect and read steps
            // each time out after 30 seconds.
            try {
                URL imageUrl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                conn.setInstanceFollowRedirects(true);
                InputStream is = conn.getInputStream();
                FileOutputStream fos = new FileOutputStream(bmFile);
                MiscUtil.CopyStream(is, fos);
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Log.d(TAG, "download from " + url + ", and save to file " + bmFile.getAbsolutePath());
                bm = decodeFile(bmFile, scalingLogic);
                if (bm != null && this.applyEffects) {
                    if (this.overlayBitmap != null) {
                        bm = ImageUtils.overlayBitmap(ImageUtils.createWhiteCircleBitmap(bm), this.overlayBitmap);
                    } else if (this.roundImages) {
                        bm = ImageUtils.createWhiteCircleBitmap(bm);
                    } else {
                        bm = BeautifyUtil.toRoundCorner(bm, 10);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                // An out-of-memory error clears the whole memory cache. Any failure here returns
                // null, and the next load tries the file again, downloading if it still decodes to
                // nothing.
                if (e instanceof OutOfMemoryError) {
                    this.memoryCache.evictAll();
                }
                bm = null;
            }
        }
        return bm;
    }

    /**
     * Drops both memory entries and cached files, so later loads download again.
     */
    public void clearCache() {
        this.memoryCache.evictAll();
        this.fileCache.clear();
    }

    public void setOverlay(Bitmap overlayBitmap) {
        this.overlayBitmap = overlayBitmap;
    }

    public void setHandler(Handler h, int msgWhat) {
        this.handler = h;
        this.messageWhat = msgWhat;
    }

    public void display(String filePath, ImageView imageView, ScalingUtil.ScalingLogic scalingLogic) {
        Log.d(TAG, "filePath:" + filePath);
        Bitmap bitmap = null;
        // A null path skips the lookup and leaves the view's key unchanged. Its queued task then
        // finds the view's key unequal to null and does nothing, so only the placeholder is set.
        if (filePath != null) {
            bitmap = this.memoryCache.get(filePath);
            this.viewKeys.put(imageView, filePath);
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        Log.d(TAG, "memory missed.");
        submitRequest(filePath, imageView, scalingLogic);
        // With an overlay set, the placeholder resource is decoded and overlaid each time this
        // branch runs.
        if (this.overlayBitmap == null) {
            imageView.setImageResource(this.placeholderResId);
        } else {
            Bitmap bitmapPh = ImageUtils.overlayBitmap(BitmapFactory.decodeResource(this.context.getResources(), this.placeholderResId), this.overlayBitmap);
            imageView.setImageBitmap(bitmapPh);
        }
    }

    /**
     * Takes effect only when applyEffects is set and no overlay is present.
     */
    public void setRoundImages(boolean roundImages) {
        this.roundImages = roundImages;
    }
}
