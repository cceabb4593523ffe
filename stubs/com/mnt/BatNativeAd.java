// Stand-in for the ad network SDK's native ad loader, which cannot be had: it loads no ad.
package com.mnt;

import android.view.View;

public class BatNativeAd {
    /** Would count clicks on the ad's view; with no ad there is nothing to count. */
    public void registerView(View view, Ad ad) {
    }
}
