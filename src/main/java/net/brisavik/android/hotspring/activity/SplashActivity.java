/*
 * Decides at launch whether the bundled master data must be imported, then hands off to
 * MainActivity. onCreate opens one writable database and checks two things: that the prefecture
 * table has a row, and that the stored master_data_version preference matches the expected string.
 * If both hold, it refreshes tax data and schedules MainLaunchTask on a Timer after 500 ms.
 * Otherwise MasterDataTask parses eight XML assets on a worker thread and replaces eight tables
 * inside one transaction while the progress bar advances; once the task finishes, MainActivity is
 * started. finish and onDestroy cancel the timer so that a pending launch does not fire after the
 * activity is gone.
 */
package net.brisavik.android.hotspring.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jp.co.velravik.rs1.androidlib.commons.DensityUtil;
import jp.co.velravik.rs1.androidlib.commons.NameValueBean;
import jp.co.velravik.rs1.androidlib.map.CoordinateConverter;

import net.brisavik.android.hotspring.DatabaseHelper;
import net.brisavik.android.hotspring.R;
import net.brisavik.android.hotspring.dao.Callbacks;
import net.brisavik.android.hotspring.model.BookmarkItem;
import net.brisavik.android.hotspring.model.CampaignInfo;
import net.brisavik.android.hotspring.model.ContactInfo;
import net.brisavik.android.hotspring.model.Landmark;
import net.brisavik.android.hotspring.model.LargeAreaRanking;
import net.brisavik.android.hotspring.model.ReviewInfo;
import net.brisavik.android.hotspring.model.Station;
import net.brisavik.android.hotspring.parser.AreaSearchHandler;
import net.brisavik.android.hotspring.parser.CacheRankingParser;
import net.brisavik.android.hotspring.parser.LineListHandler;
import net.brisavik.android.hotspring.parser.LrgOnsenHandler;
import net.brisavik.android.hotspring.parser.StationHandler;
import net.brisavik.android.hotspring.util.TaxUpdater;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * スプラッシュアクティビティ。
 * 
 * <p>アプリケーションの初回起動時にマスタデータをインポートし、最初にユーザの目に触れるアクティビティを起動する。</p>
 */
public final class SplashActivity extends AbstractActivity {

    /**
     * Writable connection opened in onCreate and set to null in onDestroy. MasterDataTask copies
     * it in its constructor, so the task must be built after onCreate has assigned this field.
     */
    SQLiteDatabase database;

