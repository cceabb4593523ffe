/*
 * Robolectric tests for the screen that lists downloaded stickers in a grid and shows an empty
 * layout when there are none. Materials are seeded through MaterialManageTest.store before
 * opening. The grid fills in the background, so open() polls the main looper until the grid or the
 * empty layout appears, and the tests then check the count and what a tap starts.
 */
package com.gallenia.videophoto.slideshowmaker.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.gsonentity.Material;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmojiSettingTest {

    /** Opens the screen and waits for its background load to reach the grid or the empty layout. */
    private EmojiSettingActivity open() throws InterruptedException {
        EmojiSettingActivity a = Robolectric.buildActivity(EmojiSettingActivity.class).setup().get();
        GridView grid = (GridView) a.findViewById(R.id.listview_material_setting);
        View empty = a.findViewById(R.id.rl_nodata_material_setting);
        // Polls up to 300 times with 10 ms sleeps, about 3 s, and idle() runs whatever the load
        // has posted back to the main looper. The loop stops as soon as either the grid has items
        // or the empty layout is visible; if neither happens, it returns anyway and the assertions
        // fail.
        for (int i = 0; i < 300 && grid.getCount() == 0 && empty.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return a;
    }

    @Test
    public void showsTheDownloadedStickersAndATapOpensOne() throws Exception {
        MaterialManageTest.store(1, 1, "Cat");
        MaterialManageTest.store(2, 5, "Sunset");
        MaterialManageTest.store(3, 1, "Dog");
        EmojiSettingActivity a = open();
        GridView grid = (GridView) a.findViewById(R.id.listview_material_setting);
        // Of three stored materials, only the two stored with 1 as the second argument appear; the
        // one stored with 5 is left out.
        assertEquals(2, grid.getCount());
        assertEquals(View.GONE, a.findViewById(R.id.rl_nodata_material_setting).getVisibility());
        // populateItems lays out the grid's children, so getChildAt(1) is a real view for the
        // click.
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // The tap on position 1 is expected to start the detail screen with that material, "Dog",
        // serialized under "material".
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MaterialStickerDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Dog", ((Material) next.getSerializableExtra("material")).getMaterial_name());
    }

    @Test
    public void showsTheEmptyLayoutWithoutStickers() throws Exception {
        // A store holding only the entry with 5 leaves the grid empty and shows the empty layout.
        MaterialManageTest.store(2, 5, "Sunset");
        EmojiSettingActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_nodata_material_setting).getVisibility());
        assertEquals(0, ((GridView) a.findViewById(R.id.listview_material_setting)).getCount());
    }
}
