/*
 * Checks whether traffic gets out by requesting a generate_204 URL on a background thread while a
 * countdown timer runs, and reports the outcome to a listener as onSuccess or onFail.
 * safeTestConnection resets the shared flags, tags the probe with a new testCount id, starts the
 * timer, then starts testConnection. If the timer ends first, it disconnects the request and
 * reports failure. If the request ends first, its result is posted to the application handler and
 * cancels the timer. All state is static, so only the latest probe's id and listener are tracked.
 */
package com.github.shadowsocks.manager

import android.os.CountDownTimer
import android.os.SystemClock
import com.github.shadowsocks.PrivateWifiApplication
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.utils.getResponseLength
import com.github.shadowsocks.utils.thread
import com.sydetec.suandroidbase.statics.firebase.FirebaseStatistics
import com.sydetec.suandroidbase.utils.LogUtils
import com.wifi.vpn.privacy.encryption.secure.proxy.R
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.URL

class TestConnectManager {

    companion object {

        private const val TAG = "HomeActivity"

        @get:Synchronized
        @Volatile
        private var isTimeout = false

        @Volatile
        private var testCount = 0

        // milliseconds
        var timeout: Long = 3 * 1000

        @Volatile
        private var isConnected = false

        @Volatile
        private var isFinished = false

        @Volatile
        private var conn: HttpURLConnection? = null

        @Volatile
        private var connectCountDownTimer: CountDownTimer? = null

        private lateinit var listener: ITestConnectResultListener

        /**
         * timeOut sets both the timer length and the connection's connect timeout.
         */
        fun safeTestConnection(timeOut: Long, listener: ITestConnectResultListener) {
            timeout = timeOut
            this.listener = listener
            isConnected = false
            isFinished = false
            isTimeout = false
            // Example: a first call gets id 1; a second call made before it answers gets id 2, and
            // probe 1's result is dropped because testCount is no longer 1.
            val id = ++testCount
            startConnectTimer(id)
            thread { TestConnectManager.testConnection(id) }
        }

        private fun startConnectTimer(id: Int) {
            // onTick is empty; only onFinish matters, and it fires once after timeout ms, for
            // example 3000.
            connectCountDownTimer = object : CountDownTimer(timeout, 1000L) {
                override fun onTick(millisUntilFinished: Long) {}

                override fun onFinish() {
                    isTimeout = true
                    connectCountDownTimer = null
                    LogUtils.e(TAG, "[TestConnectManager] timer finish, id=" + id)
                    if (!isFinished) {
                        FirebaseStatistics.onEvent("test_connecting_timeout", null)
                        // Aborts the in-flight request; whatever testConnection gets afterwards is
                        // dropped because isTimeout is now set.
                        conn?.disconnect()
                        LogUtils.e(TAG,
                            "[TestConnectManager] timeout and disconnect, id=" + id)
                        listener.onFail()
                    }
                }
            }
            connectCountDownTimer?.start()
        }

        internal fun testConnection(id: Int) {
            val start = System.currentTimeMillis()
            // The host follows the current profile's route, and that profile must not be null:
            // china-list uses the .cn host, and any other route uses Google.
            val url = URL("https",
                when (PrivateWifiApplication.app.currentProfile!!.route) {
                    "china-list" -> "www.qualcomm.cn"
                    else -> "www.google.com"
                }, "/generate_204")
            LogUtils.e(TAG,
                "[testConnection] url=" + url + ", usingVpnMode=" + BaseService.usingVpnMode + ", id=" + id)
            val conn = (if (BaseService.usingVpnMode) url.openConnection() else url.openConnection(Proxy(
                Proxy.Type.SOCKS, InetSocketAddress("127.0.0.1", 1080)))) as HttpURLConnection
            // kept so the timeout timer can abort it
            this.conn = conn
            // Closing the connection and disabling caches make each probe a fresh request; with
            // redirects off, a redirect status is reported as a status-code failure instead of
            // being followed.
            conn.setRequestProperty("Connection", "close")
            conn.instanceFollowRedirects = false
            conn.useCaches = false
            // Only the connect phase has its own limit; a slow response is cut off by the timer's
            // disconnect.
            conn.connectTimeout = timeout.toInt()
            val result = try {
                // This start shadows the outer one, so elapsed counts only the responseCode wait
                // and goes into the available message, while the log below uses the total time.
                val start = SystemClock.elapsedRealtime()
                val code = conn.responseCode
                val elapsed = SystemClock.elapsedRealtime() - start
                // Available means 204, or 200 with an empty body; any other status is a failure.
                if (code == 204 || code == 200 && conn.getResponseLength() == 0L)
                    Pair(true, PrivateWifiApplication.app.getString(R.string.connection_test_available, elapsed))
                else Pair(false, PrivateWifiApplication.app.getString(R.string.connection_test_error_status_code, code))
            }
            catch (e: Exception) {
                Pair(false, PrivateWifiApplication.app.getString(R.string.connection_test_error, e.message))
            } finally {
                conn.disconnect()
            }
            LogUtils.e(TAG, "testConnection spend times: " + (System.currentTimeMillis() - start) + ", id=" + id)

            // Dropped if the timer already fired or a newer probe started, so each probe reports
            // at most once; checked again on the main thread, where the timer reports.
            if (!isTimeout && testCount == id) {
                PrivateWifiApplication.app.handler.post {
                    if (isTimeout || testCount != id) return@post
                    if (result.first) {
                        isFinished = true
                        isConnected = true
                        connectCountDownTimer?.cancel()
                        LogUtils.e(TAG, "[TestConnectManager] testConnection onSuccess, id=" + id)
                        listener.onSuccess()
                    } else {
                        isFinished = true
                        isConnected = false
                        connectCountDownTimer?.cancel()
                        LogUtils.e(TAG, "[TestConnectManager] testConnection onFail, id=" + id + ", " + result.second)
                        listener.onFail()
                    }
                }
            }
        }
    }

    interface ITestConnectResultListener {
        fun onSuccess()
        fun onFail()
    }
}
