package com.gallenia.videophoto.slideshowmaker.gsonentity;

import java.util.List;

/**
 * The material server's reply to the music tag-list request.
 */
public class MaterialMusicTagResult {
    private List<MusicAllTag> musicTaglist;

    public List<MusicAllTag> getMusicTaglist() {
        return musicTaglist;
    }
}
