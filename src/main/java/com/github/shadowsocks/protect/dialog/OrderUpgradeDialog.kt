/*
 * A themed dialog whose view comes from the dialog_order_upgrade data binding and whose window
 * width is set in its initializer; two chainable setters attach click listeners to the close icon
 * and the upgrade button.
 */
package com.github.shadowsocks.protect.dialog

import android.content.Context
import android.databinding.DataBindingUtil
import android.support.v7.app.AppCompatDialog
import android.view.LayoutInflater
import android.view.View
import com.github.shadowsocks.databinding.DialogOrderUpgradeBinding
import com.sydetec.common.android.DensityUtil
import com.sydetec.common.android.SystemUtils
import com.wifi.vpn.privacy.encryption.secure.proxy.R

class OrderUpgradeDialog(context: Context) : AppCompatDialog(context, R.style.UpgradeDialogTheme){
    private val mBinding: DialogOrderUpgradeBinding = DataBindingUtil.inflate(
            LayoutInflater.from(context), R.layout.dialog_order_upgrade, null, false)

    init {
        setContentView(mBinding.root)
        val paramsWindow = window!!.attributes
        paramsWindow.width = getWindowWidth()
    }

    /**
     * The width is the screen width minus 48dp converted to pixels; for example, a 1080px screen
     * where 48dp comes to 144px gives a 936px-wide dialog.
     */
    private fun getWindowWidth(): Int {
        val wm = window!!.windowManager
        val sw = SystemUtils.getScreenWidth(wm)
        return sw - DensityUtil.dip2px(mBinding.root.context, 48F)
    }

    /**
     * Returns this so both setters can be chained in one expression.
     */
    fun setNegativeButton(listener: View.OnClickListener): OrderUpgradeDialog {
        mBinding.ivClose.setOnClickListener(listener)
        return this
    }

    fun setPositiveButton(listener: View.OnClickListener): OrderUpgradeDialog {
        mBinding.btnUpgrade.setOnClickListener(listener)
        return this
    }
}
