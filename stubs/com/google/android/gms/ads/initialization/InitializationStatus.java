// Stand-in for Google Mobile Ads (AdMob): initialization status.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
