/*
 * Reads and writes the sds_notifications table. updateNotification and deleteExcept each open
 * their own DatabaseHelper and close the database when done, while queryByImportance works on a
 * database the caller supplies and leaves it open.
 */
package net.brisavik.android.hotspring.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.brisavik.android.hotspring.DatabaseHelper;

/**
 * NotificationDao
 *
 */
public final class NotificationDao {

    public final Context context;

    /**
     * Projection for queryByImportance, so cursor column indexes follow the order of this array.
     */
    public static final String[] columns = {
        "_id",
        "notification_no",
        "category",
        "title",
        "content",
        "notification_date",
        "already_read",
        "importance"
    };

    public NotificationDao(Context context) {
        this.context = context;
    }


    /**
     * Matches rows by notification_no and returns how many changed, with zero meaning no row has
     * that number. already_read is not in the values, so a row keeps its read state across
     * updates.
     */
    public int updateNotification(int notificationNo, String category,
                                    String title, String content,
                                    String notificationDate, String importance) {

        // データの更新
        ContentValues cv = new ContentValues();
        cv.put("category", category);
        cv.put("title", title);
        cv.put("content", content);
        cv.put("notification_date", notificationDate);
        cv.put("importance", importance);

        SQLiteDatabase db = null;
        try {
            DatabaseHelper helper = new DatabaseHelper(context);
            db = helper.getReadableDatabase();
            return db.update("sds_notifications", cv,
                    "notification_no = ?",
                    new String[] { String.valueOf(notificationNo) });
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Keeps only the rows whose number is in nos. The SQL gets one placeholder per number with the
     * trailing comma cut off, so {"3","7"} gives notification_no NOT IN (?,?). nos needs at least
     * one element, because an empty array makes substring(0, -1) throw.
     */
    public void deleteExcept(String[] nos) {

        // 番号はプレースホルダで渡す
        StringBuilder excludeNos = new StringBuilder();
        for (String no : nos) {
            excludeNos.append("?").append(",");
        }

        SQLiteDatabase db = null;
        try {
            DatabaseHelper helper = new DatabaseHelper(context);
            db = helper.getReadableDatabase();
            db.delete("sds_notifications", "notification_no"
                    + " NOT IN ("
                    + excludeNos.toString().substring(0, excludeNos.length() - 1) + ")", nos);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Returns rows of one importance with the highest notification number first; the caller closes
     * the cursor and must keep db open while reading it.
     */
    public static Cursor queryByImportance(SQLiteDatabase db, String importance) {

        return db.query("sds_notifications",
                columns,
                "importance = ? ",
                new String[] { importance },
                null,
                null,
                "notification_no DESC");
    }
}
