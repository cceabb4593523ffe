// Stand-in for the store's billing service, which cannot be had here: no purchase can be made,
// so it always answers unpaid.
package com.gallenia.videophoto.slideshowmaker.billing;

import android.content.Context;

public class PurchaseState {
    /** Whether the Pro edition has been bought: never, with this stand-in. */
    public static boolean isPurchased(Context context) {
        return false;
    }
}
