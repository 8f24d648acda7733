/*
 * Lists the lines of the prefecture given in the intent, ordered by line_sort, and passes item
 * clicks to LineItemClickListener. When a screen started for a result returns RESULT_OK, the
 * station it chose is copied into this activity's own result. The activity then finishes, relaying
 * that choice to its caller.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.SimpleCursorAdapter;

import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.R;

/**
 * 路線選択画面
 */
public final class LineListActivity extends AbstractListActivity {

    SQLiteDatabase database; 
    /**
     * Kept open because the adapter reads from it while the list is shown; it is closed together
     * with the database in onDestroy.
     */
    Cursor cursor;
    String deviceId;
    
    String path;
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_list);
        
        /* デバイスの取得 */
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        
        /* intentの取得 */
        Intent intent = getIntent();
        path = intent.getStringExtra("path");
        
        /* 路線取得SQLの生成 */            
        StringBuffer strSql = new StringBuffer();
        strSql.append("SELECT line_code AS _id, prefecture_code, line_name, line_sort ");
        strSql.append("FROM line ");
        strSql.append("WHERE prefecture_code = ? ");
        strSql.append("ORDER BY line_sort ASC");
        
        /* DBのオープン */
        net.brisavik.android.hotspring.DatabaseHelper dbHelper = new net.brisavik.android.hotspring.DatabaseHelper(getApplicationContext());
	    database = dbHelper.getReadableDatabase();
        // The prefecture code is bound as a parameter, not concatenated into the SQL.
        cursor = database.rawQuery(strSql.toString(), new String[] { getIntent().getStringExtra("prefecture_code") });
        
        /* CursorAdapterの設定 */
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.text_list_row, cursor, new String[] { "line_name" }, new int[] { android.R.id.text1});
        setListAdapter(adapter);
        /* イベントコードの登録 */
        getListView().setOnItemClickListener(new LineItemClickListener(this));
    }

    /**
     * 画面が再開する時処理。
     */
    @Override
    protected final void onResume() {
        super.onResume();
        /* GoogleAnalytics */
        /* パスの設定(path/) */
        JalanOnsenApplication.analyticsTracker.trackPageView(path);
    }
    
    /**
     * 呼び出し先の選択結果を呼び出し元へ返す。
     * @param requestCode リクエストコード
     * @param resultCode  結果コード
     * @param data        結果データ
     */
    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves this screen open so another line can be chosen.
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("prefecture_code", data.getStringExtra("prefecture_code"));
            intent.putExtra("station_code", data.getStringExtra("station_code"));
            intent.putExtra("station_name", data.getStringExtra("station_name"));
            // Coordinates are relayed as ints and default to 0 when the returned data lacks them.
            intent.putExtra("latitude", data.getIntExtra("latitude", 0));
            intent.putExtra("longitude", data.getIntExtra("longitude", 0));
            setResult(RESULT_OK, intent);
            finish();
        }
    }
    
    /**
     * 画面が終了するときにcursor/db閉じる。
     */
    @Override
    protected final void onDestroy() {
        cursor.close();
        cursor = null;
        database.close();
        database = null;
        super.onDestroy();
    }

}
