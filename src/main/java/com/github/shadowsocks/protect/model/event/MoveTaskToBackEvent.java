/*
 * Event carrying two public values, whether to move the task to the back and a reward post type,
 * both set by its only constructor.
 */
package com.github.shadowsocks.protect.model.event;

public class MoveTaskToBackEvent {
    public int mRewardPostType = -1;
    public boolean mNeedTaskToBack = false;
    public MoveTaskToBackEvent(boolean needTaskToBack, int rewardPostType) {
        this.mNeedTaskToBack = needTaskToBack;
        this.mRewardPostType = rewardPostType;
    }
}
