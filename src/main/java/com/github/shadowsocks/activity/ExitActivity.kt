/*
 * Shows an exit screen with a native ad before the user leaves the app. onCreate logs a view
 * event, binds the layout, wires the exit button and fills the ad view. A preloaded exit ad is
 * shown when it has already loaded; otherwise the view is inflated without one. Back press resets
 * the exit ad request status, posts LoadExitAdEvent on the bus and finishes.
 */
package com.github.shadowsocks.activity

import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import com.github.shadowsocks.ad.PreLoadAdsHelper
import com.github.shadowsocks.base.BaseActivity
import com.github.shadowsocks.databinding.ActivityExitAdBinding
import com.github.shadowsocks.home.HomeActivity
import com.github.shadowsocks.model.event.LoadExitAdEvent
import com.hwangjr.rxbus.RxBus
import com.sydetec.ad.DcNativeAd
import com.sydetec.suandroidbase.statics.firebase.FirebaseStatistics
import com.sydetec.suandroidbase.utils.LogUtils
import com.wifi.vpn.privacy.encryption.secure.proxy.R

class ExitActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            val starter = Intent(context, ExitActivity::class.java)
            context.startActivity(starter)
        }
    }

    private lateinit var binding: ActivityExitAdBinding

    private var useCachedAd: Boolean = false
    private var cachedAd: DcNativeAd? = null

    override fun isNeedCustomLayout() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FirebaseStatistics.onEvent("exitpage_view")
        // binding must be assigned before initView and initData, since both dereference the
        // lateinit field.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_exit_ad)
        initView()
        initData()
    }

    override fun onBackPressed(fromKey: Boolean) {
        // Back counts as cancel and only closes this screen, unlike the exit button, which hands
        // off to HomeActivity.startForExit.
        FirebaseStatistics.onEvent("exitpage_click_cancle")
        close()
    }

    private fun initView() {
        binding.btnExit.setOnClickListener { v ->
            FirebaseStatistics.onEvent("exitpage_click_exit")
            HomeActivity.startForExit(v.context)
        }
    }

    private fun initData() {
        // 优先加载预加载的广告位
        cachedAd = PreLoadAdsHelper.getExitAd()
        // A cached ad that exists but has not finished loading takes the else branch, as if none
        // were cached.
        if (cachedAd != null && cachedAd!!.isAdLoaded) {
            LogUtils.e("HomeActivity", "[ExitActivity] use cachedAd, cacheUniqueId=${cachedAd?.placementHolder?.cacheUniqueId}")
            LogUtils.e("HomeActivity", "[ExitActivity] use cachedAd, placementId=${cachedAd?.placement}")
            useCachedAd = true
            binding.adView.inflate(cachedAd)
        } else {
            LogUtils.e("HomeActivity", "[ExitActivity] load AdConfig.AD_EXIT===")
            binding.adView.inflate()
        }
    }

    private fun close() {
        // Reset comes first, so any handler of LoadExitAdEvent sees the cleared request status.
        PreLoadAdsHelper.resetExitAdRequestStatus()
        RxBus.get().post(LoadExitAdEvent())
        finish()
    }
}
