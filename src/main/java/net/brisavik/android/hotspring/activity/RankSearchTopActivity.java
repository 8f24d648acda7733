/*
 * Shows the ranking menu: onCreate wires each of the eight entries in the rank_search_top_list
 * layout, an "all" entry plus seven regional ones, to its own click listener built with this
 * activity. onResume reports a "/ranking" page view each time the screen returns to the
 * foreground.
 */
package net.brisavik.android.hotspring.activity;

import android.os.Bundle;

import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.R;

public final class RankSearchTopActivity extends AbstractActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.rank_search_top_list);
        // Each findViewById must match an id in rank_search_top_list; a missing id returns null
        // and the setOnClickListener call throws.
        findViewById(R.id.area_list_all).setOnClickListener(new RankAllClickListener(this));
        findViewById(R.id.area_list_hokkaido).setOnClickListener(new RankHokkaidoClickListener(this));
        findViewById(R.id.area_list_tohoku).setOnClickListener(new RankTohokuClickListener(this));
        findViewById(R.id.area_list_kanto).setOnClickListener(new RankKantoClickListener(this));
        findViewById(R.id.area_list_tokai).setOnClickListener(new RankTokaiClickListener(this));
        findViewById(R.id.area_list_kinki).setOnClickListener(new RankKinkiClickListener(this));
        findViewById(R.id.area_list_chugoku_shikoku).setOnClickListener(new RankChugokuShikokuClickListener(this));
        findViewById(R.id.area_list_kyushu).setOnClickListener(new RankKyushuClickListener(this));
    }

    @Override
    protected final void onResume() {
        super.onResume();
        JalanOnsenApplication.analyticsTracker.trackPageView("/ranking");
    }
}
