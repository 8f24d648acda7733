/*
 * Runs the startup screen: onCreate wires the tab buttons, may show an induction popup every few
 * launches and starts loading app settings in the background. Each onResume records a page view
 * and, when online, asks NoticeChecker for notices; otherwise it draws what is stored.
 * onNoticeReceived saves notices into the sds_notifications table and stop/update flags into the
 * HotSprings preferences, then updateNoticeViews reads both back. The stop flag outranks the
 * update flag, and either one hides the notices behind a non-cancelable dialog.
 */
package net.brisavik.android.hotspring.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.List;

import jp.co.velravik.rs1.androidlib.AppUtils;
import net.brisavik.android.hotspring.DatabaseHelper;
import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.R;
import net.brisavik.android.hotspring.dao.NotificationDao;
import net.brisavik.android.hotspring.parser.AppSettingsHandler;
import net.brisavik.android.hotspring.parser.ProgressTask;
import net.brisavik.android.hotspring.util.InlineLinkSpan;
import net.brisavik.android.hotspring.util.ActivityLauncher;
import calvizo.sds.notice.NoticeChecker;

/**
 * 起動画面.
 *
 */
public final class TopActivity extends AbstractActivity implements NoticeChecker.NoticeListener {

	// インスタンスメンバー --------------------

	/** 端末情報を記録するページパス. */
	private String deviceInfoPath;

	/**
	 * Set before the stop dialog is first shown, so later calls from onResume or onNoticeReceived
	 * on this instance never open a second copy.
	 */
	boolean stopDialogShown = false;

	/**
	 * Counterpart of stopDialogShown for the force-update dialog; it is set before the dialog is
	 * first shown so later redraws don't open another.
	 */
	boolean updateDialogShown = false;

	/** 表示中の停止・更新ダイアログ. */
	private Dialog exitDialog;

	/** 上部お知らせ表示域. */
	private TextView topNoticeText;

	/** 下部お知らせ表示域. */
	private TextView bottomNoticeText;

	/** お知らせ情報を保持するデータストア. */
	private NotificationDao noticeStore;

	/** アプリ設定データの非同期ローダ. */
	private ProgressTask<AppSettingsHandler> contentLoader;


	// メソッド --------------------

