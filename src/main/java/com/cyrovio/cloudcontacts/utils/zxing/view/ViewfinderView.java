/*
 * Draws the scanning overlay over the camera preview. onDraw asks CameraManager for the framing
 * rect. When that rect is null during card scanning, it falls back to fixed rects chosen by screen
 * width. It turns the result into the static frame, which setPopupVisible also reads, so the popup
 * can only be placed after a first draw. Around frame it paints a mask, then corner marks and,
 * while no result bitmap is held, a scan line that moves each time the posted 50 ms redraw runs.
 * Points from ViewfinderResultPointCallback are only collected. Screen sizes come from static
 * fields of CloudCardState and CaptureActivity.
 */
package com.cyrovio.cloudcontacts.utils.zxing.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cloudcard.json.ScreenUtil;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardState;
import com.cyrovio.cloudcontacts.utils.zxing.activity.CaptureActivity;
import com.cyrovio.cloudcontacts.utils.zxing.camera.CameraManager;
import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the scanning line animation.
 */
public final class ViewfinderView extends View {

    /**
     * Eight alpha levels that rise from 0 to 255 and fall back; onDraw applies the entry at
     * alphaIndex to the paint before drawing the scan line.
     */
    private static final int[] SCANNER_ALPHA = { 0, 64, 128, 192, 255, 192, 128, 64 };
    /**操作的边框*/
    public static Rect frame;
    /**屏幕密度*/
    private static float density;
    /**扫描线的Y坐标*/
    int scanLineY;
    /**
     * Set on each draw without a result bitmap to one quarter and three quarters of
     * CaptureActivity.screenWidth, e.g. 180 and 540 on a 720-wide screen.
     */
    public float hintLeft;
    public float hintRight;
    /**提示信息Y轴坐标*/
    public float hintY;
    /**扫描线移动的速度*/
    int scanSpeed = 5;
    public float scanWidth;
    /**context*/
    private Context context;
    /**画笔*/
    private final Paint paint;
    /**结果的图片*/
    private Bitmap resultBitmap;
    /**遮罩层的颜色*/
    private final int maskColor;
    /**结果敝开罩颜色*/
    private final int resultMaskColor;
    private final int laserColor;
    /**
     * Colour of the corner marks; the scan-line branch also starts from it before switching to
     * Blue40Color.
     */
    private final int frameColor;
    /**
     * Twenty density-independent pixels in screen pixels, e.g. 40 at density 2.0; computed and
     * logged in the constructor.
     */
    private int cornerSize;
    private int alphaIndex;
    /**
     * Candidate points reported through addPossibleResultPoint; as a HashSet it keeps points that
     * compare equal only once, and the initial capacity of 5 is no limit.
     */
    private Collection<ResultPoint> possibleResultPoints;

    private float scaleFactor;

    /**
     * Inflated once with no parent; setPopupVisible adds this same instance to the window manager
     * or removes it.
     */
    private View popupView;

    /**
     * Reads colours from resources and inflates the popup; nothing about the frame is known until
     * onDraw runs.
     */
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        paint = new Paint();

        // density is static, so the last constructed instance sets it for all of them; cornerSize
        // and hintY scale by it.
        density = context.getResources().getDisplayMetrics().density;

        cornerSize = (int) (20.0F * density);

        System.out.println("ScreenRate :" + cornerSize);

        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultMaskColor = resources.getColor(R.color.result_view);
        laserColor = resources.getColor(R.color.viewfinder_laser);
        frameColor = resources.getColor(R.color.viewfinder_frame);
        alphaIndex = 0;
        possibleResultPoints = new HashSet<ResultPoint>(5);

        scaleFactor = 0;

