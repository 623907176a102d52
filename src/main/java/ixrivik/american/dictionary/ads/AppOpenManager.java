/*
 * Keeps one AdMob app-open ad ready and shows it each time the process comes to the foreground. It
 * tracks the activity most recently started or resumed, which show needs, and observes the process
 * lifecycle so that onStart calls showAdIfAvailable. A loaded ad counts as available for four
 * hours. An attempt to show with none available, a dismissal, or a failure to show each call
 * fetchAd, and isLoadingAd prevents overlapping loads.
 */
package ixrivik.american.dictionary.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import java.util.Date;

import ixrivik.american.dictionary.R;
import ixrivik.american.dictionary.utils.App;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {


    /**
     * Holds the single loaded ad. It is set by loadCallback and cleared after dismissal or a
     * failure to show, so each ad is shown at most once.
     */
    private com.google.android.gms.ads.appopen.AppOpenAd appOpenAd = null;
    private com.google.android.gms.ads.appopen.AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final App application;
    private Activity currentActivity;

    private boolean isLoadingAd = false;
    private boolean isShowingAd = false;

    /**
     * Time of the last successful load in epoch milliseconds; it is 0 before any load.
     */
    private long loadTime = 0;

    public AppOpenManager(App myApplication) {
        this.application = myApplication;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        loadCallback = new com.google.android.gms.ads.appopen.AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                // Clearing the flag lets the next fetchAd try again; no retry is scheduled here.
                isLoadingAd = false;

            }

            @Override
            public void onAppOpenAdLoaded(com.google.android.gms.ads.appopen.AppOpenAd ad) {
                appOpenAd = ad;
                isLoadingAd = false;
                loadTime = (new Date()).getTime();
                Log.d("AppOpenManager", "OKOK22");
            }
        };
    }

    private AdRequest createRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Example: numHours 4 gives a limit of 14,400,000 ms. An ad loaded 3 hours ago (10,800,000 ms)
     * passes, while one loaded 5 hours ago fails.
     */
    private boolean wasLoadedWithinHours(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    public void fetchAd() {
        // Have unused ad, no need to fetch another.
        if (isAdAvailable() || isLoadingAd) {
            return;
        }

        isLoadingAd = true;
        AdRequest request = createRequest();
        Log.d("AppOpenManager", "FETCH");
        // Loads in portrait orientation using the unit id from R.string.ads_open_app, and the
        // result arrives in loadCallback.
        com.google.android.gms.ads.appopen.AppOpenAd.load(
                application,
                application.getResources().getString(R.string.ads_open_app), request,
                com.google.android.gms.ads.appopen.AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);

    }

    /**
     * Check if ad exists and can be shown.
     */

    public boolean isAdAvailable() {
        // An ad older than four hours stays referenced but counts as absent, so fetchAd loads a
        // replacement over it.
        return (appOpenAd != null && wasLoadedWithinHours(4L));
    }

    public void showAdIfAvailable() {
        // If the app open ad is already showing, do not show the ad again.
        if (isShowingAd || !isAdAvailable()) {
            // While an ad is on screen this still calls fetchAd, which returns early because
            // appOpenAd is still set.
            Log.d("AppOpenManager", "Can not show ad.");
            this.fetchAd();
            return;
        }
        Log.d("AppOpenManager", "Will show ad.");
        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // The ad that failed is dropped, as after a dismissal, and the next one
                        // is loaded.
                        appOpenAd = null;
                        fetchAd();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        appOpenAd = null;
                        isShowingAd = false;
                        fetchAd();
                    }


                    @Override
                    public void onAdShowedFullScreenContent() {
                        isShowingAd = true;
                    }
                };

        // currentActivity comes from the activity callbacks and is null once onActivityDestroyed
        // has run for any activity.
        appOpenAd.show(currentActivity, fullScreenContentCallback);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        currentActivity = null;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }


    /**
     * Process ON_START fires when the first activity starts after the whole app was in the
     * background. AppOpenManager_LifecycleAdapter dispatches it here.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Log.d("AppOpenManager", "OKOK");
        showAdIfAvailable();
    }

}
