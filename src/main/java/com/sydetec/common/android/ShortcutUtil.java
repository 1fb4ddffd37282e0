/*
 * Builds launcher shortcut broadcasts. createShortCutIntent makes the Intent the shortcut opens,
 * and createInstallIntent wraps it in the launcher install or uninstall action with title, icon
 * and duplicate flag. installMainShortcut combines the two for a main-launcher shortcut and
 * broadcasts the result, which needs the INSTALL_SHORTCUT permission.
 */
package com.sydetec.common.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;
import android.text.TextUtils;

public class ShortcutUtil {
    @RequiresPermission("com.android.launcher.permission.INSTALL_SHORTCUT")
    public static void installMainShortcut(@NonNull Context context, @NonNull String title
            , @NonNull Class activityClazz, @DrawableRes @NonNull int icon) {
        // Passing null data leaves no URI; the next four lines give the same launcher settings
        // createShortCutIntent applies when isMainAction is true.
        Intent shortcutIntent = createShortCutIntent(context, null, activityClazz);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        // setFlags replaces all existing flags, so it must come before addFlags, otherwise the
        // launched-from-history flag would be lost.
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        Intent setIntent = createInstallIntent(context, shortcutIntent, title, icon, true, false);
        context.sendBroadcast(setIntent);
    }

    public static Intent createShortCutIntent(Context context, String data, Class clazz) {
        return createShortCutIntent(context, data, clazz, false);
    }

    public static Intent createShortCutIntent(Context context, String data, Class clazz, boolean isMainAction) {
        Intent shortcutIntent = new Intent();
        shortcutIntent.setClass(context, clazz);
        // Null or empty data leaves the Intent with no data URI; any other string is parsed as a
        // Uri.
        if (!TextUtils.isEmpty(data))
            shortcutIntent.setData(Uri.parse(data));
        if (isMainAction) {
            shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            shortcutIntent.setAction(Intent.ACTION_MAIN);
            shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        }
        return shortcutIntent;
    }

    public static Intent createInstallIntent(@NonNull Context context, @NonNull Intent intent, @NonNull String title, @DrawableRes int icon, boolean install, boolean duplicate) {
        Intent addShortcutIntent;
        if (install)
            addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        else
            addShortcutIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        // An icon id of 0 or less means no icon extra; ShortcutIconResource records the package
        // and resource name so the launcher can load the image.
        if (icon > 0)
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, icon));
        // Sent as the launcher's duplicate flag; installMainShortcut always passes false.
        addShortcutIntent.putExtra("duplicate", duplicate);
        return addShortcutIntent;
    }
}
