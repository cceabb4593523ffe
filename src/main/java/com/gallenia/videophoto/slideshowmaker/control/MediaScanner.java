package com.gallenia.videophoto.slideshowmaker.control;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;


public class MediaScanner {
    /** Asks the media store to scan the file, so it shows (or leaves) the store's lists. */
    public MediaScanner(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null, null);
    }
}
