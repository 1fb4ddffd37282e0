/*
 * Fragment base that routes back presses, screen reporting and visibility changes to overridable
 * hooks. From onStart to onStop it registers a back handler with the host BaseActivity, which
 * forwards to onHandleBackPress. A TabPageReportCompat is created lazily, but it receives resume
 * and pause only when isTabFragment is true. Non-tab fragments report getScreenName to
 * FirebaseStatistics instead.
 */
package com.github.shadowsocks.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.github.shadowsocks.component.TabPageReportCompat
import com.sydetec.suandroidbase.statics.firebase.FirebaseStatistics

import rx.subscriptions.CompositeSubscription

abstract class BaseFragment : Fragment() {
    private var mMainView: View? = null
    private var mTabPageReportCompat: TabPageReportCompat? = null
    private var mSubscriptions = CompositeSubscription()

    protected open val isTabFragment: Boolean
        get() = false

    /**
     * Kept in a field so that onStop removes the same instance that onStart added.
     */
    private val backHandler = object : BaseActivity.IBackHandler {
        override fun handleBackPressed(fromKey: Boolean): Boolean {
            return this@BaseFragment.onHandleBackPress()
        }
    }

    /**
     * @see BaseActivity.IBackHandler.handleBackPressed
     * @return true if handled
     */
    open fun onHandleBackPress(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isTabFragment) {
            prepareTabPageReportCompat()
        }
    }

    /**
     * Creates the reporter only once. Each caller runs this first because the reporter may not
     * exist yet: show and hide events can arrive before onCreate, or in a non-tab fragment.
     */
    private fun prepareTabPageReportCompat() {
        if (mTabPageReportCompat == null) {
            mTabPageReportCompat = newTabPageReportCompat()
        }
    }

    protected open fun newTabPageReportCompat(): TabPageReportCompat {
        return TabPageReportCompat(this, getScreenName(), true)
    }

    /**
     * The host activity must be a BaseActivity, or this cast throws.
     */
    override fun onStart() {
        super.onStart()
        (activity as BaseActivity).addBackHandler(backHandler)
    }

    override fun onResume() {
        super.onResume()
        if (isTabFragment) {
            prepareTabPageReportCompat()
            mTabPageReportCompat?.onResume()
        }
        // Tab fragments already report through mTabPageReportCompat. Only non-tab fragments with a
        // non-empty name reach Firebase, so a null name skips the call.
        if (!TextUtils.isEmpty(getScreenName()) && activity != null && !isTabFragment) {
            FirebaseStatistics.setCurrentScreen(activity!!, getScreenName())
        }
    }

    override fun onPause() {
        super.onPause()
        if (isTabFragment) {
            prepareTabPageReportCompat()
            mTabPageReportCompat?.onPause()
        }
    }

    override fun onStop() {
        super.onStop()
        (activity as BaseActivity).removeBackHandler(backHandler)
    }

    /**
     * Final, so the created view always lands in mMainView. Subclasses override onCreateViewImpl
     * instead.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mMainView = onCreateViewImpl(inflater, container, savedInstanceState)
        return mMainView
    }

    protected open fun onCreateViewImpl(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Pager visibility and show/hide transactions (onHiddenChanged, where hidden is the inverse)
     * both map onto onFragmentShow and onFragmentHide.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            onFragmentShow()
        } else {
            onFragmentHide()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            onFragmentShow()
        } else {
            onFragmentHide()
        }
    }

    /**
     * An override that skips super hides show and hide events from the reporter.
     */
    open fun onFragmentShow() {
        prepareTabPageReportCompat()
        mTabPageReportCompat?.onFragmentShow()
    }

    open fun onFragmentHide() {
        prepareTabPageReportCompat()
        mTabPageReportCompat?.onFragmentHide()
    }

    /**
     * @return null means it won't be recorded
     */
    open fun getScreenName(): String? {
        return null
    }
}
