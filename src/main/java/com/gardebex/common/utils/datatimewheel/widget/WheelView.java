/*
 * Shows adapter items on a vertical wheel. Touches go to WheelScroller, whose scrollingListener
 * feeds pixel distances into doScroll; doScroll turns whole item heights into current-item changes
 * and keeps the remainder in scrollingOffset. rebuildItems keeps itemsLayout filled with the
 * window around currentItem, reusing views through WheelRecycle, and onDraw translates that layout
 * so the current item lands in the centre band. When a fling ends, onScrollFinished scrolls the
 * leftover offset back, and onScrollStopped resets it to zero. onTouchEvent ignores touches until
 * a view adapter is set, which doScroll relies on because it reads the adapter's item count.
 */
package com.gardebex.common.utils.datatimewheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.gardebex.common.utils.datatimewheel.widget.adapters.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * Vertical wheel: the adapter's item views sit in a LinearLayout that is drawn shifted by the
 * scrolling offset, with the current item in the middle band. WheelScroller drives the scrolling.
 */
public class WheelView extends View {
    private int currentItem = 0;
    /**
     * Number of rows the measured height holds; getItemHeight also divides by it as a fallback, so
     * it must not be 0.
     */
    private int visibleItems = 5;
    /**
     * Height of the first child, cached by getItemHeight; 0 means not known yet, and
     * setViewAdapter resets it to 0.
     */
    private int itemHeight = 0;
    private boolean isCyclic = false;

    /**
     * Pixels the items are shifted down from the rest position; the wheel justifies it back to 0.
     */
    private int scrollingOffset;
    /**
     * Set from scroll start until stop; while it is set, onTouchEvent does not treat a release as
     * a click.
     */
    private boolean isScrollingPerformed;

    private WheelViewAdapter viewAdapter;
    private LinearLayout itemsLayout;
    /**
     * Adapter index of itemsLayout's first child; it may be negative or past the end, which
     * getItemView maps to wrapped or empty items.
     */
    private int firstItem;
    private WheelRecycle recycle = new WheelRecycle(this);
    private WheelScroller scroller;
    private Handler handle;
    private Paint centerPaint = new Paint();

