/*
 * Extends ListView with two gestures: dragging a row left scrolls its R.id.main child to reveal up
 * to maxScrollWidth pixels, and pulling down at the top expands a header and notifies
 * refreshListener. onInterceptTouchEvent saves the down point and the touched and previously
 * touched rows. It takes the gesture once a move passes 30 px and is twice the other axis, marking
 * it horizontal (gestureState 22) or vertical (11). onTouchEvent then scrolls the row or steps
 * refreshState through 3 (done), 1 (pulling), 0 (release to refresh) and 2 (refreshing); only
 * resetState leaves 2.
 */
package com.cyrovio.cloudcontacts.cloudcard.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.util.DebugLog;

/**
 * 
 * <b>类名称</b>：SwipeListView2<br>
 * <b>类描述</b>：支持右拉左拉，支持下拉刷新<br>
 */
public class SwipeListView2 extends ListView implements AbsListView.OnScrollListener {
    
    /** 当前的手势状态 */
    private int gestureState = -1;
    
    /** 当前的刷新状态 */
    private int refreshState = 3;
    
    /** 下拉刷新的箭头动画，向下转向上方向 */
    private RotateAnimation rotateUp;
    
    /** 下拉刷新的箭头动画，向上转向下方向 */
    private RotateAnimation rotateDown;
    
    private final int dragLimit = 100;
    
    private final int dragMinimum = 10;
    /**
     * Updated by onScroll; 0 means the header row is the first one visible, which is the only time
     * a pull can start.
     */
    private int firstVisibleItem;
    /**
     * downX and downY are set in onInterceptTouchEvent on ACTION_DOWN, and onTouchEvent measures
     * its deltas from them.
     */
    private float downX;
    private float downY;
    private static final String TAG = SwipeListView2.class.getSimpleName();
    
    /*** 实际拉动 */
    private int touchStartY;
    
    /** 头部视图的高度 */
    private int headerHeight;
    
    /** 头部视图的宽度 */
    private int headerWidth;
    
    /** 是否记录了初始触摸点 */
    private boolean touchRecorded;
    
    /**
     * Set as soon as showRight posts its message and cleared by hideRight, so it reflects the
     * requested state rather than a finished scroll.
     */
    private boolean rightShown;
    
    /** 前和当前的Item */
    private View preItemView;
    /**
     * The row content under the latest down. preItemView holds the one before it, and the two are
     * equal when the same row is touched twice or a down misses every row.
     */
    private View currentItemView;
    
    /** 向左滑动的最大距离 */
    private int maxScrollWidth;
    
    /** 向上转向下方向的箭头是否已经回收原来位置 */
    private boolean needRotateBack;
    
    /** 刷新监听器 */
    public CompleteListener refreshListener;
    
    public SwipeListView2(Context context) {
        this(context, null);
    }
    
    /**
     * This goes through the three-argument constructor, which already calls initHeader.
     */
    public SwipeListView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public SwipeListView2(Context context, AttributeSet attrs, int defstyle) {
        super(context, attrs, defstyle);
        initHeader(context, attrs);
    }
    
    /** 加载顶部下拉刷新图标的控件 */
    private LinearLayout headerView;
    
    private TextView statusText;
    
    /** 头部下拉刷新的箭头图标 */
    private ImageView arrowImage;
    
    /** 头部下拉刷新的进度条 */
    private ProgressBar progressBar;
    
    private LayoutInflater inflater;
    
