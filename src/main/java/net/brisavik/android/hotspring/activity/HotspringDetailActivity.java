/*
 * Shows the detail screen for one hot-spring area and lets the user bookmark it. onCreate reads
 * the launch extras and any saved bookmark, then either shows the saved content when offline or
 * starts a ProgressTask that reports back through onResult. onResult fills the header, the ranking
 * badge and the facility icons from the response, then calls renderRanking to build the list of
 * smaller springs below. Bookmark add and remove go through the options menu and the toggle's
 * listener, and they share one local SQLite table that is also read to set the toggle and menu
 * state.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

import jp.co.velravik.rs1.androidlib.AppUtils;
import jp.co.velravik.rs1.androidlib.commons.DbUtils;
import jp.co.velravik.rs1.androidlib.commons.UrlUtil;
import jp.co.velravik.rs1.androidlib.jws.callback.OnResultListener;
import jp.co.velravik.rs1.androidlib.view.WebImageView;

import net.brisavik.android.hotspring.DatabaseHelper;
import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.R;
import net.brisavik.android.hotspring.model.BookmarkItem;
import net.brisavik.android.hotspring.model.Onsen;
import net.brisavik.android.hotspring.model.OnsenItem;
import net.brisavik.android.hotspring.parser.OnsenAreaOnsenHandler;
import net.brisavik.android.hotspring.parser.ProgressTask;

/**
 * Acts as its own OnResultListener, so the background load in onCreate delivers its parsed handler
 * to onResult on this instance.
 */
public final class HotspringDetailActivity extends AbstractActivity implements OnResultListener {

	/**
	 * Shows the area picture by URL; it is set either from the response in onResult or from the
	 * saved bookmark when offline.
	 */
	WebImageView imageView;
	
	/**
	 * Container for the picture; onResult hides it when the response has no picture URL.
	 */
	LinearLayout imageLayout;

	ToggleButton bookmarkToggle;
	
	TextView titleView;
	
	/**
	 * Badge found and shown only in onResult, and only when a ranking row matched rankWideCode.
	 */
	TextView rankView;
	
	TextView noteView;

	/**
	 * Child 0 is the loading view and child 1 is the content; every path that stops loading
	 * switches to child 1 or finishes.
	 */
	ViewSwitcher viewSwitcher;
	
	/**
	 * Created in onCreate only when the network is up; cancelLoading stops it when the activity
	 * finishes.
	 */
	private ProgressTask<OnsenAreaOnsenHandler> loadTask;

	/**
	 * Query parameters for the area request, sent in insertion order: the area code when present,
	 * then the fixed pattern flag.
	 */
	private LinkedHashMap<String, String> requestParams;
	
	/**
	 * Set from the response in onResult, consumed by renderRanking, and then set to null.
	 */
	private ArrayList<Onsen> rankingItems = new ArrayList<Onsen>();
	
	/**
	 * Holds the response's area entries; onResult copies display text from each in turn into the
	 * fields below.
	 */
	private ArrayList<BookmarkItem> bookmarkList = new ArrayList<BookmarkItem>();
	
	/**
	 * Built only in the travel-time branch of renderRanking; it gets the matched springs with
	 * their minutes attached, then is sorted.
	 */
	private ArrayList<OnsenItem> sortedRankingItems = new ArrayList<OnsenItem>();

	LinearLayout listLayout;
	
	/**
	 * Chooses whether onResult looks up a key code first, and is appended to the page name tracked
	 * in onResume.
	 */
	String path;
	
	String largeOnsenCode;
	
	String prefectureCode;
	
	/**
	 * Compared with the region_code column of each ranking row to pick the rank and region name
	 * for the badge.
	 */
	String rankWideCode;
	
	/**
	 * Used to pick among several ranking rows when one large-area code maps to more than one
	 * entry.
	 */
	String listOnsenName;
	
	String areaRanking;
	
	String accessInfo;
	
	/**
	 * A non-empty value with carSearch false switches the screen into travel-time mode, with the
	 * sorted list and the timing note.
	 */
	String stationName;
	
	String onsenName;
	
	String onsenSubtitle;
	
	/**
	 * Area text shown on screen and written to the bookmark; it comes from the response or, when
	 * offline, from the saved bookmark.
	 */
	String information;
	
	String extraInfo;
	
	String pictureUrl;
	
	String prefectureName;
	
	/**
	 * Scratch value that renderRanking overwrites for each candidate; it holds no result between
	 * calls.
	 */
	int totalMinutes = 0;
	int stationMinutes = 0;
	
	int reservedCount = 0;
	/**
	 * Becomes 1 once renderRanking has run; onPrepareOptionsMenu enables the bookmark items only
	 * then.
	 */
	int loaded = 0;
	int reservedFlag = 0;
	
	/**
	 * Saved row for this area, or null; on load failure it decides between closing the screen and
	 * showing the saved content.
	 */
	BookmarkItem bookmark;

	boolean carSearch;
	
	/**
	 * The next four lists run in parallel: the same index gives a spring code, minutes to the
	 * station, minutes from station to spring and an access-mode code.
	 */
	ArrayList<String> onsenList = new ArrayList<String>();
	ArrayList<String> timeToStationList = new ArrayList<String>();
	ArrayList<String> timeToOnsenList = new ArrayList<String>();
	ArrayList<String> accessInfoList = new ArrayList<String>();
	
