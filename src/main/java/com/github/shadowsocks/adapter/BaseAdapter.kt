/*
 * Base RecyclerView adapter with a shared holder for ad rows. newAdHolder wraps any item view, and
 * the holder keeps a typed reference only if that view is an AdView.
 */
package com.github.shadowsocks.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

import com.sydetec.ad.ui.AdView

abstract class BaseAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        fun newAdHolder(itemView: View): AdViewHolder {
            return AdViewHolder(itemView)
        }
    }

    class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var adView: AdView? = null

        init {
            if (itemView is AdView) {
                adView = itemView
            }
        }
    }
}
