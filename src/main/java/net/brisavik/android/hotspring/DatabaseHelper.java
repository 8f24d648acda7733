/*
 * Creates and migrates the app's SQLite schema. onCreate builds every table inside one transaction
 * and hands the notification, tax and ranking tables to helpers that drop and recreate them.
 * onUpgrade reruns those same helpers for each version step the stored database has missed, so a
 * version-1 database passes through every block in order. The version-6 step rewrites http picture
 * URLs for the guide host to https, both in the bookmark table and in every string value of every
 * preference file, which is why the constructor keeps the context.
 */
package net.brisavik.android.hotspring;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * DatabaseHelper
 *
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    /** データベースファイル名. */
    private static final String DB_FILE_NAME = "jalan_hotspring.db";

    /** DBバージョン. */
    private static final int DB_VERSION = 6;

    /** TAG */
    private static final String TAG = "DatabaseHelper";

    /** インターネットプロトコル */
    private static final String HTTP_PROTOCOL = "http://";
    /**
     * Replacement prefix for both the bookmark SQL and the preference migration; in
     * migrateHttpsUrls the captured host is appended after it.
     */
    private static final String HTTPS_PROTOCOL = "https://";

    /** context */
    private Context context;

    /**
     * Constructor
     */
    public DatabaseHelper(Context context) {
        // The file name and DB_VERSION decide which callback SQLiteOpenHelper runs: a missing file
        // leads to onCreate, and a stored version below DB_VERSION leads to onUpgrade with that
        // stored version.
        super(context, DB_FILE_NAME, null, DB_VERSION);
        // Kept for the version-6 step in onUpgrade, which needs a Context to reach the preference
        // files.
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // table schema
        db.beginTransaction();
        // If any statement throws, setTransactionSuccessful is skipped and endTransaction rolls
        // back, so no partial schema remains.
        try {
            // 都道府県
            db.execSQL("CREATE TABLE prefecture ("
                        + "prefecture_code  TEXT PRIMARY KEY, "
                        + "prefecture_name  TEXT NOT NULL, "
                        + "prefecture_order INTEGER UNIQUE"
                        + ");");

            // 路線
            db.execSQL("CREATE TABLE line ("
                        + "prefecture_code  TEXT NOT NULL, "
                        + "line_code        TEXT NOT NULL, "
                        + "line_name        TEXT NOT NULL, "
                        + "line_sort        INTEGER "
                        + ");");

            // エリア情報
            db.execSQL("CREATE TABLE main_stations ("
                        + "wide_code            TEXT NOT NULL, "
                        + "prefecture_code      TEXT NOT NULL, "
                        + "wide_name            TEXT NOT NULL, "
                        + "station_code         TEXT NOT NULL, "
                        + "station_name         TEXT NOT NULL, "
                        + "station_name_kana    TEXT NOT NULL, "
                        + "latitude             INTEGER, "
                        + "longitude            INTEGER "
                        + ");");

            // 温泉
            db.execSQL("CREATE TABLE onsen ("
                        + "large_spa_code      TEXT NOT NULL, "
                        + "large_spa_name      TEXT NOT NULL , "
                        + "large_spa_kana      TEXT NOT NULL, "
                        + "prefecture_code     TEXT, "
                        + "information         TEXT, "
                        + "onsen_pict_url      TEXT "
                        + ")");

            // 目印
            db.execSQL("CREATE TABLE landmark ("
                        + "all_rank           TEXT NOT NULL, "
                        + "wide_code          TEXT NOT NULL, "
                        + "area_rank          TEXT NOT NULL, "
                        + "prefecture_code    TEXT NOT NULL, "
                        + "large_spa_code     TEXT NOT NULL, "
                        + "latitude           TEXT, "
                        + "longitude          TEXT, "
                        + "number             TEXT, "
                        + "catche             TEXT, "
                        + "kuji_info          TEXT "
                        + ");");

            // お気に入り
            db.execSQL("CREATE TABLE bookmark_onsen ("
                        + "large_spa_code     PRIMARY KEY, "
                        + "large_spa_name     TEXT, "
                        + "prefecture_code    TEXT, "
                        + "prefecture_name    TEXT, "
                        + "information        TEXT, "
                        + "onsen_pict_url     TEXT "
                        + ");");

            // ドコデスプッシュ通知
            createSdsTable(db);

            // 消費税情報
            createTaxTable(db);

            // ランキング
            createRankingTables(db);

            // index
            db.execSQL("CREATE INDEX idx_prefecture_order$prefecture "
                                        + "ON prefecture(prefecture_order);");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Returns at once when the versions match, so none of the migration steps below run.
        if (oldVersion == newVersion) {
            return;
        }

        Log.d(TAG, "### onUpgrade Start ###");
        Log.w("Upgrade", String.format(
                "Upgrading database from version %d to %d, which will destroy all old data",
                oldVersion, newVersion));

        // The checks are independent ifs rather than else-ifs, so every step above the stored
        // version runs in ascending order; for example, oldVersion 3 runs only the ranking step
        // and the https step.
        if (oldVersion < 2) {
            // バージョンが1の場合は、ドコデス通知テーブル作成
            createSdsTable(db);
        }

        // Because createTaxTable drops the table first, any tax rows already present are
        // discarded.
        if (oldVersion < 3) {
            // バージョンが2以下の場合は、消費税情報テーブル作成
            createTaxTable(db);
        }

        if (oldVersion < 4) {
            // ランキング
            createRankingTables(db);
        }

        // Version 6 rewrites stored http URLs for the guide host to https, first in the bookmark
        // table and then in every preference file.
        if (oldVersion < 6) {
            // お気に入りのURLがhttpになっているので、https(セキュア通信)に変更を行う。
            // 端末に保存してあるSharedPreferencesを変更する
            // お気に入りテーブルを変更する

            // お気に入りテーブルの変更
            final String[] CURRENT_COULMNS = {"onsen_pict_url"};
            // The array lists one column, so the loop runs once; adding a column name here applies
            // the same rewrite to that column.
            for (int idx = 0; idx <= CURRENT_COULMNS.length -1 ; idx++) {
                final String COLUMN = CURRENT_COULMNS[idx];
                final String SQL_STR =
                        "UPDATE bookmark_onsen " +
                        "SET " + COLUMN + " = replace( " + COLUMN + " , '" +
                            HTTP_PROTOCOL + "', '" + HTTPS_PROTOCOL + "' ) " +
                        " WHERE " + COLUMN + " LIKE '%" + HTTP_PROTOCOL + "www%.onsen-guide.example%'";

                db.execSQL(SQL_STR);
            }

            // SharedPreferencesのURL変更
            migrateHttpsUrls(context);
        }
        Log.d(TAG, "### onUpgrade Ended ###");
    } // ENd onUpgrade()

    /**
     * データベースに、ドコデス通知関連テーブル作成
     */
    private static void createSdsTable(SQLiteDatabase db) {

        // ドコデスプッシュ通知
        db.execSQL("DROP TABLE IF EXISTS sds_notifications");
        // Because of the preceding DROP, this always produces a fresh, empty table, so upgrading
        // past version 1 discards any stored notifications.
        db.execSQL("CREATE TABLE IF NOT EXISTS sds_notifications ("
                    + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                    + "notification_no INTEGER, "
                    + "category TEXT, "
                    + "title TEXT, "
                    + "content TEXT, "
                    + "notification_date TEXT, "
                    + "already_read TEXT ,"
                    + "importance TEXT "
                    + ")");
    }

    /**
     * Uses the same drop-then-create steps as createSdsTable, so each call leaves the tax table
     * empty.
     */
    private static void createTaxTable(SQLiteDatabase db) {

        // 消費税情報
        db.execSQL("DROP TABLE IF EXISTS tax");
        db.execSQL("CREATE TABLE IF NOT EXISTS tax ("
                    + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                    + "api_name TEXT NOT NULL, "
                    + "tax_display_mode TEXT NOT NULL, "
                    + "tax_rate REAL "
                    + ")");
    }

    /**
     * Also drops rank_data, which this method does not recreate, along with the three ranking
     * tables it rebuilds; large and small areas share large_onsen_code.
     */
    private static void createRankingTables(SQLiteDatabase db) {

        // ランキング関連
        db.execSQL("DROP TABLE IF EXISTS rank_data");
        db.execSQL("DROP TABLE IF EXISTS onsen_ranking_regions");
        db.execSQL("DROP TABLE IF EXISTS onsen_ranking_large_areas");
        db.execSQL("DROP TABLE IF EXISTS onsen_ranking_small_areas");

        db.execSQL("CREATE TABLE IF NOT EXISTS onsen_ranking_regions ("
                + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                + "region_code TEXT NOT NULL, "
                + "region_name TEXT NOT NULL"
                + ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS onsen_ranking_large_areas ("
                + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                + "ranking TEXT NOT NULL, "
                + "region_code TEXT NOT NULL, "
                + "prefecture_code TEXT NOT NULL, "
                + "prefecture_name TEXT NOT NULL, "
                + "large_onsen_code TEXT NOT NULL, "
                + "large_onsen_name TEXT NOT NULL, "
                + "picture_name TEXT NOT NULL"
                + ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS onsen_ranking_small_areas ("
                + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                + "key_onsen_code TEXT NOT NULL, "
                + "large_onsen_code TEXT NOT NULL, "
                + "small_onsen_code TEXT NOT NULL, "
                + "small_onsen_name TEXT NOT NULL"
                + ")");
    }

    /**
     * SharedPreferencesの中に、httpのURLがあれば、httpsのURLに置き換えて保存する
     */
    private static void migrateHttpsUrls(final Context context) {

        // Builds the shared_prefs path by hand from the data directory and the package name, for
        // example /data/data/<package>/shared_prefs/; if the directory is missing there is nothing
        // to migrate.
        final String fileDir = Environment.getDataDirectory().getPath() + "/data/" +
                context.getApplicationContext().getPackageName() +
                "/shared_prefs/";
        final File f = new File(fileDir);
        if(!f.exists()) {
            return;
        }

        // listFiles returns null on an I/O error or when the path is not a directory.
        final File[] fileList = f.listFiles();
        if(fileList == null) {
            // ファイルなし
            return;
        }

        final Pattern pattern =
                Pattern.compile("http://(www(\\.d[0-9]+)*\\.onsen-guide\\.example)");

        // ファイル数分ループ
        for (File file : fileList) {
            if(file.isFile()) {
                // Preference files are named <name>.xml, so stripping the extension gives the name
                // getSharedPreferences expects; replace removes every '.xml' in the file name, not
                // just the suffix.
                final String prefsName = file.getName().replace(".xml", "");

                final SharedPreferences sharedPreferences =
                        context.getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                final SharedPreferences.Editor editor = sharedPreferences.edit();

                final Map<String, ?> allValueMap = sharedPreferences.getAll();
                for (Map.Entry<String,?> entry : allValueMap.entrySet()) {
                    // 値がStringかどうかを判断する
                    if (!(entry.getValue() instanceof String)) {
                        continue;
                    }

                    final String value = (String) entry.getValue();

                    if (!TextUtils.isEmpty(value)) {
                        final Matcher matcher = pattern.matcher(value);
                        // replaceAll rewrites every matching URL in the value, and apply() saves
                        // each changed entry asynchronously.
                        if (matcher.find() && matcher.groupCount() > 0) {
                            editor.putString(entry.getKey(),
                                    matcher.replaceAll(HTTPS_PROTOCOL + "$1")).apply();
                        }
                    }
                }
            }
        }
    }
}
