/*
 * Hosts a non-swipeable pager of eight material list pages and opens it on the page named by the
 * launch intent's categoryIndex extra. initViews copies the launch extras into fields that the
 * pager adapter, the options menu and onActivityResult all read later, so it has to run before any
 * of them. The menu shows the search item only on page 4 with categoryType 1, and shows the ad
 * item only in ad mode 1 for users who are not VIP and have not removed ads. Most results that
 * come back from child screens are relayed to this activity's caller, and the activity then
 * finishes.
 */
package com.gallenia.videophoto.slideshowmaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.gallenia.videophoto.slideshowmaker.ActivityStack;
import com.gallenia.videophoto.slideshowmaker.AppSettings;
import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.VideoEditorApplication;
import com.gallenia.videophoto.slideshowmaker.fragment.HandlerMaterialFragment;
import com.gallenia.videophoto.slideshowmaker.fragment.ImageListFragment;
import com.gallenia.videophoto.slideshowmaker.fragment.FilterListFragment;
import com.gallenia.videophoto.slideshowmaker.fragment.MusicListFragment;
import com.gallenia.videophoto.slideshowmaker.fragment.StickerListFragment;
import com.gallenia.videophoto.slideshowmaker.fragment.TextListFragment;
import com.gallenia.videophoto.slideshowmaker.fragment.ThemeListFragment;
import com.gallenia.videophoto.slideshowmaker.fragment.TransitionListFragment;
import com.gallenia.videophoto.slideshowmaker.tool.Logger;
import com.gallenia.videophoto.slideshowmaker.tool.MyViewPager;
import com.gallenia.videophoto.slideshowmaker.umengpush.PushIntentParser;
import com.gallenia.videophoto.slideshowmaker.util.AppUtils;

public class MaterialCategoryActivity extends BaseActivity {

