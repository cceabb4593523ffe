package com.gallenia.videophoto.slideshowmaker.fragment;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.util.AppUtils;

/**
 * One page of the editor guide (EditGuideActivity); its last page has the button that leaves it.
 */
public class GuideFragment extends FuncGuideFragment {

    /** The pages of the given guide variant. */
    public static int getPageCount(int guideParam) {
        return 4;
    }

    public static GuideFragment newInstance(int position) {
        return withPosition(new GuideFragment(), position);
    }

    @Override
    protected int textsRes() {
        return R.array.edit_guide_texts;
    }

    @Override
    protected int pageCount() {
        return getPageCount(AppUtils.getGuideParam(getActivity()));
    }
}
