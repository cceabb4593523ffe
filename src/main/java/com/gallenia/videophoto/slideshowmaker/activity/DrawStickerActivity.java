/*
 * Lets the user draw a sticker on a paint pad, optionally over a frame decoded from the capture
 * save path, and hands the result back as a PNG file. onCreate measures the screen and the image,
 * then initViews sizes the canvas, wires the toolbar and tool tabs, builds the PaintPadView and
 * attaches the seek bars, which call into the pad and so need it to exist. The color, pen-size and
 * eraser tabs swap their panels and the pad's painter type, and the paint callback plus undo and
 * redo keep the two history buttons' enabled state in step with the pad. Saving stores the seek
 * bar positions in the "drawsticker_info" preferences, then a background thread posts a message to
 * saveHandler, which renders the pad, writes it under the UserSticker folder and finishes with its
 * path and size. Confirming exit stores the same preferences and finishes with result code 100
 * instead.
 */
package com.gallenia.videophoto.slideshowmaker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.VideoEditorApplication;
import com.gallenia.videophoto.slideshowmaker.config.AppConstants;
import com.gallenia.videophoto.slideshowmaker.listener.PaintActionListener;
import com.gallenia.videophoto.slideshowmaker.common.BitmapUtils;
import com.gallenia.videophoto.slideshowmaker.common.PaintDefaults;
import com.gallenia.videophoto.slideshowmaker.util.TimeUtils;
import com.gallenia.videophoto.slideshowmaker.paintviews.ColorPickerOvalView;
import com.gallenia.videophoto.slideshowmaker.paintviews.ColorPickerSeekBar;
import com.gallenia.videophoto.slideshowmaker.paintviews.PaintPadView;
import com.gallenia.videophoto.slideshowmaker.tool.Logger;
import com.gallenia.videophoto.slideshowmaker.tool.ToastUtils;
import com.gallenia.videophoto.slideshowmaker.util.DialogUtils;

import java.io.File;

