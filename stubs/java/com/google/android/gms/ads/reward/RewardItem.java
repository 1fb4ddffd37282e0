// Stand-in for AdMob's RewardItem (ad service): the reward a rewarded video grants; the app only hands it on.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
