package org.xvideo.videoeditor.database;

import java.io.Serializable;

/**
 * The theme a project uses.
 */
public class FxThemeU3DEntity implements Serializable {
    /** The theme's id; 1 is the default theme, which fits every video mode. */
    public int fxThemeId;
    /** How many of the video modes (wide, square, vertical) the theme has frames for. */
    public int supportSizes;

    public FxThemeU3DEntity(int fxThemeId, int supportSizes) {
        this.fxThemeId = fxThemeId;
        this.supportSizes = supportSizes;
    }
}
