/*
 * Builds a selection list from the local database as CouponInfo rows in one ArrayAdapter. When
 * path equals the station-search literal, distinct wide areas from main_stations come first and
 * the layout, title and name-search bar change. Prefectures from the prefecture table always
 * follow in prefecture_order. Item clicks and the search button are handled by listener classes. A
 * result for request codes 7, 8 or 9 is copied into this activity's own result, which then
 * finishes; other codes go to searchBar.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.brisavik.android.hotspring.DatabaseHelper;
import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.R;
import net.brisavik.android.hotspring.model.CouponInfo;

/**
 * 都道府県・主要駅選択アクティビティ。
 */
public final class PrefectureListActivity extends AbstractListActivity {

	// 解析パス
	String path;
	// 選択された県コード
	String selectedCode;
	// 名前検索の組み立て
	SearchBar searchBar;

	// SQLiteDatabase
	private SQLiteDatabase database;

	// 検索用カーソル
	private Cursor cursor;

	@Override
	public final void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);

		// A placeholder layout is set first, then replaced by one of the two layouts below,
		// depending on path.
		setContentView(R.layout.prefecture_list_dummy);

		Intent intent = getIntent();
		// 解析パス
		path = intent.getStringExtra("path");

		// ヘッダの用意とタイトル設定
		if (path.equals("/kenandeki/stationsearch")) {
			setContentView(R.layout.station_prefecture_list_activity);
			setTitle(R.string.interest_station_prefecture_selection_label);
		} else {
			setContentView(R.layout.prefecture_list_activity);
		}

		// 主要都市のリスト
		ArrayList<CouponInfo> sourceList = new ArrayList<CouponInfo>(52);
		if (path.equals("/kenandeki/stationsearch")) {
			DatabaseHelper helper = new DatabaseHelper(
					getApplicationContext());
			database = helper.getReadableDatabase();
			// wide_code is aliased to _id and DISTINCT leaves one row per wide area, ordered by
			// code. These beans get wideCode and a name but no prefectureCode.
			cursor = database.rawQuery("SELECT DISTINCT wide_code AS _id, wide_name FROM main_stations ORDER BY wide_code", null);
			if (cursor.moveToFirst()) {
				do {
					CouponInfo bean = new CouponInfo();
					bean.wideCode = cursor.getString(0);
					bean.name = cursor.getString(1);
					sourceList.add(bean);
				} while (cursor.moveToNext());
			}
			cursor.close();
			// This connection is closed here, and a new one is opened below for the prefecture
			// query.
			database.close();
		}

		DatabaseHelper helper = new DatabaseHelper(getApplicationContext());
		// This connection and the cursor fields are closed in onDestroy.
		database = helper.getReadableDatabase();
		// prefecture_order is only used for sorting; just the code and the name are read.
		cursor = database.rawQuery("SELECT prefecture_code AS _id, prefecture_name, prefecture_order FROM prefecture ORDER BY prefecture_order",
				null);
		try {
			if (cursor.moveToFirst()) {
				do {
					CouponInfo bean = new CouponInfo();
					bean.prefectureCode = cursor.getString(0);
					bean.name = cursor.getString(1);
					sourceList.add(bean);
				} while (cursor.moveToNext());
			}
			// The adapter is set inside the try so the cursor is closed even if building the
			// adapter throws.
			setListAdapter(new PrefectureAdapter(this, sourceList));
		} finally {
			cursor.close();
		}

		// searchBar and the search button exist only in station mode; in the other mode searchBar
		// stays null.
		if (path.equals("/kenandeki/stationsearch")) {
			// 名前検索の組み立て
			searchBar = new StationNameSearchDialog(this, this);
			View searchButton = findViewById(R.id.station_search_button);
			searchButton.setOnClickListener(new PrefectureListSearchClickListener(this));
		}
		// リスナー
		ListView listView = getListView();
		listView.setOnItemClickListener(new PrefectureListItemClickListener(this));
	}

	@Override
	protected final void onResume() {
		super.onResume();
		JalanOnsenApplication.analyticsTracker.trackPageView(path);
	}

	@Override
	protected final void onDestroy() {
		cursor.close();
		cursor = null;
		database.close();
		database = null;
		super.onDestroy();
	}

	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Codes 9, 8 and 7 forward the same five extras unchanged. A missing latitude or
			// longitude becomes 0.
			case 9:
				Intent intent = new Intent();
				intent.putExtra("prefecture_code",
						data.getStringExtra("prefecture_code"));
				intent.putExtra("station_code", data.getStringExtra("station_code"));
				intent.putExtra("station_name", data.getStringExtra("station_name"));
				intent.putExtra("latitude", data.getIntExtra("latitude", 0));
				intent.putExtra("longitude", data.getIntExtra("longitude", 0));
				setResult(RESULT_OK, intent);
				finish();
				break;
			case 8:
				intent = new Intent();
				intent.putExtra("prefecture_code",
						data.getStringExtra("prefecture_code"));
				intent.putExtra("station_code", data.getStringExtra("station_code"));
				intent.putExtra("station_name", data.getStringExtra("station_name"));
				intent.putExtra("latitude", data.getIntExtra("latitude", 0));
				intent.putExtra("longitude", data.getIntExtra("longitude", 0));
				setResult(RESULT_OK, intent);
				finish();
				break;
			case 7:
				intent = new Intent();
				intent.putExtra("prefecture_code",
						data.getStringExtra("prefecture_code"));
				intent.putExtra("station_code", data.getStringExtra("station_code"));
				intent.putExtra("station_name", data.getStringExtra("station_name"));
				intent.putExtra("latitude", data.getIntExtra("latitude", 0));
				intent.putExtra("longitude", data.getIntExtra("longitude", 0));
				setResult(RESULT_OK, intent);
				finish();
				break;
			default:
				// searchBar exists only in station search mode, so other request codes must
				// come only from that mode.
				searchBar.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/** 都道府県リストアダプタ */
	final class PrefectureAdapter extends ArrayAdapter<CouponInfo> {

		// インフレータ
		private final LayoutInflater inflater;

		/**
		 * Resource id 0 is passed because getView inflates each row itself.
		 */
		public PrefectureAdapter(Context context, ArrayList<CouponInfo> list) {
			super(context, 0, list);
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public final void clear() {
			super.clear();
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			PrefectureViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.prefect_list_item, null);

				viewHolder = new PrefectureViewHolder();
				viewHolder.container = (LinearLayout) convertView
						.findViewById(R.id.container);
				viewHolder.headerText = (TextView) convertView
						.findViewById(R.id.header_text);
				viewHolder.nameText = (TextView) convertView
						.findViewById(android.R.id.text1);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (PrefectureViewHolder) convertView.getTag();
			}
			CouponInfo bean = getItem(position);
			if (bean != null) {
				// In station mode a header is shown above a row whose name matches either of two
				// literals, each with its own heading. Every other row hides it explicitly,
				// because a recycled view may still have a visible header.
				if (path.equals("/kenandeki/stationsearch")) {
					if (bean.name.equals("首都圏")) {
						viewHolder.headerText.setVisibility(View.VISIBLE);
						viewHolder.headerText.setText("主要都市を選択");
					} else if (bean.name.equals("北海道")) {
						viewHolder.headerText.setVisibility(View.VISIBLE);
						viewHolder.headerText.setText("県を選択");
					} else {
						viewHolder.headerText.setVisibility(View.GONE);
					}
				} else {
					viewHolder.headerText.setVisibility(View.GONE);
				}
				// Wide-area and prefecture rows both show only bean.name.
				viewHolder.nameText.setText(bean.name);
			}
			return convertView;
		}

	}

	/** 都道府県アイテムビューホルダ */
	static final class PrefectureViewHolder {

		// コンテナー
		LinearLayout container;
		// ヘッダテキスト
		TextView headerText;
		// 名前テキスト
		TextView nameText;

	}

}