	/**
	 * Handles the parsed response on success. It resolves the ranking badge from local tables,
	 * copies area text and icons into the header, sets the list title and note, then builds the
	 * list. On failure it shows a toast and either closes or shows the saved bookmark view.
	 */
	@Override
	public void onResult(Object response) {
		
		final OnsenAreaOnsenHandler result = (OnsenAreaOnsenHandler) response;
		
		// A 200 status alone is not enough; a null spring list is treated the same as a failed
		// request.
		if (result.statusCode == 200 && result.onsens != null) {
				
			bookmarkList = result.onsenAreas;

			rankingItems = result.onsens;

			// Ranking tables are keyed by large-area code, so without one the badge step is
			// skipped and the badge stays hidden.
			if (largeOnsenCode != null) {
				
				DatabaseHelper databaseHelper = new DatabaseHelper(getApplicationContext());
		
				SQLiteDatabase database = databaseHelper.getReadableDatabase();
				Cursor cursor = null;
				Cursor cursor2 = null;
				
				String rank = null;
				String regionName = null;
				
				try {

					String keyOnsenCode = null;
					
					// Only for this ranking-selection path, the large-area code is swapped for the
					// key code of its small area. If no small area is found, the query falls back
					// to the large-area code.
					if ("/ranking/onsen/onsenslect".equals(path)) {
						
						keyOnsenCode = queryKeyOnsenCode(database, largeOnsenCode);
					}
					
					cursor = database.rawQuery("SELECT ranking AS _id, region_name," +
							" onsen_ranking_regions.region_code" +
							" FROM onsen_ranking_large_areas" +
							" LEFT JOIN onsen_ranking_regions" +
							" ON onsen_ranking_large_areas.region_code = onsen_ranking_regions.region_code" +
							" WHERE onsen_ranking_large_areas.large_onsen_code = ? ",
							new String[] { (keyOnsenCode != null ? keyOnsenCode : largeOnsenCode) } );
					
					// When the plain code matches more than one ranking row, rows are narrowed by
					// the list's spring name as well. A key-code lookup skips this narrowing.
					if (keyOnsenCode == null && cursor != null && cursor.getCount() > 1 && listOnsenName != null) {
						
						cursor2 = database.rawQuery("SELECT ranking AS _id, region_name," +
								" onsen_ranking_regions.region_code" +
								" FROM onsen_ranking_large_areas" +
								" LEFT JOIN onsen_ranking_regions" +
								" ON onsen_ranking_large_areas.region_code = onsen_ranking_regions.region_code" +
								" WHERE onsen_ranking_large_areas.large_onsen_code = ?" +
								" AND onsen_ranking_large_areas.large_onsen_name = ?",
								new String[] { largeOnsenCode, listOnsenName } );
						
						// Every row whose region code equals rankWideCode overwrites rank and
						// regionName, so the last such row wins; if none match, no badge is shown.
						while (cursor2.moveToNext()) {
							
							if (cursor2.getString(2).equals(rankWideCode)) {
								
								rank = cursor2.getString(0);
								regionName = cursor2.getString(1);
							}
						}
						
					} else if (cursor != null) {
						
						while (cursor.moveToNext()) {
							if (cursor.getString(2).equals(rankWideCode)) {

								rank = cursor.getString(0);
								regionName = cursor.getString(1);
							}
						}
					}
				
				} finally {

					// Both cursors and the database are closed here even if a query throws,
					// because each helper call opens its own connection.
					if (cursor != null)  {
						cursor.close();
						cursor = null;
					}
					if (cursor2 != null) {
						cursor2.close();
						cursor2 = null;
					}
					database.close();
				}
				
				if (rank != null) {

					// Strips leading zeros from the stored rank text, so "007" becomes "7" and
					// "010" becomes "10"; "000" becomes an empty rank.
					rank = rank.replaceFirst("^0*(.*)", "$1");

					rankView = (TextView) findViewById(R.id.hs_detail_rank);
					rankView.setVisibility(View.VISIBLE);
					rankView.setText("[" + regionName + "/" + rank + "位]");
				}
			}			
			
			// Each area entry overwrites the same fields and views, so when the response has
			// several entries the last one is what stays on screen and is bookmarked.
			for (BookmarkItem areaItem : bookmarkList) {
				
				onsenName = areaItem.spaName;
				
				onsenSubtitle = areaItem.spaKana;
				
				information = areaItem.information;
				
				extraInfo = areaItem.extraInfo;
				
				TextView infoHeading = (TextView) findViewById(R.id.hs_detail_onsen_info);
				TextView infoText = (TextView) findViewById(R.id.hs_detail_list_info);
				TextView extraInfoHeading = (TextView) findViewById(R.id.hs_detail_other_info);
				TextView extraInfoText = (TextView) findViewById(R.id.hs_detail_other_list_info);
				
				TextView hsTitleView = (TextView) findViewById(R.id.hs_title);
				TextView subtitleView = (TextView) findViewById(R.id.hs_sub_Title);
				
				hsTitleView.setText(onsenName);
				subtitleView.setText(onsenSubtitle);
				infoText.setText(information);
				extraInfoText.setText(extraInfo);
				
				// A heading and its body are hidden together when the text is null or empty, so no
				// empty section is left on screen.
				if (information == null || information.length() == 0) {
					infoHeading.setVisibility(View.GONE);
					infoText.setVisibility(View.GONE);
				}

				if (extraInfo == null || extraInfo.length() == 0) {
					extraInfoHeading.setVisibility(View.GONE);
					extraInfoText.setVisibility(View.GONE);
				}
				
				// The comma-separated flags map by position to the nine facility icons. For
				// example "1,0,1" gives icon 1 in colour, icon 2 in grey and icon 3 in colour.
				// Positions past the ninth are ignored, and values other than 0 or 1 leave that
				// icon as it was.
				String[] iconFlags = areaItem.iconFlags.split(",");
				
				for (int j = 0; j < iconFlags.length; j++) {
					
					if (Integer.valueOf(iconFlags[j]).intValue() == 1) {
						if (j == 0) {
							ImageView imageView = (ImageView) findViewById(R.id.hs_detail_list_icon_1);
							imageView.setImageResource(R.drawable.icon_hs_detail_1);
						} else if (j == 1) {
							ImageView imageView = (ImageView) findViewById(R.id.hs_detail_list_icon_2);
							imageView.setImageResource(R.drawable.icon_hs_detail_2);
						} else if (j == 2) {
							ImageView imageView = (ImageView) findViewById(R.id.hs_detail_list_icon_3);
							imageView.setImageResource(R.drawable.icon_hs_detail_3);
						} else if (j == 3) {
							ImageView imageView = (ImageView) findViewById(R.id.hs_detail_list_icon_4);
							imageView.setImageResource(R.drawable.icon_hs_detail_4);
						} else if (j == 4) {
							ImageView imageView = (ImageView) findViewById(R.id.hs_detail_list_icon_5);
							imageView.setImageResource(R.drawable.icon_hs_detail_5);
						} else if (j == 5) {
							ImageView imageView = (ImageView) findViewById(R.id.hs_detail_list_icon_6);
							imageView.setImageResource(R.drawable.icon_hs_detail_6);
						} else if (j == 6) {
							ImageView imageView = (ImageView) findViewById(R.id.hs_detail_list_icon_7);
							imageView.setImageResource(R.drawable.icon_hs_detail_7);
						} else if (j == 7) {
							ImageView imageView = (ImageView) findViewById(R.id.hs_detail_list_icon_8);
							imageView.setImageResource(R.drawable.icon_hs_detail_8);
						} else if (j == 8) {
							ImageView imageView = (ImageView) findViewById(R.id.hs_detail_list_icon_9);
							imageView.setImageResource(R.drawable.icon_hs_detail_9);
						}
						
					} else if (Integer.valueOf(iconFlags[j]).intValue() == 0){
						
						if (j == 0) {
							ImageView imageView = (ImageView) findViewById(R.id.hs_detail_list_icon_1);
							imageView.setImageResource(R.drawable.icon_hs_detail_gray_1);
						} else if (j == 1) {
							ImageView imageView = (ImageView) findViewById(R.id.hs_detail_list_icon_2);
							imageView.setImageResource(R.drawable.icon_hs_detail_gray_2);
						} else if (j == 2) {
							ImageView imageView = (ImageView) findViewById(R.id.hs_detail_list_icon_3);
							imageView.setImageResource(R.drawable.icon_hs_detail_gray_3);
						} else if (j == 3) {
							ImageView imageView = (ImageView) findViewById(R.id.hs_detail_list_icon_4);
							imageView.setImageResource(R.drawable.icon_hs_detail_gray_4);
						} else if (j == 4) {
							ImageView imageView = (ImageView) findViewById(R.id.hs_detail_list_icon_5);
							imageView.setImageResource(R.drawable.icon_hs_detail_gray_5);
						} else if (j == 5) {
							ImageView imageView = (ImageView) findViewById(R.id.hs_detail_list_icon_6);
							imageView.setImageResource(R.drawable.icon_hs_detail_gray_6);
						} else if (j == 6) {
							ImageView imageView = (ImageView) findViewById(R.id.hs_detail_list_icon_7);
							imageView.setImageResource(R.drawable.icon_hs_detail_gray_7);
						} else if (j == 7) {
							ImageView imageView = (ImageView) findViewById(R.id.hs_detail_list_icon_8);
							imageView.setImageResource(R.drawable.icon_hs_detail_gray_8);
						} else if (j == 8) {
							ImageView imageView = (ImageView) findViewById(R.id.hs_detail_list_icon_9);
							imageView.setImageResource(R.drawable.icon_hs_detail_gray_9);
						}
					
					}
				}
				
				pictureUrl = areaItem.pictUrl;
				
				// Without a picture URL the whole picture block is hidden instead of showing an
				// empty image.
				if(pictureUrl == null || pictureUrl.length() == 0) {

					imageLayout.setVisibility(View.GONE);
				}
				else {
					imageView.setImageUrl(pictureUrl);
					imageLayout.setVisibility(View.VISIBLE);
				}
				
			}

			// Travel-time mode replaces the list title and shows the timing disclaimer; otherwise
			// the note stays hidden.
			if (!carSearch && UrlUtil.isNotEmpty(stationName)) {
				
				titleView.setText("この温泉地にある温泉（所要時間順）");
				
				noteView.setText("※所要時間はおおよその目安時間を出しています。情報のご利用にあたっては、必ずご利用者自身で事前にご確認ください。");
				noteView.setVisibility(View.VISIBLE);

			} else {
				
				noteView.setVisibility(View.GONE);
			}
			
			renderRanking();
			
		} else {

			// A 503 status gets the read-timeout message; any other failure gets the general
			// retrieval-failure message.
			if (result.statusCode == 503) {

				AppUtils.showToast(getApplicationContext(), R.string.read_timeout);

			}else {

				AppUtils.showToast(this, R.string.failed_in_retrieval);
			}

			// With no saved bookmark there is nothing to show, so the screen closes; otherwise the
			// content pane stays up with whatever is already filled in.
			if (bookmark == null) {
				finish();
			} else {
				viewSwitcher.setDisplayedChild(1);
			}
		}
	}
	
