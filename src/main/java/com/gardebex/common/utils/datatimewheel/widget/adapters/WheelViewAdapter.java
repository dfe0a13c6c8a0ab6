/*
 * Contract a WheelView uses to fill its item layout: getItemsCount bounds the indexes, getItem
 * builds real rows, and getEmptyItem pads the slots past the ends.
 */
package com.gardebex.common.utils.datatimewheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * Gives a WheelView its item views; convertView is a recycled view or null.
 */
public interface WheelViewAdapter {
    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * The view for a slot past either end of a wheel that is not cyclic.
     */
    View getEmptyItem(View convertView, ViewGroup parent);
}
