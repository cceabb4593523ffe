package com.gallenia.videophoto.slideshowmaker.model;

/**
 * A music of the device or of the store, as the music lists and the recent-music store hold it.
 */
public class MusicItem {
    public String name;
    public String artist;
    /** The length as text ("mm:ss"). */
    public String time;
    /** The length in ms. */
    public int duration;
    public String albumArtist;
    public String express;
    public String musicName;
    public String musicUser;
    /** The media store's id; 0 for a music that is not in the media store. */
    public long songId;
    public long albumId;
    public String path;
    /** When it was last used, in ms. */
    public long last_time;
    public boolean type;
    public boolean isplay;
}
