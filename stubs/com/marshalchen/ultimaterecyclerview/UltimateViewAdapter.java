/*
 * Stand-in for UltimateRecyclerView's adapter: a RecyclerView adapter whose row count is the
 * subclass's adapter item count; the header hooks are declared for the subclasses to fill.
 */
package com.marshalchen.ultimaterecyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class UltimateViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract int getAdapterItemCount();

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent);

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract long generateHeaderId(int position);

    public abstract RecyclerView.ViewHolder newFooterHolder(View view);

    public abstract RecyclerView.ViewHolder newHeaderHolder(View view);

    @Override
    public int getItemCount() {
        return getAdapterItemCount();
    }
}
