/*
 * Robolectric tests that tapping remove on the first row of three material adapters deletes that
 * row's material, not the row drawn after it, from the list, the database and the application's
 * status and task maps, and then posts an event. setUp builds an activity, takes the application
 * singleton and its material DAO, and registers one receiver for event ids 2 and 7 on the shared
 * EventCenter. tearDown unregisters the receiver so it does not gather events from later tests.
 * Each test seeds two rows with stored, draws both rows and taps with tapRemove, then confirms
 * with confirmAndWait or cancels, and checks what is left.
 */
package com.gallenia.videophoto.slideshowmaker.adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.VideoEditorApplication;
import com.gallenia.videophoto.slideshowmaker.event.EventCenter;
import com.gallenia.videophoto.slideshowmaker.event.EventMessage;
import com.gallenia.videophoto.slideshowmaker.event.EventReceiver;
import com.gallenia.videophoto.slideshowmaker.gsonentity.Material;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.xvideo.videoeditor.database.MaterialDao;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MaterialRemoveTest {
    /**
     * Filled by the receiver. confirmAndWait stops polling once it is non-empty, and
     * assertRemovedFirst reads its first entry.
     */
    private final List<EventMessage> events = new ArrayList<EventMessage>();
    private final EventReceiver receiver = new EventReceiver() {
        @Override
        public void onEvent(EventMessage message) {
            events.add(message);
        }
    };
    private Activity context;
    private MaterialDao dao;
    private VideoEditorApplication app;

    @Before
    public void setUp() {
        context = Robolectric.buildActivity(Activity.class).setup().get();
        app = VideoEditorApplication.getInstance();
        dao = app.getDaoManager().materialDao;
        // The tests expect id 7 after a removal through MaterialGridAdapter and id 2 after a
        // removal through either emoji setting adapter.
        EventCenter.getInstance().register(2, receiver);
        EventCenter.getInstance().register(7, receiver);
    }

    @After
    public void tearDown() {
        EventCenter.getInstance().unregister(2, receiver);
        EventCenter.getInstance().unregister(7, receiver);
    }

    /** Two downloaded materials: the first is the one the tests tap, the second is drawn last. */
    private List<Material> stored(int tappedType, int otherType) {
        List<Material> list = new ArrayList<Material>();
        int[] types = {tappedType, otherType};
        for (int i = 0; i < 2; i++) {
            dao.getWritableDatabase().execSQL("INSERT INTO material (id, material_type, material_name) VALUES (?, ?, ?)",
                    new Object[]{i + 1, types[i], "m" + i});
            list.add(dao.getMaterialsByType(types[i]).get(0));
        }
        // Key "1" is the id of the first, tapped material. Filling both maps lets
        // assertRemovedFirst check that a removal clears them.
        app.getMaterialStatusMap().put("1", 3);
        app.getMaterialTaskMap().put("1", new Object());
        return list;
    }

    /** Draws every row, taps the first row's remove button and returns the confirmation. */
    private Dialog tapRemove(BaseAdapter adapter) {
        GridView parent = new GridView(context);
        View first = adapter.getView(0, null, parent);
        // Drawing row 1 after row 0 is the point of the test: a click handler that kept the last
        // drawn position would remove material 2 instead.
        adapter.getView(1, null, parent);
        first.findViewById(R.id.btn_remove_emoji_setting_item).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks OK, then polls up to 300 times at 10 ms, about 3 s in all. Each round idles the main
     * looper so posted work runs, and the loop exits as soon as an event arrives.
     */
    private void confirmAndWait(Dialog dialog) throws InterruptedException {
        dialog.findViewById(R.id.bt_dialog_ok).performClick();
        for (int i = 0; i < 300 && events.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Expects only material id 2 left in the list, no stored row of the tapped type, and key "1"
     * gone from both maps. The first event must carry the given id and the data 0.
     */
    private void assertRemovedFirst(List<Material> list, int type, int eventId) {
        assertEquals(1, list.size());
        assertEquals(2, list.get(0).getId());
        assertTrue(dao.getMaterialsByType(type).isEmpty());
        assertFalse(app.getMaterialStatusMap().containsKey("1"));
        assertFalse(app.getMaterialTaskMap().containsKey("1"));
        assertEquals(eventId, events.get(0).getEventId());
        assertEquals(0, events.get(0).getData());
    }

    private String text(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString();
    }

    @Test
    public void gridRemovesTheTappedThemeNotTheLastDrawnSticker() throws Exception {
        List<Material> list = stored(5, 1);
        Dialog dialog = tapRemove(new MaterialGridAdapter(context, list, 2));
        assertEquals("Delete this theme?", text(dialog));
        confirmAndWait(dialog);
        assertRemovedFirst(list, 5, 7);
    }

    @Test
    public void musicListRemovesTheTappedMusicNotTheLastDrawnSound() throws Exception {
        List<Material> list = stored(7, 4);
        Dialog dialog = tapRemove(new EmojiSettingAdapter(context, list));
        assertEquals("Delete this music?", text(dialog));
        confirmAndWait(dialog);
        assertRemovedFirst(list, 7, 2);
    }

    @Test
    public void stickerGridRemovesTheTappedStickerNotTheLastDrawnTheme() throws Exception {
        List<Material> list = stored(1, 5);
        Dialog dialog = tapRemove(new EmojiSettingAdapter2(context, list, 5));
        assertEquals("Delete this sticker?", text(dialog));
        confirmAndWait(dialog);
        assertRemovedFirst(list, 1, 2);
    }

    @Test
    public void cancelKeepsTheMaterial() {
        // The cancel path is checked straight after the click, with no polling: the dialog must be
        // closed, both list entries kept and the type 10 row still stored.
        List<Material> list = stored(10, 8);
        Dialog dialog = tapRemove(new MaterialGridAdapter(context, list, 2));
        assertEquals("Delete this effect?", text(dialog));
        dialog.findViewById(R.id.bt_dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(2, list.size());
        assertEquals(1, dao.getMaterialsByType(10).size());
    }
}
