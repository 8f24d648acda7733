/*
 * Hosts five tabs, each running its own activity inside this ActivityGroup through the local
 * activity manager, with top_menu shown first. From any other tab, the back key returns to
 * top_menu; on top_menu it is left to the default handling. When the activity is finishing,
 * onDestroy stops analytics dispatching and then calls finalize, whose override ends the process
 * with System.exit(0).
 */
package net.brisavik.android.hotspring.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.R;

/**
 * タブで各画面を切り替えるメイン画面。
 */
public final class MainActivity extends ActivityGroup {

	/**
	 * True between onResume and onPause; the back key switches tabs only while it is true.
	 */
	private boolean resumed;

	/**
	 * Static, so other classes can reach it without an instance; each onCreate replaces it.
	 */
	public static TabHost tabHost;

	@Override
	public final void onCreate( Bundle savedInstanceState ) {

		super.onCreate( savedInstanceState );
		setContentView( R.layout.menu_main );

		/* タブの作成 */
		tabHost = ( TabHost ) findViewById( R.id.tabs );
		// Setting up with the local activity manager must happen before adding tabs whose content
		// is an Intent.
		tabHost.setup( getLocalActivityManager() );

		TabSpec topMenu = tabHost.newTabSpec( "top_menu" ) //
				.setIndicator( createTabIndicator( R.string.tab_main, R.drawable.tab_main ) ) //
				.setContent( new Intent( this, TopActivity.class ) );

		TabSpec rankSearch = tabHost.newTabSpec( "rank_search" ) //
				.setIndicator( createTabIndicator( R.string.tab_rank_search, R.drawable.tab_rank_search ) ) //
				.setContent( new Intent( this, RankSearchTopActivity.class ) );

		TabSpec timeSearch = tabHost.newTabSpec( "time_search" ) //
				.setIndicator( createTabIndicator( R.string.tab_time_search, R.drawable.tab_time_search ) ) //
				.setContent( new Intent( this, TimeSearchFromActivity.class ) );

		TabSpec areaSearch = tabHost.newTabSpec( "area_search" ) //
				.setIndicator( createTabIndicator( R.string.tab_area, R.drawable.tab_area_search ) ) //
				.setContent( new Intent( this, PrefectureListActivity.class ).putExtra( "path", "/areaserach" ) );

		TabSpec bookmarkList = tabHost.newTabSpec( "bookmark_list" ) //
				.setIndicator( createTabIndicator( R.string.tab_bookmark, R.drawable.tab_bookmark ) ) //
				.setContent( new Intent( this, BookmarkListActivity.class ) );

		/* タブの追加 */
		tabHost.addTab( topMenu );
		tabHost.addTab( rankSearch );
		tabHost.addTab( timeSearch );
		tabHost.addTab( areaSearch );
		tabHost.addTab( bookmarkList );

		/* メニューメイン画面を初期表示 */
		tabHost.setCurrentTabByTag( "top_menu" );

		/* イベントのリスナー */
		tabHost.setOnTabChangedListener( new MainTabChangeListener( this ) );
	}

	private View createTabIndicator( int text, int icon ) {
		final Resources resources = getResources();
		final LayoutInflater factory = getLayoutInflater();
		// Inflated without a parent; the TabHost attaches the view when the tab is added.
		final View tabIndicator = factory.inflate( R.layout.tab_indicator, null );
		( ( ImageView ) tabIndicator.findViewById( R.id.tab_icon ) ).setImageDrawable( resources.getDrawable( icon ) );
		( ( TextView ) tabIndicator.findViewById( R.id.tab_name ) ).setText( resources.getString( text ) );
		return tabIndicator;
	}

	@Override
	protected final void onResume() {
		super.onResume();
		resumed = true;
	}

	@Override
	protected final void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	protected final void onDestroy() {
		super.onDestroy();
		if ( isFinishing() ) {
			com.google.android.apps.analytics.GoogleAnalyticsTracker tracker = JalanOnsenApplication.analyticsTracker;
			// The dispatcher field can be null, so it is checked before stop is called.
			if (null != tracker.dispatcher)
				tracker.dispatcher.stop();
			tracker.cancelPendingDispatches();
			try {
				// Any Throwable from finalize is swallowed.
				this.finalize();
			} catch (Throwable e) {}
		}
	}

	@Override
	protected final void finalize() throws Throwable {
		try {
			super.finalize();
		} finally {
			System.exit( 0 );
		}
	}

	@Override
	public final boolean dispatchKeyEvent( KeyEvent event ) {
		// Only the down event of the back key is intercepted; the up event and all other keys take
		// the default path.
		if ( event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN ) {
			if ( !"top_menu".equals( tabHost.getCurrentTabTag() ) ) {
				if ( resumed ) {
					tabHost.setCurrentTabByTag( "top_menu" );
				}
				// The event is consumed even while paused, so back never leaves the app from a tab
				// other than top_menu.
				return true;
			}
			return super.dispatchKeyEvent( event );
		}
		else {
			return super.dispatchKeyEvent( event );
		}
	}

	@Override
	public final boolean onTouchEvent( MotionEvent event ) {
		return super.onTouchEvent( event );
	}
}
