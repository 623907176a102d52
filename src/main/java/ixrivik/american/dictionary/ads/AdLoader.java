/*
 * Loads AdMob ads and shows each one as soon as it loads: a smart banner placed in an ad
 * container, a rewarded video and an interstitial. A failed banner falls back to a StartApp banner
 * in the same layouts. A failed interstitial falls back to a Facebook interstitial, whose own
 * error path opens InterstitialActivity through InterstitialLauncher. Callers learn of display,
 * closing and reward through the AdCallback they pass in.
 */
package ixrivik.american.dictionary.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import ixrivik.american.dictionary.R;

public class AdLoader {
    private Context context;

    public AdLoader(Context context) {
        this.context = context;
    }

    public void loadBanner(String adId, final RelativeLayout adLayout, final RelativeLayout contentLayout) {
        // Init ad
        final AdView adView = new AdView(context);
        // The fixed id is what the content layout's ABOVE rule points at once the banner loads.
        // StartAppBannerLoader uses the same id for its banner.
        adView.setId(R.id.adView);
        // The banner stays hidden until an ad arrives, so a failed request takes no space.
        adView.setVisibility(View.GONE);
        AdSize adSize = AdSize.SMART_BANNER;
        adView.setAdUnitId(adId);
        adView.setAdSize(adSize);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adView.setLayoutParams(layoutParams);
        adLayout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
        // Add ad listener
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
                // The content is resized to fill the parent but end above the banner, so the two
                // do not overlap. Until this runs, the content keeps its own layout params.
                RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                contentParams.addRule(RelativeLayout.ABOVE, adView.getId());
                contentLayout.setLayoutParams(contentParams);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // The failed AdView stays in adLayout, hidden, and the StartApp banner is added
                // alongside it.
                adView.setVisibility(View.GONE);
                // fall back to a StartApp banner
                new StartAppBannerLoader(context).loadBanner(adLayout, contentLayout);
            }
        });
    }


    /**
     * Not every loader calls every method. loadInterstitialAd never calls onRewarded.
     */
    public static abstract class AdCallback {
        /**
         * Called by loadInterstitialAd right after show(); loadRewardedAd never calls it.
         */
        public abstract void onAdLoaded();

        public abstract void onAdClosed();

        public abstract void onRewarded();
    }

    public void loadRewardedAd(String adId, final AdCallback callback) {
        final com.google.android.gms.ads.reward.RewardedVideoAd rewardedAd = MobileAds.getRewardedVideoAdInstance(context);
        rewardedAd.loadAd(adId, new AdRequest.Builder().build());
        rewardedAd.setRewardedVideoAdListener(new com.google.android.gms.ads.reward.RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoAdLoaded() {
                // isLoaded is checked once more before show, so show runs only on a ready ad.
                if (rewardedAd.isLoaded()) {
                    rewardedAd.show();
                }
            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                callback.onAdClosed();
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // The same fixed text appears whatever errorCode carries.
                Toast.makeText(context, "Device no support!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRewardedVideoCompleted() {

            }

            @Override
            public void onRewarded(com.google.android.gms.ads.reward.RewardItem reward) {
                // The RewardItem's type and amount are not passed on; the callback only learns
                // that a reward was earned.
                callback.onRewarded();
            }
        });
    }

    public void loadInterstitialAd(String adId, final AdCallback callback) {
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adId);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i("AdsI", "onAdLoaded");
                // callback.onAdLoaded runs only after show(), so it signals display rather than a
                // bare load.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    callback.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // After a failure the caller's callback is never called, because the Facebook
                // fallback is not given it.
                Log.i("AdsI", "onAdFailedToLoad");
                // fall back to a Facebook interstitial
                new FacebookInterstitialLoader(context).showInterstitial();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i("AdsI", "onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.i("AdsI", "onAdClosed");
                // This is the only close signal the caller gets for an interstitial.
                callback.onAdClosed();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.i("AdsI", "onAdLoaded");
            }
        });

    }

}
