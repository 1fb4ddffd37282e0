package com.github.shadowsocks.utils

import java.util.Locale

object DateUtils {
    /**
     * Milliseconds as minutes and seconds, e.g. 754000 gives "12:34" and 7200000 gives "120:00".
     */
    fun formatMinsS(time: Long): String {
        val seconds = time / 1000
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }
}
