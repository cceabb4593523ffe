package org.xvideo.videoeditor.database;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A project: its clips' kind and length, its video mode, background, theme and music. Screens hand
 * it on to each other as the extra "serializableImgData".
 */
public class MediaDatabase implements Serializable {
    /** 0 widescreen, 1 square, 2 vertical. */
    public int videoMode;
    /** The fill around the picture: 1 white, 2 black, 3 blur, 4 and up a picture background. */
    public int background_color = 3;
    /** The kind of the project's clips, as the chooser sets it; 2 lets the video be vertical. */
    public int clipType;
    /** The length of all clips together, in ms. */
    public int totalDuration;
    public FxThemeU3DEntity fxThemeU3DEntity;
    public final ArrayList<ClipAudio> audios = new ArrayList<ClipAudio>();

    /** A piece of music laid on the timeline. */
    public static class ClipAudio implements Serializable {
        public String name;
        public String path;
        public int trimStart, trimEnd, duration, timelineStart, timelineEnd;
        public boolean loop, voice, music;
    }

    public FxThemeU3DEntity getFxThemeU3DEntity() {
        return fxThemeU3DEntity;
    }

    public Object[] getClipType() {
        return new Object[]{clipType};
    }

    /** Whether the project's theme has frames for the given number of video modes. */
    public boolean getIsThemeSupportSize(int sizes) {
        return fxThemeU3DEntity != null && fxThemeU3DEntity.supportSizes >= sizes;
    }

    /** Gives the project the default theme in the given video mode; replaceAudio drops its music. */
    public void addThemeDefault(boolean replaceAudio, int videoMode, String loadType) {
        fxThemeU3DEntity = new FxThemeU3DEntity(1, 3);
        this.videoMode = videoMode;
        if (replaceAudio) {
            audios.clear();
        }
    }

    public int getTotalDuration() {
        return totalDuration;
    }

    public ClipAudio addClipAudio(String name, String path, int trimStart, int trimEnd, int duration, boolean loop,
                                  int timelineStart, int timelineEnd, boolean voice, boolean music) {
        ClipAudio audio = new ClipAudio();
        audio.name = name;
        audio.path = path;
        audio.trimStart = trimStart;
        audio.trimEnd = trimEnd;
        audio.duration = duration;
        audio.loop = loop;
        audio.timelineStart = timelineStart;
        audio.timelineEnd = timelineEnd;
        audio.voice = voice;
        audio.music = music;
        audios.add(audio);
        return audio;
    }
}
