// Stand-in for the Flamingo ad mediation SDK's interstitial callback, which cannot be had here.
package com.flamingo.support;

public interface OnInterstitialAdClose {
    void onAdLoaded();

    void onInterstitialAdClose();
}
