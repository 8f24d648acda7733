/*
 * Shows the bookmarked hot springs read from a local SQLite table, grouped by prefecture, with a
 * header on the first row of each group. loadBookmarks closes any previous cursor and database,
 * rebuilds the item list and a comma-joined id string, then installs a fresh adapter. It runs in
 * onCreate and again in every onResume, so the list is reloaded whenever the screen returns. The
 * options menu offers delete-all, enabled only while bookmarks exist, behind a yes/no dialog. The
 * cursor and database are closed again in onDestroy.
 */
package net.brisavik.android.hotspring.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import jp.co.velravik.rs1.androidlib.view.WebImageView;

import net.brisavik.android.hotspring.DatabaseHelper;
import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.R;
import net.brisavik.android.hotspring.model.BookmarkItem;

/**
 * ブックマークした温泉を一覧表示するActivity
 * 
 */
public final class BookmarkListActivity extends AbstractListActivity {

	/**
	 * The device identifier is appended to the page-view path in onResume.
	 */
	String androidId;
	/**
	 * This builder is reused across reloads; loadBookmarks empties it with setLength(0) before
	 * appending.
	 */
	StringBuilder bookmarkIds = new StringBuilder();

	/** データベース */
	private SQLiteDatabase database;
	/** DBカーソル */
	private Cursor cursor;
	/** ブックマーク群 */
	ArrayList<BookmarkItem> bookmarks;

