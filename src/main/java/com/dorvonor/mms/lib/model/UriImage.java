/*
 * Reads an image through the content resolver and re-encodes it as a JPEG PDU part within size
 * limits. getResizedImageAsPart takes its bytes from getResizedImageData. That method decodes the
 * full bitmap, scales it to fit the limits, and tries falling JPEG qualities and then smaller
 * scales until the output fits the byte limit.
 */
package com.dorvonor.mms.lib.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.google.android.mms.pdu.PduPart;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An image read from a content uri, which can be shrunk into a JPEG part for a message.
 */
public class UriImage {
    private final Context mContext;
    private final Uri mUri;

    public UriImage(Context context, Uri uri) {
        mContext = context;
        mUri = uri;
    }

    /**
     * Scales the image to fit widthLimit x heightLimit and lowers the JPEG quality (then the
     * size) until it fits in byteLimit; null when the image can't be read or made small enough.
     */
    public PduPart getResizedImageAsPart(int widthLimit, int heightLimit, int byteLimit) {
        byte[] data = getResizedImageData(widthLimit, heightLimit, byteLimit);
        if (data == null) {
            return null;
        }
        PduPart part = new PduPart();
        part.setData(data);
        part.setContentType("image/jpeg".getBytes());
        // The name comes from the current time, so two calls in the same millisecond give parts
        // with the same location and name.
        String src = "image" + System.currentTimeMillis() + ".jpg";
        part.setContentLocation(src.getBytes());
        part.setName(src.getBytes());
        return part;
    }

    private byte[] getResizedImageData(int widthLimit, int heightLimit, int byteLimit) {
        Bitmap bitmap = decode();
        if (bitmap == null) {
            return null;
        }
        // The scale is capped at 1, so small images are never enlarged; a 1280x960 image with
        // limits 640x480 gets min(0.5, 0.5) = 0.5.
        float scale = Math.min(1f, Math.min((float) widthLimit / bitmap.getWidth(),
                (float) heightLimit / bitmap.getHeight()));
        // At most four scales are tried, each 0.75 of the last: from 0.5 they are 0.5, 0.375,
        // 0.28125 and about 0.21; w and h stay at least 1 pixel.
        for (int attempt = 0; attempt < 4; attempt++) {
            int w = Math.max(1, (int) (bitmap.getWidth() * scale));
            int h = Math.max(1, (int) (bitmap.getHeight() * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
            // Qualities 85, 70, 55 and 40 are tried at each scale, so up to sixteen encodings
            // happen before null is returned.
            for (int quality = 85; quality >= 40; quality -= 15) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                scaled.compress(Bitmap.CompressFormat.JPEG, quality, os);
                if (os.size() <= byteLimit) {
                    return os.toByteArray();
                }
            }
            scale *= 0.75f;
        }
        return null;
    }

    private Bitmap decode() {
        InputStream in = null;
        try {
            in = mContext.getContentResolver().openInputStream(mUri);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
