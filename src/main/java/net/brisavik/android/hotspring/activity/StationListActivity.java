/*
 * Shows the stations returned by a paged web query and lets the user pick one or search again.
 * onCreate builds request parameters from the intent extras and calls reloadStations, which starts
 * a ProgressTask with a StationParser. onResult appends each page to stations and requests the
 * next page, by moving the start parameter, while fewer than resultsAvailable are held. After the
 * last page it copies the stations into the adapter without duplicate entries and switches the
 * ViewSwitcher from its loading child to the list. The prefix extra decides both the duplicate
 * rule and how rows are labelled.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import jp.co.velravik.rs1.androidlib.AppUtils;
import jp.co.velravik.rs1.androidlib.jws.callback.OnResultListener;

import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.R;
import net.brisavik.android.hotspring.model.Station;
import net.brisavik.android.hotspring.parser.ProgressTask;
import net.brisavik.android.hotspring.parser.StationParser;

/**
 * 駅リストアクティビティ
 */
public final class StationListActivity extends AbstractListActivity implements OnResultListener {

    /**
     * Page path from the intent. It selects the free-word layout in onCreate and is passed to the
     * analytics tracker in onResume.
     */
    String path;

    /**
     * Mode string from the intent. onResult and getView both call equals on it, so it must be
     * non-null before results arrive.
     */
    String prefix;

    String prefectureCode;

    String lineCode;

    String stationCode;

    String stationName;

    ViewSwitcher viewSwitcher;
    LinearLayout fwLayout;
    EditText searchText;

    SearchBar searchBar;

    String androidId;

    /**
     * The current page request. It is replaced for each page and cancelled by reloadStations and
     * finish.
     */
    ProgressTask<StationParser> loader;

    /**
     * Query sent with every page request; only start changes from one page to the next. The
     * LinkedHashMap keeps the keys in insertion order.
     */
    LinkedHashMap<String, String> requestParams;

    /**
     * Stations gathered from all pages of the current query. reloadStations replaces the list on
     * each reload, and it is copied into the adapter after the last page.
     */
    ArrayList<Station> stations = new ArrayList<Station>();

    @Override
    public final void onResult(Object result) {
        StationParser parser = (StationParser) result;
        int resultStatus = parser.statusCode;

        // A page counts as good only when the status is 200 and a station list is present;
        // anything else falls through to the error branch.
        if (resultStatus == 200 && parser.stations != null) {
            for (Station station : parser.stations) {
                stations.add(station);
            }

            int resultsAvailable = parser.resultsAvailable;
            // Paging example: if resultsAvailable is 250 and each page returns 100, start becomes
            // 101 and then 201. The third page brings the total to 250, so the else branch runs.
            if (stations.size() < resultsAvailable) {
                requestParams.put("start", String.valueOf(stations.size() + 1));

                loader = new ProgressTask<StationParser>(StationListActivity.this, new StationParser());
                loader.listener = this;
                loader.execute(requestParams);
            } else {
                boolean hasRecord = false;
                StationAdapter listAdapter = (StationAdapter) getListAdapter();
                if (resultsAvailable > 0) {
                    if (prefix.equals("station")) {

                        // The first station is added before the loop, so the duplicate check
                        // always has a row to compare against. Inside the loop that first station
                        // matches itself and is skipped.
                        listAdapter.add(stations.get(0));
                        /* 同じ駅名は追加しない */
                        for (Station station : stations) {
                            for (int i = 0; i < listAdapter.getCount(); i++) {
                                if (station.stationName.equals(listAdapter.getItem(i).stationName)) {
                                    hasRecord = true;
                                }
                            }
                            if (!hasRecord)
                                listAdapter.add(station);
                            // Resetting the flag after each station keeps one match from
                            // suppressing every station that follows.
                            hasRecord = false;
                        }

                    } else {
                        listAdapter.add(stations.get(0));
                        /* 同じ駅名・路線名は追加しない */
                        for (Station station : stations) {
                            for (int i = 0; i < listAdapter.getCount(); i++) {
                                // Here a station counts as a duplicate only when both name and
                                // line match, so the same station on two lines gets two rows.
                                if (station.stationName.equals(listAdapter.getItem(i).stationName) && station.lineName.equals(listAdapter.getItem(i).lineName)) {
                                    hasRecord = true;
                                }
                            }
                            if (!hasRecord)
                                listAdapter.add(station);
                            hasRecord = false;
                        }
                    }
                }

                // Child 1 is the list, and child 0 is shown while loading; the list is revealed
                // even when no rows were added.
                viewSwitcher.setDisplayedChild(1);
            }
        } else {
            // A 503 status gets a busy message. Any other failure, including status 200 without a
            // station list, gets a connection error.
            if (resultStatus == 503) {
                AppUtils.showToast(getApplicationContext(), R.string.toast_busy);
            } else {
                AppUtils.showToast(this, R.string.toast_connect_error);
            }
            viewSwitcher.setDisplayedChild(1);
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_station_list);

        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        Intent intent = getIntent();
        path = intent.getStringExtra("path");
        prefix = intent.getStringExtra("prefix");

        prefectureCode = intent.getStringExtra("prefecture_code");
        lineCode = intent.getStringExtra("line_code");
        stationCode = intent.getStringExtra("station_code");
        stationName = intent.getStringExtra("station_name");

        viewSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);
        fwLayout = (LinearLayout) findViewById(R.id.wrf_container);
        searchText = (EditText) findViewById(R.id.sbd_inputtext);

