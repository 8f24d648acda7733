package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.view.View;

import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.condition.ConditionUtils;

final class HotelPlanListClickListener implements View.OnClickListener {

    private final HotelDetailActivity activity;

    /**
     * 「宿泊プラン」ボタンタッチリスナを構築します。
     * @param activity 宿詳細画面。
     */
    HotelPlanListClickListener(final HotelDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        // A null stay date selects the "details-none" path, and any set value selects
        // "details-days". The tracked page name below splits the same way.
        final Intent intent = new Intent(activity, PlanListActivity.class)
                .putExtra("path", activity.searchCondition.stayDate == null
                    ? "/plandelist/details-none" : "/plandelist/details-days")
                .putExtra("hotel_code", activity.hotelCode);
        // All three condition objects are added to the intent before the plan list starts.
        ConditionUtils.putConditions(intent, activity.searchCondition, activity.hotelCondition, activity.planCondition);
        activity.startActivity(intent);
        // The page view is recorded only after startActivity has returned without throwing.
        JalanOnsenApplication.analyticsTracker.trackPageView(activity.searchCondition.stayDate == null
                ? "/yadodetails/planlist/details-none" : "/yadodetails/planlist/details-days");
    }

}
