package com.github.shadowsocks.bg

/**
 * Wraps a Kotlin function so it can be passed where a [Runnable] is expected.
 */
internal class FunctionRunnable(private val function: () -> Unit) : Runnable {

    override fun run() {
        function()
    }
}
