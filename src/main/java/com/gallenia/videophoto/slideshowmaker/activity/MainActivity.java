package com.gallenia.videophoto.slideshowmaker.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.VideoEditorApplication;
import com.gallenia.videophoto.slideshowmaker.adapter.HomeCenterAdapter;
import com.gallenia.videophoto.slideshowmaker.tool.GifPopupWindow;
import com.gallenia.videophoto.slideshowmaker.tool.Logger;
import com.gallenia.videophoto.slideshowmaker.tool.MusicPopupWindow;
import com.gallenia.videophoto.slideshowmaker.tool.NewTipUtil;
import com.gallenia.videophoto.slideshowmaker.tool.PreferenceUtils;

/**
 * The home screen, the app's launcher: the action tiles and featured apps of HomeCenterAdapter.
 * On its first creation it opens the splash, which opens the first-run guide.
 */
public class MainActivity extends BaseActivity implements HomeCenterAdapter.ActionCallback {
    /** Set when the home tiles' last load type changed. */
    public static boolean loadTypeChanged = false;
    /** Set when the studio's videos changed, so the home screen refreshes them. */
    public static boolean studioChanged = false;
    public static String studioPath = "";

    private HomeCenterAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(com.slideshow.creator.videoeditor.R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        adapter = new HomeCenterAdapter(this, this, !VideoEditorApplication.isAdRemoved());
        ((ListView) findViewById(com.slideshow.creator.videoeditor.R.id.home_listview)).setAdapter(adapter);
        PreferenceUtils.setMainActivityFlag(this, "true");
        if (savedInstanceState == null) {
            startActivity(new Intent(this, LogoActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new video in the studio brings back its "new" mark; the tiles show the marks as they are now.
        if (studioChanged) {
            studioChanged = false;
            NewTipUtil.setStudioTipShown(this, false);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PreferenceUtils.setMainActivityFlag(this, "false");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case com.slideshow.creator.videoeditor.R.id.action_settings:
                startActivity(new Intent(this, SettingActivity.class));
                return true;
            case com.slideshow.creator.videoeditor.R.id.action_music:
                new MusicPopupWindow(this).showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                return true;
            case com.slideshow.creator.videoeditor.R.id.action_gif:
                new GifPopupWindow(this).showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /** Request 1 is the camera permission that the Record video tile asked for. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            adapter.onActionClick(null, 2);
        }
    }

    @Override
    public void onAppSelected(String appName) {
        Logger.info("MainActivity", "featured app " + appName);
    }

    @Override
    public void setNewTipShown(boolean shown) {
    }

    @Override
    public void setGiftTipShown(boolean shown) {
    }
}
