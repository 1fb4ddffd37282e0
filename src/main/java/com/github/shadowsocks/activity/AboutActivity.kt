/*
 * Shows the installed version name in a TextView, under the base toolbar titled with the about
 * string.
 */
package com.github.shadowsocks.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.github.shadowsocks.base.BaseActivity
import com.wifi.vpn.privacy.encryption.secure.proxy.R

/**
 * The app's name, icon and version.
 */
class AboutActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            val starter = Intent(context, AboutActivity::class.java)
            context.startActivity(starter)
        }
    }

    override fun isNeedCustomLayout(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title is set before setContentView so the base toolbar takes it when the layout is
        // built.
        setTitle(R.string.about_title)
        setContentView(R.layout.activity_about)
        val versionName = packageManager.getPackageInfo(packageName, 0).versionName
        findViewById<TextView>(R.id.tv_about_version)?.text = getString(R.string.about_version, versionName)
    }
}
