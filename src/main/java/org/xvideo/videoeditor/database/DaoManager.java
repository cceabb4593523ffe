package org.xvideo.videoeditor.database;

import android.content.Context;

/**
 * The app's stores.
 */
public class DaoManager {
    /** The downloaded materials. */
    public final MaterialDao materialDao;

    public DaoManager(Context context) {
        materialDao = new MaterialDao(context.getApplicationContext());
    }
}