        LayoutInflater inflate = LayoutInflater.from(context);
        popupView = inflate.inflate(R.layout.popup_view, null);
    }

    /**
     * Dropping the bitmap makes the next onDraw use maskColor and the animated scan-line branch
     * again; invalidate schedules that redraw.
     */
    public void clearResultBitmap() {
        resultBitmap = null;
        invalidate();
    }

    /**
     * Called by ViewfinderResultPointCallback.foundPossibleResultPoint; the point is only stored
     * and no redraw is requested.
     */
    public void addPossibleResultPoint(ResultPoint point) {
        possibleResultPoints.add(point);
    }

    /**
     * The same popupView is added on true and removed on false, so calls need to alternate,
     * starting with true; its visibility is set before either.
     */
    @SuppressWarnings("deprecation")
    public void setPopupVisible(boolean flag) {
        popupView.setVisibility(flag ? View.VISIBLE : View.GONE);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.format = PixelFormat.RGBA_8888;
        // The popup takes no key focus, so input stays with the window below it.
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // The popup is a square a quarter of screenWidth on each side, e.g. 180 px when
        // screenWidth is 720.
        params.width = CloudCardState.screenWidth / 4;
        params.height = CloudCardState.screenWidth / 4;
        // Makes the whole popup window 80 percent opaque.
        params.alpha = 0.8f;
        params.x = 0;
        // Centers the popup on the frame's vertical middle, offset by half of screenHeight; frame
        // must already be set by onDraw or this throws.
        params.y = (frame.top + frame.bottom - CloudCardState.screenHeight) / 2;

        if(flag){
            wm.addView(popupView, params);
        }else{
            wm.removeView(popupView);
        }
    }


    /**
     * Rebuilds frame on every draw and shades the area outside it. It then draws either the result
     * bitmap with drawn corner bars, or corner bitmaps plus, outside card scanning, a moving line.
     * Only the second branch posts a redraw of the frame area after 50 ms, so the animation stops
     * while a result bitmap is held.
     */
    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        // 获取扫描框
        CameraManager.init(this.getContext());
        Rect rect = CameraManager.getInstance().getFramingRect();

        // A null framing rect means the camera is not ready; only card scanning falls back to
        // fixed rectangles, chosen by the screenWidth bucket.
        if (rect == null) {// 未初始化frame
            if(!CaptureActivity.isCardScanning){return;}

            // Screen metrics are filled lazily through ScreenUtil with the context cast to
            // Activity, so this path needs the view to be hosted by an Activity.
            if(CloudCardState.screenHeight == 0 || CloudCardState.screenWidth==0){
                ScreenUtil.initScreenMetrics((Activity) context);
            }

            // Worked case: screenWidth 720 fails the first test and passes the second, giving
            // (115,280,610,790).
            if (CloudCardState.screenWidth < 481) {
                rect = new Rect(75, 167, 395, 500);
            } else if (CloudCardState.screenWidth < 721) {
                rect = new Rect(115, 280, 610, 790);
            } else if (CloudCardState.screenWidth < 1081) {
                rect = new Rect(175 , 420 , 910 , 1140);
            } else if (CloudCardState.screenWidth < 1441) {
                rect = new Rect(120 , 280 , 600 , 760);
            } else {
                // The widest bucket uses the same rectangle as the previous bucket.
                rect = new Rect(120 , 280 , 600 , 760);
            }
        }
        // Card scanning enlarges the rect: the side and top margins come from the screenWidth
        // bucket, the bottom margin from the screenHeight bucket.
        if(CaptureActivity.isCardScanning){

            int cardScanningWidth = 0, cardScanningTopMargin = 0, cardScanningButtomMargin = 0;

            if (CloudCardState.screenWidth < 481) {
                cardScanningWidth = 37;
            } else if (CloudCardState.screenWidth < 721) {
                cardScanningWidth = 50;
            } else if (CloudCardState.screenWidth < 1081) {
                cardScanningWidth = 85;
            } else if (CloudCardState.screenWidth < 1441) {
                cardScanningWidth = 100;
            } else {
                cardScanningWidth = 150;
            }

            if (CloudCardState.screenWidth < 481) {
                cardScanningTopMargin = 70;
            } else if (CloudCardState.screenWidth < 721) {

                // Within the 481 to 720 width bucket, a screenHeight of exactly 1184 gets a
                // smaller top margin, 108 rather than 120.
                if(CloudCardState.screenHeight == 1184){
                    cardScanningTopMargin = 108;
                }else{
                    cardScanningTopMargin = 120;
                }


            } else if (CloudCardState.screenWidth < 1081) {
                cardScanningTopMargin = 200;
            } else if (CloudCardState.screenWidth < 1441) {
                cardScanningTopMargin = 350;
            } else {
                cardScanningTopMargin = 400;
            }

            // Heights are tested in order, so 1184 is caught by its own test before the under-1281
            // range and gets 110 instead of 200.
            if (CloudCardState.screenHeight < 855) {
                cardScanningButtomMargin = 135;
            } else if(CloudCardState.screenHeight == 1184){
                cardScanningButtomMargin = 110;
            } else if (CloudCardState.screenHeight < 1281) {
                cardScanningButtomMargin = 200;
            } else if (CloudCardState.screenHeight < 1921) {
                cardScanningButtomMargin = 280;
            } else if (CloudCardState.screenHeight < 2561) {
                cardScanningButtomMargin = 300;
            } else{
                cardScanningButtomMargin = 380;
            }

            // For example, rect (115,280,610,790) with screenWidth 720 and screenHeight 1280
            // gives (65,160,660,990).
            frame = new Rect(rect.left - cardScanningWidth
                    , rect.top - cardScanningTopMargin
                    , rect.right + cardScanningWidth
                    , rect.bottom + cardScanningButtomMargin);
        }else {
            // Outside card scanning, frame is a new Rect with the camera rect's bounds, so changes
            // to frame do not reach the camera's rect.
            frame = new Rect(rect.left, rect.top, rect.right,
                    rect.bottom);
        }
        // 获取屏幕的宽和高
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // h is the frame's width minus its height. Outside card scanning widal is half of h, and
        // the mask and marks are pulled in by widal on both sides so the clear window is square.
        // Frame (100,300,700,700) gives h 200, widal 100 and a window from x 200 to 600, 400 by
        // 400. A frame taller than wide gives a negative widal and a wider square window.
        int h = frame.right + frame.top - frame.left - frame.bottom;
        int widal;
        if(CaptureActivity.isCardScanning){
            widal = 0;
        }else{
            widal = h/2;
        }

        // 画出扫描框外面的阴影部分
        paint.setColor(resultBitmap != null ? resultMaskColor : maskColor);
        // Full-width bands above and below plus side bands across the frame's height cover
        // everything outside the window; the +1 offsets leave column frame.right and row
        // frame.bottom inside the clear window.
        canvas.drawRect(0, 0, width, frame.top, paint); //上部分
        canvas.drawRect(0, frame.top, frame.left+widal, frame.bottom + 1,
                paint); //左边
        canvas.drawRect(frame.right + 1-widal, frame.top, width, frame.bottom + 1,
                paint); //右边
        canvas.drawRect(0, frame.bottom + 1, width, height, paint); //下边

        // Corner arm lengths are lineH along x and lineV along y, larger for wider screens, e.g.
        // 40 and 38 at screenWidth 720.
        int lineH;
        int lineV;
        // Corner arm lengths depend on the screenWidth bucket, as the other size tables do.
        if(CloudCardState.screenWidth<481){
            lineH = 30 ;
            lineV = 29;
        }else if(CloudCardState.screenWidth<721){
            lineH = 40 ;
            lineV = 38;
        }else if(CloudCardState.screenWidth<1081){
            lineH = 60 ;
            lineV = 60;
        }else if(CloudCardState.screenWidth<1441){
            lineH = 80 ;
            lineV = 80;
        }else {
            lineH = 100;
            lineV = 100;
        }

        // Eight filled bars draw the four L-shaped corners around the bitmap, each about 9 px
        // thick and lineH or lineV long, shifted in by widal like the mask.
        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(255);
            canvas.drawBitmap(resultBitmap, frame.left+widal, frame.top, paint);
            paint.setColor(frameColor);
            canvas.drawRect(frame.left-2+widal, frame.top - 4, frame.left + lineH +widal,
                    frame.top + 5, paint);//上左横
            canvas.drawRect(frame.left-2+widal, frame.top - 4, frame.left + 7 + widal, frame.top
                    + lineV, paint);//上左竖
            canvas.drawRect(frame.left-2+widal, frame.bottom - 4, frame.left + lineH + widal,
                    frame.bottom + 5, paint);//下左横
            canvas.drawRect(frame.left-2+widal, frame.bottom - lineV, frame.left + 7 + widal,
                    frame.bottom + 4, paint);//下左竖
            canvas.drawRect(frame.right - lineH - widal, frame.top - 4, frame.right+2 -widal, frame.top + 5,
                    paint);//上右横
            canvas.drawRect(frame.right - 4-widal, frame.top - 4, frame.right + 5 - widal, frame.top
                    + lineV, paint);//上右竖
            canvas.drawRect(frame.right - lineH - widal, frame.bottom - 5, frame.right + 4 - widal,
                    frame.bottom + 4, paint);//下右横
            canvas.drawRect(frame.right - 4 - widal, frame.bottom - lineV, frame.right+ 5 - widal,
                    frame.bottom + 4, paint);//下右竖

        } else {
            // corLen lifts the two bottom corner bitmaps above frame.bottom, e.g. 50 px at
            // screenWidth 720.
            paint.setColor(laserColor);
            paint.setColor(frameColor);
            // 圆角的大小
            int corLen;
            if(CloudCardState.screenWidth<481){
                corLen = 40 ;
            }else if(CloudCardState.screenWidth<721){
                corLen = 50;
            }else if(CloudCardState.screenWidth<1081){
                corLen = 70 ;
            }else if(CloudCardState.screenWidth<1441){
                corLen = 100 ;
            }else {
                corLen = 120;
            }
            // Four corner drawables, each placed 10 px inside a corner of the window; the two
            // right-hand ones sit lineH in from the right edge, so their x follows the arm length
            // table.
            Bitmap linebitmap = BitmapFactory.decodeResource(getResources(), R.drawable.code_01);
            Bitmap linebitmapbottom = BitmapFactory.decodeResource(getResources(), R.drawable.code_03);
            Bitmap linebitmaptop = BitmapFactory.decodeResource(getResources(), R.drawable.code_04);
            Bitmap linebitmapleft = BitmapFactory.decodeResource(getResources(), R.drawable.code_02);
            // 左上角
            canvas.drawBitmap(
                    linebitmap, frame.left - 2 + widal + 10,
                    frame.top - 4 + 10 ,
                    paint);
            //下左横
            canvas.drawBitmap(
                    linebitmapbottom, frame.left - 2 + widal + 10,
                    frame.bottom - 4  -corLen ,
                    paint);
            // 右上角
            canvas.drawBitmap(
                    linebitmaptop, frame.right - lineH - widal - 10,
                    frame.top - 4 + 10,
                    paint);
            //下右横
            canvas.drawBitmap(
                    linebitmapleft, frame.right - lineH - widal - 10,
                    frame.bottom - 5 - corLen,
                    paint);

            paint.setColor(frameColor);
            paint.setAlpha(SCANNER_ALPHA[alphaIndex]);

            //画动增感的扫描线
            int centerY = frame.height()/2+frame.top;

            // A scanLineY of 0 means not started. The line begins 10 px below frame.top and moves
            // scanSpeed px per frame. Once it reaches frame.bottom - 20 it restarts at frame.top +
            // 20; for top 300 and bottom 700 it is drawn at 310, 315, up to 680, then 320.
            if(!CaptureActivity.isCardScanning){
                if (scanLineY == 0) {
                    scanLineY = frame.top + 10;
                }
                // 本次在移动前的位置绘制
                int lineY = scanLineY;
                scanLineY = lineY < frame.bottom - 20 ? scanLineY + scanSpeed
                        : frame.top + 20;

                paint.setColor(getResources().getColor(R.color.Blue40Color));
                // The line is 3 px tall around lineY and inset by widal plus a little over 10 px
                // on each side.
                canvas.drawRect(frame.left + 2 + widal + 10, lineY - 1, frame.right
                        - 1 - widal - 10, lineY + 2, paint);
            }

            Matrix matrix=new Matrix();
            float screenWidth = CaptureActivity.screenWidth;
            hintLeft = CaptureActivity.screenWidth /4;
            hintRight = CaptureActivity.screenWidth*3/4;
            // The hint sits 30 dp plus 10 px below the frame, e.g. 770 for frame.bottom 700 at
            // density 2.
            hintY = frame.bottom + 30.0F * density + 10.0F;

            matrix.postTranslate(hintLeft, hintY);

            // 刷新值用于开始持续的动画刷新效果.
            postInvalidateDelayed(50, frame.left, frame.top, frame.right, frame.bottom);
        }
    }
}
