/*
 * Tests the MyStudioActivity video list with two stored clips: what each row shows, and batch
 * selection, deletion and cancel. setUp writes two files, stores clip0 and clip1 one minute apart
 * with different durations and title flags, and registers counter for event 24 before the activity
 * starts. It then builds the activity and idles the main looper so the list is filled. counter
 * keeps the selection size from each batch event, so selected tracks how many rows are ticked; -1
 * means no event has arrived yet. tearDown unregisters counter from the EventCenter singleton
 * before the activity and the store are closed.
 */
package com.gallenia.videophoto.slideshowmaker.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.activity.MainActivity;
import com.gallenia.videophoto.slideshowmaker.activity.MyStudioActivity;
import com.gallenia.videophoto.slideshowmaker.activity.ShareActivity;
import com.gallenia.videophoto.slideshowmaker.event.EventCenter;
import com.gallenia.videophoto.slideshowmaker.event.EventMessage;
import com.gallenia.videophoto.slideshowmaker.event.EventReceiver;
import com.gallenia.videophoto.slideshowmaker.gsonentity.MyStudioBatchDeleteInfo;

import com.slideshow.creator.videoeditor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.xvideo.videoeditor.database.VideoDao;
import org.xvideo.videoeditor.database.VideoItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MyVideosPageTest {
    private File[] files = new File[2];
    private VideoDao dao;
    private ActivityController<MyStudioActivity> controller;
    private MyStudioActivity activity;
    private ListView list;
    private int selected = -1;
    private final EventReceiver counter = new EventReceiver() {
        @Override
        public void onEvent(EventMessage msg) {
            selected = ((MyStudioBatchDeleteInfo) msg.getData()).getSize();
        }
    };

    @Before
    public void setUp() throws IOException {
        dao = new VideoDao(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 2; i++) {
            files[i] = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip" + i + ".mp4");
            FileOutputStream out = new FileOutputStream(files[i]);
            out.write(new byte[]{0, 0, 0, 24});
            out.close();
            VideoItem item = new VideoItem();
            item.filePath = files[i].getPath();
            item.videoName = "clip" + i;
            // clip1 is stored one minute after clip0, at 1700000060000, and the list test expects
            // it in row 0.
            item.showTime = 1700000000000L + i * 60000L;
            item.videoDuration = "00:1" + i;
            // clip0 gets isShowName 0 and clip1 gets 1; the list test expects only clip1's title
            // to be visible.
            item.isShowName = i;
            dao.insert(item);
        }
        EventCenter.getInstance().register(24, counter);
        controller = Robolectric.buildActivity(MyStudioActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        list = (ListView) activity.findViewById(R.id.draftbox_listview);
    }

    @After
    public void tearDown() {
        EventCenter.getInstance().unregister(24, counter);
        controller.destroy();
        dao.close();
    }

    private String title() {
        return String.valueOf(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    }

    private MenuItem deleteItem() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_batch_delte);
    }

    private void longPress(int position) {
        // Calls the listener directly with no item view, then idles so the posted batch-mode
        // change takes effect.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheStoredVideosNewestFirst() {
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        TextView titleView = (TextView) row.findViewById(R.id.tv_title);
        assertEquals("clip1", titleView.getText().toString());
        assertEquals(View.VISIBLE, titleView.getVisibility());
        // The expected time is formatted with the same pattern in the default time zone, so the
        // check holds in any zone.
        assertEquals(new SimpleDateFormat("MM/dd/yyyy   HH:mm").format(new Date(1700000060000L)),
                ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("00:11", ((TextView) row.findViewById(R.id.tv_duration)).getText().toString());
        // The thumbnail is tagged with its file path.
        assertEquals(files[1].getPath(), row.findViewById(R.id.iv_thumb).getTag());
        View unnamed = list.getAdapter().getView(1, null, list);
        assertEquals(View.GONE, unnamed.findViewById(R.id.tv_title).getVisibility());
        // The empty-studio layout stays hidden while videos exist.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_my_studio_null).getVisibility());
        row.findViewById(R.id.rl_share).performClick();
        assertEquals(ShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void batchModeDeletesTheSelectedVideos() {
        MainActivity.studioChanged = false;
        // Long-pressing row 0 (clip1) selects it and enters batch mode, so the count is 1.
        longPress(0);
        assertEquals(1, selected);
        assertEquals("Batch delete", title());
        assertTrue(deleteItem().isVisible());
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list)
                .findViewById(R.id.selectBackView).getVisibility());
        // Clicking row 1 adds it (2), and clicking it again removes it (1), leaving only clip1
        // selected.
        list.performItemClick(null, 1, 0);
        assertEquals(2, selected);
        list.performItemClick(null, 1, 0);
        assertEquals(1, selected);

        activity.onOptionsItemSelected(deleteItem());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        // Only the selected clip1 is deleted; clip0's file and stored entry remain.
        assertFalse(files[1].exists());
        assertTrue(files[0].exists());
        assertEquals(1, dao.getAll().size());
        assertTrue(MainActivity.studioChanged);
        assertEquals("My Studio", title());
        assertFalse(deleteItem().isVisible());
    }

    @Test
    public void cancelLeavesBatchModeKeepingTheVideos() {
        longPress(1);
        // The home button cancels batch mode.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("My Studio", title());
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list)
                .findViewById(R.id.selectBackView).getVisibility());
        assertEquals(2, dao.getAll().size());
        assertTrue(files[0].exists() && files[1].exists());
        // After the cancel a single click reports size 1, so the row long-pressed earlier is no
        // longer counted.
        list.performItemClick(null, 0, 0);
        assertEquals(1, selected);
    }
}
