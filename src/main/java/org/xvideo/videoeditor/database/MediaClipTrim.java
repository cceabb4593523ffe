package org.xvideo.videoeditor.database;

/**
 * One clip of the trim storyboard: a video picked for trimming.
 */
public class MediaClipTrim {
    /** The file of the video. */
    public String path;
}
