/*
 * Shows a paged guide whose page count GuideFragment derives from AppUtils' guide parameter; that
 * count drives both the page indicator and the pager adapter. Scrolling moves the indicator, a
 * single page hides it, and the fourth page hides it while selected. The fragment at position 2 is
 * captured by the adapter, through getItem or instantiateItem, so onPageSelected can notify it
 * when that page is shown.
 */
package com.gallenia.videophoto.slideshowmaker.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.fragment.GuideFragment;
import com.gallenia.videophoto.slideshowmaker.util.AppUtils;
import com.gallenia.videophoto.slideshowmaker.view.CustomIndicatorHome;

public class EditGuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private ViewPager viewPager;
	private CustomIndicatorHome pageIndicator;
	private GuidePagerAdapter guideAdapter;
	/**
	 * The position 2 fragment; it stays null until that page has been created or restored by the
	 * adapter.
	 */
	private GuideFragment guideFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_guide);
		initViews();
	}

	private void initViews() {

	    pageIndicator = (CustomIndicatorHome) findViewById(com.slideshow.creator.videoeditor.R.id.guide_indicator);
		// One count feeds both the indicator and the adapter, so they always agree on the number
		// of pages.
		int pageCount = GuideFragment.getPageCount(AppUtils.getGuideParam(this));
		pageIndicator.setCount(pageCount);
		viewPager = (ViewPager) findViewById(com.slideshow.creator.videoeditor.R.id.guide_viewpager);
		guideAdapter = new GuidePagerAdapter(this, getSupportFragmentManager(), pageCount);
		viewPager.setAdapter(guideAdapter);
		// This activity receives scroll and selection events for the indicator and the page 2
		// notification.
		viewPager.setOnPageChangeListener(this);
		// a single page needs no indicator
		if(pageCount <=1){
			pageIndicator.setVisibility(View.GONE);
		}else{
			pageIndicator.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		default:
			break;
		}
		
	}
	
	

	@Override
	public void finish() {
		super.finish();
	}

	class GuidePagerAdapter extends FragmentStatePagerAdapter {

		private Context context;
		/**
		 * Fixed at construction; getCount returns it unchanged.
		 */
		int pageCount;

		public GuidePagerAdapter(Context  context, FragmentManager fm, int pageCount) {
			super(fm);
			this.context = context;
			this.pageCount = pageCount;
		}

		@Override
		public Fragment getItem(int position) {
		    // the third page is kept so it can be notified when selected
		    if (position == 2) {
                guideFragment = GuideFragment.newInstance(position);
                return guideFragment;
            } else {
                return GuideFragment.newInstance(position);
            }
			
		}

		@Override
		public int getCount() {
		    return pageCount;
		}
		

		@Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            // A restored state adapter hands back its saved page-2 fragment without getItem.
            if (position == 2) guideFragment = (GuideFragment) item;
            return item;
        }
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The indicator follows the fractional scroll, e.g. position 1 with offset 0.5 sits
		// halfway between pages 1 and 2.
		pageIndicator.setScrollPosition(position, positionOffset);
	}

	@Override
	public void onPageSelected(int position) {
	    // Reaching the fourth page hides the indicator; paging back shows it again.
	    if (position == 3) {
            pageIndicator.setVisibility(View.INVISIBLE);
        } else {
            pageIndicator.setVisibility(View.VISIBLE);
        }
	    // The null check covers a selection that arrives before the position 2 fragment has been
	    // instantiated.
	    if (position == 2 && guideFragment != null) {
            guideFragment.onPageShown();
        }
	}
}
