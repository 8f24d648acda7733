/*
 * Shows a ranked list of large hot-spring areas for one region, read from the local SQLite ranking
 * tables. onCreate takes a path and a region code from the launching intent, loads every matching
 * row into LargeAreaRanking objects in rank order, closes the cursor and database, then hands the
 * list to RankingAdapter and installs RankSearchItemClickListener for taps. RankingAdapter draws
 * each row with a rank image for "01" to "10" and a text rank otherwise, and reads the path field
 * set in onCreate to decide whether the prefecture name is appended to the title.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.brisavik.android.hotspring.DatabaseHelper;
import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.R;
import net.brisavik.android.hotspring.model.LargeAreaRanking;

public final class RankSearchListActivity extends AbstractListActivity {
    boolean enabled = true;
    /**
     * Set from the intent's "path" extra in onCreate before the adapter exists; the value
     * "/ranking/hokkaido" makes rows show the area name without the prefecture suffix.
     */
    String path;
    /**
     * Region code from the "rank_wide_code" extra, bound as the only parameter of the ranking
     * query in onCreate.
     */
    String rankWideCode;

    /** Returns the large onsen codes of the small areas that belong to the given key onsen code. */
    static Cursor queryLargeOnsenCodes(SQLiteDatabase database, String keyOnsenCode) {
        // The caller owns the returned cursor and must close it; rows come sorted by
        // large_onsen_code, and a key with no small areas yields an empty cursor.
        return database.rawQuery("SELECT large_onsen_code FROM onsen_ranking_small_areas WHERE key_onsen_code = ?  ORDER BY large_onsen_code",
                new String[]{keyOnsenCode});
    }

    /**
     * Caches the four child views of one row so getView looks them up once per inflated row rather
     * than on every bind; it is stored as the row view's tag.
     */
    static final class ViewHolder {
        LinearLayout container;
        ImageView icon;
        TextView rankLabel;
        TextView title;
    }

    /**
     * Inner rather than static so getView can read the activity's path field; the resource id 0
     * passed to super is unused because getView inflates its own row layout.
     */
    final class RankingAdapter extends ArrayAdapter<LargeAreaRanking> {
        private final LayoutInflater inflater;

        public RankingAdapter(Context context, ArrayList<LargeAreaRanking> rankings) {
            super(context, 0, rankings);
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public final View getView(int position, View view, ViewGroup viewGroup) {
            // Only a fresh row is inflated and given a holder; a recycled row already carries its
            // holder in the tag.
            if (view == null) {
                view = this.inflater.inflate(R.layout.simple_icon_list_item, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.container = (LinearLayout) view.findViewById(R.id.simple_list_item);
                viewHolder.icon = (ImageView) view.findViewById(R.id.icon);
                viewHolder.rankLabel = (TextView) view.findViewById(R.id.text_icon);
                viewHolder.title = (TextView) view.findViewById(android.R.id.text1);
                view.setTag(viewHolder);
            }
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            LargeAreaRanking largeAreaRanking = getItem(position);
            // Every branch below sets both the icon and the rank label visibility, because a
            // recycled row may still show the other widget from its previous item.
            if (largeAreaRanking != null) {
                // Ranking is compared as text, so only the two-digit strings "01" to "10" get an
                // image; for example "03" shows ranking_no3, while "1" or "11" falls through to
                // the text label.
                if (largeAreaRanking.ranking.equals("01")) {
                    viewHolder.icon.setVisibility(View.VISIBLE);
                    viewHolder.rankLabel.setVisibility(View.GONE);
                    viewHolder.icon.setImageResource(R.drawable.ranking_no1);
                } else if (largeAreaRanking.ranking.equals("02")) {
                    viewHolder.icon.setVisibility(View.VISIBLE);
                    viewHolder.rankLabel.setVisibility(View.GONE);
                    viewHolder.icon.setImageResource(R.drawable.ranking_no2);
                } else if (largeAreaRanking.ranking.equals("03")) {
                    viewHolder.icon.setVisibility(View.VISIBLE);
                    viewHolder.rankLabel.setVisibility(View.GONE);
                    viewHolder.icon.setImageResource(R.drawable.ranking_no3);
                } else if (largeAreaRanking.ranking.equals("04")) {
                    viewHolder.icon.setVisibility(View.VISIBLE);
                    viewHolder.rankLabel.setVisibility(View.GONE);
                    viewHolder.icon.setImageResource(R.drawable.ranking_no4);
                } else if (largeAreaRanking.ranking.equals("05")) {
                    viewHolder.icon.setVisibility(View.VISIBLE);
                    viewHolder.rankLabel.setVisibility(View.GONE);
                    viewHolder.icon.setImageResource(R.drawable.ranking_no5);
                } else if (largeAreaRanking.ranking.equals("06")) {
                    viewHolder.icon.setVisibility(View.VISIBLE);
                    viewHolder.rankLabel.setVisibility(View.GONE);
                    viewHolder.icon.setImageResource(R.drawable.ranking_no6);
                } else if (largeAreaRanking.ranking.equals("07")) {
                    viewHolder.icon.setVisibility(View.VISIBLE);
                    viewHolder.rankLabel.setVisibility(View.GONE);
                    viewHolder.icon.setImageResource(R.drawable.ranking_no7);
                } else if (largeAreaRanking.ranking.equals("08")) {
                    viewHolder.icon.setVisibility(View.VISIBLE);
                    viewHolder.rankLabel.setVisibility(View.GONE);
                    viewHolder.icon.setImageResource(R.drawable.ranking_no8);
                } else if (largeAreaRanking.ranking.equals("09")) {
                    viewHolder.icon.setVisibility(View.VISIBLE);
                    viewHolder.rankLabel.setVisibility(View.GONE);
                    viewHolder.icon.setImageResource(R.drawable.ranking_no9);
                } else if (largeAreaRanking.ranking.equals("10")) {
                    viewHolder.icon.setVisibility(View.VISIBLE);
                    viewHolder.rankLabel.setVisibility(View.GONE);
                    viewHolder.icon.setImageResource(R.drawable.ranking_no10);
                } else {
                    viewHolder.icon.setVisibility(View.GONE);
                    viewHolder.rankLabel.setVisibility(View.VISIBLE);
                    viewHolder.rankLabel.setText(largeAreaRanking.ranking + "位");
                }
                // Outside the Hokkaido path the title gets the prefecture in brackets, e.g. "name
                // [prefecture]".
                if (!path.equals("/ranking/hokkaido")) {
                    viewHolder.title.setText(largeAreaRanking.largeOnsenName + " [" + largeAreaRanking.prefectureName + "]");
                } else {
                    viewHolder.title.setText(largeAreaRanking.largeOnsenName);
                }
            }
            return view;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.rank_search_list);
        Intent intent = getIntent();
        // Both extras are read before the query, which binds rankWideCode, and before the adapter,
        // which reads path.
        this.path = intent.getStringExtra("path");
        this.rankWideCode = intent.getStringExtra("rank_wide_code");
        ArrayList<LargeAreaRanking> rankings = new ArrayList<>();
        SQLiteDatabase readableDatabase = new DatabaseHelper(getApplicationContext()).getReadableDatabase();
        try {
            Cursor cursor = null;
            try {
                // The ranking column is aliased to _id and read as column 0; ties in ranking are
                // ordered by large_onsen_code. With the LEFT JOIN, an area whose region code has
                // no row in onsen_ranking_regions still appears, with null region code and region
                // name.
                cursor = readableDatabase.rawQuery("SELECT ranking AS _id, onsen_ranking_regions.region_code, region_name, prefecture_code, prefecture_name, large_onsen_name, large_onsen_code FROM onsen_ranking_large_areas LEFT JOIN onsen_ranking_regions ON onsen_ranking_large_areas.region_code = onsen_ranking_regions.region_code WHERE onsen_ranking_large_areas.region_code = ?  ORDER BY onsen_ranking_large_areas.ranking, onsen_ranking_large_areas.large_onsen_code", new String[]{this.rankWideCode});
                // moveToFirst returns false on an empty result, leaving the list empty and the
                // screen with no rows.
                if (cursor.moveToFirst()) {
                    do {
                        LargeAreaRanking largeAreaRanking = new LargeAreaRanking();
                        largeAreaRanking.ranking = cursor.getString(0);
                        largeAreaRanking.regionCode = cursor.getString(1);
                        largeAreaRanking.regionName = cursor.getString(2);
                        largeAreaRanking.prefectureCode = cursor.getString(3);
                        largeAreaRanking.prefectureName = cursor.getString(4);
                        largeAreaRanking.largeOnsenName = cursor.getString(5);
                        largeAreaRanking.largeOnsenCode = cursor.getString(6);
                        rankings.add(largeAreaRanking);
                    } while (cursor.moveToNext());
                }
            } finally {
                // The cursor stays null if rawQuery throws, so the null check keeps the finally
                // block from masking that exception.
                if (cursor != null) {
                    cursor.close();
                }
            }
        } finally {
            // The outer finally runs after the inner one, so the cursor is always closed before
            // its database.
            readableDatabase.close();
        }
        // The adapter receives a fully built list, since all loading above finishes synchronously
        // before it is attached.
        setListAdapter(new RankingAdapter(this, rankings));
        getListView().setOnItemClickListener(new RankSearchItemClickListener(this));
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen records another page view.
        JalanOnsenApplication.analyticsTracker.trackPageView("/ranking/onsen");
    }
}
