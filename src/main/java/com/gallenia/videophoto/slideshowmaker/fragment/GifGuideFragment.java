package com.gallenia.videophoto.slideshowmaker.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.R;

/**
 * One page of the GIF guide (GifGuideActivity, whose own buttons move between the pages).
 */
public class GifGuideFragment extends Fragment {

    /** The pages of the given guide variant. */
    public static int getPageCount(int guideParam) {
        return 3;
    }

    public static Fragment newInstance(int position) {
        GifGuideFragment fragment = new GifGuideFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_page, container, false);
        String[] texts = getResources().getStringArray(R.array.gif_guide_texts);
        ((TextView) view.findViewById(com.slideshow.creator.videoeditor.R.id.guide_text)).setText(texts[getArguments().getInt("position") % texts.length]);
        view.findViewById(com.slideshow.creator.videoeditor.R.id.guide_start).setVisibility(View.GONE);
        return view;
    }
}
