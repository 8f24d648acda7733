/*
 * Content provider over one SQLite table named tax, reached through the tax path of its authority.
 * Each query or write method maps the URI to the table through getTableName, which rejects any
 * other URI. It then gets the database from the helper created in onCreate and notifies the
 * content resolver, so observers of the URI see changes. bulkInsert puts all rows in one
 * transaction, so a single failed row rolls back the whole batch.
 */
package net.brisavik.android.hotspring;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Exposes the single "tax" table through the authority net.brisavik.android.onsen.tax.
 */
public class TaxProvider extends ContentProvider {

	/**
	 * Base URI. TaxTable.CONTENT_URI appends the tax path that the matcher expects.
	 */
	private static final Uri contentUri = Uri.parse("content://net.brisavik.android.onsen.tax");

	private static final int TAX = 1;
	private static final UriMatcher uriMatcher;
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// Only the exact tax path matches, with no id segment; any other URI maps to NO_MATCH.
		uriMatcher.addURI("net.brisavik.android.onsen.tax", "tax", TAX);
	}

	private SQLiteOpenHelper dbHelper;

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor ret = db.query(getTableName(uri), projection, selection, selectionArgs, null, null, sortOrder, null);
		// Registers the cursor for change notifications on the queried URI; the write methods'
		// notifyChange calls trigger them.
		ret.setNotificationUri(getContext().getContentResolver(), uri);
		return ret;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long rowId = db.insertOrThrow(getTableName(uri), null, values);
		if (rowId == -1) {
			throw new SQLException("Failed to insert row into " + uri);
		}
        // Appends the new row id to the URI; row 7 gives .../tax/7. That URI is both notified and
        // returned.
        final Uri newUri = Uri.withAppendedPath(uri, String.valueOf(rowId));
		getContext().getContentResolver().notifyChange(newUri, null);
		return newUri;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		String tableName = getTableName(uri);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// A failed insert throws before setTransactionSuccessful, and endTransaction in the
		// finally block then rolls every row back. Observers are notified once, and only after a
		// successful commit.
		db.beginTransaction();
		try {
			for (ContentValues v : values) {
				long rowId = db.insert(tableName, null, v);
				if (rowId == -1) {
					throw new SQLException("Failed to insert row into " + uri);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		getContext().getContentResolver().notifyChange(uri, null);
		// Returns the size of the input array, which equals the number of rows inserted because
		// any failure throws first.
		return values.length;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int ret = db.update(getTableName(uri), values, selection, selectionArgs);
		// Observers are notified even when no rows changed.
		getContext().getContentResolver().notifyChange(uri, null);
		return ret;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int ret = db.delete(getTableName(uri), selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return ret;
	}

	@Override
	public String getType(Uri uri) {
		throw new UnsupportedOperationException("Unknown uri: " + uri);
	}

	@Override
	public boolean onCreate() {
		// Only builds the helper; each method gets the database through it.
		this.dbHelper = new DatabaseHelper(getContext());
		return false;
	}

	public static final class TaxTable implements BaseColumns {
		/**
		 * Public URI for clients; it matches the single pattern registered in uriMatcher.
		 */
		public static final Uri CONTENT_URI = TaxProvider.contentUri.buildUpon().appendPath("tax").build();
	}

	private String getTableName(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case TAX:
			return "tax";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}
}
