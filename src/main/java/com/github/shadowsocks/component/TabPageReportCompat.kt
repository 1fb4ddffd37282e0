/*
 * Reports the current screen to Firebase for a fragment shown as a tab page, combining the tab's
 * visibility with the fragment's resume state. onFragmentShow reports at once when an activity is
 * attached. onResume reports again only if the page is showing and was paused, so coming back to
 * the app re-logs the visible tab.
 */
package com.github.shadowsocks.component

import android.support.annotation.NonNull
import android.support.annotation.Nullable
import android.support.v4.app.Fragment

import com.sydetec.suandroidbase.statics.firebase.FirebaseStatistics

class TabPageReportCompat(@NonNull private val fragment: Fragment, @Nullable private val screenName: String?, private val defaultResume: Boolean) {
  private var isShowing = false
  /**
   * This is seeded from defaultResume, so a page created already resumed does not report twice on
   * its first onResume.
   */
  private var mIsResume = defaultResume

  fun onFragmentShow() {
    isShowing = true
    val activity = fragment.activity
    if (activity != null) {
      FirebaseStatistics.setCurrentScreen(activity, screenName)
    }
  }

  fun onFragmentHide() {
    isShowing = false
  }

  fun onResume() {
    if (isShowing && !mIsResume && fragment.activity != null) {
      FirebaseStatistics.setCurrentScreen(fragment.activity!!, screenName)
    }
    mIsResume = true
  }

  fun onPause() {
    mIsResume = false
  }
}
