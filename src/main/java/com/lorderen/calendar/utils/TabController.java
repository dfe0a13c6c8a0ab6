/*
 * Declares a callback for Tab thumbnail updates and exposes the listener field through a getter.
 */
package com.lorderen.calendar.utils;

public class TabController {

    public interface OnThumbnailUpdatedListener {
        void onThumbnailUpdated(Tab tab);
    }

    private OnThumbnailUpdatedListener listener;

    public OnThumbnailUpdatedListener getListener() {
        return listener;
    }
}
