// Stand-in for the video engine's settings (hl.productor.fxlib), which cannot be had here: the
// engine reads these plain fields when it renders and exports; this build has no engine behind them.
package hl.productor.fxlib;

import android.content.Context;

public class FxConfig {
    /** Whether exporting may go on in the background. */
    public static boolean exportModeEnabled = false;
    /** Whether the device has hardware codecs the engine can use, and whether it uses them. */
    public static boolean hwCodecSupported = false;
    public static boolean hwEncodeEnabled = false;
    public static boolean hwDecodeEnabled = false;
    public static boolean allow1080pExport = false;
    /** The fill around the picture: 1 white, 2 black, 3 blur of the picture, 4 and up a picture background. */
    public static int backgroundColorType = 3;
    public static boolean gaussianBackground = true;
    /** The colour (ARGB) of the fill when it is a plain colour or a picture background. */
    public static int backgroundColor = 0xFF000000;
    public static boolean isFirstBackgroundOption = true;
    /** Set when the video mode (wide, square, vertical) was chosen again, so the editor re-lays out. */
    public static boolean videoModeUpdated = false;

    /** Whether the engine can export while the app is in the background: not without the engine. */
    public static boolean isExportModeSupported(Context context) {
        return false;
    }
}
