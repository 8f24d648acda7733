/*
 * Shows a paged list of hot-spring areas found by a travel-time search, fetched one page at a time
 * over HTTP. onCreate reads the search settings from the launching intent, loads landmark area
 * codes from the local database and starts the first request with loadResults. Each request runs
 * as a CookieRequestTask that calls back onResult, which appends the page to the SpaResultAdapter
 * and records the paging state that the next loadResults call sends. The footer's enabled state
 * and switcher child track whether a request is running or more rows can be fetched. The adapter's
 * getView reads landmarkCodes and accessInfo to pick row backgrounds and, in train mode, to show
 * travel times rounded up to five minutes.
 */
package net.brisavik.android.hotspring.activity;

import android.app.ListActivity;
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
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.HttpVersion;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

import jp.co.velravik.rs1.androidlib.AppUtils;
import jp.co.velravik.rs1.androidlib.commons.HttpClientFactory;
import jp.co.velravik.rs1.androidlib.commons.UrlUtil;
import jp.co.velravik.rs1.androidlib.jws.callback.OnResultListener;
import jp.co.velravik.rs1.androidlib.view.WebImageView;

import net.brisavik.android.hotspring.DatabaseHelper;
import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.R;
import net.brisavik.android.hotspring.model.OnsenAreaSummary;
import net.brisavik.android.hotspring.model.RoomInfo;
import net.brisavik.android.hotspring.parser.CookieRequestTask;
import net.brisavik.android.hotspring.parser.OnsenAreaAccessHandler;

/**
 * Shows a paged list of hot-spring areas for a time-based search. Codes accepted by
 * isTrainMode switch paging and footer rules to page numbers with no total count.
 */
public final class TimeSearchResultActivity extends ListActivity implements OnResultListener {

	/**
	 * Stays -1 until the first successful response sets it from handler.resultCount; outside train
	 * mode it decides whether more rows remain.
	 */
	int totalCount = -1;
	int lastLoadPosition = -1;
	/**
	 * Sent as navi_from in train mode and set to naviCount + 1 after each successful response; a
	 * value of 1 or less makes loadResults build a fresh HTTP client.
	 */
	private int nextPage = 1;
	/**
	 * Holds the last naviCount; in train mode a value of 0 means no further pages are offered.
	 */
	int currentPage = 1;
	/**
	 * Scratch value shared by getView and alignMinutes; each row overwrites it before use, so it
	 * carries nothing between rows.
	 */
	int accumulatedMinutes = 0;
	/**
	 * Filled once in onCreate from the landmark table and compared against each area's
	 * largeOnsenCode in getView.
	 */
	ArrayList<String> landmarkCodes = new ArrayList<String>();
	private String title;
	private ViewSwitcher contentSwitcher;
	private TextView footerText;
	private View footerView;
	private ViewSwitcher footerSwitcher;
	String searchPath;
	String accessInfo;
	String stationName;
	/**
	 * LinkedHashMap keeps the request parameters in insertion order; the map is reused across
	 * loads, with start or navi_from overwritten each time.
	 */
	private LinkedHashMap<String,String> queryParams;
	private DefaultHttpClient httpClient;
	/**
	 * Shared by every instance and set up once in the static block: HTTP/1.1, UTF-8, 10-second
	 * connect, socket and connection-manager timeouts, at most 20 connections in total.
	 */
	private static BasicHttpParams httpParams = new BasicHttpParams();
	private ArrayList<OnsenAreaSummary> results;

