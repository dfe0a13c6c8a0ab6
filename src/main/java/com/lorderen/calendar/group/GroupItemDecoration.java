/*
 * Draws group headers for a grouped RecyclerView list and pins the current group's header to the
 * top while scrolling. setAdapter turns the adapter's groups into groupMap, which maps each list
 * position that starts a group to that group. getItemOffsets reserves headerHeight above those
 * positions, onDraw paints headers into that space, and onDrawOver paints the sticky header on
 * top. setHasFirstHeader must be called before setAdapter, because it shifts the recorded
 * positions.
 */
package com.lorderen.calendar.group;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public class GroupItemDecoration<Group, Child> extends RecyclerView.ItemDecoration {

  protected Paint groupPaint;

  protected Paint textPaint;

  protected float textBaseline;

  protected int textMarginLeft;

  protected int headerHeight;

  /**
   * Gap below each item, dropped for the last item of a group.
   */
  protected int itemBottomOffset;

  protected boolean centerText;
  protected boolean hasFirstHeader;

  /**
   * Keys are list positions where a group begins; the map is cleared and rebuilt by setAdapter.
   */
  @SuppressLint("UseSparseArrays")
  protected Map<Integer, Group> groupMap = new HashMap<>();

  public GroupItemDecoration() {
    initPaints();
  }

  private void initPaints() {
    groupPaint = new Paint();
    groupPaint.setColor(0xFFF5F7F8);
    groupPaint.setStyle(Paint.Style.FILL);
    groupPaint.setAntiAlias(true);
    textPaint = new Paint();
    textPaint.setColor(0xFF353535);
    textPaint.setAntiAlias(true);
  }

  /**
   * Walks back from position to the nearest group start, so each item maps to its group. It
   * returns null when no start lies at or before position, as for position 0 when hasFirstHeader
   * moves the first group to 1.
   */
  protected Group getGroup(int position) {
    for (int i = position; i >= 0; i--) {
      if (groupMap.containsKey(i))
        return groupMap.get(i);
    }
    return null;
  }

  protected void setItemOffsets(Rect outRect, View view, RecyclerView parent, int position) {
    // A group's first item gets headerHeight of top space, and the bottom gap is dropped when the
    // next position starts a group. With groups at 0 and 3, headerHeight 40 and offset 8, item 0
    // gets 40 top and 8 bottom, item 2 gets no bottom gap, and item 3 gets 40 top.
    if (groupMap.containsKey(position))
      outRect.set(0, headerHeight, 0, groupMap.containsKey(position + 1) ? 0 : itemBottomOffset);
    else
      outRect.set(0, 0, 0, groupMap.containsKey(position + 1) ? 0 : itemBottomOffset);
  }

  protected float getTextHalfWidth(String text) {
    Rect bound = new Rect();
    textPaint.getTextBounds(text, 0, text.length(), bound);
    // Divides as integers before widening to float, so a 51-pixel-wide label yields 25.
    return bound.width() / 2;
  }

  @SuppressWarnings("unchecked")
  public void setAdapter(GroupRecyclerAdapter<Group, Child> adapter) {
    groupMap.clear();
    if (adapter == null)
      return;
    int position = 0;

    // 记录每个分组标题所在的列表位置
    for (int i = 0; i < adapter.getGroupCount(); i++) {
      // With hasFirstHeader set, the first group moves down one position and that extra slot is
      // added to the running position. For groups with 3 and 2 children, the flag places them at 1
      // and 4; without it they sit at 0 and 3.
      if (i == 0) {
        groupMap.put(hasFirstHeader ? (position + 1) : position, adapter.getGroup(i));
        position += adapter.getChildCount(i) + (hasFirstHeader ? 1 : 0);
      } else {
        groupMap.put(position, adapter.getGroup(i));
        position += adapter.getChildCount(i);
      }
    }
  }

  protected void drawGroupHeaders(Canvas canvas, RecyclerView parent) {
    int left = parent.getPaddingLeft();
    int right = parent.getWidth() - parent.getPaddingRight();
    for (int i = 0; i < parent.getChildCount(); i++) {
      View view = parent.getChildAt(i);
      RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
      int position = params.getViewLayoutPosition();
      if (groupMap.containsKey(position)) {
        // Fills the headerHeight band that setItemOffsets reserved above the item's top margin.
        int y = view.getTop() - params.topMargin - headerHeight;
        canvas.drawRect(left, y, right, y + headerHeight, groupPaint);
        String label = groupMap.get(params.getViewLayoutPosition()).toString();
        canvas.drawText(label, centerText ? parent.getMeasuredWidth() / 2 - getTextHalfWidth(label) : textMarginLeft, y + textBaseline, textPaint);
      }
    }
  }

  protected void drawStickyHeader(Canvas canvas, RecyclerView parent) {
    LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
    int position = layoutManager.findFirstVisibleItemPosition();
    if (position == -1) {
      // no visible item
      return;
    }
    Group group = getGroup(position);
    if (group == null)
      return;
    String label = group.toString();
    if (TextUtils.isEmpty(label))
      return;
    // If the next position belongs to another group, the first visible item is the last of its
    // group, so the incoming header may push the sticky one up.
    Group nextGroup = getGroup(position + 1);
    boolean notLast = nextGroup != null;
    boolean hasNextGroup = notLast && !group.equals(nextGroup);
    boolean restore = false;
    if (hasNextGroup) {
      View nextChild = parent.findViewHolderForAdapterPosition(position).itemView;
      // nextChild is the first visible item. Once its bottom rises above headerHeight, the canvas
      // shifts up by the shortfall: an item at top -10 with height 30 ends at 20, so with
      // headerHeight 40 the header is drawn 20 pixels higher.
      if (nextChild.getTop() + nextChild.getMeasuredHeight() < headerHeight) {
        restore = true;
        canvas.save();
        canvas.translate(0, nextChild.getTop() + nextChild.getMeasuredHeight() - headerHeight);
      }
    }
    int left = parent.getPaddingLeft();
    int right = parent.getWidth() - parent.getPaddingRight();
    int top = parent.getPaddingTop();
    canvas.drawRect(left, top, right, top + headerHeight, groupPaint);
    canvas.drawText(label, centerText ? parent.getMeasuredWidth() / 2 - getTextHalfWidth(label) : textMarginLeft, top + textBaseline, textPaint);
    if (restore)
      canvas.restore();
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);
    int position = parent.getChildViewHolder(view).getAdapterPosition();
    setItemOffsets(outRect, view, parent, position);
  }


  public void setGroupColor(int color) {
    groupPaint.setColor(color);
  }


  public void setTextColor(int color) {
    textPaint.setColor(color);
  }

  public void setTextSize(float textSize) {
    textPaint.setTextSize(textSize);
    Paint.FontMetrics metrics = textPaint.getFontMetrics();
    // headerHeight / 2 is integer division, and the rest centres the text's full height in the
    // band. For example, headerHeight 40, descent 5 and height 30 give 20 - 5 + 15 = 30.
    // setHeaderHeight repeats this, so whichever is called last applies both values.
    textBaseline = headerHeight / 2 - metrics.descent + (metrics.bottom - metrics.top) / 2;
  }

  public void setTextMarginLeft(int textMarginLeft, int gravity) {
    this.textMarginLeft = textMarginLeft;
  }

  public void setCenterText(boolean centerText) {
    this.centerText = centerText;
  }

  public void setItemBottomOffset(int px) {
    itemBottomOffset = px;
  }


  public void setHeaderHeight(int px) {
    headerHeight = px;
    Paint.FontMetrics metrics = textPaint.getFontMetrics();
    textBaseline = headerHeight / 2 - metrics.descent + (metrics.bottom - metrics.top) / 2;
  }

  public void setHasFirstHeader(boolean hasFirstHeader) {
    this.hasFirstHeader = hasFirstHeader;
  }

  @Override
  public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
    super.onDraw(canvas, parent, state);
    drawGroupHeaders(canvas, parent);
  }

  @Override
  public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
    super.onDrawOver(canvas, parent, state);
    drawStickyHeader(canvas, parent);
  }

}
