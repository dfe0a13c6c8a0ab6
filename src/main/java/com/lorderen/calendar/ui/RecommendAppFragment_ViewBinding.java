/*
 * Butter Knife binding that copies four views from the inflated layout into the fragment's fields
 * when it is built and clears them in unbind. findRequiredView and findRequiredViewAsType throw
 * when a view id is missing or has the wrong type, so a layout lacking any of these ids fails at
 * bind time.
 */
package com.lorderen.calendar.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorderen.calendar.R;

public class RecommendAppFragment_ViewBinding implements Unbinder {
  private RecommendAppFragment target;

  @UiThread
  public RecommendAppFragment_ViewBinding(RecommendAppFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.edit_query = Utils.findRequiredViewAsType(source, R.id.edit_query, "field 'edit_query'", EditText.class);
    target.iv_clear_search = Utils.findRequiredViewAsType(source, R.id.iv_clear_search, "field 'iv_clear_search'", ImageView.class);
    target.loadingBar = Utils.findRequiredView(source, R.id.loading, "field 'loadingBar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendAppFragment target = this.target;
    // A second unbind throws, because target is set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.edit_query = null;
    target.iv_clear_search = null;
    target.loadingBar = null;
  }
}
