/*
 * Asks a server for newer app versions and notices, and hands the parsed results to a listener on
 * the main thread. check throttles calls through the shared prevTimestamp and minInterval, then
 * starts a CheckTask. The task reads the locale before its background step, builds a GET URL from
 * the app's manifest metadata and sends it through send's shared OkHttp client. It then parses the
 * JSON into SdsMessage and NoticeItem lists. It posts a NotifyRunnable with those lists, or on any
 * exception resets prevTimestamp to 0 and posts an ErrorRunnable, so the next check is not
 * throttled.
 */
package calvizo.sds.notice;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import calvizo.core.net.DebugMode;
import calvizo.core.net.DeviceId;
import calvizo.core.net.StringUtils;
import calvizo.core.net.UrlBuilder;
import calvizo.core.task.AsyncTaskExecutors;
import calvizo.core.exception.R2SystemException;
import calvizo.net.ClientHolder;

/**
 * アプリケーションの更新情報をチェックし、アプリケーションに通知するためのクラスです。 このクラスの {@link #check} メソッドが呼び出されると、バックグラウンドでサーバに接続を行います。
 * 
 */
public final class NoticeChecker {

	/** 問い合わせの最小間隔（ミリ秒） */
	private static volatile long minInterval = 60 * 5 * 1000;

	private static long interval = 30000;

	/**
	 * When non-null, getLocale returns this instead of the device configuration's locale.
	 */
	private static Locale cachedLocale;

	/** 直前の問い合わせ日時 */
	static volatile long prevTimestamp = 0;

	/**
	 * アプリケーションの更新情報をチェックします。 内部で非同期による通信が行われます。
	 * 
	 * @param context
	 *            アプリケーションのコンテキスト
	 * @param listener
	 *            問い合わせの結果を受け取るリスナ
	 * @return 非同期通信開始に成功した場合は<code>true</code>
	 */
	public static boolean check(Context context, NoticeListener listener) {
		return checkIfDue(context, listener);
	}

	/**
	 * Rejects the call when fewer than minInterval ms have passed since prevTimestamp; with the
	 * default 300000 ms, a call 200000 ms after the last one returns false. While prevTimestamp is
	 * 0 the elapsed time is the whole clock value, so the call passes.
	 */
	private static boolean checkIfDue(Context context, NoticeListener listener) {
		boolean result = false;
		if (DebugMode.isDebug()) {
			Log.d("r2core", "Checking timestamps. Prev : " + prevTimestamp + " / Now : "
					+ System.currentTimeMillis() + " / Interval : " + minInterval);
		}
		// 前回から規定の時間が経過していない→何もしない。
		if ((System.currentTimeMillis() - prevTimestamp) < minInterval) {
			if (DebugMode.isDebug()) {
				Log.d("r2core", "Checking was canceled.");
			}
			return false;
		}
		// The timestamp is stored before the task starts, so further calls are rejected while a
		// query is running; the failure paths set it back to 0.
		prevTimestamp = System.currentTimeMillis();
		try {
			// Any exception while wrapping or starting the task gives false, and prevTimestamp
			// keeps its new value in that case.
			AsyncTaskExecutors.wrap(new CheckTask(context, listener)).execute(new Void[0]);
			result = true;
		} catch (Exception e) {
			// noop
		}
		return result;
	}

	/**
	 * インターバルを無効化します。 （バージョン情報のチェック間隔のタイミングを気にせず問い合わせを行うように設定することが出来ます）
	 */
	public static void resetInterval() {
		// With minInterval at 0, the elapsed-time test in checkIfDue fails only if the clock reads
		// earlier than prevTimestamp, so calls are in effect not throttled.
		minInterval = 0;
	}

	/**
	 * Runs one server query; listener is package-private because NotifyRunnable reads it on the
	 * main thread.
	 */
	final static class CheckTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
		private final Callback callback;
		private final Context context;
		final NoticeListener listener;
		private String locale;

