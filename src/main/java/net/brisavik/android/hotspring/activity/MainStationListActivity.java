/*
 * Shows the main stations for one wide code in a list, reading them from the local SQLite
 * database. onCreate takes the "path" and "wide_code" extras from the launching intent, runs one
 * query filtered by the wide code, and binds the resulting cursor to the list rows with a
 * SimpleCursorAdapter. Row taps go to MainStationItemClickListener, which receives this activity.
 * The database and cursor are kept open in fields for as long as the adapter shows them, and are
 * released only in onDestroy.
 */
package net.brisavik.android.hotspring.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.SimpleCursorAdapter;

import net.brisavik.android.hotspring.DatabaseHelper;
import net.brisavik.android.hotspring.R;

public final class MainStationListActivity extends AbstractListActivity {

    // ワイドコード
    String wideCode;

    // アンドロイドID
    String androidId;

    // パス
    String path;

    // DB
    SQLiteDatabase database;

    // カーソル
    Cursor cursor;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_station_list);

        final ContentResolver contentResolver = getContentResolver();
        androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);

        // インテント
        final Intent intent = getIntent();

        // パスとワイドコードをインテントから取得
        path = intent.getStringExtra("path");

        // ワイドコード保持
        this.wideCode = intent.getStringExtra("wide_code");

        // DB
        database = new DatabaseHelper(getApplicationContext()).getReadableDatabase();
        // prefecture_code is aliased to _id because SimpleCursorAdapter needs an _id column. The
        // wide code is bound as the only "?" argument, so the intent is expected to carry
        // "wide_code".
        cursor = database.rawQuery("SELECT prefecture_code AS _id, station_code, station_name, station_name_kana, latitude, longitude FROM main_stations WHERE wide_code = ? ORDER BY wide_code",
                new String[] { wideCode });

        // 主要駅リスト
        final String[] from = {"station_name", "station_name_kana"};
        // Columns and views pair by index: station_name goes to text2 and station_name_kana goes
        // to text1.
        final int[] to = {android.R.id.text2, android.R.id.text1};
        final SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,
                R.layout.station_main_list_row_item,
                cursor,
                from,
                to);
        setListAdapter(adapter);
        getListView().setOnItemClickListener(new MainStationItemClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The cursor is closed before its database and only here, because the adapter reads from
        // it for the whole life of the screen.
        cursor.close();
        cursor = null;
        database.close();
        database = null;
        super.onDestroy();
    }
}