        // Only the free-word path shows the search container and uses its own title.
        if ("/kenandeki/ekiselect/fw".equals(path)) {
            setTitle(R.string.station_list_title_fw);
            fwLayout.setVisibility(View.VISIBLE);
        }

        searchText.setText(stationName);
        searchBar = new StationListSearchDialog(this, this);

        findViewById(R.id.fw_search_btn).setOnClickListener(new StationListSearchClickListener(this));

        setListAdapter(new StationAdapter(this));

        ListView listView = getListView();

        listView.setOnItemClickListener(new StationListItemClickListener(this));

        // Only extras that were supplied become parameters; count and xml_ptn are sent on every
        // request, and start is added by reloadStations.
        requestParams = new LinkedHashMap<String, String>(5);
        if (prefectureCode != null) {
            requestParams.put("pref", prefectureCode);
        }
        if (lineCode != null) {
            requestParams.put("rsn_cd", lineCode);
        }
        if (stationCode != null) {
            requestParams.put("stn_cd", stationCode);
        }
        if (stationName != null) {
            requestParams.put("stn_name", stationName);
        }
        requestParams.put("count", "100");
        requestParams.put("xml_ptn", "1");

        reloadStations();
    }

    @Override
    protected final void onResume() {
        super.onResume();

        JalanOnsenApplication.analyticsTracker.trackPageView(this.path);
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        searchBar.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void finish() {
        // Cancels any running page request before the activity closes.
        cancelLoad();

        super.finish();
    }

    /**
     * Starts the query again from the first page. It cancels any running request and clears both
     * the adapter and the gathered stations; because the adapter is then empty, start is set to 1.
     * Without a network it shows the list child and an alert instead.
     */
    final void reloadStations() {
        cancelLoad();

        if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
            viewSwitcher.setDisplayedChild(1);

            AppUtils.showAlert(this, R.string.msg_connect_error);
            return;
        }

        viewSwitcher.setDisplayedChild(0);

        ((StationAdapter) getListAdapter()).clear();

        stations = new ArrayList<Station>();

        requestParams.put("start", String.valueOf(getListAdapter().getCount() + 1));

        loader = new ProgressTask<StationParser>(StationListActivity.this, new StationParser());
        loader.listener = this;
        loader.execute(requestParams);
    }

    private void cancelLoad() {
        // The isCancelled check avoids cancelling a task twice; a task that has finished without
        // being cancelled still receives the cancel call.
        if (loader != null && !loader.isCancelled()) {
            loader.cancel(true);
        }
    }

    /**
     * Caches a row's two text views so that a recycled row skips findViewById.
     */
    static final class ItemViewHolder {

        TextView nameView;

        TextView subView;
    }

    final class StationAdapter extends ArrayAdapter<Station> {

        private final LayoutInflater inflater;

        public StationAdapter(Context context) {
            // Starts with an empty list; rows are added only by onResult.
            super(context, 0, new ArrayList<Station>(0));

            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;

            // A row is inflated only when no recycled view is offered; otherwise its holder is
            // read back from the view's tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_sub2_right, null);

                holder = new ItemViewHolder();
                holder.nameView = (TextView) convertView.findViewById(android.R.id.text1);
                holder.subView = (TextView) convertView.findViewById(android.R.id.text2);

                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            Station item = getItem(position);
            if (item != null) {
                // Both modes show the kana name as the title. In st_name mode the subtitle also
                // carries the line name in angle brackets, so a station on line X reads "name
                // <X>".
                if (prefix.equals("st_name")) {
                    holder.nameView.setText(item.stationNameKana);
                    holder.subView.setText(item.stationName + " <" + item.lineName + ">");
                } else {
                    holder.nameView.setText(item.stationNameKana);
                    holder.subView.setText(item.stationName);
                }
            }

            return convertView;
        }
    }
}
