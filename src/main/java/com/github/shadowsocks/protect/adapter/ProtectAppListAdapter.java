/*
 * RecyclerView adapter for the protect-app list, which mixes app rows with two kinds of section
 * title rows. A wrapper with a null title is an app row; a titled wrapper is a title row, with or
 * without top margin. Each holder binds through data binding and reuses its view model across
 * rebinds. App rows get an action handler that forwards user actions to the presenter.
 */
package com.github.shadowsocks.protect.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.github.shadowsocks.databinding.ListItemProtectAppListBinding;
import com.github.shadowsocks.databinding.ListItemProtectAppListTitleAppsBinding;
import com.github.shadowsocks.databinding.ListItemProtectAppListTitleBinding;
import com.github.shadowsocks.protect.model.ProtectAppWrapper;
import com.github.shadowsocks.protect.mvp.contract.ProtectAppListContract;
import com.github.shadowsocks.protect.mvp.vm.ProtectAppWrapperActionHandler;
import com.github.shadowsocks.protect.mvp.vm.ProtectAppWrapperViewModel;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 保护应用列表的显示
 */

public class ProtectAppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty so getItemCount returns 0 before the first setAppWrapperList call.
     */
    private List<ProtectAppWrapper> mAppWrapperList = new ArrayList<>();
    private ProtectAppListContract.Presenter mPresenter;

    public ProtectAppListAdapter(ProtectAppListContract.Presenter presenter) {
        this.mPresenter = presenter;
    }


    public void setAppWrapperList(List<ProtectAppWrapper> lockAppWrapperList) {
        // Keeps the caller's list rather than a copy, then redraws every row, because types and
        // positions may all have changed.
        this.mAppWrapperList = lockAppWrapperList;
        notifyDataSetChanged();
    }

    public void updateAppState(ProtectAppWrapper wrapper) {
        // Finds the row through ProtectAppWrapper's equals, so the wrapper must match an element
        // already in the list.
        int position = mAppWrapperList.indexOf(wrapper);
        notifyItemChanged(position);
    }

    @Override
    public int getItemViewType(int position) {
        // View types are 0 for an app row (null title), 2 for a title needing top margin, and 1
        // for any other title; onCreateViewHolder and onBindViewHolder rely on this mapping.
        return mAppWrapperList.get(position).getTitle() == null? 0 : (mAppWrapperList.get(position).isNeedTopMargin() ? 2 : 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            ListItemProtectAppListBinding binding = DataBindingUtil.inflate(
                    LayoutInflater.from(parent.getContext()), R.layout.list_item_protect_app_list, parent, false);
            holder = new ProtectHolder(binding);
        } else if(viewType == 1){
            ListItemProtectAppListTitleBinding binding = DataBindingUtil.inflate(
                    LayoutInflater.from(parent.getContext()), R.layout.list_item_protect_app_list_title, parent, false);
            holder = new TitleHolder(binding);
        }else {
            ListItemProtectAppListTitleAppsBinding binding = DataBindingUtil.inflate(
                    LayoutInflater.from(parent.getContext()), R.layout.list_item_protect_app_list_title_apps, parent, false);
            holder = new TitleAppsHolder(binding);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the same position, so the cast below matches the holder
        // created for that type.
        int type = getItemViewType(position);
        ProtectAppWrapper wrapper = mAppWrapperList.get(position);
        if(type==0){
            ProtectHolder protectHolder = (ProtectHolder) holder;
            protectHolder.bind(wrapper);
        }else if(type == 1){
            TitleHolder titleHolder = (TitleHolder) holder;
            titleHolder.bind(wrapper);
        }else{
            TitleAppsHolder titleAppsHolder = (TitleAppsHolder) holder;
            titleAppsHolder.bind(wrapper);
        }
    }

    @Override
    public int getItemCount() {
        return mAppWrapperList.size();
    }

    private class TitleAppsHolder extends RecyclerView.ViewHolder {
        private ListItemProtectAppListTitleAppsBinding mBinding;

        TitleAppsHolder(ListItemProtectAppListTitleAppsBinding binding) {
            super(binding.getRoot());
            this.mBinding = binding;
        }

        void bind(ProtectAppWrapper wrapper) {
            // The first bind creates the view model; later binds on a recycled holder swap the
            // wrapper into the existing one.
            if (mBinding.getViewModel() == null) {
                mBinding.setViewModel(new ProtectAppWrapperViewModel(wrapper));
            } else {
                mBinding.getViewModel().setProtectAppWrapper(wrapper);
            }
        }
    }

    private class TitleHolder extends RecyclerView.ViewHolder {
        private ListItemProtectAppListTitleBinding mBinding;

        TitleHolder(ListItemProtectAppListTitleBinding binding) {
            super(binding.getRoot());
            this.mBinding = binding;
        }

        void bind(ProtectAppWrapper wrapper) {
            if (mBinding.getViewModel() == null) {
                mBinding.setViewModel(new ProtectAppWrapperViewModel(wrapper));
            } else {
                mBinding.getViewModel().setProtectAppWrapper(wrapper);
            }
        }
    }

    private class ProtectHolder extends RecyclerView.ViewHolder {
        private ListItemProtectAppListBinding mBinding;

        ProtectHolder(ListItemProtectAppListBinding binding) {
            super(binding.getRoot());
            this.mBinding = binding;
            // Only app rows get an action handler, created once per holder and kept across
            // recycling.
            mBinding.setActionHandler(new ProtectAppWrapperActionHandler(mPresenter));
        }

        void bind(ProtectAppWrapper wrapper) {
            if (mBinding.getViewModel() == null) {
                mBinding.setViewModel(new ProtectAppWrapperViewModel(wrapper));
            } else {
                mBinding.getViewModel().setProtectAppWrapper(wrapper);
            }
        }
    }
}
