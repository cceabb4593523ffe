/*
 * Shows a paged feature guide whose page count comes from FuncGuideFragment.getPageCount applied
 * to AppUtils.getGuideParam; that one count sizes both the dot indicator and the pager adapter.
 * onCreate stamps the start times, then runs initViews before initPageListener, because the
 * listener is attached to the pager that initViews looks up. Each page change works out which page
 * was just left and buckets how long it stayed there. When the third page is selected, onPageShown
 * is called on the fragment the adapter kept for position 2. Closing plays a zoom transition.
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
import com.gallenia.videophoto.slideshowmaker.fragment.FuncGuideFragment;
import com.gallenia.videophoto.slideshowmaker.listener.IndicatorPageListener;
import com.gallenia.videophoto.slideshowmaker.tool.Logger;
import com.gallenia.videophoto.slideshowmaker.util.AppUtils;
import com.gallenia.videophoto.slideshowmaker.view.CustomIndicatorHome;

public class FuncGuideActivity extends BaseActivity
{

    private ViewPager viewPager;
    private CustomIndicatorHome indicator;//指示器小点
    /**
     * Page shown before the latest selection; onPageSelected uses it on reaching page 1 to tell
     * whether the user came from page 0 or page 2.
     */
    private int lastPosition=0;
    /**
     * Time the current page became visible; set in onCreate and moved forward on each selection,
     * so each stay is measured from the previous change.
     */
    private long lastPageTime=0;
    private long startTime=0;

    private FuncGuideFragment guideFragment;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_func_guide);
        lastPageTime=System.currentTimeMillis();
        startTime=System.currentTimeMillis();
        initViews();
        initPageListener();
    }

    private void initPageListener(){
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }

        public void onPageSelected(int position)
        {
            Logger.log("FuncGuideFragmentss", "onPageSelected="+position);
            long nowTime=System.currentTimeMillis();

            // The index passed to logPageStay is the page just left, inferred from the new one.
            // Selecting 0 or 2 means leaving 1, and selecting 1 means leaving whichever of 0 or 2
            // lastPosition holds. For example, going 0 to 1 logs page 0, then 1 to 2 logs page 1.
            // The inference holds for moves to a neighbouring page.
            if (position==0){
                logPageStay(1,lastPageTime,nowTime);
            }else if (position==1){
                if (lastPosition==0){
                    logPageStay(0,lastPageTime,nowTime);
                }else {
                    logPageStay(2,lastPageTime,nowTime);
                }
            }else if (position==2){
                logPageStay(1,lastPageTime,nowTime);
            }
            // Both are updated only after logging, so the stay just measured used the old values.
            lastPosition=position;
            lastPageTime=nowTime;

            /**第三页选中时通知fragment*/
            if (position == 2 && guideFragment != null)
            {
                guideFragment.onPageShown();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {

        }
    });
    }

    private void initViews(){
        indicator = (CustomIndicatorHome) findViewById(com.slideshow.creator.videoeditor.R.id.func_guide_indicator);
        viewPager = (ViewPager) findViewById(com.slideshow.creator.videoeditor.R.id.func_guide_viewpager);
        // One count drives both the indicator's dots and the adapter's pages, so the two match.
        int pageCount = FuncGuideFragment.getPageCount(AppUtils.getGuideParam(FuncGuideActivity.this));

        indicator.setCount(pageCount);

        FuncGuidePagerAdapter pagerAdapter = new FuncGuidePagerAdapter(FuncGuideActivity.this, getSupportFragmentManager(), pageCount);
        viewPager.setAdapter(pagerAdapter);
        // This listener is set through setOnPageChangeListener and the timing one through
        // addOnPageChangeListener, so both receive page events.
        viewPager.setOnPageChangeListener(new IndicatorPageListener(guideFragment, FuncGuideActivity.this, indicator));
        // With a single page the dots carry no information, so the indicator is hidden.
        if (pageCount <= 1)
        {
            indicator.setVisibility(View.GONE);
        }
        else
        {
            indicator.setVisibility(View.VISIBLE);
            /**设置当前页*/
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public void finish()
    {
        super.finish();
        // Called after super.finish so the zoom animations replace the default exit transition.
        overridePendingTransition(R.anim.anim_zoom_in, R.anim.anim_zoom_out);
    }

    //用户在索引位页面停留的时长
    private void logPageStay(int position,long lastPageTime,long now){

        if (position==0){
            if (getDurationBucket(lastPageTime,now)==0){
            }else if (getDurationBucket(lastPageTime,now)==1){
            }else if (getDurationBucket(lastPageTime,now)==2){
            }
        }else if (position==1){
            if (getDurationBucket(lastPageTime,now)==0){
            }else if (getDurationBucket(lastPageTime,now)==1){
            }else if (getDurationBucket(lastPageTime,now)==2){
            }
        }else if (position==2){
            if (getDurationBucket(lastPageTime,now)==0){
            }else if (getDurationBucket(lastPageTime,now)==1){
            }else if (getDurationBucket(lastPageTime,now)==2){
            }
        }
    }

    /**
     * Sorts a stay of end minus start milliseconds into 3-second buckets: up to 3000 gives 0, up
     * to 6000 gives 1, up to 9000 gives 2, and anything longer gives 3. A stay of 4500 ms returns
     * 1; a zero or negative difference returns 0.
     */
    private int getDurationBucket(long start, long end)
    {
        long duration = end - start;
        if (duration <= 3000)
        {
            return 0;
        }
        else if (duration <= 6000)
        {
            return 1;
        }
        else if (duration <=9000)
        {
            return 2;
        }
        else
        {
            return 3;
        }
    }



    /**
     * Builds one FuncGuideFragment per page index; as a FragmentStatePagerAdapter it may drop
     * pages away from the current one and later call getItem again to rebuild them.
     */
    public class FuncGuidePagerAdapter extends FragmentStatePagerAdapter
    {
        private Context context;
        int pageCount;

        public FuncGuidePagerAdapter(Context context, FragmentManager fm, int pageCount)
        {
            super(fm);
            this.context = context;
            this.pageCount = pageCount;

        }

        @Override
        public Fragment getItem(int position)
        {
            // Keeping the page-2 fragment in the activity field lets onPageSelected notify it; a
            // rebuild of that page replaces the reference with the new instance.
            if(position == 2)
            {
                guideFragment = FuncGuideFragment.newInstance(position);
                return guideFragment;
            }
            else
            {
                return FuncGuideFragment.newInstance(position);
            }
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
