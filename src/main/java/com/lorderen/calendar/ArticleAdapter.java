/*
 * Fills the item rows of a grouped RecyclerView with article titles; GroupRecyclerAdapter supplies
 * the grouping and the inflater, and this class only creates and binds the rows.
 */
package com.lorderen.calendar;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorderen.calendar.group.GroupRecyclerAdapter;

/**
 * 日历页的分组文章列表：组标题为分组名，每行一篇文章的标题
 */
public class ArticleAdapter extends GroupRecyclerAdapter<String, String> {

    public ArticleAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Rows use the platform's one-line list layout, wrapped in an anonymous holder because
        // RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(inflater.inflate(android.R.layout.simple_list_item_1, parent, false)) {
        };
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, String item, int position) {
        ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(item);
    }
}
