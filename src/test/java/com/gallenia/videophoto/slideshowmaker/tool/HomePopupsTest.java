/*
 * Robolectric tests for three popups shown from EditorActivity. HomeAdvDialog loads a bean's
 * advert URL in a WebView, sends tapped links back to that URL and uses back for WebView history.
 * GifPopupWindow starts EditorChooseActivityTab for video or photos and closes on a backdrop tap.
 * LoadingDialog2 shows the message it is given. choose() shows a fresh popup, presses one button,
 * checks the extras shared by both buttons and returns the intent for the test to check the rest.
 */
package com.gallenia.videophoto.slideshowmaker.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.activity.EditorActivity;
import com.gallenia.videophoto.slideshowmaker.activity.EditorChooseActivityTab;
import com.gallenia.videophoto.slideshowmaker.bean.HomeAdvViewBean;
import com.slideshow.creator.videoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HomePopupsTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own EditorActivity.
     */
    private final Activity activity = Robolectric.buildActivity(EditorActivity.class).setup().get();

    @Test
    public void advertDialogShowsTheAdvertAndBackWalksItsHistory() {
        HomeAdvViewBean bean = new HomeAdvViewBean();
        bean.advert_url = "http://127.0.0.1/advert";
        HomeAdvDialog d = new HomeAdvDialog(activity, bean);
        d.show();
        // The style comes from the app's own R, unlike the view ids, which come from the resource
        // package's R.
        assertEquals(com.gallenia.videophoto.slideshowmaker.R.style.Transparent,
                ((ContextThemeWrapper) d.getContext()).getThemeResId());
        WebView web = (WebView) d.findViewById(R.id.dialog_webview);
        ShadowWebView sw = shadowOf(web);
        assertEquals(bean.advert_url, sw.getLastLoadedUrl());
        // Idling lets the dialog window be laid out, after which its decor view has a nonzero
        // size.
        shadowOf(Looper.getMainLooper()).idle();
        View window = d.getWindow().getDecorView();
        assertTrue(window.getWidth() > 0 && window.getHeight() > 0);
        // A tapped link brings the advert back.
        assertTrue(sw.getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/other"));
        // The tapped link is not followed; the advert URL is the last one loaded.
        assertEquals(bean.advert_url, sw.getLastLoadedUrl());

        // With two history entries the WebView can go back, so back must call goBack once, consume
        // the key and leave the dialog showing.
        sw.pushEntryToHistory("http://127.0.0.1/advert");
        sw.pushEntryToHistory("http://127.0.0.1/advert#2");
        assertTrue(d.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, sw.getGoBackInvocations());
        assertTrue(d.isShowing());
    }

    private GifPopupWindow showGif() {
        GifPopupWindow p = new GifPopupWindow(activity);
        // Shown at the decor view's origin, so its content view is attached and its buttons can be
        // clicked.
        p.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        return p;
    }

    private Intent choose(int button) {
        GifPopupWindow p = showGif();
        p.getContentView().findViewById(button).performClick();
        assertFalse(p.isShowing());
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorChooseActivityTab.class.getName(), i.getComponent().getClassName());
        assertEquals("input", i.getStringExtra("type"));
        return i;
    }

    @Test
    public void gifPopupOpensTheChooserForVideoOrPhotosAndABackdropTapClosesIt() {
        // In this popup the button with the music_new id is the video choice.
        Intent video = choose(R.id.btn_music_new);
        assertEquals("video", video.getStringExtra("load_type"));
        assertEquals("false", video.getStringExtra("bottom_show"));
        assertEquals("gif_video", video.getStringExtra("editortype"));

        Intent photos = choose(R.id.btn_music_view);
        assertEquals("image", photos.getStringExtra("load_type"));
        assertEquals("true", photos.getStringExtra("bottom_show"));
        assertEquals("gif_photo", photos.getStringExtra("editortype"));

        GifPopupWindow p = showGif();
        assertTrue(p.isShowing());
        // Tapping the backdrop view dismisses the popup without starting anything.
        p.getContentView().findViewById(R.id.view_content_music).performClick();
        assertFalse(p.isShowing());
    }

    @Test
    public void loadingDialogShowsItsMessage() {
        LoadingDialog2 d = new LoadingDialog2(activity, "Loading...");
        d.show();
        assertEquals("Loading...", ((TextView) d.findViewById(R.id.tips_loading_msg)).getText().toString());
    }
}
