package com.github.shadowsocks.base

import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.KeyEvent
import android.view.ViewGroup

import com.wifi.vpn.privacy.encryption.secure.proxy.R

open class BaseActivity : AppCompatActivity() {

    private val backHandlers = ArrayList<IBackHandler>()

    interface IBackHandler {
        /**
         * @return true if handled
         */
        fun handleBackPressed(fromKey: Boolean): Boolean
    }

    /**
     * false: setContentView puts the layout under a toolbar that shows the title, whose up button
     * goes back. true: the activity lays out the whole window itself.
     */
    protected open fun isNeedCustomLayout(): Boolean {
        return false
    }

    override fun setContentView(layoutResID: Int) {
        if (isNeedCustomLayout()) {
            super.setContentView(layoutResID)
            return
        }
        super.setContentView(R.layout.activity_base_toolbar)
        val toolbar = findViewById<Toolbar>(R.id.base_toolbar)!!
        toolbar.title = title
        toolbar.setNavigationOnClickListener { onBackPressed(false) }
        layoutInflater.inflate(layoutResID, findViewById<ViewGroup>(R.id.base_content), true)
    }

    override fun onTitleChanged(title: CharSequence?, color: Int) {
        super.onTitleChanged(title, color)
        findViewById<Toolbar>(R.id.base_toolbar)?.title = title
    }

    fun addBackHandler(handler: IBackHandler) {
        if (!backHandlers.contains(handler)) {
            backHandlers.add(handler)
        }
    }

    fun removeBackHandler(handler: IBackHandler) {
        backHandlers.remove(handler)
    }

    /**
     * Asks the back handlers, the last added first, until one handles it.
     */
    fun handleBack(fromKey: Boolean): Boolean {
        for (i in backHandlers.indices.reversed()) {
            if (backHandlers[i].handleBackPressed(fromKey)) {
                return true
            }
        }
        return false
    }

    /**
     * @param fromKey true for the back key, false for the toolbar's up button
     */
    protected open fun onBackPressed(fromKey: Boolean) {
        if (!handleBack(fromKey)) {
            super.onBackPressed()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed(true)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
