/*
 * Shows MediaClipTrim clips in a sortable grid inside a strip whose collapsed height is the screen
 * height divided by heightRate. Tapping the expand button slides the strip open or shut by half
 * the screen height. initViews inflates the trim layout and binds a SortClipAdapterTrim with this
 * view as item listener. setClipsAndScroll loads clips, clamps the scroll target and calls
 * updateViews. Deletes and moves from the adapter go to the registered listeners, deletes only
 * after the grid's removal animation. resizeView sets isExpanded, which onMeasure reads to stop
 * forcing the collapsed height.
 */
package com.gallenia.videophoto.slideshowmaker.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.adapter.SortClipAdapterTrim;
import com.gallenia.videophoto.slideshowmaker.util.AppUtils;

import java.util.List;

import org.xvideo.videoeditor.database.MediaClipTrim;

public class StoryBoardViewTrim extends RelativeLayout implements SortClipAdapterTrim.ItemListener {

    private LayoutInflater inflater;
    private View clipView;
    private View titleView;
    private SortClipGridViewTrim clipGridView;

    private TrimClipEventListener deleteClipListener;
    private TrimClipMoveListener moveListener;
    private SortClipAdapterTrim sortClipAdapterTrim;

    private ImageView expandButton;
    private TextView noClipTipsText;
    private TextView txtCountInfo;

    private RelativeLayout contentView;

    private DisplayMetrics displayMetrics;

    private int screenWidth;
    private int screenHeight;

    /**
     * Written by resizeView; while true, onMeasure uses the parent's height spec rather than the
     * fixed collapsed height.
     */
    private boolean isExpanded = false;
    /**
     * Refreshed in onLayout from the visible window frame whenever the layout changes.
     */
    private int windowTop;

    /**
     * Overwritten in initViews; 4.0 is the one value for which updateViews shows the empty tip and
     * the count.
     */
    private float heightRate = 0.0f;

    public StoryBoardViewTrim(Context context) {
        super(context);
        initViews(context, null);
    }

