/*
 * Stores saved videos in a SQLite table. values maps a VideoItem's stored fields to columns for
 * insert and update, and query reads rows back into VideoItems, newest show_time first; getAll and
 * findByName both go through it. update and delete match rows by the item's id, so they need an
 * item that insert stored or that query returned.
 */
package org.xvideo.videoeditor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The studio's store of saved videos: one row for each video, newest first.
 */
public class VideoDao extends SQLiteOpenHelper {
    public static final String TABLE = "video";

    public VideoDao(Context context) {
        // The application context is handed to the helper, so it never holds on to a screen.
        super(context.getApplicationContext(), "video.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT makes ids start at 1 and never reuse the id of a deleted row.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, file_path TEXT,"
                + " video_name TEXT, show_time INTEGER, file_size TEXT, video_duration TEXT,"
                + " is_show_name INTEGER, new_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * id is left out, so SQLite assigns it on insert and update never changes it. adType and
     * isSelect are not stored.
     */
    private static ContentValues values(VideoItem item) {
        ContentValues v = new ContentValues();
        v.put("file_path", item.filePath);
        v.put("video_name", item.videoName);
        v.put("show_time", item.showTime);
        v.put("file_size", item.fileSize);
        v.put("video_duration", item.videoDuration);
        v.put("is_show_name", item.isShowName);
        v.put("new_name", item.newName);
        return v;
    }

    /** Stores a new video; its id is set. */
    public void insert(VideoItem item) {
        // insert returns the new row id, or -1 when the insert fails, and that value becomes the
        // item's id.
        item.id = getWritableDatabase().insert(TABLE, null, values(item));
    }

    public void update(VideoItem item) {
        // Only the row with the item's id changes. An item still at id 0 matches no row, since ids
        // start at 1.
        getWritableDatabase().update(TABLE, values(item), "id = ?", new String[]{String.valueOf(item.id)});
    }

    public void delete(VideoItem item) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(item.id)});
    }

    /** The video of that title, or null when no video has it. */
    public VideoItem findByName(String name) {
        // When several videos share the title, query's ordering makes this the one with the newest
        // show_time.
        List<VideoItem> list = query("video_name = ?", new String[]{name});
        return list.isEmpty() ? null : list.get(0);
    }

    /** All saved videos, newest first. */
    public List<VideoItem> getAll() {
        return query(null, null);
    }

    private List<VideoItem> query(String where, String[] args) {
        List<VideoItem> list = new ArrayList<VideoItem>();
        Cursor c = getReadableDatabase().query(TABLE, new String[]{"id", "file_path", "video_name", "show_time",
                "file_size", "video_duration", "is_show_name", "new_name"}, where, args, null, null, "show_time DESC");
        try {
            while (c.moveToNext()) {
                VideoItem item = new VideoItem();
                item.id = c.getLong(0);
                item.filePath = c.getString(1);
                item.videoName = c.getString(2);
                item.showTime = c.getLong(3);
                item.fileSize = c.getString(4);
                item.videoDuration = c.getString(5);
                item.isShowName = c.getInt(6);
                item.newName = c.getString(7);
                list.add(item);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
