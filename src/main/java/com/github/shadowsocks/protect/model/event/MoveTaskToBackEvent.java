package com.github.shadowsocks.protect.model.event;

public class MoveTaskToBackEvent {
    public int mRewardPostType = -1;
    public boolean mNeedTaskToBack = false;
    /**
     * The constructor always overwrites both fields, so their initial values never show.
     */
    public MoveTaskToBackEvent(boolean mNeedTaskToBack, int rewardPostType) {
        this.mNeedTaskToBack = mNeedTaskToBack;
        this.mRewardPostType = rewardPostType;
    }
}
