/*
 * Shows the guest reviews of one hotel. Reviews are fetched page by page over the network and kept
 * in a per-screen SQLite table, which the list reads through a cursor. onCreate builds the views,
 * creates the table, opens a cursor adapter over it and starts the first load. loadReviews runs a
 * ProgressTask with the hotel code, plus a start offset for later pages. onResult fills the seven
 * average-rating header rows, appends the page to the table and updates the cursor, footer and
 * title. Each load, finish and onDestroy cancels the previous request, and onDestroy drops the
 * table and closes the database.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.LinkedHashMap;

import org.apache.http.HttpStatus;

import jp.co.velravik.rs1.androidlib.AppUtils;
import jp.co.velravik.rs1.androidlib.commons.DbUtils;
import jp.co.velravik.rs1.androidlib.commons.DensityUtil;
import jp.co.velravik.rs1.androidlib.commons.UrlUtil;
import jp.co.velravik.rs1.androidlib.jws.callback.OnResultListener;
import jp.co.velravik.rs1.androidlib.view.LoadingView;

import net.brisavik.android.hotspring.DatabaseHelper;
import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.R;
import net.brisavik.android.hotspring.model.Review;
import net.brisavik.android.hotspring.parser.ProgressTask;
import net.brisavik.android.hotspring.parser.ReviewParser;

/**
 * 宿泊客クチコミ一覧画面。
 */
public final class RatingListActivity extends AbstractListActivity implements OnResultListener {
	/**
	 * Title as it was before any load, kept so each result appends one fresh count instead of
	 * stacking counts.
	 */
	private String baseTitle;

	/**
	 * loadReviews shows child 1 while a request runs; onResult returns to child 0 when more pages
	 * can be fetched or after an error.
	 */
	private ViewSwitcher footerSwitcher;
	/**
	 * Limit message row; onResult decides whether it shows, and it is hidden whenever the total is
	 * 10 or less.
	 */
	private TextView footerText;
	/**
	 * Whole footer row, disabled while a request runs and re-enabled by onResult.
	 */
	private View footerView;

	/**
	 * Total from the last successful response; -1 until then, and since no row count is below -1
	 * the "more" menu item stays disabled.
	 */
	int totalCount = -1;

	/**
	 * Per-screen table name, "work" plus the creation time in milliseconds as hex (255 ms would
	 * give "workff"); created in onCreate and dropped in onDestroy.
	 */
	String tempTableName;
	/**
	 * Writable database holding the table; opened in onCreate, closed and set to null in
	 * onDestroy.
	 */
	SQLiteDatabase database;

	/**
	 * Latest request; each loadReviews cancels it and replaces it.
	 */
	ProgressTask<ReviewParser> loadTask;

	/**
	 * Child 0 is the LoadingView shown at start; child 1 is the list layout, shown once a result
	 * arrives or the offline check fails.
	 */
	private ViewSwitcher loadingSwitcher;

	/**
	 * Each of the seven header rows is a switcher (child 0 for no value, child 1 for a value), its
	 * number text and its bar; onResult fills them as overall, room, morning, service, bath,
	 * dinner, clean.
	 */
	private ViewSwitcher ratingSwitcherOne;
	private TextView ratingTextOne;
	private RatingBar ratingBarOne;

	private ViewSwitcher ratingSwitcherTwo;
	private TextView ratingTextTwo;
	private RatingBar ratingBarTwo;

	private ViewSwitcher ratingSwitcherThree;
	private TextView ratingTextThree;
	private RatingBar ratingBarThree;

	private ViewSwitcher ratingSwitcherFour;
	private TextView ratingTextFour;
	private RatingBar ratingBarFour;

	private ViewSwitcher ratingSwitcherFive;
	private TextView ratingTextFive;
	private RatingBar ratingBarFive;

	private ViewSwitcher ratingSwitcherSix;
	private TextView ratingTextSix;
	private RatingBar ratingBarSix;

