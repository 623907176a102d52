// Stand-in for StartApp SDK: banner view, no ad unless a test calls setTestFill(true).
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class Banner extends View {
    private static boolean testFill;
    private BannerListener listener;

    public Banner(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        boolean fill = testFill;
        // Unlike StartApp, which loads a real ad, this stub posts one result, chosen by testFill
        // as read at construction.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (fill) listener.onReceiveAd(this);
            else listener.onFailedToReceiveAd(this);
        });
    }

    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (320 * density), widthMeasureSpec),
                resolveSize((int) (50 * density), heightMeasureSpec));
    }
}
