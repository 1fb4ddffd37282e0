/*
 * Exposes the online time request as an Observable that does its work on the io scheduler and
 * emits on the Android main thread.
 */
package com.github.shadowsocks.net.api

import com.github.shadowsocks.PrivateWifiApplication
import com.github.shadowsocks.net.model.TimeStamp

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TimeStampServerImpl {
  companion object {
    private fun <T> wrapper(observable: Observable<T>): Observable<T> {
      // subscribeOn keeps the request off the main thread; observeOn hands results back to it for
      // UI use.
      return observable.subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
    }

    fun getOnlineTime(): Observable<TimeStamp> {
      // Always passes false for the encrypt query parameter.
      return wrapper(PrivateWifiApplication.app.timeStampServer.getOnlineTime(false))
    }
  }
}
