/*
 * Two foreground helpers: one tells whether a Context can no longer host UI work, the other
 * reports the package or process at the front.
 */
package com.sydetec.common.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;

import java.util.List;

public class ActivityUtils {
    /**
     * 判断Activity是否Destroy，isDestroyed接口仅在API 17及以上可用
     * @param context
     * @return
     */
    public static boolean isActivityDestroyed(@Nullable Context context) {
        // Null counts as destroyed, while a non-Activity context such as the application context
        // is never reported destroyed.
        if (context == null)
            return true;
        else if (context instanceof Activity){
            Activity activity = (Activity) context;
            // isDestroyed exists only from API 17, so the short-circuit && skips it on older
            // versions, where only isFinishing is checked.
            return (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()));
        } else {
            return false;
        }
    }

    /**
     * 获取当前任务栈顶的app
     *
     * @param context
     * @param skipGetRunningAppProcess
     * @return
     */
    @Nullable
    public static String getTopAppProcess(Context context, boolean skipGetRunningAppProcess) {
        try {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Below Lollipop, or when the caller asks to skip the process list, the top task's
            // activity package is returned; otherwise the first running process's name is returned
            // only if it is in the foreground.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || skipGetRunningAppProcess) {
                List<ActivityManager.RunningTaskInfo> appProcesses = activityManager
                        .getRunningTasks(1);
                // An empty list makes get(0) throw, which the catch below turns into a null
                // result, as it does for a SecurityException.
                ActivityManager.RunningTaskInfo appProcess = appProcesses.get(0);
                if (appProcess != null) {
                    return appProcess.topActivity.getPackageName();
                }
            } else {
                List<ActivityManager.RunningAppProcessInfo> appProcs = activityManager
                        .getRunningAppProcesses();
                // 只检查第一个进程是否在前台
                ActivityManager.RunningAppProcessInfo appProcess = appProcs.get(0);
                // Only the first entry is tested, so if it is not foreground the result is null
                // even when another process is.
                if (appProcess != null && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return appProcess.processName;
                }
            }
        } catch (SecurityException se) {
            se.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