		public CheckTask(Context context, NoticeListener listener) {
			this.context = context;
			this.listener = listener;
			this.callback = null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// AsyncTask calls onPreExecute before doInBackground, so locale is set before it is
			// added to the query; Locale.toString gives forms such as ja_JP.
			locale = getLocale(context).toString();
		}

		@Override
		protected Result doInBackground(Params... params) {
			try {
				PackageManager pm = context.getPackageManager();
				String packageName = context.getPackageName();
				String versionName = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA).versionName;

				if (DebugMode.isDebug()) {
					Log.d("r2core", packageName);
				}

				int osVersion = Build.VERSION.SDK_INT;

				// 結果格納用リスト
				List<SdsMessage> versionInfoList = new ArrayList<SdsMessage>();
				List<NoticeItem> notificationInfoList = new ArrayList<NoticeItem>();

				String deviceId = DeviceId.getDeviceId(context);
				String osVersionString = String.valueOf(osVersion);

				// metadataからSDSのURLを取得
				String urlString;

				// If the manifest declares no meta-data this Bundle is null, and the getString
				// call below throws into the error path.
				Bundle metaData = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;

				String url = metaData.getString("R2_SDS_SERVER_URL");

				if (DebugMode.isDebug()) {
					Log.d("r2core", "address:" + url);
				}

				// A missing R2_SDS_SERVER_URL falls back to the default base URL.
				url = url == null ? "https://dev.example/sds-api" : url;
				Uri uri = Uri.parse(url);
				uri = Uri.withAppendedPath(uri, "application/");
				String baseUrl = uri.toString();

				UrlBuilder.Query q = new UrlBuilder.Query(baseUrl, "UTF-8");
				q.addParam("appIdText", packageName);
				q.addParam("versionName", versionName);
				// The key embeds the current time, so it differs on every request.
				q.addParam("appKey", AppKeyEncoder.encode(packageName));
				q.addParam("osVersion", osVersionString);
				q.addParam("locale", locale);
				q.addParam("deviceId", deviceId);
				q.addParam("apiVersion", "1.0");
				q.addParam("sdkVersion", "1.0.22");

				urlString = q.url.toString();

				// 通信結果
				Response response = send(new Request.Builder().url(urlString).get().header("content-type", "application/json").build());
				// The whole body is read as a string; a blank body skips parsing, and the listener
				// receives two empty lists.
				final String result = response.body().string();

				if (!StringUtils.isBlank(result)) {
					JSONObject jsonObject = new JSONObject(result);
					jsonObject = jsonObject.getJSONObject("results");
					String status = jsonObject.getString("status");
					// Any status other than OK, compared ignoring case, throws, so the outer catch
					// resets prevTimestamp and posts an ErrorRunnable.
					if (!"OK".equalsIgnoreCase(status)) {
						throw new R2SystemException("Server status is " + status);

					}
					int resultReturned = jsonObject.getInt("results_returned");
					// Only exactly one result that has an application object is parsed; otherwise
					// the raw body is logged in debug mode and empty lists are delivered.
					if (resultReturned == 1 && jsonObject.has("application")) {
						// applicationオブジェクトを展開する
						jsonObject = jsonObject.getJSONObject("application");

						if (jsonObject.has("version")) {
							JSONArray jsonArray = jsonObject.getJSONArray("version");
							int length = jsonArray.length();
							for (int i = 0; i < length; i++) {

								JSONObject jobj = jsonArray.getJSONObject(i);

								if (jobj.has("app_version")) {
									String appVersion = jobj.getString("app_version");
									// compare returns 1 only when the server version is newer.
									// Installed 1.2 against server 1.10 compares 2 with 10 and
									// keeps the entry, while equal or older versions give 0 or -1
									// and are dropped.
									int comparison = VersionComparator.compare(versionName, appVersion);
									if (comparison > 0) {
										SdsMessage appVersionInfo = new SdsMessage();
										appVersionInfo.version = appVersion;
										// Entries lacking either field are skipped; unlike
										// notices, a malformed version entry throws to the outer
										// catch and fails the whole check.
										if (jobj.has("versionup_cd") && jobj.has("versionup_message")) {
											appVersionInfo.versionUpCd = jobj.getString("versionup_cd");
											appVersionInfo.message = jobj.getString("versionup_message");
											if (jobj.has("locale")) {
												appVersionInfo.locale = jobj.getString("locale");
											}
											versionInfoList.add(appVersionInfo);
										}
									}
								}
							}
						}

						if (jsonObject.has("notification")) {
							JSONArray jsonArray = jsonObject.getJSONArray("notification");
							int length = jsonArray.length();
							for (int i = 0; i < length; i++) {

								// Each notice is parsed in its own try block, so a malformed item
								// is skipped and the rest are kept.
								try {
									JSONObject jobj = jsonArray.getJSONObject(i);

									NoticeItem appNotiInfo = new NoticeItem();
									// number arrives as a string; a non-numeric value makes
									// parseInt throw and drops this notice.
									appNotiInfo.number = Integer.parseInt(jobj.getString("number"));
									if (jobj.has("version_from")) {
										appNotiInfo.versionFrom = jobj.getString("version_from");
									}
									if (jobj.has("version_to")) {
										appNotiInfo.versionTo = jobj.getString("version_to");
									}
									// The pattern needs milliseconds and a numeric zone offset
									// such as +0900; a term_from or term_to in another shape fails
									// to parse and drops the notice.
									SimpleDateFormat termFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

									appNotiInfo.termFrom = termFormat.parse(jobj.getString("term_from"));
									appNotiInfo.termTo = termFormat.parse(jobj.getString("term_to"));

									// data is required; if a name repeats, propertyMap keeps its
									// last value.
									JSONArray dataJsonArray = jobj.getJSONArray("data");
									int jsonLength = dataJsonArray.length();
									for (int j = 0; j < jsonLength; j++) {
										JSONObject dataJsonObject = dataJsonArray.getJSONObject(j);
										String dataName = dataJsonObject.getString("name");
										String dataValue = dataJsonObject.getString("value");
										appNotiInfo.propertyMap.put(dataName, dataValue);
									}

									if (jobj.has("locale")) {
										appNotiInfo.locale = jobj.getString("locale");
									}

									notificationInfoList.add(appNotiInfo);
								} catch (Exception e) {
									if (DebugMode.isDebug()) {
										Log.w("r2core", e);
									}
								}
							}
						}

					} else {
						if (DebugMode.isDebug()) {
							Log.d("r2core", result);
						}
					}
				}

				if (DebugMode.isDebug()) {
					Log.d("r2core", "versionInfoList:" + versionInfoList);
					Log.d("r2core", "notificationInfoList:" + notificationInfoList);
				}

				// Posting to the main looper makes the listener run on the main thread rather than
				// on this background thread.
				Handler handler = new Handler(Looper.getMainLooper());
				NotifyRunnable notifyRunnable = new NotifyRunnable(this, versionInfoList, notificationInfoList);
				handler.post(notifyRunnable);

			} catch (Exception e) {
				if (DebugMode.isDebug()) {
					Log.d("r2core", "Failed to send data.", e);
				}
				// 失敗時、リトライの間隔を回復する
				prevTimestamp = 0;
				// Because prevTimestamp was reset, the next check runs regardless of minInterval.
				Handler handler = new Handler(Looper.getMainLooper());
				ErrorRunnable errorRunnable = new ErrorRunnable(this, e);
				handler.post(errorRunnable);
			}
			// Results reach the listener only through the posted runnables, not through the task's
			// return value.
			return null;
		}

	}

	/**
	 * Sends HTTP requests.
	 */
	private static Response send(Request request) throws IOException {
		if (DebugMode.isDebug()) {
			Log.d("r2core", "送信先: " + request.urlString());
		}

		// OkHttpClientの初期化
		if (ClientHolder.client == null) {
			// The client is created on the first send, with a 10-second connect timeout, and kept
			// in ClientHolder for later requests.
			ClientHolder.client = new OkHttpClient();
			ClientHolder.client.setConnectTimeout(10, TimeUnit.SECONDS);
		}

		// execute blocks until the response arrives, so send must run off the main thread, as it
		// does from doInBackground.
		Response response = ClientHolder.client.newCall(request).execute();
		if (DebugMode.isDebug()) {
			Log.d("r2core", "レスポンスを受信しました。");
			Headers respHeaders = response.headers();
			int size = respHeaders.size();
			for (int i = 0; i < size; i++) {
				Log.d("r2core", "レスポンスヘッダ : " + respHeaders.name(i) + "=" + respHeaders.value(i));
			}
		}
		return response;
	}

	/**
	 * 現在のロケールを取得するメソッドです。
	 * <p>
	 * 設定済みのロケールがあればそちらを優先します.
	 * </p>
	 * 
	 * @return ロケールを返します.
	 */
	public static synchronized Locale getLocale(Context context) {
		// The configuration locale is returned but not stored in cachedLocale, so a later
		// configuration change is picked up.
		Locale loc;
		if (cachedLocale != null) {
			// 設定済みのロケールがある場合はそちらを優先する
			loc = cachedLocale;
		} else {
			Resources resources = context.getResources();
			Configuration config = resources.getConfiguration();
			// ロケールを取得する
			loc = config.locale;
		}
		return loc;
	}

	/** アプリケーション情報の通知を受け取るリスナ */
	public interface NoticeListener {

		/**
		 * アプリケーション情報を受信した際に呼び出されます。
		 * 
		 * @param versionInfoList
		 *            アプリケーションのバージョンおよびメッセージ情報
		 * @param notificationInfo
		 *            お知らせの情報
		 */
		public void onNoticeReceived(List<SdsMessage> versionInfoList, List<NoticeItem> notificationInfo);
	}

	/**
	 * チェック処理のコールバック
	 * 
	 */
	interface Callback {
	}

	/**
	 * アプリケーション情報
	 * 
	 */
	public static final class SdsMessage {

		/** メッセージ */
		public String message;
		/** バージョン情報 */
		public String version;
		/** バージョンアップ種別 */
		public String versionUpCd;

		/** 言語コード */
		public String locale;

		/**
		 * コンストラクタ
		 */
		public SdsMessage() {
		}

		@Override
		public String toString() {
			return "AppVersionInfo [message=" + message + ", version=" + version + ", versionUpCd=" + versionUpCd
					+ ", locale=" + locale + "]";
		}

	}

	/**
	 * お知らせ情報
	 * 
	 */
	public static final class NoticeItem {

		/** 通知番号 */
		public int number;

		/** 適用可能なバージョン情報（From） */
		public String versionFrom;

		/** 適用可能なバージョン情報（To） */
		public String versionTo;

		/** 通知dataオブジェクトからname属性とvalue値を格納したマップ */
		final HashMap<String, String> propertyMap = new HashMap<String, String>();

		/** 適用要件（From）(yyyy-MM-dd'T'HH:mm:ss.SSSZフォーマット) */
		public Date termFrom;

		/** 適用要件（To）(yyyy-MM-dd'T'HH:mm:ss.SSSZフォーマット) */
		public Date termTo;

		/** 言語コード */
		public String locale;

		/**
		 * コンストラクタ
		 */
		public NoticeItem() {
		}

		/**
		 * dataオブジェクトのname属性からvalue値を取得します。
		 * 
		 * @param key
		 *            name属性
		 * @return value値
		 */
		public String getProperty(String key) {
			// Returns null for a name that was not in the notice's data array.
			return propertyMap.get(key);
		}

		@Override
		public String toString() {
			return "AppNotificationInfo [termTo=" + termTo + ", termFrom=" + termFrom + ", versionTo=" + versionTo
					+ ", versionFrom=" + versionFrom + ", number=" + number + ", propertyMap=" + propertyMap
					+ ", locale=" + locale + "]";
		}

	}
}
