package com.gardebex.common.utils.datatimewheel.widget;

public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Reports progress while scrolling; the meaning of delta and dire is set by whoever calls it.
     */
    void onScrolling(WheelView wheel, float delta, float dire);
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
