/*
 * Keeps local tax settings current: updateIfStale runs a ProgressTask with a TaxSettingParser at
 * most once a day, and onResult stores each returned API's display mode and rate in TaxDao. The
 * time of the last good update lives in default SharedPreferences and is read on the next check.
 */
package net.brisavik.android.hotspring.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

import jp.co.velravik.rs1.androidlib.jws.callback.OnResultListener;
import net.brisavik.android.hotspring.dao.TaxDao;
import net.brisavik.android.hotspring.parser.ProgressTask;
import net.brisavik.android.hotspring.parser.TaxSettingParser;

public final class TaxUpdater implements OnResultListener {
    private TaxUpdater(Activity activity) {
        this.activity = activity;
        this.taxStore = new TaxDao(activity.getApplicationContext());
        this.loader = new ProgressTask(activity, new TaxSettingParser(activity.getApplicationContext()));
        this.loader.listener = this;
    }
    
    /**
     * Each call replaces the static instance with a new updater bound to the given activity.
     */
    public static synchronized TaxUpdater create(Activity activity) {
        instance = new TaxUpdater(activity);
        return instance;
    }
    
    public final void updateIfStale() {
        // A loader not yet cancelled, including the unstarted one from the constructor, is
        // cancelled and detached, so a late result cannot reach onResult.
        if (loader != null && !loader.isCancelled()) {
            loader.cancel(true);
            loader.listener = null;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext());
        Date lastTaxUpdate = null;
        // With no stored time an update always runs; the getLong default is never used because
        // contains is checked first.
        if (preferences.contains("net.brisavik.android.tax_update")) {
            lastTaxUpdate = new Date(preferences.getLong("net.brisavik.android.tax_update", new Date().getTime()));
        }
        boolean needUpdate = true;
        if (lastTaxUpdate != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(lastTaxUpdate);
            c.add(Calendar.DATE, 1);
            // An update is due once a full day has passed: stored at 10:00 one day, a check at
            // 09:59 the next skips and one at 10:01 runs.
            if (c.before(Calendar.getInstance())) {
                needUpdate = true;
            } else {
                needUpdate = false;
            }
        }
        if (needUpdate) {
            loader = new ProgressTask(activity, new TaxSettingParser(activity.getApplicationContext()));
            loader.listener = this;
            loader.execute(new LinkedHashMap[] { new LinkedHashMap(0) });
        }
    }
    
    public final boolean hasTaxRule(String apiName) {
        return taxStore.isTaxDisplayOn(apiName);
    }
    
    public static double multiplyAndFloor(double factor, double value) {
        BigDecimal exactFactor = new BigDecimal(String.valueOf(factor));
        BigDecimal exactValue = new BigDecimal(String.valueOf(value));
        // Going through decimal strings avoids binary error: 1.15 times 100 gives 115 here, where
        // double arithmetic floors to 114; ROUND_FLOOR also takes -1.5 to -2.
        return exactValue.multiply(exactFactor).setScale(0, BigDecimal.ROUND_FLOOR).doubleValue();
    }
    
    @Override
    public final void onResult(Object obj) {
        TaxSettingParser parser = (TaxSettingParser) obj;
        // Any other status, or a null activity, leaves stored settings and the timestamp
        // untouched, so the next check retries.
        if (parser.statusCode == 200 && this.activity != null) {
            ArrayList<String> apiNames = new ArrayList<String>();
            for (ContentValues values : parser.apis) {
                boolean saved = taxStore.saveTax(values.getAsString("api_name"), values.getAsString("tax_display_mode"), values.getAsString("tax_rate"));
                if (saved) {
                    apiNames.add(values.getAsString("api_name"));
                }
            }
            // Only names whose save succeeded are passed on, so rows that failed to save are not
            // kept by this call.
            taxStore.deleteExcept(apiNames.toArray(new String[0]));      
            Context applicationContext = activity.getApplicationContext();
            Date now = new Date();
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(applicationContext).edit();
            // The timestamp is written only after a successful response, and commit saves it
            // synchronously.
            edit.putLong("net.brisavik.android.tax_update", now.getTime()).commit();
        }
    }
    
    private static TaxUpdater instance;
    private final Activity activity;
    private final TaxDao taxStore;
    private ProgressTask<TaxSettingParser> loader;
}
