/*
 * Tests two adapters. ImageGridAdapter groups a folder's media under date headers, newest first;
 * EditListAdapter lists folders with a thumbnail, a name and a count. The helpers build
 * ImageDetailInfo records and an EditItem folder around them. day formats dates relative to the
 * current time, so the Today and Yesterday headers hold on any run date. TemporaryFolder supplies
 * real files where the adapters decode a thumbnail or read a file size.
 */
package com.gallenia.videophoto.slideshowmaker.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.tool.EditItem;
import com.gallenia.videophoto.slideshowmaker.tool.ImageDetailInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MediaChooserAdaptersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private final FrameLayout parent = new FrameLayout(context);

    /**
     * The multiplication is done in long because of the L suffix, so large day counts cannot
     * overflow int. For example, day(1) is now minus 86,400,000 ms, formatted as yesterday's
     * yyyy-MM-dd in the default time zone.
     */
    private static String day(int daysAgo) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
    }

    private static ImageDetailInfo media(String path, String date, long modified, long duration) {
        ImageDetailInfo info = new ImageDetailInfo();
        info.path = path;
        info.date = date;
        info.modifiedTime = modified;
        info.duration = duration;
        return info;
    }

    /**
     * Needs at least one media argument, because the folder path is copied from media[0]. The
     * padded name lets folderListShowsThumbnailNameAndCount check that the label is trimmed.
     */
    private static EditItem folder(ImageDetailInfo... media) {
        EditItem item = new EditItem();
        item.name = " Camera ";
        item.path = media[0].path;
        item.images = new ArrayList<>(Arrays.asList(media));
        return item;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void gridGroupsMediaUnderDateHeadersNewestFirst() throws Exception {
        // Only this entry is a real, decodable image: a 40×30 PNG, although the file name ends in
        // .jpg. The other paths do not exist.
        File picture = tmp.newFile("today2.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The input order is shuffled on purpose. The expected order sorts by date, newest first,
        // and within one day by modified time, descending: 20 before 10.
        EditItem item = folder(media("/old.jpg", "2020-01-05", 1, 0), media("/today1.jpg", day(0), 10, 0),
                media("/clip.mp4", day(1), 5, 65300), media(picture.getPath(), day(0), 20, 0));
        ImageGridAdapter adapter = new ImageGridAdapter(context, item, null);

        assertEquals(picture.getPath(), adapter.getImageAt(0).path);
        assertEquals("/today1.jpg", adapter.getImageAt(1).path);
        assertEquals("/clip.mp4", adapter.getImageAt(2).path);
        assertEquals("/old.jpg", adapter.getImageAt(3).path);
        // One header id per date group, starting at 1: both of today's items share 1, yesterday
        // gets 2 and 2020-01-05 gets 3.
        assertEquals(Arrays.asList(1L, 1L, 2L, 3L), Arrays.asList(adapter.getHeaderId(0), adapter.getHeaderId(1), adapter.getHeaderId(2), adapter.getHeaderId(3)));
        assertEquals("Today", text(adapter.getHeaderView(1, null, parent), com.slideshow.creator.videoeditor.R.id.header));
        assertEquals("Yesterday", text(adapter.getHeaderView(2, null, parent), com.slideshow.creator.videoeditor.R.id.header));
        assertEquals("2020-01-05", text(adapter.getHeaderView(3, null, parent), com.slideshow.creator.videoeditor.R.id.header));

        View photo = adapter.getView(0, null, parent);
        ImageView thumbnail = (ImageView) photo.findViewById(com.slideshow.creator.videoeditor.R.id.itemImage);
        // The thumbnail arrives asynchronously. The loop polls up to 200 times at 10 ms, idling
        // the main looper each round until a drawable is set.
        for (int i = 0; i < 200 && thumbnail.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // An intrinsic width of 40 shows the drawable was decoded from the PNG written above.
        assertEquals(40, thumbnail.getDrawable().getIntrinsicWidth());
        assertEquals(View.GONE, photo.findViewById(com.slideshow.creator.videoeditor.R.id.itemLn).getVisibility());
        View video = adapter.getView(2, null, parent);
        assertEquals(View.VISIBLE, video.findViewById(com.slideshow.creator.videoeditor.R.id.itemLn).getVisibility());
        // A duration of 65,300 ms is 65 s, which is shown as 01:05; the leftover 300 ms is
        // dropped.
        assertEquals("01:05", text(video, com.slideshow.creator.videoeditor.R.id.clip_duration));
    }

    @Test
    public void spacerCellsAreAddedOnceInTheLastGroupAndLeftOutOfTheFolderCount() {
        // The two dates differ, so there are two groups. The folder count must read 2 both before
        // and after the grid adapters are built.
        EditItem item = folder(media("/a.jpg", day(3), 2, 0), media("/b.jpg", day(4), 1, 0));
        EditListAdapter folders = new EditListAdapter(context);
        folders.setItems(Arrays.asList(item));
        assertEquals("2", text(folders.getView(0, null, parent), com.slideshow.creator.videoeditor.R.id.adapter_edit_label_count));

        ImageGridAdapter adapter = new ImageGridAdapter(context, item, null);
        // A second adapter over the same item must not add the spacer cells again. The count of 10
        // is checked after this call: two photos plus eight spacers in the last group. The spacer
        // at position 9 is under header 2 and invisible.
        new ImageGridAdapter(context, item, null);
        assertEquals(10, adapter.getCount());
        assertEquals(2L, adapter.getHeaderId(9));
        assertEquals(View.INVISIBLE, adapter.getView(9, null, parent).getVisibility());
        assertEquals("2", text(folders.getView(0, null, parent), com.slideshow.creator.videoeditor.R.id.adapter_edit_label_count));
    }

    @Test
    public void anEmptyAlbumGivesAnEmptyGrid() {
        EditItem item = new EditItem();
        item.images = new ArrayList<>();
        // With no images there are no groups and no spacers, so the count is 0.
        assertEquals(0, new ImageGridAdapter(context, item, null).getCount());
    }

    @Test
    public void compressModeShowsAVideosSizeInsteadOfItsDuration() throws Exception {
        File file = tmp.newFile("clip.mp4");
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        // Makes a sparse file of 3 × 1,048,576 + 524,288 = 3,670,016 bytes. That is 3.5 MiB, shown
        // with two decimals as 3.50M.
        raf.setLength(3 * 1024 * 1024 + 512 * 1024);
        raf.close();
        // With "compress" as the mode, a video row hides the duration strip and shows the file
        // size instead.
        ImageGridAdapter adapter = new ImageGridAdapter(context, folder(media(file.getPath(), day(0), 1, 4000)), "compress");
        View video = adapter.getView(0, null, parent);
        assertEquals(View.GONE, video.findViewById(com.slideshow.creator.videoeditor.R.id.itemLn).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(com.slideshow.creator.videoeditor.R.id.layout_item_file_size).getVisibility());
        assertEquals("3.50M", text(video, com.slideshow.creator.videoeditor.R.id.item_file_size));
    }

    @Test
    public void folderListShowsThumbnailNameAndCount() {
        EditItem camera = folder(media("/dcim/a.jpg", day(0), 1, 0), media("/dcim/b.mp4", day(0), 2, 3000));
        EditItem special = new EditItem();
        // Type -1 marks an entry with its own icon resource. The test expects its count label to
        // show the path text, My videos, and its image to show a drawable.
        special.type = -1;
        special.name = "Studio";
        special.iconResId = R.drawable.ic_be_pro_complete;
        special.path = "My videos";
        EditListAdapter adapter = new EditListAdapter(context);
        adapter.setItems(Arrays.asList(camera, special));

        View row = adapter.getView(0, null, parent);
        assertEquals("Camera", text(row, com.slideshow.creator.videoeditor.R.id.adapter_edit_label));
        assertEquals("2", text(row, com.slideshow.creator.videoeditor.R.id.adapter_edit_label_count));
        // A normal folder row tags its image view with the folder path, which folder() set to the
        // first media's path.
        assertEquals("/dcim/a.jpg", row.findViewById(com.slideshow.creator.videoeditor.R.id.adapter_edit_image).getTag());
        View specialRow = adapter.getView(1, null, parent);
        assertEquals("My videos", text(specialRow, com.slideshow.creator.videoeditor.R.id.adapter_edit_label_count));
        assertTrue(((ImageView) specialRow.findViewById(com.slideshow.creator.videoeditor.R.id.adapter_edit_image)).getDrawable() != null);
    }
}
