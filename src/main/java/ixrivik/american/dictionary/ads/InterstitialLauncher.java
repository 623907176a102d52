/*
 * Starts InterstitialActivity from the given context. The activity builds its own AdService and
 * AdInfo and requests the ad itself, so launch puts no data in the intent.
 */
package ixrivik.american.dictionary.ads;

import android.content.Context;
import android.content.Intent;

import app.content.AdStore;

import ixrivik.american.dictionary.AdMinh.AdService;
import ixrivik.american.dictionary.AdMinh.InterstitialActivity;

public class InterstitialLauncher {

    private Context context;
    AdService adService;
    AdStore adStore;

    public InterstitialLauncher(Context context) {
        this.context = context;
        adStore = new AdStore(context);
        adService = new AdService(context);
    }

    public void launch() {
        Intent launchAd = new Intent(context, InterstitialActivity.class);
        context.startActivity(launchAd);
    }


}
