/*
 * Builds one guide page from its position argument. newInstance stores the position in the
 * arguments. onCreateView picks the page's text from a string array and shows the leave button
 * only on the last page; that button finishes the hosting activity. Subclasses can reuse
 * withPosition and override textsRes and pageCount to change the texts and the page count.
 */
package com.gallenia.videophoto.slideshowmaker.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.util.AppUtils;

/**
 * One page of the first-run guide (FuncGuideActivity); its last page has the button that leaves it.
 */
public class FuncGuideFragment extends Fragment {

    /** The pages of the given guide variant. */
    public static int getPageCount(int guideParam) {
        // Returns 3 whatever guideParam is, so pages 0 to 2 exist and page 2 is last.
        return 3;
    }

    public static FuncGuideFragment newInstance(int position) {
        return withPosition(new FuncGuideFragment(), position);
    }

    /**
     * Generic, so subclasses get back their own type with the position argument set.
     */
    protected static <T extends Fragment> T withPosition(T fragment, int position) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    /** The texts of the pages. */
    protected int textsRes() {
        return R.array.func_guide_texts;
    }

    protected int pageCount() {
        return getPageCount(AppUtils.getGuideParam(getActivity()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int position = getArguments().getInt("position");
        View view = inflater.inflate(R.layout.fragment_guide_page, container, false);
        // The text index wraps with %, so with 3 texts, position 4 shows texts[1].
        String[] texts = getResources().getStringArray(textsRes());
        ((TextView) view.findViewById(com.slideshow.creator.videoeditor.R.id.guide_text)).setText(texts[position % texts.length]);
        View start = view.findViewById(com.slideshow.creator.videoeditor.R.id.guide_start);
        // With 3 pages, only position 2 shows the button.
        start.setVisibility(position == pageCount() - 1 ? View.VISIBLE : View.GONE);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        return view;
    }

    /** Called when the page comes into view: its picture fades in again. */
    public void onPageShown() {
        // getView is null before onCreateView and after the view is destroyed, so a call at those
        // times does nothing.
        View image = getView() == null ? null : getView().findViewById(com.slideshow.creator.videoeditor.R.id.guide_image);
        if (image != null) {
            image.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha_in_guide));
        }
    }
}
