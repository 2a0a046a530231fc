package com._21cn.cloudcontact.sdk.util;

import android.graphics.Bitmap;

/**
 * Prepares a picked or cropped picture as a contact photo: the centred square of it, at most
 * MAX_SIZE pixels a side. A null picture stays null.
 */
public class BitmapUtil {

	private static final int MAX_SIZE = 256;

	public static Bitmap processBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// The offsets centre the square: a 300x200 picture gives a 200 square taken from x=50,
		// y=0.
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
				(bitmap.getHeight() - side) / 2, side, side);
		if (side <= MAX_SIZE) {
			return square;
		}
		// Filtering on smooths the downscale.
		return Bitmap.createScaledBitmap(square, MAX_SIZE, MAX_SIZE, true);
	}
}
