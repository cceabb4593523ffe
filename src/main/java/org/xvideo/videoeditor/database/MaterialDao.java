/*
 * Keeps downloaded materials in a SQLite table through SQLiteOpenHelper. The table is created on
 * the first open, getMaterialsByType reads the rows of one material_type into Material objects,
 * and deleteMaterial removes a row by its id.
 */
package org.xvideo.videoeditor.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gallenia.videophoto.slideshowmaker.gsonentity.Material;

import java.util.ArrayList;
import java.util.List;

/**
 * The material store: one row for each downloaded material.
 */
public class MaterialDao extends SQLiteOpenHelper {
    public static final String TABLE = "material";

    public MaterialDao(Context context) {
        // Database version 1 with an empty onUpgrade, so raising the version would leave the table
        // and its rows as they are.
        super(context, "material.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, material_type INTEGER NOT NULL,"
                + " material_name TEXT, material_icon TEXT, music_path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The downloaded materials of the type, in the order they came. */
    public List<Material> getMaterialsByType(int type) {
        List<Material> list = new ArrayList<Material>();
        // The type is bound as a parameter. Because id is INTEGER PRIMARY KEY it is the rowid, so
        // rows come back in ascending id order.
        Cursor c = getReadableDatabase().rawQuery("SELECT id, material_type, material_name, material_icon, music_path FROM "
                + TABLE + " WHERE material_type = ? ORDER BY rowid", new String[]{String.valueOf(type)});
        try {
            while (c.moveToNext()) {
                // Column indexes follow the SELECT list, 0 id through 4 music_path. A type with no
                // rows gives an empty list.
                Material m = new Material();
                m.setId(c.getInt(0));
                m.setMaterial_type(c.getInt(1));
                m.setMaterial_name(c.getString(2));
                m.setMaterial_icon(c.getString(3));
                m.setMusicPath(c.getString(4));
                list.add(m);
            }
        } finally {
            // The cursor is closed in finally, so a getter that throws still releases it.
            c.close();
        }
        return list;
    }

    public void deleteMaterial(int id) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }
}