    private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
    private List<OnWheelClickedListener> clickingListeners = new LinkedList<OnWheelClickedListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new WheelScroller(context, scrollingListener);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        centerPaint.setColor(0x1A23CA75);
    }

    WheelScroller.ScrollingListener scrollingListener = new WheelScroller.ScrollingListener() {
        @Override
        public void onScroll(int distance) {
            doScroll(distance);
            int height = getHeight();
            // Caps the offset at one view height in either direction and stops the scroller, so a
            // fling cannot drag the items further than the wheel is tall.
            if (scrollingOffset > height) {
                scrollingOffset = height;
                scroller.stopScroll();
            } else if (scrollingOffset < -height) {
                scrollingOffset = -height;
                scroller.stopScroll();
            }
        }

        @Override
        public void onScrollStarted() {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(WheelView.this);
            }
        }

        @Override
        public void onScrollFinished() {
            // Justifies: scrolls the rest of the offset back so an item sits in the middle.
            if (Math.abs(scrollingOffset) > 1) {
                scroller.startScroll(scrollingOffset, 0);
            }
        }

        @Override
        public void onScrollStopped() {
            // The flag pairs each finished notice with one started notice, so the scroll listeners
            // hear onScrollingFinished only once per scroll.
            if (isScrollingPerformed) {
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(WheelView.this);
                }
                isScrollingPerformed = false;
            }
            // Drops any leftover offset so the current item rests exactly in the centre band
            // before the redraw.
            scrollingOffset = 0;
            invalidate();
        }
    };

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // The cached views came from the old adapter, so they are dropped together with the
        // children and the measured item height.
        recycle.clearAll();
        itemsLayout.removeAllViews();
        itemHeight = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public boolean isCyclic() {
        return isCyclic;
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    /**
     * Receives message 0x110 after each scroll step, so the owner can redraw around the wheel.
     */
    public void setHandle(Handler handle) {
        this.handle = handle;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * An index outside the items wraps on a cyclic wheel and is ignored otherwise. A change
     * notifies the changing listeners with the old and new index.
     */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // With count 10, index -3 becomes 7 and index 12 becomes 2.
            while (index < 0) {
                index += count;
            }
            index %= count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // A direct change discards any partial scroll; doScroll saves the offset beforehand
            // and puts back what remains.
            scrollingOffset = 0;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    private int getItemHeight() {
        // Measured once from the first child. Before any child exists it falls back to the view
        // height split over visibleItems, never below 1, so callers can divide by it.
        if (itemHeight == 0 && itemsLayout.getChildCount() > 0) {
            itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
        }
        return itemHeight > 0 ? itemHeight : Math.max(1, getHeight() / visibleItems);
    }

    /**
     * Moves by delta pixels: whole items passed change the current item, the rest stays as the
     * offset (within half an item, or past the end of a wheel that is not cyclic).
     */
    private void doScroll(int delta) {
        scrollingOffset += delta;
        int height = getItemHeight();
        // Counts the whole items passed; a positive offset moves the items down, so the index
        // drops. With height 40 and offset 95, count is 2, the remainder 15 is kept, and the
        // offset ends at 15. With offset 105, the remainder 25 is past half, so count becomes 3
        // and the offset ends at -15.
        int count = scrollingOffset / height;
        int pos = currentItem - count;
        int itemCount = viewAdapter.getItemsCount();
        int fixPos = scrollingOffset % height;
        if (Math.abs(fixPos) <= height / 2) {
            fixPos = 0;
        }
        if (isCyclic && itemCount > 0) {
            if (fixPos > 0) {
                pos--;
                count++;
            } else if (fixPos < 0) {
                pos++;
                count--;
            }
            while (pos < 0) {
                pos += itemCount;
            }
            pos %= itemCount;
        } else if (pos < 0) {
            count = currentItem;
            pos = 0;
        } else if (pos >= itemCount) {
            // Same clamp at the far end: count is 0 or negative, and the rest of the offset stays.
            count = currentItem - itemCount + 1;
            pos = itemCount - 1;
        } else if (pos > 0 && fixPos > 0) {
            pos--;
            count++;
        } else if (pos < itemCount - 1 && fixPos < 0) {
            pos++;
            count--;
        }
        // setCurrentItem zeroes scrollingOffset, so the value is saved here and the remainder is
        // computed from it afterwards.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos);
        } else {
            invalidate();
        }
        scrollingOffset = offset - count * height;
        // Builds the views around the new current item before the listeners restyle them.
        updateItems();
        // 0 with the item at rest, 1 from half an item away.
        float progress = Math.min(1f, Math.abs(scrollingOffset) * 2f / height);
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrolling(this, progress, delta);
        }
        if (handle != null) {
            handle.sendEmptyMessage(0x110);
        }
    }

    /**
     * Keeps the visible items plus one on each side in itemsLayout, recycling the others.
     * Returns true when the children changed.
     */
    private boolean rebuildItems() {
        // The window is visibleItems + 2 indexes centred on currentItem; with 5 visible and
        // current 10 it covers 7 through 13.
        ItemsRange range = new ItemsRange(currentItem - visibleItems / 2 - 1, visibleItems + 2);
        int first = recycle.recycleItems(itemsLayout, firstItem, range);
        // The children changed when the first index moved or when the child count differs from the
        // window size.
        boolean updated = first != firstItem || itemsLayout.getChildCount() != range.getCount();
        // With no children left, filling starts at the window start; otherwise it starts from the
        // first child kept by recycleItems.
        firstItem = itemsLayout.getChildCount() == 0 ? range.getFirst() : first;
        // Prepends the missing items above the first kept child, lowering firstItem each time, so
        // the children stay in index order.
        for (int i = firstItem - 1; i >= range.getFirst(); i--) {
            itemsLayout.addView(getItemView(i), 0);
            firstItem = i;
        }
        // Appends from just after the last child up to the window end.
        for (int i = firstItem + itemsLayout.getChildCount(); i <= range.getLast(); i++) {
            itemsLayout.addView(getItemView(i));
        }
        return updated;
    }

    /** Rebuilds the items for the current item and lays them out again when they changed. */
    private void updateItems() {
        if (rebuildItems()) {
            layoutItems(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY));
        }
    }

    private View getItemView(int index) {
        int count = viewAdapter.getItemsCount();
        // On a cyclic wheel an out-of-range index wraps, so -1 with 12 items becomes 11; otherwise
        // such a slot gets the adapter's empty item built from a scrap view.
        if (isCyclic) {
            while (index < 0) {
                index += count;
            }
            index %= count;
        } else if (index < 0 || index >= count) {
            return viewAdapter.getEmptyItem(recycle.getScrapView(), itemsLayout);
        }
        return viewAdapter.getItem(index, recycle.getCachedView(), itemsLayout);
    }

    private void layoutItems(int widthMeasureSpec) {
        // The unspecified height lets every item take its natural height, so the layout can be
        // taller than the wheel.
        itemsLayout.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        rebuildItems();
        layoutItems(widthMeasureSpec);
        // Asks for visibleItems rows, so 5 rows of 40 px request 200 px, and resolveSize bounds
        // that by the parent's spec.
        setMeasuredDimension(resolveSize(itemsLayout.getMeasuredWidth(), widthMeasureSpec),
                resolveSize(getItemHeight() * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        layoutItems(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        // Rebuilds first, because a change of current item only invalidates and does not touch the
        // children.
        updateItems();
        int height = getItemHeight();
        canvas.save();
        // top is the current row's position minus half the spare height. With current 10,
        // firstItem 7, height 40 and view 200, top = 120 - 80 = 40, so the row at 120..160 is
        // drawn at 80..120, around the centre 100; scrollingOffset then shifts it.
        int top = (currentItem - firstItem) * height + (height - getHeight()) / 2;
        canvas.translate(0, -top + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
        int center = getHeight() / 2;
        // The tinted band is drawn over the items and marks the centre row.
        canvas.drawRect(0, center - height / 2, getWidth(), center + height / 2, centerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && !isScrollingPerformed) {
            // A tap above or below the middle clicks the item shown there.
            int distance = (int) event.getY() - getHeight() / 2;
            // Rounds the distance to the nearest whole item. With height 40, a tap 50 px below the
            // centre gives (50 + 20) / 40 = 1; a tap 15 px away gives 0, and no click follows.
            int items = (distance + (distance > 0 ? getItemHeight() / 2 : -getItemHeight() / 2)) / getItemHeight();
            int index = currentItem + items;
            // The middle item never clicks. A wheel that is not cyclic ignores rows past its ends,
            // while a cyclic wheel passes on the unwrapped index.
            if (items != 0 && (isCyclic || (index >= 0 && index < viewAdapter.getItemsCount()))) {
                for (OnWheelClickedListener listener : clickingListeners) {
                    listener.onItemClicked(this, index);
                }
            }
        }
        // Every event, the release included, still goes to the scroller, and its result is
        // returned.
        return scroller.onTouchEvent(event);
    }
}
