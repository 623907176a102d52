// Stand-in for Google Mobile Ads (AdMob): reward.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
