/*
 * Queries the notification table defined by DBHelper, turning each row into a NotificationBean or
 * deleting rows by id. Each method opens the database itself and closes it before returning, so
 * callers hold no connection.
 */
package com.sydelix.lcm.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sydelix.lcm.pushmessageprovider.baidu.utils.DBHelper;
import com.sydelix.lcm.sdk.push.NotificationBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and deletes the notifications that the push provider stores through DBHelper.
 */
public class LCMDBHelper extends DBHelper {

    public LCMDBHelper(Context context) {
        super(context);
    }

    public List<NotificationBean> selectAll() {
        List<NotificationBean> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Rows are ordered ascending by TIME, and the column order here sets indexes 0 to 3 read
        // below: id, notification id, message, extras.
        Cursor cur = db.query(TABLE_NAME, new String[]{ID, NOTIFICATION_ID, MESSAGE, EXTRAS},
                null, null, null, null, TIME);
        while (cur.moveToNext()) {
            list.add(new NotificationBean(cur.getInt(0), cur.getInt(1), cur.getString(2), cur.getString(3)));
        }
        cur.close();
        db.close();
        return list;
    }

    public void delete(int[] ids) {
        SQLiteDatabase db = getWritableDatabase();
        // One delete per id; an id with no row deletes nothing, and an empty array leaves the
        // table unchanged.
        for (int id : ids) {
            db.delete(TABLE_NAME, ID + " = ?", new String[]{String.valueOf(id)});
        }
        db.close();
    }
}
