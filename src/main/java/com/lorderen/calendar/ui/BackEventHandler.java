/*
 * Contract for a component that may consume a back press.
 */
package com.lorderen.calendar.ui;

public interface BackEventHandler {

    /**
     * @return 返回true表示已经处理事件
     */
    boolean onBackPressed();
}
