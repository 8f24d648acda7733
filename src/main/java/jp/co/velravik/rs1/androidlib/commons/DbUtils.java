/*
 * Static helpers that bind nullable values to SQLite statement parameters by index and close
 * databases. Each bind chooses bindNull or the typed binder, so callers need no null checks of
 * their own.
 */
package jp.co.velravik.rs1.androidlib.commons;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.math.BigDecimal;

/**
 * Binding of nullable values to statements, and closing of databases.
 */
public final class DbUtils {

    private DbUtils() {
    }

    /**
     * Binds the string, or NULL for null.
     */
    public static void bind(SQLiteStatement statement, int index, String value) {
        // Parameter indexes are 1-based, as in SQLite.
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    /**
     * Binds the number as a REAL, or NULL for null.
     */
    public static void bind(SQLiteStatement statement, int index, BigDecimal value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            // doubleValue keeps only double precision, so digits beyond about 16 significant ones
            // are lost.
            statement.bindDouble(index, value.doubleValue());
        }
    }

    /**
     * Closes an open database; null or an already closed one is left alone.
     */
    public static void close(SQLiteDatabase database) {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }
}
