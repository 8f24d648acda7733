/*
 * Shows the hotels matching the parameters built from the launching intent, paging them in from
 * the web API twenty at a time into a per-activity SQLite work table that a cursor adapter reads.
 * onCreate creates or restores that table and the query map, then calls reloadList, which cancels
 * any running ProgressTask, optionally empties the table and redraws the header and sort tabs,
 * sets the start offset and starts a new task. onResult writes each returned hotel, with a
 * distance when searching by location, into the table, requeries the cursor and calls updateTitle
 * to decide whether the reload footer stays. The table name survives recreation, and the table is
 * dropped only when the activity finishes.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.android.maps.GeoPoint;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.LinkedHashMap;

import jp.co.velravik.rs1.androidlib.AppUtils;
import jp.co.velravik.rs1.androidlib.commons.DbUtils;
import jp.co.velravik.rs1.androidlib.commons.DensityUtil;
import jp.co.velravik.rs1.androidlib.commons.UrlUtil;
import jp.co.velravik.rs1.androidlib.jws.callback.OnResultListener;
import jp.co.velravik.rs1.androidlib.map.CoordinateConverter;
import jp.co.velravik.rs1.androidlib.map.MillisecondPoint;
import jp.co.velravik.rs1.androidlib.view.WebImageView;

import net.brisavik.android.hotspring.DatabaseHelper;
import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.R;
import net.brisavik.android.hotspring.condition.ConditionUtils;
import net.brisavik.android.hotspring.condition.HotelCondition;
import net.brisavik.android.hotspring.condition.PlanCondition;
import net.brisavik.android.hotspring.condition.SearchCondition;
import net.brisavik.android.hotspring.model.SearchRecord;
import net.brisavik.android.hotspring.parser.HotelSummaryHandler;
import net.brisavik.android.hotspring.parser.ProgressTask;
import net.brisavik.android.hotspring.util.TaxUpdater;

import org.apache.http.HttpStatus;

/**
 * 宿の一覧を表示します。表示順を変更することも可能です。
 */
public final class HotelListActivity extends AbstractListActivity implements OnResultListener {

	/** カーソルアダプターです。 */
	private HotelCursorAdapter adapter;
	/** 一時テーブルの名前です。 */
	private String tableName;
	/** データベースです。 */
	private SQLiteDatabase database;
	/** 料金を税込み表示にするのなら true 、税抜き表示なら false です。 */
	private boolean showTax;
	/** 基本画面タイトルです。 */
	private String baseTitle;
	/** 並び順の既定値を表すビューです。 */
	private TextView sortDefaultView;
	/** 並び順の変更を表すビューです。 */
	private TextView sortSecondView;
	/** 並び順の変更を表すビューです。 */
	private TextView sortThirdView;
	/** ヘッダーです。 */
	private View headerView;
	/** 現在の検索条件を要約した結果を表示するビューです。 */
	private TextView conditionText;
	/** 絞り込みが含まれていることを示す注意文言を表すビューです。 */
	private TextView conditionNotice;
	/** コンテンツを表すビューです。 */
	private ViewSwitcher contentSwitcher;
	/** フッター全体を表すビューです。 */
	private View footerView;
	/** フッターの再読み込み案内を表すビューです。 */
	private ViewSwitcher footerSwitcher;
	/** フッターの並び順を示す文字列のテキストビューです。 */
	private TextView footerText;

	/** 計測用のパスです。 */
	String path;
	/** API 問い合わせパラメータを格納するマップです。 */
	LinkedHashMap<String, String> queryParams;
	/** 位置座標です。位置で検索していないときは null です。 */
	MillisecondPoint location;
	/** 結果件数のキャッシュです。 */
	int totalCount = -1;
	/** 前回の追加読み込みを始めたときの先頭表示位置です。 */
	int lastFirstVisible = -1;
	/** 宿泊施設リスト取得タスクです。 */
	ProgressTask<HotelSummaryHandler> loadTask;
	/** 検索条件です。 */
	SearchCondition searchCondition;
	/** 宿条件です。 */
	HotelCondition hotelCondition;
	/** 宿プラン条件です。 */
	PlanCondition planCondition;

