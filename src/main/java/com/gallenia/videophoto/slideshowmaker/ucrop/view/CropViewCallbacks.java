package com.gallenia.videophoto.slideshowmaker.ucrop.view;

/**
 * Callbacks between the crop image view and its host.
 */
public interface CropViewCallbacks {

    interface BoundsChangeListener {
        /** The aspect ratio (width / height) that the crop frame is to take. */
        void onAspectRatioChanged(float ratio);
    }
}
