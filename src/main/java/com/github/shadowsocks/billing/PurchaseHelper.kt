/*
 * Checks which subscriptions the user owns through the Play in-app billing service and stores the
 * result in BillingConfig. initBillingService binds with mServiceConn. When the connection
 * arrives, onServiceConnected wraps the binder and passes it to syncPurchase, which runs the query
 * on an io thread. Each recognized SKU sets its monthly, half-yearly or yearly flag and posts a
 * UserOrderEvent on RxBus. On completion or error, back on the main thread, the service is unbound
 * and user properties are refreshed, so one query runs per bind.
 */
package com.github.shadowsocks.billing

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import android.support.annotation.NonNull

import com.android.vending.billing.IInAppBillingService
import com.github.shadowsocks.PrivateWifiApplication
import com.github.shadowsocks.billing.config.BillingConfig
import com.github.shadowsocks.manager.FirebaseUserPropertyManager
import com.github.shadowsocks.model.event.UserOrderEvent
import com.hwangjr.rxbus.RxBus
import com.sydetec.suandroidbase.statics.firebase.FirebaseStatistics

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

object PurchaseHelper {

    /**
     * Binding is asynchronous: nothing is queried here, and the query starts only when
     * onServiceConnected fires. BIND_AUTO_CREATE starts the service if it is not already running.
     */
    fun initBillingService(@NonNull context: Context) {
        val serviceIntent = Intent("com.android.vending.billing.InAppBillingService.BIND")
        // Setting the package makes the bind resolve only to the Play Store app.
        serviceIntent.setPackage("com.android.vending")
        context.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)
    }


    /**
     * 同步查询用户订阅列表
     */
    @SuppressLint("CheckResult")
    private fun syncPurchase(@NonNull context: Context, @NonNull service: IInAppBillingService) {
        Observable.create(ObservableOnSubscribe<Int> { subscriber ->
            try {
                // Asks billing API version 3 for subscriptions ("subs"). The null continuation
                // token requests the first page of owned items only.
                val ownedItems = service.getPurchases(3, context.packageName, "subs", null)!!

                val response = ownedItems.getInt("RESPONSE_CODE")
                if (response == 0) {//0表示成功
                    FirebaseStatistics.onEvent("billing_r_r_ok")
                    val ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST")

                    // Flags are cleared only when nothing is owned. With a non-empty list, a plan
                    // whose SKU is absent keeps its earlier flag value, because the loop below
                    // only ever sets flags to true.
                    if(ownedSkus == null || ownedSkus.size == 0) {
                        BillingConfig.setBillingMonthly(false)
                        BillingConfig.setBillingYearly(false)
                        BillingConfig.setBillingHalfYearly(false)
                        subscriber.onComplete()
                        return@ObservableOnSubscribe
                    }

                    // Several SKUs map to the same plan flag, and each match posts its own
                    // UserOrderEvent. For example, owning sku_monthly and sku_yearly sets two
                    // flags and posts two events. Unrecognized SKUs are skipped silently.
                    for (sku in ownedSkus) {
                        when(sku) {
                            "nsku_mothly" -> {
                                BillingConfig.setBillingMonthly(true)
                                RxBus.get().post(UserOrderEvent())
                            }
                            "sku_monthly" -> {
                                BillingConfig.setBillingMonthly(true)
                                RxBus.get().post(UserOrderEvent())
                            }
                            "nsku_yearly" -> {
                                BillingConfig.setBillingYearly(true)
                                RxBus.get().post(UserOrderEvent())
                            }
                            "sku_6months_plan" -> {
                                BillingConfig.setBillingHalfYearly(true)
                                RxBus.get().post(UserOrderEvent())
                            }
                            "sku_yearly" -> {
                                BillingConfig.setBillingYearly(true)
                                RxBus.get().post(UserOrderEvent())
                            }
                            "sku_six_month" -> {
                                BillingConfig.setBillingHalfYearly(true)
                                RxBus.get().post(UserOrderEvent())
                            }
                            "nsku_six_month" -> {
                                BillingConfig.setBillingHalfYearly(true)
                                RxBus.get().post(UserOrderEvent())
                            }
                            "sku_monthly_plan" -> {
                                BillingConfig.setBillingMonthly(true)
                                RxBus.get().post(UserOrderEvent())
                            }
                            "sku_yearly_plan" -> {
                                BillingConfig.setBillingYearly(true)
                                RxBus.get().post(UserOrderEvent())
                            }
                        }
                    }
                    subscriber.onComplete()
                } else {
                    // Any non-zero code ends the stream with an error, which the observer handles
                    // the same way as completion.
                    subscriber.onError(Throwable("response error"))
                }

                // Only logs analytics after the stream has already terminated. Code 0 and codes
                // outside 1 to 8 log nothing here.
                when (response) {
                    1 -> {
                        FirebaseStatistics.onEvent("billing_r_r_user_canceled")
                    }
                    2 -> {
                        FirebaseStatistics.onEvent("billing_r_r_service_unavailable")
                    }
                    3 -> {
                        FirebaseStatistics.onEvent("billing_r_r_billing_unavailable")
                    }
                    4 -> {
                        FirebaseStatistics.onEvent("billing_r_r_item_unavailable")
                    }
                    5 -> {
                        FirebaseStatistics.onEvent("billing_r_r_developer_error")
                    }
                    6 -> {
                        FirebaseStatistics.onEvent("billing_r_r_error")
                    }
                    7 -> {
                        FirebaseStatistics.onEvent("billing_r_r_item_already_owned")
                    }
                    8 -> {
                        FirebaseStatistics.onEvent("billing_r_r_item_not_owned")
                    }
                }

            } catch (e: RemoteException) {
                // A remote failure also reaches onError, so the connection is still released.
                subscriber.onError(Throwable("remoteException"))
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Int> {
                    // Both terminal callbacks unbind and refresh user properties, so the
                    // connection is released whether the query succeeded or failed. observeOn
                    // places these calls on the main thread.
                    override fun onComplete() {
                        context.unbindService(mServiceConn)
                        FirebaseUserPropertyManager.setUserProperty(context)
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    // The source only calls onComplete or onError and never emits an item, so this
                    // is never invoked.
                    override fun onNext(t: Int) {

                    }

                    override fun onError(e: Throwable) {
                        context.unbindService(mServiceConn)
                        FirebaseUserPropertyManager.setUserProperty(context)
                    }
                });
    }

    /**
     * The same object is passed to bindService and unbindService; Android pairs the unbind with
     * the earlier bind through this instance.
     */
    internal var mServiceConn: ServiceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName) {}

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            val service = IInAppBillingService.Stub.asInterface(service)

            // Uses the application context from PrivateWifiApplication, not the context given to
            // initBillingService, for both the query and the later unbind.
            syncPurchase(PrivateWifiApplication.app.applicationContext, service)
        }
    }
}
