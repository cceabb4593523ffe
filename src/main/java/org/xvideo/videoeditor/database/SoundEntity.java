package org.xvideo.videoeditor.database;

import java.io.Serializable;

/**
 * A music set on a video: its file, the part of it that plays (ms), loop and the video's volume share.
 */
public class SoundEntity implements Serializable {
    public String name;
    public String path;
    public String local_path;
    /** Where in the video the music starts, ms. */
    public int gVideoStartTime;
    public int start_time;
    public int end_time;
    public int duration;
    public boolean isLoop;
    /** The video's share of the volume, 0..100 (the music has the rest). */
    public int musicset_video;
}
