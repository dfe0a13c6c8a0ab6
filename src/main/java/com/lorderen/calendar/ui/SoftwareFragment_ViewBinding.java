/*
 * ButterKnife binder that finds the tabs and view_pager views in the inflated layout and stores
 * them in SoftwareFragment's fields; unbind clears those fields again.
 */
package com.lorderen.calendar.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.lorderen.calendar.R;

public class SoftwareFragment_ViewBinding implements Unbinder {
  private SoftwareFragment target;

  @UiThread
  public SoftwareFragment_ViewBinding(SoftwareFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, and the
    // quoted field name appears in that error.
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'pager'", ViewPager2.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SoftwareFragment target = this.target;
    // A second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabs = null;
    target.pager = null;
  }
}
