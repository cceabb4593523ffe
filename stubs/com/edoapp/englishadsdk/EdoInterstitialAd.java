// Stand-in for the Edo ad SDK's interstitial, which cannot be had here: it never loads an ad.
package com.edoapp.englishadsdk;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class EdoInterstitialAd {
    public EdoInterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
