/*
 * Opens HotspringDetailActivity for the spa shown in NyaranOmikujiResultActivity, passing its
 * spaCode as the large onsen code and its prefecture code, with the path fixed to omikuji_result.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.view.View;

final class OmikujiResultDetailListener implements View.OnClickListener {
    final NyaranOmikujiResultActivity activity;

    OmikujiResultDetailListener(NyaranOmikujiResultActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity, HotspringDetailActivity.class).putExtra("path", "omikuji_result").putExtra("large_onsen_code", this.activity.spaCode).putExtra("prefecture_code", this.activity.prefectureCode));
    }
}