	/**
	 * Binds views, reads the launch extras, looks up the prefecture name, and restores bookmark
	 * state. It then either shows saved content offline or starts the network load.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// The progress window feature has to be requested before setContentView, or the platform
		// rejects it.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(R.layout.ac_hotspring_detail);
		
		bookmarkToggle = (ToggleButton) findViewById(R.id.hotspring_detail_bookmark);

		imageView = (WebImageView) findViewById(android.R.id.icon1);

		imageLayout = (LinearLayout) findViewById(R.id.hotspring_detail_onsen);
		
		listLayout = (LinearLayout) findViewById(R.id.hotspring_detail_other);
		
		viewSwitcher = (ViewSwitcher) findViewById(R.id.hotspring_detail_view_switcher);
		
		titleView = (TextView) findViewById(R.id.hotspring_detail_nearby_hotspring);
		
		noteView = (TextView) findViewById(R.id.hotspring_detail_nearby_hotspring_notice);

		// The four string-list extras must line up index by index; renderRanking reads them as
		// parallel lists.
		Intent intent = getIntent();

		path = intent.getStringExtra("path");
		
		prefectureCode = intent.getStringExtra("prefecture_code");
		
		rankWideCode = intent.getStringExtra("rank_wide_code");
		
		listOnsenName = intent.getStringExtra("list_onsen_name");
		
		largeOnsenCode = intent.getStringExtra("large_onsen_code");
		
		areaRanking = intent.getStringExtra("area_ranking");
		
		accessInfo = intent.getStringExtra("access_info");
		
		onsenList = intent.getStringArrayListExtra("onsen_list");
		
		timeToStationList = intent.getStringArrayListExtra("time_to_stn_list");
		
		timeToOnsenList = intent.getStringArrayListExtra("time_to_osn_list");
		
		accessInfoList = intent.getStringArrayListExtra("ac_info_list");

		stationName = intent.getStringExtra("station_name");

		carSearch = intent.getBooleanExtra("car_search", false);
		
		// The prefecture name is looked up here so addBookmark can store it; it stays null when
		// the code has no row.
		DatabaseHelper databaseHelper = new DatabaseHelper(this.getApplicationContext());
		
		SQLiteDatabase database = databaseHelper.getReadableDatabase();
		
		try {
			Cursor cursor = database.rawQuery(
					"SELECT prefecture_name FROM prefecture" +
					" WHERE prefecture_code = ? ",
					new String[] { prefectureCode });
			try {
				if (cursor.moveToNext()) {
					prefectureName = cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		} finally {
			database.close();
		}

		findViewById(R.id.hotspring_detail_map).setOnClickListener(new HotspringDetailYadoClickListener(this));
		
		bookmarkToggle.setOnClickListener(new HotspringDetailToggleClickListener(this));

		// The bookmark must be loaded before the network check below, which uses it to decide
		// between the offline view and closing.
		bookmark = loadBookmark();
		
		bookmarkToggle.setChecked(isBookmarked());
		
		// The capacity of 11 is only an initial size; just two keys are put in.
		requestParams = new LinkedHashMap<String, String>(11);
		
		if (largeOnsenCode != null) {
			requestParams.put("osn_area_cd", largeOnsenCode);
		}

		requestParams.put("xml_ptn", "1");
		
		cancelLoading();
		
		// Offline with no bookmark, the screen shows an alert and closes. With a bookmark, it
		// shows the saved name, text and picture without any request.
		if(!AppUtils.isNetworkAvailable(getApplicationContext())) {
			if (bookmark == null) {
				AppUtils.showAlert(this, R.string.failed_in_view);
				finish();
			} else {
				// 保存済みのお気に入りの内容を表示する
				onsenName = bookmark.spaName;
				information = bookmark.information;
				pictureUrl = bookmark.pictUrl;
				((TextView) findViewById(R.id.hs_title)).setText(onsenName);
				((TextView) findViewById(R.id.hs_detail_list_info)).setText(information);
				imageView.setImageUrl(pictureUrl);
				// Switches straight to content, because no load task runs on this path and loaded
				// stays 0.
				viewSwitcher.setDisplayedChild(1);
			}
		} else {
			cancelLoading();
			
			// Shows the loading child until onResult switches to content or closes.
			viewSwitcher.setDisplayedChild(0);

			// The handler instance parses the response, and the task passes it to onResult through
			// the listener field.
			loadTask = new ProgressTask<OnsenAreaOnsenHandler>(this, new OnsenAreaOnsenHandler());
			loadTask.listener = this;
			loadTask.execute(requestParams);
		}
    }
	
	/**
	 * Inflates the detail menu; the items' enabled and visible states are set later in
	 * onPrepareOptionsMenu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.hs_detail, menu);
		return true;
	}
	
	/**
	 * Tracks the page view on every resume, so returning to the screen counts again. The name is
	 * built from path, and a null path ends up in it as the text "null".
	 */
	@Override
	protected void onResume() {
		
		super.onResume();
		
		JalanOnsenApplication.analyticsTracker.trackPageView(
				("/onsendetail" + path));
	}
	
