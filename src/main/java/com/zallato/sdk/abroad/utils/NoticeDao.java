package com.zallato.sdk.abroad.utils;

import android.content.ContentValues;
import android.content.Context;

/**
 * The notices of the float view's menu items kept on the device, per user, read or unread.
 */
public class NoticeDao {

    private static final String TABLE = ZallaToDbHelper.TABLE_NOTICE;

    private final ZallaToDbHelper mHelper;

    public NoticeDao(Context context) {
        mHelper = ZallaToDbHelper.get(context);
    }

    /** Stores an unread notice for user under menu item navId. */
    public void add(String user, String id, String navId, String time) {
        ContentValues values = new ContentValues();
        values.put("user", nz(user));
        values.put("id", nz(id));
        values.put("nav_id", nz(navId));
        values.put("time", nz(time));
        // Always stored unread. No duplicate check is made here; the four-argument query can find
        // an existing notice.
        values.put("is_read", 0);
        mHelper.getWritableDatabase().insert(TABLE, null, values);
    }

    /** The number of stored notices of user with this navId, id and time, read or not. */
    public int query(String user, String navId, String id, String time) {
        // nz makes a null argument match values stored from null, which were stored as "".
        return count("user = ? AND nav_id = ? AND id = ? AND time = ?",
                new String[] { nz(user), nz(navId), nz(id), nz(time) });
    }

    /** The number of unread notices of user under menu item navId. */
    public int query(String user, String navId) {
        // Counts only unread notices; read ones remain stored but are not counted.
        return count("user = ? AND nav_id = ? AND is_read = 0", new String[] { nz(user), nz(navId) });
    }

    /** Marks every notice of user under menu item navId read. */
    public void updateStatus(String user, String navId) {
        ContentValues values = new ContentValues();
        values.put("is_read", 1);
        // Marks every notice under navId read, whatever its id or time.
        mHelper.getWritableDatabase().update(TABLE, values, "user = ? AND nav_id = ?",
                new String[] { nz(user), nz(navId) });
    }

    private int count(String where, String[] args) {
        return mHelper.queryInt("SELECT COUNT(*) FROM " + TABLE + " WHERE " + where, args);
    }

    private static String nz(String value) {
        return ZallaToDbHelper.nz(value);
    }
}
