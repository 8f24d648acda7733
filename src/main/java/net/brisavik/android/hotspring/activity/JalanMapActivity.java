/*
 * Shows a map whose markers and starting view depend on the "path" extra of the launching intent.
 * onCreate inflates the map layout, builds one SpotOverlay and wires the buttons to listener
 * objects that receive this activity. It then takes one of four branches: a single hotel pin, a
 * set of onsens read from SQLite and framed by a bounding box, a single small-onsen pin built from
 * degree strings, or one pin at given or last-known coordinates. When no location is known yet,
 * startLocationTimer runs a repeating poll task. onResume cancels that task once a location
 * exists, and onPause stops location updates.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.Timer;

import jp.co.velravik.rs1.androidlib.AppUtils;
import jp.co.velravik.rs1.androidlib.map.CoordinateConverter;
import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.R;

public class JalanMapActivity extends AbstractMapActivity {

    /**
     * Bounding box of the highlighted onsens in microdegrees, widened by each row of the first
     * query. The max values start at 0 and the min values at Integer.MAX_VALUE, so min greater
     * than max means no row was seen.
     */
    int maxLatitude = 0, minLatitude = Integer.MAX_VALUE;
    int maxLongitude = 0, minLongitude = Integer.MAX_VALUE;
    /**
     * Position from the intent in microdegrees; in the default branch, 0,0 means none was given.
     */
    int latitude, longitude;
    MapController mapController;
    net.brisavik.android.hotspring.map.SpotOverlay overlay;
    MapView mapView;
    JalanMapSearchHandler searchBar;
    /**
     * Overwritten in onCreate by the "path" extra and sent to analytics on every resume.
     */
    public String path = "";
    int markerStyle = 1;
    public String prefectureCode;
    public String largeOnsenCode;
    
    EditText searchText;
    /**
     * Set only on the branch that waits for a device location, and cleared on every pause.
     */
    boolean waitingForLocation;
    /**
     * Created only by startLocationTimer, and only while it is still null.
     */
    Timer locationTimer = null;
    /**
     * Reset to 0 each time a new timer is started.
     */
    int elapsedTime = 0;
    @Override
    public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.jalan_map );
		
        ViewStub stub = ( ViewStub ) findViewById( R.id.map_container_stub );
        // Debuggable builds inflate map_container_ad and other builds map_container; both layouts
        // must hold a MapView with id map.
        if ( AppUtils.isDebuggable( getApplicationContext() ) )
        stub.setLayoutResource( R.layout.map_container_ad );
		else
		stub.setLayoutResource( R.layout.map_container );
		View inflated = stub.inflate();
		mapView = ( MapView ) inflated.findViewById( R.id.map );
        mapController = mapView.getController();
		searchText = (EditText)findViewById( android.R.id.text1 );
		
        Resources resources = getResources();
        overlay = new net.brisavik.android.hotspring.map.SpotOverlay(
            resources.getDrawable( R.drawable.pin_search ), this, mapView);
        overlay.clearItems();
        
        Intent intent = getIntent();
        // The intent must carry a "path" extra, because every branch below calls equals on it.
        path = intent.getStringExtra("path");
        latitude = intent.getIntExtra("latitude", 0);
        longitude = intent.getIntExtra("longitude", 0);
        
        ArrayList<net.brisavik.android.hotspring.model.OnsenInfo> onsenInfoList = new ArrayList<net.brisavik.android.hotspring.model.OnsenInfo>();
        
        // Only this path reads onsen rows. "/areaserach/map" shares the marker branch below with
        // an empty list, so it returns early at the empty bounding-box check.
        if (path.equals("/areaserach/onsens/map")) {
            /* intentの取得 */
            prefectureCode = intent.getStringExtra("prefecture_code");
            largeOnsenCode = intent.getStringExtra("large_onsen_code");
            
            net.brisavik.android.hotspring.DatabaseHelper dbHelper = new net.brisavik.android.hotspring.DatabaseHelper(getApplicationContext());
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            try {
                /* 検索するクエリの作成 */
                StringBuffer strSql = new StringBuffer();
                Cursor cursor;
                int count;
                
                StringBuffer tempSql = new StringBuffer();
                // Builds one placeholder per comma-separated code. For "A,B", tempSql becomes "?,?
                // " and args becomes {A, B, prefectureCode}, matching the order IN(?,?) AND
                // prefecture_code = ?.
                String[] array = largeOnsenCode.split(",");
                for (int i = 0; i < array.length; i++) {
                    if ( i == array.length -1 ) tempSql.append("? ");
                    else tempSql.append("?,");
                }
                // 代表温泉コードと都道府県コードをバインド引数として渡す
                String[] args = new String[array.length + 1];
                System.arraycopy(array, 0, args, 0, array.length);
                // The prefecture code goes last because its placeholder follows the IN list.
                args[array.length] = String.valueOf(prefectureCode);
                
                strSql.append("SELECT landmark.large_spa_code AS _id, landmark.area_rank, landmark.latitude, landmark.longitude, onsen.large_spa_name, onsen.information, onsen.onsen_pict_url ");
                strSql.append("FROM landmark INNER JOIN onsen ON landmark.large_spa_code = onsen.large_spa_code ");
                strSql.append("WHERE landmark.large_spa_code IN(" + tempSql + ") AND onsen.prefecture_code = ? ");
                cursor = database.rawQuery(strSql.toString(), args);
                count = cursor.getCount();
                if (count != 0) {
                    // 先頭行から1行ずつ取得
                    // scan rows
                    if (cursor.moveToFirst()) {
                        do {
                            net.brisavik.android.hotspring.model.OnsenInfo onsenInfo = new net.brisavik.android.hotspring.model.OnsenInfo();
                            onsenInfo.largeSpaCode = cursor.getString(0);
                            onsenInfo.latitude = cursor.getString(2);
                            onsenInfo.longitude = cursor.getString(3);
                            onsenInfo.largeSpaName = cursor.getString(4);
                            onsenInfo.information = cursor.getString(5);
                            onsenInfo.onsenPictUrl = cursor.getString(6);
                            // A marker type of 1 later selects the pin_search drawable. Rows of
                            // the second query leave it unset and get pin_small_orange whenever it
                            // is not 1.
                            onsenInfo.markerType = 1;
                            
                            // Degrees are scaled to microdegrees and truncated, so 35.681236
                            // becomes 35681236. Only these highlighted rows widen the box, so the
                            // zoom frames them and not the wider list.
                            Double lat1 = Double.parseDouble(cursor.getString(2));
                            Double lng1 = Double.parseDouble(cursor.getString(3));
                            if ((int) (lat1 * 1E06) > maxLatitude) maxLatitude = (int) (lat1 * 1E06);
                            if ((int) (lng1 * 1E06) > maxLongitude) maxLongitude = (int) (lng1 * 1E06);
                            if ((int) (lat1 * 1E06) < minLatitude) minLatitude = (int) (lat1 * 1E06);
                            if ((int) (lng1 * 1E06) < minLongitude) minLongitude = (int) (lng1 * 1E06);
                            
                            onsenInfoList.add(onsenInfo);
                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();
                
                StringBuffer strSql2 = new StringBuffer();
                strSql2.append("SELECT landmark.large_spa_code AS _id, landmark.area_rank, landmark.latitude, landmark.longitude, onsen.large_spa_name, onsen.information, onsen.onsen_pict_url ");
                strSql2.append("FROM landmark INNER JOIN onsen ON landmark.large_spa_code = onsen.large_spa_code ");
                // Fetches every other onsen in all prefectures using the same placeholders. It
                // therefore binds array alone, without the prefecture code.
                strSql2.append("WHERE landmark.large_spa_code NOT IN(" + tempSql + ") ");
                strSql2.append("ORDER BY onsen.prefecture_code ASC ");
                Cursor cursor2 = database.rawQuery(strSql2.toString(), array);
                count = cursor2.getCount();
                if (count != 0) {
                    // 先頭行から1行ずつ取得
                    // scan rows
                    if (cursor2.moveToFirst()) {
                        do {
                            net.brisavik.android.hotspring.model.OnsenInfo onsenInfo = new net.brisavik.android.hotspring.model.OnsenInfo();
                            onsenInfo.largeSpaCode = cursor2.getString(0);
                            onsenInfo.latitude = cursor2.getString(2);
                            onsenInfo.longitude = cursor2.getString(3);
                            onsenInfo.largeSpaName = cursor2.getString(4);
                            onsenInfo.information = cursor2.getString(5);
                            onsenInfo.onsenPictUrl = cursor2.getString(6);
                            onsenInfoList.add(onsenInfo);
                        } while (cursor2.moveToNext());
                    }
                }
                cursor2.close();
            } finally {
                // Runs in finally, so the database is closed even when parsing a coordinate
                // throws.
                database.close();
            }
        }
        
		searchBar = new JalanMapSearchHandler( this, this, resources );
		/* リスナー設定 */
		findViewById( 2131362107 ).setOnClickListener( new JalanMapCurrentPlaceClickListener( this, resources ) );
		findViewById( 2131362108 ).setOnClickListener( new JalanMapLandmarkClickListener( this ) );
		findViewById( 2131361942 ).setOnClickListener( new JalanMapBackClickListener( this ) );
		findViewById( 2131362113 ).setOnClickListener( new JalanMapPreviousClickListener( this ) );
		findViewById( 2131362114 ).setOnClickListener( new JalanMapNextClickListener( this ) );
		findViewById( 2131362115 ).setOnClickListener( new JalanMapZoomInClickListener( this ) );
		findViewById( 2131362116 ).setOnClickListener( new JalanMapZoomOutClickListener( this ) );
		
		if ( path.equals( "/yadodetails/map-go" ) ) {
			// 宿詳細から呼び出された場合
			
			String r_name = intent.getStringExtra("hotel_name");
		    // 全体のタイトルをセット
			setTitle( 2131165412 );
			
			// The int extras go through CoordinateConverter.toGeoPoint, while the location branch
			// below builds its GeoPoint directly.
			GeoPoint targetPointGeo = CoordinateConverter.toGeoPoint( intent.getIntExtra("latitude", 0), intent.getIntExtra("longitude", 0) );
	        
			net.brisavik.android.hotspring.map.HotelMapOverlayItem item = new net.brisavik.android.hotspring.map.HotelMapOverlayItem(targetPointGeo, r_name, intent.getStringExtra("hotel_message"));
	        overlay.addItem(item);
			overlay.addMarkerOnTap = false;
			
			// 地図上のコントロールを非表示にする
			hideControls();

			mapView.getOverlays().add( overlay );
			mapView.invalidate();
			// Shows the single hotel at zoom 16.
			animateToPoint( targetPointGeo, 16 );
			
		} else if ( path.equals("/areaserach/onsens/map") || path.equals( "/areaserach/map" ) ) {
			overlay.clearItems();
            /* layoutの切替及びタイトルのセット */
            findViewById(2131361942).setVisibility(View.VISIBLE);
            findViewById(2131362112).setVisibility(View.VISIBLE);
            setTitle(R.string.large_onsen_list_title);
            /* markerの設定 */
            for (net.brisavik.android.hotspring.model.OnsenInfo onsenInfo : onsenInfoList) {
                Double lat = Double.parseDouble(onsenInfo.latitude);
                Double lng = Double.parseDouble(onsenInfo.longitude);
                GeoPoint point = new GeoPoint((int) (lat * 1E06), (int) (lng * 1E06));
                net.brisavik.android.hotspring.map.HotelMapOverlayItem item = new net.brisavik.android.hotspring.map.HotelMapOverlayItem(point, onsenInfo.largeSpaName, onsenInfo.information);
                if (onsenInfo.markerType == 1) {
                    item.setMarker(resources.getDrawable(R.drawable.pin_search));
                } else {
                    item.setMarker(resources.getDrawable(R.drawable.pin_small_orange));
                }
                // The prefecture, hotel and prefecture-name extras are the same for every item;
                // only the onsen code and picture URL come from each row.
                item.prefectureCode = intent.getStringExtra("prefecture_code");
                item.hotelCode = intent.getStringExtra("hotel_code");
                item.prefectureName = intent.getStringExtra("prefecture_name");
                item.largeOnsenCode = onsenInfo.largeSpaCode;
                item.pictureUrl = onsenInfo.onsenPictUrl;
                overlay.addItem(item);
                overlay.addMarkerOnTap = false;
                overlay.singleMode = true;
                overlay.selectedIndex = 0;
                
                // 地図上のコントロールを非表示にする
                hideControls();
            }
            /* 地図表示ブロックへoverlayの追加 */
            mapView.getOverlays().add(overlay);
            mapView.invalidate();
            // With no highlighted row the box is empty, and the map keeps its own zoom and centre.
            if (minLatitude > maxLatitude) return;
            
            /* 座標からズームレベルを計算する */
            double latLonArray[] = new double[4];
            float distanceArray[] = new float[1];
            latLonArray[0] = maxLatitude / 1E06;
            latLonArray[1] = maxLongitude / 1E06;
            latLonArray[2] = minLatitude / 1E06;
            latLonArray[3] = minLongitude / 1E06;
            // Measures the box diagonal in metres, corner to corner. For example, 150000 m fails
            // the 200000 test but passes 80000, giving zoom 10; anything up to 10000 m gives 14.
            Location.distanceBetween(latLonArray[0], latLonArray[1], latLonArray[2], latLonArray[3], distanceArray);
            int zoom;
            if (distanceArray[0] > 1900000f) {
                zoom = 7;
            } else if (distanceArray[0] > 400000f) {
                zoom = 8;
            } else if (distanceArray[0] > 200000f) {
                zoom = 9;
            } else if (distanceArray[0] > 80000f) {
                zoom = 10;
            } else if (distanceArray[0] > 40000f) {
                zoom = 11;
            } else if (distanceArray[0] > 20000f) {
                zoom = 12;
            } else if (distanceArray[0] > 10000f) {
                zoom = 13;
            } else {
                zoom = 14;
            }
            // Centres on the midpoint in microdegrees, so latitudes 35000000 and 36000000 give
            // 35500000. The sum of two valid microdegree coordinates stays within int range.
            GeoPoint centerPoint = new GeoPoint((maxLatitude + minLatitude) / 2, (maxLongitude + minLongitude) / 2);
            mapController.setZoom(zoom);
            mapController.setCenter(centerPoint);

		} else if ( path.equals( "/smallonsen/map" ) ) {
			String r_name = intent.getStringExtra("onsen_name");
		    // 全体のタイトルをセット
			setTitle( R.string.small_onsen_list_title );
			
			String r_latitude = intent.getStringExtra("latitude");
			String r_longitude = intent.getStringExtra("longitude");
			
			// 経度緯度のフォーマット変換
			GeoPoint targetPointGeo = CoordinateConverter.toGeoPoint(CoordinateConverter.parseDms( r_latitude, "( |\\.)" ), CoordinateConverter.parseDms( r_longitude, "( |\\.)" ));
	        
			net.brisavik.android.hotspring.map.HotelMapOverlayItem item = new net.brisavik.android.hotspring.map.HotelMapOverlayItem(targetPointGeo, r_name, null);
	        overlay.addItem(item);
			overlay.addMarkerOnTap = false;
			
			// 地図上のコントロールを非表示にする
			hideControls();

			mapView.getOverlays().add( overlay );
			mapView.invalidate();
			animateToPoint( targetPointGeo, 13 );
			
		} else {
			mapView.getOverlays().add( overlay );
			mapView.invalidate();
			GeoPoint p;
			// With 0,0 meaning no coordinates were passed, the last known device location is used
			// instead.
			if ((latitude == 0 && longitude == 0)) { // android現在地
				Location loc = JalanOnsenApplication.getLastKnownLocation( this );
				waitingForLocation = true;
				// The timer starts only when loc is null. On that path the method returns here
				// with no pin, and the map keeps its default view.
				startLocationTimer( loc );
				if ( loc == null )
					return;
				// Converted to microdegrees by truncation, as elsewhere in this class.
				latitude = ( int ) ( loc.getLatitude() * 1E06 );
				longitude = ( int ) ( loc.getLongitude() * 1E06 );
				
				p = new GeoPoint( latitude, longitude );
			}
			else {
				p = CoordinateConverter.toGeoPoint( latitude, longitude );
			}
			// A single pin_bookmarked marker with an empty title and snippet marks the position,
			// which is shown at zoom 14.
			net.brisavik.android.hotspring.map.HotelMapOverlayItem item = new net.brisavik.android.hotspring.map.HotelMapOverlayItem( p, "", "", (byte)0 );
			item.setMarker( getResources().getDrawable( R.drawable.pin_bookmarked ) );
			overlay.addItem( item );
			animateToPoint( p, 14 );
		}
	}
    
    protected boolean isRouteDisplayed() {
		return false;
    }
	@Override
	public boolean onCreateOptionsMenu( Menu menu ) {
		super.onCreateOptionsMenu( menu );
		// Adds the map_options items that onOptionsItemSelected handles.
		getMenuInflater().inflate( R.menu.map_options, menu );
		return true;
	}

    @Override
    protected void onResume() {
        // The timer is cancelled only when a location is now known; otherwise it keeps polling.
        // purge drops the cancelled tasks from the timer queue.
        if ( JalanOnsenApplication.getLastKnownLocation( this ) != null ) {
        	if ( locationTimer != null ) {
        		locationTimer.cancel();
        		locationTimer.purge();
        	}
        }
        // Location updates restart on every resume and stop in onPause, so they run only while
        // this screen is in front.
        JalanOnsenApplication.startLocationUpdates();
        super.onResume();
		/* GoogleAnalytics */
        JalanOnsenApplication.analyticsTracker.trackPageView( path );
    }

    @Override
    protected void onPause() {
    	waitingForLocation = false;
        JalanOnsenApplication.stopLocationUpdates();
        super.onPause();
    }
    
	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		boolean result = true;
		// Items not handled here fall through to the superclass, and its result is returned.
		switch ( item.getItemId() ) {
			case R.id.menu_zoom_in:
				mapController.zoomIn();
				break;
			case R.id.menu_zoom_out:
				mapController.zoomOut();
				break;
			case R.id.menu_satellite:
				// Each selection toggles between satellite and map imagery.
				mapView.setSatellite( !mapView.isSatellite() );
				break;
			default:
				result = super.onOptionsItemSelected( item );
				break;
		}
		return result;
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		// Results are handed to searchBar before the superclass sees them.
		searchBar.onActivityResult( requestCode, resultCode, data );
		super.onActivityResult( requestCode, resultCode, data );
	}

	/**
	 * 現在地が取得できていない場合、位置取得待ちのタイマーを開始する。
	 */
	final void startLocationTimer( Location loc ) {
		// Does nothing when a timer already exists or a location is known, so repeated calls start
		// at most one timer.
		if ( locationTimer == null && loc == null ) {
			// The handler is bound to the calling thread's looper, so the task, which runs on the
			// timer thread, can post work back to that thread.
			final Handler handler = new Handler();
			JalanOnsenApplication.setGpsDisabled( false );
			// A daemon timer thread does not keep the process alive on its own.
			locationTimer = new Timer( true );
			elapsedTime = 0;
			// The first poll runs after 1 s and then every second (LocationWaitTask).
			locationTimer.schedule( new JalanMapDelayedTask( this, handler ), 1000L, 1000L );
		}
	}
	
	final void animateToPoint( GeoPoint geoPoint, int zoomLevel ) {
		// The zoom is set first, then the map animates to the point at that level.
		mapController.setZoom( zoomLevel );
		mapController.animateTo( geoPoint );
	}

    final void hideControls() {
		// Hides the views wired to the current-place and landmark listeners, plus the search text
		// field, on screens that show fixed pins.
		findViewById(2131362106).setVisibility(View.GONE);
		findViewById(2131362108).setVisibility(View.GONE);
		findViewById(2131362107).setVisibility(View.GONE);
		findViewById(android.R.id.text1).setVisibility(View.GONE);
    }

}