	/**
	 * Switches to content, marks the screen loaded, and adds one row per spring to the
	 * small-spring list. In travel-time mode, springs are matched to the launch lists, given
	 * minutes and sorted. Otherwise rows follow the response order.
	 */
	private void renderRanking() {
		
		viewSwitcher.setDisplayedChild(1);
		
		loaded = 1;
		
		// A null list can only come from a repeated call after the last render, since onResult
		// sets it only when it is non-null.
		if (rankingItems == null) {
			listLayout.setVisibility(View.GONE);
		} else {
			
			if (!carSearch && UrlUtil.isNotEmpty(stationName)) {
				
				// In travel-time mode with no launch codes to match, the whole list section is
				// hidden.
				if (onsenList.size() > 0) {

					// For each spring, the first launch index with the same code supplies its
					// minutes, and the break stops the search there; a spring with no matching
					// code is left out.
					for (Onsen onsen : rankingItems) {
						
						for (int i = 0; i < onsenList.size(); i++) {
							
							// The sum of the two legs is worked out for every index, before the
							// code check, and is kept only for the matching one.
							totalMinutes = (Integer.parseInt(timeToStationList.get(i)) + Integer.parseInt(timeToOnsenList.get(i)));
								
							if (onsenList.get(i).equals(onsen.code)) {
																	
								OnsenItem item = new OnsenItem();
								
								item.timeToStation = timeToStationList.get(i);
								item.timeToOnsen = timeToOnsenList.get(i);
								item.totalMinutes = totalMinutes;
								
								item.code = onsen.code;
								
								item.name = onsen.name;
								item.springQuality = onsen.springQuality;
								item.nearestStation = onsen.nearestStation;
								
								item.generalIndication = onsen.generalIndication;
								item.burnsAndCuts = onsen.burnsAndCuts;
								item.chronicSkinDisease = onsen.chronicSkinDisease;
								item.chronicGynecologicalDisease = onsen.chronicGynecologicalDisease;
								item.arteriosclerosis = onsen.arteriosclerosis;
								item.hypertension = onsen.hypertension;
								item.chronicDigestiveDisease = onsen.chronicDigestiveDisease;
								item.chronicConstipation = onsen.chronicConstipation;
								item.gout = onsen.gout;
								item.chronicCholecystitis = onsen.chronicCholecystitis;
								item.gallstones = onsen.gallstones;
								item.diabetes = onsen.diabetes;
								item.weakConstitution = onsen.weakConstitution;
								item.obesity = onsen.obesity;
								item.otherIndication = onsen.otherIndication;
								
								item.latitude = onsen.latitude;
								item.longitude = onsen.longitude;

								sortedRankingItems.add(item);
								
								break;
							}
						}
					}
					
					// Orders the matched springs by OnsenItem's natural ordering before any row is
					// added.
					Collections.sort(sortedRankingItems);
					
					for (OnsenItem item : sortedRankingItems) {
						
						LinearLayout smallOnsenList = (LinearLayout) findViewById(R.id.hotspring_detail_small_onsen_list);
						
						// Each row is inflated without a parent and attached later with addView.
						LinearLayout itemLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.ac_hotspring_detail_list_item, null);

						View smallOnsenLinkArea = itemLayout.findViewById(R.id.small_onsen_link_area);
						View smallOnsenListLine = itemLayout.findViewById(R.id.small_onsen_list_line);
						
						TextView smallOnsenNameView = (TextView) itemLayout.findViewById(R.id.small_onsen_name);
						LinearLayout smallOnsenNameItem = (LinearLayout) itemLayout.findViewById(R.id.hs_detail_small_onsen_name_item);
						
						TextView smallOnsenSpringQualityView = (TextView) itemLayout.findViewById(R.id.small_onsen_address);
						LinearLayout smallOnsenDiseaseItem = (LinearLayout) itemLayout.findViewById(R.id.hs_detail_small_onsen_address_item);
						
						TextView smallOnsenDiseaseView = (TextView) itemLayout.findViewById(R.id.small_onsen_list_disease);
						LinearLayout smallOnsenStationItem = (LinearLayout) itemLayout.findViewById(R.id.hs_detail_small_onsen_disease_item);
						
						TextView smallOnsenStationView = (TextView) itemLayout.findViewById(R.id.small_onsen_efficacy);
						LinearLayout smallOnsenTransportItem = (LinearLayout) itemLayout.findViewById(R.id.hs_detail_small_onsen_efficacy_item);
						
						TextView smallOnsenTransport = (TextView) itemLayout.findViewById(R.id.small_onsen_transport);

						// Only springs with four-character codes get a row; other codes are
						// skipped without a view.
						if (item.code.length() == 4) {
							
							// Collects one label per condition flag equal to "1", each with a
							// leading slash, in a fixed order.
							StringBuffer sb_disease = new StringBuffer();

							if (item.generalIndication.equals("1")) sb_disease.append("/一般的適応症");
							if (item.burnsAndCuts.equals("1")) sb_disease.append("/やけど・切り傷");
							if (item.chronicSkinDisease.equals("1")) sb_disease.append("/慢性皮膚病");
							if (item.chronicGynecologicalDisease.equals("1")) sb_disease.append("/慢性婦人病");
							if (item.arteriosclerosis.equals("1")) sb_disease.append("/動脈硬化症");
							if (item.hypertension.equals("1")) sb_disease.append("/高血圧症");
							if (item.chronicDigestiveDisease.equals("1")) sb_disease.append("/慢性消化器病");
							if (item.chronicConstipation.equals("1")) sb_disease.append("/慢性便秘");
							if (item.gout.equals("1")) sb_disease.append("/痛風");
							if (item.chronicCholecystitis.equals("1")) sb_disease.append("/慢性胆嚢炎");
							if (item.gallstones.equals("1")) sb_disease.append("/胆石症");
							if (item.diabetes.equals("1")) sb_disease.append("/糖尿病");
							if (item.weakConstitution.equals("1")) sb_disease.append("/虚弱体質");
							if (item.obesity.equals("1")) sb_disease.append("/肥満");
							if (item.otherIndication.equals("1")) sb_disease.append("/その他");
							
							// Dropping the first character removes the leading slash, so "/A/B"
							// becomes "A/B". With no flags set the buffer stays empty and the
							// condition line is hidden.
							StringBuffer disease = new StringBuffer(sb_disease); 
							disease.delete(0, 1);
							
							smallOnsenNameView.setText(item.name);
							smallOnsenSpringQualityView.setText(item.springQuality);
							smallOnsenDiseaseView.setText(disease.toString());
							smallOnsenStationView.setText(item.nearestStation);
							
							if (UrlUtil.isEmpty(item.name)) {
								smallOnsenNameItem.setVisibility(View.GONE);
							} else {
								smallOnsenNameItem.setVisibility(View.VISIBLE);
							}
							
							if (UrlUtil.isEmpty(disease.toString())) {
								smallOnsenDiseaseItem.setVisibility(View.GONE);
							} else {
								smallOnsenDiseaseItem.setVisibility(View.VISIBLE);
							}
							
							if (UrlUtil.isEmpty(item.nearestStation)) {
								smallOnsenStationItem.setVisibility(View.GONE);
							} else {
								smallOnsenStationItem.setVisibility(View.VISIBLE);
							}
							
							// The map link is disabled and its divider hidden only when both
							// coordinates are empty; one coordinate alone keeps it enabled.
							if (UrlUtil.isEmpty(item.latitude) && UrlUtil.isEmpty(item.longitude)) {
								smallOnsenLinkArea.setEnabled(false);
								smallOnsenListLine.setVisibility(View.GONE);
							} else {
								smallOnsenListLine.setVisibility(View.VISIBLE);
							}
							
							// The transport line starts hidden and is shown only when a launch
							// entry for this spring is found in train mode, where it replaces the
							// station line.
							smallOnsenTransportItem.setVisibility(View.GONE);

							StringBuffer transport = new StringBuffer(); 
							
							// Train mode is decided from the accessInfo extra; otherwise the row
							// keeps the nearest-station line.
							if (onsenList != null && JalanOnsenApplication.isTrainMode(accessInfo)) {
								
								for (int i = 0; i < onsenList.size(); i++) {
									
									if (onsenList.get(i).equals(item.code)) {
										
										smallOnsenTransportItem.setVisibility(View.VISIBLE);
										smallOnsenStationItem.setVisibility(View.GONE);
										
										// The station leg is kept unrounded, so the spring leg
										// shown below absorbs the rounding.
										stationMinutes = Integer.parseInt(item.timeToStation);
										totalMinutes = (Integer.parseInt(item.timeToStation) + Integer.parseInt(item.timeToOnsen));
										
										// round the total time up to a multiple of five minutes
										if (totalMinutes % 5 == 1) {
											totalMinutes = totalMinutes + 4;
										} else if (totalMinutes % 5 == 2) {
											totalMinutes = totalMinutes + 3;
										} else if (totalMinutes % 5 == 3) {
											totalMinutes = totalMinutes + 2;
										} else if (totalMinutes % 5 == 4) {
											totalMinutes = totalMinutes + 1;
										}
										
										// The sentence starts with the leg from the user's station
										// to the spring's nearest station, followed by the onward
										// leg.
										transport.append(stationName
												+ "から" + item.nearestStation + "駅まで約"+ stationMinutes +"分、");
										
										transport.append(item.nearestStation + "から");
										
										// The access code picks the onward mode: 3 is car, 2 is
										// taxi, 1 is bus and anything else is walking.
										if (accessInfoList.get(i).equals("3")) {
											transport.append("車で");
		
										} else if (accessInfoList.get(i).equals("2")) {
											transport.append("タクシーで");
		
										} else if (accessInfoList.get(i).equals("1")) {
											transport.append("バスで");
		
										} else {
											transport.append("徒歩で");
										}
									
										// Shown minutes for the onward leg are the rounded total
										// minus the station leg. For example 12 and 9 give 21,
										// which rounds to 25, so the onward leg shows 13.
										transport.append("約" + (totalMinutes - stationMinutes) + "分");
										
										smallOnsenTransport.setText(transport.toString());
										
										break;
									}									
								}
							}
							
							// The row's click listener is handed the enriched item, minutes
							// included, rather than the raw response entry.
							smallOnsenLinkArea.setOnClickListener(new HotspringDetailOnsenMapClickListener(this, item));
	
							smallOnsenList.addView(itemLayout);
						}
					}
					
				} else {
					listLayout.setVisibility(View.GONE);
				}
				
			} else {
				
				// Non-travel mode lists springs in response order, with no minutes or transport
				// line.
				for (Onsen onsen : rankingItems) {
					
					LinearLayout smallOnsenList = (LinearLayout) findViewById(R.id.hotspring_detail_small_onsen_list);
					
					LinearLayout itemLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.ac_hotspring_detail_list_item, null);

					View smallOnsenLinkArea = itemLayout.findViewById(R.id.small_onsen_link_area);
					View smallOnsenListLine = itemLayout.findViewById(R.id.small_onsen_list_line);

					TextView smallOnsenNameView = (TextView) itemLayout.findViewById(R.id.small_onsen_name);
					LinearLayout smallOnsenNameItem = (LinearLayout) itemLayout.findViewById(R.id.hs_detail_small_onsen_name_item);
					
					TextView smallOnsenSpringQualityView = (TextView) itemLayout.findViewById(R.id.small_onsen_address);
					LinearLayout smallOnsenDiseaseItem = (LinearLayout) itemLayout.findViewById(R.id.hs_detail_small_onsen_address_item);
					
					TextView smallOnsenDiseaseView = (TextView) itemLayout.findViewById(R.id.small_onsen_list_disease);
					LinearLayout smallOnsenStationItem = (LinearLayout) itemLayout.findViewById(R.id.hs_detail_small_onsen_disease_item);
					
					TextView smallOnsenStationView = (TextView) itemLayout.findViewById(R.id.small_onsen_efficacy);
					itemLayout.findViewById(R.id.hs_detail_small_onsen_efficacy_item);
					
					if (onsen.code.length() == 4) {
						
						StringBuffer sb_disease = new StringBuffer();

						if (onsen.generalIndication.equals("1")) sb_disease.append("/一般的適応症");
						if (onsen.burnsAndCuts.equals("1")) sb_disease.append("/やけど・切り傷");
						if (onsen.chronicSkinDisease.equals("1")) sb_disease.append("/慢性皮膚病");
						if (onsen.chronicGynecologicalDisease.equals("1")) sb_disease.append("/慢性婦人病");
						if (onsen.arteriosclerosis.equals("1")) sb_disease.append("/動脈硬化症");
						if (onsen.hypertension.equals("1")) sb_disease.append("/高血圧症");
						if (onsen.chronicDigestiveDisease.equals("1")) sb_disease.append("/慢性消化器病");
						if (onsen.chronicConstipation.equals("1")) sb_disease.append("/慢性便秘");
						if (onsen.gout.equals("1")) sb_disease.append("/痛風");
						if (onsen.chronicCholecystitis.equals("1")) sb_disease.append("/慢性胆嚢炎");
						if (onsen.gallstones.equals("1")) sb_disease.append("/胆石症");
						if (onsen.diabetes.equals("1")) sb_disease.append("/糖尿病");
						if (onsen.weakConstitution.equals("1")) sb_disease.append("/虚弱体質");
						if (onsen.obesity.equals("1")) sb_disease.append("/肥満");
						if (onsen.otherIndication.equals("1")) sb_disease.append("/その他");
						
						StringBuffer disease = new StringBuffer(sb_disease); 
						disease.delete(0, 1);
						
						smallOnsenNameView.setText(onsen.name);
						smallOnsenSpringQualityView.setText(onsen.springQuality);
						smallOnsenDiseaseView.setText(disease.toString());
						smallOnsenStationView.setText(onsen.nearestStation);
						
						if (UrlUtil.isEmpty(onsen.name)) {
							smallOnsenNameItem.setVisibility(View.GONE);
						} else {
							smallOnsenNameItem.setVisibility(View.VISIBLE);
						}
						
						if (UrlUtil.isEmpty(disease.toString())) {
							smallOnsenDiseaseItem.setVisibility(View.GONE);
						} else {
							smallOnsenDiseaseItem.setVisibility(View.VISIBLE);
						}
						
						if (UrlUtil.isEmpty(onsen.nearestStation)) {
							smallOnsenStationItem.setVisibility(View.GONE);
						} else {
							smallOnsenStationItem.setVisibility(View.VISIBLE);
						}
						
						if (UrlUtil.isEmpty(onsen.latitude) && UrlUtil.isEmpty(onsen.longitude)) {
							smallOnsenLinkArea.setEnabled(false);
							smallOnsenListLine.setVisibility(View.GONE);
						} else {
							smallOnsenListLine.setVisibility(View.VISIBLE);
						}
						
						// This mode passes the raw Onsen entry to a different map listener type
						// than the travel-time branch.
						smallOnsenLinkArea.setOnClickListener(new HotspringDetailSmallOnsenMapClickListener(this, onsen));

						smallOnsenList.addView(itemLayout);
					}
				}
				
			}
			
