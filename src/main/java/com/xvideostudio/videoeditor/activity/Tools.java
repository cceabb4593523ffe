package com.xvideostudio.videoeditor.activity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.media.MediaMetadataRetriever;
import android.util.DisplayMetrics;

import com.gallenia.videophoto.slideshowmaker.util.MediaFileUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class Tools {

    /** {width, height, rotation in degrees, duration in ms} of the video at path; zeros where unknown. */
    public static int[] getVideoRealWidthHeight(String path) {
        int[] info = new int[4];
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int[] keys = {MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT,
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, MediaMetadataRetriever.METADATA_KEY_DURATION};
            for (int i = 0; i < keys.length; i++) {
                String value = retriever.extractMetadata(keys[i]);
                info[i] = value == null ? 0 : Integer.parseInt(value.trim());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return info;
    }
    /** The screen's width and height in pixels. */
    public static float[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new float[]{dm.widthPixels, dm.heightPixels};
    }


    /** Whether this is a debuggable build, which shows the developers' switches. */
    public static boolean isDebugMode(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** The changelog file in the assets for the app's language, or the English one (fallback). */
    public static String getChangelogFileName(Context context, boolean fallback) {
        String lang = fallback ? "en" : context.getResources().getConfiguration().locale.getLanguage();
        return "changelog/changelog_" + lang + ".txt";
    }

    /** The text of the changelog asset, "" when it is missing. */
    public static String readChangelog(Context context, String name) {
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(name), "UTF-8"));
            for (String line; (line = reader.readLine()) != null; ) {
                text.append(line).append('\n');
            }
            reader.close();
        } catch (IOException e) {
            return "";
        }
        return text.toString();
    }

    /**
     * The versions of a changelog, newest first, each as {version, notes}. A line "# 1.2" starts a
     * version; the lines under it are its notes.
     */
    public static ArrayList<String[]> parseChangelog(String text) {
        ArrayList<String[]> versions = new ArrayList<String[]>();
        String[] current = null;
        for (String line : text.split("\n")) {
            if (line.startsWith("#")) {
                current = new String[]{line.substring(1).trim(), ""};
                versions.add(current);
            } else if (current != null && line.trim().length() > 0) {
                current[1] = current[1].length() == 0 ? line.trim() : current[1] + "\n" + line.trim();
            }
        }
        return versions;
    }

    /** 0 for a video (or any file that is not audio), 1 for an audio file, by its extension. */
    public static int getMediaType(String path) {
        return MediaFileUtil.isSupportedAudio(path) ? 1 : 0;
    }
}
