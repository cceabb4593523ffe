package com.gallenia.videophoto.slideshowmaker.listener;

import com.gallenia.videophoto.slideshowmaker.gsonentity.MaterialCategory;

/**
 * Told of a material category, e.g. one the user has not seen yet.
 */
public interface CategoryClickListener {
    void handleCategory(MaterialCategory category);
}
