// Stand-in for the ad network SDK's native ad, which cannot be had here: no ad is ever loaded.
package com.mnt;

public class Ad {
}
