/*
 * Hosts a sortable clip grid in a strip whose collapsed height is the screen height divided by
 * heightRate, and slides it open or shut by half the screen height when the expand button is
 * tapped. initViews inflates the layout, binds a SortClipAdapter with this view as its item
 * listener, and installs the click handler. setClipsAndScroll loads clips and calls updateViews to
 * refresh the empty tip, the count text and the start-button listener. Adapter callbacks for
 * delete, move and drag end go to the registered listeners. resizeView sets isExpanded, and
 * onMeasure reads it to stop forcing the collapsed height.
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
import com.gallenia.videophoto.slideshowmaker.adapter.SortClipAdapter;
import com.gallenia.videophoto.slideshowmaker.util.AppUtils;

import java.util.List;

import org.xvideo.videoeditor.database.MediaClip;

/**
 * Storyboard strip that hosts a sortable clip grid and can slide open to half a screen taller.
 * The heightRate attribute (default 4.0) sets the collapsed height. Only the default value
 * shows the title, the clip count and the empty-state tip.
 */
public class StoryBoardView extends RelativeLayout implements SortClipAdapter.ItemListener {

    private LayoutInflater inflater;
    private View clipView;
    private View titleView;
    private SortClipGridView clipGridView;

    private ClipEventListener deleteClipListener;
    private ClipMoveListener moveListener;
    private SortClipAdapter sortClipAdapter;

    private ImageView expandButton;
    private TextView textBefore;
    private TextView noClipTipsText;
    private TextView txtCountInfo;

    private RelativeLayout contentView;

    private DisplayMetrics displayMetrics;

    private int screenWidth;
    private int screenHeight;

    /**
     * Set by resizeView; while true, onMeasure passes the parent's height spec through instead of
     * the fixed collapsed height.
     */
    private boolean isExpanded = false;
    /**
     * Top of the visible window frame, refreshed in onLayout whenever the layout changes.
     */
    private int windowTop;

    /**
     * Replaced in initViews by the heightRate attribute or 4.0; updateViews manages the empty tip
     * and count only when the value is exactly 4.0.
     */
    private float heightRate = 0.0f;
    /**
     * True when the last clip given to setClipsAndScroll has addMadiaClip equal to 1; updateViews
     * then leaves that entry out of the displayed count.
     */
    private boolean lastIsAddButton = false;

    public StoryBoardView(Context context) {
        super(context);
        initViews(context, null);
    }

