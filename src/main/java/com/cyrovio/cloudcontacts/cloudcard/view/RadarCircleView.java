/*
 * Draws the static radar circle image, scaled by 1.1 and centred on the screen. The constructor
 * publishes the image's size and vertical offset to CloudCardState, and RadarScanView reads
 * matrixDeltaY from there to place its sweep over this circle. CloudCardState.screenHeight and
 * screenWidth must already be set when this view is inflated.
 */
package com.cyrovio.cloudcontacts.cloudcard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardState;

public class RadarCircleView extends View {
    private Matrix matrix = new Matrix();
    private Bitmap bitmap;

    public RadarCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.radar_circle);
        // The sizes are stored unscaled; the image is drawn at 1.1 times these sizes.
        CloudCardState.matrixWidth = bitmap.getWidth();
        CloudCardState.matrixHeight = bitmap.getHeight();
        // Vertical offset = (screenHeight - height * 1.1) / 2, which centres the scaled image.
        // For example, with screenHeight 800 and height 400 the offset is (800 - 440) / 2 = 180.
        CloudCardState.matrixDeltaY = (int) ((CloudCardState.screenHeight - bitmap.getHeight()
                * 1.1f) / 2);
        Log.e("Config.matrixDeltaY", "matrixDeltaY=" + CloudCardState.matrixDeltaY
                + "   screenHeight=" + CloudCardState.screenHeight
                + "   matrixHeight=" + CloudCardState.matrixHeight);
    }
    
    /**
     * 释放背景图片
     */
    public void release(){
        // Nulls both the bitmap and the matrix, and onDraw uses both, so no draw may follow this
        // call.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (matrix != null){
            matrix = null;
        }

    }
    @Override
    protected void onDraw(Canvas canvas) {
        // The matrix is reset on every frame. preTranslate followed by preScale scales the image
        // first and then shifts it, e.g. screenWidth 480 and width 400 give an x offset of (480 -
        // 440) / 2 = 20.
        matrix.reset();
        matrix.preTranslate((CloudCardState.screenWidth - bitmap.getWidth() * 1.1f) / 2, CloudCardState.matrixDeltaY);
        matrix.preScale(1.1f, 1.1f);
        Log.e("bmp", bitmap.getWidth() + "  " + bitmap.getHeight());
        canvas.drawBitmap(bitmap, matrix, null);
    }

}
