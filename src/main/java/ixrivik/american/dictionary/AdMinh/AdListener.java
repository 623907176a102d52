/*
 * Receives the outcome of AdService.requestAd: a filled AdInfo or a failure.
 */
package ixrivik.american.dictionary.AdMinh;

public interface AdListener {
    void onAdLoaded(AdInfo adInfo);
    void onAdFailed();
}