	private ViewSwitcher ratingSwitcherSeven;
	private TextView ratingTextSeven;
	private RatingBar ratingBarSeven;

	/**
	 * Kept in insertion order: h_id from the intent, then start once a later page is asked for.
	 */
	private LinkedHashMap<String, String> requestParams;

	private RatingCursorAdapter adapter;

	/**
	 * Switches away from the loading view first in every case. Then it either stores the page and
	 * updates the screen, or, on a non-200 status or a missing review list, shows a toast and
	 * leaves the footer ready for another try.
	 */
	@Override
	public void onResult(Object m) {
		final ReviewParser rp = (ReviewParser) m;

		loadingSwitcher.setDisplayedChild(1);

		if (rp.statusCode == HttpStatus.SC_OK && rp.reviews != null) {
			// One format instance serves all seven header rows.
			final DecimalFormat ratingFormat = new DecimalFormat(getString(R.string.format_rating));
			bindRatingRow(rp.averageRating, ratingFormat, ratingSwitcherOne, ratingTextOne, ratingBarOne);
			bindRatingRow(rp.averageRoom, ratingFormat, ratingSwitcherTwo, ratingTextTwo, ratingBarTwo);
			bindRatingRow(rp.averageMorning, ratingFormat, ratingSwitcherThree, ratingTextThree, ratingBarThree);
			bindRatingRow(rp.averageService, ratingFormat, ratingSwitcherFour, ratingTextFour, ratingBarFour);
			bindRatingRow(rp.averageBath, ratingFormat, ratingSwitcherFive, ratingTextFive, ratingBarFive);
			bindRatingRow(rp.averageDinner, ratingFormat, ratingSwitcherSix, ratingTextSix, ratingBarSix);
			bindRatingRow(rp.averageClean, ratingFormat, ratingSwitcherSeven, ratingTextSeven, ratingBarSeven);

			// The whole page goes in one transaction: setTransactionSuccessful is reached only if
			// every insert succeeds, otherwise endTransaction rolls the page back.
			database.beginTransaction();
			try {
				// reply_opened is not in the column list, so each new row takes its default 0 and
				// getView starts it with the reply container hidden.
				final SQLiteStatement stmt = database.compileStatement("INSERT INTO "
						+ tempTableName + " (" + "_id, " + "rating, "
						+ "checkin, " + "nickname, " + "sex, " + "ages, "
						+ "message, " + "post_date, " + "plan_name, "
						+ "room_rates, " + "rating_room, " + "rating_bath, "
						+ "rating_morning, " + "rating_dinner, "
						+ "rating_service, " + "rating_clean, "
						+ "reply_name, " + "reply_message, " + "reply_date"
						+ ") VALUES ("
						+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				try {
					// コメントを追加
					for (final Review r : rp.reviews) {
						// Cleared per review so nothing bound for the previous review carries into
						// this row.
						stmt.clearBindings();
						// NULL for the INTEGER PRIMARY KEY makes SQLite assign a new rowid.
						stmt.bindNull(1 /* _id */);
						DbUtils.bind(stmt, 2, r.rating);
						DbUtils.bind(stmt, 3, r.checkin);
						DbUtils.bind(stmt, 4, r.nickname);
						DbUtils.bind(stmt, 5, r.sex);
						DbUtils.bind(stmt, 6, r.ages);
						DbUtils.bind(stmt, 7, r.message);
						DbUtils.bind(stmt, 8, r.postDate);
						DbUtils.bind(stmt, 9, r.planName);
						DbUtils.bind(stmt, 10, r.roomRates);
						DbUtils.bind(stmt, 11, r.ratingRoom);
						DbUtils.bind(stmt, 12, r.ratingBath);
						DbUtils.bind(stmt, 13, r.ratingMorning);
						DbUtils.bind(stmt, 14, r.ratingDinner);
						DbUtils.bind(stmt, 15, r.ratingService);
						DbUtils.bind(stmt, 16, r.ratingClean);
						DbUtils.bind(stmt, 17, r.replyName);
						DbUtils.bind(stmt, 18, r.replyMessage);
						DbUtils.bind(stmt, 19, r.replyDate);

						stmt.executeInsert();
					}
				} finally {
					// Closed even when an insert throws, before the transaction ends.
					stmt.close();
				}

				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}

			// requery rereads the table so the new rows appear; the list is told to redraw only
			// when the requery succeeds.
			if (adapter.getCursor().requery()) {
				adapter.notifyDataSetChanged();
			}

			totalCount = rp.totalCount;

			// c counts every stored row, so it grows with each page. A total of 25 with 10 stored
			// shows the "more" row. 1000 stored hides it and shows the limit text, whatever the
			// total.
			final int c = adapter.getCount();
			if (c < totalCount && c < 1000) {
				footerSwitcher.setDisplayedChild(0);
				footerText.setVisibility(View.VISIBLE);
				footerView.setEnabled(true);
			} else {
				footerSwitcher.setVisibility(View.GONE);
				if (c >= 1000) {
					footerText.setText(SearchLimitMessage.format(1000));
					footerText.setVisibility(View.VISIBLE);
				} else {
					footerText.setVisibility(View.GONE);
				}
			}

			if (totalCount <= 10) {
				// 10件以下ならフッターのテキストは非表示
				footerText.setVisibility(View.GONE);
			}

			// Base title, a space, then the count string filled with stored rows and total, for
			// example 10 and 25.
			setTitle(new StringBuffer().append(baseTitle).append(' ').append(
					String.format(getString(R.string.label_title_count),
							c, totalCount)).toString());
		} else {
			if (rp.statusCode == HttpStatus.SC_SERVICE_UNAVAILABLE) {
				// 503
				AppUtils.showToast(getApplicationContext(),
						R.string.message_error_reviews);
			} else {
				// 200では無い or データ無し
				AppUtils.showToast(getApplicationContext(), R.string.message_error);
			}
			// Back to the "more" child and enabled again, so the user can ask for the same page
			// again.
			footerSwitcher.setDisplayedChild(0);
			footerView.setEnabled(true);
		}
	}

	/**
	 * Builds the views, the table and the adapter, then starts the first load. The header and
	 * footer are added to the list before setListAdapter, the order older ListView versions
	 * require.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The platform throws if this is requested after content is set, so it must come before
		// setContentView below.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		baseTitle = getTitle().toString();

		// 10 dp in pixels, used as the empty-message margin on every side.
		final int p = DensityUtil.dpToPx(getApplicationContext(), 10);
		// The loading view is added first, so it is the child on screen until loadReviews or
		// onResult switch to child 1.
		loadingSwitcher = new ViewSwitcher(this);
		loadingSwitcher.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		loadingSwitcher.addView(new LoadingView(this),
				new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.FILL_PARENT));

		final LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		final ListView lv = new ListView(this);
		{
			// Platform list and empty ids, the ids list activities look up for their list and
			// empty view.
			lv.setId(android.R.id.list);
			{
				// Transparent selector so tapped rows get no highlight.
				lv.setSelector(android.R.color.transparent);
				ll.addView(lv, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}

			final TextView tv = new TextView(this);
			tv.setId(android.R.id.empty);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			tv.setText(R.string.message_empty_rating_list);
			{
				final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(p, p, p, p);
				ll.addView(tv, lp);
			}
		}
		loadingSwitcher.addView(ll, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		setContentView(loadingSwitcher);

		final View header = getLayoutInflater().inflate(R.layout.rating_header,
				null);
		footerView = getLayoutInflater()
				.inflate(R.layout.footer_refresh, null);
		{
			// header
			ratingSwitcherOne = (ViewSwitcher) header
					.findViewById(R.id.rating_switcher_one);
			ratingTextOne = (TextView) header.findViewById(R.id.rating_text_one);
			ratingBarOne = (RatingBar) header.findViewById(R.id.rating_bar_one);

			ratingSwitcherTwo = (ViewSwitcher) header
					.findViewById(R.id.rating_switcher_two);
			ratingTextTwo = (TextView) header.findViewById(R.id.rating_text_two);
			ratingBarTwo = (RatingBar) header.findViewById(R.id.rating_bar_two);

			ratingSwitcherThree = (ViewSwitcher) header
					.findViewById(R.id.rating_switcher_three);
			ratingTextThree = (TextView) header.findViewById(R.id.rating_text_three);
			ratingBarThree = (RatingBar) header.findViewById(R.id.rating_bar_three);

			ratingSwitcherFour = (ViewSwitcher) header
					.findViewById(R.id.rating_switcher_four);
			ratingTextFour = (TextView) header.findViewById(R.id.rating_text_four);
			ratingBarFour = (RatingBar) header.findViewById(R.id.rating_bar_four);

			ratingSwitcherFive = (ViewSwitcher) header
					.findViewById(R.id.rating_switcher_five);
			ratingTextFive = (TextView) header.findViewById(R.id.rating_text_five);
			ratingBarFive = (RatingBar) header.findViewById(R.id.rating_bar_five);

			ratingSwitcherSix = (ViewSwitcher) header
					.findViewById(R.id.rating_switcher_six);
			ratingTextSix = (TextView) header.findViewById(R.id.rating_text_six);
			ratingBarSix = (RatingBar) header.findViewById(R.id.rating_bar_six);

			ratingSwitcherSeven = (ViewSwitcher) header
					.findViewById(R.id.rating_switcher_seven);
			ratingTextSeven = (TextView) header.findViewById(R.id.rating_text_seven);
			ratingBarSeven = (RatingBar) header.findViewById(R.id.rating_bar_seven);

			final TextView disclaimer = (TextView) header
					.findViewById(R.id.textView6);
			{
				final SpannableStringBuilder sb = new SpannableStringBuilder();
				sb.append("※宿のクチコミは、実際に宿泊したじゃらんnet会員の方の投稿です。(日帰り・デイユースに対する投稿は含まれておりません。)\n");
				sb.append("※投稿内容には、個人的趣味や主観的な表現を含むことがあります。\n");
				sb.append("※投稿の掟に反するものは掲載しておりません。 詳細は");

				// s marks where the link phrase starts, so the span covers exactly that phrase.
				final int s = sb.length();
				sb.append("投稿の掟");
				sb.setSpan(new RatingDisclaimerSpan(this), s, sb.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				sb.append("をご覧ください。");

				disclaimer.setText(sb);
				// Needed for the click span inside the text to respond to taps.
				disclaimer.setMovementMethod(LinkMovementMethod.getInstance());
			}

			// footer
			footerSwitcher = (ViewSwitcher) footerView.findViewById(R.id.vs);
			((TextView) footerView.findViewById(R.id.footer_refresh))
					.setText(R.string.label_footer_more_ratings);
			// Starts with the over-maximum message for 1000; onResult may replace the text and
			// decides whether it shows.
			footerText = (TextView) footerView.findViewById(R.id.footer_text);
			footerText.setText(String.format(
					getString(R.string.format_over_maxcount_ratings), 1000));

			lv.addHeaderView(header);
			lv.addFooterView(footerView);
			lv.setOnScrollListener(new RatingListScrollListener(this));
			footerView.setOnClickListener(new RatingListRefreshClickListener(
					this));
		}

		database = new DatabaseHelper(getApplicationContext())
				.getWritableDatabase();
		tempTableName = new StringBuffer("work").append(Long
				.toHexString(new Date().getTime())).toString();
		// Column order here must match the insert in onResult and the query below.
		database.beginTransaction();
		try {
			// reviews
			database.execSQL("CREATE TABLE "
					+ tempTableName
					+ " ("
					+ "_id            INTEGER NOT NULL PRIMARY KEY, "
					+
					// 総合評価
					"rating         REAL, "
					+ "checkin        TEXT, "
					+ "nickname       TEXT, "
					+ "sex            TEXT, "
					+ "ages           TEXT, "
					+ "message        TEXT, "
					+ "post_date      TEXT, "
					+ "plan_name      TEXT, "
					+ "room_rates     TEXT, "
					+ "rating_room    REAL, "
					+ "rating_bath    REAL, "
					+ "rating_morning REAL, "
					+ "rating_dinner  REAL, "
					+ "rating_service REAL, "
					+ "rating_clean   REAL, "
					+ "reply_opened   INTEGER NOT NULL DEFAULT 0, "
					+ "reply_name     TEXT, "
					+ "reply_message  TEXT, " + "reply_date     TEXT)");

			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}

		// The cursor starts empty. getView reads columns by fixed position: 0 _id, 1 overall, 2
		// checkin, 3 to 5 nickname, sex and ages, 6 message, 7 post date, 8 plan, 9 room rates, 10
		// to 15 the six sub-ratings, 16 reply_opened, 17 to 19 the reply. Reordering this list
		// breaks the rows.
		adapter = new RatingCursorAdapter(this, database.rawQuery(
				"SELECT _id, "
				+ "rating, "
				+ "checkin, "
				+ "nickname, "
				+ "sex, "
				+ "ages, "
				+ "message, "
				+ "post_date, "
				+ "plan_name, "
				+ "room_rates, "
				+ "rating_room, "
				+ "rating_bath, "
				+ "rating_morning, "
				+ "rating_dinner, "
				+ "rating_service, "
				+ "rating_clean, "
				+ "reply_opened, "
				+ "reply_name, "
				+ "reply_message, "
				+ "reply_date" + " FROM " + tempTableName, null));
		setListAdapter(adapter);

		// Capacity 2 for the two keys, h_id and start.
		requestParams = new LinkedHashMap<String, String>(2);
		requestParams.put("h_id", getIntent().getStringExtra("hotel_code"));

		// First load: refresh, so no start is sent, and not silent, so an offline device gets a
		// toast.
		loadReviews(true, false);
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Counts a page view each time the screen comes to the front.
		JalanOnsenApplication.analyticsTracker.trackPageView("/kuchikomi");
	}

	@Override
	public void finish() {
		// The running request is cancelled first so onResult does not write into a table or
		// database that onDestroy is about to drop and close.
		cancelLoadTask();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// A running request is cancelled on recreation too, so that onResult never meets the
		// closed database.
		cancelLoadTask();
		// Dropped while the database is still open, before DbUtils.close below.
		database.execSQL("DROP TABLE IF EXISTS " + tempTableName);
		// changeCursor(null) closes the adapter's old cursor before its database goes away.
		adapter.changeCursor(null);
		DbUtils.close(database);
		database = null;
		tempTableName = null;
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Ids 1 and 2 are the ones onPrepareOptionsMenu and onOptionsItemSelected look up.
		menu.add(0, 1, 0, R.string.action_more_reviews).setIcon(
				android.R.drawable.ic_menu_more);
		menu.add(0, 2, 0, R.string.action_close).setIcon(
				android.R.drawable.ic_menu_revert);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		super.onPrepareOptionsMenu(menu);
		ListAdapter adapter = getListAdapter();
		int c = adapter.getCount();
		// Enabled only after the latest request has finished, under the same rule as the footer:
		// fewer stored rows than the total and fewer than 1000. A null task, for example after an
		// offline start, keeps it disabled.
		menu.findItem(1).setEnabled(loadTask != null && loadTask.getStatus() == AsyncTask.Status.FINISHED && c < totalCount && c < 1000);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case 1: // もっとクチコミを読む
			loadReviews(false, false);
			return true;
		case 2: // 閉じる
			finish();
			return true;
		}

		return false;
	}

	/**
	 * Cancels any running request, then asks for the first page (refresh) or the next one; silent
	 * only suppresses the offline toast. When offline it just reveals the list. The result comes
	 * back through onResult, since this activity is set as the task's listener.
	 */
	final void loadReviews(final boolean refresh, final boolean silent) {
		cancelLoadTask();

		if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
			loadingSwitcher.setDisplayedChild(1);
			if (!silent) {
				AppUtils.showToast(this, R.string.message_error_connection_unavailable);
			}
		} else {
			footerView.setEnabled(false);
			footerSwitcher.setDisplayedChild(1);
			if (!refresh) {// 読み込み済みの件数を投げる
				JalanOnsenApplication.analyticsTracker.trackPageView("/kuchikomi/more");
				// start is one past the row count the list adapter reports: with 10 rows stored it
				// is 11.
				requestParams.put("start",
						String.valueOf(getListAdapter().getCount() + 1));
			}
			loadTask = new ProgressTask<ReviewParser>(this,
					new ReviewParser());
			loadTask.listener = this;
			loadTask.execute(requestParams);
		}
	}

