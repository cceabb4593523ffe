package com.gallenia.videophoto.slideshowmaker.util;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Checks of media files before they are handed to the editor.
 */
public class MediaFileUtil {
    private static final List<String> AUDIO_TYPES = Arrays.asList("mp3", "aac", "m4a", "wav", "ogg", "amr", "flac");

    /** Whether the path names an existing, non-empty file. */
    public static boolean isValid(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    /** Whether the file's extension is an audio type the editor plays. */
    public static boolean isSupportedAudio(String path) {
        return path != null && AUDIO_TYPES.contains(FileUtils.getExtension(path).toLowerCase(Locale.US));
    }
}