	AlertDialog dialog;

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookmarklist);

		// デバイスを特定するためのデバイスIDを取得
		androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		loadBookmarks();

		final BookmarkAdapter adapter = new BookmarkAdapter(this, bookmarks);
		setListAdapter(adapter);

		getListView().setOnItemLongClickListener(new BookmarkLongClickListener(this));

		getListView().setOnItemClickListener(new BookmarkItemClickListener(this));
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		final android.view.MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.bookmarks, menu);
		return true;
	}

	@Override
	protected final void onResume() {
		super.onResume();
		loadBookmarks();
		// The path takes the form "/bookmark/A,B/<device id>". With no bookmarks it becomes
		// "/bookmark//<device id>".
		JalanOnsenApplication.analyticsTracker.trackPageView("/bookmark" + "/" + bookmarkIds + "/" + androidId);
	}

	/**
	 * ブックマークしている温泉をDBから呼び出し、一覧表示するオブジェクトを作成する。
	 */
	final void loadBookmarks() {

		// Closing first releases the cursor and database opened by the previous load, since
		// onResume reloads after onCreate already has.
		closeResources();

		bookmarkIds.setLength(0);
		bookmarks = new ArrayList<BookmarkItem>();
		database = new DatabaseHelper(getApplicationContext()).getReadableDatabase();
		// The ascending prefecture order matters: the adapter shows a header only where the
		// prefecture code changes, so rows of one prefecture must be contiguous. large_spa_code is
		// aliased as _id.
		cursor = database.rawQuery("SELECT large_spa_code AS _id, large_spa_name, prefecture_code, prefecture_name, information, onsen_pict_url FROM bookmark_onsen ORDER BY prefecture_code ASC", null);
		// On an empty table the loop is skipped, leaving an empty list and an empty id string.
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				BookmarkItem item = new BookmarkItem();
				item.largeOnsenCode = cursor.getString(0);
				item.spaName = cursor.getString(1);
				item.prefectureCode = cursor.getString(2);
				item.prefectureName = cursor.getString(3);
				item.information = cursor.getString(4);
				item.pictUrl = cursor.getString(5);

				// The codes are comma-joined with no leading comma; for example, rows "a" then "b"
				// give "a,b".
				if (bookmarkIds.length() == 0) {
					bookmarkIds.append(cursor.getString(0));
				} else {
					bookmarkIds.append("," + cursor.getString(0));
				}

				bookmarks.add(item);
			} while (cursor.moveToNext());
		}
		updateList();
	}

	/**
	 * ブックマークリストの更新
	 */
	final void updateList() {
		// A new adapter recomputes the header flags and counts from the current list.
		final BookmarkAdapter adapter = new BookmarkAdapter(this, bookmarks);
		setListAdapter(adapter);
	}

	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		final int nCount = bookmarks.size();

		// Delete-all is enabled only when at least one bookmark is loaded, so a count of zero
		// disables it.
		menu.findItem(R.id.bookmark_all_delete).setEnabled(nCount > 0);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		boolean bResult = false;
		switch (item.getItemId()) {
		case R.id.bookmark_all_delete:
			// Yes goes to DeleteAllBookmarksListener and No to BookmarkDismissListener. Returning
			// true marks the item as handled.
			new AlertDialog.Builder(this).setMessage(R.string.message_delete_all_bookmark1).setPositiveButton(android.R.string.yes, new DeleteAllBookmarksListener(this)).setNegativeButton(android.R.string.no, new BookmarkDismissListener(this)).show();
			bResult = true;
			break;
		default:
			break;
		}
		return bResult;
	}

	@Override
	protected final void onDestroy() {
		closeResources();
		super.onDestroy();
	}

	/**
	 * DBカーソルとDBを閉じます。
	 */
	final void closeResources() {
		// Each reference is set to null after closing, so repeated calls skip objects that are
		// already closed.
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		if (database != null) {
			database.close();
			database = null;
		}
	}

	/**
	 * ブックマークデータ群を一覧化する場合に使用する。
	 * 
	 */
	final class BookmarkAdapter extends ArrayAdapter<BookmarkItem> {

		private final LayoutInflater inflater;
		/**
		 * This list runs parallel to the adapter positions. An entry is true where that row starts
		 * a new prefecture group.
		 */
		private final ArrayList<Boolean> headerFlags;
		/**
		 * Holds the number of bookmarks per prefecture code, in first-seen order.
		 */
		LinkedHashMap<String, Integer> counts = new LinkedHashMap<String, Integer>();

		public BookmarkAdapter(final Context context, final ArrayList<BookmarkItem> bookmarks) {
			super(context, 0, bookmarks);
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// 領域のヘッダー表示用の設定
			String prev = null; // 直前の地域コード
			headerFlags = new ArrayList<Boolean>(bookmarks.size());
			for (BookmarkItem item : bookmarks) {
				// The first item is compared against a null prev, so it always gets a header. For
				// example, the codes 01, 01, 13 give the flags true, false, true.
				headerFlags.add(!item.prefectureCode.equals(prev));
				prev = item.prefectureCode;

				// The first time a code is seen it stores 1, and later sightings increment it. For
				// example, 01, 01, 13 gives {01=2, 13=1}.
				if (counts.isEmpty() || !counts.containsKey(item.prefectureCode)) {
					counts.put(item.prefectureCode, 1);
				} else {
					counts.put(item.prefectureCode, counts.get(item.prefectureCode) + 1);
				}
			}
		}

		@Override
		public final View getView(final int position, final View convertView, final ViewGroup parent) {
			ViewHolder holder;
			View row;
			// Rows are inflated only when there is no recycled view. A recycled row reuses the
			// holder stored in its tag.
			if (convertView == null) {
				row = inflater.inflate(R.layout.bookmarklistrow, null);
				holder = new ViewHolder();
				holder.headerLayout = (LinearLayout) row.findViewById(R.id.list_header);
				holder.headerText = (TextView) row.findViewById(R.id.header_text);
				holder.thumbnail = (WebImageView) row.findViewById(android.R.id.icon1);
				holder.titleText = (TextView) row.findViewById(android.R.id.text1);
				holder.subtitleText = (TextView) row.findViewById(android.R.id.text2);
				row.setTag(holder);
			} else {
				row = convertView;
				holder = (ViewHolder) row.getTag();
			}

			BookmarkItem item = getItem(position);
			if (item != null) {
				// Visibility is set in both branches because a recycled row may still show the
				// header state of the row it held before.
				if (headerFlags.get(position)) {
					holder.headerText.setText(item.prefectureName);
					holder.headerLayout.setVisibility(View.VISIBLE);
				} else {
					holder.headerLayout.setVisibility(View.GONE);
				}

				holder.thumbnail.setImageUrl(item.pictUrl);
				// The URL is assigned even when it is empty, then the thumbnail is hidden if the
				// URL is null or empty.
				if (item.pictUrl == null || item.pictUrl.length() == 0) {
					holder.thumbnail.setVisibility(View.GONE);
				} else {
					holder.thumbnail.setVisibility(View.VISIBLE);
				}

				holder.titleText.setText(item.spaName);
				holder.subtitleText.setText(item.information);
			}

			return row;
		}
	}

	/**
	 * View保持クラス
	 * 
	 */
	static final class ViewHolder {

		/** ヘッダーのレイアウト */
		LinearLayout headerLayout;
		/** ヘッダーの TextView */
		TextView headerText;
		/** サムネイルImageView */
		WebImageView thumbnail;
		/** 一覧行1項目目 */
		TextView titleText;
		/** 一覧行2項目目 */
		TextView subtitleText;
	}
}
