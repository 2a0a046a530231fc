/*
 * Animates a scanning display: gray rings grow outward from a center point and fade, a scaled logo
 * and a text label sit at that center, and seven icons around it pulse under a white overlay. The
 * handler field calls flushState and then invalidate every 50 ms, so flushState advances all state
 * and onDraw only paints it. shadowEngine moves one icon at a time from randomList into
 * shadowList, and only icons in shadowList take part in the overlay fade. Until setCenter runs,
 * the center is 0,0 and icon offsets are relative to it.
 */
package com.cyrovio.cloudcontacts.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.model.BubbleSkin;
import com.cyrovio.cloudcontacts.model.IndexStyle;

import java.util.ArrayList;
import java.util.List;

import net.solradex.lib.utils.DensityUtil;

public class WaveShadowView extends View
{
    
    /**
     * Ring stroke width before density scaling; also the fallback if the scaled width truncates to
     * 0.
     */
    private static final int WIDTH = 1;
    private static final int MIN_ALPHA = 0;
    /**
     * New rings start at this alpha and lose 5 per tick, so a ring lasts 45 ticks (about 2.25 s at
     * 50 ms); it also caps the icon overlay alpha.
     */
    private static final int MAX_ALPHA = 225;
    
    boolean isCancel = false;
    boolean isDetached = false;
    private Bitmap centerPic;
    private Paint centerPaint;
    private Paint textPaint;
    private float textX;
    private float textY;
    private float picLeft;
    private float picTop;
    private int centerX;
    private int centerY;
    /**
     * Entry i is placed at coords[i], so both arrays must have the same length.
     */
    private int[] iconArray = {R.drawable.wave_shadow_icon_sms,
            R.drawable.wave_shadow_icon_group,
            R.drawable.wave_shadow_icon_call,
            R.drawable.wave_shadow_icon_qq,
            R.drawable.wave_shadow_icon_contacts,
            R.drawable.wave_shadow_icon_email,
            R.drawable.wave_shadow_icon_msn};
    /**
     * Offsets of each icon's center from the view center, rescaled in place by initDensity.
     */
    private int[][] coords = new int[][] {{50, -100}, {78, -25}, {117, 40},
            {3, 117}, {-100, 50}, {-127, -25}, {-67, -93}};
    /**
     * IndexStyle is reused for rings: width holds the radius and height holds the alpha.
     */
    List<IndexStyle> waveList = new ArrayList<IndexStyle>();
    List<BubbleSkin> iconList = new ArrayList<BubbleSkin>();
    /**
     * Icons not yet started; shadowList holds started ones, and both share the same objects as
     * iconList.
     */
    List<BubbleSkin> randomList = new ArrayList<BubbleSkin>();
    List<BubbleSkin> shadowList = new ArrayList<BubbleSkin>();
    private int minRadius = 50;
    private float scale = 1.0f;
    private int lineWidth = WIDTH;
    
