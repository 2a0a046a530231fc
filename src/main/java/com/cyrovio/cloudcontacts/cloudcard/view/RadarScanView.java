/*
 * Draws the radar sweep image turned by the rotation field, laid over RadarCircleView with the
 * same 1.1 scale and the same offsets from CloudCardState. Each constructor calls initScan, which
 * starts a Timer that runs RadarRotateTask every scanPeriod milliseconds. release cancels the
 * timer and frees the bitmap.
 */
package com.cyrovio.cloudcontacts.cloudcard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardState;

import java.util.Timer;

/**
 * 
 * 雷达扫描的自定义view
 * 
 * 
 */
public class RadarScanView extends View {
    public RadarScanView(Context context) {
        super(context);
        initScan();
    }
    
    public RadarScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScan();
    }
    
    public RadarScanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScan();
    }
    
    /**
     * The angle in degrees that onDraw applies; the field is package-visible and nothing inside
     * this class changes it.
     */
    float rotation = 0;
    float rotateSpeed = 0.2f;
    private Bitmap bitmap;
    private Matrix matrix ;
    private long scanPeriod = 5; // 扫描周期
    /**
     * Field initializers run before any constructor body, so timer already exists when initScan
     * schedules on it.
     */
    private Timer timer = new Timer();
    
    private void initScan() {
        matrix = new Matrix();
        bitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.radar_scan);
        // The task starts with no initial delay and a 5 ms period, and Timer runs it on its own
        // background thread.
        timer.schedule(new RadarRotateTask(this), 0, scanPeriod);
    }
    
    /**
     * 释放背景图片
     */
    public void release(){
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (matrix != null){
            matrix = null;
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        matrix.reset();
        matrix.preTranslate((CloudCardState.screenWidth - bitmap.getWidth() * 1.1f) / 2,
                CloudCardState.matrixDeltaY);
        matrix.preScale(1.1f, 1.1f);
        // Pre-multiplied last, so the rotation acts first in bitmap space, about the bottom-centre
        // point (width / 2, height), before the scale and the centring translation.
        matrix.preRotate(rotation, bitmap.getWidth() / 2, bitmap.getHeight());
        canvas.drawBitmap(bitmap, matrix, null);
    }
    
}
