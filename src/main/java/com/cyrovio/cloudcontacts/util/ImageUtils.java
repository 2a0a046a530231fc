package com.cyrovio.cloudcontacts.util;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.cyrovio.cloudcontacts.model.AccessoryRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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
        // The copy is mutable ARGB_8888 so a canvas can draw on it; src itself is not changed.
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        if (overlay != null) {
            Canvas canvas = new Canvas(out);
            // A null source rect takes the whole overlay and stretches it to the photo's size; the
            // filter flag smooths the scaling.
            canvas.drawBitmap(overlay, null, new Rect(0, 0, out.getWidth(), out.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        return out;
    }

    private static Bitmap createCircleBitmap(Bitmap src, int ringColor) {
        if (src == null) {
            return null;
        }
        // The square's side is the shorter edge: a 300x200 photo gives a 200x200 circle.
        int size = Math.min(src.getWidth(), src.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The ring is 1/24 of the side, and at least 1 px: a 240 px side gives a 10 px ring.
        float ring = Math.max(1f, size / 24f);
        // The mask oval is inset by the ring width, so the photo ends where the ring begins.
        canvas.drawOval(new RectF(ring, ring, size - ring, size - ring), paint);
        // SRC_IN keeps the photo only where the oval was drawn, which leaves the corners
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // This takes a centred crop: for 300x200, left = 50 and top = 0.
        int left = (src.getWidth() - size) / 2;
        int top = (src.getHeight() - size) / 2;
        canvas.drawBitmap(src, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ring);
        ringPaint.setColor(ringColor);
        // A stroke is centred on its path, so insetting by half its width keeps the whole ring
        // inside the bitmap.
        canvas.drawOval(new RectF(ring / 2, ring / 2, size - ring / 2, size - ring / 2), ringPaint);
        return out;
    }

    /** Largest MMS picture the message screens send: 300 KB. */
    private static final int MMS_PICTURE_LIMIT = 300 * 1024;

    /**
     * The picture of an MMS attachment as JPEG bytes under 300 KB (halving its size and lowering
     * the quality until it fits), kept in the request's data with the new size.
     */
    public static AccessoryRequest compressPhoto(AccessoryRequest request) {
        // Without a path or a decodable file, the request comes back with its data and size
        // unchanged.
        if (request == null || request.getFilePath() == null) {
            return request;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(request.getFilePath());
        if (bitmap == null) {
            return request;
        }
        // Quality steps down 90, 70, 50 first. Only after that is the bitmap halved, and each
        // halved bitmap is encoded again at quality 50.
        int quality = 90;
        byte[] data = toJpeg(bitmap, quality);
        // The loop stops once the JPEG fits or a side is down to 1 px. A picture that still does
        // not fit is kept at its smallest size, even though it is over the limit.
        while (data.length > MMS_PICTURE_LIMIT && bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
            if (quality > 50) {
                quality -= 20;
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
            }
            data = toJpeg(bitmap, quality);
        }
        request.setData(data);
        // The size is the compressed byte count as decimal text, such as "204800".
        request.setFileSize(String.valueOf(data.length));
        return request;
    }

    private static byte[] toJpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    /** The file behind a picked picture: a file uri's path, else the media store's data column. */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        // A file uri carries its path itself; any other uri is looked up through the content
        // resolver.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The path stays empty when the query gives no cursor or no row.
        String path = "";
        Cursor cursor = context.getContentResolver().query(uri,
                new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    /** getRealPathFromUri for a uri kept as text (a draft's attachment uri). */
    public static String getPathFromUriString(Context context, String uri) {
        return getRealPathFromUri(context, Uri.parse(uri));
    }

    /** Writes the bitmap as PNG to the file at path. */
    public static void saveBitmapToFile(Bitmap bitmap, String path) {
        try {
            File file = new File(path);
            // mkdirs does nothing when the folders exist, so it runs on every save.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, and the quality value is ignored for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Name of the file a new camera photo is written to (in the camera folder). */
    public static String createPhotoFileName() {
        // The name is the current time in milliseconds, so later photos get larger names.
        return System.currentTimeMillis() + ".jpg";
    }

    /** Full path of the camera photo named by createPhotoFileName. */
    public static String getCameraFilePath(String fileName) {
        return Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + fileName;
    }

    /** Camera intent that writes the photo to the camera folder under fileName. */
    public static Intent createCameraIntent(String fileName) {
        File file = new File(getCameraFilePath(fileName));
        // The folder is made first so that the camera app has a place to write the file.
        file.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT, the camera writes the full photo to this file rather than returning a
        // small thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return intent;
    }

    /** Gallery pick cropped to width x height; the result carries the Bitmap in "data". */
    public static Intent createPickImageIntent(int width, int height) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        putCropExtras(intent, width, height);
        return intent;
    }

    /** Crop of the image file at path to width x height; the result carries the Bitmap in "data". */
    public static Intent createCropIntent(String path, int width, int height) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        putCropExtras(intent, width, height);
        return intent;
    }

    private static void putCropExtras(Intent intent, int width, int height) {
        intent.putExtra("crop", "true");
        // The 1:1 aspect keeps the crop square, whatever width and height are asked for.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("return-data", true);
    }

    /** The bitmap as JPEG bytes. */
    public static byte[] toJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 with no size limit, unlike compressPhoto.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }
}
