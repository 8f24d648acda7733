/*
 * Static helpers that attach the non-null search, hotel and plan conditions to an Intent, keep a
 * query parameter map in step with a value, and log page views.
 */
package net.brisavik.android.hotspring.condition;

import android.content.Intent;

import java.util.LinkedHashMap;

import net.brisavik.android.hotspring.JalanOnsenApplication;

public final class ConditionUtils {
    public static void putConditions(Intent intent, SearchCondition conditionSearch, HotelCondition conditionHotel, PlanCondition conditionPlan) {
        if (conditionSearch != null) {
            intent.putExtra("search_condition", conditionSearch);
        }
        if (conditionHotel != null) {
            intent.putExtra("hotel_condition", conditionHotel);
        }
        if (conditionPlan != null) {
            intent.putExtra("plan_condition", conditionPlan);
        }
    }
    
    /**
     * Only a positive value is stored, as its decimal string: 3 puts "3", while 0 or a negative
     * value removes the key.
     */
    static void putOrRemoveInt(LinkedHashMap<String, String> outParams, String key, int value) {
        if (value > 0) {
            outParams.put(key, String.valueOf(value));
            return;
        }
        outParams.remove(key);
    }
    
    static void putOrRemove(LinkedHashMap<String, String> outParams, String key, String value) {
        if (value != null) {
            outParams.put(key, value);
            return;
        }
        outParams.remove(key);
    }
    
    public static void sendLog(String passCode, String category, String label) {
        if (passCode != null) {
            // Category and label are joined with no separator, so "top/" and "list" log
            // "top/list"; passCode only gates the call.
            JalanOnsenApplication.analyticsTracker.trackPageView(new StringBuffer().append(category).append(label).toString());
        }
    }
}
