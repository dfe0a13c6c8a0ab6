/*
 * Describes the window of item indexes that WheelView builds around its current item and passes to
 * its recycler; both ends are inclusive.
 */
package com.gardebex.common.utils.datatimewheel.widget;

/**
 * A run of item indexes from first, count long; the default range is empty.
 */
public class ItemsRange {
    private int first;
    private int count;

    public ItemsRange() {
        this(0, 0);
    }

    public ItemsRange(int first, int count) {
        this.first = first;
        this.count = count;
    }

    public int getFirst() {
        return first;
    }

    public int getLast() {
        // With count 0 this is first minus 1, so contains is false for every index; first 3 and
        // count 4 give last 6.
        return first + count - 1;
    }

    public int getCount() {
        return count;
    }

    public boolean contains(int index) {
        return index >= getFirst() && index <= getLast();
    }
}
