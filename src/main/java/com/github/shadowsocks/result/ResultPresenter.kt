/*
 * Data-binding action handler that routes the page's back button to ResultActivity.close, the same
 * path the back key takes.
 */
package com.github.shadowsocks.result

class ResultPresenter(private val activity: ResultActivity) {

    fun onBackClicked() {
        activity.close()
    }
}
