package ixrivik.american.dictionary.utils;

import android.app.Application;

import com.google.android.gms.ads.p;

import ixrivik.american.dictionary.ads.AppOpenManager;

/**
 * Holds the process-wide instance and request queue. getInstance returns null until onCreate has
 * run.
 */
public class App extends Application {
    public static final String TAG = App.class.getSimpleName();
    private static App instance;
    private c.a.a.n requestQueue;

    /**
     * Kept in a static field so the open-ad manager stays reachable for the life of the process.
     */
    private static AppOpenManager appOpenManager;

    public static synchronized App getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(c.a.a.m<T> request) {
        request.V(TAG);
        getRequestQueue().a(request);
    }

    /**
     * Created on first use from the application context, not an activity, so the queue can outlive
     * any one screen.
     */
    public c.a.a.n getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = c.a.a.v.m.a(getApplicationContext());
        }
        return requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the other setup so code run during it can already reach getInstance.
        instance = this;
        p.b(this, new com.google.android.gms.ads.b0.c_2() {
            @Override
            public void a(com.google.android.gms.ads.b0.b_2 status) {
            }
        });
        appOpenManager = new AppOpenManager(this);
    }
}