    /**
     * Assigned only on the path where master data is already present. It stays null while
     * MasterDataTask runs, which is why finish and onDestroy check it before cancelling.
     */
    private Timer timer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The splash view is built in code: a full-screen background image with a horizontal
        // progress bar pinned to the bottom centre.
        RelativeLayout splashLayout = new RelativeLayout(this);
        splashLayout.setBackgroundResource(R.drawable.img_splash);
        splashLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));

        // Determinate and hidden by default. It becomes visible only when an import runs, and
        // MasterDataTask sets its maximum and progress.
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(false);
        progressBar.setVisibility(View.GONE);

        // The bar is 248 dp wide and sits 10 dp above the bottom edge; both sizes are converted to
        // pixels for the screen density.
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
                DensityUtil.dpToPx(getApplicationContext(), 248), RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        progressParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        progressParams.setMargins(0, 0, 0, DensityUtil.dpToPx(getApplicationContext(), 10));

        splashLayout.addView(progressBar, progressParams);

        setContentView(splashLayout);

        // One writable connection is held for the activity's whole lifetime and shared with
        // MasterDataTask on its worker thread. It is closed in onDestroy, and for good once the
        // task has released its own reference too.
        database = new DatabaseHelper(getApplicationContext()).getWritableDatabase();

        boolean isAvailable = false;
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The import is skipped only when both conditions hold: the prefecture table has at least
        // one row, and the saved version equals the string written at the end of a successful
        // import. A missing version, or one that differs from the constant here, forces a reimport
        // even if the tables are filled.
        if (hasPrefectureData() && "UPDATE_20180305".equals(sharedPrefs.getString("master_data_version", null))) {
            // 既にマスタデータがインポートされている場合は、そのデータを使用する
            isAvailable = true;
        }

        if (!isAvailable) {
            progressBar.setVisibility(View.VISIBLE);

            // The task takes the activity's connection in its constructor, so the database field
            // must already be set when this line runs.
            MasterDataTask task = new MasterDataTask(this, progressBar);
            task.execute();
        } else {
            // On this path tax data is refreshed here; the import path makes the same call inside
            // its transaction instead.
            TaxUpdater.create(this).updateIfStale();

            // 一定時間後にメインアクティビティを起動
            timer = new Timer();
            // The TimerTask runs on the Timer's own thread rather than the UI thread, so
            // MainLaunchTask calls startActivity and finish from that thread.
            timer.schedule(new MainLaunchTask(), 500L);
        }
    }

    @Override
    public final void finish() {
        // Cancelling discards any launch still scheduled, so leaving the splash early does not
        // open MainActivity later. MainLaunchTask itself also calls finish; in that case cancel
        // only ends the timer thread once the task returns, and purge drops cancelled tasks from
        // the timer's queue.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }

        super.finish();
    }

    @Override
    protected final void onDestroy() {
        // A pending MainLaunchTask of this instance is dropped on recreation too, so that only
        // the new instance starts MainActivity.
        if (timer != null) {
            timer.cancel();
        }
        if (database != null) {
            database.close();
            // Clearing the field keeps later code in this instance from using the connection after
            // it has been released here.
            database = null;
        }

        super.onDestroy();
    }

    /**
     * Returns true when the prefecture table holds at least one row. LIMIT 1 keeps the query to a
     * single row whatever the table size, and the cursor is closed in finally even if getCount
     * throws.
     */
    private boolean hasPrefectureData() {
        Cursor cursor = database.rawQuery("SELECT prefecture_code FROM prefecture LIMIT 1",
                null);

        try {
            return (cursor.getCount() > 0);
        } finally {
            cursor.close();
        }
    }

    /**
     * Starts MainActivity and finishes the splash. It is scheduled 500 ms after onCreate, only on
     * the path where master data is already present.
     */
    final class MainLaunchTask extends TimerTask {

        @Override
        public final void run() {
            startActivity(new Intent(getApplication(), MainActivity.class));

            finish();
        }
    }

    /**
     * Runs importMasterData on a background thread, hands progress values to the bar on the UI
     * thread, and starts MainActivity from onPostExecute.
     */
    final class MasterDataTask extends AsyncTask<Object, Integer, Object> {

        private Activity activity;

        private ProgressBar progressBar;

        /**
         * Running count of inserted rows across all eight tables. It is reset to 0 before the
         * first insert and advanced once per row, so it reaches the bar's maximum when every row
         * has been inserted.
         */
        int progress;

        /** The activity's connection, referenced by this task until its import ends. */
        private final SQLiteDatabase database;

        public MasterDataTask(Activity activity, ProgressBar progressBar) {
            this.activity = activity;
            this.progressBar = progressBar;
            database = SplashActivity.this.database;
            // The added reference means that onDestroy closing the activity's copy does not close
            // the connection while the import runs; importMasterData releases this reference in
            // its finally block.
            database.acquireReference();
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return importMasterData();
        }

        /** Lets SplashProgressCallback publish progress, which AsyncTask keeps protected. */
        final void publish(int value) {
            publishProgress(value);
        }

        @Override
        protected final void onProgressUpdate(Integer[] values) {
            // Only the first value is read, because each publish passes a single running count.
            progressBar.setProgress(values[0].intValue());
        }

        @Override
        protected final void onPostExecute(Object result) {
            // importMasterData returns null on both its success and failure paths, so this starts
            // MainActivity and finishes the splash in either case.
            activity.startActivity(new Intent(activity.getApplication(), MainActivity.class));
            activity.finish();
        }

        private Void importMasterData() {
            // All deletes and inserts share this transaction. An exception anywhere before
            // setTransactionSuccessful leaves the tables as they were before the import began.
            database.beginTransaction();

            try {
                // Each target table is emptied first, so the import replaces the old rows rather
                // than appending to them.
                database.delete("prefecture", null, null);
                database.delete("line", null, null);
                database.delete("main_stations", null, null);
                database.delete("onsen", null, null);
                database.delete("onsen_ranking_regions", null, null);
                database.delete("onsen_ranking_large_areas", null, null);
                database.delete("onsen_ranking_small_areas", null, null);
                database.delete("landmark", null, null);

                // One parser instance is reused for all eight assets, which are parsed one after
                // another on this thread.
                SAXParser parser = createSaxParser();

                AreaSearchHandler areaHandler = new AreaSearchHandler();
                // Each handler collects its rows in memory during parseAsset, and nothing is
                // inserted until every asset has been parsed. A parse error therefore throws
                // before any insert, and the catch below rolls back the deletes as well.
                parseAsset(parser, areaHandler, "area");

                LrgOnsenHandler onsenHandler = new LrgOnsenHandler();
                parseAsset(parser, onsenHandler, "onsen");

                CacheRankingParser cacheRankingRegionsParser = new CacheRankingParser("cache_ranking_regions");
                parseAsset(parser, cacheRankingRegionsParser, "cache_ranking_regions");

                CacheRankingParser cacheRankingLargeAreasParser = new CacheRankingParser("cache_ranking_large_areas");
                parseAsset(parser, cacheRankingLargeAreasParser, "cache_ranking_large_areas");

                CacheRankingParser cacheRankingSmallAreasParser = new CacheRankingParser("cache_ranking_small_areas");
                parseAsset(parser, cacheRankingSmallAreasParser, "cache_ranking_small_areas");

                CacheRankingParser landmarkParser = new CacheRankingParser("landmark");
                parseAsset(parser, landmarkParser, "landmark");


                LineListHandler lineHandler = new LineListHandler();
                parseAsset(parser, lineHandler, "line");

                StationHandler stationHandler = new StationHandler();
                parseAsset(parser, stationHandler, "stations");

                // The bar's maximum is the sum of the eight list sizes. For example, 47 prefectures
                // + 10 lines + 20 stations + 5 onsen + 8 regions + 8 large areas + 4 small areas
                // + 3 landmarks gives 105.
                progress = 0;
                progressBar.setMax(areaHandler.prefectures.size() + lineHandler.lines.size()
                        + stationHandler.stations.size() + onsenHandler.onsenAreas.size()
                        + cacheRankingRegionsParser.regions.size() + cacheRankingLargeAreasParser.largeAreas.size()
                        + cacheRankingSmallAreasParser.smallAreas.size() + landmarkParser.landmarks.size());

                // 都道府県情報をインポート
                ArrayList<NameValueBean> prefectures = areaHandler.prefectures;
                Callbacks.Action callback = new SplashProgressCallback(this);

                SQLiteStatement statement;

                statement = database.compileStatement("INSERT INTO prefecture (prefecture_code, prefecture_name, prefecture_order) VALUES (?, ?, ?);");
                try {
                    // The order column comes from each entry's position in the parsed list,
                    // starting at 1: the first prefecture in the asset gets 1, the second gets 2,
                    // and so on.
                    int order = 1;
                    for (NameValueBean prefecture : prefectures) {
                        // Prefecture rows report progress through the callback, which advances the
                        // counter progress and publishes it.
                        callback.perform();

                        statement.bindString(1, prefecture.value);
                        statement.bindString(2, prefecture.name);
                        statement.bindLong(3, order);
                        statement.executeInsert();
                        order++;
                    }
                } finally {
                    statement.close();
                }

                // 沿線情報をインポート
                statement = database.compileStatement("INSERT INTO line (prefecture_code, line_code, line_name, line_sort) VALUES (?, ?, ?, ?);");
                try {
                    for (CampaignInfo line : lineHandler.lines) {
                        // The pre-increment means the published value already counts this row, so
                        // the last row of the last table publishes the bar's maximum.
                        publishProgress(++progress);

                        statement.bindString(1, line.prefectureCode);
                        statement.bindString(2, line.code);
                        statement.bindString(3, line.name);
                        statement.bindString(4, line.sortOrder);
                        statement.executeInsert();
                    }
                } finally {
                    statement.close();
                }

                // 駅情報をインポート
                statement = database.compileStatement("INSERT INTO main_stations (wide_code, prefecture_code, wide_name, station_code, station_name, station_name_kana, latitude, longitude) VALUES (?, ?, ?, ?, ?, ?, ?, ?);");
                try {
                    for (Station station : stationHandler.stations) {
                        publishProgress(++progress);

                        statement.bindString(1, station.wideCode);
                        statement.bindString(2, station.prefectureCode);
                        statement.bindString(3, station.wideName);
                        statement.bindString(4, station.code);
                        statement.bindString(5, station.stationName);
                        statement.bindString(6, station.stationNameKana);
                        // The coordinate text is split on a space or a dot by the given pattern,
                        // and CoordinateConverter.parseDms turns it into the long value stored in
                        // the column.
                        statement.bindLong(7, CoordinateConverter.parseDms(station.latitude, "( |\\.)"));
                        statement.bindLong(8, CoordinateConverter.parseDms(station.longitude, "( |\\.)"));
                        statement.executeInsert();
                    }
                } finally {
                    statement.close();
                }

                // 大温泉情報をインポート
                statement = database.compileStatement("INSERT INTO onsen (large_spa_code, large_spa_name, large_spa_kana, prefecture_code, information, onsen_pict_url) VALUES (?, ?, ?, ?, ?, ?);");
                try {
                    for (BookmarkItem item : onsenHandler.onsenAreas) {
                        publishProgress(++progress);

                        statement.bindString(1, item.largeOnsenCode);
                        statement.bindString(2, item.spaName);
                        statement.bindString(3, item.spaKana);
                        statement.bindString(4, item.prefectureCode);
                        statement.bindString(5, item.information);
                        statement.bindString(6, item.pictUrl);
                        statement.executeInsert();
                    }
                } finally {
                    statement.close();
                }

                // ランキング地方情報をインポート
                statement = database.compileStatement("INSERT INTO onsen_ranking_regions (region_code, region_name) VALUES (?, ?);");
                try {
                    for (ContactInfo item : cacheRankingRegionsParser.regions) {
                        publishProgress(++progress);

                        statement.bindString(1, item.code);
                        statement.bindString(2, item.name);
                        statement.executeInsert();
                    }
                } finally {
                    statement.close();
                }

                // 大エリアランキングをインポート
                statement = database.compileStatement("INSERT INTO onsen_ranking_large_areas (ranking, region_code, prefecture_code, prefecture_name, large_onsen_code, large_onsen_name, picture_name) VALUES (?, ?, ?, ?, ?, ?, ?);");
                try {
                    for (LargeAreaRanking item : cacheRankingLargeAreasParser.largeAreas) {
                        publishProgress(++progress);

                        statement.bindString(1, item.ranking);
                        statement.bindString(2, item.regionCode);
                        statement.bindString(3, item.prefectureCode);
                        statement.bindString(4, item.prefectureName);
                        statement.bindString(5, item.largeOnsenCode);
                        statement.bindString(6, item.largeOnsenName);
                        statement.bindString(7, item.pictureName);
                        statement.executeInsert();
                    }
                } finally {
                    statement.close();
                }

                // 小温泉情報をインポート
                statement = database.compileStatement("INSERT INTO onsen_ranking_small_areas (key_onsen_code, large_onsen_code, small_onsen_code, small_onsen_name) VALUES (?, ?, ?, ?);");
                try {
                    for (ReviewInfo item : cacheRankingSmallAreasParser.smallAreas) {
                        publishProgress(++progress);

                        statement.bindString(1, item.keyOnsenCode);
                        statement.bindString(2, item.largeOnsenCode);
                        statement.bindString(3, item.smallOnsenCode);
                        statement.bindString(4, item.smallOnsenName);
                        statement.executeInsert();
                    }
                } finally {
                    statement.close();
                }

                // ランドマーク情報をインポート
                statement = database.compileStatement("INSERT INTO landmark (all_rank, wide_code, area_rank, prefecture_code, large_spa_code, latitude, longitude, number, catche, kuji_info) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
                try {
                    for (Landmark item : landmarkParser.landmarks) {
                        publishProgress(++progress);

                        statement.bindString(1, item.allRank);
                        statement.bindString(2, item.wideCode);
                        statement.bindString(3, item.areaRank);
                        statement.bindString(4, item.prefectureCode);
                        statement.bindString(5, item.largeSpaCode);
                        // Unlike the station table, landmark coordinates are bound as text without
                        // any conversion.
                        statement.bindString(6, item.latitude);
                        statement.bindString(7, item.longitude);
                        statement.bindString(8, item.number);
                        statement.bindString(9, item.catche);
                        statement.bindString(10, item.kujiInfo);
                        statement.executeInsert();
                    }
                } finally {
                    statement.close();
                }


                // Tax data is refreshed here, as on the fast path in onCreate, before the version
                // is recorded.
                TaxUpdater.create(activity).updateIfStale();

                // マスタデータのバージョンを記録
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit();
                // onCreate compares this value on the next launch to decide whether to skip the
                // import. apply writes it to storage asynchronously.
                editor.putString("master_data_version", "UPDATE_20180305");
                editor.apply();

                // Marks the transaction for commit; endTransaction in finally then commits, or
                // rolls back if this line was not reached.
                database.setTransactionSuccessful();
            } catch (Exception e) {
                // 失敗時はトランザクションがロールバックされる
                return null;
            } finally {
                database.endTransaction();
                // Drops the reference taken in the constructor on both success and failure. If
                // onDestroy has already closed the activity's copy, this release closes the
                // connection.
                database.releaseReference();
            }

            return null;
        }

        /**
         * Opens the asset named tableName plus ".xml" and feeds it to the handler. SAX and I/O
         * errors are rethrown as IllegalStateException, which importMasterData catches, so the
         * import rolls back. The stream is closed in finally even when parsing fails.
         */
        private void parseAsset(SAXParser parser, DefaultHandler handler, String tableName) {
            try {
                InputStream input = getAssets().open(tableName + ".xml");

                try {
                    parser.parse(input, handler);
                } catch (SAXException e) {
                    throw new IllegalStateException(e.getMessage(), e);
                } finally {
                    input.close();
                }
            } catch (IOException e) {
                throw new IllegalStateException(e.getMessage(), e);
            }
        }

        /**
         * Builds a default SAX parser. Configuration failures become IllegalStateException and are
         * caught by importMasterData the same way as parse errors.
         */
        private SAXParser createSaxParser() {
            SAXParser parser;
            try {
                parser = SAXParserFactory.newInstance().newSAXParser();
            } catch (ParserConfigurationException e) {
                throw new IllegalStateException(e.getMessage(), e);
            } catch (SAXException e) {
                throw new IllegalStateException(e.getMessage(), e);
            }
            return parser;
        }
    }
}
