/*
 * Declares a Retrofit GET call whose whole address is given at call time and whose response
 * becomes an Observable of Upgrade.
 */
package com.github.shadowsocks.net.api

import com.github.shadowsocks.net.model.Upgrade

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Url

interface ApiServer {

  @GET
  fun updateVersion(@Url url: String): Observable<Upgrade>
}
