// Stand-in for the native video engine (hl.productor.fxlib), which cannot be had here: it holds no
// native resources, so release() has nothing to free.
package hl.productor.fxlib;

public class FxEngine {
    /** Frees the engine before another player takes the video; nothing to free here. */
    public static void release() {
    }
}
