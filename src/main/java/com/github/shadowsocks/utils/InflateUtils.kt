/*
 * Inflates a layout using the parent's context and layout params without attaching it, which
 * leaves adding the view to the caller. The result comes back either as a typed data-binding
 * object or as a plain View.
 */
package com.github.shadowsocks.utils

import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

object InflateUtils {
    fun <T : ViewDataBinding> bindingInflate(parent: ViewGroup, @LayoutRes layoutId: Int): T {
        val binding = DataBindingUtil.inflate<T>(LayoutInflater.from(parent.context), layoutId, parent, false)
        return binding
    }

    fun inflate(parent: ViewGroup, @LayoutRes layoutId: Int): View {
        return LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
    }
}
