/*
 * Bitmap helpers for contact pictures. One clips a bitmap to a rounded rectangle, and the other
 * draws a name's last character on a background drawable. Both return new ARGB_8888 bitmaps and
 * leave their inputs unchanged.
 */
package net.solradex.lib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class BeautifyUtil {

	/**
	 * Returns a copy of the bitmap with its corners rounded by the given radius in pixels.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		// The canvas starts fully transparent, so the corners outside the rounded rectangle stay
		// see-through.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		// SRC_IN keeps the source only where the rounded rectangle was drawn, so the bitmap takes
		// its shape; only the mask's alpha matters, not its colour.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * Draws the name's last character centred on the background drawable, for contacts without a
	 * photo.
	 */
	public static Bitmap toTextBitmap(Context context, String name,
			int background, int width, int height, int fontSize) {
		Bitmap output = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Drawable bg = context.getResources().getDrawable(background);
		bg.setBounds(0, 0, width, height);
		bg.draw(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTextSize(fontSize);
		paint.setTextAlign(Paint.Align.CENTER);
		// The name must hold at least one character; for "Wang Li" this draws "i".
		String text = name.substring(name.length() - 1);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Subtracting half of ascent plus descent centres the glyph box vertically: with ascent
		// -20 and descent 6 on a height of 100, the baseline is 50 + 7 = 57.
		float baseline = height / 2f - (fm.ascent + fm.descent) / 2f;
		canvas.drawText(text, width / 2f, baseline, paint);
		return output;
	}
}
