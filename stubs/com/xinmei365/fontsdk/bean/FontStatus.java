// Font service replacement (stand-in for the font SDK): the state of a font.
package com.xinmei365.fontsdk.bean;

public enum FontStatus {
    /** Not on the device, no download running. */
    NONE,
    PREPARE,
    PROCESS,
    PAUSE,
    /** The font's file is on the device. */
    LOCAL
}
