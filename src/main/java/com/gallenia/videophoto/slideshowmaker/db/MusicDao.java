/*
 * Keeps the musics used on videos in a one-table SQLite database keyed by file path. saveMusic
 * writes a row, or replaces the row with the same path. getRecentMusic reads every row back into
 * MusicItem objects, newest last_time first. The helper creates the table the first time the
 * database is opened.
 */
package com.gallenia.videophoto.slideshowmaker.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gallenia.videophoto.slideshowmaker.model.MusicItem;

import java.util.ArrayList;

/**
 * The recent-music store: the musics the user has set on a video, one row per file, kept in SQLite.
 */
public class MusicDao extends SQLiteOpenHelper {
    private static final String TABLE = "music_history";

    public MusicDao(Context context) {
        // Schema version 1. onUpgrade does nothing, so raising this number leaves the existing
        // table as it is.
        super(context, "music_history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // path is the primary key, which is what lets saveMusic's replace keep one row per file.
        db.execSQL("CREATE TABLE " + TABLE + " (path TEXT PRIMARY KEY, name TEXT, artist TEXT, time TEXT,"
                + " duration INTEGER, song_id INTEGER, last_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Saves a used music; a music of the same file replaces its row. */
    public void saveMusic(MusicItem music) {
        ContentValues values = new ContentValues();
        values.put("path", music.path);
        values.put("name", music.name);
        values.put("artist", music.artist);
        values.put("time", music.time);
        values.put("duration", music.duration);
        values.put("song_id", music.songId);
        values.put("last_time", music.last_time);
        // CONFLICT_REPLACE deletes the old row with the same path and inserts this one, so every
        // column, last_time included, takes the new values.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The saved musics, the last used first. */
    public ArrayList<MusicItem> getRecentMusic() {
        ArrayList<MusicItem> list = new ArrayList<>();
        // No limit is applied, so every saved music is returned.
        Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "last_time DESC");
        try {
            while (c.moveToNext()) {
                MusicItem music = new MusicItem();
                music.path = c.getString(c.getColumnIndexOrThrow("path"));
                music.name = c.getString(c.getColumnIndexOrThrow("name"));
                music.artist = c.getString(c.getColumnIndexOrThrow("artist"));
                music.time = c.getString(c.getColumnIndexOrThrow("time"));
                music.duration = c.getInt(c.getColumnIndexOrThrow("duration"));
                music.songId = c.getLong(c.getColumnIndexOrThrow("song_id"));
                music.last_time = c.getLong(c.getColumnIndexOrThrow("last_time"));
                list.add(music);
            }
        } finally {
            // Closed in finally, so the cursor is released even if a column lookup throws.
            c.close();
        }
        return list;
    }
}
