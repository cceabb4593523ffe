package com.gallenia.videophoto.slideshowmaker.media;

import android.database.Cursor;
import android.provider.MediaStore;

import com.gallenia.videophoto.slideshowmaker.VideoEditorApplication;

/**
 * Quick look-up of a video's duration in the media store, without opening the file.
 */
public class MediaDurationReader {

    /** The duration in ms that the media store holds for path, or -1 when it holds none. */
    public static int getDuration(String path) {
        String[] columns = {MediaStore.Video.Media.DURATION};
        Cursor cursor = null;
        try {
            cursor = VideoEditorApplication.context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    columns, MediaStore.Video.Media.DATA + "=?", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getInt(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }
}
