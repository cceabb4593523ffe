package com.gallenia.videophoto.slideshowmaker.fragment;

import com.gallenia.videophoto.slideshowmaker.R;

/**
 * One page of the GIF guide (GifGuideActivity, whose own buttons move between the pages and leave
 * it, so no page shows the start button).
 */
public class GifGuideFragment extends FuncGuideFragment {

    public static GifGuideFragment newInstance(int position) {
        return withPosition(new GifGuideFragment(), position);
    }

    @Override
    protected int textsRes() {
        return R.array.gif_guide_texts;
    }

    @Override
    protected int pageCount() {
        return 0;
    }
}
