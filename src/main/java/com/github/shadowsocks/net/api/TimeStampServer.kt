/*
 * Declares two Retrofit calls: a GET of a timestamp, relative to the base URL, with an encrypt
 * query flag; and a form POST to a caller-given URL that returns DecodeVpnReturn.
 */
package com.github.shadowsocks.net.api

import com.github.shadowsocks.net.model.DecodeVpnReturn
import com.github.shadowsocks.net.model.TimeStamp

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface TimeStampServer {

  @GET("/utils/timestamp")
  fun getOnlineTime(@Query("encrypt") encrypt: Boolean): Observable<TimeStamp>

  @FormUrlEncoded
  @POST
  fun getVpnConfig(@Url url: String, @Field("usertype") usertype: String,
      @Field("currentserverip") currentserverip: String,
      @Field("changeserver") changeserver: String): Observable<DecodeVpnReturn>
}
