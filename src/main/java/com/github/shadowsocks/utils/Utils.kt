package com.github.shadowsocks.utils

import android.os.Build
import java.net.HttpURLConnection

/**
 * Starts the block on a new thread at once.
 */
fun thread(block: () -> Unit): Thread = kotlin.concurrent.thread(block = block)

/**
 * The response body length, or -1 when the server does not give one.
 */
fun HttpURLConnection.getResponseLength(): Long =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) contentLengthLong else contentLength.toLong()
