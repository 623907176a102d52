/*
 * Shows ads according to settings kept in AdStore. A banner is loaded only while the stored
 * config's bottom flag is 1. Once a rewarded video earns its reward, the flags are cleared and
 * saved back. Each call reads the config from AdStore again, so the adSettings field holds only
 * the copy from the latest read and is shared between showBannerAd and the reward callback.
 */
package ixrivik.american.dictionary.utils;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.content.AdStore;
import app.iap.model.Quad;
import ixrivik.american.dictionary.R;
import ixrivik.american.dictionary.ads.AdLoader;

public class AdsHelper
{
    Context context;
    AdStore settingsManager;
    AdLoader adManager;
    Quad adSettings;

    public AdsHelper(Context context)
    {
        this.context = context;
        settingsManager = new AdStore(context);
        adManager = new AdLoader(context);
    }

    public void showBannerAd(String adId, RelativeLayout adContainer, RelativeLayout bannerContainer)
    {
        adSettings = settingsManager.loadAdConfig();
        // Any value other than 1, including the 0 written after a reward, skips the banner.
        if(adSettings.getBottom() == 1) {
            adManager.loadBanner(adId, adContainer, bannerContainer);
        }
    }

    public void showVideoAd()
    {
        // The ad unit id comes from the ads_video_1 string resource; only closing the ad and
        // earning the reward produce a visible reaction here.
        adManager.loadRewardedAd(context.getResources().getString(R.string.ads_video_1), new AdLoader.AdCallback()
                {
                    @Override
                    public void onAdClosed()
                    {
                        Toast.makeText(context, "Close Ads", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onAdLoaded()
                    {
                    }
                    @Override
                    public void onRewarded()
                    {
                        // AdLoader calls this when the video earns its reward: the right and
                        // bottom flags are cleared and saved, so later showBannerAd calls load no
                        // banner.
                        adSettings = settingsManager.loadAdConfig();
                        adSettings.setRight(0);
                        adSettings.setBottom(0);
                        settingsManager.saveAdConfig(adSettings);

                        Toast.makeText(context, "Disable Ads Success", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
