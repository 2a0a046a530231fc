/*
 * Draws a vertical letter bar (a star row, A to Z, then #) beside a contact ListView and keeps the
 * two in step. initData wires in the list, the index strings and the fragment; a global layout
 * listener then calls init once a nonzero height is known, which builds the 28 rows, and each
 * onDraw resizes them through updateIndexHeight. Touching the bar moves a highlight between rows,
 * shows the letter in a floating overlay window and scrolls the list to the first matching entry.
 * Scrolling the list does the reverse, highlighting the row for the first visible entry. Both
 * paths share mLastPos as the record of the highlighted row, and release detaches the overlay from
 * the window manager.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.utils.LogUtils;

import java.util.List;

import net.solradex.lib.utils.DensityUtil;

public class IndexView extends LinearLayout implements View.OnTouchListener, AbsListView.OnScrollListener {
    private static final String TAG = IndexView.class.getSimpleName();
    // 索引list
    private List<String> indexList;
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * True only while the list is being dragged or flung; onScroll does nothing while it is false.
     */
    private boolean visiable = false;
    // 上次选中的索引
    private int mLastPos = -1;
    private LayoutInflater infla;
    private boolean hasMeasured = false;
    private ListView listView;
    /**
     * Pixels kept free at the bottom of the bar and left out of the row-height calculation.
     */
    private int bottomHeight = 0;
    private TextView overlay;
    private ContactsFragment mFragment;
    int mfirstVisibleItem;
    View child, lastChild;
    String letter, tempLetter;
    private WindowManager mWm;
    
    private int mWhite;
    private int mNoBg;
    private int mIndexviewText;
    /**
     * Holds a drawable resource id, not a resolved colour like the three fields above.
     */
    private int mIndexviewBg;
    
    
    public IndexView(Context context) {
        // This constructor leaves the inflater and overlay null, which is why setOverlayHideOrShow
        // checks overlay for null.
        super(context);
    }

    public IndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        infla = LayoutInflater.from(context);
        int width = DensityUtil.dip2px(context, 90);
        overlay = (TextView) infla.inflate(R.layout.letter_overlay, null);
        mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The overlay is a 90 dp square window that takes neither focus nor touches, so the bar
        // keeps receiving the finger while the letter shows above the content.
        mWm.addView(overlay, new WindowManager.LayoutParams(width,width,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT));
        
        mWhite = getResources().getColor(R.color.white);
        mNoBg = getResources().getColor(R.color.no_bg);
        mIndexviewText = getResources().getColor(R.color.indexview_text);     
        mIndexviewBg = R.drawable.indexview_bg;
    }
    public void release(){
        // Takes the overlay back out of the window manager; until this runs it stays attached
        // apart from this view.
        mWm.removeView(overlay);
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * 初始化数据
     * 
     * @param listView
     */
    public void initData(ListView listView, List<String> indexList, ContactsFragment mFragment) {
        this.listView = listView;
        this.listView.setOnScrollListener(this);
        this.indexList = indexList;
        this.mFragment = mFragment;
        setOnTouchListener(this);
        final ViewTreeObserver vto = getViewTreeObserver();
        // Resetting the flag makes the listener rebuild the rows once more after every initData
        // call.
        hasMeasured = false;
        hasMeasured = false;
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (!hasMeasured) {
                    viewHeight = getMeasuredHeight();
                    viewWidth = getMeasuredWidth();
                    // Layout passes with zero height are skipped, so init only runs when row sizes
                    // can be computed.
                    if (!hasMeasured && viewHeight != 0) {
                        hasMeasured = true;
                        init();
                    }
                }
            }
        });
    }

    /**
     * 更新索引数据源
     * 
     * @param indexList
     */
    public void updateIndexList(List<String> indexList) {
        this.indexList = indexList;
    }
    public List<String> getIndexList(){
        return indexList;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateIndexHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Records the sizes offered by the parent, which updateIndexHeight and init divide among
        // the rows.
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * 更新自身的高度，保持索引字体大小
     */
    private void updateIndexHeight() {
        float f;

        int rowCount = 0;
        // With no rows yet the divisor is 1, so the division never divides by zero.
        if (getChildCount() == 0) {
            rowCount = 1;
        } else {
            rowCount = getChildCount();
        }
        // Integer division, so with 560 px and 28 children f is 20.
        f = (viewHeight - bottomHeight) / rowCount;
        // Row height is capped at the bar width so letters keep a size that fits the bar.
        if (f > viewWidth) {
            f = viewWidth;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            TextView txt = (TextView) view.findViewById(R.id.index_txt_p);
            // Stops at the first row already at the target height, leaving later rows unchanged;
            // since this runs on every draw, it avoids resetting heights that already match.
            if (view.getHeight() == (int) Math.floor(f)) {
                break;
            }
            txt.setHeight((int) Math.floor(f));
        }
    }

    /**
     * 重建索引字母视图（*、A-Z、#）
     */

    public void init() {
        removeAllViews();
        LogUtils.e(TAG, "viewHeight:" + viewHeight);
        // Falls back to the laid-out height when nothing was measured or set through
        // setViewHeight.
        if (viewHeight == 0)
            viewHeight = getHeight();
        
        float f;

        // The 3 px taken off pays for the taller star row, and 28 is one star row, 26 letters and
        // one # row. With a height of 563 and no bottom space, f is 560 / 28 = 20, the star row
        // gets 23 and the others 20, filling 563 px.
        f = (viewHeight - 3 - bottomHeight) / 28;

        if (f > viewWidth) {
            f = viewWidth;
        }

        char letter = 'A';

        final View view = infla.inflate(R.layout.sigle_text, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) f);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) f + 3);
        view.setLayoutParams(lp2);

        TextView txt = (TextView) view.findViewById(R.id.index_txt_p);
        txt.setText(getResources().getString(R.string.star));
        TextView txt2 = (TextView) view.findViewById(R.id.index_txt_n);
        txt2.setText(getResources().getString(R.string.star));
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.index_txt_c);
        // The star row starts highlighted, matching mLastPos = 0 below.
        ll.setVisibility(View.VISIBLE);
        addView(view);
        mLastPos = 0;
        // Letter rows go in at child indexes 1 to 26, so letter 'A' + k sits at index k + 1;
        // onScroll depends on that layout.
        for (int i = 0; i < 26; i++) {
            View letterRow = infla.inflate(R.layout.sigle_text, null);
            char temp = (char) (letter + i);
            TextView txt3 = (TextView) letterRow.findViewById(R.id.index_txt_n);
            txt3.setText(temp + "");
            TextView txt4 = (TextView) letterRow.findViewById(R.id.index_txt_p);
            txt4.setText(temp + "");

            letterRow.setLayoutParams(lp);
            addView(letterRow);
        }

        View hashRow = infla.inflate(R.layout.sigle_text, null);
        TextView txt5 = (TextView) hashRow.findViewById(R.id.index_txt_n);
        txt5.setText("#");
        TextView txt6 = (TextView) hashRow.findViewById(R.id.index_txt_p);
        txt6.setText("#");
        hashRow.setLayoutParams(lp);
        // The # row ends up at child index 27, the index onScroll uses for "#".
        addView(hashRow);

    }

    public boolean getActivityIsShow() {
        if (mFragment != null) {
           // Overlay text and visibility are only changed while the fragment reports itself shown;
           // before initData this returns false.
           return mFragment.isShow();
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Maps the touch Y to the row under it (*, A-Z, #), by the rows' heights from init. With
        // 20 px rows below the 23 px "*" row, Y=105 gives row 5, which is "E". A Y outside every
        // row gives a row that getChildAt returns null for, and then index stays empty.
        int i = com.cyrovio.cloudcontacts.widget.IndexView.getRowAt(this, event.getY());

        String index = "";
        View child = getChildAt(i);
        if (child != null) {
            TextView txt = (TextView) child.findViewById(R.id.index_txt_n);
            index = txt.getText().toString();
            if(getActivityIsShow()){
                overlay.setText(index);
            }
            if (mLastPos == -1) {
                mLastPos = i;
            } else {
                // Hides the highlight on the previously selected row and shows it on the touched
                // row, so only one row is highlighted at a time.
                View view = getChildAt(mLastPos);
                LinearLayout ll = (LinearLayout) view.findViewById(R.id.index_txt_c);
                if (ll.getVisibility() == View.VISIBLE) {
                    ll.setVisibility(View.GONE);
                }
                view = child;
                ll = (LinearLayout) view.findViewById(R.id.index_txt_c);
                if (ll.getVisibility() == View.GONE) {
                    ll.setVisibility(View.VISIBLE);
                }
                mLastPos = i;
            }
        }
        int pos = getPositonByLetter(index);
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if(getActivityIsShow()){
                overlay.setVisibility(View.VISIBLE);
            }
            // A letter with no matching entry gives -1, and the list is left where it is.
            if (pos > -1) {
                listView.setSelectionFromTop(pos, 0);
            }
            break;
        case MotionEvent.ACTION_UP:
            // The overlay is hidden on release whether or not the fragment is shown.
            overlay.setVisibility(View.GONE);
            if (mLastPos == -1) {
                mLastPos = i;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (pos > -1) {
                listView.setSelectionFromTop(pos, 0);
            }
            break;
        }
        // Returns true so the touch is consumed here and later moves and the release arrive.
        return true;
    }

    private int getPositonByLetter(String index) {
        int pos = -1, i = 0;
        // Returns the first entry that starts with the letter, so the list scrolls to where that
        // letter's group begins.
        for (String s : indexList) {
            if (s.startsWith(index)) {
                pos = i;
                break;
            }
            i++;
        }
        return pos;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(visiable){
            try{
                mfirstVisibleItem = firstVisibleItem;
                // An empty entry or a position past the end of indexList throws here, and the
                // catch below logs it so scrolling goes on.
                letter =  indexList.get(firstVisibleItem).substring(0,1);
                // Comparing against tempLetter means the overlay and highlight only change when
                // the first visible entry moves to a new letter.
                if (TextUtils.isEmpty(tempLetter) || !tempLetter.equals(letter)) {
                    if(getActivityIsShow()){
                        overlay.setText(indexList.get(firstVisibleItem).substring(0,1));
                        overlay.setVisibility(View.VISIBLE);
                    }
                    tempLetter = letter;
    
                    int i = 0;
                    if ( getResources().getString(R.string.star).equals(letter)) {
                        i = 0;
                    }  else if ("#".equals( letter)) {
                        i = 27;
                    } else {
                        char c =  indexList.get(firstVisibleItem).charAt(0);
                        // A letter maps to its bar row by adding one for the star row: for "C"
                        // this returns 2, so i is 3, the row holding C.
                        i = getPositonByLetterForRight(c) + 1;
                    }
    
                    LogUtils.d("IndexView", "onScroll() letter : " + letter + " , i:" + i);         
                    if (mLastPos == -1) {
                        mLastPos = i;
                    } else {   
                      child  = getChildAt(i);
                      lastChild = getChildAt(mLastPos);
                      // Before init has built the rows getChildAt returns null, and the highlight
                      // is left alone.
                      if (child == null || lastChild ==null) {
                          return;
                      }
                      ((LinearLayout) getChildAt(mLastPos).findViewById(R.id.index_txt_c)).setVisibility(View.GONE);
                      ((LinearLayout)child.findViewById(R.id.index_txt_c)).setVisibility(View.VISIBLE);
                      mLastPos = i;
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        
    }
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // When scrolling stops, the overlay hides and onScroll stops tracking letters; the
                // last letter is forgotten, so the next scroll shows the overlay again.
                overlay.setVisibility(View.GONE);
                visiable = false;
                tempLetter = null;
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                visiable = true;
                break;
            case SCROLL_STATE_FLING:
                visiable = true;
                break;
            }
    }

    /**
     * 根据A,B,C,D...获取对应的索引
     * 
     * @param index
     */
    private int getPositonByLetterForRight(char index) {
        // A character outside A to Z leaves pos at 0, so onScroll then highlights the A row.
        int pos = 0, i = 0;
        char letter = 'A';
        for (i = 0; i < 26; i++) {
            char temp = (char) (letter + i);
            if (temp == index) {
                pos = i;
                break;
            }
        }
        return pos;
    }
    public int getBottomHeight() {
        return bottomHeight;
    }
    public void setBottomHeight(int bottomHeight) {
        this.bottomHeight = bottomHeight;
    }
    
    public void setViewHeight(int height){
        // Used by the next init or updateIndexHeight, but the next onMeasure replaces it with the
        // measured height.
        viewHeight = height;
    }
    public void setOverlayHideOrShow(boolean isShow) {
       // The overlay is null when the single-argument constructor was used, so the call then does
       // nothing.
       if (overlay != null) {
           if (isShow) {
               overlay.setVisibility(VISIBLE);
           } else {
               overlay.setVisibility(GONE);
           }
       }
    }
}