    public StoryBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public StoryBoardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    private void initViews(final Context context, AttributeSet attrs) {
        displayMetrics = this.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // Only the heightRate value is needed, so the TypedArray is recycled right after reading
        // it with 4.0 as the fallback.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StoryBoardView);
        heightRate = a.getFloat(R.styleable.StoryBoardView_heightRate, 4.0f);
        a.recycle();

        inflater = LayoutInflater.from(context);
        // With attachToRoot true, the layout's views become children of this view and the returned
        // clipView is this view itself, so resizeView edits this view's own layout params.
        clipView = inflater.inflate(R.layout.storyboard_clip_view_layout, this, true);
        clipGridView = (SortClipGridView) findViewById(com.slideshow.creator.videoeditor.R.id.clipgridview);
        expandButton = (ImageView) findViewById(com.slideshow.creator.videoeditor.R.id.bt_expand);
        titleView = findViewById(com.slideshow.creator.videoeditor.R.id.view_title);
        contentView = (RelativeLayout) findViewById(com.slideshow.creator.videoeditor.R.id.view_content);
        noClipTipsText = (TextView) findViewById(com.slideshow.creator.videoeditor.R.id.txt_no_clip_tips);
        txtCountInfo = (TextView) findViewById(com.slideshow.creator.videoeditor.R.id.txt_count_info);
        textBefore = (TextView) findViewById(com.slideshow.creator.videoeditor.R.id.text_before);

        // getTextSize returns pixels, and setTextSize takes scaled units, so dividing by density
        // converts back before the 20 percent increase; e.g. 30 px at density 2 becomes 15, then
        // 18.
        if (AppUtils.isLargeScreen(getContext())) {
            float density = getResources().getDisplayMetrics().density;
            txtCountInfo.setTextSize(1.2f * txtCountInfo.getTextSize() / density);
            noClipTipsText.setTextSize(1.2f * noClipTipsText.getTextSize() / density);
        }

        // The comparison is exact, so any attribute value other than 4.0 hides the count and
        // title.
        if (heightRate != 4.0f) {
            txtCountInfo.setVisibility(GONE);
            titleView.setVisibility(GONE);
        }

        sortClipAdapter = new SortClipAdapter(getContext());
        sortClipAdapter.setItemListener(this);
        clipGridView.setAdapter(sortClipAdapter);
        // Shows the count of the freshly built adapter until setClipsAndScroll calls updateViews.
        txtCountInfo.setText(sortClipAdapter.getCount() + "");
        // Set up the 'expand' button listener
        final int slideDistance = screenHeight / 2;
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap while the strip still slides is ignored; the selected state changes only
                // when the slide ends.
                if (getAnimation() != null) {
                    return;
                }
                // Selected means the last finished slide opened the strip, so this tap closes it.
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
            // Opening resizes first so the taller view is already laid out, then the animation
            // starts it slide pixels lower and moves it up to 0, so the added height appears to
            // rise from the bottom.
            resizeView(show, slide);
            anim = new TranslateAnimation(0.0f, 0.0f, slide, 0.0f);
        }
        // Animation parameters
        anim.setDuration(SLIDE_ANIMATION_DURATION);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        // Fill-after holds the end offset until the end callback, so a closing strip does not jump
        // back up before resizeView shrinks it.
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
                // Clearing the animation makes getAnimation return null again, which lets the
                // click handler accept taps.
                clearAnimation();
                expandButton.setSelected(show);
                if (!show) {
                    // Closing shrinks only after the downward slide, so the content stays visible
                    // while it moves.
                    resizeView(show, slide);
                }
            }
        });
        // Starts the animation
        startAnimation(anim);
    }

    /**
     * Grows or shrinks the view by slideDistance while keeping its bottom edge in place. With
     * slideDistance 960 and a 480 px view at top 1440, opening sets the height to 1440 and lays
     * the view out from top 480 to bottom 1920. Closing reverses this.
     */
    private void resizeView(final boolean show, int slideDistance) {
        if (!show) {
            slideDistance = -slideDistance;
        }
        // Resize list view content
        ViewGroup.LayoutParams layParams = clipView.getLayoutParams();
        // The width is pinned to the full screen width, whatever the parent gave.
        layParams.width = screenWidth;
        layParams.height = clipView.getHeight() + slideDistance;
        clipView.setLayoutParams(layParams);

        int positionLeft = getLeft();// 获取左边布局的边距
        int positionTop = getTop();// 获取上边的边距

        // Laying out directly shows the new bounds at once. The bottom stays at positionTop +
        // getHeight(), and only the top moves by slideDistance.
        layout(positionLeft, positionTop - slideDistance, positionLeft + getWidth(),
                positionTop + getHeight());
        isExpanded = show;
    }

    /**
     * Syncs the empty tip, grid visibility, count text and start-button listener with the adapter
     * contents.
     */
    private void updateViews() {
        if (heightRate == 4.0f) {
            if (sortClipAdapter.getCount() == 0) {
                noClipTipsText.setVisibility(VISIBLE);
                clipGridView.setVisibility(GONE);
            } else {
                noClipTipsText.setVisibility(GONE);
                clipGridView.setVisibility(VISIBLE);
            }

            // The listener receives true only when the adapter holds no items.
            if (startButtonBgListener != null) {
                startButtonBgListener.onStateChanged(sortClipAdapter.getCount() == 0);
            }

            // Four clips plus the trailing add entry give getCount 5, so 4 is shown.
            if (lastIsAddButton) {
                txtCountInfo.setText((sortClipAdapter.getCount() - 1) + "");
            } else {
                txtCountInfo.setText(sortClipAdapter.getCount() + "");
            }
        } else {
            // With a non-default heightRate the tip stays hidden, and the listener is told the
            // list is not empty, whatever the count.
            noClipTipsText.setVisibility(GONE);
            if (startButtonBgListener != null) {
                startButtonBgListener.onStateChanged(false);
            }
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

            // The cast applies to density before the multiplication, so density 2.75 gives 2 * 50
            // = 100 px on each side.
            int delta = (int) getResources().getDisplayMetrics().density * 50;
            View parent = (View) expandButton.getParent();
            // The bounds come from the button's position inside its parent, which is the
            // coordinate space the parent's delegate checks touches against.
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
            // A 1920 px screen with heightRate 4.0 gives an exact height of 480 px; heightRate 3.0
            // gives 640.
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
        // An exception thrown while drawing children is printed rather than propagated out of the
        // draw pass.
        try {
            super.dispatchDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnDeleteClipListener(ClipEventListener listener) {
        this.deleteClipListener = listener;
    }

    public void setData(List<MediaClip> data) {
        // Scrolls to the last clip of the new list.
        this.setClipsAndScroll(data, data.size() - 1);
    }

    public void setClipsAndScroll(List<MediaClip> data, int scrollPosition) {
        sortClipAdapter.setData(data);
        // A target past the end is clamped to the last index; e.g. 10 with 6 clips scrolls to 5.
        if (scrollPosition >= data.size()) {
            scrollPosition = data.size() - 1;
        }
        clipGridView.smoothScrollToPosition(scrollPosition);

        // lastIsAddButton is true only when the list ends with the add-clip entry.
        if (data != null && data.size() > 0) {
            MediaClip lastClip = data.get(data.size() - 1);
            if (lastClip.addMadiaClip == 1) {
                lastIsAddButton = true;
            } else {
                lastIsAddButton = false;
            }
        } else {
            lastIsAddButton = false;
        }

        updateViews();
    }

    /**
     * Only scrolls the grid; the clip list is left as it is.
     */
    public void setData(int position) {
        clipGridView.smoothScrollToPosition(position);
    }

    /**
     * When true, onMeasure keeps the parent's height spec even while collapsed.
     */
    public void setAllowLayout(boolean allowLayout) {
        this.allowLayout = allowLayout;
    }

    public void setTxtCountTipsVisible(int visibility) {
        txtCountInfo.setVisibility(visibility);
    }

    public void setTextBeforeVisible(int visibility) {
        textBefore.setVisibility(visibility);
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

    public SortClipGridView getSortClipGridView() {
        return clipGridView;
    }

    public SortClipAdapter getSortClipAdapter() {
        return sortClipAdapter;
    }

    @Override
    public void onItemDelete(int position) {
        // The clip is read before removal starts, so the listener receives the clip that sat at
        // position when the delete began.
        final MediaClip clip = sortClipAdapter.getClip(position);
        clipGridView.removeItemWithAnimation(position, new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The tip, count and start-button state are refreshed only once the removal
                // animation has finished.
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
    public void onItemMoved(SortClipAdapter adapter, int fromPosition,
            int toPosition) {
        // Moves are forwarded unchanged; with no listener registered they are dropped.
        if (moveListener != null) {
            moveListener.onClipMoved(fromPosition, toPosition);
        }
    }

    @Override
    public void onDragFinished() {
        // Signals the end of a drag so the host can act once after a series of onClipMoved calls.
        if (moveListener != null) {
            moveListener.onMoveEnded();
        }
    }

    public void setMoveListener(ClipMoveListener listener) {
        this.moveListener = listener;
    }

    /**
     * Implemented by hosts; onClipDeleted is called from onItemDelete after the grid's removal
     * animation ends.
     */
    public interface ClipEventListener {
        public void onClipTapped(MediaClip clip);

        public void onClipDeleted(MediaClip clip);
    }

    /**
     * Receives each adapter move as a from and to position, then onMoveEnded when the drag
     * finishes.
     */
    public interface ClipMoveListener {

        public void onClipMoved(int fromPosition, int toPosition);

        public void onMoveEnded();
    }

    private StartButtonBgListener startButtonBgListener;
    private boolean allowLayout;
    /**
     * Length in milliseconds of both the opening and the closing slide.
     */
    private static final int SLIDE_ANIMATION_DURATION = 500;

    public void setStartBtnBgListener(StartButtonBgListener listener) {
        startButtonBgListener = listener;
    }

    /**
     * Called from updateViews with whether the storyboard counts as empty.
     */
    public interface StartButtonBgListener {
        void onStateChanged(boolean selected);
    }

}
