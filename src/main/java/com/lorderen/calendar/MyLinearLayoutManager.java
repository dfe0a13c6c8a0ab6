/*
 * A LinearLayoutManager subclass that forwards the orientation and reverse-layout flag to its
 * parent and changes no behaviour.
 */
package com.lorderen.calendar;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 列表使用的 LinearLayoutManager
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