public class DrawStickerActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    private PaintPadView paintPad = null;
    private LinearLayout paintContainer = null;
    private View sizePreview;
    private LinearLayout penSettingsLayout, eraserSettingsLayout;
    private SeekBar penSizeSeekBar, eraserSizeSeekBar;
    private RelativeLayout colorPickerLayout;
    private ColorPickerSeekBar colorSeekBar;
    private ColorPickerOvalView colorPanel;
    private Toolbar toolbar;
    private RadioGroup toolButtonGroup;
    private RadioButton colorButton, penSizeButton, eraserSizeButton, undoButton, redoButton;
    private ImageView navIndicator;
    /**
     * Painter type handed to the pad for drawing; type 2 is the eraser, set by showEraserSize and
     * checked in applyPainterType.
     */
    private int penPainterType = 1;
    private String backgroundName = "transparent";
    /**
     * On-screen pad size derived in initLayoutParams; the saved PNG and the returned width and
     * height extras use the same values.
     */
    private int canvasWidth, canvasHeight;
    private int currentMode = 1;
    /**
     * Pen stroke size in pixels, always the pen seek bar progress plus 6.
     */
    private int penSize = 10;
    /**
     * Eraser size in pixels, equal to the eraser seek bar progress with no offset.
     */
    private int eraserSize = 40;
    private int penColor = PaintDefaults.DEFAULT_COLOR;
    /**
     * Captured from the pad in saveHandler just before the pad's background is replaced for the
     * snapshot.
     */
    private int backgroundColor = PaintDefaults.DEFAULT_COLOR;
    /**
     * Display width in pixels; it caps the canvas width and sizes the fallback square canvas.
     */
    private int screenWidth;
    /**
     * Natural size of the captured frame, or a screenWidth square when no frame could be decoded.
     */
    private int bitmapWidth, bitmapHeight;
    /**
     * X position where the tab indicator's last slide ended, used as the start of the next slide.
     */
    private int sliderOffset = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawsticker);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;

        // decodeFile yields null when the file is absent or cannot be decoded, and the branches
        // below fall back to a square canvas in that case.
        Bitmap captured = BitmapFactory.decodeFile(AppConstants.getCaptureVideoSaveFilePath());
        if (!new File(AppConstants.getCaptureVideoSaveFilePath()).exists()) {
        }
        if (captured != null) {
            bitmapWidth = captured.getWidth();
            bitmapHeight = captured.getHeight();
        } else {
            // no captured image: use a square canvas as wide as the screen
            bitmapWidth = screenWidth;
            bitmapHeight = screenWidth;
        }

        // Must run after bitmapWidth and bitmapHeight are set, because initLayoutParams derives
        // the canvas size from them.
        initViews();

        Logger.debug("DrawSticker", "AppConstants.getCaptureVideoSaveFilePath()=="
                + AppConstants.getCaptureVideoSaveFilePath());
        if (captured != null) {
            // Placed after initViews because paintPad only exists once createPaintPad has run; the
            // frame is fitted to the computed canvas size.
            paintPad.setBackgroundBitmap(captured, canvasWidth, canvasHeight);
        }
        // Clears the application-wide editorStateFlag each time this screen is created.
        VideoEditorApplication.editorStateFlag = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        // Order matters: initLayoutParams sets the canvas size, paintContainer and sizePreview
        // used later; initUi finds the undo and redo buttons that the paint callback toggles; the
        // seek bar setups call paintPad setters, so they follow createPaintPad.
        initLayoutParams();
        initUi();
        createPaintPad();
        initPaintCallback();
        initColorPicker();
        initPenSize();
        initEraserSize();
    }

    public void initColorPicker() {
        colorPickerLayout = (RelativeLayout) findViewById(com.slideshow.creator.videoeditor.R.id.rl_color_picker_drawsticker);
        colorPanel = (ColorPickerOvalView) findViewById(com.slideshow.creator.videoeditor.R.id.color_panel);
        colorSeekBar = (ColorPickerSeekBar) findViewById(com.slideshow.creator.videoeditor.R.id.cpsb_color_picker_seekbar);
        colorSeekBar.setOnColorSeekbarChangeListener(new ColorPickerSeekBar.OnColorSeekbarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
                // Each color change updates the cached color, the pad's pen and the preview oval
                // together.
                penColor = color;
                paintPad.setPenColor(color);
                colorPanel.setColor(color);
                Logger.log("pencolor", paintPad.getPenColor() + "onColorChanged");
            }
        });
        // saveAndFinish and confirmExit write the same three progress keys.
        SharedPreferences settings = getSharedPreferences("drawsticker_info", MODE_PRIVATE);
        // Restores the hue position saved by saveAndFinish or confirmExit, with 1386 as the
        // default when nothing has been stored.
        int penColorProgress = settings.getInt("penColorProgress", 1386);
        colorSeekBar.setProgress(penColorProgress);
        // The oval takes the pad's pen color, not penColor, so it shows what the pad actually
        // holds after the progress is restored.
        colorPanel.setColor(paintPad.getPenColor());
    }

    public void initPenSize() {
        penSettingsLayout = (LinearLayout) findViewById(com.slideshow.creator.videoeditor.R.id.ll_setpenlayout_drawsticker);
        penSizeSeekBar = (SeekBar) findViewById(com.slideshow.creator.videoeditor.R.id.sb_penSizeSeekBar_drawsticker);
        SharedPreferences settings = getSharedPreferences("drawsticker_info", MODE_PRIVATE);
        int penSizeProgress = settings.getInt("penSizeProgress", 12);
        // With the default progress of 12 the pen is 18 px; progress 0 still gives a 6 px pen.
        penSize = penSizeProgress + 6;
        // The progress is set before the listener is attached, so restoring it fires no callback
        // and the size is pushed to the pad explicitly at the end of this method.
        penSizeSeekBar.setProgress(penSizeProgress);
        penSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sizePreview.setVisibility(View.GONE);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                sizePreview.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same +6 offset as on restore, so the seek bar position and pen size stay
                // consistent across sessions.
                penSize = progress + 6;
                refreshPenSettings();
                // The preview square is exactly penSize by penSize pixels, centred, and is only
                // visible while the thumb is being dragged.
                FrameLayout.LayoutParams parameters = new FrameLayout.LayoutParams(penSize, penSize);
                parameters.gravity = Gravity.CENTER;
                sizePreview.setLayoutParams(parameters);
            }
        });

        paintPad.setPenSize(penSize);
    }

    private void refreshPenSettings() {
        // Re-reads the pad's color before pushing the new size, keeping the cached penColor
        // aligned with the pad.
        penColor = paintPad.getPenColor();
        paintPad.setPenSize(penSize);
    }

    public void initEraserSize() {
        eraserSettingsLayout = (LinearLayout) findViewById(com.slideshow.creator.videoeditor.R.id.ll_seteraserlayout_drawsticker);
        eraserSizeSeekBar = (SeekBar) findViewById(com.slideshow.creator.videoeditor.R.id.sb_eraserSizeSeekBar_drawsticker);
        SharedPreferences settings = getSharedPreferences("drawsticker_info", MODE_PRIVATE);
        // The eraser default is 40, and progress 0 gives a zero-size eraser since no offset is
        // added.
        int eraserSizeProgress = settings.getInt("eraserSizeProgress", 40);
        eraserSize = eraserSizeProgress;
        // As with the pen, the listener is attached after restoring, so the restored size reaches
        // the pad only through the setter below.
        eraserSizeSeekBar.setProgress(eraserSizeProgress);
        eraserSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sizePreview.setVisibility(View.GONE);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                sizePreview.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                eraserSize = progress;
                updateEraserSize();
                // The preview square reflects the raw eraser size, e.g. progress 40 shows a 40 by
                // 40 px square.
                FrameLayout.LayoutParams parameters = new FrameLayout.LayoutParams(eraserSize, eraserSize);
                parameters.gravity = Gravity.CENTER;
                sizePreview.setLayoutParams(parameters);
            }
        });
        paintPad.setEraserSize(eraserSize);
    }

    private void updateEraserSize() {
        paintPad.setEraserSize(eraserSize);
    }

    private void initPaintCallback() {
        paintPad.setCallBack(new PaintActionListener() {

            @Override
            public void onPaintChanged() {
                // A new stroke makes undo possible and discards any redo history, so redo is
                // switched off.
                enableUndo();
                disableRedo();
            }

            @Override
            public void onPaintReset() {
            }
        });
    }

    /**
     * Creates the paint pad used for drawing.
     */
    private void createPaintPad() {
        // The pad is created at the computed canvas size and placed in the container that
        // initLayoutParams sized to match.
        paintPad = new PaintPadView(this, canvasWidth, canvasHeight);
        paintContainer.addView(paintPad);
        paintPad.setBackGroundColor(getResources().getColor(R.color.paintpad_view_bg));
    }

    private void initLayoutParams() {
        canvasWidth = bitmapWidth;
        canvasHeight = bitmapHeight;
        // images wider than the screen are shrunk to the screen width, keeping their shape
        if (bitmapWidth > screenWidth) {
            canvasWidth = screenWidth;
            // Integer arithmetic: a 1080 by 1920 frame on a 720 px screen gives 1920 * 720 / 1080
            // = 1280 px high; frames no wider than the screen keep their natural size, and height
            // is never capped.
            canvasHeight = bitmapHeight * screenWidth / bitmapWidth;
        }

        paintContainer = (LinearLayout) findViewById(com.slideshow.creator.videoeditor.R.id.paintViewLayout_drawsticker);
        LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(canvasWidth, canvasHeight);
        viewLayoutParams.gravity = Gravity.CENTER;
        paintContainer.setLayoutParams(viewLayoutParams);
        navIndicator = (ImageView) findViewById(com.slideshow.creator.videoeditor.R.id.editor_nav_indicator);
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // The indicator is 10/45 of the display width, e.g. 720 px gives 160 px.
        int indicatorWidth = metrics.widthPixels * 10 / 45;
        LinearLayout.LayoutParams indicatorlp = (LinearLayout.LayoutParams) navIndicator.getLayoutParams();
        indicatorlp.width = indicatorWidth;
        navIndicator.setLayoutParams(indicatorlp);
        // Looked up here because both seek bar listeners resize and toggle this view.
        sizePreview = findViewById(com.slideshow.creator.videoeditor.R.id.view_size);
    }

    /**
     * Switches back to the pen when the eraser is the current painter.
     */
    private void applyPainterType() {
        // Type 2 is the eraser type that showEraserSize sets.
        if (paintPad.getCurrentPainter() == 2) {
            paintPad.setCurrentPainterType(penPainterType);
        }
    }

    private void initUi() {
        initToolbar();
        initUndoRedo();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(com.slideshow.creator.videoeditor.R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.editor_draw));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The icon is set after home-as-up is enabled, so the up button shows a cross; its clicks
        // reach onOptionsItemSelected as android.R.id.home.
        toolbar.setNavigationIcon(R.drawable.ic_cross_white);
        toolButtonGroup = (RadioGroup) findViewById(com.slideshow.creator.videoeditor.R.id.rg_btnlist_drawsticker);
        // Tab changes are handled by onCheckedChanged in this activity.
        toolButtonGroup.setOnCheckedChangeListener(this);
        colorButton = (RadioButton) findViewById(com.slideshow.creator.videoeditor.R.id.rb_color_select_drawsticker);
        penSizeButton = (RadioButton) findViewById(com.slideshow.creator.videoeditor.R.id.rb_pen_size_drawsticker);
        eraserSizeButton = (RadioButton) findViewById(com.slideshow.creator.videoeditor.R.id.rb_eraser_size_drawsticker);
        undoButton = (RadioButton) findViewById(com.slideshow.creator.videoeditor.R.id.rb_undo_drawsticker);
        redoButton = (RadioButton) findViewById(com.slideshow.creator.videoeditor.R.id.rb_redo_drawsticker);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_config_editor_activity, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int id = item.getItemId();
        // The cross goes through onBackPressed and so to the exit confirmation rather than
        // finishing directly.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == com.slideshow.creator.videoeditor.R.id.action_next_tick) {
            saveAndFinish();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private void initUndoRedo() {
        // Both start disabled because a new pad has no history; the paint callback and
        // updateUndoRedoState enable them later.
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup view, int resId) {
        int tabIndex;
        // Each tool tab maps to its child index in the group, which locates where the indicator
        // slides.
        switch (resId) {
        case com.slideshow.creator.videoeditor.R.id.rb_color_select_drawsticker:
            tabIndex = 0;
            showColorPicker();
            break;
        case com.slideshow.creator.videoeditor.R.id.rb_pen_size_drawsticker:
            tabIndex = 1;
            showPenSize();
            break;
        case com.slideshow.creator.videoeditor.R.id.rb_eraser_size_drawsticker:
            tabIndex = 2;
            showEraserSize();
            break;
        default:
            // Any other checked button gets index 3, which leaves the indicator where it is.
            tabIndex = 3;
            break;
        }
        if (tabIndex != -1 && tabIndex != 3) {
            // slide the indicator under the selected tab
            TranslateAnimation anim = new TranslateAnimation(sliderOffset, toolButtonGroup.getChildAt(tabIndex).getLeft(),
                    0, 0);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.setDuration(getResources().getInteger(R.integer.slider_anim_duration));
            anim.setFillAfter(true);
            navIndicator.startAnimation(anim);
            // Recorded so the next slide starts where this one ended.
            sliderOffset = toolButtonGroup.getChildAt(tabIndex).getLeft();

        }
    }

    @Override
    public void onClick(View view) {
        // Undo and redo act on clicks, separately from the tab check listener.
        switch (view.getId()) {
        case com.slideshow.creator.videoeditor.R.id.rb_undo_drawsticker:
            undo();
            break;
        case com.slideshow.creator.videoeditor.R.id.rb_redo_drawsticker:
            redo();
            break;
        default:
            break;
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key release is consumed here so the default back handling does not run, and the
        // exit goes through the confirmation dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void showColorPicker() {
        // Picking a color switches away from the eraser, so the next stroke uses the pen.
        applyPainterType();
        colorPickerLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the hidden panels' space in the layout.
        penSettingsLayout.setVisibility(View.INVISIBLE);
        eraserSettingsLayout.setVisibility(View.INVISIBLE);
    }

    private void redo() {
        paintPad.redo();
        updateUndoRedoState();
    }

    private void undo() {
        paintPad.undo();
        updateUndoRedoState();
    }

    private void updateUndoRedoState() {
        // After undo or redo both buttons are recomputed from the pad's history rather than
        // toggled.
        if (paintPad.canUndo()) {
            enableUndo();
        } else {
            disableUndo();
        }
        if (paintPad.canRedo()) {
            enableRedo();
        } else {
            disableRedo();
        }
    }

    private void enableRedo() {
        redoButton.setEnabled(true);
    }

    private void disableUndo() {
        undoButton.setEnabled(false);
    }

    private void showPenSize() {
        // Opening the pen panel always selects the pen painter.
        paintPad.setCurrentPainterType(penPainterType);
        colorPickerLayout.setVisibility(View.INVISIBLE);
        penSettingsLayout.setVisibility(View.VISIBLE);
        eraserSettingsLayout.setVisibility(View.INVISIBLE);
    }

    private void showEraserSize() {
        colorPickerLayout.setVisibility(View.INVISIBLE);
        penSettingsLayout.setVisibility(View.INVISIBLE);
        eraserSettingsLayout.setVisibility(View.VISIBLE);
        // Opening the eraser panel selects painter type 2.
        paintPad.setCurrentPainterType(2);
    }

    /**
     * Stores the tool settings and saves the drawing as a sticker.
     */
    private void saveAndFinish() {
        // Requires mounted external storage; saveHandler checks it again before writing.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.show(getResources().getString(R.string.error_sd), -1, Toast.LENGTH_LONG);
            return;
        }

        // With no undo and no redo history nothing has been drawn, so nothing is saved; after
        // undoing every stroke redo is still possible and the save goes ahead.
        if (!paintPad.canUndo() && !paintPad.canRedo()) {
            ToastUtils.show(getResources().getString(R.string.paintpad_no_operation), -1, Toast.LENGTH_SHORT);
            return;
        }

        SharedPreferences settings = getSharedPreferences("drawsticker_info", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("penColorProgress", colorSeekBar.getProgress());
        editor.putInt("penSizeProgress", penSizeSeekBar.getProgress());
        editor.putInt("eraserSizeProgress", eraserSizeSeekBar.getProgress());
        // commit writes synchronously, so the settings are stored before the save is scheduled.
        editor.commit();

        ToastUtils.show(getResources().getString(R.string.paintdraft_saving), -1, Toast.LENGTH_SHORT);

        // Type 1 is the only message type saveHandler acts on.
        postSaveMessage(1);
    }

    private void postSaveMessage(final int msgType) {
        // The thread only posts; saveHandler is created with the activity on the main thread, so
        // handleMessage runs on the main looper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = msgType;
                // The message is delivered no sooner than 50 ms after posting.
                saveHandler.sendMessageDelayed(msg, 50);
            }

        }).start();
    }

    /**
     * Writes the drawing as a PNG with a transparent background and returns its path and size.
     */
    @SuppressLint("HandlerLeak")
    public Handler saveHandler = new Handler() {

        private long timeStamp;
        private String timeStr;
        private String stickerPath;

        @Override
        public void handleMessage(Message msg) {

            // Recorded before the background is replaced below.
            backgroundColor = paintPad.getBackGroundColor();
            timeStamp = TimeUtils.getCurrentTime();
            timeStr = TimeUtils.formatTime(timeStamp, false);

            // Stickers go in a UserSticker folder under the app storage directory, created on
            // first use.
            String userStickerPath = AppConstants.getStorageDirPath() + File.separator + "UserSticker" + File.separator;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File file = new File(userStickerPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The file name embeds the formatted current time.
                stickerPath = userStickerPath + "sticker" + timeStr + ".png";

                switch (msg.what) {
                case 1:
                    // Replaces the pad's background color and the captured frame with the bitmap
                    // resource scaled to exactly the canvas size, so the snapshot has the canvas
                    // dimensions.
                    paintPad.setBackGroundColor(getResources().getColor(R.color.transparent));
                    Bitmap transparentBg = ((BitmapDrawable) getResources().getDrawable(R.drawable.paintpad_bg_transparent))
                            .getBitmap();
                    transparentBg = Bitmap.createScaledBitmap(transparentBg, canvasWidth, canvasHeight, false);
                    paintPad.setBackgroundBitmap(transparentBg, canvasWidth, canvasHeight);
                    Bitmap snapShoot = paintPad.getSnapShoot();
                    BitmapUtils.saveBitmap(stickerPath, snapShoot);
                    Intent i = new Intent();
                    // The caller receives the PNG path and its pixel size as extras alongside
                    // RESULT_OK.
                    i.putExtra("draw_sticker_path", stickerPath);
                    i.putExtra("draw_sticker_width", canvasWidth);
                    i.putExtra("draw_sticker_height", canvasHeight);
                    setResult(Activity.RESULT_OK, i);
                    finish();
                    break;
                }
            } else {
                // When storage is not mounted no file is written and the activity stays open.
                ToastUtils.show(getResources().getString(R.string.error_sd));
            }
        }
    };

    private void enableUndo() {
        undoButton.setEnabled(true);
    }

    private void disableRedo() {
        redoButton.setEnabled(false);
    }

    private void confirmExit() {

        // The listener runs only on confirmation; dismissing the dialog leaves the drawing in
        // place.
        DialogUtils.showTipDialog(DrawStickerActivity.this, getString(R.string.editor_exit_title),
                getString(R.string.confirm_exit_editor), true, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Stores the same three progress keys as saveAndFinish, so the tool
                        // settings survive a cancelled session too.
                        SharedPreferences settings = getSharedPreferences("drawsticker_info", MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putInt("penColorProgress", colorSeekBar.getProgress());
                        editor.putInt("penSizeProgress", penSizeSeekBar.getProgress());
                        editor.putInt("eraserSizeProgress", eraserSizeSeekBar.getProgress());
                        editor.commit();
                        // Result code 100 lets the caller tell an abandoned drawing apart from
                        // RESULT_OK, which is -1.
                        DrawStickerActivity.this.setResult(100);
                        finish();
                    }
                });
    }

}
