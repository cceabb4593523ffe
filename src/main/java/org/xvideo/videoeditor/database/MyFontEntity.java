package org.xvideo.videoeditor.database;

import android.graphics.Typeface;

/**
 * A font loaded for the editor: its typeface and name.
 */
public class MyFontEntity {
    public Typeface typeface;
    public String fontName;

    public MyFontEntity(Typeface typeface, String fontName) {
        this.typeface = typeface;
        this.fontName = fontName;
    }
}