	static {
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
		HttpConnectionParams.setStaleCheckingEnabled(httpParams, true);
		HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, 10 * 1000);
		HttpConnectionParams.setTcpNoDelay(httpParams, true);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		HttpClientParams.setRedirecting(httpParams, true);
		ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new ConnPerRouteBean());
		ConnManagerParams.setTimeout(httpParams, 10000);
		ConnManagerParams.setMaxTotalConnections(httpParams, 20);
	}
	/**
	 * Maps http to plain sockets on port 80 and https to SSL sockets on port 443 for clients built
	 * by HttpClientFactory.
	 */
	private static SchemeRegistry schemeRegistry = new SchemeRegistry();
	static {
		schemeRegistry.register(new Scheme("http", 80, new PlainSocketFactory()));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
	}

	/**
	 * Kept so cancelSearch can stop a pending request before a new load starts or when the screen
	 * closes.
	 */
	CookieRequestTask<OnsenAreaAccessHandler> searchTask;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903093);

		Intent intent = getIntent();
		// accessInfo becomes the type parameter and, through isTrainMode, chooses the paging and
		// footer rules throughout.
		searchPath = intent.getStringExtra("path");
		accessInfo = intent.getStringExtra("access_info");
		stationName = intent.getStringExtra("station_name");
		nextPage = 1;

		httpClient = (DefaultHttpClient) HttpClientFactory.create(this, httpParams, schemeRegistry);

		contentSwitcher = (ViewSwitcher) findViewById(2131362298);

		DatabaseHelper helper = new DatabaseHelper(this.getApplicationContext());
		SQLiteDatabase db = helper.getReadableDatabase();
		// The cursor and the database are each closed in a finally block, so both are released
		// even if reading throws.
		try{
			String query = "SELECT large_spa_code FROM landmark ";
			Cursor c = db.rawQuery(query, null);
			try{
				while (c.moveToNext()) {
					landmarkCodes.add(c.getString(0));
				}
			}finally{
				c.close();
			}
		}finally{
			db.close();
		}
		
		//フッター用View設定
		footerView = getLayoutInflater().inflate(2130903082, null);
		footerSwitcher = (ViewSwitcher) footerView.findViewById(2131362301);
		((TextView) footerView.findViewById(2131362302)).setText(2131165395);
		footerText = (TextView) footerView.findViewById(2131362303);

		title = "検索結果";

		final ListView listView = getListView();
		// The footer is added before setListAdapter; on older Android versions adding a footer
		// after an adapter is set throws.
		listView.addFooterView(footerView);
		footerView.setOnClickListener(new ReloadClickListener(this));
		setListAdapter(new SpaResultAdapter(this));
		listView.setOnItemClickListener(new ResultItemClickListener(this));
		listView.setOnScrollListener(new ResultScrollListener(this, listView));

		//通常検索のリクエストパラメータ設定
		queryParams = new LinkedHashMap<String,String>(11);
		// Missing coordinate or term extras default to 0, and all values are sent as whole
		// numbers.
		queryParams.put("x", String.valueOf(intent.getIntExtra("longitude", 0)));
		queryParams.put("y", String.valueOf(intent.getIntExtra("latitude", 0)));
		queryParams.put("type", accessInfo);
		queryParams.put("term", String.valueOf(intent.getIntExtra("term", 0)));
		queryParams.put("xml_ptn", "0");
		// The first load shows the content view and alerts on missing network, since clear is true
		// and silent is false.
		this.loadResults(true, false);
	}

	@Override
	protected final void onResume() {
		super.onResume();
		// Records a page view each time the screen returns to the foreground.
		JalanOnsenApplication.analyticsTracker.trackPageView("/timesearch/result");
	}

	@Override
	public final void finish() {
		// Cancelling here stops a pending request when the screen is closed.
		cancelSearch();
		super.finish();
	}

	final void loadResults(boolean clear, boolean silent) {
		// Cancelling any earlier task first keeps at most one request from this method pending at
		// a time.
		cancelSearch();

		// With no network the content switches to child 1, an alert appears unless silent is set,
		// and no request is sent; the footer is left as it was.
		if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
			contentSwitcher.setDisplayedChild(1);
			if (!silent) {
				AppUtils.showAlert(TimeSearchResultActivity.this, 2131165239);
			}
			return;
		}

		// clear only switches the content to child 0 and resets the footer text; the adapter keeps
		// its rows.
		if (clear) {
			contentSwitcher.setDisplayedChild(0);
			if (JalanOnsenApplication.isTrainMode(accessInfo)) {
				footerText.setText(String.format("検索結果は温泉の最寄駅が近い順で表示しています。", ""));
			}else{
				footerText.setText(String.format("検索結果は近い順で表示しています。", ""));
			}
		}
		// The footer stays disabled on its busy child while the request runs; onResult enables it
		// again when more rows can be fetched or the request failed.
		footerView.setEnabled(false);
		footerSwitcher.setDisplayedChild(1);

		// Train mode pages by page number; the other mode sends a 1-based row offset, so with 20
		// rows loaded start is 21.
		if (JalanOnsenApplication.isTrainMode(accessInfo)) {
			queryParams.put("navi_from", String.valueOf(nextPage));
		} else {
			queryParams.put("start",String.valueOf(getListAdapter().getCount() + 1));
		}

		// Only the first page gets a fresh client; later pages reuse it along with its cookie
		// store.
		if (nextPage <= 1) {
			httpClient = (DefaultHttpClient) HttpClientFactory.create(this, httpParams, schemeRegistry);
		}
		searchTask = new CookieRequestTask<OnsenAreaAccessHandler>(this, new OnsenAreaAccessHandler(), httpClient);
		searchTask.listener = this;
		searchTask.execute(queryParams);
	}

	@Override
	public final void onResult(Object response) {
		OnsenAreaAccessHandler handler = (OnsenAreaAccessHandler)response;
		// The content switches to child 1 on success and on failure alike.
		contentSwitcher.setDisplayedChild(1);

		// Success needs status 200 and a non-null area list; anything else shows a toast and
		// leaves the footer enabled for another try.
		if ((handler.statusCode == 200) && (handler.onsenAreas != null)) {
			SpaResultAdapter adapter = (SpaResultAdapter) getListAdapter();
			totalCount = handler.resultCount;
			// With naviCount 2 the next train-mode request sends navi_from 3.
			nextPage = handler.naviCount + 1;
			currentPage = handler.naviCount;
			results = handler.onsenAreas;
			for (final OnsenAreaSummary summary : results) {
				adapter.add(summary);
			}

			// Counts every row appended so far, not just this page.
			int numItems = adapter.getCount();

			if (!JalanOnsenApplication.isTrainMode(accessInfo)) {
				// 通常の温泉検索
				if ((numItems < totalCount) && (numItems < 200)) {
					footerSwitcher.setVisibility(View.VISIBLE);
					footerSwitcher.setDisplayedChild(0);
					footerView.setEnabled(true);
				} else {
					footerSwitcher.setVisibility(View.GONE);
					if (numItems >= 200) {
						footerText.setText(SearchLimitMessage.format(200));
					}
					footerView.setEnabled(false);
				}
				setTitle(title + ' ' + String.format(getString(2131165264), numItems, totalCount));
			}else{
				//駅チカ検索
				if ((currentPage != 0) && (numItems != 0) && (numItems < 200)) {
					footerSwitcher.setVisibility(View.VISIBLE);
					footerSwitcher.setDisplayedChild(0);
					footerView.setEnabled(true);
				} else {
					footerSwitcher.setVisibility(View.GONE);
					if (numItems >= 200) {
						footerText.setText(SearchLimitMessage.format(200));
					}
					footerView.setEnabled(false);
				}
				setTitle(title + ' ' + String.format(getString(2131165265), numItems));
				// A naviCount of 0 swaps in a fresh client for whatever request comes next.
				if (handler.naviCount == 0) {
					httpClient = (DefaultHttpClient) HttpClientFactory.create(this, httpParams, schemeRegistry);
				}
			}
		} else {
			// Status 503 gets its own message; every other failure shares one.
			if (handler.statusCode == 503) {
				AppUtils.showToast(getApplicationContext(), R.string.info_search_http_503);
			} else {
				AppUtils.showToast(getApplicationContext(), R.string.info_search_http_other);
			}

			footerSwitcher.setVisibility(View.VISIBLE);
			footerSwitcher.setDisplayedChild(0);
			footerView.setEnabled(true);
		}
	}

	private void cancelSearch() {
		// cancel(true) also interrupts the task's thread if it is running.
		if (searchTask != null && !searchTask.isCancelled()) searchTask.cancel(true);
	}

	/**
	 * Rounds up to the next multiple of 5: 18 becomes 20 and 21 becomes 25, while multiples of 5
	 * and negative values, whose remainder is not 1 to 4, stay unchanged.
	 */
	final void alignMinutes(){
		if((accumulatedMinutes % 5) == 1){
			accumulatedMinutes += 4;
		}else if((accumulatedMinutes % 5) == 2){
			accumulatedMinutes += 3;
		}else if((accumulatedMinutes % 5) == 3){
			accumulatedMinutes += 2;
		}else if((accumulatedMinutes % 5) == 4){
			accumulatedMinutes += 1;
		}
	}



	/**
	 * Rows are appended in onResult; the resource id passed to super is 0 because getView inflates
	 * its own layout.
	 */
	final class SpaResultAdapter extends ArrayAdapter<OnsenAreaSummary>{

		private final LayoutInflater inflater;

		public SpaResultAdapter(Context context) {
			super(context, 0, new ArrayList<OnsenAreaSummary>(0));
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			// A recycled row reuses the holder stored in its tag, so each field set below
			// overwrites what the previous row showed.
			if (convertView == null) {
				view = inflater.inflate(R.layout.parts_list_item_time_result, null);
				holder = new ViewHolder();
				holder.container = (LinearLayout) view.findViewById(R.id.container);
				holder.thumbnail = (WebImageView) view.findViewById(R.id.thumbnail);
				holder.nameText = (TextView) view.findViewById(R.id.area_name);
				holder.addressText = (TextView) view.findViewById(2131362156);
				holder.accessText1 = (TextView) view.findViewById(2131362337);
				holder.timeText1 = (TextView) view.findViewById(2131362338);
				holder.accessText2 = (TextView) view.findViewById(2131362340);
				holder.timeText2 = (TextView) view.findViewById(2131362341);
				holder.accessText3 = (TextView) view.findViewById(2131362343);
				holder.timeText3 = (TextView) view.findViewById(2131362344);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) convertView.getTag();
			}

			OnsenAreaSummary area = getItem(position);
			if (area != null) {
				holder.thumbnail.setImageUrl(area.imageUrl);
				holder.nameText.setText(area.name);
				holder.addressText.setText(area.prefectureName);
				// The loop stops at the first landmark code equal to the area's largeOnsenCode and
				// sets the alternate shadow; each non-matching code checked before it sets the
				// plain shadow.
				for(String code : landmarkCodes){
					if(code.equals(area.largeOnsenCode)){
						holder.container.setBackgroundResource(R.drawable.search_result_cell_shadow2);
						break;
					}else{
						holder.container.setBackgroundResource(R.drawable.search_result_cell_shadow);
					}
				}
				// Rows with an empty image URL hide the thumbnail so the text takes its place.
				if (UrlUtil.isEmpty(area.imageUrl)) {
					holder.thumbnail.setVisibility(View.GONE);
				}else{
					holder.thumbnail.setVisibility(View.VISIBLE);
				}
				final List<RoomInfo> list = area.onsens;
				// Up to three onsens are shown; the third line is filled only when the list has at
				// least three entries and is hidden otherwise.
				if(list.size() >= 3){
					holder.accessText3.setText(list.get(2).onsenName);
					holder.accessText3.setVisibility(View.VISIBLE);
					if(JalanOnsenApplication.isTrainMode(accessInfo)){
						// Both minute values must parse as integers or Integer.valueOf throws.
						// 7 minutes to the station and 11 to the onsen total 18, which aligns to
						// 20, so the row shows 約7分 and 合計 約20分.
						accumulatedMinutes = Integer.valueOf(list.get(2).minutesToStation) + Integer.valueOf(list.get(2).minutesToOnsen);
						alignMinutes();
						holder.timeText3.setText("最寄駅まで約"+Integer.valueOf(list.get(2).minutesToStation)+"分(合計 約"+accumulatedMinutes+"分)");
						holder.timeText3.setVisibility(View.VISIBLE);
					}else{
						holder.timeText3.setVisibility(View.GONE);
					}
					
				}else{
					holder.accessText3.setVisibility(View.GONE);
					holder.timeText3.setVisibility(View.GONE);
				}
				// The second line follows the same rule with at least two entries.
				if(list.size() >= 2){
					holder.accessText2.setText(list.get(1).onsenName);
					holder.accessText2.setVisibility(View.VISIBLE);
					if(JalanOnsenApplication.isTrainMode(accessInfo)){
						accumulatedMinutes = Integer.valueOf(list.get(1).minutesToStation) + Integer.valueOf(list.get(1).minutesToOnsen);
						alignMinutes();
						holder.timeText2.setText("最寄駅まで約"+Integer.valueOf(list.get(1).minutesToStation)+"分(合計 約"+accumulatedMinutes+"分)");
						holder.timeText2.setVisibility(View.VISIBLE);
					}else{
						holder.timeText2.setVisibility(View.GONE);
					}
				}else{
					holder.accessText2.setVisibility(View.GONE);
					holder.timeText2.setVisibility(View.GONE);
				}
				// onsens must hold at least one entry; get(0) throws on an empty list.
				holder.accessText1.setText(list.get(0).onsenName);
				// The first line's time uses the same sum and rounding as the other lines.
				if(JalanOnsenApplication.isTrainMode(accessInfo)){
					accumulatedMinutes = Integer.valueOf(list.get(0).minutesToStation) + Integer.valueOf(list.get(0).minutesToOnsen);
					alignMinutes();
					holder.timeText1.setText("最寄駅まで約"+Integer.valueOf(list.get(0).minutesToStation)+"分(合計 約"+accumulatedMinutes+"分)");
				}else{
					holder.timeText1.setVisibility(View.GONE);
				}
			}
			return view;
		}
	}

	/**
	 * Caches a row's child views so recycled rows skip the findViewById lookups.
	 */
	final static class ViewHolder {
		LinearLayout container;
		WebImageView thumbnail;
		TextView nameText;
		TextView addressText;
		TextView accessText1;
		TextView timeText1;
		TextView accessText2;
		TextView timeText2;
		TextView accessText3;
		TextView timeText3;
	}

}
