// Stand-in for Google Mobile Ads (AdMob): every load answers "no ad" unless a test calls setTestFill(true).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {
    private static boolean testFill;

    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    public static boolean isTestFill() {
        return testFill;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * Completes on the main looper without contacting any ad service, unlike AdMob.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        post(() -> listener.onInitializationComplete(new InitializationStatus() {
        }));
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd() {
            private RewardedVideoAdListener listener;
            private boolean loaded;

            @Override
            public void loadAd(String adUnitId, AdRequest request) {
                boolean fill = testFill;
                post(() -> {
                    loaded = fill;
                    if (listener == null) return;
                    if (fill) listener.onRewardedVideoAdLoaded();
                    else listener.onRewardedVideoAdFailedToLoad(3);
                });
            }

            @Override
            public void setRewardedVideoAdListener(RewardedVideoAdListener l) {
                listener = l;
            }

            @Override
            public boolean isLoaded() {
                return loaded;
            }

            // Shows no video, unlike AdMob: the whole opened, started, completed, rewarded, closed
            // sequence is posted at once, with an empty RewardItem.
            @Override
            public void show() {
                if (!loaded) return;
                loaded = false;
                post(() -> {
                    if (listener == null) return;
                    listener.onRewardedVideoAdOpened();
                    listener.onRewardedVideoStarted();
                    listener.onRewardedVideoCompleted();
                    listener.onRewarded(new RewardItem() {
                    });
                    listener.onRewardedVideoAdClosed();
                });
            }
        };
    }
}
