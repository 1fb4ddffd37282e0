/*
 * Presenter contract with a single subscribe entry point.
 */
package com.github.shadowsocks.base

interface BasePresenter {
    fun subscribe()
}
