/*
 * Lets the user change a slideshow project's frame shape, background colour and music fade, then
 * hands the edited project back to the editor. onCreate reads the serialized MediaDatabase and the
 * preview width and height from the launching Intent, and every setup step reads that project, so
 * that read has to come first. Shape and background choices stay in fields and listener state
 * until onBackPressed, which writes them into the project and the static FxConfig settings and
 * returns the project as RESULT_OK data. The music fade switch is saved on every toggle instead,
 * and both the home arrow and the tick item go through onBackPressed.
 */
package com.gallenia.videophoto.slideshowmaker.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.gallenia.videophoto.slideshowmaker.AppSettings;
import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.VideoEditorApplication;
import com.gallenia.videophoto.slideshowmaker.adapter.BackgroundSelectAdapter;
import com.gallenia.videophoto.slideshowmaker.model.BackgroundItem;
import com.gallenia.videophoto.slideshowmaker.tool.PreferenceUtils;

import org.xvideo.videoeditor.database.MediaDatabase;

import hl.productor.fxlib.FxConfig;

public class EditorSettingsActivity extends BaseActivity {
    /**
     * Stays -1 until one of the three layouts is tapped; while it is -1, saveVideoMode leaves the
     * project's videoMode as it was.
     */
    private int selectedMode = -1;// 0 - wide ; 1 - square ; 2 - vertical
    private Toolbar toolbar;
    private LinearLayout wideModeLayout;
    private LinearLayout squareModeLayout;
    private LinearLayout verticalModeLayout;
    private int viewWidth;
    private int viewHeight;
    private MediaDatabase mediaDatabase;
    private Context context;
    private BackgroundSelectAdapter colorAdapter = null;
    private Dialog dialog = null;
    private RadioGroup colorRadioGroup = null;
    private SwitchButton musicFadeSwitch;
    /**
     * Set only while the grid click handler clears the radio group, so the radio listener does not
     * treat that clear as a user pick.
     */
    private boolean ignoreRadioChange;
    /**
     * Grid item last tapped; null until a tap, in which case saveRadioSelection looks up the item
     * matching the project's stored background.
     */
    private BackgroundItem selectedOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.editor_activity_new_settings);

        // Has to run before initViews, since the resolution and background setup dereference
        // mediaDatabase and compare the two view sizes.
        readIntentExtras();
        initViews();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Missing extras give 0 for both sizes, and 0 equals 0, so the square layout starts
        // highlighted.
        viewWidth = intent.getIntExtra("glViewWidth", 0);
        viewHeight = intent.getIntExtra("glViewHeight", 0);

        // Keeps a project already held instead of reading the extra again.
        if (mediaDatabase == null)
            mediaDatabase = (MediaDatabase) getIntent().getSerializableExtra("serializableImgData");

    }

    private void initViews() {
        setupToolbar();
        setupResolutionViews();
        setupBackgroundColors();
        setupMusicFade();
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(com.slideshow.creator.videoeditor.R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.setting));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
    }

    private void setupResolutionViews() {
        wideModeLayout = (LinearLayout) findViewById(com.slideshow.creator.videoeditor.R.id.ll_settings_wide_mode);
        squareModeLayout = (LinearLayout) findViewById(com.slideshow.creator.videoeditor.R.id.ll_settings_square_mode);
        verticalModeLayout = (LinearLayout) findViewById(com.slideshow.creator.videoeditor.R.id.ll_settings_vertical_mode);
        ImageView squareImageView = (ImageView) findViewById(com.slideshow.creator.videoeditor.R.id.iv_settings_square_mode);
        TextView squareTextView = (TextView) findViewById(com.slideshow.creator.videoeditor.R.id.tv_settings_square_mode);
        ImageView verticalImageView = (ImageView) findViewById(com.slideshow.creator.videoeditor.R.id.iv_settings_vertical_mode);
        TextView verticalTextView = (TextView) findViewById(com.slideshow.creator.videoeditor.R.id.tv_settings_vertical_mode);

        // Highlights a shape by aspect: a preview 1080 wide and 1920 high has height greater than
        // width, so the vertical layout is selected; equal sizes are tested first.
        if (viewHeight == viewWidth)
            squareModeLayout.setSelected(true);
        else if (viewHeight > viewWidth)
            verticalModeLayout.setSelected(true);
        else if (viewHeight < viewWidth)
            wideModeLayout.setSelected(true);
        // 初始化分辨率
        int clipType = (Integer) mediaDatabase.getClipType()[0];
        // A theme with fxThemeId above 1 for which getIsThemeSupportSize(3) is false forces the
        // wide highlight and disables both other layouts, overriding the aspect-based highlight
        // above.
        if (mediaDatabase.getFxThemeU3DEntity() != null && mediaDatabase.getFxThemeU3DEntity().fxThemeId > 1
                && !mediaDatabase.getIsThemeSupportSize(3)) {
            wideModeLayout.setSelected(true);
            squareModeLayout.setSelected(false);
            verticalModeLayout.setSelected(false);
            squareModeLayout.setEnabled(false);
            squareImageView.setImageResource(R.drawable.resolution_btn_squaremode_unable);
            squareTextView.setTextColor(getResources().getColor(R.color.unable_gray));
            verticalModeLayout.setEnabled(false);
            verticalImageView.setImageResource(R.drawable.resolution_btn_verticalmode_unable);
            verticalTextView.setTextColor(getResources().getColor(R.color.unable_gray));
        } else if (clipType != 2) {
            // Reached when the theme test fails and the first clip type is not 2; only the
            // vertical layout is disabled, so square stays available.
            verticalImageView.setImageResource(R.drawable.resolution_btn_verticalmode_unable);
            verticalTextView.setTextColor(getResources().getColor(R.color.unable_gray));
            verticalModeLayout.setEnabled(false);
        } else if (mediaDatabase.getFxThemeU3DEntity() != null && mediaDatabase.getFxThemeU3DEntity().fxThemeId > 1
                && mediaDatabase.getIsThemeSupportSize(3)) {
            // Disables vertical the same way when the clip type is 2 but a theme above 1 is
            // present that does support size 3.
            verticalImageView.setImageResource(R.drawable.resolution_btn_verticalmode_unable);
            verticalTextView.setTextColor(getResources().getColor(R.color.unable_gray));
            verticalModeLayout.setEnabled(false);
        }

        // Resets the pick, so the highlight set above is display only and nothing is written to
        // the project unless the user taps a layout.
        selectedMode = -1;

        // Shared by all three layouts; it switches on the view id, records the mode and leaves
        // exactly one layout highlighted. Disabled layouts deliver no clicks, so a greyed-out
        // shape cannot be chosen.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case com.slideshow.creator.videoeditor.R.id.ll_settings_wide_mode:
                        selectedMode = 0;
                        wideModeLayout.setSelected(true);
                        squareModeLayout.setSelected(false);
                        verticalModeLayout.setSelected(false);
                        break;
                    case com.slideshow.creator.videoeditor.R.id.ll_settings_square_mode:
                        selectedMode = 1;
                        wideModeLayout.setSelected(false);
                        squareModeLayout.setSelected(true);
                        verticalModeLayout.setSelected(false);
                        break;
                    case com.slideshow.creator.videoeditor.R.id.ll_settings_vertical_mode:
                        selectedMode = 2;
                        wideModeLayout.setSelected(false);
                        squareModeLayout.setSelected(false);
                        verticalModeLayout.setSelected(true);
                        break;
                    default:
                        break;
                }
            }
        };

        wideModeLayout.setOnClickListener(onClickListener);
        squareModeLayout.setOnClickListener(onClickListener);
        verticalModeLayout.setOnClickListener(onClickListener);
    }

    /**
     * Copies selectedMode into the project only for 0, 1 or 2; -1 falls to default and leaves
     * videoMode alone. videoModeUpdated is set true in every case, even when nothing was picked.
     */
    private void saveVideoMode() {
        switch (selectedMode) {
            case 0:
                if (mediaDatabase.videoMode != 0) {
                    mediaDatabase.videoMode = 0;
                }
                break;
            case 1:
                if (mediaDatabase.videoMode != 1) {
                    mediaDatabase.videoMode = 1;
                }
                break;
            case 2:
                if (mediaDatabase.videoMode != 2) {
                    mediaDatabase.videoMode = 2;
                }
                break;
            default:
                break;
        }
        FxConfig.videoModeUpdated = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_editor_activity_settings, menu);
        return true;
    }

    /**
     * Order matters: saveRadioSelection updates FxConfig.backgroundColorType and may fill
     * selectedOption, and both are read below. Example: rb_0 checked while the type was 1 gives
     * type 3, so the project's background_color becomes 3 and backgroundColor becomes black.
     */
    private void saveBackgroundColor() {
        // 保存按钮
        saveRadioSelection();

        // 更新背景颜色
        mediaDatabase.background_color = FxConfig.backgroundColorType;
        // Types 1, 2 and 3 map to fixed colours; any other type takes the colour resource of the
        // chosen grid item.
        if (FxConfig.backgroundColorType == 1)
            FxConfig.backgroundColor = Color.WHITE;
        else if (FxConfig.backgroundColorType == 2)
            FxConfig.backgroundColor = Color.BLACK;
        else if (FxConfig.backgroundColorType == 3)
            FxConfig.backgroundColor = Color.BLACK;
        else
            FxConfig.backgroundColor = getResources().getColor(selectedOption.colorResId);
    }

    /**
     * Writes the chosen type to preferences and FxConfig only when it differs from the current
     * type, so an unchanged choice causes no preference write. Only the rb_0 case sets
     * isFirstBackgroundOption true.
     */
    private void saveRadioSelection() {
        switch (colorRadioGroup.getCheckedRadioButtonId()) {
            case com.slideshow.creator.videoeditor.R.id.rb_0:
                if (FxConfig.backgroundColorType != 3) {
                    PreferenceUtils.saveVideoBackgroundColor(context, 3);
                    FxConfig.isFirstBackgroundOption = true;
                    FxConfig.backgroundColorType = 3;
                }
                break;
            case com.slideshow.creator.videoeditor.R.id.rb_1:
                if (FxConfig.backgroundColorType != 1) {
                    PreferenceUtils.saveVideoBackgroundColor(context, 1);
                    FxConfig.isFirstBackgroundOption = false;
                    FxConfig.backgroundColorType = 1;
                }
                break;
            case com.slideshow.creator.videoeditor.R.id.rb_2:
                if (FxConfig.backgroundColorType != 2) {
                    PreferenceUtils.saveVideoBackgroundColor(context, 2);
                    FxConfig.isFirstBackgroundOption = false;
                    FxConfig.backgroundColorType = 2;
                }
                break;
            default:
                // No radio button is checked and the grid was never tapped, so fall back to the
                // project's own background, the one the grid opened with.
                if (selectedOption == null)
                    selectedOption = VideoEditorApplication.getInstance().getBackgroundItem(mediaDatabase.background_color);

                // Same change-only write as the radio cases, but using the grid item's colorType.
                if (FxConfig.backgroundColorType != selectedOption.colorType) {
                    PreferenceUtils.saveVideoBackgroundColor(context,
                            selectedOption.colorType);
                    FxConfig.isFirstBackgroundOption = false;
                    FxConfig.backgroundColorType = selectedOption.colorType;
                }

                break;
        }
    }

    private void setupBackgroundColors() {
        int backgroundColor = mediaDatabase.background_color;

        // Maps a stored background of 1 to rb_1, 2 to rb_2 and 3 to rb_0; any other value leaves
        // every radio unchecked, so the grid carries the selection.
        int defaultRadioSelection = -1;
        if (backgroundColor == 1)
            defaultRadioSelection = 1;
        else if (backgroundColor == 2)
            defaultRadioSelection = 2;
        else if (backgroundColor == 3)
            defaultRadioSelection = 0;

        // Marks the stored background in the application's shared list before the adapter is built
        // from that list.
        VideoEditorApplication.getInstance().setSelectedBackground(backgroundColor);

        // 创建网格适配器
        colorAdapter = new BackgroundSelectAdapter(context,
                VideoEditorApplication.getInstance().getBackgroundItems());

        // Tapping an item that is already selected does nothing. Otherwise the item is marked
        // through setSelectedBackground(position + 4), so position 2 passes 6, the adapter is
        // refreshed from the shared list and the radio group is cleared.
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedOption = VideoEditorApplication.getInstance().getBackgroundItems().get(position);
                if (!selectedOption.selected) {
                    VideoEditorApplication.getInstance().setSelectedBackground(position + 4);
                    colorAdapter.setItems(VideoEditorApplication.getInstance().getBackgroundItems());
                    // clearCheck fires the radio listener, which would call
                    // setSelectedBackground(0) and undo the grid pick just made; the flag makes it
                    // skip that.
                    ignoreRadioChange = true;
                    colorRadioGroup.clearCheck();
                    ignoreRadioChange = false;
                }
            }
        };

        // A radio change made by the user passes 0 to setSelectedBackground and reloads the
        // adapter from the updated shared list.
        final RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (!ignoreRadioChange) {
                    VideoEditorApplication.getInstance().setSelectedBackground(0);
                    colorAdapter.setItems(VideoEditorApplication.getInstance().getBackgroundItems());
                }
            }
        };

        RadioButton rb0 = (RadioButton) findViewById(com.slideshow.creator.videoeditor.R.id.rb_0);
        RadioButton rb1 = (RadioButton) findViewById(com.slideshow.creator.videoeditor.R.id.rb_1);
        RadioButton rb2 = (RadioButton) findViewById(com.slideshow.creator.videoeditor.R.id.rb_2);
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
                "font/Roboto-Regular.ttf");
        rb0.setTypeface(typeFace);
        rb1.setTypeface(typeFace);
        rb2.setTypeface(typeFace);

        colorRadioGroup = (RadioGroup) findViewById(com.slideshow.creator.videoeditor.R.id.rg_group);
        // This initial check runs before any radio listener is attached, so it does not call
        // setSelectedBackground(0) and the grid keeps the stored selection marked above.
        switch (defaultRadioSelection) {
            case 0:
                colorRadioGroup.check(com.slideshow.creator.videoeditor.R.id.rb_0);
                break;
            case 1:
                colorRadioGroup.check(com.slideshow.creator.videoeditor.R.id.rb_1);
                break;
            case 2:
                colorRadioGroup.check(com.slideshow.creator.videoeditor.R.id.rb_2);
                break;
            default:
                break;
        }
        colorRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedListener != null)
                    checkedListener.onCheckedChanged(group, checkedId);
            }
        });

        final GridView userColorGrid = (GridView) findViewById(com.slideshow.creator.videoeditor.R.id.gv_bg_color_select);
        userColorGrid.setOnItemClickListener(itemClickListener);
        userColorGrid.setAdapter(colorAdapter);

        colorRadioGroup.setOnCheckedChangeListener(checkedListener);
    }

    /**
     * The switch starts from the stored setting, and each toggle is saved at once through
     * AppSettings, whether or not onBackPressed runs later.
     */
    private void setupMusicFade() {
        musicFadeSwitch = (SwitchButton) findViewById(com.slideshow.creator.videoeditor.R.id.sb_setting_music_fade);
        musicFadeSwitch.setChecked(AppSettings
                .isMusicFadeEnabled(this));
        musicFadeSwitch
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        AppSettings.setMusicFadeEnabled(
                                EditorSettingsActivity.this, isChecked);
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Both the up arrow and the tick commit the settings, because onBackPressed does the
        // saving.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == com.slideshow.creator.videoeditor.R.id.action_next_tick) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {// 回退编辑界面
        // Shape first, then background; both write into mediaDatabase before it is put into the
        // result Intent.
        saveVideoMode();
        saveBackgroundColor();

        Intent intent = new Intent(this,
                EditorActivity.class);
        intent.putExtra("serializableImgData", mediaDatabase);
        intent.putExtra("glViewWidth", viewWidth);
        intent.putExtra("glViewHeight", viewHeight);
        // setResult has to come before super.onBackPressed, which finishes the activity; a result
        // set after that would not reach the caller.
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}