	private MyViewPager viewPager;
	/**
	 * Static, so it outlives this instance. initViews sets it from is_from_edit_page, and
	 * onActivityResult reads it to choose between returning a theme result and launching the
	 * editor.
	 */
	public static boolean fromEditPage = false;
	/**
	 * The adapter reports this as its page count. It must match cases 0 to 7 in getItem, which
	 * returns null for any other position.
	 */
	private int pageCount = 8;
	private Toolbar toolbar;
	private int categoryIndex;
	private int categoryType;
	/**
	 * Read from category_tag, with an empty default; only onActivityResult checks it.
	 */
	private String categoryTag = null;
	private boolean fromPush;
	private boolean isLoaded = false;
	private String label = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_material_list);
		initViews();
		// Replaces the application-wide static material config each time this activity is created.
		VideoEditorApplication.materialConfig = AppUtils.loadMaterialConfig(this);
	}

	private void initViews() {

		// Precondition: the launching intent must carry extras, because bundle is used below
		// without a null check.
		Bundle bundle = getIntent().getExtras();
		toolbar = (Toolbar) findViewById(com.slideshow.creator.videoeditor.R.id.toolbar);
		
		 String title = bundle.getString("categoryTitle", "");
		 toolbar.setTitle(title);
		 setSupportActionBar(toolbar);
		 getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		 toolbar.setNavigationIcon(R.drawable.ic_back_black);
		 // A missing key falls back to its default, so an intent without these keys opens page 0
		 // with categoryType 0 and an empty tag.
		 categoryIndex = bundle.getInt("categoryIndex", 0);
		 categoryTag = bundle.getString("category_tag", "");
		 fromEditPage = bundle.getBoolean("is_from_edit_page", false);
		 categoryType = bundle.getInt("category_type", 0);
		 // Every page fragment built by the adapter receives this flag.
		 fromPush = PushIntentParser.isFromPush(getIntent());
		 
		viewPager = (MyViewPager) findViewById(com.slideshow.creator.videoeditor.R.id.viewpager);

		CategoryPagerAdapter pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// Swiping is turned off, so the page shown is decided only by the setCurrentItem call
		// below.
		viewPager.setCanScroll(false);
		// For example, categoryIndex 4 opens the HandlerMaterialFragment page that getItem builds
		// in case 4.
		viewPager.setCurrentItem(categoryIndex);
		Logger.debug("categoryIndex", "categoryIndex=" + categoryIndex+"++categoryType="+categoryType);
	}
	
	public  Handler handler = new Handler(){
	};

	/**
	 * Set when the adapter builds page 4; it holds the same HandlerMaterialFragment instance the
	 * pager shows.
	 */
	private HandlerMaterialFragment currentFragment = null;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_materialcategory_activity, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The icon follows the stored gift flag: ic_material_gift until the ad item is tapped,
		// then ic_material_gift1, because onOptionsItemSelected saves the flag and rebuilds the
		// menu.
		if(!AppSettings.isGiftReceived(this)){
			menu.findItem(com.slideshow.creator.videoeditor.R.id.action_ad).setIcon(R.drawable.ic_material_gift);
		}else{
			menu.findItem(com.slideshow.creator.videoeditor.R.id.action_ad).setIcon(R.drawable.ic_material_gift1);
		}
		
		// Search is visible only on page 4 with categoryType 1; tapping it opens the local GIF
		// picker.
		if(categoryIndex == 4){
			if(categoryType == 1){
				menu.findItem(com.slideshow.creator.videoeditor.R.id.action_search).setVisible(true);
			}else{
				menu.findItem(com.slideshow.creator.videoeditor.R.id.action_search).setVisible(false);
			}
		}else{
			menu.findItem(com.slideshow.creator.videoeditor.R.id.action_search).setVisible(false);
		}
		
		// The ad item needs ad mode 1, a non-VIP user and ads not removed. Even then it is hidden
		// on page 4 with categoryType 1, the case where search is shown.
		if (VideoEditorApplication.adDisplayMode == 1 && !VideoEditorApplication.isVipUser() && !VideoEditorApplication.isAdRemoved()) {
			if (categoryIndex == 4) {
				if (categoryType == 1) {
						menu.findItem(com.slideshow.creator.videoeditor.R.id.action_ad).setVisible(false);
				} else {
						menu.findItem(com.slideshow.creator.videoeditor.R.id.action_ad).setVisible(true);
				}
			}else{
				menu.findItem(com.slideshow.creator.videoeditor.R.id.action_ad).setVisible(true);
			}
		} else {
				menu.findItem(com.slideshow.creator.videoeditor.R.id.action_ad).setVisible(false);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		// A non-empty pending GIF result from ConfigGifActivity closes this screen as soon as it
		// comes back to the foreground.
		if (TextUtils.isEmpty(ConfigGifActivity.pendingGifResult)) {
		} else {
			this.finish();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		VideoEditorApplication.exitActivity(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// result starts as true so the home and settings items report that they were handled; only
		// the other items take the superclass's return value.
		boolean result = true;
		int id = item.getItemId();

		// The back arrow goes through VideoEditorApplication.exitActivity rather than a plain
		// finish.
		if (id == android.R.id.home) {
			onBackPressed();
		} else if (id == com.slideshow.creator.videoeditor.R.id.action_settings) {

			Bundle bundle = new Bundle();
			bundle.putInt("categoryIndex", categoryIndex);
			bundle.putInt("category_type", categoryType);
			// Sends the page index and type under the same keys this activity reads at launch.
			ActivityNavigator.startMaterialCategorySetting(this, bundle);
		} else {
			if (id == com.slideshow.creator.videoeditor.R.id.action_search) {
				//搜索本地的gif图片
				openLocalGifPicker();
			} else if (id == com.slideshow.creator.videoeditor.R.id.action_ad) {
				// 设置已获得礼物的状态
				AppSettings.setGiftReceived(this, true);
				// 刷新
				invalidateOptionsMenu();
				handleCategoryAction();
				checkAppFlag();
			}
			// The search and ad items still fall through to the superclass after their own work,
			// and its return value becomes the result.
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private void checkAppFlag() {
		String appFlag = VideoEditorApplication.appFlag;
	}

	// Per-category hook for the ad item; every branch is currently empty.
	private void handleCategoryAction() {

		if (categoryIndex == 0) {
			if (categoryType == 0) {
			}
		} else if (categoryIndex == 2) {
			if (categoryType == 0) {
			}
		} else if (categoryIndex == 1) {
			if (categoryType == 0) {
			}
		} else if (categoryIndex == 3) {
			if (categoryType == 0) {
			}
		} else if (categoryIndex == 4) {
			if (categoryType == 0) {
			}
		} else if (categoryIndex == 5) {
			if (categoryType == 0) {
			}
		} else if (categoryIndex == 6) {
			if (categoryType == 0) {
			}
		} else if (categoryIndex == 7 && categoryType != 0) {
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without data is ignored, and this screen stays open.
		if (data != null) {
			// Code 8 carries apply_new_theme_id. When the screen was opened from the edit page,
			// the child's data goes back to the caller with code 8. Otherwise the editor chooser
			// starts with that theme id and fixed input and media extras, and this screen and
			// MaterialActivity are closed.
			if (resultCode == 8) {
				if (MaterialCategoryActivity.fromEditPage) {
					Intent resultIntent = new Intent();
					int themeId = data.getIntExtra("apply_new_theme_id", 0);
					resultIntent.putExtra("apply_new_theme_id", themeId);
					this.setResult(8, data);
					this.finish();
				} else {
					Intent editorIntent = new Intent();
					editorIntent.setClass(this, EditorChooseActivityTab.class);
					editorIntent.putExtra("type", "input");
					editorIntent.putExtra("load_type", "image/video");
					editorIntent.putExtra("bottom_show", "true");
					editorIntent.putExtra("editortype", "editor_video");
					int themeId = data.getIntExtra("apply_new_theme_id", 0);
					editorIntent.putExtra("apply_new_theme_id", themeId);
					MaterialCategoryActivity.this.startActivity(editorIntent);
					MaterialCategoryActivity.this.finish();
					ActivityStack.getInstance().finishActivity(MaterialActivity.class);
				}
			} else if (resultCode == 10) {
				if (categoryType == 1) {
					Intent resultIntent = new Intent();
					int materialId = data.getIntExtra("apply_new_material_id", 0);
					resultIntent.putExtra("apply_new_material_id", materialId);
					this.setResult(10, resultIntent);
					this.finish();
				}
			} else if (resultCode == 9) {
				if (categoryType == 1) {
					Intent resultIntent = new Intent();
					int materialId = data.getIntExtra("apply_new_material_id", 0);
					resultIntent.putExtra("apply_new_material_id", materialId);
					this.setResult(RESULT_OK, data);
					this.finish();
				}
			} else if (resultCode == 1) {
				this.setResult(1, data);
				this.finish();
			} else if (resultCode == 15) {
				if (categoryType == 1) {
					String gifPath = data.getStringExtra("gif_path");
					Intent resultIntent = new Intent();
					resultIntent.putExtra("gif_path", gifPath);
					this.setResult(RESULT_OK, data);
					this.finish();
				}
			}else if(resultCode == RESULT_OK && requestCode == 22){
				this.setResult(RESULT_OK, data);
				this.finish();
			}
			else if (!"".equals(categoryTag) && resultCode == 1) {
				this.setResult(1, data);
				this.finish();
			}
		}
	}

	private void openLocalGifPicker() {
		// ACTION_GET_CONTENT with CATEGORY_OPENABLE asks only for content that can be opened as a
		// stream, and the type filters it to image/gif.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/gif");

		// Request code 22 sends the pick to the matching branch in onActivityResult.
		startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_other_sticker_localapp)),
				22);
	}

	/**
	 * FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for that
	 * position yet. So currentFragment is assigned only when page 4 is actually built.
	 */
	class CategoryPagerAdapter extends FragmentPagerAdapter {
		public CategoryPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;

			switch (position) {
			case 0:
				// The second argument is 1 for pages 0, 6 and 7 and 0 for pages 1, 2, 3 and 5.
				// Page 4 receives categoryType together with the activity handler.
				fragment = new TransitionListFragment(MaterialCategoryActivity.this, 1, fromPush);
				break;
			case 1:
				fragment = ThemeListFragment.newInstance(MaterialCategoryActivity.this, 0, fromPush, categoryType);
				break;
			case 2:
				fragment = StickerListFragment.newInstance(MaterialCategoryActivity.this, 0, fromPush, categoryType);
				break;
			case 3:
				fragment = new TextListFragment(MaterialCategoryActivity.this, 0, fromPush, categoryType);
				break;
			case 4:
				// Page 4 is the only page that gets the activity's handler, and its instance is
				// kept in currentFragment.
				currentFragment = new HandlerMaterialFragment(
						MaterialCategoryActivity.this, categoryType, fromPush, handler
						);
				fragment = currentFragment;
				break;
			case 5:
				fragment = new FilterListFragment(MaterialCategoryActivity.this, 0, fromPush, categoryType);
				break;
			case 6:
				fragment = MusicListFragment.newInstance(MaterialCategoryActivity.this, 1, fromPush, categoryType);
				break;
			case 7:
				fragment = new ImageListFragment(MaterialCategoryActivity.this, 1, fromPush, categoryType);
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return pageCount;
		}

		@Override
		public int getItemPosition(Object object) {
			// With the default behaviour every page counts as unchanged, so notifyDataSetChanged
			// keeps the existing fragments.
			return super.getItemPosition(object);
		}
	}
}