    private int color;
    private int textColor;
    private int alphaColor;
    Handler handler;
    /**
     * Message 0 moves one randomly picked icon from randomList to shadowList; it does nothing once
     * randomList is empty.
     */
    private Handler shadowEngine =new Handler(){
        public void handleMessage(android.os.Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if(randomList!=null&&randomList.size()>0){
                        int ranindex=(int)(Math.random()*(randomList.size()-1));
                        BubbleSkin bs=randomList.remove(ranindex);
                        shadowList.add(bs);
                    }
                    break;

                default:
                    break;
            }
        };
    };
    public WaveShadowView(Context context, AttributeSet attrs)
    {
        super(context,attrs);
        color = context.getResources().getColor(R.color.wave_gray);
        textColor = context.getResources().getColor(R.color.font_d);
        alphaColor = context.getResources().getColor(R.color.white);
        // Tick loop for the animation, on the same looper as shadowEngine.
        handler = new Handler()
        {
            
            @Override
            public void handleMessage(android.os.Message msg)
            {
                super.handleMessage(msg);
                switch (msg.what)
                {
                    case 0:
                        flushState();
                        invalidate();
                        // Once cancelled or detached, the loop stops rescheduling, and nothing
                        // shown here restarts it.
                        if (!isCancel && !isDetached
                                && waveList != null
                                && waveList.size() > 0)
                        {
                            handler.sendEmptyMessageDelayed(0, 50);
                        }
                        break;
                }
                
            }
            
        };
        // Must run first, because initCenterPic and initShadowIcon read minRadius and coords after
        // they have been scaled.
        initDensity(context);
        initCenterPic(context);
        initTextPaint(context);
        initShadowIcon(context);
        handler.sendEmptyMessage(0);
         shadowEngine.sendEmptyMessage(0);
    }
    
    /**
     * A ring starts at the logo radius with full alpha, centered on the current center.
     */
    private void createNewWave()
    {
        IndexStyle style = new IndexStyle();
        style.width = minRadius;
        style.height = MAX_ALPHA;
        style.x = centerX;
        style.y = centerY;
        style.paint = initPaint(style.height, lineWidth);
        waveList.add(style);
    }
    
    /**
     * Each tick a ring grows by 5 px of radius and loses 5 of alpha. A ring that reached alpha 0
     * on an earlier tick is removed on this one, so it is drawn once while fully transparent.
     */
    final void flushState()
    {
        for (int i = 0; i < waveList.size(); i++)
        {
            IndexStyle style = waveList.get(i);
            if (style.height == 0)
            {
                waveList.remove(i);
                // Step back so the element shifted into slot i is not skipped.
                i--;
                style.paint = null;
            }
            else
            {
                style.width += 5;
                style.height -= 5;
                if (style.height < 0)
                {
                    style.height = 0;
                }
                style.paint.setAlpha(style.height);
            }
        }
        
        if (waveList.size() == 0)
        { // 如果没有元素,就添加一个
            createNewWave();
        }
        else if (waveList.size() < 3 && waveList.get(waveList.size() - 1).width
                - minRadius > minRadius)
        {
            createNewWave();
        }
        
        // shadow
        for (int i = 0;i<shadowList.size();i++) {
            BubbleSkin bs=shadowList.get(i);
            int a=0;
            if (bs.gravity==0) {
                bs.colorIndex-=15;
                a=bs.colorIndex;
                if(bs.colorIndex<=0){
                    if (bs.colorIndex<=-35) {
                        bs.gravity=1;
                    }
                    a=0;
                }
                else if(bs.colorIndex>MAX_ALPHA){
                    a=MAX_ALPHA;
                }
                
                // While fading out, the next icon is started when the most recently added one (the
                // last in the list) shows alpha 45. Because 270 - 15 * 15 = 45, that value is
                // reached exactly.
                if ( i==(shadowList.size()-1)&&(MAX_ALPHA/5==a)&&randomList.size()>0) {
                    shadowEngine.sendEmptyMessage(0);
                }
            }
            else
            {
                bs.colorIndex+=15;
                a=bs.colorIndex;
                if (bs.colorIndex>=MAX_ALPHA) {
                    if (bs.colorIndex>=260) {
                        bs.gravity=0;
                    }
                    a=MAX_ALPHA;
                }
                else if(bs.colorIndex<0){
                    a=0;
                }
                // While fading in, the next icon starts when the last one reaches full alpha. The
                // message is handled before the next delayed tick, so the new icon, starting at 0,
                // becomes last.
                if ( i==(shadowList.size()-1)&&(MAX_ALPHA==a)&&randomList.size()>0) {
                    shadowEngine.sendEmptyMessage(0);
                }
            }
            bs.fillPaint.setAlpha(a);
        }
    }
    
    /**
     * Scales the logo by the larger of the two fit factors, so its smaller side equals the inner
     * ring diameter. Example: an 80x100 logo with minRadius 100 gives factors 2.5 and 2, so it
     * becomes 200x250.
     */
    private void initCenterPic(Context context)
    {
        centerPic = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.main_index_logo);
        int width = centerPic.getWidth();
        int height = centerPic.getHeight();
        float w = minRadius * 2 / (float) width;
        float h = minRadius * 2 / (float) height;
        if (w < h)
        {
            w = h;
        }
        if (1 != w)
        {
            Matrix matrix = new Matrix();
            matrix.postScale(w, w);
            centerPic = Bitmap.createBitmap(centerPic, 0, 0, width,
                    height, matrix, true);
        }
        centerPaint = new Paint();
        centerPaint.setAntiAlias(true);
        centerPaint.setStyle(Paint.Style.STROKE);
    }
    
    /**
     * scale is minRadius divided by its dip2px result, so dividing by scale multiplies by that
     * ratio. Example: if dip2px gives 100 for 50, scale is 0.5, lineWidth becomes 2 and each coord
     * doubles. scale is also reused by setCenter for the text offsets.
     */
    private void initDensity(Context context)
    {
        float minRadiusPx = DensityUtil.dip2px(context, minRadius);
        scale = minRadius / minRadiusPx;
        minRadius = (int) minRadiusPx;
        lineWidth = (int) (lineWidth / scale);
        if (lineWidth == 0)
        {
            lineWidth = WIDTH;
        }
        for (int i = 0; i < coords.length; i++)
        {
            int[] coord = coords[i];
            coord[0] = (int) (coord[0] / scale);
            coord[1] = (int) (coord[1] / scale);
        }
    }
    
    private Paint initPaint(int alpha, float strokeWidth)
    {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAlpha(alpha);
        paint.setColor(color);
        return paint;
    }
    
    /**
     * Each icon is shrunk to 0.67 and offset so that coords[i] lands at its center. fillPaint is
     * the white overlay drawn over it as an oval, and it starts invisible with gravity 1 so it
     * fades in first.
     */
    private void initShadowIcon(Context context)
    {
        for (int i = 0; i < iconArray.length; i++)
        {
            final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                    iconArray[i]);
            Matrix matrix = new Matrix();
            matrix.postScale(0.67f, 0.67f);
            Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            BubbleSkin skin = new BubbleSkin();
            Paint drawPaint = new Paint();
            drawPaint.setAntiAlias(true);
            drawPaint.setStyle(Paint.Style.STROKE);
            Paint fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setColor(alphaColor);
            fillPaint.setAlpha(0);
            skin.strokePaint = drawPaint;
            skin.fillPaint = fillPaint;
            skin.bitmap = bm;
            skin.offsetX = coords[i][0] - (skin.bitmap.getWidth() / 2.0f);
            skin.offsetY = coords[i][1] - (skin.bitmap.getHeight() / 2.0f);
            skin.colorIndex=MIN_ALPHA;
            skin.gravity=1;
            iconList.add(skin);
        }
        randomList.addAll(iconList);
    }
    
    private void initTextPaint(Context context)
    {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // 15 sp, converted with the font scale.
        textPaint.setTextSize(15 * dm.scaledDensity);
        textPaint.setColor(textColor);
    }
    
    /**
     * Only stops rescheduling, so one tick that is already queued still runs.
     */
    public void cancelAnimation()
    {
        isCancel = true;
    }
    
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        isDetached = true;
    }
    
    /**
     * Paint order: rings first, then the logo and label over them, then each icon with its overlay
     * oval on top.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        for (int i = 0; i < waveList.size(); i++)
        {
            IndexStyle style = waveList.get(i);
            canvas.drawCircle(style.x, style.y, style.width, style.paint);
        }
        canvas.drawBitmap(centerPic, picLeft, picTop, centerPaint);
        canvas.drawText("检测中...",textX,textY,textPaint);
        for (int i = 0; i < iconList.size(); i++)
        {
            BubbleSkin skin = iconList.get(i);
            canvas.drawBitmap(skin.bitmap, skin.offsetX,
                    skin.offsetY, skin.strokePaint);
            RectF rectF = new RectF(skin.offsetX, skin.offsetY,skin.offsetX
                    + skin.bitmap.getWidth(), skin.offsetY + skin.bitmap.getHeight());
            canvas.drawOval(rectF, skin.fillPaint);
        }
    }
    
    /**
     * Adds the center to each icon's stored offset, turning the relative offsets into view
     * coordinates. Rings already in waveList keep their old x and y; only new rings use this
     * center.
     */
    public void setCenter(int x, int y)
    {
        centerX = x;
        centerY = y;
        picLeft = centerX - (centerPic.getWidth() / 2.0f);
        picTop = centerY - (centerPic.getWidth() / 2.0f);
        // Label offsets are 28 and 5 units, converted to pixels through scale.
        textX = centerX - 28.0f / scale;
        textY = centerY + 5.0f / scale;
        for (int i = 0; i < iconList.size(); i++)
        {
            BubbleSkin skin = iconList.get(i);
            skin.offsetX += (float) centerX;
            skin.offsetY += (float) centerY;
        }
    }
}
