package com.zallato.sdk.abroad.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's one database: the pop-up ads (AdDao) and the menu notices (NoticeDao).
 */
class ZallaToDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "zallato_sdk.db";
    /**
     * Raising this runs onUpgrade, which drops both tables and every stored ad and notice.
     */
    private static final int DB_VERSION = 1;

    static final String TABLE_AD = "ad";
    static final String TABLE_NOTICE = "notice";

    private static ZallaToDbHelper sInstance;

    /** The one helper of the app, so both DAOs share one connection. */
    static synchronized ZallaToDbHelper get(Context context) {
        if (sInstance == null) {
            // The application context, so the static helper keeps no activity alive. The given
            // context is used when there is no application context.
            Context app = context.getApplicationContext();
            sInstance = new ZallaToDbHelper(app != null ? app : context);
        }
        return sInstance;
    }

    private ZallaToDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // pop_count: times shown; done: 1 once the ad is not to be shown again;
        // save_date: the day (yyyy-MM-dd) the ad was stored.
        db.execSQL("CREATE TABLE " + TABLE_AD + " (id TEXT, title TEXT, url TEXT, title_icon TEXT,"
                + " pop_count INTEGER NOT NULL DEFAULT 0, done INTEGER NOT NULL DEFAULT 0, save_date TEXT)");
        // is_read: 1 once the user opened the notice's menu item.
        db.execSQL("CREATE TABLE " + TABLE_NOTICE + " (user TEXT, id TEXT, nav_id TEXT, time TEXT,"
                + " is_read INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_AD);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTICE);
        // Rebuilds both tables empty, in the current schema.
        onCreate(db);
    }

    /** The first column of the first row of sql, 0 when there is no row. */
    int queryInt(String sql, String[] args) {
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            // COUNT(*) always returns one row. A lookup with no match gives 0, and so does a NULL
            // value, since getInt reads NULL as 0.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** SQLite refuses null bind values; the DAOs store and look up null as "". */
    static String nz(String value) {
        return value == null ? "" : value;
    }
}
