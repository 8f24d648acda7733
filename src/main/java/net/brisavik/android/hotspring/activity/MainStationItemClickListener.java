/*
 * Returns the tapped station from MainStationListActivity to its caller: it logs a page view,
 * packs the row's prefecture, station code, name and coordinates into a result intent, and
 * finishes.
 */
package net.brisavik.android.hotspring.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import net.brisavik.android.hotspring.JalanOnsenApplication;

final class MainStationItemClickListener implements AdapterView.OnItemClickListener {
    final MainStationListActivity activity;

    MainStationItemClickListener(MainStationListActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The tracked page joins the activity path, the station code from column 1 and androidId
        // with slashes.
        JalanOnsenApplication.analyticsTracker.trackPageView(this.activity.path + "/" + ((Cursor) adapterView.getItemAtPosition(position)).getString(1) + "/" + this.activity.androidId);
        // Returns RESULT_OK. Columns 0, 1 and 2 are read as strings, and columns 4 and 5 as
        // ints for latitude and longitude. Column 3 is never read.
        this.activity.setResult(Activity.RESULT_OK, new Intent().putExtra("prefecture_code", ((Cursor) adapterView.getItemAtPosition(position)).getString(0)).putExtra("station_code", ((Cursor) adapterView.getItemAtPosition(position)).getString(1)).putExtra("station_name", ((Cursor) adapterView.getItemAtPosition(position)).getString(2)).putExtra("latitude", ((Cursor) adapterView.getItemAtPosition(position)).getInt(4)).putExtra("longitude", ((Cursor) adapterView.getItemAtPosition(position)).getInt(5)));
        // Finishing straight after setResult hands the result intent to the activity that started
        // this list.
        this.activity.finish();
    }
}
