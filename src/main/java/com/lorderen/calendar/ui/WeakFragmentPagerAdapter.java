/*
 * Abstract FragmentPagerAdapter base that only forwards the FragmentManager to its parent;
 * subclasses supply the pages.
 */
package com.lorderen.calendar.ui;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public abstract class WeakFragmentPagerAdapter extends FragmentPagerAdapter {

    protected WeakFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
