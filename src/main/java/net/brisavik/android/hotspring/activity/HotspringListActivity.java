/*
 * Lists the onsen areas of the prefecture passed in the intent, read once from the local database
 * in onCreate and copied into BookmarkItem objects before the database is closed. Areas with a
 * landmark rank come first, their codes are joined into onsenCodes, and the container for them is
 * shown when the adapter draws any such item. Row and map clicks are handled by separate listener
 * classes that receive this activity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.brisavik.android.hotspring.DatabaseHelper;
import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.R;
import net.brisavik.android.hotspring.model.BookmarkItem;
import net.brisavik.android.hotspring.model.OnsenSummary;

/**
 * 温泉の一覧を提供します。
 */
public final class HotspringListActivity extends AbstractListActivity {

	/** 計測用のパスです。 */
	String path;
	/** 選択された都道府県のコードです。 */
	String prefectureCode;
	/** 選択された都道府県の名前です。 */
	String prefectureName;
	/** ランドマークを持つ温泉のコードをカンマ区切りで連結したものです。 */
	String onsenCodes;
	/** ヘッダー画像のビューです。 */
	ImageView headerImage;
	/** 一覧で表示する項目のコレクションです。 */
	final ArrayList<BookmarkItem> onsens = new ArrayList<BookmarkItem>();
	/** 温泉の概要のコレクションです。 */
	final ArrayList<OnsenSummary> entries = new ArrayList<OnsenSummary>();
	/** 項目の位置です。 */
	int position = 0;
	/** 結果の総数です。 */
	int count = 1;

	/** ランドマークを持つ温泉があるときに表示するコンテナです。 */
	LinearLayout container;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_hotspring_list);
		container = (LinearLayout) findViewById(R.id.onsen_search_condition_content);
		headerImage = (ImageView) findViewById(R.id.hotel_search_result_header);
		final Intent intent = getIntent();
		path = intent.getStringExtra("path");
		prefectureCode = intent.getStringExtra("prefecture_code");
		prefectureName = intent.getStringExtra("prefecture_name");
		// The database is opened only for this query and closed in finally; the rows are copied
		// into objects, so the list does not depend on the cursor afterwards.
		final SQLiteDatabase database = new DatabaseHelper(getApplicationContext()).getReadableDatabase();
		try {
			// Each onsen is joined with its landmarks and grouped per onsen with the smallest area
			// rank, which is null when it has none; ordering by area_rank IS NULL puts onsens
			// without a landmark after those with one.
			final StringBuilder sql =
				new StringBuilder().append(
					"SELECT onsen.large_spa_code, onsen.large_spa_name, onsen.large_spa_kana, onsen.prefecture_code,"
						+ " min(landmark.area_rank) FROM onsen").append(
					" LEFT OUTER JOIN landmark ON onsen.large_spa_code = landmark.large_spa_code")
					.append(" WHERE onsen.prefecture_code = ?").append(" GROUP BY onsen.large_spa_code")
					.append(" ORDER BY landmark.area_rank IS NULL, landmark.area_rank ");
			final Cursor cursor = database.rawQuery(sql.toString(), new String[] { prefectureCode });
			try {
				// count holds the number of onsens returned, replacing its initial value of 1.
				count = cursor.getCount();
				if (cursor.moveToFirst()) {
					do {
						final BookmarkItem item = new BookmarkItem();
						item.largeOnsenCode = cursor.getString(0);
						item.spaName = cursor.getString(1);
						item.spaKana = cursor.getString(2);
						item.prefectureCode = cursor.getString(3);
						item.areaRank = cursor.getString(4);
						onsens.add(item);
					} while (cursor.moveToNext());
				}
			} finally {
				cursor.close();
			}
		} finally {
			database.close();
		}
		{
			// Codes of ranked onsens are joined with a leading comma that delete(0, 1) removes:
			// codes A and B give ",A,B" and then "A,B"; with none the buffer stays empty and the
			// delete changes nothing.
			final StringBuffer onsenCodeBuilder = new StringBuffer();
			for (BookmarkItem onsen : onsens) {
				if (onsen.areaRank != null) {
					onsenCodeBuilder.append(',').append(onsen.largeOnsenCode);
				}
			}
			onsenCodes = onsenCodeBuilder.delete(0, 1).toString();
		}
		// The adapter shows the same list that onCreate filled, one row per onsen in query order.
		final HotspringAdapter adapter = new HotspringAdapter(this, onsens);
		setListAdapter(adapter);
		{
			getListView().setOnItemClickListener(new HotspringListItemClickListener(this));
			findViewById(R.id.hotspring_list_map).setOnClickListener(new HotspringListMapClickListener(this));
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page view is recorded under a fixed path, not the path taken from the intent.
		JalanOnsenApplication.analyticsTracker.trackPageView("/areaserach/onsens");
	}

	/**
	 * {@linkplain Adapter アダプター}です。
	 */
	final class HotspringAdapter extends ArrayAdapter<BookmarkItem> {
		/** レイアウトインフレーターです。 */
		private final LayoutInflater inflater;

		/**
		 * インスタンスを生成します。
		 * 
		 * @param context
		 *            コンテキストです。
		 * @param items
		 *            要素を格納したコレクションです。
		 */
		public HotspringAdapter(Context context, ArrayList<BookmarkItem> items) {
			// Resource id 0 is passed because getView inflates item_hotspring itself.
			super(context, 0, items);
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final HotspringViewHolder holder;
			final View view;
			if (convertView == null) {
				view = inflater.inflate(R.layout.item_hotspring, null);
				holder = new HotspringViewHolder();
				holder.nameView = (TextView) view.findViewById(android.R.id.text1);
				holder.kanaView = (TextView) view.findViewById(android.R.id.text2);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (HotspringViewHolder) view.getTag();
			}
			final BookmarkItem item = getItem(position);
			if (item != null) {
				holder.nameView.setText(item.spaName);
				holder.kanaView.setText(item.spaKana);
				// The container becomes visible as soon as any drawn item has an area rank.
				if(item.areaRank != null){
					container.setVisibility(View.VISIBLE);
				}
			}
			return view;
		}
	}

	/**
	 * アイテムのレイアウトがもつ構成要素を格納するホルダーです。
	 */
	static final class HotspringViewHolder {
		/** 温泉名を表すテキストビューです。 */
		TextView nameView;
		/** 温泉名の読みを表すテキストビューです。 */
		TextView kanaView;
	}

}
