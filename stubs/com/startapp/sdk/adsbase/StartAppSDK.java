// Stand-in for StartApp SDK: init only records its ids.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {
    static String accountId;
    static String appId;

    public static void init(Context context, String accountId, String appId) {
        StartAppSDK.accountId = accountId;
        StartAppSDK.appId = appId;
    }
}
