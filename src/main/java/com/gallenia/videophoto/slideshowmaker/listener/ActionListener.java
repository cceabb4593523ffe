package com.gallenia.videophoto.slideshowmaker.listener;

import android.content.Intent;

/**
 * The host of a studio video list: told when rows go away, and handed the share page's intent.
 */
public interface ActionListener {
    void onListChanged();

    void onShare(Intent intent);
}
