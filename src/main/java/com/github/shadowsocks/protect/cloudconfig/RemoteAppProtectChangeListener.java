/*
 * Notified by AppProtectFactory each time it replaces its parsed app list.
 */
package com.github.shadowsocks.protect.cloudconfig;

public interface RemoteAppProtectChangeListener {

    void onChanged();
}
