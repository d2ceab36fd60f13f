package com.zallato.sdk.abroad.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zallato.sdk.abroad.bean.ZallaToAdPopBean;

import java.util.ArrayList;

/**
 * The pop-up ads kept on the device, with how often each was shown and whether it is done
 * (not to be shown again).
 */
public class AdDao {

    private static final String TABLE = ZallaToDbHelper.TABLE_AD;

    private final ZallaToDbHelper mHelper;

    public AdDao(Context context) {
        mHelper = ZallaToDbHelper.get(context);
    }

    /** Stores bean as stored today, not shown yet. */
    public void add(ZallaToAdPopBean bean) {
        ContentValues values = new ContentValues();
        // nz stores null as "" because SQLite bind arguments cannot be null. Lookups do the same,
        // so a null id finds these rows.
        values.put("id", nz(bean.getId()));
        values.put("title", nz(bean.getTitle()));
        values.put("url", nz(bean.getUrl()));
        values.put("title_icon", nz(bean.getTitleIcon()));
        values.put("pop_count", 0);
        values.put("done", 0);
        // yyyy-MM-dd strings sort in date order, which delOutData's string comparison relies on.
        values.put("save_date", TimerUtils.getToday());
        // No check for an existing id here, so adding the same id twice gives two rows.
        // updateStatus then changes both.
        mHelper.getWritableDatabase().insert(TABLE, null, values);
    }

    /** The number of stored ads with this id. */
    public int queryExist(String id) {
        return firstInt("SELECT COUNT(*) FROM " + TABLE + " WHERE id = ?", id);
    }

    /** The ads still to show, oldest stored first. */
    public ArrayList<ZallaToAdPopBean> query() {
        ArrayList<ZallaToAdPopBean> list = new ArrayList<ZallaToAdPopBean>();
        Cursor cursor = mHelper.getReadableDatabase().rawQuery(
                "SELECT id, title, url, title_icon FROM " + TABLE + " WHERE done = 0 ORDER BY rowid", null);
        try {
            while (cursor.moveToNext()) {
                ZallaToAdPopBean bean = new ZallaToAdPopBean();
                bean.setId(cursor.getString(0));
                bean.setTitle(cursor.getString(1));
                bean.setUrl(cursor.getString(2));
                bean.setTitleIcon(cursor.getString(3));
                list.add(bean);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** How often the ad with this id was shown; 0 when it is not stored. */
    public int queryPopCount(String id) {
        // With several rows of the same id, the value of the first row found is returned.
        return firstInt("SELECT pop_count FROM " + TABLE + " WHERE id = ?", id);
    }

    /** Records the ad's show count, and with done 1 that it is not to be shown again. */
    public void updateStatus(String id, int popCount, int done) {
        ContentValues values = new ContentValues();
        values.put("pop_count", popCount);
        values.put("done", done);
        mHelper.getWritableDatabase().update(TABLE, values, "id = ?", new String[] { nz(id) });
    }

    /** Drops the ads stored before today. */
    public void delOutData() {
        // A string comparison: rows stored on any earlier day sort below today and go, and today's
        // rows stay.
        mHelper.getWritableDatabase().delete(TABLE, "save_date < ?",
                new String[] { TimerUtils.getToday() });
    }

    private int firstInt(String sql, String id) {
        return mHelper.queryInt(sql, new String[] { nz(id) });
    }

    private static String nz(String value) {
        return ZallaToDbHelper.nz(value);
    }
}
