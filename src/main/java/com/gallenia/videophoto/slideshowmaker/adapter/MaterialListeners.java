package com.gallenia.videophoto.slideshowmaker.adapter;

import com.gallenia.videophoto.slideshowmaker.gsonentity.Material;

/**
 * A source of material choices (a list adapter), and the listener that hears them.
 */
public interface MaterialListeners {
    interface OnMaterialSelectedListener {
        void onMaterialSelected(MaterialListeners source, Material material);
    }
}