	/**
	 * cancel(true) allows the worker thread to be interrupted; a null or already cancelled task is
	 * skipped, and cancelling a finished task has no effect.
	 */
	private void cancelLoadTask() {
		if (loadTask != null && !loadTask.isCancelled()) {
			loadTask.cancel(true);
		}
	}

	/**
	 * Used for both the header averages and each review row. A null rating shows switcher child 0
	 * and makes the bar INVISIBLE, which keeps its space in the layout. A value shows child 1, the
	 * formatted number and the bar set to the same float.
	 */
	public static void bindRatingRow(BigDecimal rating, final DecimalFormat ratingFormat, final ViewSwitcher ratingSwitcher, final TextView ratingText, final RatingBar ratingBar) {
		if (rating == null) {
			ratingSwitcher.setDisplayedChild(0);
			ratingBar.setVisibility(View.INVISIBLE);
		} else {
			ratingSwitcher.setDisplayedChild(1);
			float r = rating.floatValue();
			ratingText.setText(ratingFormat.format(r));
			ratingBar.setRating(r);
			ratingBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Draws each stored review from the cursor. getView inflates and binds rows itself, so it does
	 * not go through newView or bindView below.
	 */
	final class RatingCursorAdapter extends CursorAdapter {
		final RatingListActivity ratingListActivity = RatingListActivity.this;
		private final LayoutInflater inflater;
		private final DecimalFormat ratingFormat;

		public RatingCursorAdapter(final Context context, final Cursor c) {
			// true turns on autoRequery, so the cursor is requeried when its content changes.
			super(context, c, true);
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ratingFormat = new DecimalFormat(getString(R.string.format_user_rating));
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			RatingViewHolder h;
			View v;

			// A new row is inflated once and its child views cached in a holder on the tag; a
			// recycled row reuses that holder.
			if (convertView == null) {
				v = inflater.inflate(R.layout.rating_row, null);
				h = new RatingViewHolder();
				h.ratingSwitcher = (ViewSwitcher) v
						.findViewById(R.id.rating_switcher);
				h.ratingText = (TextView) v.findViewById(R.id.rating_text);
				h.ratingBar = (RatingBar) v.findViewById(R.id.rating_bar);
				h.checkinText = (TextView) v.findViewById(R.id.checkin_text);
				h.infoText = (TextView) v.findViewById(R.id.info_text);
				h.messageText = (TextView) v.findViewById(R.id.message_text);
				h.postDateText = (TextView) v.findViewById(R.id.post_date_text);
				h.planNameText = (TextView) v.findViewById(R.id.plan_name_text);
				h.roomRatesText = (TextView) v
						.findViewById(R.id.room_rates_text);
				h.ratingDetailsText = (TextView) v
						.findViewById(R.id.rating_details_text);
				h.replySwitcher = (ViewSwitcher) v
						.findViewById(R.id.reply_toggle_switcher);
				h.replyContainer = v.findViewById(R.id.reply_container);
				h.replyNameText = (TextView) v
						.findViewById(R.id.reply_name_text);
				h.replyMessageText = (TextView) v
						.findViewById(R.id.reply_message_text);
				h.replyDateText = (TextView) v
						.findViewById(R.id.reply_date_text);

				v.setTag(h);
			} else {
				v = convertView;
				h = (RatingViewHolder) v.getTag();
			}

			final Cursor c = getCursor();
			// If the move fails, the recycled view is returned with its old content.
			if (c.moveToPosition(position)) {
				// The overall rating is read as a float and wrapped in a BigDecimal, so NULL
				// reaches bindRatingRow as null and shows the no-value child.
				bindRatingRow(c.isNull(1) ? null : BigDecimal.valueOf(c.getFloat(1)), ratingFormat, h.ratingSwitcher, h.ratingText, h.ratingBar);
				h.checkinText.setText(c.getString(2));
				h.infoText.setText(String.format(
						getString(R.string.format_user_info),
						c.getString(3), c.getString(4),
						c.getString(5)));
				h.messageText.setText(c.getString(6));
				h.postDateText.setText(String
						.format(getString(R.string.format_post_date),
								c.getString(7)));
				h.planNameText.setText(c.getString(8));
				h.roomRatesText.setText(String.format(
						getString(R.string.format_room_rates),
						c.getString(9)));
				h.ratingDetailsText.setText(String.format(
						getString(R.string.format_rating_details),
						formatRating(c, 10), formatRating(c, 11),
						formatRating(c, 12), formatRating(c, 13),
						formatRating(c, 14), formatRating(c, 15)));

				// reply_opened 1 shows the reply container and switcher child 1; any other value
				// hides the container.
				if (c.getInt(16) == 1) {
					h.replySwitcher.setDisplayedChild(1);
					h.replyContainer.setVisibility(View.VISIBLE);
				} else {
					h.replySwitcher.setDisplayedChild(0);
					h.replyContainer.setVisibility(View.GONE);
				}

				// The row's _id is passed to the listener, so a recycled row's toggle refers to
				// the review it now shows.
				final String id = c.getString(0);

				h.replySwitcher.setOnClickListener(new ReplyToggleClickListener(this,
						id));

				// 返信がある場合のみ返信をトグルボタンを表示
				final String message = c.getString(18);
				if (UrlUtil.isNotEmpty(message)) {
					h.replySwitcher.setVisibility(View.VISIBLE);
					h.replyNameText.setText(c.getString(17));
					h.replyMessageText
							.setText(message);
					h.replyDateText
							.setText(String.format(getString(R.string.format_reply_post_date),
									c.getString(19)));
				} else {
					h.replySwitcher.setVisibility(View.GONE);
				}
			}

			return v;
		}

		/**
		 * The stub string for NULL, otherwise the value in the per-review format.
		 */
		private String formatRating(final Cursor c, final int column) {
			return c.isNull(column) ? getString(R.string.stub_rating)
					: ratingFormat.format(c.getFloat(column));
		}

		/**
		 * Not reached from getView, which inflates rows itself.
		 */
		@Override
		public View newView(final Context context, final Cursor cursor,
				final ViewGroup parent) {
			return null;
		}

		@Override
		public void bindView(final View view, final Context context,
				final Cursor cursor) {
		}
	}

	/**
	 * Child views of one review row, looked up once per inflated row and kept in its tag.
	 */
	static final class RatingViewHolder {
		ViewSwitcher ratingSwitcher;
		TextView ratingText;
		RatingBar ratingBar;
		TextView checkinText;
		TextView infoText;
		TextView messageText;
		TextView postDateText;
		TextView planNameText;
		TextView roomRatesText;
		TextView ratingDetailsText;
		ViewSwitcher replySwitcher;
		View replyContainer;
		TextView replyNameText;
		TextView replyMessageText;
		TextView replyDateText;
	}
}
