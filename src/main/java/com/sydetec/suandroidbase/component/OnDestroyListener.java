/*
 * Callback that AppExitHelper.onAppExit runs for each registered listener, in registration order.
 */
package com.sydetec.suandroidbase.component;

public interface OnDestroyListener {
    void onDestroy();
}
