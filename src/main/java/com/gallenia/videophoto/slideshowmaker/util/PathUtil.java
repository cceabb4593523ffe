package com.gallenia.videophoto.slideshowmaker.util;

import java.io.File;

/**
 * Paths of the app's material files.
 */
public class PathUtil {
    /** The id of a material file: its name without the extension ("/x/1001.ttf" gives "1001"). */
    public static String toId(String localPath) {
        return FileUtils.removeExtension(new File(localPath).getName());
    }
}
