/*
 * Shows the manage pages for materials: a non-swipeable pager of eight pages that opens on the
 * page given by the categoryIndex extra. initViews reads categoryIndex and category_type before it
 * builds the adapter, because the toolbar title and page 4's fragment depend on them. Both the
 * back key and the home arrow simply finish the screen.
 */
package com.gallenia.videophoto.slideshowmaker.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.fragment.SettingFilterFragment;
import com.gallenia.videophoto.slideshowmaker.fragment.SettingHistoryFragment;
import com.gallenia.videophoto.slideshowmaker.fragment.SettingMusicFragment;
import com.gallenia.videophoto.slideshowmaker.fragment.SettingMusicListFragment;
import com.gallenia.videophoto.slideshowmaker.fragment.SettingStickerFragment;
import com.gallenia.videophoto.slideshowmaker.fragment.SettingTextFragment;
import com.gallenia.videophoto.slideshowmaker.fragment.SettingThemeFragment;
import com.gallenia.videophoto.slideshowmaker.fragment.SettingTransitionFragment;
import com.gallenia.videophoto.slideshowmaker.tool.MyViewPager;

public class MaterialCategorySettingActivity extends BaseActivity {
	private MyViewPager viewPager;
	private int pageCount = 8;
	private Toolbar toolbar;
	private int categoryIndex;
	private int categoryType=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_material_list);
		initViews();
	}
	
	private void initViews() {
		toolbar = (Toolbar) findViewById(com.slideshow.creator.videoeditor.R.id.toolbar);
		
		// Requires launch extras; a missing key gives page 0 and type 0.
		Bundle bundle = getIntent().getExtras();
		categoryIndex = bundle.getInt("categoryIndex", 0);
		categoryType =   bundle.getInt("category_type", 0);
		viewPager = (MyViewPager) findViewById(com.slideshow.creator.videoeditor.R.id.viewpager);
		// For example, index 4 with type 1 gets the music history title, and any other pair, such
		// as index 4 with type 0, gets the manage title.
		if(categoryIndex == 4&&categoryType==1){
			toolbar.setTitle(getString(R.string.music_history));
		}else{
			toolbar.setTitle(getString(R.string.manage));
		}
		 setSupportActionBar(toolbar);
		 getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		 toolbar.setNavigationIcon(R.drawable.ic_back_black);
		
		CategorySettingPagerAdapter pagerAdapter = new CategorySettingPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// Swiping is off, so only the launch index decides which page is shown.
		viewPager.setCanScroll(false);
		viewPager.setCurrentItem(categoryIndex);
	}
	
	@Override
	public void onBackPressed() {
		this.finish();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean result = false;
		// Only the home arrow is handled here; it goes through onBackPressed and so just finishes
		// this screen.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	class CategorySettingPagerAdapter extends FragmentPagerAdapter {
		public CategorySettingPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * The page order differs from MaterialCategoryActivity's. At pages 0, 5, 6 and 7 the same
		 * index gives a different kind of fragment, for example page 0 is a music list here but
		 * transitions there.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new SettingMusicListFragment(MaterialCategorySettingActivity.this,1);
				break;
			case 1:
				fragment = SettingThemeFragment.newInstance(MaterialCategorySettingActivity.this,0);
				break;
			case 2:
				fragment = new SettingStickerFragment(MaterialCategorySettingActivity.this,0);
				break;
			case 3:
				fragment = new SettingTextFragment(MaterialCategorySettingActivity.this,0);
				break;
			case 4:
				if (0 == categoryType ){
				}else {
				}
				// Page 4 is the only settings page that receives categoryType; the other pages get
				// a fixed 0 or 1.
				fragment = new SettingMusicFragment(MaterialCategorySettingActivity.this,categoryType);
				break;
			case 5:
				fragment = new SettingTransitionFragment(MaterialCategorySettingActivity.this,0);
				break;
			case 6:
				fragment = SettingFilterFragment.newInstance(MaterialCategorySettingActivity.this,0);
				break;
			case 7:
				fragment = new SettingHistoryFragment(MaterialCategorySettingActivity.this,1);
				break;
			}
			return fragment;
		}
		
		@Override
		public int getCount() {
			// Must stay in step with cases 0 to 7 above, since any other position would return
			// null.
			return pageCount;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}
}
