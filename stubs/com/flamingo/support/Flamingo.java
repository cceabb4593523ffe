// Stand-in for the Flamingo ad mediation SDK, which cannot be had here: no interstitial ever
// loads, so the one that is asked for reports at once that it closed, and the flow behind it goes on.
package com.flamingo.support;

import android.content.Context;

public class Flamingo {
    public static void loadFacebookInterstitialAd(Context context, String placementId, OnInterstitialAdClose callback) {
        if (callback != null) {
            callback.onInterstitialAdClose();
        }
    }
}
