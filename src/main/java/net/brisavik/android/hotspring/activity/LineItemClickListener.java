/*
 * Handles a tap on a line in LineListActivity: it moves the activity's shared cursor to the tapped
 * row, logs a page view, and opens StationListActivity for that line and prefecture, expecting a
 * result back.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import net.brisavik.android.hotspring.JalanOnsenApplication;

final class LineItemClickListener implements AdapterView.OnItemClickListener {
    final LineListActivity activity;

    LineItemClickListener(LineListActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Column 0 is the line code and column 1 the prefecture code, both read from the tapped
        // row of the activity's cursor.
        this.activity.cursor.moveToPosition(position);
        String lineCode = this.activity.cursor.getString(0);
        String prefectureCode = this.activity.cursor.getString(1);
        // The tracked page joins path, line code and device id with slashes; path "/a", code "12"
        // and id "d" give "/a/12/d".
        JalanOnsenApplication.analyticsTracker.trackPageView(this.activity.path + "/" + lineCode + "/" + this.activity.deviceId);
        // Request code 5 identifies this launch when the station screen's result comes back; the
        // fixed path and the "station" prefix go along as extras.
        this.activity.startActivityForResult(new Intent(this.activity, StationListActivity.class).putExtra("path", "/kenandeki/stationselect").putExtra("prefix", "station").putExtra("prefecture_code", prefectureCode).putExtra("line_code", lineCode), 5);
    }
}