			// Clearing the list means a later call without a new response hides the list section
			// instead of adding duplicate rows.
			rankingItems = null;
		}
	}
	
	/**
	 * Bookmark items stay disabled until the area has loaded, and only the one that fits the saved
	 * state is visible. The check queries the database each time the menu is prepared.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		MenuItem addBookmark = menu.findItem(R.id.hotspring_detail_add_bookmark);
		MenuItem removeBookmark = menu.findItem(R.id.hotspring_detail_remove_bookmark);
		
		if (loaded == 1) {
			addBookmark.setEnabled(true);
			removeBookmark.setEnabled(true);
			
		} else {
			addBookmark.setEnabled(false);
			removeBookmark.setEnabled(false);
		}
		
		if (isBookmarked()) {
			addBookmark.setVisible(false);
			removeBookmark.setVisible(true);
		} else {
			addBookmark.setVisible(true);
			removeBookmark.setVisible(false);
		}
		return true;
	}
	
	/**
	 * Returns true only for the three handled items, so other items fall through to the platform.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		
		switch (item.getItemId()) {
		case R.id.hotspring_detail_add_bookmark:
			addBookmark();
			handled = true;
			break;
			
		case R.id.hotspring_detail_remove_bookmark:
			removeBookmark();
			handled = true;
			break;
			
		case R.id.hotspring_detail_close:
			finish();
			handled = true;
			break;
		}
		
		return handled;
	}
	
	/**
	 * Refuses to save once 50 bookmarks exist, unchecking the toggle and alerting. Otherwise it
	 * inserts one row inside a transaction, checks the toggle and tracks the event.
	 */
	final void addBookmark() {

		if (countBookmarks() >= 50) {
			
			bookmarkToggle.setChecked(false);
			
			AppUtils.showAlert(this, R.string.bookmark_max_reached);
			
			return;
		}
		
		DatabaseHelper databaseHelper = new DatabaseHelper(this.getApplicationContext());
		
		SQLiteDatabase database = databaseHelper.getWritableDatabase();
		
		// The insert runs in a transaction; endTransaction in the finally rolls it back unless
		// setTransactionSuccessful was reached.
		database.beginTransaction();
		
		try {
			
			SQLiteStatement insStmt = database.compileStatement(
					"INSERT INTO bookmark_onsen (large_spa_code, large_spa_name," +
					" prefecture_code, prefecture_name," +
					" information, onsen_pict_url)" +
					" VALUES (?, ?, ?, ?, ?, ?)");
			
			try {
				// bindString rejects null, so the name must already be filled by onResult or the
				// saved bookmark. The menu items are enabled only once loaded is 1. The prefecture
				// name, information and picture URL may be missing and are stored as NULL.
				insStmt.bindString(1, largeOnsenCode);
				insStmt.bindString(2, onsenName);
				insStmt.bindString(3, prefectureCode);
				DbUtils.bind(insStmt, 4, prefectureName);
				DbUtils.bind(insStmt, 5, information);
				DbUtils.bind(insStmt, 6, pictureUrl);
				insStmt.executeInsert();
				
			} finally {
				
				insStmt.close();
			}
			
			// Reached only when executeInsert returned without throwing.
			database.setTransactionSuccessful();
			
		} finally {
			
			database.endTransaction();
			
			database.close();
		}
		
		// The toggle is set from code here, since this method is also reached from the menu, where
		// the toggle was not touched.
		bookmarkToggle.setChecked(true);
		
		JalanOnsenApplication.analyticsTracker.trackPageView(
				("/bookmark/on/" + largeOnsenCode));
	}
	
	/**
	 * Deletes every row for this area's code in a transaction, then unchecks the toggle and tracks
	 * the event; deleting when no row exists changes nothing.
	 */
	final void removeBookmark() {
		
		DatabaseHelper databaseHelper = new DatabaseHelper(this.getApplicationContext());
		
		SQLiteDatabase database = databaseHelper.getWritableDatabase();
		
		database.beginTransaction();
		
		try {
			
			database.delete("bookmark_onsen",
					"large_spa_code = ?",
					new String[] { largeOnsenCode });
			
			database.setTransactionSuccessful();
			
		} finally {
			
			database.endTransaction();
			
			database.close();
		}
		
		bookmarkToggle.setChecked(false);
		
		JalanOnsenApplication.analyticsTracker.trackPageView(
				("/bookmark/off/" + largeOnsenCode));
	}
	
	/**
	 * Cancels any running load before closing, so the task does not keep working for a closed
	 * screen.
	 */
	@Override
	public void finish() {
		cancelLoading();
		
		super.finish();
	}
	
	/**
	 * Interrupts the task if it is still running; calling it repeatedly, or before any task
	 * exists, does nothing.
	 */
	private void cancelLoading() {
		
		if (loadTask != null && !loadTask.isCancelled()) {
			loadTask.cancel(true);
		}
	}
	
	/**
	 * Reads the saved row for this area's code, or returns null when there is none. Each call
	 * opens and closes its own connection.
	 */
	private BookmarkItem loadBookmark() {
		
		DatabaseHelper databaseHelper = new DatabaseHelper(
				this.getApplicationContext());
		
		SQLiteDatabase database = databaseHelper.getReadableDatabase();
		
		try {
			
			Cursor cursor = database.rawQuery(
					"SELECT large_spa_code, large_spa_name," +
					" prefecture_code, prefecture_name," +
					" information, onsen_pict_url" +
					" FROM bookmark_onsen" +
					" WHERE large_spa_code = ?",
					new String[] { largeOnsenCode });
			
			try {
				
				if (cursor.getCount() == 0) {
					return null;
				}
				
				BookmarkItem item = new BookmarkItem();
				
				// Only the first row is used if several share the same code.
				cursor.moveToFirst();
				
				item.largeOnsenCode = cursor.getString(0);
				item.spaName = cursor.getString(1);
				item.prefectureCode = cursor.getString(2);
				item.prefectureName = cursor.getString(3);
				item.information = cursor.getString(4);
				item.pictUrl = cursor.getString(5);
				
				return item;
				
			} finally {
				
				cursor.close();
			}
			
		} finally {
			
			database.close();
		}
	}
	
	/**
	 * Runs a fresh query on every call, so the answer reflects adds and removes made since the
	 * screen opened.
	 */
	private boolean isBookmarked() {
		
		DatabaseHelper databaseHelper = new DatabaseHelper(
				this.getApplicationContext());
		
		SQLiteDatabase database = databaseHelper.getReadableDatabase();
		
		try {
			
			Cursor cursor = database.rawQuery(
					"SELECT large_spa_code FROM bookmark_onsen" +
					" WHERE large_spa_code = ?",
					new String[] { largeOnsenCode });
			
			try {
				
				return (cursor.getCount() > 0);
				
			} finally {
				
				cursor.close();
			}
			
		} finally {
			
			database.close();
		}
	}
	
	/**
	 * COUNT always returns one row, so moving to the first row before reading is safe even when
	 * the table is empty, giving 0.
	 */
	private int countBookmarks() {
		
		DatabaseHelper databaseHelper = new DatabaseHelper(
				this.getApplicationContext());
		
		SQLiteDatabase database = databaseHelper.getReadableDatabase();
		
		try {
			
			Cursor cursor = database.rawQuery(
					"SELECT COUNT(large_spa_code)" +
					" FROM bookmark_onsen ", null);
			
			try {
				cursor.moveToFirst();
				
				return cursor.getInt(0);
				
			} finally {
				cursor.close();
			}
			
		} finally {
			
			database.close();
		}
	}
	
	/**
	 * for Onsen Ranking
	 */
	private static String queryKeyOnsenCode(SQLiteDatabase database,
			String largeOnsenCode) {
		
		// Returns null for a null or empty code without querying, which makes onResult fall back
		// to the large-area code.
		if (!TextUtils.isEmpty(largeOnsenCode)) {
			Cursor cursor = database.rawQuery(
					"SELECT key_onsen_code"
					+ " FROM onsen_ranking_small_areas WHERE large_onsen_code = ?",
					new String[] { largeOnsenCode });
			try {
				// Only the first small-area row's key code is used when several share the
				// large-area code.
				if (cursor.moveToNext()) {
					return cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		}
		
		return null;
	}
	
}