	/**
	 * Saves the work table name and the total so that a recreated activity reuses that table, and
	 * keeps its rows when it is offline. lastFirstVisible is not saved.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("table_name", tableName);
		outState.putInt("total", totalCount);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Requested before setContentView, because the platform rejects window features requested
		// after the content has been set.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_homl_list);

		final Intent intent = getIntent();
		final String hotelName;
		{
			path = intent.getStringExtra("path");
			hotelName = intent.getStringExtra("hotel_name");
			searchCondition = intent.getParcelableExtra("search_condition");
			hotelCondition = intent.getParcelableExtra("hotel_condition");
			planCondition = intent.getParcelableExtra("plan_condition");

			final TaxUpdater taxUpdater = TaxUpdater.create(this);
			// showTax decides both the price pattern used by the adapter and the tax_disp_flg
			// parameter sent with every request.
			showTax = taxUpdater.hasTaxRule("rst0107");
			// The plain title is kept so that reloadList can reset it and updateTitle can rebuild
			// it with the counts appended.
			baseTitle = getTitle().toString();
			sortDefaultView = (TextView) findViewById(R.id.hotel_list_order_default);
			sortSecondView = (TextView) findViewById(R.id.hotel_list_order_second);
			sortThirdView = (TextView) findViewById(R.id.hotel_list_order_third);
			headerView = findViewById(R.id.hotel_list_header);
			conditionText = (TextView) findViewById(R.id.hotel_list_condition);
			conditionNotice = (TextView) findViewById(R.id.hotel_list_notice);
			contentSwitcher = (ViewSwitcher) findViewById(R.id.hotel_list_content);
		}
		final ListView listView = getListView();
		{
			// The footer is added before setListAdapter below, the order that older list views
			// require for footers.
			footerView = getLayoutInflater().inflate(R.layout.item_hotel_list_footer, null);
			footerSwitcher = (ViewSwitcher) footerView.findViewById(R.id.hotel_list_progress);
			((TextView) footerView.findViewById(R.id.hotel_list_reload)).setText(R.string.hotel_list_reload);
			footerText = (TextView) footerView.findViewById(R.id.hotel_list_more);
			listView.addFooterView(footerView);
		}

		{
			findViewById(R.id.hotel_list_filter).setOnClickListener(new HotelListFilterClickListener(this));
			sortDefaultView.setOnClickListener(new HotelListClearOrderClickListener(this));
			sortSecondView.setOnClickListener(new HotelListPopularClickListener(this));
			sortThirdView.setOnClickListener(new HotelListCheapClickListener(this));
			listView.setOnItemClickListener(new HotelListItemClickListener(this));
			listView.setOnScrollListener(new HotelListScrollListener(this));
			footerView.setOnClickListener(new HotelListReloadClickListener(this));
		}
		final DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext());
		database = dbHelper.getWritableDatabase();
		// A saved state restores the table name and total, so the rows already in that table are
		// reused and no new table is created.
		if (savedInstanceState != null) {
			tableName = savedInstanceState.getString("table_name");
			totalCount = savedInstanceState.getInt("total");
		}
		if (tableName == null) {
			// The name is "work" followed by the current time in milliseconds in hex, so each new
			// activity gets its own table; it is concatenated into every SQL statement for this
			// table.
			tableName = new StringBuffer(20).append("work").append(Long.toHexString(new Date().getTime())).toString();
			database.beginTransaction();
			try {
				// _id is INTEGER PRIMARY KEY, so SQLite fills it when onResult binds null, and
				// CursorAdapter needs a column named _id.
				database.execSQL("CREATE TABLE " + tableName + " ("
					+ "_id               INTEGER NOT NULL PRIMARY KEY,"
					+ " hotel_code        TEXT,"
					+ " hotel_name        TEXT,"
					+ " hotel_message     TEXT,"
					+ " hotel_picture_url TEXT,"
					+ " room_rate         TEXT,"
					+ " distance          TEXT,"
					+ " onsen_name        TEXT)");
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		}
		// getView reads columns by their position in this SELECT: 2 name, 3 message, 4 picture
		// URL, 5 rate, 6 distance, 7 onsen name.
		final Cursor cursor =
			database
				.rawQuery("SELECT _id, hotel_code, hotel_name, hotel_message, hotel_picture_url, room_rate, distance, onsen_name FROM "
					+ tableName,
					null);
		adapter = new HotelCursorAdapter(this, cursor, showTax);
		setListAdapter(adapter);
		// Insertion-ordered map, so the task receives parameters in the order they are put; a
		// later put with the same key, such as start on each page, replaces the value in place.
		queryParams = new LinkedHashMap<String, String>(11);
		{
			if (hotelName != null) {
				queryParams.put("h_name", hotelName);
			}
			final String prefectureCode = intent.getStringExtra("prefecture_code");
			if (prefectureCode != null) {
				queryParams.put("pref", prefectureCode);
			}
			final String largeAreaCode = intent.getStringExtra("large_area_code");
			if (largeAreaCode != null) {
				queryParams.put("l_area", largeAreaCode);
			}
			final String largeOnsenCode = intent.getStringExtra("large_onsen_code");
			if (largeOnsenCode != null) {
				queryParams.put("o_area_id", largeOnsenCode);
			}
			// A zero latitude or longitude counts as no location. With a location, x, y and range
			// (default "3") are sent; without one the default tab is hidden and order "4" is
			// preset, which reloadList reads to pick the highlighted tab.
			final int latitude = intent.getIntExtra("latitude", 0);
			final int longitude = intent.getIntExtra("longitude", 0);
			if (latitude != 0 && longitude != 0) {
				location = new MillisecondPoint(latitude, longitude);
				queryParams.put("x", String.valueOf(longitude));
				queryParams.put("y", String.valueOf(latitude));
				queryParams
					.put("range", UrlUtil.valueOrDefault(intent.getStringExtra("range"), "3"));
			} else {
				sortDefaultView.setVisibility(View.GONE);
				queryParams.put("order", "4");
			}
			// The search, hotel and plan conditions each add their own parameters when present, in
			// that order, after the area keys.
			if (searchCondition != null) {
				searchCondition.putParams(queryParams);
			}
			if (hotelCondition != null) {
				hotelCondition.addToParams(queryParams);
			}
			if (planCondition != null) {
				planCondition.putParams(queryParams);
			}
		}

		final int pictureSize;
		{
			// The smaller screen dimension picks the picture size code: above 480 gives 2, above
			// 320 gives 1, otherwise 0; for example 400 gives 1.
			final int screenWidth = AppUtils.getMinScreenDimension(this);
			if (screenWidth > 480) {
				pictureSize = 2;
			} else if (screenWidth > 320) {
				pictureSize = 1;
			} else {
				pictureSize = 0;
			}
			queryParams.put("pict_size", String.valueOf(pictureSize));
		}
		// Each request asks for 20 hotels; reloadList sets start to the row after those already
		// shown.
		queryParams.put("count", "20");
		queryParams.put("xml_ptn", "1");
		queryParams.put("tax_disp_flg", showTax ? "1" : "0");

		// After recreation the table already holds the rows, so the title and footer are refreshed
		// from them. The first page is then loaded again, which draws the header and the sort for
		// the rebuilt parameters and resumes a load the old activity cancelled; offline the rows stay.
		if (savedInstanceState != null) {
			updateTitle();
		}
		reloadList(true, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page view is recorded under the path from the intent each time the activity resumes.
		JalanOnsenApplication.analyticsTracker.trackPageView(path);
	}

	@Override
	public void finish() {
		// Cancelled before finishing so that a late response does not write into the table that
		// onDestroy is about to drop.
		cancelLoading();
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// A successful result for request code 4 carries new conditions; they are written into
			// queryParams, logged, and the list is reloaded from the first row.
			case 4 : {
				if (resultCode == RESULT_OK) {
					// The search condition is applied and logged only when the result contains
					// one.
					searchCondition = data.getParcelableExtra("search_condition");
					if (searchCondition != null) {
						searchCondition.putParams(queryParams);
						JalanOnsenApplication.analyticsTracker.trackPageView("/narrowyado");
					}
					hotelCondition = data.getParcelableExtra("hotel_condition");
					hotelCondition.addToParams(queryParams);
					// 宿タイプごとに計測する
					if ("5".equals(hotelCondition.hotelType)) {
						ConditionUtils.sendLog("DummyText", "/narrowyado", "/public");
					} else if ("4".equals(hotelCondition.hotelType)) {
						ConditionUtils.sendLog("DummyText", "/narrowyado", "/business");
					} else if ("3".equals(hotelCondition.hotelType)) {
						ConditionUtils.sendLog("DummyText", "/narrowyado", "/villa");
					} else if ("2".equals(hotelCondition.hotelType)) {
						ConditionUtils.sendLog("DummyText", "/narrowyado", "/pension");
					} else if ("1".equals(hotelCondition.hotelType)) {
						ConditionUtils.sendLog("DummyText", "/narrowyado", "/ryokan");
					} else {
						ConditionUtils.sendLog("DummyText", "/narrowyado", "/nohoteltype");
					}
					ConditionUtils.sendLog(hotelCondition.onsen, "/narrowyado", "/onsen");
					planCondition = data.getParcelableExtra("plan_condition");
					planCondition.putParams(queryParams);
					planCondition.sendLogs("/narrowyado");
					// true empties the table and redraws the header for the changed parameters
					// before the first page is requested again.
					reloadList(true, false);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// A running request is cancelled on recreation too, so that its response does not reach
		// this activity after the database is closed below.
		cancelLoading();
		// Only a finishing activity drops its work table; on recreation the table is kept for the
		// name saved in onSaveInstanceState.
		if (isFinishing()) {
			database.execSQL("DROP TABLE IF EXISTS " + tableName);
		}
		// changeCursor(null) closes the adapter's cursor before the database it reads from is
		// closed.
		adapter.changeCursor(null);
		DbUtils.close(database);
		database = null;
		tableName = null;
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.hotel_list, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The more item is enabled only when the last task has finished, fewer rows are shown than
		// the total, and fewer than 200; totalCount is -1 before the first response, so the item
		// stays disabled until then.
		final int itemCount = getListAdapter().getCount();
		menu.findItem(R.id.menu_more).setEnabled(
			loadTask != null && loadTask.getStatus() == AsyncTask.Status.FINISHED && itemCount < totalCount
				&& itemCount < 200);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
			case R.id.menu_more : {
				// false keeps the rows already in the table and appends the next page.
				reloadList(false, false);
				break;
			}
			case R.id.menu_home : {
				finish();
				break;
			}
			default : {
				handled = false;
				break;
			}
		}
		return handled;
	}

	@Override
	public void onResult(Object data) {
		final HotelSummaryHandler result = (HotelSummaryHandler) data;
		// Child 1 is shown whatever the outcome, replacing child 0 that reloadList shows while a
		// cleared list loads.
		contentSwitcher.setDisplayedChild(1);
		if (result.statusCode == HttpStatus.SC_OK && result.hotels != null) {
			// A page's rows are inserted with one compiled statement inside one transaction, so if
			// an insert fails endTransaction rolls the whole page back.
			database.beginTransaction();
			try {
				final SQLiteStatement stmt =
					database.compileStatement("INSERT INTO " + tableName
						+ " (_id, hotel_code, hotel_name, hotel_message, hotel_picture_url, room_rate, distance,"
							+ " onsen_name) VALUES (?, ?, ?, ?, ?, ?, ?, ?)");
				try {
					for (SearchRecord entry : result.hotels) {
						final String distance;
						// Distance is computed only when this search has a location and the record
						// has both coordinates; otherwise the column stays null and the row shows
						// no distance.
						if (location != null && entry.latitude != null && entry.longitude != null) {
							final MillisecondPoint origin = location;
							// Both points go through GeoPoint so that Location.distanceBetween
							// gets degrees (E6 values divided by 1E06) and writes metres into
							// results[0].
							final GeoPoint from = CoordinateConverter.toGeoPoint(origin.latitudeMs, origin.longitudeMs);
							final GeoPoint to = CoordinateConverter.toGeoPoint(entry.latitude, entry.longitude);
							final float[] results = new float[1];
							// Values are truncated, not rounded: 734.6 m gives (int)73.46 = 73,
							// times 10 = "730m"; 2345 m gives (int)23.45 = 23, times 100 = 2300,
							// divided by 1000.0 = "2.3km".
							Location.distanceBetween(from.getLatitudeE6() / 1E06, from.getLongitudeE6() / 1E06,
								to.getLatitudeE6() / 1E06, to.getLongitudeE6() / 1E06, results);
							// 1km 未満は 10m 単位、それ以上は 0.1km 単位で表示する
							distance = results[0] < 1000.0F
								? "距離: " + (int) (results[0] / 10.0F) * 10 + "m"
								: "距離: " + (int) (results[0] / 100.0F) * 100 / 1000.0 + "km";
						} else {
							distance = null;
						}
						// Bindings are cleared for each record so that no value from the previous
						// record carries over into this row.
						stmt.clearBindings();
						// Binding null to the INTEGER PRIMARY KEY column lets SQLite assign the
						// row id.
						stmt.bindNull(1);
						DbUtils.bind(stmt, 2, entry.hotelCode);
						DbUtils.bind(stmt, 3, entry.hotelName);
						DbUtils.bind(stmt, 4, entry.hotelMessage);
						DbUtils.bind(stmt, 5, entry.pictureUrl);
						DbUtils.bind(stmt, 6, entry.roomRate);
						DbUtils.bind(stmt, 7, distance);
						DbUtils.bind(stmt, 8, entry.onsenName);
						stmt.executeInsert();
					}
				} finally {
					stmt.close();
				}
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
			final Cursor cursor = adapter.getCursor();
			// requery reloads the cursor from the table; the adapter is notified only when the
			// requery succeeds.
			if (cursor.requery()) {
				adapter.notifyDataSetChanged();
			}
			// The total is taken from each response, so updateTitle compares the row count with
			// the latest value.
			totalCount = result.resultCount;
			updateTitle();
		} else {
			// A 503 shows the maintenance message and any other failure the load-error message; in
			// both cases the footer returns to its tappable reload child so the same page can be
			// requested again.
			if(result.statusCode == HttpStatus.SC_SERVICE_UNAVAILABLE){
				AppUtils.showToast(getApplicationContext(), R.string.text_error_api_maintenance);
			}else{
				AppUtils.showToast(getApplicationContext(), R.string.error_message_loaderror);
			}
			footerSwitcher.setVisibility(View.VISIBLE);
			footerSwitcher.setDisplayedChild(0);
			footerView.setEnabled(true);
		}
	}

	/**
	 * 宿泊施設一覧を再読み込みします。
	 * 
	 * @param clear
	 *            現在の一覧をクリアする場合は true
	 * @param silent
	 *            エラーアラートを出さない場合は true
	 */
	final void reloadList(boolean clear, boolean silent) {
		// Any running request is cancelled before the table or the parameters are changed.
		cancelLoading();
		// Offline, the list is shown as it stands and the table is left untouched; silent only
		// suppresses the alert.
		if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
			contentSwitcher.setDisplayedChild(1);
			if (!silent) {
				AppUtils.showAlert(this, R.string.message_network_unavailable);
			}
			return;
		}
		if (clear) {
			contentSwitcher.setDisplayedChild(0);
			setTitle(baseTitle);
			// -1 marks the total as unknown until the next response, so onPrepareOptionsMenu keeps
			// the more item disabled meanwhile.
			totalCount = lastFirstVisible = -1;
			database.beginTransaction();
			try {
				database.delete(tableName, null, null);
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
			// Requerying after the delete empties the visible list at once.
			final Cursor cursor = adapter.getCursor();
			if (cursor.requery()) {
				adapter.notifyDataSetChanged();
			}
			final String sortText;
			// The order parameter picks the tab backgrounds and the tab text quoted in the footer:
			// "4" uses the second tab, "2" the third, and any other value, including none, the
			// default tab; the second tab's background also depends on whether range is present.
			final String order = queryParams.get("order");
			if ("4".equals(order)) {
				sortDefaultView.setBackgroundResource(R.drawable.order_not_select);
				sortSecondView.setBackgroundResource(queryParams.containsKey("range")
					? R.drawable.order_select
					: R.drawable.order_not_select_2);
				sortThirdView.setBackgroundResource(R.drawable.order_select_3);
				sortText = sortSecondView.getText().toString();
			} else if ("2".equals(order)) {
				sortDefaultView.setBackgroundResource(R.drawable.order_not_select);
				sortSecondView.setBackgroundResource(queryParams.containsKey("range")
					? R.drawable.order_select_2
					: R.drawable.order_not_select);
				sortThirdView.setBackgroundResource(R.drawable.order_select_4);
				sortText = sortThirdView.getText().toString();
			} else {
				sortDefaultView.setBackgroundResource(R.drawable.order_not_select_2);
				sortSecondView.setBackgroundResource(R.drawable.order_select_2);
				sortThirdView.setBackgroundResource(R.drawable.order_select_3);
				sortText = sortDefaultView.getText().toString();
			}
			headerView.setVisibility(View.VISIBLE);
			{
				// 宿泊日/泊数/大人数を表示する
				final Resources resources = getResources();
				// Without a search condition, adult_num "2" is added to the parameters and a fixed
				// summary string is shown.
				if (searchCondition == null) {
					// デフォルトを検索
					queryParams.put("adult_num", "2");
					conditionText.setText(getString(R.string.hotel_list_datefmt_2));
				} else {
					conditionText.setText(searchCondition.getSummary(resources));
				}
				// The notice is shown when either the hotel or the plan condition has put any of
				// its parameters into the map.
				if (HotelCondition.hasAnyParam(queryParams) || PlanCondition.hasAnyParam(queryParams)) {
					conditionNotice.setVisibility(View.VISIBLE);
				}
				else{
					conditionNotice.setVisibility(View.GONE);
				}
			}

			// The footer states which sort order the results are shown in, using the text of the
			// highlighted tab.
			footerText.setText(String.format("検索結果は宿泊施設を%sで表示しています。", sortText));
		}
		// The footer ignores taps while loading; onResult or updateTitle re-enables it.
		footerView.setEnabled(false);
		// Child 1 is shown while loading; onResult on failure, or updateTitle when more rows
		// exist, switch back to child 0.
		footerSwitcher.setDisplayedChild(1);
		// start is one past the rows already held: with 20 rows the next request starts at 21, and
		// after a clear it starts at 1.
		queryParams.put("start", String.valueOf(getListAdapter().getCount() + 1)); //始まりカウント
		loadTask = new ProgressTask<HotelSummaryHandler>(this, new HotelSummaryHandler());
		// The listener is set before execute so that this activity's onResult receives the parsed
		// response.
		loadTask.listener = this;
		loadTask.execute(queryParams); //非同期処理
	}

