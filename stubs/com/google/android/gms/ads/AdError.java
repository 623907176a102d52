// Stand-in for Google Mobile Ads (AdMob): ad error.
package com.google.android.gms.ads;

public class AdError {
}
