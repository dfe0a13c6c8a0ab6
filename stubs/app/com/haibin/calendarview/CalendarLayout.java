// Stand-in for the calendar widget library com.haibin.calendarview (no registry serves it): the vertical
// container of the CalendarView and the content under it; the calendar shows the month or, collapsed,
// the week of the selected day.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {

    private CalendarView calendarView;

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        calendarView = find(this);
    }

    private static CalendarView find(View view) {
        if (view instanceof CalendarView) {
            return (CalendarView) view;
        }
        if (view instanceof ViewGroup) {
            for (int n = 0; n < ((ViewGroup) view).getChildCount(); n++) {
                CalendarView found = find(((ViewGroup) view).getChildAt(n));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** 是否展开为月视图 */
    public boolean isExpanded() {
        return calendarView == null || calendarView.isExpand();
    }

    /** 展开为月视图 */
    public void expand() {
        // The switch to the month view happens at once here, while the library animates the
        // expand.
        if (calendarView != null) {
            calendarView.setExpand(true);
        }
    }
}
