/*
 * Video settings screen where the user picks the output shape (videoMode 0 widescreen, 1 square, 2
 * vertical) and the background (1 white, 2 black, 3 Gaussian). onCreate calls loadIntentData
 * before initViews, because initViews reads the MediaDatabase and glView sizes taken from the
 * intent. The resolution menu writes videoMode both to a field and to mediaDatabase.videoMode. The
 * background menu writes FxConfig's static fields and a preference. saveSettings then follows one
 * of two paths. From the editor, it returns videoMode as an activity result. Otherwise it adds a
 * default theme and music to the database and starts EditorActivity with it.
 */
package com.gallenia.videophoto.slideshowmaker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.VideoEditorApplication;
import com.gallenia.videophoto.slideshowmaker.config.AppConstants;
import com.gallenia.videophoto.slideshowmaker.tool.PreferenceUtils;
import com.gallenia.videophoto.slideshowmaker.util.AppUtils;

import java.io.File;
import java.util.Map;

import hl.productor.fxlib.FxConfig;
import org.xvideo.videoeditor.database.MediaDatabase;

public class SettingVideoActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private Context context;
    private RelativeLayout resolutionLayout;
    private RelativeLayout backgroundLayout;
    private MediaDatabase mediaDatabase;
    private TextView resolutionText;
    private TextView resolutionLabel;
    private TextView backgroundText;
    private TextView backgroundLabel;
    /**
     * Index into the three background titles built in showBgColorMenu: 0 white, 1 black, 2
     * Gaussian.
     */
    private int bgColorIndex = 0;
    /**
     * Index into resolutionTitles for the mode last picked. It equals videoMode, because each menu
     * choice sets both to the same number.
     */
    private int resolutionIndex = 0;
    /**
     * Rebuilt each time showResolutionMenu runs, with one, two or three titles depending on the
     * theme and clipType.
     */
    private String[] resolutionTitles;
    private String loadType;
    private boolean fromEditorChoose;
    private int clipType;
    private boolean gaussianBackground = false;
    private int screenWidth;
    private String language;
    /**
     * Output shape sent back to the editor or passed to addThemeDefault. Its starting value comes
     * from loadIntentData, and it is overwritten by menu choices.
     */
    private int videoMode = 0;
    /**
     * Chooses the saveSettings path and which intent extras loadIntentData reads.
     */
    private boolean fromEditor = false;
    /**
     * Set only on the editor path. Otherwise both sizes keep their default of 0, so initViews sees
     * them as equal and shows the square label.
     */
    private int glViewHeight;
    private int glViewWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_setting);
        context = this;
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
        language = AppUtils.getLanguageCode(context);
        loadIntentData();
        initViews();
    }

    private void loadIntentData() {
        fromEditor = getIntent().getBooleanExtra("is_from_editoractivity", false);
        // The database must be present in the extras: the next line and the clipType lookup read
        // it directly.
        mediaDatabase = (MediaDatabase) getIntent().getSerializableExtra("serializableImgData");
        videoMode = mediaDatabase.videoMode;
        System.out.println("SettingVideo--->" + videoMode);
        // For modes 1 or 2 with a theme id above 1, videoMode is re-derived from EditorActivity's
        // preview size. For example, 720x720 gives 1 (square) and 1280x720 gives 0 (widescreen); a
        // vertical preview also gives 0.
        if ((mediaDatabase != null) && (mediaDatabase.videoMode == 2 || mediaDatabase.videoMode == 1)
                && (mediaDatabase.getFxThemeU3DEntity() != null) && (mediaDatabase.getFxThemeU3DEntity().fxThemeId > 1)) {
            if (EditorActivity.previewWidth == EditorActivity.previewHeight) {
                videoMode = 1;
            } else {
                videoMode = 0;
            }
            System.out.println("SettingVideo2--->" + videoMode);
        }
        gaussianBackground = FxConfig.gaussianBackground;
        if (!fromEditor) {
            loadType = getIntent().getStringExtra("load_type");
            fromEditorChoose = getIntent().getBooleanExtra("is_from_editor_choose", false);
        } else {
            // Both sizes default to screenWidth, so an intent that lacks the extras is treated as
            // square.
            glViewWidth = getIntent().getIntExtra("glViewWidth", screenWidth);
            glViewHeight = getIntent().getIntExtra("glViewHeight", screenWidth);
        }
        // Only the first element of getClipType is used. A value of 2 is what allows the vertical
        // option in showResolutionMenu.
        clipType = (Integer) mediaDatabase.getClipType()[0];

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void initViews() {
        toolbar = (Toolbar) findViewById(com.slideshow.creator.videoeditor.R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.video_setting));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        resolutionLayout = (RelativeLayout) findViewById(com.slideshow.creator.videoeditor.R.id.setting_resolution);
        resolutionText = (TextView) findViewById(com.slideshow.creator.videoeditor.R.id.set_resolution_show_pop);
        backgroundLayout = (RelativeLayout) findViewById(com.slideshow.creator.videoeditor.R.id.setting_background);
        backgroundText = (TextView) findViewById(com.slideshow.creator.videoeditor.R.id.set_bg_show_pop);
        backgroundLabel = (TextView) findViewById(com.slideshow.creator.videoeditor.R.id.label_background);
        resolutionLabel = (TextView) findViewById(com.slideshow.creator.videoeditor.R.id.label_resolution);

        // Both rows go to onClick, which opens the matching popup anchored to the row's value
        // text.
        resolutionLayout.setOnClickListener(this);
        backgroundLayout.setOnClickListener(this);

        String resolutionStr = "";
        // The label follows the glView aspect. For example, width 1080 and height 1920 gives
        // vertical, and 1920x1080 gives widescreen.
        if (glViewHeight == glViewWidth)
            resolutionStr = getString(R.string.video_setting_square_mode);
        else if (glViewHeight > glViewWidth)
            resolutionStr = getString(R.string.video_setting_vertical_mode);
        else if (glViewHeight < glViewWidth)
            resolutionStr = getString(R.string.video_setting_widescreen_mode);
        resolutionLabel.setText(resolutionStr);

        // Also pushes the database's background into FxConfig's static state so it matches the
        // label. A value outside 1 to 3 leaves FxConfig untouched and the label empty.
        int background_color = mediaDatabase.background_color;
        String bgStr = "";
        if (background_color == 1) {
            FxConfig.gaussianBackground = false;
            FxConfig.backgroundColorType = background_color;
            bgStr = getString(R.string.setting_video_background_white);
        } else if (background_color == 2) {
            FxConfig.gaussianBackground = false;
            FxConfig.backgroundColorType = background_color;
            bgStr = getString(R.string.setting_video_background_black);
        } else if (background_color == 3) {
            FxConfig.gaussianBackground = true;
            FxConfig.backgroundColorType = background_color;
            bgStr = getString(R.string.setting_video_background_gause);
        }
        backgroundLabel.setText(bgStr);

    }

    @Override
    public void onBackPressed() {
        // On the non-editor path, saveSettings starts EditorActivity, so the back gesture here
        // both saves and moves on to the editor.
        saveSettings();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow goes through onBackPressed, so it saves on both paths. Hardware
                // back, handled in onKeyDown, does not.
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key saves only on the editor path. It then finishes and consumes the
        // key, so that onBackPressed does not save again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromEditor) {
                saveSettings();
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 保存视频设置
     */
    private void saveSettings() {
        // Editor path: nothing is written to the database here. Only videoMode is handed back to
        // the caller.
        if (fromEditor) {
            if (language.equals("zh-CN")) {
            }

            // When the theme cannot take size 3, the mode re-derived in loadIntentData is dropped
            // and the database's mode is returned instead. After a menu choice the two are already
            // equal, because the handler writes both.
            if (mediaDatabase != null && (mediaDatabase.videoMode == 2 || mediaDatabase.videoMode == 1)
                    && (mediaDatabase.getFxThemeU3DEntity() != null) && (mediaDatabase.getFxThemeU3DEntity().fxThemeId > 1)
                    && !mediaDatabase.getIsThemeSupportSize(3)) {
                videoMode = mediaDatabase.videoMode;
            }
            Intent intent = new Intent();
            intent.putExtra("is_complete_setting_video", true);
            intent.putExtra("videoMode", videoMode);
            // Result code 13 carries is_complete_setting_video and videoMode for the activity that
            // started this one.
            setResult(13, intent);
        } else {
            if (language.equals("zh-CN")) {
            }
            // Non-editor path: applies the default theme with the chosen mode before any music is
            // added.
            mediaDatabase.addThemeDefault(false, videoMode, "video");

            // The built-in track is looked up by its asset key. If the map has no entry, no music
            // is added and the editor still starts.
            Map musicItem = (Map) VideoEditorApplication.getBuiltInMusicMap().get("music_new_york_love.aac");
            if (musicItem != null) {
                String oriPath = AppConstants.getMusicDir() + (String) musicItem.get("fileName");
                if (new File(oriPath).exists()) {
                    int duration = Integer.valueOf((String) musicItem.get("duration"));
                    // The clip audio runs from 0 to the project's total duration, while the
                    // track's own length comes from the map's duration string.
                    int soundDuration = mediaDatabase.getTotalDuration();
                    mediaDatabase.addClipAudio((String) musicItem.get("musicName"), oriPath, 0, duration, duration, true,
                            0, soundDuration, false, true);
                } else {
                    // If the music file is missing on disk, the built-in music state is reset and
                    // the assets are copied again. No music is added on this pass.
                    PreferenceUtils.saveBuiltInMusicState(context, false, AppUtils.getAppVersion(context));
                    ((VideoEditorApplication) getApplicationContext()).copyAssetResources(true,
                            false, false, false, false);
                }
            }
            // The database travels on to the editor with is_from_editor_choose set to true,
            // whatever value this screen received.
            Intent intent = new Intent(context, EditorActivity.class);
            intent.putExtra("load_type", loadType);
            intent.putExtra("serializableImgData", mediaDatabase);
            intent.putExtra("is_from_editor_choose", true);
            startActivity(intent);
        }

    }

    public void showSetBgColorPopup(View v) {
        android.support.v7.widget.PopupMenu popup = new android.support.v7.widget.PopupMenu(this, v);
        popup.getMenuInflater().inflate(R.menu.video_set_menu_bg_color, popup.getMenu());
        popup.getMenu().add(R.string.share_info_weibo);
        popup.getMenu().findItem(com.slideshow.creator.videoeditor.R.id.action_by_white).setVisible(false);

        popup.setOnMenuItemClickListener(new android.support.v7.widget.PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return false;
            }
        });
        popup.show();
    }

    public void showSetResolutionPopup(View v) {
        android.support.v7.widget.PopupMenu popup = new android.support.v7.widget.PopupMenu(this, v);
        popup.getMenuInflater().inflate(R.menu.video_set_menu_resolution, popup.getMenu());
        popup.setOnMenuItemClickListener(new android.support.v7.widget.PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return false;
            }
        });
        popup.show();
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view are ignored.
        switch (v.getId()) {
            case com.slideshow.creator.videoeditor.R.id.setting_resolution:
                showResolutionMenu();
                break;
            case com.slideshow.creator.videoeditor.R.id.setting_background:
                showBgColorMenu();
                break;
        }
    }

    private void showBgColorMenu() {
        // API 21 and up uses the support PopupMenu, and older versions use the framework one. Both
        // branches set the same titles and handle clicks the same way.
        if (Build.VERSION.SDK_INT >= 21) {
            // The array order matches bgColorIndex, so str[bgColorIndex] is the label for the
            // chosen item.
            final String[] str = {getString(R.string.setting_video_background_white), getString(R.string.setting_video_background_black),
                    getString(R.string.setting_video_background_gause)};
            android.support.v7.widget.PopupMenu popup = new android.support.v7.widget.PopupMenu(this, backgroundText);
            MenuInflater inflater = popup.getMenuInflater();
            Menu menu = popup.getMenu();
            inflater.inflate(R.menu.video_set_menu_bg_color, popup.getMenu());
            menu.findItem(com.slideshow.creator.videoeditor.R.id.action_by_white).setTitle(str[0]);
            menu.findItem(com.slideshow.creator.videoeditor.R.id.action_by_black).setTitle(str[1]);
            menu.findItem(com.slideshow.creator.videoeditor.R.id.action_by_gause).setTitle(str[2]);

            popup.setOnMenuItemClickListener(new android.support.v7.widget.PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Each choice stores preference value 1, 2 or 3 and mirrors it into FxConfig.
                    // For example, black sets index 1, preference 2 and type 2, and the label
                    // shows str[1]. mediaDatabase.background_color is not changed here.
                    switch (item.getItemId()) {
                        case com.slideshow.creator.videoeditor.R.id.action_by_white:
                            bgColorIndex = 0;
                            PreferenceUtils.saveVideoBackgroundColor(context, 1);
                            FxConfig.gaussianBackground = false;
                            FxConfig.backgroundColorType = 1;
                            break;
                        case com.slideshow.creator.videoeditor.R.id.action_by_black:
                            bgColorIndex = 1;
                            PreferenceUtils.saveVideoBackgroundColor(context, 2);
                            FxConfig.gaussianBackground = false;
                            FxConfig.backgroundColorType = 2;
                            break;
                        case com.slideshow.creator.videoeditor.R.id.action_by_gause:
                            bgColorIndex = 2;
                            PreferenceUtils.saveVideoBackgroundColor(context, 3);
                            FxConfig.gaussianBackground = true;
                            FxConfig.backgroundColorType = 3;
                            break;
                    }
                    // If the clicked id matches none of the cases, bgColorIndex keeps its previous
                    // value and the label is reset to that entry.
                    backgroundLabel.setText(str[bgColorIndex]);
                    // Returning false leaves the click unconsumed by this listener.
                    return false;
                }
            });
            popup.show();
        } else {
            // Pre-21 path, the same as the branch above but with the framework PopupMenu.
            final String[] str = {getString(R.string.setting_video_background_white), getString(R.string.setting_video_background_black),
                    getString(R.string.setting_video_background_gause)};
            PopupMenu popup = new PopupMenu(this, backgroundText);
            MenuInflater inflater = popup.getMenuInflater();
            Menu menu = popup.getMenu();
            inflater.inflate(R.menu.video_set_menu_bg_color, popup.getMenu());
            menu.findItem(com.slideshow.creator.videoeditor.R.id.action_by_white).setTitle(str[0]);
            menu.findItem(com.slideshow.creator.videoeditor.R.id.action_by_black).setTitle(str[1]);
            menu.findItem(com.slideshow.creator.videoeditor.R.id.action_by_gause).setTitle(str[2]);
            popup.setOnMenuItemClickListener(
                    new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Same mapping as the API 21 branch: white, black and Gaussian store
                            // 1, 2 and 3.
                            switch (item.getItemId()) {
                                case com.slideshow.creator.videoeditor.R.id.action_by_white:
                                    bgColorIndex = 0;
                                    PreferenceUtils.saveVideoBackgroundColor(context, 1);
                                    FxConfig.gaussianBackground = false;
                                    FxConfig.backgroundColorType = 1;
                                    break;
                                case com.slideshow.creator.videoeditor.R.id.action_by_black:
                                    bgColorIndex = 1;
                                    PreferenceUtils.saveVideoBackgroundColor(context, 2);
                                    FxConfig.gaussianBackground = false;
                                    FxConfig.backgroundColorType = 2;
                                    break;
                                case com.slideshow.creator.videoeditor.R.id.action_by_gause:
                                    bgColorIndex = 2;
                                    PreferenceUtils.saveVideoBackgroundColor(context, 3);
                                    FxConfig.gaussianBackground = true;
                                    FxConfig.backgroundColorType = 3;
                                    break;
                            }
                            backgroundLabel.setText(str[bgColorIndex]);
                            return false;
                        }
                    });
            popup.show();
        }

    }

    private void showResolutionMenu() {
        // Both branches build the same set of options. Only the PopupMenu class differs by API
        // level.
        if (Build.VERSION.SDK_INT >= 21) {
            android.support.v7.widget.PopupMenu popup = new android.support.v7.widget.PopupMenu(this, resolutionText);
            MenuInflater inflater = popup.getMenuInflater();
            Menu menu = popup.getMenu();
            inflater.inflate(R.menu.video_set_menu_resolution, popup.getMenu());
            MenuItem widescreenItem = menu.findItem(com.slideshow.creator.videoeditor.R.id.action_by_widescreen_mode);
            MenuItem squareItem = menu.findItem(com.slideshow.creator.videoeditor.R.id.action_by_square_mode);
            MenuItem verticalItem = menu.findItem(com.slideshow.creator.videoeditor.R.id.action_by_vertical_mode);

            // A theme with id above 1 that does not support size 3 is offered widescreen only. The
            // other two items are hidden, so only index 0 can be picked.
            if ((mediaDatabase.getFxThemeU3DEntity() != null) && (mediaDatabase.getFxThemeU3DEntity().fxThemeId > 1)
                    && !mediaDatabase.getIsThemeSupportSize(3)) {
                resolutionTitles = new String[]{getString(R.string.video_setting_widescreen_mode)};
                widescreenItem.setTitle(resolutionTitles[0]);
                squareItem.setVisible(false);
                verticalItem.setVisible(false);
            } else {
                // Vertical is offered only when clipType is 2 and the theme does not support size
                // 3 with an id above 1. Every other case shows widescreen and square.
                if (clipType == 2) {
                    if ((mediaDatabase.getFxThemeU3DEntity() != null) && (mediaDatabase.getFxThemeU3DEntity().fxThemeId > 1)
                            && (mediaDatabase.getIsThemeSupportSize(3))) {
                        resolutionTitles = new String[]{getString(R.string.video_setting_widescreen_mode),
                                getString(R.string.video_setting_square_mode)};

                        widescreenItem.setTitle(resolutionTitles[0]);
                        squareItem.setTitle(resolutionTitles[1]);
                        verticalItem.setVisible(false);
                    } else {
                        resolutionTitles = new String[]{getString(R.string.video_setting_widescreen_mode),
                                getString(R.string.video_setting_square_mode),
                                getString(R.string.video_setting_vertical_mode)};

                        widescreenItem.setTitle(resolutionTitles[0]);
                        squareItem.setTitle(resolutionTitles[1]);
                        verticalItem.setTitle(resolutionTitles[2]);
                    }
                } else {
                    resolutionTitles = new String[]{getString(R.string.video_setting_widescreen_mode),
                            getString(R.string.video_setting_square_mode)};

                    widescreenItem.setTitle(resolutionTitles[0]);
                    squareItem.setTitle(resolutionTitles[1]);
                    verticalItem.setVisible(false);
                }
            }
            popup.setOnMenuItemClickListener(new android.support.v7.widget.PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Hidden items cannot be clicked, so resolutionIndex always falls within the
                    // titles built for this popup. For example, a two-title array can only receive
                    // 0 or 1.
                    switch (item.getItemId()) {
                        case com.slideshow.creator.videoeditor.R.id.action_by_widescreen_mode:
                            videoMode = 0;
                            resolutionIndex = 0;
                            break;
                        case com.slideshow.creator.videoeditor.R.id.action_by_square_mode:
                            videoMode = 1;
                            resolutionIndex = 1;
                            break;
                        case com.slideshow.creator.videoeditor.R.id.action_by_vertical_mode:
                            videoMode = 2;
                            resolutionIndex = 2;
                            break;
                    }
                    // Writing to the database lets saveSettings' theme check, addThemeDefault and
                    // the intent extras all see the same mode.
                    mediaDatabase.videoMode = videoMode;
                    resolutionLabel.setText(resolutionTitles[resolutionIndex]);
                    return false;
                }
            });
            popup.show();
        } else {
            // Pre-21 path, the same as the branch above but with the framework PopupMenu.
            PopupMenu popup = new PopupMenu(this, resolutionText);
            MenuInflater inflater = popup.getMenuInflater();
            Menu menu = popup.getMenu();
            inflater.inflate(R.menu.video_set_menu_resolution, popup.getMenu());
            MenuItem widescreenItem = menu.findItem(com.slideshow.creator.videoeditor.R.id.action_by_widescreen_mode);
            MenuItem squareItem = menu.findItem(com.slideshow.creator.videoeditor.R.id.action_by_square_mode);
            MenuItem verticalItem = menu.findItem(com.slideshow.creator.videoeditor.R.id.action_by_vertical_mode);

            // The same theme rule as the API 21 branch: a theme with id above 1 lacking size 3 is
            // limited to widescreen.
            if ((mediaDatabase.getFxThemeU3DEntity() != null) && (mediaDatabase.getFxThemeU3DEntity().fxThemeId > 1)
                    && !mediaDatabase.getIsThemeSupportSize(3)) {
                resolutionTitles = new String[]{getString(R.string.video_setting_widescreen_mode)};
                widescreenItem.setTitle(resolutionTitles[0]);
                squareItem.setVisible(false);
                verticalItem.setVisible(false);
            } else {
                // As above, clipType 2 adds vertical unless the theme supports size 3 with an id
                // above 1.
                if (clipType == 2) {

                    if ((mediaDatabase.getFxThemeU3DEntity() != null) && (mediaDatabase.getFxThemeU3DEntity().fxThemeId > 1)
                            && (mediaDatabase.getIsThemeSupportSize(3))) {
                        resolutionTitles = new String[]{getString(R.string.video_setting_widescreen_mode),
                                getString(R.string.video_setting_square_mode)};

                        widescreenItem.setTitle(resolutionTitles[0]);
                        squareItem.setTitle(resolutionTitles[1]);
                        verticalItem.setVisible(false);
                    } else {
                        resolutionTitles = new String[]{getString(R.string.video_setting_widescreen_mode),
                                getString(R.string.video_setting_square_mode),
                                getString(R.string.video_setting_vertical_mode)};

                        widescreenItem.setTitle(resolutionTitles[0]);
                        squareItem.setTitle(resolutionTitles[1]);
                        verticalItem.setTitle(resolutionTitles[2]);
                    }
                } else {
                    resolutionTitles = new String[]{getString(R.string.video_setting_widescreen_mode),
                            getString(R.string.video_setting_square_mode)};

                    widescreenItem.setTitle(resolutionTitles[0]);
                    squareItem.setTitle(resolutionTitles[1]);
                    verticalItem.setVisible(false);
                }
            }
            popup.setOnMenuItemClickListener(
                    new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Maps the item to the same videoMode and title index as the API 21
                            // handler: 0, 1 or 2.
                            switch (item.getItemId()) {
                                case com.slideshow.creator.videoeditor.R.id.action_by_widescreen_mode:
                                    videoMode = 0;
                                    resolutionIndex = 0;
                                    break;
                                case com.slideshow.creator.videoeditor.R.id.action_by_square_mode:
                                    videoMode = 1;
                                    resolutionIndex = 1;
                                    break;
                                case com.slideshow.creator.videoeditor.R.id.action_by_vertical_mode:
                                    videoMode = 2;
                                    resolutionIndex = 2;
                                    break;
                            }
                            // Keeps the database mode in step with the field, as in the other
                            // branch.
                            mediaDatabase.videoMode = videoMode;
                            resolutionLabel.setText(resolutionTitles[resolutionIndex]);
                            return false;
                        }
                    });
            popup.show();
        }
    }

}
