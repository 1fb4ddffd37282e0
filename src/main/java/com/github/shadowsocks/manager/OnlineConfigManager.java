/*
 * Requests the remote VPN configuration for the given user type, current server IP and
 * change-server flag, and hands the result to an OnlineConfigListener. The request runs on the
 * RxJava io scheduler and its callbacks arrive on the Android main thread. The response's data
 * field is Base64-decoded and parsed with Gson into a RealVpnReturn. Network failures and an empty
 * data field go to onError.
 */
package com.github.shadowsocks.manager;

import android.text.TextUtils;

import com.github.shadowsocks.PrivateWifiApplication;
import com.github.shadowsocks.net.model.DecodeVpnReturn;
import com.github.shadowsocks.net.model.onlineconfig.RealVpnReturn;
import com.github.shadowsocks.utils.NetUtils;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class OnlineConfigManager {


    public static void getOnlineConfig(String usertype, String currentserverip, String changeserver, final OnlineConfigListener listener) {


        wrapper(PrivateWifiApplication.Companion.getApp().getTimeStampServer().getVpnConfig("https://vpnconfig.example/api/android/config",
                usertype, currentserverip, changeserver)).subscribe(new Observer<DecodeVpnReturn>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(DecodeVpnReturn value) {
                // An empty or null data field is reported as an error and stops processing, but
                // only when a listener is present; with no listener the code goes on to decode.
                if (TextUtils.isEmpty(value.data) && listener != null) {
                    listener.onError(new Throwable("解析线上地址失败，data字段为空"));
                    return;
                }
                // If the decoded string is empty, or Gson yields null, no callback fires at all.
                String decodeStr = NetUtils.INSTANCE.decodeBase64(value.data);
                if (!TextUtils.isEmpty(decodeStr)) {
                    Gson gson = new Gson();
                    RealVpnReturn real = gson.fromJson(decodeStr, RealVpnReturn.class);
                    if (real != null && listener != null) {
                        listener.onConfigSuc(real);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (listener != null)
                    listener.onError(e);
            }

            @Override
            public void onComplete() {

            }
        });

    }

    public interface OnlineConfigListener {
        void onConfigSuc(RealVpnReturn vpnConfig);

        void onError(Throwable throwable);
    }

    /**
     * Performs the subscription work on the io pool and delivers emissions on the main thread, so
     * listener code may touch UI directly.
     */
    private static <T> Observable<T> wrapper(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
