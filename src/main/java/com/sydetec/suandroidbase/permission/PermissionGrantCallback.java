/*
 * Single-method callback that receives the request code of a permission request.
 */
package com.sydetec.suandroidbase.permission;

public interface PermissionGrantCallback {

    void permissionGranted(int requestCode);

}
