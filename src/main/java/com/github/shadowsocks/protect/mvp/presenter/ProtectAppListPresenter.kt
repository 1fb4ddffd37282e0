/*
 * Builds the list of launchable installed apps on an IO thread and hands it to the view on the
 * main thread, marking an app protected when a stored ProtectApp row has its package name. The
 * list begins with two header wrappers, and protected apps are inserted between them. Toggling a
 * wrapper flips its flag in memory and then adds or deletes the matching stored row, and later
 * loads read those stored rows back.
 */
package com.github.shadowsocks.protect.mvp.presenter

import android.content.Intent
import com.activeandroid.query.Select
import com.github.shadowsocks.PrivateWifiApplication
import com.github.shadowsocks.protect.model.ProtectApp
import com.github.shadowsocks.protect.model.ProtectAppWrapper
import com.github.shadowsocks.protect.mvp.contract.ProtectAppListContract
import com.wifi.vpn.privacy.encryption.secure.proxy.R
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ProtectAppListPresenter(private val mvpView: ProtectAppListContract.MvpView) : ProtectAppListContract.Presenter {
    private val TAG = "ProtectAppListPresenter"

    override fun subscribe() {
        // Loading is shown first and hidden on both completion and error, while onNext only
        // delivers the list.
        mvpView.startLoading()
        loadApp().subscribe(object : Observer<List<ProtectAppWrapper>> {
            override fun onNext(lockApps: List<ProtectAppWrapper>) {
                mvpView.setProtectAppWrapperList(lockApps)
            }

            override fun onError(e: Throwable) {
                mvpView.endLoading()
            }

            override fun onComplete() {
                mvpView.endLoading()
            }

            override fun onSubscribe(d: Disposable) {

            }
        })
    }

    /**
     * Flips protectAble and then persists it. Unprotecting deletes the stored row with the same
     * package name, and protecting saves a new row with the wrapper's package and name. The view
     * is updated both before and after the write.
     */
    override fun updateCheckState(wrapper: ProtectAppWrapper) {
        val appList = Select().from(ProtectApp::class.java).execute<ProtectApp>()
        val protectApp = wrapper.protectApp
        protectApp.protectAble = !protectApp.protectAble
        mvpView.updateCheckState(wrapper)
        if (!protectApp.protectAble) {
            // Only the first row with a matching package name is deleted, because of the break.
            for (app in appList) {
                if (app.packageName == protectApp.packageName) {
                    app.delete()
                    break
                }
            }
        } else
            ProtectApp().apply { packageName = protectApp.packageName; appName = protectApp.appName; protectAble = true }.save()
        mvpView.updateCheckState(wrapper)
    }

    private fun loadApp(): Observable<List<ProtectAppWrapper>> {
        return Observable.create<List<ProtectAppWrapper>> {
            val listApp = protectAppList
            // The two header wrappers are always added, so the built list is never empty; an
            // exception thrown while building it, such as from the null assertion on the package
            // manager, reaches onError through Observable.create instead.
            if (listApp.isNotEmpty()) {
                it.onNext(listApp)
                it.onComplete()
            } else
                it.onError(Throwable("get empty app list error"))
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    }

    private val protectAppList: List<ProtectAppWrapper>
        get() {
            val appList = arrayListOf<ProtectAppWrapper>()
            var appWrapper = ProtectAppWrapper(mvpView.getContext()?.resources?.getString(R.string.app_protect_app_list_recommend))
            appList.add(appWrapper)
            appWrapper = ProtectAppWrapper(mvpView.getContext()?.resources?.getString(R.string.app_protect_app_list_apps), true)
            appList.add(appWrapper)
            val packageManager = mvpView.getContext()?.packageManager
            val installedPackages = packageManager!!.getInstalledPackages(0)
            val intent = Intent(Intent.ACTION_MAIN, null)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            val resolveInfoList = packageManager.queryIntentActivities(intent, 0)
            // Only packages that own a launcher activity are kept, and this app's own package is
            // excluded below.
            val allowPackages = resolveInfoList.map { it.activityInfo.packageName }.toSet()
            for (packageInfo in installedPackages) {
                if (allowPackages.contains(packageInfo.packageName)
                        && packageInfo.packageName != PrivateWifiApplication.app.deviceContext.packageName) {
                    val app = ProtectApp()
                    app.appName = packageManager.getApplicationLabel(packageInfo.applicationInfo!!).toString()
                    app.packageName = packageInfo.packageName
                    app.icon = packageInfo.applicationInfo!!.loadIcon(packageManager)
                    app.protectAble = protectAble(app.packageName)
                    val wrapper = ProtectAppWrapper(app)
                    if (app.protectAble)
                        // Index 1 is just after the first header, so each protected app goes above
                        // those already inserted: [H1, H2] becomes [H1, A, H2] after A and [H1, B,
                        // A, H2] after B, while unprotected apps are appended after H2.
                        appList.add(1, wrapper)//protect list add
                    else
                        appList.add(wrapper)
                }
            }
            return appList
        }

    /**
     * Reads the whole ProtectApp table on each call and matches by exact package name.
     */
    private fun protectAble(packageName: String): Boolean {
        val appList = Select().from(ProtectApp::class.java).execute<ProtectApp>()
        for (app in appList) {
            if (app.packageName == packageName)
                return true
        }
        return false
    }
}
