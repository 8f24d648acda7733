/*
 * Lists the distinct onsens whose codes arrive in the comma-separated "large_onsen_code" extra,
 * sorted by code. Item clicks go to LargeOnsenClickListener, which receives this activity. The
 * cursor and database stay open while the list shows them and are closed in onDestroy.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import net.brisavik.android.hotspring.DatabaseHelper;
import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.R;

/**
 * 代表温泉選択画面
 */
public final class LargeOnsenSelectActivity extends AbstractListActivity {

    String deviceId;
    /**
     * Held open for the adapter's lifetime; both this and the cursor are closed and cleared in
     * onDestroy.
     */
    SQLiteDatabase database; 
    Cursor cursor;
    String path;
    String rankWideCode;
    String prefectureName;
    String prefectureCode;
    String areaRanking;
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_list);
        
        /* デバイスの取得 */
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        
        /* intentの取得 */
        Intent intent = getIntent();
        path = intent.getStringExtra("path");
        String largeOnsenCodes = intent.getStringExtra("large_onsen_code");
        rankWideCode = intent.getStringExtra("rank_wide_code");
        prefectureCode = intent.getStringExtra("prefecture_code");
        areaRanking = intent.getStringExtra("area_ranking");
        
        /* 代表温泉の取得 */
        String[] codes = largeOnsenCodes.split(",");
        StringBuffer strSql = new StringBuffer();
        strSql.append("SELECT DISTINCT large_spa_code AS _id, large_spa_name ");
        strSql.append("FROM onsen ");
        strSql.append("WHERE large_spa_code IN( ");
        
        // 代表温泉コードはバインド引数として渡す
        for (int i = 0; i < codes.length; i++) {
            if ( i == codes.length -1 ) strSql.append("?) ");
            else strSql.append("?,");
        }
        strSql.append(" ORDER BY large_spa_code");
        
        DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext());
	    database = dbHelper.getReadableDatabase();
        cursor = database.rawQuery(strSql.toString(), codes);
        // Maps large_spa_name into text1 of each row. SimpleCursorAdapter needs the "_id" column,
        // which the query's alias provides.
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.text_list_row, cursor, new String[] { "large_spa_name" }, new int[] { android.R.id.text1});
        setListAdapter(adapter);
        
        ListView listView = getListView();
        /* イベントコードの登録 */
        listView.setOnItemClickListener(new LargeOnsenClickListener(this));
    }
    
    /**
     * 画面が再開される時処理。
     */
    @Override
    protected final void onResume() {
        super.onResume();
        /* GoogleAnalytics */
        /* パスの設定(path/) */
        JalanOnsenApplication.analyticsTracker.trackPageView("/ranking/onsen/onsenslect");
    }
    
    /**
     * 画面が終了するときにcursor/db閉じる
     */
    @Override
    protected final void onDestroy() {
        // The cursor is closed before the database it reads from.
        cursor.close();
        cursor = null;
        database.close();
        database = null;
        super.onDestroy();
    }
    
}
