// Stand-in for the advert network SDK's native advert loader, which cannot be had here: it only keeps
// the advert with the view that shows it (no advert is ever loaded, so nothing calls it).
package com.mnt;

import android.view.View;

public class NativeAdBinder {
    public void registerView(View view, Ad ad) {
        view.setTag(ad);
    }
}
