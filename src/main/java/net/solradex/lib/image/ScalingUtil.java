/*
 * Scales bitmaps in two steps. decodeStream reads the file's size first and then decodes it with a
 * whole-number sample size. createScaledBitmap then draws the result through source and
 * destination rectangles at the final size. calculateSrcRect picks the part of the image to keep
 * (the centre, for CROP), and calculateDstRect picks the output size (shorter on one side, for
 * FIT).
 */
package net.solradex.lib.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Decodes and scales bitmaps to a destination size: FIT keeps the whole image inside it, CROP
 * fills it and cuts the overflow from the middle.
 */
public class ScalingUtil {

	public static enum ScalingLogic {
		CROP, FIT
	}

	/**
	 * Decodes the file subsampled to about the destination size.
	 */
	public static Bitmap decodeStream(File file, int dstWidth, int dstHeight,
			ScalingLogic scalingLogic) throws FileNotFoundException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass decodes only the bounds into outWidth and outHeight, so no pixels are
		// loaded; the file is opened a second time for the real decode.
		options.inJustDecodeBounds = true;
		decode(file, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = calculateSampleSize(options.outWidth,
				options.outHeight, dstWidth, dstHeight, scalingLogic);
		return decode(file, options);
	}

	private static Bitmap decode(File file, BitmapFactory.Options options)
			throws FileNotFoundException {
		FileInputStream in = new FileInputStream(file);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static Bitmap createScaledBitmap(Bitmap unscaledBitmap,
			int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
		Rect srcRect = calculateSrcRect(unscaledBitmap.getWidth(),
				unscaledBitmap.getHeight(), dstWidth, dstHeight, scalingLogic);
		Rect dstRect = calculateDstRect(unscaledBitmap.getWidth(),
				unscaledBitmap.getHeight(), dstWidth, dstHeight, scalingLogic);
		Bitmap scaledBitmap = Bitmap.createBitmap(dstRect.width(),
				dstRect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(scaledBitmap);
		canvas.drawBitmap(unscaledBitmap, srcRect, dstRect, new Paint(
				Paint.FILTER_BITMAP_FLAG));
		return scaledBitmap;
	}

	public static int calculateSampleSize(int srcWidth, int srcHeight,
			int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
		// A zero or negative size, such as the -1 that a failed bounds decode reports, gives a
		// sample of 1.
		if (srcWidth <= 0 || srcHeight <= 0 || dstWidth <= 0 || dstHeight <= 0)
			return 1;
		final float srcAspect = (float) srcWidth / (float) srcHeight;
		final float dstAspect = (float) dstWidth / (float) dstHeight;
		int sample;
		// FIT samples by the side that limits the fit and CROP by the other side, so the sampled
		// image still covers the destination. For 4000x3000 into 400x400, srcAspect is 1.33 > 1:
		// FIT uses 4000/400 = 10 and CROP uses 3000/400 = 7.
		if ((scalingLogic == ScalingLogic.FIT) == (srcAspect > dstAspect)) {
			sample = srcWidth / dstWidth;
		} else {
			sample = srcHeight / dstHeight;
		}
		return Math.max(1, sample);
	}

	public static Rect calculateSrcRect(int srcWidth, int srcHeight,
			int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
		if (scalingLogic == ScalingLogic.CROP) {
			final float srcAspect = (float) srcWidth / (float) srcHeight;
			final float dstAspect = (float) dstWidth / (float) dstHeight;
			// A source wider than the destination is cut at both sides: 4000x3000 for 400x400
			// keeps a band 3000 wide starting at x = 500.
			if (srcAspect > dstAspect) {
				final int srcRectWidth = (int) (srcHeight * dstAspect);
				final int srcRectLeft = (srcWidth - srcRectWidth) / 2;
				return new Rect(srcRectLeft, 0, srcRectLeft + srcRectWidth,
						srcHeight);
			} else {
				// Otherwise the source is cut at top and bottom, keeping srcWidth / dstAspect rows
				// centred vertically.
				final int srcRectHeight = (int) (srcWidth / dstAspect);
				final int scrRectTop = (srcHeight - srcRectHeight) / 2;
				return new Rect(0, scrRectTop, srcWidth, scrRectTop
						+ srcRectHeight);
			}
		}
		// FIT uses the whole source image.
		return new Rect(0, 0, srcWidth, srcHeight);
	}

	public static Rect calculateDstRect(int srcWidth, int srcHeight,
			int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
		if (scalingLogic == ScalingLogic.FIT) {
			final float srcAspect = (float) srcWidth / (float) srcHeight;
			final float dstAspect = (float) dstWidth / (float) dstHeight;
			// A wider source fills the width and gets a shorter height: 4000x3000 into 400x400
			// gives 400x300. The shorter side is kept at least 1 pixel.
			if (srcAspect > dstAspect) {
				return new Rect(0, 0, dstWidth, Math.max(1,
						(int) (dstWidth / srcAspect)));
			}
			return new Rect(0, 0, Math.max(1, (int) (dstHeight * srcAspect)),
					dstHeight);
		}
		// CROP output is exactly the destination size.
		return new Rect(0, 0, dstWidth, dstHeight);
	}
}
