package com.gardebex.common.utils.datatimewheel.widget;

public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Reports progress while scrolling: 0 with the item at rest, 1 from half an item away; delta
     * is the scroll step in pixels.
     */
    void onScrolling(WheelView wheel, float progress, float delta);
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
