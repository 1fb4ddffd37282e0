/*
 * View contract bound to a BasePresenter type, exposing a nullable Context.
 */
package com.github.shadowsocks.base

import android.content.Context

interface IBaseView<T : BasePresenter> {
    fun getContext(): Context?
}
