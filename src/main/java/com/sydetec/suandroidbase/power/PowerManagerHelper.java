/*
 * Reports whether the device screen is on by asking the system PowerManager, falling back to a
 * caller-supplied default when the service is missing or the query throws.
 */
package com.sydetec.suandroidbase.power;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.support.annotation.NonNull;

/**
 * Description: 电源管理相关帮助类
 */

public class PowerManagerHelper {
    /**
     * 返回当前屏幕是否为亮屏状态
     *
     * @param defaultValue The default value 如果不能获取将返回默认值
     * @return 亮屏时返回true, 反之
     */
    @SuppressWarnings("deprecation")
    public static boolean isScreenOn(@NonNull Context context, boolean defaultValue) {
        boolean result = defaultValue;
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (null != pm) {
                // API 20 and above use isInteractive; older releases fall back to the deprecated
                // isScreenOn.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    result = pm.isInteractive();
                } else {
                    result = pm.isScreenOn();
                }
            }
        } catch (Exception e) {
            // Errors are only logged, so result keeps defaultValue.
            e.printStackTrace();
        }
        return result;
    }
}
