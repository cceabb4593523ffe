package com.gallenia.videophoto.slideshowmaker.umengpush;

import android.content.Intent;

/**
 * Reads what a push notification put into the intent that opens a screen.
 */
public class PushIntentParser {
    /** Whether the screen was opened from a push notification (extra "pushOpen"). */
    public static boolean isFromPush(Intent intent) {
        return intent != null && intent.getBooleanExtra("pushOpen", false);
    }
}
