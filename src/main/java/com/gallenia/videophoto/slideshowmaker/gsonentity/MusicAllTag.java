package com.gallenia.videophoto.slideshowmaker.gsonentity;

import java.util.List;

/**
 * A music tag of the material server, with its music.
 */
public class MusicAllTag {
    private String name;
    private List<Material> musicList;

    public String getName() {
        return name;
    }

    public List<Material> getMusicList() {
        return musicList;
    }
}
