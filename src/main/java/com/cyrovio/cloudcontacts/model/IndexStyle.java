/*
 * Public fields that group a width, a height, an x/y position and a Paint.
 */
package com.cyrovio.cloudcontacts.model;

import android.graphics.Paint;

public class IndexStyle {

	public int height;
	
	public int width;
	
	public int x, y;
	
	public Paint paint;
	
}
