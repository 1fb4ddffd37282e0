package com.github.shadowsocks.utils

import android.os.CountDownTimer
import android.widget.TextView

import com.github.shadowsocks.config.TimerConfig

object TimerHelper {
    /**
     * Cancels the old timer and returns a new, unstarted one that counts the free time left
     * (all time minus used time) down into the text view each second.
     */
    fun initTimer(timer: CountDownTimer?, textView: TextView): CountDownTimer? {
        timer?.cancel()
        val remainTime = TimerConfig.getAllTime() - TimerConfig.getUsedTime()
        return object : CountDownTimer(remainTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                textView.text = DateUtils.formatMinsS(millisUntilFinished)
            }

            override fun onFinish() {
                textView.text = DateUtils.formatMinsS(0)
            }
        }
    }
}
