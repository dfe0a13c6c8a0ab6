/*
 * Shows a grouped list whose group headers are drawn by a GroupItemDecoration. When such a
 * decoration is added, it gets a 32dp header height, 14sp text and a 16dp left text margin before
 * RecyclerView registers it. Later, notifyDataSetChanged hands the current GroupRecyclerAdapter to
 * that decoration so header positions follow the new data, then refreshes the adapter.
 */
package com.lorderen.calendar.group;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 分组列表：GroupItemDecoration 按 GroupRecyclerAdapter 的分组画组标题
 */
public class GroupRecyclerView extends RecyclerView {

    /**
     * Last GroupItemDecoration added; while it is null, notifyDataSetChanged only refreshes the
     * adapter.
     */
    private GroupItemDecoration decoration;

    public GroupRecyclerView(@NonNull Context context) {
        super(context);
    }

    public GroupRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addItemDecoration(@NonNull ItemDecoration decor) {
        // Other decorations pass through unchanged; only the group decoration gets sizes converted
        // for the current screen density.
        if (decor instanceof GroupItemDecoration) {
            decoration = (GroupItemDecoration) decor;
            decoration.setHeaderHeight(dp(32));
            decoration.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
            decoration.setTextMarginLeft(dp(16), 0);
        }
        super.addItemDecoration(decor);
    }

    /**
     * Converts dp to pixels and truncates, e.g. 32dp at density 2.0 gives 64 px.
     */
    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * 数据变化后重算组标题位置并刷新列表
     */
    @SuppressWarnings("unchecked")
    public void notifyDataSetChanged() {
        Adapter adapter = getAdapter();
        if (decoration != null && adapter instanceof GroupRecyclerAdapter) {
            decoration.setAdapter((GroupRecyclerAdapter) adapter);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
