/*
 * Hosts a WebView that loads the URL passed in the fragment arguments under "param_url" and
 * reports page progress to a hosting WebActivity. onCreate reads the URL, onCreateViewImpl
 * inflates the binding and captures the WebView, and onViewCreated configures settings, clients
 * and the script bridge before loading, so the view must exist before setup runs. Mailto links
 * open an email app, other non-http(s) schemes go to an external handler, and http(s) pages stay
 * in the WebView. Pause, resume and destroy are forwarded to the WebView, and back presses walk
 * its history before finishing the activity.
 */
package com.github.shadowsocks.fragment

import android.content.Intent
import android.databinding.DataBindingUtil
import android.graphics.Bitmap
import android.net.MailTo
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import com.github.shadowsocks.activity.WebActivity
import com.github.shadowsocks.base.BaseFragment
import com.github.shadowsocks.databinding.FragmentWebBinding
import com.sydetec.suandroidbase.utils.ToastHelper
import com.wifi.vpn.privacy.encryption.secure.proxy.R

class WebFragment : BaseFragment() {

    private lateinit var mWebView: WebView
    private var mUrl: String? = null
    private lateinit var mBinding: FragmentWebBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once here; onViewCreated dereferences it with !!, so the fragment must be created
        // with this argument.
        mUrl = arguments?.getString("param_url")
    }

    override fun onCreateViewImpl(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding's webView is kept in a lateinit field, so lifecycle methods that use it must
        // not run before this.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_web, container, false)
        mWebView = mBinding.webView
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mWebView.settings.cacheMode = WebSettings.LOAD_DEFAULT
        mWebView.settings.javaScriptEnabled = true
        mWebView.settings.domStorageEnabled = true
        mWebView.settings.pluginState = WebSettings.PluginState.ON
        mWebView.settings.displayZoomControls = false
        mWebView.settings.allowFileAccess = true

        mWebView.webViewClient = object : WebViewClient() {

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                // Copying the property into a local lets the type check smart-cast it; any other
                // host activity gets no progress updates.
                val activity = activity
                if (activity is WebActivity) {
                    activity.resetLoadingProgress(0)
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                when {
                    url.startsWith("mailto:") -> {
                        val mt = MailTo.parse(url)
                        val intentEmail = Intent(Intent.ACTION_SENDTO)
                        // The bare "mailto:" data makes only email apps match ACTION_SENDTO, and
                        // only the parsed recipient is passed as EXTRA_EMAIL.
                        intentEmail.data = Uri.parse("mailto:")
                        intentEmail.putExtra(Intent.EXTRA_EMAIL, arrayOf(mt.to))
                        // startActivity throws if no app handles the intent, so resolveActivity is
                        // checked first and a toast shown instead.
                        if (intentEmail.resolveActivity(view.context.packageManager) != null) {
                            startActivity(intentEmail)
                        } else {
                            ToastHelper.shortToast(view.context.resources.getString(R.string.no_email))
                        }
                        return true
                    }
                    !url.startsWith("http:") && !url.startsWith("https:") -> {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        // When nothing resolves the link, it is still consumed by returning true,
                        // so the WebView neither loads it nor shows an error.
                        if (intent.resolveActivity(view.context.packageManager) != null) {
                            startActivity(intent)
                        }
                        return true
                    }
                }
                return false
            }
        }
        mWebView.webChromeClient = object : WebChromeClient() {

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                val activity = activity
                if (activity is WebActivity) {
                    // Progress runs from 0 to 100 and follows the reset to 0 done in
                    // onPageStarted.
                    activity.setLoadingProgress(newProgress)
                }
            }
        }
        // Page scripts reach this object as the global "Bridge", and only methods marked
        // @JavascriptInterface are callable.
        mWebView.addJavascriptInterface(JavaScriptInterface(), "Bridge")
        mWebView.loadUrl(mUrl!!)
    }

    override fun onPause() {
        super.onPause()
        mWebView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mWebView.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        mWebView.destroy()
    }

    /**
     * A key press with history goes back one page and returns true; otherwise the host activity is
     * finished and false returned, so a non-key request always closes it.
     */
    fun onBackPressed(fromKey: Boolean): Boolean {
        if (fromKey) {
            if (mWebView.canGoBack()) {
                mWebView.goBack()
                return true
            }
        }
        activity!!.finish()
        return false
    }

    override fun getScreenName(): String? {
        return null
    }

    /**
     * Inner so its methods can reach the fragment's activity.
     */
    inner class JavaScriptInterface {
        @JavascriptInterface
        fun alert(type: String, message: String) {
            // A call from the page shows the message as a short toast and then closes the hosting
            // activity.
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
            activity!!.finish()
        }
    }

}
