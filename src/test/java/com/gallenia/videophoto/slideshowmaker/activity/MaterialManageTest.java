/*
 * Tests for MaterialCategorySettingActivity, which shows downloaded materials on eight pages, each
 * holding a GridView. store writes rows straight into the material table of the app's DAO
 * database; MusicDao rows feed the history page. page finds a page's grid through its pager
 * fragment tag.
 */
package com.gallenia.videophoto.slideshowmaker.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.VideoEditorApplication;
import com.gallenia.videophoto.slideshowmaker.adapter.EmojiSettingAdapter;
import com.gallenia.videophoto.slideshowmaker.adapter.MaterialGridAdapter;
import com.gallenia.videophoto.slideshowmaker.adapter.MusicListAdapter2;
import com.gallenia.videophoto.slideshowmaker.db.MusicDao;
import com.gallenia.videophoto.slideshowmaker.gsonentity.Material;
import com.gallenia.videophoto.slideshowmaker.model.MusicItem;
import com.gallenia.videophoto.slideshowmaker.tool.MyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaterialManageTest {

    /** Puts a downloaded material into the material store. */
    static void store(int id, int type, String name) {
        // Raw SQL with bound arguments fills only id, material_type and material_name, bypassing
        // the DAO's own insert code.
        VideoEditorApplication.getInstance().getDaoManager().materialDao.getWritableDatabase().execSQL(
                "INSERT INTO material (id, material_type, material_name) VALUES (?, ?, ?)", new Object[]{id, type, name});
    }

    private MaterialCategorySettingActivity open(int index, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaterialCategorySettingActivity.class)
                .putExtra("categoryIndex", index).putExtra("category_type", type);
        return Robolectric.buildActivity(MaterialCategorySettingActivity.class, intent).setup().get();
    }

    private GridView page(MaterialCategorySettingActivity a, int position) {
        // Only pages the pager has created can be found this way. The tests ask for the opened
        // index or the page next to it (open(0,0) reads pages 0 and 1).
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
        return (GridView) f.getView().findViewById(R.id.listview_material_setting);
    }

    @Test
    public void pagesShowTheDownloadedMaterialsOfTheirKind() {
        // Type 7 rows land on page 0 and type 5 rows on page 1; the type-1 "Cat" row appears on
        // neither page.
        store(1, 7, "Piano");
        store(2, 5, "Sunset");
        store(3, 1, "Cat");
        store(4, 5, "Beach");
        MaterialCategorySettingActivity a = open(0, 0);
        // Index 0 with type 0 gives the title "Manage"; index 4 with type 1 below gives "Music
        // History".
        assertEquals("Manage", ((Toolbar) a.findViewById(R.id.toolbar)).getTitle());
        assertEquals(8, ((MyViewPager) a.findViewById(R.id.viewpager)).getAdapter().getCount());
        GridView music = page(a, 0);
        assertTrue(music.getAdapter() instanceof EmojiSettingAdapter);
        assertEquals(1, music.getCount());
        assertEquals("Piano", ((Material) music.getItemAtPosition(0)).getMaterial_name());
        GridView themes = page(a, 1);
        assertTrue(themes.getAdapter() instanceof MaterialGridAdapter);
        assertEquals(2, themes.getCount());
        // Beach was stored after Sunset with a larger id and is listed second.
        assertEquals("Beach", ((Material) themes.getItemAtPosition(1)).getMaterial_name());
    }

    @Test
    public void musicHistoryTitleAndEmptyPage() {
        MaterialCategorySettingActivity a = open(4, 1);
        assertEquals("Music History", ((Toolbar) a.findViewById(R.id.toolbar)).getTitle());
        GridView sounds = page(a, 4);
        assertEquals(0, sounds.getCount());
        // With no rows, the grid's empty view is shown.
        assertEquals(View.VISIBLE, sounds.getEmptyView().getVisibility());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void historyPageShowsTheRecentMusicLastUsedFirst() {
        // Two songs are saved with last_time 1 and 2; the history page lists Song 2 first, so the
        // larger last_time comes first.
        MusicDao musicStore = new MusicDao(RuntimeEnvironment.getApplication());
        for (int i = 1; i <= 2; i++) {
            MusicItem music = new MusicItem();
            music.path = "/music/" + i + ".mp3";
            music.name = "Song " + i;
            music.last_time = i;
            musicStore.saveMusic(music);
        }
        GridView history = page(open(7, 1), 7);
        assertTrue(history.getAdapter() instanceof MusicListAdapter2);
        assertEquals(2, history.getCount());
        assertEquals("Song 2", ((MusicItem) history.getItemAtPosition(0)).name);
    }
}
