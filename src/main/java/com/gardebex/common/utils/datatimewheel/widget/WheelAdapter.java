package com.gardebex.common.utils.datatimewheel.widget;

/**
 * Supplies the item count and text the wheel shows; getItem may return null.
 */
public interface WheelAdapter {

    /**
     * Gets items count
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Gets a wheel item by index.
     * @param index the item index
     * @return the wheel item text or null
     */
    public String getItem(int index);
}
