package org.xvideo.videoeditor.database;

/**
 * One clip of the storyboard: a picture or a video picked for the slideshow.
 */
public class MediaClip {
    /** The file of the picture or video. */
    public String path;
    /** 1 for the trailing "add clip" entry, which is not a real clip. */
    public int addMadiaClip;
}
