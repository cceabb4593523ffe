/*
 * Checks that MyStudioActivity enters and leaves its batch mode through EventCenter events.
 * Posting event 24 switches the toolbar title to batch mode. A back press in that mode keeps the
 * activity open and posts event 27, and posting event 25 restores the normal title. Posted work
 * runs only when the main looper is idled, so each post is followed by idle() before the title is
 * read.
 */
package com.gallenia.videophoto.slideshowmaker.event;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.Toolbar;

import com.gallenia.videophoto.slideshowmaker.activity.MyStudioActivity;
import com.gallenia.videophoto.slideshowmaker.gsonentity.MyStudioBatchDeleteInfo;
import com.slideshow.creator.videoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The studio's batch mode, driven by EventCenter's events. */
@RunWith(RobolectricTestRunner.class)
public class StudioEventsTest {
    /**
     * Each event received is kept as "id:data:onMainThread", so one string comparison checks the
     * id, the payload and the thread.
     */
    private final List<String> got = new ArrayList<>();
    private final EventReceiver receiver = new EventReceiver() {
        @Override
        public void onEvent(EventMessage msg) {
            got.add(msg.getEventId() + ":" + msg.getData() + ":" + (Looper.myLooper() == Looper.getMainLooper()));
        }
    };

    @Test
    public void studioEntersBatchModeOnEvent24AndBackLeavesItInsteadOfClosing() {
        ActivityController<MyStudioActivity> controller = Robolectric.buildActivity(MyStudioActivity.class).setup();
        MyStudioActivity studio = controller.get();
        Toolbar toolbar = (Toolbar) studio.findViewById(R.id.toolbar);
        // Registered before the back press so that the event 27 it sends is captured.
        EventCenter.getInstance().register(27, receiver);
        EventCenter.getInstance().post(24, new MyStudioBatchDeleteInfo(0, 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Batch delete", toolbar.getTitle().toString());
        studio.onBackPressed();
        assertFalse(studio.isFinishing());
        // Exactly one event 27 with null data, delivered on the main thread.
        assertEquals("[27:null:true]", got.toString());
        EventCenter.getInstance().post(25, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("My Studio", toolbar.getTitle().toString());
        // EventCenter is a singleton that outlives the test, so the receiver is removed before the
        // activity is torn down.
        EventCenter.getInstance().unregister(27, receiver);
        controller.pause().stop().destroy();
    }
}
