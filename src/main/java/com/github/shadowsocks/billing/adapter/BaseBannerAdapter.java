/*
 * Adapter base for looping banners: it reports Integer.MAX_VALUE items whenever there is data and
 * passes raw positions to subclasses, which map them onto the list.
 */
package com.github.shadowsocks.billing.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.github.shadowsocks.billing.model.BaseBannerModel;

import java.util.List;

/**
 * Banner adapter whose positions run on without end; subclasses take the item at position modulo
 * the data size.
 */
public abstract class BaseBannerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<BaseBannerModel> mData;

    /**
     * The context is accepted but not stored.
     */
    public BaseBannerAdapter(Context context, List<BaseBannerModel> data) {
        mData = data;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCustomViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        bindCustomViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // Zero items for null or empty data, so a subclass is never asked to bind and never takes
        // a modulo by zero.
        return mData == null || mData.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    protected abstract VH createCustomViewHolder(ViewGroup parent, int viewType);

    public abstract void bindCustomViewHolder(VH holder, int position);
}
