/*
 * Shows the hotel's room plans, searched page by page, in a list backed by a private SQLite table.
 * onCreate creates or reuses a work table, binds a cursor over it to PlanAdapter and fills
 * searchParams from the intent and conditions. reload clears the table for a fresh search or asks
 * for the next page, then runs a ProgressTask whose onResult inserts the returned plans and
 * requeries the cursor. updateTitle shows the row count in the title and decides whether the
 * footer offers more rows, up to 200. The table is dropped only when the activity really finishes.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.LinkedHashMap;

import jp.co.velravik.rs1.androidlib.AppUtils;
import jp.co.velravik.rs1.androidlib.commons.DbUtils;
import jp.co.velravik.rs1.androidlib.commons.DensityUtil;
import jp.co.velravik.rs1.androidlib.commons.UrlUtil;
import jp.co.velravik.rs1.androidlib.jws.callback.OnResultListener;
import jp.co.velravik.rs1.androidlib.view.WebImageView;

import net.brisavik.android.commons.ui.MealIconView;
import net.brisavik.android.hotspring.DatabaseHelper;
import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.R;
import net.brisavik.android.hotspring.condition.HotelCondition;
import net.brisavik.android.hotspring.condition.PlanCondition;
import net.brisavik.android.hotspring.condition.SearchCondition;
import net.brisavik.android.hotspring.model.PlanItem;
import net.brisavik.android.hotspring.parser.PlanListHandler;
import net.brisavik.android.hotspring.parser.ProgressTask;
import net.brisavik.android.hotspring.util.TaxUpdater;

import calvizo.core.view.EllipsizingTextView;

public final class PlanListActivity
		extends AbstractListActivity
		implements OnResultListener {

	// SQLiteDatabase
	private SQLiteDatabase database;
	// 一時テーブル名
	private String tableName;

	private String baseTitle;
	private View searchHeader;
	private TextView searchConditionText;
	private TextView conditionNotice;
	private TextView sortFirstButton;
	private TextView sortSecondButton;
	private PlanAdapter adapter; 
	private ViewSwitcher contentSwitcher;
	private ViewSwitcher footerSwitcher;
	private View footerView;
	private TextView footerText;
	// 料金表示フラグ
	private boolean taxDisplayFlag;

	// 検索パラメタ
	LinkedHashMap<String, String> searchParams;
	// 検索条件
	SearchCondition searchCondition;
	// プラン絞込み条件
	PlanCondition planCondition;
	// 検索結果の総件数
	int totalCount = -1;

	/**
	 * The page fetch in flight or last run. It is cancelled before each new fetch and on finish or
	 * destroy, and its status gates the refresh menu item.
	 */
	ProgressTask<PlanListHandler> searchTask;

	/**
	 * Reset to -1 whenever reload starts a fresh search.
	 */
	int lastFirstVisible = -1;

	/**
	 * Sent as a page view on every onResume.
	 */
	String path;

	@Override
	protected final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeping the table name and total lets a recreated instance reuse the table, and keep
		// the rows already fetched when it is offline.
		outState.putString("table_name", tableName);
		outState.putInt("total", totalCount);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		baseTitle = getTitle().toString();

		Intent intent = getIntent();
		// 解析パス
		path = intent.getStringExtra("path");
		// 検索条件
		searchCondition = intent.getParcelableExtra("search_condition");
		// プラン絞込み条件
		planCondition = intent.getParcelableExtra("plan_condition");

		// 料金表示フラグ
		TaxUpdater tf = TaxUpdater.create(this);
		// The same flag sets tax_disp_flg in the request and adds the tax label to every formatted
		// rate in PlanAdapter.
		taxDisplayFlag = tf.hasTaxRule("rst0108");

		// Window features must be requested before setContentView, so this order is fixed.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.planlist_activity);

		// ホテル情報エリア
		View hotelInfoContainer = findViewById(R.id.hotelinfo_container);
		// 通常は隠す
		hotelInfoContainer.setVisibility(View.GONE);

		// ソートオプションボタン：ポップ
		sortFirstButton = (TextView) findViewById(R.id.sort_first_button);
		// ソートオプションボタン：安い
		sortSecondButton = (TextView) findViewById(R.id.sort_second_button);

		// 検索ヘッダ
		searchHeader = findViewById(R.id.search_header);
		// 検索条件テキスト
		searchConditionText = (TextView) findViewById(R.id.search_condition_text);
		// 検索条件あり表示
		conditionNotice = (TextView) findViewById(R.id.condition_notice);

		// コンテンツビュースイッチャー
		contentSwitcher = (ViewSwitcher) findViewById(R.id.content_switcher);

		ListView listView = getListView();

		// リストフッター
		LayoutInflater layoutInflater = getLayoutInflater();
		// The footer is also the retry target: its click listener is set below, and reload and
		// onResult enable or disable it.
		footerView = layoutInflater.inflate(R.layout.list_footer, null);
		// フッタースイッチャー
		footerSwitcher = (ViewSwitcher) footerView.findViewById(R.id.footer_switcher);
		// フッターテキスト
		footerText = (TextView) footerView.findViewById(R.id.footer_text);
		// リフレッシュボタン
		TextView refreshText = (TextView) footerView.findViewById(R.id.refresh_button);
		refreshText.setText(R.string.retry_label);
		// リストに追加
		listView.addFooterView(footerView);

		// 検索条件の「変更」ボタンのリスナ
		View searchButton = findViewById(R.id.search_button);
		searchButton.setOnClickListener(new PlanListNarrowClickListener(this));
		// ソートボタンのリスナー
		sortFirstButton.setOnClickListener(new PlanListPopularOrderListener(this));
		sortSecondButton.setOnClickListener(new PlanListCheapOrderListener(this));
		
		// 項目クリックのリスナ
		listView.setOnItemClickListener(new PlanListItemClickListener(
				this));
		// スクロールリスナ
		listView.setOnScrollListener(new PlanListScrollListener(this));
		// 更新ボタンのリスナー
		footerView.setOnClickListener(new PlanListRefreshClickListener(this));

		// テーブルの準備
		DatabaseHelper helper = new DatabaseHelper(getApplicationContext());
		// This one writable connection is kept for the activity's life and closed in onDestroy.
		database = helper.getWritableDatabase();


		if (savedInstanceState != null) {
			tableName = savedInstanceState.getString("table_name");
			totalCount = savedInstanceState.getInt("total");
		}

		// A saved table name skips creation, so a recreated instance reads the same table and the
		// rows already fetched.
		if (tableName == null) {
			// テーブル名の発行
			StringBuffer buffer = new StringBuffer("work");
			// The name is "work" plus the current time in hex milliseconds, so 1000 ms gives
			// "work3e8".
			buffer.append(Long.toHexString(new Date().getTime()));
			tableName = buffer.toString();

			// テーブルの作成
			database.beginTransaction();
			try {
				buffer = new StringBuffer();
				buffer.append("CREATE TABLE ");
				buffer.append(tableName);
				buffer.append(" (");
				// An INTEGER PRIMARY KEY is SQLite's rowid alias, so inserting null assigns the
				// next id. CursorAdapter also needs this _id column.
				buffer.append("_id               INTEGER NOT NULL PRIMARY KEY, ");
				buffer.append("plan_code         TEXT, ");
				buffer.append("plan_name         TEXT, ");
				buffer.append("plan_picture_url  TEXT, ");
				buffer.append("hotel_code        TEXT, ");
				buffer.append("hotel_picture_url TEXT, ");
				buffer.append("room_code         TEXT, ");
				buffer.append("room_name         TEXT, ");
				buffer.append("room_rate         TEXT, ");
				buffer.append("rate_type         TEXT, ");
				buffer.append("meal_type         TEXT)");
				database.execSQL(buffer.toString());
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		}

		StringBuffer buffer = new StringBuffer();
		buffer.append("SELECT _id, plan_code, plan_name, plan_picture_url, ");
		buffer.append("hotel_code, hotel_picture_url, room_code, room_name, ");
		buffer.append("room_rate, rate_type, meal_type");
		buffer.append(" FROM ").append(tableName);
		// The adapter owns this cursor; onDestroy releases it through changeCursor(null).
		Cursor cursor = database.rawQuery(buffer.toString(), null);
		adapter = new PlanAdapter(this, cursor, taxDisplayFlag);
		setListAdapter(adapter);

		// 検索パラメータの用意
		searchParams = new LinkedHashMap<String, String>();
		// ホテルID
		searchParams.put("h_id", intent.getStringExtra("hotel_code"));
		// 検索条件の付け込み
		if (searchCondition != null) {
			searchCondition.putParams(searchParams);
		}
		if (planCondition != null) {
			planCondition.putParams(searchParams);
		}

		// 画像サイズ
		int width = AppUtils.getMinScreenDimension(this);
		// The smallest screen side picks the picture size: 720 gives "2", 480 gives "1" because it
		// is not over 480, and 320 gives "0".
		if (width > 480) {
			searchParams.put("pict_size", "2");
		} else if (width > 320) {
			searchParams.put("pict_size", "1");
		} else {
			searchParams.put("pict_size", "0");
		}
		// デフォルトソート順はポップ
		searchParams.put("order", "4");
		// デフォルト表示件数
		searchParams.put("count", "20");
		// 料金表示対応
		searchParams.put("tax_disp_flg", taxDisplayFlag ? "1" : "0");

		// After a restore the rows are already in the table, so the title and footer are rebuilt
		// from them. The first page is then searched again, which draws the header and the sort
		// and resumes a search the old instance cancelled; offline the rows stay.
		if (savedInstanceState != null) {
			updateTitle();
		}
		// 初期ロード
		reload(true, false);
	}

	@Override
	protected final void onResume() {
		super.onResume();
		// アクセス解析
		JalanOnsenApplication.analyticsTracker.trackPageView(path);
	}

	@Override
	public final void finish() {
		cancelSearch();
		super.finish();
	}

	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 4: // 条件絞込み
			if (resultCode == RESULT_OK) {
				searchCondition = data
						.<SearchCondition> getParcelableExtra("search_condition");
				// Conditions from the narrowing screen write their params into the same map, so
				// later searches keep them.
				searchCondition.putParams(searchParams);

				// アクセス解析
				JalanOnsenApplication.analyticsTracker.trackPageView("/narrowplan");

				planCondition = data.<PlanCondition> getParcelableExtra("plan_condition");

				planCondition.putParams(searchParams);

				planCondition.sendLogs("/narrowplan");

				// 再検索
				reload(true, false);
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected final void onDestroy() {
		// A running search is cancelled on recreation too, so that its result does not reach this
		// instance after the database is closed below.
		cancelSearch();
		// isFinishing separates a real exit from recreation. On recreation the table is kept so
		// the next onCreate can reuse it from the saved state.
		if (isFinishing()) {
			// テーブルの削除
			database.execSQL("DROP TABLE IF EXISTS " + tableName);
		}
		// CursorAdapter を閉じる
		adapter.changeCursor(null);
		// SQLiteDatabase を閉じる
		DbUtils.close(database);
		database = null;
		tableName = null;
		super.onDestroy();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.planlist_activity, menu);
		return true;
	}

	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// 表示件数
		int listSize = getListAdapter().getCount();
		// リフレッシュメニュー
		menu.findItem(R.id.menu_refresh).setEnabled(
				searchTask != null
						&& searchTask.getStatus() == AsyncTask.Status.FINISHED
						&& listSize < totalCount && listSize < 200);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		boolean done = true;
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			reload(false, false);
			break;
		case R.id.menu_finish:
			finish();
			break;
		default:
			done = false;
			break;
		}
		return done;
	}

	// 初期ロード or リフレッシュ
	final void reload(boolean init, boolean silent) {
		// Cancelling first lets only the newest task deliver a result into the table.
		cancelSearch();
		if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
			// Without network the list stays as it is and only the content switcher changes, so a
			// restored or earlier list stays visible.
			contentSwitcher.setDisplayedChild(1);
			// アラート抑制フラグ
			if (!silent) {
				// ネットワークエラー
				AppUtils.showToast(this, R.string.network_not_available_message);
			}
		} else {
			if (init) {
				// コンテンツ切り替え
				contentSwitcher.setDisplayedChild(0);
				setTitle(baseTitle);

				// A fresh search forgets the old total, so the menu and the footer stay off until
				// the first page comes back.
				totalCount = -1;
				lastFirstVisible = -1;

				// テーブルを空に
				database.beginTransaction();
				try {
					database.delete(tableName, null, null);
					database.setTransactionSuccessful();
				} finally {
					database.endTransaction();
				}
				// notifyDataSetChanged runs only if the requery succeeded.
				if (adapter.getCursor().requery()) {
					adapter.notifyDataSetChanged();
				}

				// 検索条件の表示
				String label = "";
				String order = searchParams.get("order");
				// The order value picks which sort button gets the active background and whose
				// text fills the footer label. Any other value dims both buttons and leaves the
				// label empty.
				if ("4".equals(order)) {
					sortFirstButton
							.setBackgroundResource(R.drawable.button_with_down_arrow);
					sortSecondButton
							.setBackgroundResource(R.drawable.button_with_light_down_arrow);
					label = sortFirstButton.getText().toString();
				} else if ("2".equals(order)) {
					sortFirstButton
							.setBackgroundResource(R.drawable.button_with_dark_down_arrow);
					sortSecondButton
							.setBackgroundResource(R.drawable.button_with_up_arrow);
					label = sortSecondButton.getText().toString();
				} else {
					sortFirstButton
							.setBackgroundResource(R.drawable.button_with_dark_down_arrow);
					sortSecondButton
							.setBackgroundResource(R.drawable.button_with_light_down_arrow);
				}
				// 検索条件ヘッダ
				searchHeader.setVisibility(View.VISIBLE);
				// 検索条件テキスト
				Resources res = getResources();
				if (searchCondition == null) {
					searchConditionText.setText(SearchCondition.defaultSummary(res));
				} else {
					searchConditionText.setText(searchCondition.getSummary(res));
				}
				// 絞込み条件ありアラート
				if (HotelCondition.hasAnyParam(searchParams)
						|| PlanCondition.hasAnyParam(searchParams)) {
					conditionNotice.setVisibility(View.VISIBLE);
				} else {
					conditionNotice.setVisibility(View.GONE);
				}
				// リストフッタをリセット
				footerText.setText(String.format(
					"検索結果は宿泊プランを%sで表示しています。",
					label));
			}
			// リストフッタを更新中に
			footerView.setEnabled(false);
			// While the fetch runs, the footer is disabled and switched to its second child, so a
			// tap cannot start another fetch.
			footerSwitcher.setDisplayedChild(1);
			// Paging continues from the rows already held. With 20 rows stored, start is "21";
			// after a fresh search the table is empty, so start is "1".
			searchParams.put("start",
					String.valueOf(getListAdapter().getCount() + 1));
			// 非同期タスクの開始
			searchTask = new ProgressTask<PlanListHandler>(this,
					new PlanListHandler());
			// Setting the listener routes the finished handler into onResult on this activity.
			searchTask.listener = this;
			searchTask
					.execute(searchParams);
		}
	}

	private void cancelSearch() {
		if (searchTask != null && !searchTask.isCancelled()) {
			searchTask.cancel(true);
		}
	}

	@Override
	public final void onResult(Object result) {
		PlanListHandler handler = (PlanListHandler) result;

		// コンテンツ切り替え
		contentSwitcher.setDisplayedChild(1);

		// A page is stored only for status 200 with a non-null plan list. Any other outcome leaves
		// the table untouched and shows a toast.
		if (handler.statusCode == 200 && handler.plans != null) {
			// テーブルにインサート
			database.beginTransaction();
			try {
				StringBuffer sql = new StringBuffer();
				sql.append("INSERT INTO ");
				sql.append(tableName);
				sql.append(" (_id, plan_code, plan_name, plan_picture_url, ");
				sql.append("hotel_code, hotel_picture_url, room_code, ");
				sql.append("room_name, room_rate, rate_type, meal_type)");
				sql.append(" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				SQLiteStatement statement = database.compileStatement(sql.toString());
				try {
					for (PlanItem planItem : handler.plans) {
						// Clearing the bindings keeps a value from the previous plan from being
						// inserted with this one.
						statement.clearBindings();
						// _id は自動採番
						statement.bindNull(1);
						DbUtils.bind(statement, 2, planItem.planCode);
						DbUtils.bind(statement, 3, planItem.planName);
						DbUtils.bind(statement, 4, planItem.planPictureUrl);
						DbUtils.bind(statement, 5, planItem.hotelCode);
						DbUtils.bind(statement, 6, planItem.hotelPictureUrl);
						DbUtils.bind(statement, 7, planItem.roomCode);
						DbUtils.bind(statement, 8, planItem.roomName);
						DbUtils.bind(statement, 9, planItem.roomRate);
						DbUtils.bind(statement, 10, planItem.rateType);
						DbUtils.bind(statement, 11, planItem.mealType);
						statement.executeInsert();
					}
				} finally {
					statement.close();
				}
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
			// The cursor is requeried so the list shows the appended rows, and the adapter is
			// notified only on success.
			if (adapter.getCursor().requery()) {
				adapter.notifyDataSetChanged();
			}

			// 結果件数を更新
			totalCount = handler.total;
			// タイトルを更新
			updateTitle();
		} else {
			// エラーメッセージ
			if (handler.statusCode == 503) {
				// メンテ中
				AppUtils.showToast(getApplicationContext(), R.string.maintenance_message);
			} else {
				// エラー
				AppUtils.showToast(getApplicationContext(), R.string.system_error_message);
			}
			// The footer is made visible again, because updateTitle may have hidden it, and is
			// re-enabled on its first child so a tap can retry the same page.
			footerSwitcher.setVisibility(View.VISIBLE);
			footerSwitcher.setDisplayedChild(0);
			footerView.setEnabled(true);
		}
	}

	// タイトルを更新
	private void updateTitle() {
		// 表示済件数
		int listSize = adapter.getCount(); 
		// The footer stays available while rows remain and fewer than 200 are held. For example,
		// 40 of 120 shows it, but 200 of 350 hides it and shows the limit message instead.
		if (listSize < totalCount && listSize < 200) {
			// フッター表示
			footerSwitcher.setVisibility(View.VISIBLE);
			footerSwitcher.setDisplayedChild(0);
			footerView.setEnabled(true);
		} else {
			// フッター隠す
			footerSwitcher.setVisibility(View.GONE);
			if (listSize >= 200) {
				footerText.setText(SearchLimitMessage.format(200));
			}
		}
		StringBuffer buffer = new StringBuffer();

		// The title is the base title, a space, and planlist_title formatted with the shown and
		// total counts. Before any result the total is -1.
		buffer.append(baseTitle).append(' ').append(
				String.format(getString(R.string.planlist_title), 
						listSize, totalCount));
		// タイトルの更新
		setTitle(buffer.toString());
	}

	/** リストアイテムアダプタ */
	final class PlanAdapter extends CursorAdapter {

		// インフレータ
		private final LayoutInflater inflater;
		// DecimalFormat
		private final DecimalFormat decimalFormat;
		// 部屋名欄のプレフィクス
		private final String prefix;
		// テキストの大きさ
		private final int textSize;

		/**
		 * autoRequery true lets the adapter refresh when the cursor's content changes. The other
		 * fields are computed once here for every row.
		 */
		public PlanAdapter(Context context, Cursor cursor, boolean taxFlag) {
			// autoRequery
			super(context, cursor, true);

			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			StringBuilder sb = new StringBuilder();
			if (taxFlag) {
				// The tax label and a space go in front of the decimal pattern, so every formatted
				// rate starts with that label.
				sb.append(context.getString(R.string.brief_tax_result_label));
				sb.append(' ');
			}
			sb.append(context.getString(R.string.decimal_format));
			decimalFormat = new DecimalFormat(sb.toString());

			prefix = context.getString(R.string.at_ymd_label);

			// Room names are drawn at 11 dp, converted once to pixels here.
			textSize = DensityUtil.dpToPx(context, 11);
		}

		/**
		 * getView below does not call the superclass, so rows never pass through bindView or
		 * newView.
		 */
		@Override
		public final void bindView(View view, Context context, Cursor cursor) {
		}

		@Override
		public final View newView(Context context, Cursor cursor, ViewGroup parent) {
			return null;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			// 項目のビューホルダ
			PlanViewHolder viewHolder;
			// New rows are inflated once and keep their child views in a holder tag. Recycled rows
			// reuse the holder and have every field overwritten below.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.plan_list_item, null);
				viewHolder = new PlanViewHolder();
				viewHolder.thumbnail = (WebImageView) convertView.findViewById(android.R.id.icon1);
				viewHolder.titleText = (EllipsizingTextView) convertView.findViewById(android.R.id.text1);
				viewHolder.roomNameText = (TextView) convertView.findViewById(R.id.plan_price_text);
				viewHolder.mealIcon = (MealIconView) convertView.findViewById(android.R.id.icon2);
				viewHolder.rateText = (TextView) convertView.findViewById(android.R.id.text2);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (PlanViewHolder) convertView.getTag();
			}
			Cursor c = getCursor();
			// Column indexes follow the SELECT in onCreate: 2 plan name, 3 plan picture, 5 hotel
			// picture, 7 room name, 8 rate, 9 rate type, 10 meal type.
			if (c.moveToPosition(position)) {
				// プラン画像URL
				String smallUrl = c.getString(3);
				// 代替画像URL
				String altUrl = c.getString(5);
				// The hotel picture is passed as the default for the plan picture.
				String thumbnailUrl = UrlUtil.valueOrDefault(smallUrl, altUrl);
				// サムネイルの読み込み
				viewHolder.thumbnail.setImageUrl(thumbnailUrl);
				// プラン名
				viewHolder.titleText.setText(c.getString(2));
				// 部屋名テキスト
				final SpannableStringBuilder sb = new SpannableStringBuilder();
				// The builder is still empty, so offset is 0 and the size span covers the prefix,
				// the space and the room name.
				int offset = sb.length();
				StringBuffer buffer = new StringBuffer();
				buffer.append(prefix);
				buffer.append(' ');
				buffer.append(c.getString(7));
				sb.append(buffer.toString());
				// 部屋名の文字サイズを指定
				sb.setSpan(new AbsoluteSizeSpan(textSize), offset, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.roomNameText.setText(sb);
				// 食事アイコン
				viewHolder.mealIcon.setText(c.getString(10));
				// 料金
				try {
					// A numeric rate is formatted, then gets "/" and a unit for either of the two
					// literal rate types, then the yen suffix. Any other type gets only the yen
					// suffix.
					StringBuffer rateBuffer = new StringBuffer(decimalFormat.format(Integer.parseInt(c.getString(8))));
					String rateType = c.getString(9);
					if ("大人1名あたり".equals(rateType)) {
						rateBuffer.append('/').append(getString(R.string.person_unit));
					} else if ("1室あたり".equals(rateType)) {
						rateBuffer.append('/').append(getString(R.string.room_unit));
					}
					rateBuffer.append(getString(R.string.yen));
					viewHolder.rateText.setText(rateBuffer.toString());
				} catch (NumberFormatException ignored) {
					// A rate that does not parse as an int, null included, is shown as stored.
					viewHolder.rateText.setText(c.getString(8));
				}
			}

			return convertView;
		}

	}

	/** プランアイテムビューホルダ */
	static final class PlanViewHolder {

		// サムネイル
		WebImageView thumbnail;
		// プラン名
		EllipsizingTextView titleText;
		// 部屋名
		TextView roomNameText;
		// 食事アイコン
		MealIconView mealIcon;
		// 料金
		TextView rateText;

	}

}
