/*
 * Copies a remote list of package names into the local ProtectApp table, keeping only packages
 * that are installed and have a launcher activity. initCloudProtect hands a preload of the remote
 * list to a single background executor and registers a change listener. Each change re-reads the
 * list, builds a ProtectApp from the package manager for each package, and saves it unless a row
 * with that package name already exists.
 */
package com.github.shadowsocks.manager

import android.content.Context
import android.content.Intent
import com.activeandroid.query.Select
import com.github.shadowsocks.protect.cloudconfig.AppProtectFactory
import com.github.shadowsocks.protect.cloudconfig.RemoteAppProtectChangeListener
import com.github.shadowsocks.protect.model.ProtectApp
import com.sydetec.ad.util.inner.SingleExecutor

object CloudProtectAppManager {

    fun initCloudProtect(context : Context) {

        // The preload runs on the executor, so initCloudProtect returns without waiting for the
        // remote list.
        SingleExecutor.getInstance().execute {
            AppProtectFactory.preLoadAppsProtect()
        }

        AppProtectFactory.registerAppProtectChangeListener(object : RemoteAppProtectChangeListener {
            override fun onChanged() {
                val protectApps = AppProtectFactory.getAppsProtect()
                // An empty or missing remote list leaves stored apps untouched.
                if (protectApps == null || protectApps.isEmpty()) {
                    return
                }
                // Packages that are not installed, or that have no launcher activity, come back
                // null and are skipped.
                protectApps.forEach {
                    val protectApp = getProtectAppFromPgk(context, it.pkg)
                    protectApp?.let {
                        updateCloudAppProtect(it)
                    }
                }
            }

        })
    }

    private fun updateCloudAppProtect(protectApp : ProtectApp) {
        // Every stored row is loaded and filtered in memory; the return inside forEach leaves the
        // whole function on the first match, so save runs only when no row has this package name.
        Select().from(ProtectApp::class.java).execute<ProtectApp>().filter {
            it.packageName == protectApp.packageName
        }.forEach {
            // already stored, nothing to save
            return
        }
        protectApp.save()
    }

    /**
     * Any exception, including a null applicationInfo reaching the !! assertions, yields null, the
     * same result as no match.
     */
    private fun getProtectAppFromPgk(context: Context, pgk: String): ProtectApp?  = try {
        val pm = context.packageManager
        val packageInfoList = pm.getInstalledPackages(0)
        val intent = Intent(Intent.ACTION_MAIN, null)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)

        // Package names that own a launcher activity; installed packages without one are never
        // turned into a ProtectApp.
        val afterFilterActivities = pm.queryIntentActivities(intent, 0)
                .map { it.activityInfo.packageName }
                .toSet()

        var protectApp: ProtectApp? = null
        for (packageInfo in packageInfoList) {
            if (afterFilterActivities.contains(packageInfo.packageName) &&
                    packageInfo.packageName == pgk) {
                protectApp = ProtectApp()
                protectApp.appName = pm.getApplicationLabel(packageInfo.applicationInfo!!).toString()
                protectApp.packageName = packageInfo.packageName
                protectApp.icon = packageInfo.applicationInfo!!.loadIcon(pm)

                protectApp.protectAble = protectAble(protectApp.packageName)
                protectApp.protectAble = true
            }
        }
        protectApp
    } catch (e: Exception) {
        null
    }

    private fun protectAble(packageName: String): Boolean =
            Select().from(ProtectApp::class.java).execute<ProtectApp>().any { it.packageName == packageName }
}
