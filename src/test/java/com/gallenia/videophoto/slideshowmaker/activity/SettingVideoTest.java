/*
 * Robolectric tests for the video setting screen, which edits a serialized MediaDatabase project
 * in two flows. Opened from the editor, its popups change the video mode and background, and up
 * returns result 13 with the chosen mode. Opened from the media chooser, up starts EditorActivity
 * with the project, after adding a default theme and, once the built-in track has been copied to
 * the music folder, that track as music. setUp reports external storage as mounted and builds a
 * fresh project for each test.
 */
package com.gallenia.videophoto.slideshowmaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.config.AppConstants;
import com.gallenia.videophoto.slideshowmaker.tool.PreferenceUtils;
import com.slideshow.creator.videoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.xvideo.videoeditor.database.MediaDatabase;

import java.io.File;

import hl.productor.fxlib.FxConfig;

@RunWith(RobolectricTestRunner.class)
public class SettingVideoTest {
    private MediaDatabase project;

    @Before
    public void setUp() {
        // Reports external storage as mounted for the checks that look for the built-in music file
        // under AppConstants.getMusicDir().
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        project = new MediaDatabase();
        project.clipType = 2;
        project.background_color = 1;
        // Project length in milliseconds; the chooser test expects the added music to end at this
        // same 9000.
        project.totalDuration = 9000;
    }

    /**
     * The editor flow also passes a 1280×720 GL view size. The chooser flow passes load_type
     * "image" and the chooser flag, which started() expects to find forwarded to the editor.
     */
    private SettingVideoActivity start(boolean fromEditor) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingVideoActivity.class)
                .putExtra("serializableImgData", project);
        if (fromEditor) {
            intent.putExtra("is_from_editoractivity", true).putExtra("glViewWidth", 1280).putExtra("glViewHeight", 720);
        } else {
            intent.putExtra("load_type", "image").putExtra("is_from_editor_choose", true);
        }
        return Robolectric.buildActivity(SettingVideoActivity.class, intent).setup().get();
    }

    /** Opens the row's popup and picks its item at position. */
    private static void pick(SettingVideoActivity activity, int row, int position) {
        // Clicking a row shows a popup whose content is a ListView, reached through the
        // application shadow's latest popup. performItemClick with a null view selects by position
        // alone.
        activity.findViewById(row).performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(null, position, position);
    }

    private static String text(SettingVideoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void editorPathPopupsChangeModeAndBackgroundAndReturnResult13() {
        SettingVideoActivity activity = start(true);
        assertEquals("Widescreen 16:9", text(activity, R.id.label_resolution));
        assertEquals("White", text(activity, R.id.label_background));

        // Position 2 of the resolution popup is "Vertical 9:16", which the result later reports as
        // videoMode 2.
        pick(activity, R.id.setting_resolution, 2);
        assertEquals("Vertical 9:16", text(activity, R.id.label_resolution));
        // Position 2 of the background popup is Blur. It is stored as type 3 both in FxConfig and
        // in preferences and turns gaussianBackground on.
        pick(activity, R.id.setting_background, 2);
        assertEquals("Blur", text(activity, R.id.label_background));
        assertEquals(3, FxConfig.backgroundColorType);
        assertTrue(FxConfig.gaussianBackground);
        assertEquals(3, PreferenceUtils.getVideoBackground(activity, 0));

        // Up in the editor flow sets result 13 with the completion flag and the chosen mode, then
        // finishes.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(13, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra("is_complete_setting_video", false));
        assertEquals(2, result.getIntExtra("videoMode", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chooserPathAddsDefaultThemeAndBuiltInMusicThenOpensEditor() {
        // the music is not copied yet: this time the project goes on without it, and it is copied
        SettingVideoActivity activity = start(false);
        // First run: the editor receives the project with theme id 1 and no audio, while the track
        // file appears on disk afterwards.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        MediaDatabase sent = started(activity);
        assertEquals(1, sent.getFxThemeU3DEntity().fxThemeId);
        assertTrue(sent.audios.isEmpty());
        assertTrue(new File(AppConstants.getMusicDir() + "music_new_york_love.aac").exists());

        // Second run: the copied file now exists, so one audio clip is added with a 2000 ms
        // duration, ending at the project's 9000 ms total.
        activity = start(false);
        pick(activity, R.id.setting_resolution, 1);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        sent = started(activity);
        assertEquals(1, sent.videoMode);
        assertEquals(1, sent.audios.size());
        MediaDatabase.ClipAudio music = sent.audios.get(0);
        assertEquals(AppConstants.getMusicDir() + "music_new_york_love.aac", music.path);
        assertEquals(2000, music.duration);
        assertEquals(9000, music.timelineEnd);
    }

    /**
     * Asserts that the next started activity is the editor carrying the chooser extras, then
     * returns the project it carries.
     */
    private static MediaDatabase started(SettingVideoActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("image", intent.getStringExtra("load_type"));
        assertTrue(intent.getBooleanExtra("is_from_editor_choose", false));
        return (MediaDatabase) intent.getSerializableExtra("serializableImgData");
    }

    @Test
    public void backKeyOnChooserPathOnlyCloses() {
        SettingVideoActivity activity = start(false);
        // Down and up are both sent because back is handled on key release. Unlike up in the
        // toolbar, back in this flow finishes without starting the editor.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