	/** {@inheritDoc} */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.top);

		// Built once as /deviceinfo/model/device/release/versionName and sent as the page path on
		// each onResume.
		deviceInfoPath = new StringBuffer("/deviceinfo/").append(Build.MODEL).append('/').append(Build.DEVICE)
				.append('/').append(Build.VERSION.RELEASE).append('/')
				.append(AppUtils.getVersionName(getApplicationContext())).toString();
		// Its context is reused by onNoticeReceived to open the database.
		noticeStore = new NotificationDao(getApplicationContext());

		final View titleBar = findViewById(R.id.top_header);
		titleBar.setOnTouchListener(new TopTouchListener(this));

		// 各ボタンにリスナー設定.
		findViewById(R.id.rank_search_btn).setOnClickListener(new RankSearchTabListener(this));
		findViewById(R.id.time_search_btn).setOnClickListener(new TimeSearchTabListener(this));
		findViewById(R.id.area_search_btn).setOnClickListener(new AreaSearchTabListener(this));
		findViewById(R.id.bookmark_btn).setOnClickListener(new BookmarkTabListener(this));

		findViewById(R.id.icon_01).setOnClickListener(new OmikujiClickListener(this));

		topNoticeText = (TextView) findViewById(R.id.top_notice);
		bottomNoticeText = (TextView) findViewById(R.id.bottom_notice);

		// HotSprings is the same preference file that onNoticeReceived writes and
		// updateNoticeViews reads.
		final SharedPreferences pref = getSharedPreferences("HotSprings", Context.MODE_PRIVATE);
		// Defaults to false, so the guidance button stays hidden and launches aren't counted until
		// this key is set true.
		final boolean inductionAvailable = pref.getBoolean("guidance_available", false);
		final View guidanceBtn = findViewById(R.id.guidance_btn);
		if (inductionAvailable) {
			guidanceBtn.setVisibility(View.VISIBLE);
			guidanceBtn.setOnClickListener(new TopButtonClickListener(this));

			// 起動回数を更新. 上限に達したら誘導ポップアップを表示.
			long launchCount = pref.getLong("launch_count", 0) + 1;
			final int limit = pref.getInt("limit_start_app_count", 10);
			// With the default limit 10, a stored count of 9 becomes 10 here, so the count resets
			// to 0 and the popup shows; each tenth launch gets it.
			if (launchCount >= limit) {
				pref.edit().putLong("launch_count", 0).apply();
				showInductionPopup();
			} else {
				pref.edit().putLong("launch_count", launchCount).apply();
			}
		} else {
			guidanceBtn.setVisibility(View.GONE);
		}

		// SettingsSaveCallback receives the AppSettingsHandler result; an empty map is passed as
		// the task's only parameter.
		contentLoader = new ProgressTask<AppSettingsHandler>(this, new AppSettingsHandler(getApplicationContext()));
		contentLoader.listener = new SettingsSaveCallback(this);
		contentLoader.execute(new LinkedHashMap<String, Object>(0));

	}

	/** {@inheritDoc} */
	@Override
	protected void onResume() {
		super.onResume();

		// ページビューを記録.
		JalanOnsenApplication.analyticsTracker.trackPageView(deviceInfoPath);

		// A missing ConnectivityManager or no active connected network both count as offline.
		final ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		boolean connected = false;
		if (cm != null) {
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				connected = true;
			}
		}

		if (connected) {
			try {
				// お知らせ受信時のコールバックを受けるためのリスナーを設定
				// A false result gets no onNoticeReceived call to rely on, so the views are drawn
				// here from stored data. Otherwise onNoticeReceived redraws them.
				boolean running = NoticeChecker.check(getApplicationContext(), this);
				if (!running) {
					updateNoticeViews();
				}
			} catch (RuntimeException ex) {
				// A failed check leaves the stored data to draw, as offline.
				updateNoticeViews();
			}
		} else {
			// When offline, the notices and flags last stored are shown without contacting the
			// server.
			updateNoticeViews();
		}

	}

	/** {@inheritDoc} */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK under request code 0 ends the whole process with System.exit; other codes
		// and results are ignored.
		if (requestCode == 0) {
			if (resultCode == Activity.RESULT_OK) {
				System.exit(-1);
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the one onOptionsItemSelected maps to AboutActivity.
		menu.add(Menu.NONE, 1, Menu.NONE, R.string.about)
				.setIcon(android.R.drawable.ic_menu_info_details);
		return super.onCreateOptionsMenu(menu);
	}

	/** {@inheritDoc} */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			startActivity(new Intent(TopActivity.this, AboutActivity.class));
			return true;
		}
		// Unknown items return false so the menu falls through to default handling.
		return false;
	}

	/** お知らせを表示する. */
	private void updateNoticeViews() {
		// Checks run in a fixed order: stop flag, then update flag, then the stored notices, and
		// each dialog branch returns early.
		final SharedPreferences pref = getSharedPreferences("HotSprings", Context.MODE_PRIVATE);
		boolean stop = pref.getBoolean("sds_force_stop_service", false);
		if (stop) {
			final String message = pref.getString("sds_force_stop_message", null);
			if (!stopDialogShown) {
				stopDialogShown = true;
				// ダイアログを作成して表示する.
				final View dialogView = this.getLayoutInflater().inflate(R.layout.sds_dialog, null);
				// A null or empty message leaves the layout's own text in the dialog.
				if (message != null && message.length() > 0) {
					final TextView messageView = (TextView) dialogView.findViewById(android.R.id.message);
					messageView.setText(message);
				}

				// Not cancelable, so only the OK button's ExitConfirmListener or the
				// BackKeyListener can act on it; the dialog is kept in exitDialog for
				// dismissExitSelectDialog.
				exitDialog = new AlertDialog.Builder(this)
						.setView(dialogView)
						.setCancelable(false)
						.setPositiveButton(android.R.string.ok, new ExitConfirmListener(this))
						.setOnKeyListener(new BackKeyListener(this))
						.show();
			}
			// Returns even when the dialog was already shown, so the notice areas are never
			// redrawn while the stop flag is set.
			return;
		}
		// Reached only when the stop flag is false.
		boolean update = pref.getBoolean("sds_force_update_app", false);
		if (update) {
			final String message = pref.getString("sds_force_update_message", null);
			if (!updateDialogShown) {
				updateDialogShown = true;
				// ダイアログを作成して表示する.
				final View dialogView = this.getLayoutInflater().inflate(R.layout.sds_dialog2, null);
				if (message != null && message.length() > 0) {
					final TextView messageView = (TextView) dialogView.findViewById(android.R.id.message);
					messageView.setText(message);
				}

				// Same shape as the stop dialog but with ExitActionListener and
				// DialogBackKeyListener.
				exitDialog = new AlertDialog.Builder(this)
						.setView(dialogView).setCancelable(false)
						.setPositiveButton(android.R.string.ok, new ExitActionListener(this))
						.setOnKeyListener(new DialogBackKeyListener(this))
						.show();
			}
			return;
		}

		Cursor topCursor = null;
		Cursor bottomCursor = null;
		SQLiteDatabase db = null;
		try {
			// Opened on every call and closed in finally together with both cursors.
			db = new DatabaseHelper(getApplicationContext()).getReadableDatabase();

			// 上部お知らせ
			topCursor = NotificationDao.queryByImportance(db, "3");
			// Importance "3" feeds the top area and "1" the bottom; only each query's first row is
			// shown, taken from column index 4.
			if (topCursor != null && topCursor.moveToFirst()) {
				topNoticeText.setVisibility(View.VISIBLE);
				topNoticeText.setText(InlineLinkSpan.linkify(this, topCursor.getString(4)));
				// Without LinkMovementMethod the spans from InlineLinkSpan.linkify would show but
				// not react to taps.
				topNoticeText.setMovementMethod(LinkMovementMethod.getInstance());

			} else {
				// Gone when no row matches, so no empty space is kept for this area.
				topNoticeText.setVisibility(View.GONE);
			}

			// 下部お知らせ
			bottomCursor = NotificationDao.queryByImportance(db, "1");
			if (bottomCursor != null && bottomCursor.moveToFirst()) {
				bottomNoticeText.setVisibility(View.VISIBLE);
				bottomNoticeText.setText(InlineLinkSpan.linkify(this, bottomCursor.getString(4)));
				bottomNoticeText.setMovementMethod(LinkMovementMethod.getInstance());

			} else {
				bottomNoticeText.setVisibility(View.GONE);
			}

		} finally {
			if (topCursor != null) {
				topCursor.close();
			}
			if (bottomCursor != null) {
				bottomCursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}


	/** {@inheritDoc} */
	@Override
	public void onNoticeReceived(final List<NoticeChecker.SdsMessage> messages,
			final List<NoticeChecker.NoticeItem> notices) {

		// Any RuntimeException while saving stops the method before updateNoticeViews, so the
		// screen keeps whatever it showed.
		try {

			if (notices != null && !notices.isEmpty()) {
				// Holds every received number so deleteExcept can drop rows the server no longer
				// sends.
				String[] savedNo = new String[notices.size()];
				int i = 0;
				for (NoticeChecker.NoticeItem notice : notices) {

					int notificationNo = notice.number;
					// String.valueOf turns a missing property into the text "null", which the
					// checks below replace for category, date and importance.
					String category = String.valueOf(notice.getProperty("category"));
					String title = String.valueOf(notice.getProperty("title"));
					String content = String.valueOf(notice.getProperty("content"));
					String date = String.valueOf(notice.getProperty("date"));
					String importance = String.valueOf(notice.getProperty("importance"));

					if ("null".equals(category)) {
						category = "";
					}
					if("null".equals(date)) {
						date = "";
					}
					// Missing or empty importance becomes "2", which neither notice area queries,
					// so such notices are stored but not shown on this screen.
					if("null".equals(importance) || TextUtils.isEmpty(importance)) {
						importance = "2";
					}

					// 未登録のお知らせは追加し、登録済みのものは更新する.
					SQLiteDatabase db = null;
					Cursor cursor = null;
					try {
						db = new DatabaseHelper(noticeStore.context).getReadableDatabase();
						cursor = db.query("sds_notifications", NotificationDao.columns, "notification_no = ? ",
								new String[] { String.valueOf(notificationNo) }, null, null, null);
						// No row with this number yet means a new notice, stored with already_read
						// set to "0".
						if (cursor.getCount() == 0) {
							ContentValues values = new ContentValues();
							values.put("notification_no", Integer.valueOf(notificationNo));
							values.put("category", category);
							values.put("title", title);
							values.put("content", content);
							values.put("notification_date", date);
							values.put("already_read", "0");
							values.put("importance", importance);
							SQLiteDatabase insertDb = null;
							try {
								// A second database handle is opened just for the insert and
								// closed right after it.
								insertDb = new DatabaseHelper(noticeStore.context).getReadableDatabase();
								insertDb.insert("sds_notifications", "", values);
							} finally {
								if (insertDb != null) {
									insertDb.close();
								}
							}
						} else {
							// already_read is not among the values passed to the update.
							noticeStore.updateNotification(notificationNo, category, title, content, date, importance);
						}
					} finally {
						if (cursor != null) {
							cursor.close();
						}
						if (db != null) {
							db.close();
						}
					}
					savedNo[i] = String.valueOf(notificationNo);
					i++;
				}
				// 受信なかったお知らせ情報はここで削除する.
				noticeStore.deleteExcept(savedNo);

			} else {
				// データが存在しないときは削除
				noticeStore.deleteExcept(new String[] { "" });
			}

			final SharedPreferences pref = getSharedPreferences("HotSprings", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();

			if (messages != null && !messages.isEmpty()) {
				// Only the last message decides the flags; earlier ones are ignored.
				NoticeChecker.SdsMessage last = messages.get(messages.size() - 1);
				String message = last.message;
				String type = last.versionUpCd;

				// Code "9" sets the stop flag and clears the update flag, "2" does the opposite;
				// any other code leaves both flags as they were.
				if ("9".equals(type)) {
					clearUpdateFlags(editor);
					editor.putBoolean("sds_force_stop_service", true);
					editor.putString("sds_force_stop_message", message);
					editor.apply();
				} else if ("2".equals(type)) {
					clearStopFlags(editor);
					editor.putBoolean("sds_force_update_app", true);
					editor.putString("sds_force_update_message", message);
					editor.apply();
				}
			} else {
				// No messages clears both flags, lifting a stop or update set by an earlier check.
				clearUpdateFlags(editor);
				clearStopFlags(editor);
			}

		} catch (RuntimeException ex) {
			return;
		}
		// Redraws only after the data above is saved, so the views show the new flags and notices.
		updateNoticeViews();
	}


	/**
	 * 停止状況をクリアする.
	 *
	 * @param editor 設定情報の編集.
	 */
	private static void clearStopFlags(final SharedPreferences.Editor editor) {
		// Removes the keys through the caller's editor and applies at once; the caller may add
		// more puts and apply again.
		editor.remove("sds_force_stop_service");
		editor.remove("sds_force_stop_message");
		editor.apply();
	}


	/**
	 * 更新状況をクリアする.
	 *
	 * @param editor 設定情報の編集.
	 */
	private static void clearUpdateFlags(final SharedPreferences.Editor editor) {
		editor.remove("sds_force_update_app");
		editor.remove("sds_force_update_message");
		editor.apply();
	}


	/** 誘導ポップアップを表示. */
	void showInductionPopup() {
		final View popup = getLayoutInflater().inflate(R.layout.induction_popup, null);
		final Dialog dialog = new Dialog(this);
		final Window window = dialog.getWindow();
		// Nothing is shown or tracked when the dialog has no window.
		if (window != null) {
			// The no-title feature has to be requested before setContentView below, or Android
			// throws.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The mask includes LAYOUT_IN_SCREEN but the flags don't, so fullscreen is set and
			// LAYOUT_IN_SCREEN is cleared.
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			// A transparent window background leaves only the popup layout visible.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// 画面いっぱいに表示.
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
			dialog.setContentView(popup);
			// 閉じるボタン.
			popup.findViewById(R.id.induction_close_button).setOnClickListener(new DismissDialogListener(this, dialog));
			popup.findViewById(R.id.induction_image_button).setOnClickListener(new OpenWebClickListener(this));

			dialog.show();

			// ページビューを記録.
			final String path = "/top/induction_popup";
			// The popup page view is recorded only when the dialog was actually shown.
			JalanOnsenApplication.analyticsTracker.trackPageView(path);
		}
	}


	/** 停止・更新ダイアログを閉じる. */
	void dismissExitSelectDialog() {
		// exitDialog is cleared even if it was not showing, so a later call does nothing.
		if (exitDialog != null && exitDialog.isShowing()) {
			exitDialog.dismiss();
		}
		exitDialog = null;
	}

	/**
	 * 設定を保存する. Finishing this tab finishes MainActivity, which ends the process, so the
	 * settings still pending from apply() are written synchronously first.
	 */
	void saveDefaultSettings() {
		getSharedPreferences("HotSprings", Context.MODE_PRIVATE).edit().commit();
	}

	/** お知らせ表示をクリアする. */
	void clearNoticeViews() {
		// Both text and visibility are reset, leaving no space for either area.
		topNoticeText.setText(null);
		topNoticeText.setVisibility(View.GONE);
		bottomNoticeText.setText(null);
		bottomNoticeText.setVisibility(View.GONE);
	}

	/** マーケットのアプリ詳細ページを開く. */
	void openMarketPage() {
		// The market: URI with this app's own package name opens its store page through
		// ActivityLauncher.
		ActivityLauncher.create(this).launch(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + getPackageName())));
	}

}
