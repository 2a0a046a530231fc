package com.cyrovio.cloudcontacts.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Bitmap effects of the photo loaders: round photos with a white ring, and an overlay drawn over
 * a photo.
 */
public class ImageUtils {

    /** The photo cut to a circle (its shorter side) inside a white ring. */
    public static Bitmap createWhiteCircleBitmap(Bitmap src) {
        return createCircleBitmap(src, 0xFFFFFFFF);
    }

    /** The photo cut to a circle inside a red ring. */
    public static Bitmap createRedCircleBitmap(Bitmap src) {
        return createCircleBitmap(src, 0xFFE53935);
    }

    /** The overlay drawn over the photo, scaled to the photo's size. */
    public static Bitmap overlayBitmap(Bitmap src, Bitmap overlay) {
        if (src == null) {
            return null;
        }
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        if (overlay != null) {
            Canvas canvas = new Canvas(out);
            canvas.drawBitmap(overlay, null, new Rect(0, 0, out.getWidth(), out.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        return out;
    }

    private static Bitmap createCircleBitmap(Bitmap src, int ringColor) {
        if (src == null) {
            return null;
        }
        int size = Math.min(src.getWidth(), src.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float ring = Math.max(1f, size / 24f);
        canvas.drawOval(new RectF(ring, ring, size - ring, size - ring), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int left = (src.getWidth() - size) / 2;
        int top = (src.getHeight() - size) / 2;
        canvas.drawBitmap(src, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ring);
        ringPaint.setColor(ringColor);
        canvas.drawOval(new RectF(ring / 2, ring / 2, size - ring / 2, size - ring / 2), ringPaint);
        return out;
    }
}
