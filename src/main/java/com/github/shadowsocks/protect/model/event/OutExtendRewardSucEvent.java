/*
 * Empty marker event whose type alone is the signal.
 */
package com.github.shadowsocks.protect.model.event;

public class OutExtendRewardSucEvent {
    public OutExtendRewardSucEvent() {
    }
}
