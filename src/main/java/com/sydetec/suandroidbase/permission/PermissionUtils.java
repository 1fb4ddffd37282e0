/*
 * Checks runtime permissions and requests them through a headless fragment added to the activity.
 * requestPermission calls back at once when nothing needs asking. Otherwise it finds or adds the
 * fragment, which stores the callback under the request code and asks the system. The fragment's
 * onRequestPermissionsResult fires the callback only when every permission was granted, and stays
 * silent on a denial or a cancelled request.
 */
package com.sydetec.suandroidbase.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

public class PermissionUtils {
    private static final String FRAGMENT_TAG = "PermissionUtils.RequestFragment";

    /**
     * Returns true for an empty list, and stops at the first permission that is not granted.
     */
    public static boolean hasPermissions(@NonNull Context context, @NonNull String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permissions and calls back once all of them are granted. The answer comes back
     * to a headless fragment, so the activity needn't forward onRequestPermissionsResult.
     */
    public static void requestPermission(@NonNull Activity activity, int requestCode,
                                         @NonNull String[] permissions,
                                         @NonNull PermissionGrantCallback callback) {
        // Below API 23 permissions are granted at install time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasPermissions(activity, permissions)) {
            callback.permissionGranted(requestCode);
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            // commitAllowingStateLoss still works after the activity saved its state.
            // executePendingTransactions attaches the fragment now, because requestPermissions
            // below needs an attached fragment.
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        fragment.request(requestCode, permissions, callback);
    }

    public static class RequestFragment extends Fragment {
        private final SparseArray<PermissionGrantCallback> mCallbacks = new SparseArray<>();

        void request(int requestCode, String[] permissions, PermissionGrantCallback callback) {
            // A second request with the same code replaces the earlier callback, which then never
            // fires.
            mCallbacks.put(requestCode, callback);
            requestPermissions(permissions, requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            PermissionGrantCallback callback = mCallbacks.get(requestCode);
            // Removed before any check, so each stored callback fires at most once.
            mCallbacks.remove(requestCode);
            // An empty result array means the request was interrupted, so no callback is made.
            if (callback == null || grantResults.length == 0) {
                return;
            }
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            callback.permissionGranted(requestCode);
        }
    }
}
