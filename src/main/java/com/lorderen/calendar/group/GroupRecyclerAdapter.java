/*
 * Stores each group's children and the ordered group titles, then flattens all children into the
 * inherited items list. GroupItemDecoration reads the group count, titles and per-group sizes to
 * place its headers.
 */
package com.lorderen.calendar.group;

import android.content.Context;

import com.lorderen.calendar.base.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class GroupRecyclerAdapter<Parent, Child> extends BaseRecyclerAdapter<Child> {
  private LinkedHashMap<Parent, List<Child>> childrenByGroup = new LinkedHashMap<>();//分组的子列表
  private List<Parent> groupTitles = new ArrayList<>();//分组标题

  public GroupRecyclerAdapter(Context context) {
    super(context);
  }

  int getChildCount(int groupPosition) {
    // Zero when there are no groups or the title has no child list.
    return groupTitles == null || childrenByGroup.size() == 0 ? 0 : (childrenByGroup.get(groupTitles.get(groupPosition)) == null ? 0 : childrenByGroup.get(groupTitles.get(groupPosition)).size());
  }

  Parent getGroup(int position) {
    return groupTitles.get(position);
  }

  int getGroupCount() {
    return groupTitles.size();
  }

  /**
   * Null arguments leave the current data untouched. items follow the map's key order while header
   * positions follow titles, so both must list the groups in the same order.
   */
  protected void setData(LinkedHashMap<Parent, List<Child>> children, List<Parent> titles) {
    if (children == null || titles == null)
      return;
    childrenByGroup.clear();
    groupTitles.clear();
    childrenByGroup.putAll(children);
    groupTitles.addAll(titles);
    items.clear();

    for (Parent parent : childrenByGroup.keySet()) {
      items.addAll(childrenByGroup.get(parent));
    }
    notifyDataSetChanged();
  }
}
