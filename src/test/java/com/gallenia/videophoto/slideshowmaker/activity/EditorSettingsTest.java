/*
 * Robolectric tests for the editor settings screen, which is started with a serialized
 * MediaDatabase project and GL view size extras and hands the project back in its result. Each
 * test shapes the project and the static FxConfig before start(), acts on the mode buttons,
 * background grid, radio group or music switch, and then leaves by tick, back or home. The
 * returned project, FxConfig.backgroundColor and the stored preferences are then checked. Because
 * FxConfig is static and outlives a single test, setUp resets it along with a fresh project before
 * every test.
 */
package com.gallenia.videophoto.slideshowmaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.gallenia.videophoto.slideshowmaker.AppSettings;
import com.gallenia.videophoto.slideshowmaker.VideoEditorApplication;
import com.gallenia.videophoto.slideshowmaker.model.BackgroundItem;
import com.gallenia.videophoto.slideshowmaker.tool.PreferenceUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.slideshow.creator.videoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xvideo.videoeditor.database.FxThemeU3DEntity;
import org.xvideo.videoeditor.database.MediaDatabase;

import hl.productor.fxlib.FxConfig;

@RunWith(RobolectricTestRunner.class)
public class EditorSettingsTest {
    private MediaDatabase project;

    @Before
    public void setUp() {
        // FxConfig.backgroundColorType is static, so a value left by an earlier test would leak
        // into the next one without this reset.
        FxConfig.backgroundColorType = 3;
        project = new MediaDatabase();
        // Every test starts from clipType 2 unless it overrides it.
        project.clipType = 2;
    }

    private EditorSettingsActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorSettingsActivity.class)
                .putExtra("serializableImgData", project).putExtra("glViewWidth", 1280).putExtra("glViewHeight", 720);
        return Robolectric.buildActivity(EditorSettingsActivity.class, intent).setup().get();
    }

    private static MediaDatabase resultProject(Activity activity) {
        // Tick, back and home are all expected to return RESULT_OK with the edited project under
        // the same "serializableImgData" key.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return (MediaDatabase) shadowOf(activity).getResultIntent().getSerializableExtra("serializableImgData");
    }

    @Test
    public void tickReturnsTheChosenModeAndPictureBackground() {
        EditorSettingsActivity activity = start();
        // A fresh project opens with the wide mode selected.
        assertTrue(activity.findViewById(R.id.ll_settings_wide_mode).isSelected());
        activity.findViewById(R.id.ll_settings_vertical_mode).performClick();
        ((GridView) activity.findViewById(R.id.gv_bg_color_select)).performItemClick(null, 1, 1);
        assertEquals(-1, ((RadioGroup) activity.findViewById(R.id.rg_group)).getCheckedRadioButtonId());

        shadowOf(activity).clickMenuItem(R.id.action_next_tick);
        MediaDatabase result = resultProject(activity);
        assertEquals(2, result.videoMode);
        assertEquals(5, result.background_color);
        assertEquals(1280, shadowOf(activity).getResultIntent().getIntExtra("glViewWidth", 0));
        assertEquals(720, shadowOf(activity).getResultIntent().getIntExtra("glViewHeight", 0));
        // Two different R classes meet here: the colour comes from the app module's resources,
        // while the view ids come from the other package.
        assertEquals(activity.getResources().getColor(com.gallenia.videophoto.slideshowmaker.R.color.bg_color_2), FxConfig.backgroundColor);
        // The chosen background is also persisted through PreferenceUtils, so it outlives the
        // screen.
        assertEquals(5, PreferenceUtils.getVideoBackground(activity, 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void radioChoiceClearsTheGridAndBackReturnsIt() {
        project.background_color = 5;
        // The project and FxConfig both start on 5, so grid item 5 opens selected. Checking rb_2
        // must deselect every grid item, and back returns background 2, black.
        FxConfig.backgroundColorType = 5;
        EditorSettingsActivity activity = start();
        assertTrue(VideoEditorApplication.getInstance().getBackgroundItem(5).selected);
        ((RadioGroup) activity.findViewById(R.id.rg_group)).check(R.id.rb_2);
        for (BackgroundItem item : VideoEditorApplication.getInstance().getBackgroundItems()) {
            assertFalse(item.selected);
        }
        activity.onBackPressed();
        assertEquals(2, resultProject(activity).background_color);
        assertEquals(Color.BLACK, FxConfig.backgroundColor);
        assertEquals(2, PreferenceUtils.getVideoBackground(activity, 0));
    }

    @Test
    public void anUntouchedGridBackgroundStaysTheProjects() {
        project.background_color = 6;
        EditorSettingsActivity activity = start();
        // Leaving without touching anything keeps the project's grid background of 6.
        activity.onBackPressed();
        assertEquals(6, resultProject(activity).background_color);
    }

    @Test
    public void themeAndClipTypeGreyOutTheModesTheyForbid() {
        // clipType 1 disables only the vertical mode; adding a theme entity disables the square
        // mode as well.
        project.clipType = 1;
        EditorSettingsActivity activity = start();
        assertTrue(activity.findViewById(R.id.ll_settings_square_mode).isEnabled());
        assertFalse(activity.findViewById(R.id.ll_settings_vertical_mode).isEnabled());

        project.fxThemeU3DEntity = new FxThemeU3DEntity(2, 1);
        activity = start();
        assertFalse(activity.findViewById(R.id.ll_settings_square_mode).isEnabled());
        assertFalse(activity.findViewById(R.id.ll_settings_vertical_mode).isEnabled());
        // an untouched mode stays as it was
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // No mode was picked, so videoMode stays 0.
        assertEquals(0, resultProject(activity).videoMode);
    }

    @Test
    public void musicFadeSwitchStoresAtOnce() {
        EditorSettingsActivity activity = start();
        SwitchButton fade = (SwitchButton) activity.findViewById(R.id.sb_setting_music_fade);
        // The fade switch opens checked. Toggling it writes AppSettings at once, with no tick
        // needed.
        assertTrue(fade.isChecked());
        fade.setChecked(false);
        assertFalse(AppSettings.isMusicFadeEnabled(activity));
    }
}
