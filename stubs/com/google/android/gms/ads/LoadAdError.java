// Stand-in for Google Mobile Ads (AdMob): load error.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
}
