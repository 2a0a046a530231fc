/*
 * A vertical letter bar next to a ListView. initData registers it as the list's scroll listener
 * and as its own touch listener; after the first layout with a height, init builds 28 rows:
 * remark, A to Z and '#'. Touching maps the Y position to a row, highlights it, shows its text in
 * a floating overlay window and scrolls the list to the first indexList entry with that start.
 * While the user scrolls the list, onScroll highlights the row of the first visible entry's
 * initial. mLastPos links both paths, and scroll events pass on to an OnIndexScrollListener.
 */
package com.cyrovio.cloudcontacts.widget;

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

import java.util.Iterator;
import java.util.List;

import net.solradex.lib.utils.DensityUtil;

/**
 * 右侧字母索引。字母列表可通过updateIndexList方法更新。
 */
public class IndexView extends LinearLayout implements View.OnTouchListener, AbsListView.OnScrollListener {
	/** IndexView的实始高度 */
	int viewHeight = 0;
	int viewWidth = 0;
	/**
	 * True only between a touch-scroll or fling starting and the list going idle; onScroll ignores
	 * calls outside that span.
	 */
	private boolean visiable = false;
	int mfirstVisibleItem;
	/**
	 * letter is the first character of the first visible entry; tempLetter keeps the last one
	 * handled, so onScroll skips repeats until it is reset to null when scrolling stops.
	 */
	String letter;
	String tempLetter;
	private List<String> indexList;
	private LayoutInflater infla;
	private ListView listView;
	private TextView overlay;
	private WindowManager mWm;
	/** 是否显示浮层 */
	private boolean isShowed = true;
	/**
	 * Child index of the row whose highlight is shown; -1 until one is known, and init sets it to
	 * 0.
	 */
	private int mLastPos = -1;
	private IndexView.OnIndexScrollListener mOnIndexScrollListener;
	View child;
	View lastChild;
	/**
	 * Guards the layout listener in initData so init runs once per initData call.
	 */
	boolean hasMeasured = false;
	/**
	 * Pixels kept free below the rows; subtracted from the height in init and updateIndexHeight.
	 */
	private int bottomHeight = 0;
	
