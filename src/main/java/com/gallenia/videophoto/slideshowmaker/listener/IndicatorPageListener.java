/*
 * Passes the pager's scroll position to the guide's dot indicator, so the dots slide with the
 * finger instead of jumping when a page settles.
 */
package com.gallenia.videophoto.slideshowmaker.listener;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.gallenia.videophoto.slideshowmaker.fragment.FuncGuideFragment;
import com.gallenia.videophoto.slideshowmaker.view.CustomIndicatorHome;

/**
 * Moves a guide's page dots with the pager's scroll.
 */
public class IndicatorPageListener implements ViewPager.OnPageChangeListener {
    private final CustomIndicatorHome indicator;

    public IndicatorPageListener(FuncGuideFragment fragment, Context context, CustomIndicatorHome indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the left edge and positionOffset its fraction, from 0 to 1,
        // toward the next page; for example, 1 and 0.5 means halfway between the second and third
        // pages.
        indicator.setScrollPosition(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
