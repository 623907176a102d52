/*
 * Application subclass that records itself as the process-wide instance when the process starts.
 * It also starts the Mobile Ads SDK, creates an AppOpenManager and owns the single Volley request
 * queue that other code reaches through getInstance.
 */
package ixrivik.american.dictionary.utils;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;

import ixrivik.american.dictionary.ads.AppOpenManager;

public class App extends Application {
    public static final String TAG = App.class.getSimpleName();
    private static App instance;
    private com.android.volley.RequestQueue requestQueue;

    private static AppOpenManager appOpenManager;

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized App getInstance() {
        return instance;
    }

    /**
     * Every request gets the same TAG, so RequestQueue.cancelAll(TAG) matches all requests queued
     * here.
     */
    public <T> void addToRequestQueue(com.android.volley.Request<T> request) {
        request.setTag(TAG);
        getRequestQueue().add(request);
    }

    public com.android.volley.RequestQueue getRequestQueue() {
        // Created on first use with the application context, so the queue is not tied to any
        // activity.
        if (requestQueue == null) {
            requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MobileAds.initialize(this, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus status) {
            }
        });
        appOpenManager = new AppOpenManager(this);
    }
}