    public StoryBoardViewTrim(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public StoryBoardViewTrim(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    private void initViews(final Context context, AttributeSet attrs) {
        displayMetrics = this.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // The same StoryBoardView attribute set is read here, with 4.0 used when heightRate is
        // absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StoryBoardView);
        heightRate = a.getFloat(R.styleable.StoryBoardView_heightRate, 4.0f);
        a.recycle();

        inflater = LayoutInflater.from(context);
        // Attaching to this view means clipView is this view itself, so resizeView adjusts this
        // view's own layout params.
        clipView = inflater.inflate(R.layout.storyboard_clip_view_layout_trim, this, true);
        clipGridView = (SortClipGridViewTrim) findViewById(com.slideshow.creator.videoeditor.R.id.clipgridview);
        expandButton = (ImageView) findViewById(com.slideshow.creator.videoeditor.R.id.bt_expand);
        titleView = findViewById(com.slideshow.creator.videoeditor.R.id.view_title);
        contentView = (RelativeLayout) findViewById(com.slideshow.creator.videoeditor.R.id.view_content);
        noClipTipsText = (TextView) findViewById(com.slideshow.creator.videoeditor.R.id.txt_no_clip_tips);
        txtCountInfo = (TextView) findViewById(com.slideshow.creator.videoeditor.R.id.txt_count_info);

        if (AppUtils.isLargeScreen(getContext())) {
            float density = getResources().getDisplayMetrics().density;
            // Pixel size divided by density gives scaled units for setTextSize; 30 px at density 2
            // becomes 15, then 18 after the 1.2 factor.
            txtCountInfo.setTextSize(1.2f * txtCountInfo.getTextSize() / density);
            noClipTipsText.setTextSize(1.2f * noClipTipsText.getTextSize() / density);
        }

        // Exact float comparison: any value other than 4.0 hides the count and title.
        if (heightRate != 4.0f) {
            txtCountInfo.setVisibility(GONE);
            titleView.setVisibility(GONE);
        }

        sortClipAdapterTrim = new SortClipAdapterTrim(getContext());
        sortClipAdapterTrim.setItemListener(this);
        clipGridView.setAdapter(sortClipAdapterTrim);
        txtCountInfo.setText(sortClipAdapterTrim.getCount() + "");
        // Set up the 'expand' button listener
        final int slideDistance = screenHeight / 2;
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected flag changes only when a slide ends, so it records the last
                // completed slide; true means open, and this tap closes.
                if (expandButton.isSelected()) {

                    startSlideAnimation(slideDistance, false);
                } else {

                    startSlideAnimation(slideDistance, true);
                }
            }
        });
    }

    private void startSlideAnimation(final int slide, final boolean show) {
        // Animation initialisation
        TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, 0.0f, slide);
        if (show) {
            // The enlarged layout is applied before opening, then the strip starts slide pixels
            // lower and rises to 0.
            resizeView(show, slide);
            anim = new TranslateAnimation(0.0f, 0.0f, slide, 0.0f);
        }
        // Animation parameters
        anim.setDuration(500);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        // The end offset is held until the end callback clears it, so a closing strip stays down
        // until resizeView shrinks it.
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                clearAnimation();
                expandButton.setSelected(show);
                if (!show) {
                    // Shrinking waits for the downward slide to finish, so the content remains
                    // visible during the motion.
                    resizeView(show, slide);
                }
            }
        });
        // Starts the animation
        startAnimation(anim);
    }

    /**
     * Changes the view height by slideDistance while the bottom edge stays fixed. With
     * slideDistance 960 and a 480 px view at top 1440, opening gives height 1440 with top 480 and
     * bottom 1920. Closing undoes it.
     */
    private void resizeView(final boolean show, int slideDistance) {
        if (!show) {
            slideDistance = -slideDistance;
        }
        // Resize list view content
        ViewGroup.LayoutParams layParams = clipView.getLayoutParams();
        layParams.width = screenWidth;
        layParams.height = clipView.getHeight() + slideDistance;
        clipView.setLayoutParams(layParams);

        int positionLeft = getLeft();// 获取左边布局的边距
        int positionTop = getTop();// 获取上边的边距

        // The new top is applied immediately via layout; setting isExpanded keeps onMeasure from
        // forcing the collapsed height afterwards.
        layout(positionLeft, positionTop - slideDistance, positionLeft + getWidth(),
                positionTop + getHeight());
        isExpanded = show;
    }

    /**
     * Keeps the empty tip, grid visibility and count text in line with the adapter.
     */
    private void updateViews() {
        if (heightRate == 4.0f) {
            if (sortClipAdapterTrim.getCount() == 0) {
                noClipTipsText.setVisibility(VISIBLE);
                clipGridView.setVisibility(GONE);
            } else {
                noClipTipsText.setVisibility(GONE);
                clipGridView.setVisibility(VISIBLE);
            }

            // The count is the adapter's full getCount, with no entry left out.
            txtCountInfo.setText(sortClipAdapterTrim.getCount() + "");
        } else {
            // With a non-default heightRate only the tip is hidden, and the grid visibility is
            // left as it was.
            noClipTipsText.setVisibility(GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        super.onLayout(changed, l, t, r, b);

        // Record the top of the visible window frame and enlarge the expand button's touch area
        if (changed) {
            Rect rectangle = new Rect();
            this.getWindowVisibleDisplayFrame(rectangle);
            windowTop = rectangle.top;

            // The cast binds to density alone, so density 1.5 gives 1 * 50 = 50 px of extra touch
            // margin on each side.
            int delta = (int) getResources().getDisplayMetrics().density * 50;
            View parent = (View) expandButton.getParent();
            // The rectangle is in the parent's coordinates because it comes from the button's
            // getLeft, getTop, getRight and getBottom.
            parent.setTouchDelegate(// setting touch delegate for `bt_expand`
                    new TouchDelegate(// extending touchable area of `bt_expand`
                            new Rect(expandButton.getLeft() - delta,
                                    expandButton.getTop() - delta,
                                    expandButton.getRight() + delta,
                                    expandButton.getBottom() + delta),
                            expandButton));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unless expanded or free layout is allowed, the height is the screen
        // height divided by the height rate
        if (isExpanded || allowLayout) {

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        } else {
            // A 1920 px screen with heightRate 4.0 fixes the height at 480 px; 2.0 would give 960.
            super.onMeasure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec((int) (screenHeight * 1 / heightRate), MeasureSpec.EXACTLY));
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Exceptions raised while drawing children are printed and not rethrown.
        try {
            super.dispatchDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnDeleteClipListener(TrimClipEventListener listener) {
        this.deleteClipListener = listener;
    }

    public void setData(List<MediaClipTrim> data) {
        // Loads the clips and scrolls to the last one.
        this.setClipsAndScroll(data, data.size() - 1);
    }

    public void setClipsAndScroll(List<MediaClipTrim> data, int scrollPosition) {
        sortClipAdapterTrim.setData(data);
        // The scroll target is clamped to the last index, e.g. 8 with 3 clips becomes 2.
        if (scrollPosition >= data.size()) {
            scrollPosition = data.size() - 1;
        }
        clipGridView.smoothScrollToPosition(scrollPosition);

        updateViews();
    }

    /**
     * Scrolls only; the adapter data is not touched.
     */
    public void setData(int position) {
        clipGridView.smoothScrollToPosition(position);
    }

    public void setAllowLayout(boolean allowLayout) {
        // True lets onMeasure keep the parent's height spec while collapsed.
        this.allowLayout = allowLayout;
    }

    public void setTxtCountTipsVisible(int visibility) {
        txtCountInfo.setVisibility(visibility);
    }

    public void setBtnExpandVisible(int visibility) {
        expandButton.setVisibility(visibility);
    }

    public void setViewTitleVisible(int visibility) {
        titleView.setVisibility(visibility);
    }

    public float getHeightRate() {
        return heightRate;
    }

    public SortClipGridViewTrim getSortClipGridView() {
        return clipGridView;
    }

    public SortClipAdapterTrim getSortClipAdapterTrim() {
        return sortClipAdapterTrim;
    }

    @Override
    public void onItemDelete(int position) {
        // Taken before the removal animation, so the listener gets the clip that was at position
        // when deletion started.
        final MediaClipTrim clip = sortClipAdapterTrim.getClip(position);
        clipGridView.removeItemWithAnimation(position, new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The tip and count refresh once the grid has finished removing the item.
                updateViews();
                if (deleteClipListener != null) {
                    deleteClipListener.onClipDeleted(clip);
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public void onItemMoved(SortClipAdapterTrim adapter, int fromPosition,
            int toPosition) {
        // Forwarded unchanged; moves are dropped when no listener is set.
        if (moveListener != null) {
            moveListener.onClipMoved(fromPosition, toPosition);
        }
    }

    public void setMoveListener(TrimClipMoveListener listener) {
        this.moveListener = listener;
    }

    /**
     * onClipDeleted is called from onItemDelete after the grid's removal animation ends.
     */
    public interface TrimClipEventListener {
        public void onClipDeleted(MediaClipTrim clip);
    }

    /**
     * Receives each reordering the adapter reports, as from and to positions.
     */
    public interface TrimClipMoveListener {
        public void onClipMoved(int fromPosition, int toPosition);
    }

    /**
     * Set through setAllowLayout and read in onMeasure.
     */
    private boolean allowLayout;

}