    /**
     * 初始化头部
     * 
     */
    private void initHeader(Context context, AttributeSet attrs) {
        // Index 0 of the SwipeListViewStyleAttrs array is the reveal width, 200 px when the
        // attribute is absent; the TypedArray is recycled straight after use.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SwipeListViewStyleAttrs);
        maxScrollWidth = (int) array.getDimension(0, 200);
        array.recycle();
        inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the header has no LayoutParams, and measureView supplies
        // fill-parent width and wrap-content height.
        headerView = (LinearLayout) inflater.inflate(R.layout.swipe_list_view_header, null);
        arrowImage = (ImageView) headerView.findViewById(R.id.header_arrow);
        arrowImage.setMinimumWidth(50);
        arrowImage.setMinimumHeight(50);
        progressBar = (ProgressBar) headerView.findViewById(R.id.header_progressBar);
        statusText = (TextView) headerView.findViewById(R.id.header_hint_text);
        measureView(headerView);
        
        // Measured before any layout pass because a top padding of minus this height is what hides
        // the header, e.g. an 80 px header gets padding -80.
        headerHeight = headerView.getMeasuredHeight();
        headerWidth = headerView.getMeasuredWidth();
        headerView.setPadding(0, headerHeight * -1, 0, 0);
        headerView.invalidate();
        DebugLog.verbose("size", "width:" + headerWidth + " height:" + headerHeight);
        // As a header view it becomes adapter position 0, and the list reports itself as its own
        // scroll listener so firstVisibleItem stays current.
        addHeaderView(headerView);
        this.setOnScrollListener(this);
        
        // Both arrow turns run for 250 ms about the arrow's centre, and fillAfter keeps the arrow
        // at the end angle once the animation stops.
        rotateUp = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateUp.setInterpolator(new LinearInterpolator());
        rotateUp.setDuration(250);
        rotateUp.setFillAfter(true);
        rotateDown = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDown.setInterpolator(new LinearInterpolator());
        rotateDown.setDuration(250);
        rotateDown.setFillAfter(true);
    }
    
    private void showRight(View item) {
        if (item == null)
            return;
        DebugLog.debug(TAG, "=========showRight,view=" + item);
        // The message carries the row, its current horizontal scroll and the target scroll; a new
        // ScrollHandler is created on every call.
        Message msg = new ScrollHandler(this).obtainMessage();
        msg.obj = item;
        msg.arg1 = item.getScrollX();
        msg.arg2 = this.maxScrollWidth;
        msg.sendToTarget();
        rightShown = true;
    }
    
    private boolean isInRightArea(float x) {
        // True when x is left of the rightmost maxScrollWidth pixels, e.g. width 720 and
        // maxScrollWidth 200 give x < 520.
        return x < getWidth() - maxScrollWidth;
    }
    
    private Boolean horizontalSwipe;
    
