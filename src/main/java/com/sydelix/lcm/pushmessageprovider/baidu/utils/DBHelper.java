/*
 * Keeps a local SQLite record of notifications so that a notification id can later be looked up
 * from its message and extras. Each row holds a notification id, the message text, the extras text
 * and the insert time in milliseconds. The table is created in onOpen rather than onCreate, with
 * CREATE TABLE IF NOT EXISTS, so it exists after every open. Both insert and selectNotificationId
 * close the database when done, so each call reopens it and runs onOpen again.
 */
package com.sydelix.lcm.pushmessageprovider.baidu.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sydelix.lcm.pushmessageprovider.baidu.BPPLog;

public class DBHelper extends SQLiteOpenHelper {
    public static final String TAG = DBHelper.class.getSimpleName();
    // 数据库名
    private static final String DATABASE_NAME = "LCM_DB.db";
    // 数据库版本号
    private static final int DATABASE_VERSION = 1;
    // 表名
    protected static final String TABLE_NAME = "TB_NOTIFICATION";
    // 表字段名
    protected static final String ID = "ID";
    protected static final String NOTIFICATION_ID = "NOTIFICATION_ID";
    protected static final String MESSAGE = "MESSAGE";
    protected static final String EXTRAS = "EXTRAS";
    protected static final String TIME = "TIME";

    // 构造函数
    public DBHelper(Context context) {
        // Only registers the name and version; SQLiteOpenHelper opens the file lazily on the first
        // getWritableDatabase or getReadableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        BPPLog.d(TAG, "Create DBHelper instance: [Name:" + DATABASE_NAME +
                ", Version:" + DATABASE_VERSION + "]");
    }

    /**
     * Creates nothing, because the table is made by onOpen, which runs after this on the same
     * open.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        BPPLog.d(TAG, "onCreate");
    }

    /**
     * Runs when DATABASE_VERSION is raised above the stored version, and discards every stored
     * row.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        BPPLog.w(TAG, "DATABASE needs upgrade. oldVersion:" + oldVersion + ", newVersion:" + newVersion);
        BPPLog.d(TAG, "DROP TABLE IF EXISTS: [TABLE_NAME:" + TABLE_NAME + "]");
        String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(sql);
        // This onCreate call adds nothing, so the table is rebuilt empty only when onOpen runs.
        onCreate(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        BPPLog.d(TAG, "onOpen");
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                ID + " integer PRIMARY KEY AUTOINCREMENT," +
                NOTIFICATION_ID + " integer," +
                MESSAGE + " text," +
                EXTRAS + " text," +
                TIME + " integer);";
        BPPLog.d(TAG, sql);
        db.execSQL(sql);
    }

    /**
     * 插入通知消息数据项
     * @param notificationId 通知ID
     * @param message 消息
     * @param extras 附加信息
     * @return 插入记录的索引
     */
    public int insert(long notificationId, String message, String extras) {
        // A zero or negative id, or a null message or extras, is rejected before anything is
        // written.
        if (notificationId <= 0 || message == null || extras == null) {
            BPPLog.e(TAG, "notificationId, message, extras is null");
            throw new IllegalArgumentException("notificationId, message, extras");
        }
        long curTime = System.currentTimeMillis();
        BPPLog.d(TAG, "insert record.");
        BPPLog.d(TAG, NOTIFICATION_ID + ": " + notificationId);
        BPPLog.d(TAG, MESSAGE + ": " + message);
        BPPLog.d(TAG, EXTRAS + ": " + extras);
        BPPLog.d(TAG, TIME + ": " + curTime);

        ContentValues cv = new ContentValues();
        cv.put(NOTIFICATION_ID, notificationId);
        cv.put(MESSAGE, message);
        cv.put(EXTRAS, extras);
        cv.put(TIME, curTime);
        getWritableDatabase().insert(TABLE_NAME, "", cv);
        // last_insert_rowid() is tied to the connection, so it must use the same open database as
        // the insert; the query returns the same value once per table row, and only the first row
        // is read.
        Cursor cur = getWritableDatabase().rawQuery("SELECT last_insert_rowid() FROM " + TABLE_NAME, null);
        cur.moveToFirst();
        // The stored rowid is narrowed to int here.
        int id = cur.getInt(0);
        cur.close();
        getWritableDatabase().close();
        return id;
    }

    /**
     * 根据消息内容与附加信息获取对应通知ID
     * @param message 消息
     * @param extras 附加信息
     * @return 通知ID
     */
    public int selectNotificationId(String message, String extras) {
        // Stays -1 when no row matches.
        int notificationId = -1;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cur = db.query(TABLE_NAME, new String[]{NOTIFICATION_ID},
                MESSAGE + " = ? AND " + EXTRAS + " = ?", new String[]{message, extras},
                null, null, null);
        // When several rows match, each pass overwrites the previous value, so the last row the
        // cursor yields wins; with no ORDER BY, which row that is is not fixed.
        while(cur != null && cur.moveToNext()) {
            notificationId = cur.getInt(cur.getColumnIndex(NOTIFICATION_ID));
        }
        cur.close();
        db.close();
        BPPLog.i(TAG, NOTIFICATION_ID + ":" + notificationId);
        return notificationId;
    }
}
