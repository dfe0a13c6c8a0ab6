/*
 * Routes a back press through the fragment tree. The activity's fragments are tried from last
 * added to first, and for each one that is shown, resumed and user-visible, its child fragments
 * are tried before the fragment itself. The first BackEventHandler that returns true ends the
 * search.
 */
package com.lorderen.calendar.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Offers a back press to the visible fragments that implement BackEventHandler, children first.
 */
public class BackHandlerHelper {

    /**
     * @return true when a fragment took the back press
     */
    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }

    private static boolean handleBackPress(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        // 后添加的先处理
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (isBackHandled(fragments.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A ViewPager page that is not current has its user visible hint cleared, a ViewPager2 page
     * that is not current stays below resumed; both are skipped.
     */
    private static boolean isBackHandled(Fragment fragment) {
        if (fragment == null || !fragment.isVisible() || !fragment.isResumed() || !fragment.getUserVisibleHint()) {
            return false;
        }
        // Recursing first lets a nested page take the press before its host does.
        if (handleBackPress(fragment.getChildFragmentManager())) {
            return true;
        }
        return fragment instanceof BackEventHandler && ((BackEventHandler) fragment).onBackPressed();
    }
}
