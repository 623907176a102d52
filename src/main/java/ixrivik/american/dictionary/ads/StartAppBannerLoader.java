/*
 * Adds a StartApp banner to the bottom of an ad container; AdLoader uses it when its AdMob banner
 * fails. Every construction initialises the StartApp SDK with the account and app ids from
 * resources. The banner stays hidden until it receives an ad, and then the content layout is set
 * to sit above it, as AdLoader does for its own banner.
 */
package ixrivik.american.dictionary.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.BannerListener;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import ixrivik.american.dictionary.R;

public class StartAppBannerLoader {

    private Context context;
    StartAppAd startAppAd;

    public StartAppBannerLoader(Context context) {
        this.context = context;
        StartAppSDK.init(
                context,
                context.getResources().getString(R.string.startapp_account),
                context.getResources().getString(R.string.startapp_id));

        startAppAd = new StartAppAd(context);
    }

    public void loadBanner(final RelativeLayout adLayout, final RelativeLayout contentLayout) {
        final Banner banner = new Banner(context);
        // Uses the same id as AdLoader's AdView; the ABOVE rule set in onReceiveAd refers to this
        // id.
        banner.setId(R.id.adView);
        banner.setVisibility(View.GONE);
        // The banner wraps its content width, unlike AdLoader's full-width banner, and is centred
        // at the bottom.
        RelativeLayout.LayoutParams bannerParameters =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adLayout.addView(banner, bannerParameters);
        banner.setBannerListener(new BannerListener() {
            @Override
            public void onReceiveAd(View view) {
                banner.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                contentParams.addRule(RelativeLayout.ABOVE, banner.getId());
                // Content fills the parent but ends above the banner, so the two do not overlap.
                contentLayout.setLayoutParams(contentParams);
            }

            @Override
            public void onFailedToReceiveAd(View view) {
                // A failure only hides the banner. There is no further fallback, and the content
                // keeps its layout.
                banner.setVisibility(View.GONE);
            }

            @Override
            public void onClick(View view) {

            }

            @Override
            public void onImpression(View view) {

            }
        });
    }
}
