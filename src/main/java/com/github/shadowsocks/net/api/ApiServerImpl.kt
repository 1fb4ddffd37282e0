/*
 * Exposes the version check as a ready Observable whose request runs on the RxJava io scheduler
 * and whose result arrives on the Android main thread, so callers only subscribe.
 */
package com.github.shadowsocks.net.api

import com.github.shadowsocks.PrivateWifiApplication
import com.github.shadowsocks.net.model.Upgrade

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ApiServerImpl {
  companion object {
    /**
     * subscribeOn moves the network work onto the io pool; observeOn delivers emissions on the
     * main thread so subscribers may touch views.
     */
    private fun <T> wrapper(observable: Observable<T>): Observable<T> {
      return observable.subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
    }

    fun updateVersion(): Observable<Upgrade> {
      // The absolute address passed through @Url replaces the Retrofit base URL for this call.
      return wrapper(PrivateWifiApplication.app.apiServer.updateVersion("https://updates.example/upgrade/"))
    }
  }
}
