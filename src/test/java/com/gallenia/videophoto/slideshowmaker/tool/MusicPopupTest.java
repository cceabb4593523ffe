/*
 * Checks MusicPopupWindow's three actions on a plain Activity: new starts EditorChooseActivityTab
 * with extras that make it an mp3 input chooser, view starts MyNewMp3Activity, and a backdrop tap
 * only closes. Every action dismisses the popup, so open() shows a fresh one before each click.
 */
package com.gallenia.videophoto.slideshowmaker.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;

import com.gallenia.videophoto.slideshowmaker.activity.EditorChooseActivityTab;
import com.gallenia.videophoto.slideshowmaker.activity.MyNewMp3Activity;
import com.slideshow.creator.videoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MusicPopupTest {

    /**
     * Anchored at the decor view's origin so the content view is attached and clickable.
     */
    private MusicPopupWindow open(Activity activity) {
        MusicPopupWindow popup = new MusicPopupWindow(activity);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        return popup;
    }

    @Test
    public void newOpensTheChooserForMp3ViewOpensMyMp3AndTheBackdropCloses() {
        // A plain Activity is enough, as the popup only needs a window to attach to and a context
        // to start activities from.
        Activity activity = Robolectric.setupActivity(Activity.class);

        MusicPopupWindow popup = open(activity);
        popup.getContentView().findViewById(R.id.btn_music_new).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorChooseActivityTab.class.getName(), chooser.getComponent().getClassName());
        assertEquals("input", chooser.getStringExtra("type"));
        // The new button loads the chooser in video mode with the bottom bar hidden and editortype
        // mp3.
        assertEquals("video", chooser.getStringExtra("load_type"));
        assertEquals("false", chooser.getStringExtra("bottom_show"));
        assertEquals("mp3", chooser.getStringExtra("editortype"));
        assertFalse(popup.isShowing());

        popup = open(activity);
        popup.getContentView().findViewById(R.id.btn_music_view).performClick();
        assertEquals(MyNewMp3Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(popup.isShowing());

        popup = open(activity);
        // The backdrop closes the popup; no activity start is checked here.
        popup.getContentView().findViewById(R.id.view_content_music).performClick();
        assertFalse(popup.isShowing());
    }
}
