/*
 * Groups the paints, bitmap, gravity and offsets for drawing one bubble in public fields that
 * callers set and read directly.
 */
package com.cyrovio.cloudcontacts.model;

import android.graphics.Bitmap;
import android.graphics.Paint;

public class BubbleSkin {
	
	public int colorIndex;
	public Paint fillPaint;
	public Paint strokePaint;
	public Bitmap bitmap;
	public int gravity;
	public float offsetX;
	public float offsetY;
	
}