	/**
	 * Creates the 90 dp overlay and adds it as its own window right away, not focusable and not
	 * touchable, so it shows the letter without taking input; release removes it.
	 */
	public IndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
		infla = LayoutInflater.from(context);
		int size = DensityUtil.dip2px(context, 90f);
		overlay = (TextView) infla.inflate(R.layout.overlay, null);
		if (context != null) {
			mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			if (overlay.getParent() == null) {
				mWm.addView(overlay, new WindowManager.LayoutParams(size, size, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT));
			}
			mWhite = getResources().getColor(R.color.white);
			mNoBg = getResources().getColor(R.color.no_color);
			mIndexviewText = getResources().getColor(R.color.index_view_color);
			// A drawable resource id, unlike the three colour values above.
			mIndexviewBg = R.drawable.left_selector_button_click;
		}
	}

	/**
	 * Only calls super: the inflater, overlay and window manager stay null; they are set up by the
	 * two-argument constructor.
	 */
	public IndexView(Context context) {
		super(context);
	}

	/**
	 * 更新indexList
	 */
	public void updateIndexList(List<String> indexList) {
		// Only replaces the list used for lookups; the rows are not rebuilt.
		this.indexList = indexList;
	}
	 private  int mWhite;
	 private  int mNoBg;
	 private  int mIndexviewText;
	 private  int mIndexviewBg;
	 
	/**
	 * Rebuilds 28 rows: a remark row, A to Z and '#'. Their heights split the view height less 3
	 * px and bottomHeight into 28 and are capped at the width.
	 */
	public void init() {
		/* 先清空所有 */
		removeAllViews();
		if(viewHeight == 0) {
			viewHeight = getHeight();
		}
		// Integer division happens before the float conversion: viewHeight 1003 with bottomHeight
		// 0 gives 1000 / 28 = 35; with viewWidth 30 the cap makes it 30.
		float childheight = (viewHeight - 3- bottomHeight) / 28;
		if(childheight > viewWidth) {
			childheight = viewWidth;
		}
		
		View item = infla.inflate(R.layout.index_child, null);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) childheight );
		// The remark row is 3 px taller than the rest; getRowAt sums these layout heights, so they
		// decide which row a touch hits.
		item.setLayoutParams(new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, (int) childheight + 3));
		((TextView) item.findViewById(R.id.first)).setText(getResources().getString(R.string.yellow_page_tab_remark));
		((TextView) item.findViewById(R.id.content)).setText(getResources().getString(R.string.yellow_page_tab_remark));
		final LinearLayout bgcol = ((LinearLayout) item.findViewById(R.id.index_rl));
		
		// Shown here and hidden again at the end, so every row starts without a highlight while
		// mLastPos already points at row 0.
		bgcol.setVisibility(View.VISIBLE);
		addView(item);
		mLastPos = 0;
		
		for (int i = 0; i < 26; i++) {
			View item2  = infla.inflate(R.layout.index_child, null);
			char a = (char) ('A'+i);
			((TextView) item2.findViewById(R.id.content)).setText(a+"");
			((TextView) item2.findViewById(R.id.first)).setText(a+"");
			// All 27 rows after the remark row share one LayoutParams object.
			item2.setLayoutParams(param);
			addView(item2);
		}
		
		View item3  = infla.inflate(R.layout.index_child, null);
		((TextView) item3.findViewById(R.id.content)).setText("#");
		((TextView) item3.findViewById(R.id.first)).setText("#");
		item3.setLayoutParams(param);
		addView(item3);
		LinearLayout bgcol_one = ((LinearLayout) getChildAt(0).findViewById(R.id.index_rl));
		if(bgcol_one.getVisibility() == View.VISIBLE) {
			bgcol_one.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Takes the list's scroll listener slot, which is why scroll events are forwarded to
	 * OnIndexScrollListener, and rebuilds the rows on the first global layout with a nonzero
	 * measured height.
	 */
	public void initData(ListView lv, List<String> indexList) {
		setVisibility(VISIBLE);
		this.listView = lv;
		this.listView.setOnScrollListener(this);
		this.indexList = indexList;
		setOnTouchListener(this);
		ViewTreeObserver vto = this.getViewTreeObserver();
		hasMeasured = false;
		hasMeasured = false;
		// The listener stays registered but does nothing once hasMeasured is true; a later
		// initData call resets the flag so the next layout rebuilds the rows.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (!hasMeasured) {
					viewHeight = getMeasuredHeight();
					viewWidth = getMeasuredWidth();
					if (hasMeasured || viewHeight == 0) {
						return;
					}
					hasMeasured = true;
					init();
				}
			}
		});
	}
	
	/* (non-Javadoc)
	 * @see android.view.View#invalidate()
	 */
	@Override
	public void invalidate() {
		super.invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Row heights are re-applied on every draw so they follow the current viewHeight.
		updateIndexHeight();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each measure pass overwrites viewHeight and viewWidth with the spec sizes, so a value
		// from setViewHeight lasts only until the next measure.
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
	}
	
	/**
	 * 获取某字母首次出现的位置
	 */
	private int getPositonByLetter(String targetLetter) {
		// Gives the list position of the first entry starting with the target, counting header
		// views, or -1 if none. With entries Alice, Bob, Brian, target B and one header it returns
		// 2.
		int index = 0;
		boolean result = false;
		Iterator<String> iterator = indexList.iterator();
		while (iterator.hasNext()) {
			String each = iterator.next();
			if (!each.startsWith(targetLetter)) {
				index++;
			} else {
				result = true;
				break;
			}
		}
		if (!result) {
			index = -1;
		}
		if (index != -1 && listView.getHeaderViewsCount() > 0) {
			index = index + listView.getHeaderViewsCount();
		}
		return index;
	}
	
	/**
	 * 获取某字母所在的View的位置
	 */
	private int getPositonByLetterForRight(char targetLetter) {
		// Gives index 0 to 25 for an upper-case letter; any other character also gives 0, the same
		// as 'A'. The caller adds 1 to skip the remark row, so 'C' lands on child 3.
		int count = 0;
		boolean result = false;
		for (int i = 0; i < 26; i++) {
			char a1 = (char) ('A' + i);
			if(a1 == targetLetter){
				count = i;
				result = true;
				break;
			}else {
				continue;
			}
		}
		if (!result) {
			count = 0;
		}
		return count;
	}
	
	public boolean getActivityIsShow() {
		return isShowed;
	}

	public int getBottomHeight() {
		return bottomHeight;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Positions are shifted past the header views so firstVisibleItem indexes indexList;
		// inside a header it goes negative and the highlight logic is skipped.
		if (listView.getHeaderViewsCount() > 0) {
			firstVisibleItem = firstVisibleItem - listView.getHeaderViewsCount();
		}
			
		if (firstVisibleItem > -1 && visiable) {
			// Any failure, such as a position past the end of indexList, is caught and printed so
			// scrolling continues.
			try {
				mfirstVisibleItem = firstVisibleItem;
				letter = indexList.get(firstVisibleItem).substring(0, 1);
				// Skips the update while the first letter stays the same; the outside listener
				// still hears of the scroll.
				if(!TextUtils.isEmpty(tempLetter) && tempLetter.equals(letter) ) {
					if (mOnIndexScrollListener != null) {
						mOnIndexScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
					}
					return;
				}
				if(getActivityIsShow()){
					overlay.setText(indexList.get(firstVisibleItem).substring(0, 1));
					overlay.setVisibility(View.VISIBLE);
				}
				tempLetter = letter;
				int pos = 0;
				// Picks the row: 0 for the remark text, 27 for '#', otherwise the letter index
				// plus 1.
				if(getResources().getString(R.string.yellow_page_tab_remark).equals(letter)){
					// “备注”项位于第0个
				} else if ("#".equals(letter)) {
					pos = 27;
				} else {
					pos = getPositonByLetterForRight(indexList.get(firstVisibleItem).charAt(0)) + 1;
				}
				// Moves the highlight from mLastPos to pos only when both rows exist; if either is
				// missing, mLastPos stays where it was.
				if(mLastPos == -1){
					mLastPos = pos;
				}else {
					child = getChildAt(pos);
					lastChild = getChildAt(mLastPos);
					if((child != null) && (lastChild != null)) {
						LinearLayout bgcol_last = ((LinearLayout) getChildAt(mLastPos).findViewById(R.id.index_rl));
					
						if(bgcol_last.getVisibility() == View.VISIBLE) {
							bgcol_last.setVisibility(View.GONE);
						}
						LinearLayout bgcol_now = ((LinearLayout)child.findViewById(R.id.index_rl));
						if(bgcol_now.getVisibility() == View.GONE) {
							bgcol_now.setVisibility(View.VISIBLE);
						}
						mLastPos = pos;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Every call reaches the outer listener once with the header-adjusted position, the
		// early-return path above included.
		if (mOnIndexScrollListener != null) {
			mOnIndexScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
	
	@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			//滚动结束
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// Clearing tempLetter lets the next scroll show the overlay even for the same
				// letter.
				overlay.setVisibility(View.GONE);
				visiable = false;
				tempLetter = null;
				break;
			//被触摸
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				// Only a user-driven scroll turns on the letter tracking.
				visiable = true;
				break;
			//快速滚动
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				visiable = true;
				break;
			}
			if (mOnIndexScrollListener != null) {
				mOnIndexScrollListener.onScrollStateChanged(view, scrollState);
			}
		}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Maps the touch Y onto the row under it, by the rows' heights from init; a touch outside
		// every row gives a row index with no child.
		int pos = getRowAt(this, event.getY());
		View child = getChildAt(pos);
		String s = "";
		if(child != null) {
			s = ((TextView)child.findViewById(R.id.content)).getText().toString();
			if(getActivityIsShow()){
				overlay.setText(s);
			}
			if(mLastPos ==  -1){
				mLastPos = pos;
			}else {
				// Same highlight swap as in onScroll, from row mLastPos to the touched row.
				LinearLayout bgcol_last = ((LinearLayout) getChildAt(mLastPos).findViewById(R.id.index_rl));
				if(bgcol_last.getVisibility() == View.VISIBLE) {
					bgcol_last.setVisibility(View.GONE);
				}
				LinearLayout bgcol_now = ((LinearLayout)child.findViewById(R.id.index_rl));
				if(bgcol_now.getVisibility() == View.GONE) {
					bgcol_now.setVisibility(View.VISIBLE);
				}
				mLastPos = pos;
			}
		}
		// The touched row's text is looked up on every event, so the list follows the finger
		// during moves.
		int poss = getPositonByLetter(s);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(getActivityIsShow()){
				overlay.setVisibility(View.VISIBLE);
			}
			if (poss > -1) {
				// Puts the matching item at the top of the list.
				listView.setSelectionFromTop(poss, 0);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (poss > -1) {
				listView.setSelectionFromTop(poss, 0);
			}
			break;
		case MotionEvent.ACTION_CANCEL: // 如果拖动中断了
		case MotionEvent.ACTION_OUTSIDE: // 如果拖动到了外层
			overlay.setVisibility(View.GONE);
			break;
		// Release hides the overlay; the highlight stays on the last touched row.
		case MotionEvent.ACTION_UP:
			overlay.setVisibility(View.GONE);
			if(mLastPos == -1){
				mLastPos = pos;
			}
			break;
		}
		// Returns true so the touch is consumed here and later moves and the release arrive.
		return true;
	}

	/** The row of an index bar under y, by the rows' heights from init; -1 outside every row. */
	public static int getRowAt(LinearLayout bar, float y) {
		// Heights 38, 35, 35: y 50 falls in [38, 73) and gives row 1. updateIndexHeight changes
		// only the TextView heights, not these layout heights.
		int top = 0;
		for (int i = 0; i < bar.getChildCount(); i++) {
			int bottom = top + bar.getChildAt(i).getLayoutParams().height;
			if (y >= top && y < bottom) {
				return i;
			}
			top = bottom;
		}
		return -1;
	}

	public void release() {
		// Detaches the overlay window that the two-argument constructor attached.
		mWm.removeViewImmediate(overlay);
	}
	
	public List<String> getIndexList() {
		return indexList;
	}

	public void setOnIndexScrollListener(IndexView.OnIndexScrollListener l) {
		mOnIndexScrollListener = l;
	}

	/**
	 * Receives every scroll call IndexView gets from the list, since IndexView holds the list's
	 * scroll listener slot.
	 */
	public interface OnIndexScrollListener {
		public abstract void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
		
		public abstract void onScrollStateChanged(AbsListView view, int scrollState);
	}

	public void setOverlayHideOrShow(boolean flag) {
		// With no overlay, isShowed is forced false. Otherwise false also hides the overlay at
		// once, and onScroll and onTouch stop showing it.
		if (overlay == null) {
			isShowed = false;
		} else {
			isShowed = flag;
			if (!isShowed) {
				overlay.setVisibility(View.GONE);
			}
		}
	}
	
	public void setBottomHeight(int height) {
		// Takes effect on the next init or draw.
		bottomHeight = height;
	}
	
	public void setViewHeight(int height) {
		viewHeight = height;
	}

	public void updateIndexHeight() {
		// The count falls back to 1 when there are no rows, avoiding division by zero. With 28
		// rows, viewHeight 1003 and bottomHeight 0, each row gets 35 px, capped at viewWidth.
		int count = getChildCount() == 0 ? 1 : getChildCount();
		float itemHeight = (viewHeight - bottomHeight) / count;
		if (itemHeight > viewWidth) {
			itemHeight = viewWidth;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View childView = getChildAt(i);
			TextView tv = (TextView) childView.findViewById(R.id.first);
			// Stops at the first row already at that height, taking the remaining rows as set.
			if(childView.getHeight() == (int)Math.floor(itemHeight)) {
				break;
			}
			tv.setHeight((int)Math.floor(itemHeight));
		}
	}
	
}
