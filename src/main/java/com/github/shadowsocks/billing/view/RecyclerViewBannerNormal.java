/*
 * Banner view whose only job is to hand the base banner a NormalRecyclerAdapter. The adapter is
 * built from the view's own context and the slide list it receives, and its third argument is
 * always null.
 */
package com.github.shadowsocks.billing.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.github.shadowsocks.billing.adapter.NormalRecyclerAdapter;
import com.github.shadowsocks.billing.model.BaseBannerModel;

import java.util.List;

/**
 * Banner of billing slides, each showing its image.
 */
public class RecyclerViewBannerNormal extends RecyclerViewBannerBase {

    /**
     * Two-argument constructor used when the view is inflated from XML; all setup is left to the
     * base class.
     */
    public RecyclerViewBannerNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView.Adapter createAdapter(List<BaseBannerModel> data) {
        // Called by the base banner with its slide list; a fresh adapter is returned on each call.
        return new NormalRecyclerAdapter(getContext(), data, null);
    }
}
