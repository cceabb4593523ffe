package com.gallenia.videophoto.slideshowmaker.config;

import java.io.File;

import com.gallenia.videophoto.slideshowmaker.VideoEditorApplication;


public class AppConstants {

    /** The app's folder on the storage that the export-path setting chose, without a trailing "/". */
    public static String getStorageDirPath() {
        String root = VideoEditorApplication.getStorageRoot();
        return root.substring(0, root.length() - 1);
    }

    /** Where a frame captured from a video is saved, to be drawn over. */
    public static String getCaptureVideoSaveFilePath() {
        return getStorageDirPath() + File.separator + "capture_video.png";
    }
    /** Version of the music tag list; a cached list of another version is fetched again. */
    public static int musicTagVersion = 1;
    /** The folder, under the storage root, of the MP3s made from videos. */
    public static String mp3FolderName = "SlideshowMaker" + File.separator + "mp3";

    /** The folder of the music, ending in "/". */
    public static String getMusicDir() {
        return VideoEditorApplication.getStorageRoot() + "music/";
    }
}
