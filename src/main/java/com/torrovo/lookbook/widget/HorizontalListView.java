package com.torrovo.lookbook.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.torrovo.lookbook.R;
import com.torrovo.lookbook.model.LookBookEvent;
import com.torrovo.lookbook.model.Product;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/**
 * The top-pick carousel: a row of adapter items that scrolls sideways by drag and fling. Items are
 * separated by tabel_divider_padding and the first one starts at the offset set with setOffset,
 * which MainActivity works out so that three or four items sit centred on the screen. A tap on an
 * item goes to the OnItemClickListener.
 * <p>
 * It also reports carousel impressions: products put into the event map are sent once each as a
 * "Product Impression" with the carousel's card position, and once the user has swiped the row,
 * every product scrolled into view is reported the same way.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Space before the first item. May be negative on a narrow screen.
     */
    private int mOffset;
    private final int mDividerWidth;
    /**
     * How far the row is scrolled, from 0 to mMaxScrollX.
     */
    private int mScrollX;
    /**
     * Unknown (unbounded) until the last item has been laid out once.
     */
    private int mMaxScrollX = Integer.MAX_VALUE;
    /**
     * Adapter position of the first child, and the left edge of that item in row coordinates
     * (where scroll 0 puts the row's left edge at the view's left edge).
     */
    private int mFirstPosition;
    private int mFirstLeft;
    private boolean mDataChanged;
    private final Queue<View> mRecycledViews = new LinkedList<View>();
    private final Scroller mScroller;
    private final GestureDetector mGestureDetector;
    private final Rect mHitRect = new Rect();

    private int mCardPosition;
    private boolean mSwiped;
    /**
     * Products waiting to be reported, by id, and the ids already reported since the last reset.
     */
    private final Map<String, Product> mEventMap = new LinkedHashMap<String, Product>();
    private final Set<String> mPushedIds = new HashSet<String>();

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    private final Runnable mRequestLayout = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            mScroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // A mostly sideways drag belongs to the carousel, not to the list around it.
            if (e1 != null && Math.abs(e2.getX() - e1.getX()) > Math.abs(e2.getY() - e1.getY())) {
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
            }
            mSwiped = true;
            mScrollX += (int) distanceX;
            requestLayout();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            mSwiped = true;
            mScroller.fling(mScrollX, 0, (int) -velocityX, 0, 0, mMaxScrollX, 0, 0);
            requestLayout();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.getHitRect(mHitRect);
                if (mHitRect.contains((int) e.getX(), (int) e.getY())) {
                    int position = mFirstPosition + i;
                    performItemClick(child, position, mAdapter.getItemId(position));
                    return true;
                }
            }
            return false;
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDividerWidth = getResources().getDimensionPixelSize(R.dimen.tabel_divider_padding);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, mGestureListener);
    }

    /**
     * Space before the first item; takes effect when the adapter is (re)set or its data changes.
     */
    public void setOffset(int offset) {
        mOffset = offset;
        mDataChanged = true;
        requestLayout();
    }

    /**
     * The carousel's card position in the gallery, sent with its impressions.
     */
    public void setCartCount(int cardPosition) {
        mCardPosition = cardPosition;
    }

    public void resetEventMap() {
        mEventMap.clear();
        mPushedIds.clear();
        mSwiped = false;
    }

    /**
     * Queues the product's impression unless it has already been sent. A null product (a position
     * the cursor could not supply) is skipped.
     */
    public void putProductIdToEventMap(Product product) {
        if (product != null && !mPushedIds.contains(product.getId())) {
            mEventMap.put(product.getId(), product);
        }
    }

    /**
     * Sends the queued impressions, telling whether the row had been swiped.
     */
    public void pushEventOnScrollList() {
        for (Map.Entry<String, Product> entry : mEventMap.entrySet()) {
            LookBookEvent.getCarouselImpressionEvent(entry.getValue(), mSwiped, mCardPosition, false).track();
            mPushedIds.add(entry.getKey());
        }
        mEventMap.clear();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Attaches the adapter and starts again from the first item.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        mScroller.forceFinished(true);
        mScrollX = 0;
        mDataChanged = true;
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        // The carousel keeps no selection.
        return null;
    }

    @Override
    public void setSelection(int position) {
        // The carousel keeps no selection.
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= mGestureDetector.onTouchEvent(ev);
        return handled;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            recycleAllChildren();
            return;
        }
        if (mDataChanged) {
            mDataChanged = false;
            recycleAllChildren();
            mFirstPosition = 0;
            mFirstLeft = mOffset;
            mMaxScrollX = Integer.MAX_VALUE;
        }
        if (mScroller.computeScrollOffset()) {
            mScrollX = mScroller.getCurrX();
        }
        clampScroll();
        fill();
        if (clampScroll()) {
            fill();
        }
        positionChildren();

        if (mSwiped) {
            reportVisibleItems();
        }
        if (!mScroller.isFinished()) {
            ViewCompat.postOnAnimation(this, mRequestLayout);
        }
    }

    /**
     * Keeps the scroll inside the row; returns true when it had to be moved.
     */
    private boolean clampScroll() {
        int clamped = Math.max(0, Math.min(mScrollX, mMaxScrollX));
        if (clamped != mScrollX) {
            mScrollX = clamped;
            mScroller.forceFinished(true);
            return true;
        }
        return false;
    }

    private void fill() {
        removeHiddenChildren();
        fillRight();
        fillLeft();
    }

    private void removeHiddenChildren() {
        while (getChildCount() > 0) {
            View first = getChildAt(0);
            int width = first.getMeasuredWidth();
            if (mFirstLeft + width - mScrollX > 0) {
                break;
            }
            removeViewInLayout(first);
            mRecycledViews.offer(first);
            mFirstLeft += width + mDividerWidth;
            mFirstPosition++;
        }
        while (getChildCount() > 0) {
            View last = getChildAt(getChildCount() - 1);
            if (rowRightOfChildren() - last.getMeasuredWidth() - mScrollX < getWidth()) {
                break;
            }
            removeViewInLayout(last);
            mRecycledViews.offer(last);
        }
    }

    private void fillRight() {
        int count = mAdapter.getCount();
        if (count == 0) {
            mMaxScrollX = 0;
            return;
        }
        int nextLeft = getChildCount() == 0 ? mFirstLeft : rowRightOfChildren() + mDividerWidth;
        int position = mFirstPosition + getChildCount();
        while (nextLeft - mScrollX < getWidth() && position < count) {
            View child = addAndMeasure(position, -1);
            int rowRight = nextLeft + child.getMeasuredWidth();
            if (position == count - 1) {
                mMaxScrollX = Math.max(0, rowRight + Math.max(mOffset, 0) - getWidth());
            }
            nextLeft = rowRight + mDividerWidth;
            position++;
        }
    }

    private void fillLeft() {
        while (mFirstPosition > 0 && mFirstLeft - mDividerWidth - mScrollX > 0) {
            mFirstPosition--;
            View child = addAndMeasure(mFirstPosition, 0);
            mFirstLeft -= child.getMeasuredWidth() + mDividerWidth;
        }
    }

    private int rowRightOfChildren() {
        int right = mFirstLeft - mDividerWidth;
        for (int i = 0; i < getChildCount(); i++) {
            right += mDividerWidth + getChildAt(i).getMeasuredWidth();
        }
        return right;
    }

    private View addAndMeasure(int position, int index) {
        View child = mAdapter.getView(position, mRecycledViews.poll(), this);
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, index, params, true);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int heightSpec;
        if (params.height >= 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
        } else if (params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        }
        int widthSpec = params.width >= 0
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, heightSpec);
        return child;
    }

    private void positionChildren() {
        int left = mFirstLeft - mScrollX;
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            child.layout(left, top, left + width, top + child.getMeasuredHeight());
            left += width + mDividerWidth;
        }
    }

    private void recycleAllChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            mRecycledViews.offer(getChildAt(i));
        }
        removeAllViewsInLayout();
    }

    /**
     * After a swipe, every item with at least half of it on screen counts as seen.
     */
    private void reportVisibleItems() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int center = (child.getLeft() + child.getRight()) / 2;
            if (center >= 0 && center <= getWidth()) {
                Object item = mAdapter.getItem(mFirstPosition + i);
                if (item instanceof Product) {
                    putProductIdToEventMap((Product) item);
                }
            }
        }
        pushEventOnScrollList();
    }
}
