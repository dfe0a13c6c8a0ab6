package com.gardebex.common.utils.datatimewheel.widget;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * Pools item views removed from a WheelView: cachedViews for real item positions, scrapViews for
 * empty slots past the ends of a non-cyclic wheel.
 */
public class WheelRecycle {

    private List<View> cachedViews;

    private List<View> scrapViews;

    private WheelView wheelView;

    public WheelRecycle(WheelView wheel) {
        wheelView = wheel;
    }

    private List<View> addToList(View view, List<View> list) {
        if (list == null) {
            list = new LinkedList<View>();
        }
        list.add(view);
        return list;
    }

    /**
     * Takes views first in, first out; returns null when the list is empty or not yet created.
     */
    private View pollFirstView(List<View> list) {
        if (list != null && list.size() > 0) {
            View view = list.get(0);
            list.remove(0);
            return view;
        }
        return null;
    }

    private void recycleView(View view, int index) {
        int count = wheelView.getViewAdapter().getItemsCount();
        if ((index < 0 || index >= count) && !wheelView.isCyclic()) {
            // view is empty and should be recycled
            scrapViews = addToList(view, scrapViews);
        } else {
            while (index < 0) {
                index += count;
            }
            index %= count;
            cachedViews = addToList(view, cachedViews);
        }
    }

    public void clearAll() {
        if (cachedViews != null) {
            cachedViews.clear();
        }
        if (scrapViews != null) {
            scrapViews.clear();
        }
    }

    /**
     * Gets empty item view and tries to recycle existing one
     * @return the scrap view
     */
    public View getScrapView() {
        return pollFirstView(scrapViews);
    }

    public View getCachedView() {
        return pollFirstView(cachedViews);
    }

    /**
     * Recycles items from specified layout.
     * There are saving recycled items scope.
     * So it should be cleaned with clearAll() method.
     * @param layout The layout containing items to be cleaned
     * @param firstItem The number of first item in layout
     * @param range The range of items to keep
     * @return The new value of first item number
     */
    public int recycleItems(LinearLayout layout, int firstItem, ItemsRange range) {
        int index = firstItem;
        // i advances only when a child is kept, since removal shifts the next child into slot i.
        // Only leading removals move firstItem: with firstItem 3, children 3 to 7 and range 5 to
        // 7, it returns 5.
        for (int i = 0; i < layout.getChildCount();) {
            if (!range.contains(index)) {
                recycleView(layout.getChildAt(i), index);
                layout.removeViewAt(i);
                if (i == 0) { // first item
                    firstItem++;
                }
            } else {
                i++; // go to next item
            }
            index++;
        }
        return firstItem;
    }
}
