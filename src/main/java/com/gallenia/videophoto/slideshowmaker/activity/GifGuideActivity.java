/*
 * Walks the user through the guide pages with previous and next buttons only, since swiping is
 * turned off on the pager. After each move, the button that made it stays disabled for
 * autoEnableDelay ms before it can be pressed again: 3000 on a first-run guide and 0 otherwise.
 * Reaching the last page hides both arrows and shows the start button, and start or close finishes
 * the activity. currentPage is changed by the button handlers and also mirrored from
 * onPageSelected.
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
import android.widget.Button;
import android.widget.ImageView;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.fragment.GifGuideFragment;
import com.gallenia.videophoto.slideshowmaker.tool.MyViewPager;
import com.gallenia.videophoto.slideshowmaker.util.AppUtils;

public class GifGuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener
{

	private MyViewPager viewPager;
	private ImageView previousButton;
	private ImageView nextButton;
	private Button startButton;
	private Button closeButton;

	private int pageCount;
	/**
	 * Index of the page on screen, starting at 0; every bounds check in onClick compares it with
	 * pageCount.
	 */
	private int currentPage;

	/**
	 * Milliseconds a navigation button stays disabled after use; onCreate sets it to 0 unless this
	 * is the first-run guide.
	 */
	private int autoEnableDelay = 3000;

	private boolean isFirst = false;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gif_guide);
		// Requires the launching intent to carry extras; an absent isFirst key reads as false.
		isFirst = getIntent().getExtras().getBoolean("isFirst");
		initViews();
		if (isFirst)
		{
			//首次引导：隐藏关闭按钮
			closeButton.setVisibility(View.GONE);
		}
		else
		{
			autoEnableDelay=0;
		}
		// A single page is already the last one, so the start button shows at once.
		if (pageCount == 1)
		{
			startButton.setVisibility(View.VISIBLE);
		}
		else
		{
			startButton.setVisibility(View.GONE);
		}

		// INVISIBLE rather than GONE keeps the button's space in the layout.
		previousButton.setVisibility(View.INVISIBLE);
		//禁用按钮 延迟后允许点击
		nextButton.setEnabled(false);
		// Uses the delay as set above: 3000 ms on first run, an immediate enable otherwise.
		nextButton.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				nextButton.setEnabled(true);
			}
		}, autoEnableDelay);
	}

	private void initViews()
	{
		viewPager = (MyViewPager) findViewById(com.slideshow.creator.videoeditor.R.id.func_guide_viewpager);
		// Paging is then driven only by setCurrentItem calls from the buttons.
		viewPager.setCanScroll(false);//不能滑动
		previousButton = (ImageView) findViewById(com.slideshow.creator.videoeditor.R.id.bt_previous);
		nextButton = (ImageView) findViewById(com.slideshow.creator.videoeditor.R.id.bt_next);
		startButton = (Button) findViewById(com.slideshow.creator.videoeditor.R.id.bt_start);
		closeButton = (Button) findViewById(com.slideshow.creator.videoeditor.R.id.bt_close);

		previousButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		startButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		pageCount = GifGuideFragment.getPageCount(AppUtils.getGuideParam(GifGuideActivity.this));
		viewPager.setAdapter(new GifGuidePagerAdapter(GifGuideActivity.this, getSupportFragmentManager(), pageCount));
		viewPager.setOnPageChangeListener(this);

	}

	@Override
	public void finish()
	{
		super.finish();
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case com.slideshow.creator.videoeditor.R.id.bt_previous:
				if (currentPage > 0)
				{

					currentPage--;
					// Passing false switches pages without the scroll animation.
					viewPager.setCurrentItem(currentPage, false);
					// The previous button is locked right after use and unlocked after the delay,
					// unless the first page is reached, where it is hidden instead.
					previousButton.setEnabled(false);
					// Next is enabled at once because the last page may have hidden and disabled
					// it.
					nextButton.setEnabled(true);
					nextButton.setVisibility(View.VISIBLE);//把下一步的按钮显示出来
					if (currentPage <= 0)
					{
						previousButton.setVisibility(View.INVISIBLE);
					}
					else
					{
						previousButton.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								previousButton.setEnabled(true);
							}
						}, autoEnableDelay);//延迟后允许点击
					}

				}
				break;
			case com.slideshow.creator.videoeditor.R.id.bt_next:
				// Example with 3 pages: from page 1 a click moves to page 2, which equals
				// pageCount - 1, so both arrows hide and start appears. From page 0 a click moves
				// to page 1, and next unlocks after the delay.
				if (currentPage < pageCount - 1)
				{
					currentPage++;
					viewPager.setCurrentItem(currentPage, false);
					previousButton.setEnabled(true);
					previousButton.setVisibility(View.VISIBLE);//显示上一页        注意：隐藏后点击不了
					nextButton.setEnabled(false);
					if (currentPage >= pageCount - 1)
					{
						nextButton.setVisibility(View.INVISIBLE);
						previousButton.setVisibility(View.INVISIBLE);
						startButton.setVisibility(View.VISIBLE);
					}
					else
					{


						nextButton.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								nextButton.setEnabled(true);
							}
						}, autoEnableDelay);//延迟后允许点击
					}
				}
				break;
			case com.slideshow.creator.videoeditor.R.id.bt_start:

			// bt_start has no break, so it falls through to the close case.
			case com.slideshow.creator.videoeditor.R.id.bt_close:
				/**开始和关闭都结束引导*/
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public void onPageSelected(int position)
	{
		// Keeps currentPage in step with the pager; with swiping off, it echoes the index the
		// buttons already set.
		currentPage = position;
	}

	/**
	 * Supplies one GifGuideFragment per index; the page count is fixed at construction.
	 */
	public class GifGuidePagerAdapter extends FragmentStatePagerAdapter
	{
		private Context context;
		int pageCount;

		public GifGuidePagerAdapter(Context context, FragmentManager fm, int pageCount)
		{
			super(fm);
			this.context = context;
			this.pageCount = pageCount;

		}

		@Override
		public Fragment getItem(int position)
		{
			return GifGuideFragment.newInstance(position);
		}

		@Override
		public int getCount()
		{
			return pageCount;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			super.destroyItem(container, position, object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			return super.instantiateItem(container, position);
		}
	}
}