	/**
	 * 通信タスクを実行していた場合は必ずキャンセルします。
	 */
	private void cancelLoading() {
		// isCancelled keeps an already cancelled task from being cancelled again; cancel(true) may
		// also interrupt the task's thread.
		if (loadTask != null && !loadTask.isCancelled()) {
			loadTask.cancel(true);
		}
	}

	/**
	 * 表示文字列を更新します。
	 */
	private void updateTitle() {
		// The reload footer is offered only while more rows exist and fewer than 200 are shown; at
		// 200 rows the footer text becomes the limit message. For example 40 of 85 keeps the
		// footer and 85 of 85 hides it.
		final int itemCount = adapter.getCount();
		if (itemCount < totalCount && itemCount < 200) {
			footerSwitcher.setVisibility(View.VISIBLE);
			footerSwitcher.setDisplayedChild(0);
			footerView.setEnabled(true);
		} else {
			footerSwitcher.setVisibility(View.GONE);
			if (itemCount >= 200) {
				footerText.setText(SearchLimitMessage.format(200));
			}
		}
		// The title becomes the base title, a space, and result_count_format filled with the shown
		// and total counts.
		setTitle(new StringBuffer().append(baseTitle).append(' ')
			.append(String.format(getString(R.string.result_count_format), itemCount, totalCount)).toString());
	}