    /**
     * An axis wins when it moved more than 30 px and more than twice the other axis. For example,
     * dx 40 and dy 15 is horizontal, while dx 40 and dy 25 decides nothing and returns false,
     * leaving horizontalSwipe null.
     */
    private boolean updateSwipeDirection(float deltaX, float deltaY) {
        if (Math.abs(deltaX) > 30 && Math.abs(deltaX) > Math.abs(deltaY) * 2) {
            horizontalSwipe = true;
            return true;
        } else if (Math.abs(deltaY) > 30 && Math.abs(deltaY) > Math.abs(deltaX) * 2) {
            horizontalSwipe = false;
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Does nothing when item is null; otherwise scrolls item back to 0.
     */
    private void hideRight(View item) {
        DebugLog.debug(TAG, "=========hiddenRight,view=" + item);
        if (item != null) {
            Message msg = new ScrollHandler(this).obtainMessage();
            msg.obj = item;
            msg.arg1 = item.getScrollX();
            // Target scroll 0 puts the row back in place; rightShown is cleared only when a row
            // was actually given.
            msg.arg2 = 0;
            msg.sendToTarget();
            rightShown = false;
        }
    }
    
    public void refresh() {
        DebugLog.logError(TAG, "mCurrentItemView = " + currentItemView);
        // Only re-evaluates the drawable state; the refresh header is left untouched.
        refreshDrawableState();
    }
    
    /**
     * 测量View，以备后续使用
     * 
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        
        // Width is resolved against an empty parent spec. Height is exact only for a positive
        // fixed height and otherwise unspecified, so a wrap-content header reports its natural
        // height.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }
    
    /**
     * Brings the header widgets in line with refreshState: 0 turns the arrow up, 1 shows the pull
     * hint, 2 shows the whole header with a spinner, and 3 hides the header again; any other value
     * changes nothing.
     */
    private void updateRefreshState() {
        switch (refreshState) {
        case 0: {
            // 当前松开刷新状态
            arrowImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            arrowImage.clearAnimation();
            arrowImage.startAnimation(rotateUp);
            statusText.setText(R.string.pulltorefresh);
            DebugLog.verbose(TAG, "当前状态，松开刷新");
        }
        break;
        case 1: {
            // 当前下拉刷新状态
            progressBar.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            arrowImage.clearAnimation();
            arrowImage.setVisibility(View.VISIBLE);
            
            // needRotateBack is set when the pull entered state 0, so the arrow turns back down
            // only when the user comes back from release-to-refresh, not on a fresh pull.
            if (needRotateBack) {
                needRotateBack = false;
                arrowImage.clearAnimation();
                arrowImage.startAnimation(rotateDown);
                statusText.setText(R.string.down_to_refresh);
            } else {
                statusText.setText(R.string.down_to_refresh);
            }
            DebugLog.verbose(TAG, "当前状态，下拉刷新");
        }
        break;
        case 2: {
            // 正在刷新状态
            headerView.setPadding(0, 0, 0, 0);
            headerView.invalidate();
            progressBar.setVisibility(View.VISIBLE);
            arrowImage.clearAnimation();
            arrowImage.setVisibility(View.GONE);
            statusText.setText("正在刷新...");
            DebugLog.verbose(TAG, "当前状态,正在刷新...");
        }
        break;
        case 3: {
            // Full negative padding pushes the header out of view again, as in initHeader.
            headerView.setPadding(0, headerHeight * -1, 0, 0);
            headerView.invalidate();
            progressBar.setVisibility(View.GONE);
            arrowImage.clearAnimation();
            arrowImage.setImageResource(R.drawable.ic_pulltorefresh_arrow);
            statusText.setText(R.string.down_to_refresh);
            DebugLog.verbose(TAG, "当前状态，done");
        }
        break;
        }
    }
    
    /**
     * Runs only on the step from state 0 to 2 in ACTION_UP; with no listener set, the header stays
     * in the refreshing state until resetState is called.
     */
    private void notifyRefresh() {
        if (this.refreshListener != null) {
            this.refreshListener.onComplete();
        }
    }
    
    public void hidePreItem() {
        if (rightShown && preItemView != null)
            hideRight(preItemView);
        
    }
    
    public void setRefreshListener(CompleteListener refreshListener) {
        this.refreshListener = refreshListener;
    }
    
    /**
     * Returns to done and clears the gesture, which collapses the header; the owner must call this
     * when its refresh finishes, because no other path leaves state 2.
     */
    public void resetState() {
        this.refreshState = 3;
        this.gestureState = -1;
        updateRefreshState();
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX(), y = ev.getY();
        switch (ev.getAction()) {

        case MotionEvent.ACTION_DOWN: {
            // Each new gesture starts with no direction decided, while gestureState keeps its old
            // value until a move classifies this gesture.
            horizontalSwipe = null;
            DebugLog.debug(TAG, "onInterceptTouchEvent----->ACTION_DOWN");
            downX = x;
            downY = y;
            // The adapter position minus getFirstVisiblePosition gives the child index; when the
            // down misses every row, currentItemView is still copied into preItemView.
            int position = pointToPosition((int) downX, (int) downY);
            if (position >= 0) {
                View itemView = getChildAt(position - getFirstVisiblePosition());
                View currentView = itemView.findViewById(R.id.main);
                preItemView = currentItemView;
                currentItemView = currentView;
            } else if (currentItemView != null) {
                preItemView = currentItemView;
            }
            break;
        }

        case MotionEvent.ACTION_MOVE: {
            float deltaX = x - downX;
            float deltaY = y - downY;
            
            // Returning true takes the gesture away from the children, so the rest of its events
            // go to onTouchEvent.
            if (Math.abs(deltaX) > 30 && Math.abs(deltaX) > Math.abs(deltaY) * 2) {
                gestureState = 22;
                
                return true;
            } else if (Math.abs(deltaY) > 30 && Math.abs(deltaY) > Math.abs(deltaX) * 2) {
                gestureState = 11;
                
                return true;
            }
            
            break;
        }
        
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL: {
            DebugLog.debug(TAG, "onInterceptTouchEvent----->ACTION_UP");
            // A release after a horizontal gesture, with a row open, closes the earlier row and
            // consumes the event when it landed on another row or left of the revealed strip.
            if (gestureState == 22) {
                if (rightShown && (preItemView != currentItemView || isInRightArea(x))) {
                    DebugLog.debug(TAG, "1---> (mPreItemView)---> hiddenRight");
                    hideRight(preItemView);
                    return true;
                }
            }
            break;
        }
        }
        return super.onInterceptTouchEvent(ev);
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
        int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            DebugLog.debug(TAG, "---->ACTION_DOWN");
            touchRecorded = false;
            // The pull start is recorded only while the list is at its top; otherwise ACTION_MOVE
            // records it once the top is reached.
            if (firstVisibleItem == 0) {
                if (!touchRecorded) {
                    touchStartY = (int) event.getY();
                    touchRecorded = true;
                    DebugLog.verbose(TAG, "在down时候记录当前位置‘");
                }
            }
            break;

        case MotionEvent.ACTION_MOVE: {

            float deltaX = x - downX;
            float deltaY = y - downY;
            
            if (gestureState == 22) {
                // The direction is fixed once per gesture by updateSwipeDirection, and moves are
                // ignored here until it is decided.
                if (this.horizontalSwipe == null && !updateSwipeDirection(deltaX, deltaY)) {
                    break;
                }
                
                if (this.horizontalSwipe) {
                    // ***水平滑动
                    if (rightShown && preItemView != currentItemView) {
                        DebugLog.debug(TAG, "2---> (mPreItemView)---> hiddenRight");
                        hideRight(preItemView);
                    }
                    
                    // Dragging a row that is already open starts from its open offset: with
                    // maxScrollWidth 200, moving 50 px right gives deltaX -150 and scrollTo(150).
                    if (rightShown && preItemView == currentItemView) {
                        
                        deltaX -= maxScrollWidth;
                        System.out.println("======dx " + deltaX);
                        
                    }
                    
                    // Only leftward drags shorter than maxScrollWidth move the row; outside that
                    // range the row stays where it last was.
                    if (deltaX < 0 && deltaX > -maxScrollWidth) {
                        if (currentItemView != null)
                            currentItemView.scrollTo((int) -deltaX, 0);
                    }
                    // The event is consumed so the list does not scroll vertically while a row is
                    // dragged.
                    return true;
                } else {
                    // **垂直滑动
                    if (rightShown) {
                        DebugLog.debug(TAG, "3---> (mPreItemView)--->hiddenRight");
                        hideRight(preItemView);
                    }
                    break;
                }
            } else // 不是向左滑动,可以使用下拉刷新
            if (gestureState == 11) {
                if (rightShown) {
                    DebugLog.debug(TAG, "6---> (mPreItemView)--->hiddenRight");
                    hideRight(preItemView);
                }
                int tempY = (int) event.getY();
                if (!touchRecorded && firstVisibleItem == 0) {
                    DebugLog.verbose(TAG, "在move时候记录下位置");
                    touchRecorded = true;
                    touchStartY = tempY;
                }
                // State 2 ignores pulls. The checks below compare the pull distance tempY -
                // touchStartY with headerHeight: 0 or less goes to 3, between 0 and headerHeight
                // goes to 1, and headerHeight or more goes to 0. They run in order, so each event
                // moves at most one step.
                if (refreshState != 2 && touchRecorded) {
                    if (refreshState == 0) {
                        if (tempY - touchStartY < headerHeight && tempY - touchStartY > 0) {
                            refreshState = 1;
                            updateRefreshState();
                            DebugLog.verbose(TAG, "由松开刷新状态转变到下拉刷新状态");
                        } else if (tempY - touchStartY <= 0) {
                            refreshState = 3;
                            updateRefreshState();
                            DebugLog.verbose(TAG, "由松开刷新状态转变到done状态");
                        }
                        
                    }
                    if (refreshState == 1) {
                        if (tempY - touchStartY >= headerHeight) {
                            refreshState = 0;
                            needRotateBack = true;
                            updateRefreshState();
                            DebugLog.verbose(TAG, "由done或者下拉刷新状态转变到松开刷新");
                        } else if (tempY - touchStartY <= 0) {
                            refreshState = 3;
                            updateRefreshState();
                            DebugLog.verbose(TAG, "由DOne或者下拉刷新状态转变到done状态");
                        }
                    }
                    if (refreshState == 3) {
                        if (tempY - touchStartY > 0) {
                            refreshState = 1;
                            updateRefreshState();
                            
                        }
                    }
                    if (refreshState == 1) {
                        // Both states set the padding to distance - headerHeight, so the header
                        // follows the finger: with headerHeight 80, a distance of 30 gives -50 (30
                        // px showing), and a distance of 120 gives 40, the full header plus a 40
                        // px gap.
                        headerView.setPadding(0, headerHeight * -1 + (tempY - touchStartY), 0, 0);
                        headerView.invalidate();
                    }
                    if (refreshState == 0) {
                        headerView.setPadding(0, (tempY - touchStartY) - headerHeight, 0, 0);
                        headerView.invalidate();
                    }
                    
                }
            }
            break;
        }
        
        case MotionEvent.ACTION_CANCEL: {
            // Cancel settles the swipe whatever gestureState is. An open row is closed first and
            // the event consumed, so a release can close a row but not open another in the same
            // gesture.
            DebugLog.debug(TAG, "============ACTION_UP");
            refresh();
            if (rightShown) {
                DebugLog.debug(TAG, "4---> (mPreItemView)---> hiddenRight");
                hideRight(preItemView);
                return true;
            }
            if (this.horizontalSwipe != null) {
                if (this.horizontalSwipe) {
                    // The row opens only when dragged left past half the reveal width, e.g. more
                    // than 100 px for 200; otherwise it scrolls back to 0.
                    if (downX - x > maxScrollWidth / 2) {
                        showRight(currentItemView);
                    } else {
                        DebugLog.debug(TAG, "5---> (mCurrentItemView)---> hiddenRight");
                        hideRight(currentItemView);
                    }
                    return true;
                }
                
            }
            break;
        }
        
        case MotionEvent.ACTION_UP: {
            if (gestureState == 22) {
                DebugLog.debug(TAG, "============ACTION_UP");
                refresh();
                if (rightShown) {
                    DebugLog.debug(TAG, "4---> (mPreItemView)---> hiddenRight");
                    hideRight(preItemView);
                    return true;
                }
                if (this.horizontalSwipe != null) {
                    if (this.horizontalSwipe) {
                        if (downX - x > maxScrollWidth / 2) {
                            showRight(currentItemView);
                        } else {
                            DebugLog.debug(TAG, "5---> (mCurrentItemView)---> hiddenRight");
                            hideRight(currentItemView);
                        }
                        return true;
                    }
                    
                }
            } else {
                if (gestureState == 11) {

                    // A pull released short of headerHeight collapses the header, and one released
                    // in state 0 starts the refresh and tells refreshListener. State 1 is checked
                    // first, and its move to 3 cannot reach the state 0 branch.
                    if (refreshState == 1) {
                        refreshState = 3;
                        updateRefreshState();
                        DebugLog.verbose(TAG, "由下拉刷新状态，到done状态");
                    }
                    if (refreshState == 0) {
                        refreshState = 2;
                        updateRefreshState();
                        this.notifyRefresh();
                        DebugLog.verbose(TAG, "由松开刷新状态，到done状态");
                    }
                    
                    // Cleared at the end of a vertical gesture and on every down, so the next pull
                    // records a fresh start point.
                    touchRecorded = false;
                    needRotateBack = false;
                }
            }
            break;
        }
        
        }
        // Events not consumed above still reach ListView, so normal scrolling and item clicks keep
        // working.
        return super.onTouchEvent(event);
    }
    
}
