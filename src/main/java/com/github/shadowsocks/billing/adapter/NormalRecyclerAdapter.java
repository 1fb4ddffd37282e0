/*
 * Supplies banner pages for the billing carousel. Each holder inflates the item layout through
 * data binding and shows the image of the model at its position. Positions wrap around the list,
 * so positions past its end still map to a model.
 */
package com.github.shadowsocks.billing.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.github.shadowsocks.billing.model.BaseBannerModel;
import com.github.shadowsocks.billing.model.BillingAdsModel;
import com.github.shadowsocks.billing.view.RecyclerViewBannerBase;
import com.github.shadowsocks.databinding.ItemBillingBannerBinding;
import com.github.shadowsocks.utils.InflateUtils;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

import java.util.List;

public class NormalRecyclerAdapter extends BaseBannerAdapter<NormalRecyclerAdapter.NormalHolder> {

    private RecyclerViewBannerBase.OnBannerItemClickListener onBannerItemClickListener;

    public NormalRecyclerAdapter(Context context, List<BaseBannerModel> data, RecyclerViewBannerBase.OnBannerItemClickListener onBannerItemClickListener) {
        super(context, data);
        this.onBannerItemClickListener = onBannerItemClickListener;
    }




    @Override
    protected NormalHolder createCustomViewHolder(ViewGroup parent, int viewType) {
        return new NormalHolder((ItemBillingBannerBinding) InflateUtils.INSTANCE.bindingInflate(parent, R.layout.item_billing_banner));
    }

    @Override
    public void bindCustomViewHolder(final NormalHolder holder, final int position) {
        // With no data the holder is left untouched, which also avoids a modulo by zero below.
        if (mData == null || mData.isEmpty())
            return;
        // Wraps the position: with five models, position 7 shows model 2. Every item must be a
        // BillingAdsModel, or this cast fails.
        BillingAdsModel model = (BillingAdsModel) mData.get(position % mData.size());
        holder.mBinding.ivItemBanner.setImageResource(model.mImgRes);

    }


        /**
         * Keeps the binding so bind calls reach the item views without further lookups.
         */
        class NormalHolder extends RecyclerView.ViewHolder {
            public ItemBillingBannerBinding mBinding;

            NormalHolder(ItemBillingBannerBinding binding) {

                super(binding.getRoot());
                mBinding = binding;

            }
        }
}