	/**
	 * {@linkplain Adapter カーソルアダプター}です。
	 */
	final class HotelCursorAdapter extends CursorAdapter {
		/** レイアウトインフレーターです。 */
		private final LayoutInflater inflater;
		/** 料金の表示フォーマットです。 */
		private final DecimalFormat priceFormat;
		/** 宿名のフォントサイズです。 */
		private final int nameSize;
		/** メッセージのフォントサイズです。 */
		private final int messageSize;
		/** 宿名の表示色です。 */
		private final int nameColor;

		/**
		 * インスタンスを生成します。
		 * 
		 * @param context
		 *            コンテキストです。
		 * @param c
		 *            カーソルです。
		 * @param showTax
		 *            料金を税込み表示にするのなら true、 税抜き表示なら false
		 */
		public HotelCursorAdapter(Context context, Cursor c, boolean showTax) {
			// true makes the adapter requery its cursor when the cursor reports a content change.
			super(context, c, true);
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The price pattern is built from resource strings, with suffix_1 and a space in front
			// only when prices include tax.
			final StringBuilder priceBuilder = new StringBuilder();
			if (showTax) {
				priceBuilder.append(context.getString(R.string.suffix_1) + ' ');
			}
			priceBuilder.append(context.getString(R.string.tanka_label));
			priceBuilder.append(context.getString(R.string.text_prefix_price));
			priceFormat = new DecimalFormat(priceBuilder.toString());
			// Font sizes are converted from dp to pixels because AbsoluteSizeSpan is given pixel
			// values here.
			nameSize = DensityUtil.dpToPx(context, 13);
			messageSize = DensityUtil.dpToPx(context, 11);
			nameColor = context.getResources().getColor(R.color.list_item_title);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final HotelViewHolder holder;
			final View view;
			// A new row view stores its child views in a holder tag so that a recycled view skips
			// the findViewById calls.
			if (convertView == null) {
				view = inflater.inflate(R.layout.item_hotel, null);
				holder = new HotelViewHolder();
				holder.thumbnail = (WebImageView) view.findViewById(android.R.id.icon1);
				holder.infoView = (TextView) view.findViewById(android.R.id.text1);
				holder.priceView = (TextView) view.findViewById(android.R.id.text2);
				holder.distanceView = (TextView) view.findViewById(R.id.hotel_distance);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (HotelViewHolder) view.getTag();
			}
			final Cursor cursor = getCursor();
			// If the cursor cannot move to the position, the view is returned without new data.
			if (cursor.moveToPosition(position)) {
				holder.thumbnail.setImageUrl(cursor.getString(4));
				final SpannableStringBuilder infoBuilder = new SpannableStringBuilder();
				{
					// Each part gets its own color and size spans covering only the text just
					// appended: the name, then the onsen name in gray, then the message in black,
					// separated by newlines.
					int length = infoBuilder.length();
					infoBuilder.append(cursor.getString(2));
					infoBuilder.setSpan(new ForegroundColorSpan(nameColor), length, infoBuilder.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					infoBuilder.setSpan(new AbsoluteSizeSpan(nameSize), length, infoBuilder.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					infoBuilder.append('\n');

					length = infoBuilder.length();
					infoBuilder.append(cursor.getString(7) );
					infoBuilder.setSpan(new ForegroundColorSpan(Color.GRAY), length, infoBuilder.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					infoBuilder.setSpan(new AbsoluteSizeSpan(messageSize), length, infoBuilder.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					infoBuilder.append('\n');

					length = infoBuilder.length();
					infoBuilder.append(cursor.getString(3));
					infoBuilder.setSpan(new ForegroundColorSpan(Color.BLACK), length, infoBuilder.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					infoBuilder.setSpan(new AbsoluteSizeSpan(messageSize), length, infoBuilder.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				holder.infoView.setText(infoBuilder);
				holder.distanceView.setText(cursor.getString(6));
				try {
					// The rate is stored as text; a whole number is shown through priceFormat,
					// while a non-numeric or null value falls back to the raw text.
					holder.priceView.setText(priceFormat.format(Integer.parseInt(cursor.getString(5))));
				} catch (NumberFormatException ex) {
					holder.priceView.setText(cursor.getString(5));
				}
			}
			return view;
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return null;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// empty
		}
	}

	/**
	 * アイテムのレイアウトがもつ構成要素を格納するホルダーです。
	 */
	static final class HotelViewHolder {
		/** サムネイルです。 */
		WebImageView thumbnail;
		/** 宿情報のテキストビューです。 */
		TextView infoView;
		/** 料金のテキストビューです。 */
		TextView priceView;
		/** 距離のテキストビューです。 */
		TextView distanceView;
	}
}
