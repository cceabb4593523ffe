// Stand-in for the Google Mobile Ads SDK's ad request, which cannot be had here: a request that
// no ad ever answers.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
