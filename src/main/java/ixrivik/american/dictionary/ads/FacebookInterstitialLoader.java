/*
 * Loads one Facebook interstitial and shows it as soon as it loads; AdLoader uses it after its
 * AdMob interstitial fails. The ad object is destroyed once it is dismissed or on error. An error
 * also hands over to InterstitialLauncher, which opens InterstitialActivity.
 */
package ixrivik.american.dictionary.ads;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import app.content.AdStore;

import ixrivik.american.dictionary.R;

public class FacebookInterstitialLoader {
    private Context context;
    AdStore adStore;

    public FacebookInterstitialLoader(Context context) {
        this.context = context;
        adStore = new AdStore(context);
    }

    public void showInterstitial() {
        // Each call creates a new ad object with the placement id from
        // R.string.ads_fb_fullsreen_1. Only the listener's closure keeps a reference to it.
        final InterstitialAd interstitialAd = new InterstitialAd(context, context.getResources().getString(R.string.ads_fb_fullsreen_1));

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                interstitialAd.destroy();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                interstitialAd.destroy();
                new InterstitialLauncher(context).launch();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
        // The listener is attached before loading so that onAdLoaded and onError reach it.
        interstitialAd.loadAd();
    }


}
