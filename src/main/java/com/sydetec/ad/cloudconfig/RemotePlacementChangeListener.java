/*
 * Callback that AdPlacementFactory fires synchronously after it reparses its placement config.
 */
package com.sydetec.ad.cloudconfig;

public interface RemotePlacementChangeListener {
    void onChanged();
}
