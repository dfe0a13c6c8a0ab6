/*
 * Base RecyclerView adapter over a list of items. Subclasses create the view holders and bind each
 * item to one. onCreateViewHolder tags each item view with its holder and gives it one shared
 * click listener. That listener reads the holder back from the tag and passes its adapter position
 * and item id to the listener set through setOnItemClickListener, if one is set.
 */
package com.lorderen.calendar.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * @param <T> Bean 实体对象
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    /**
     * getItemCount and onBindViewHolder read this list directly. It starts empty, so no rows show
     * until items are added.
     */
    protected List<T> items = new ArrayList<>();
    protected LayoutInflater inflater;
    private OnItemClickListener itemClickListener;
    private OnClickListener clickListener;


    public BaseRecyclerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // One instance serves every row. It checks itemClickListener on each click, so a listener
        // set later still receives clicks, and clicks are dropped while none is set.
        clickListener = new OnClickListener() {
            @Override
            public void onItemClick(int position, long id) {
                if(itemClickListener != null) {
                    itemClickListener.onItemClick(position, id);
                }
            }
        };
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem(holder, items.get(position), position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder = createItemViewHolder(parent, viewType);
        // The shared listener finds the row's holder only through this tag. Without it, onClick
        // would cast a null tag.
        holder.itemView.setTag(holder);
        holder.itemView.setOnClickListener(clickListener);
        return holder;
    }

    protected abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindItem(RecyclerView.ViewHolder holder, T item, int position);

    public interface OnItemClickListener {
        void onItemClick(int position, long id);
    }

    abstract static class OnClickListener implements View.OnClickListener {

        public abstract void onItemClick(int position, long id);

        @Override
        public void onClick(View view) {
            final RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) view.getTag();

            // The position can be RecyclerView.NO_POSITION (-1) while an update is pending. The id
            // is NO_ID (-1) unless the adapter uses stable ids.
            onItemClick(holder.getAdapterPosition(), holder.getItemId());
        }
    }
}
