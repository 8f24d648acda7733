/*
 * Shows one stay plan fetched in the background and lets the user page through its daily prices
 * one week at a time. onCreate builds the request parameters from the intent and the search
 * condition. loadPlanDetails then starts a ProgressTask, and its PlanCalendarHandler comes back
 * through onResult with this activity as listener. onResult merges each month of daily entries
 * into stayDays and may chain a second load when the shown week spills into a month not yet
 * loaded; then it calls refreshViews. refreshViews redraws everything from plan, planCondition and
 * searchCondition: a week calendar when planCondition has no stay date, or a per-night price
 * breakdown when it has one. The week buttons move weekStart by seven days and either redraw from
 * the stored entries or request the missing month.
 */
package net.brisavik.android.hotspring.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.velravik.rs1.androidlib.AppUtils;
import jp.co.velravik.rs1.androidlib.commons.UrlUtil;
import jp.co.velravik.rs1.androidlib.jws.callback.OnResultListener;
import net.brisavik.android.commons.ui.MealIconView;
import net.brisavik.android.commons.ui.WebImageAdapter;
import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.R;
import net.brisavik.android.hotspring.condition.SearchCondition;
import net.brisavik.android.hotspring.model.DatedEntry;
import net.brisavik.android.hotspring.model.Plan;
import net.brisavik.android.hotspring.parser.PlanCalendarHandler;
import net.brisavik.android.hotspring.parser.ProgressTask;
import net.brisavik.android.hotspring.util.TaxUpdater;

/**
 * Implements OnResultListener so that the ProgressTask created in loadPlanDetails can hand its
 * PlanCalendarHandler back to onResult on this activity.
 */
public final class PlanDetailActivity extends AbstractActivity implements OnResultListener {
    /**
     * Child 0 is the loading state, paired with progressBar, and child 1 is the price content.
     * onResult and the week buttons switch between them.
     */
    ViewSwitcher contentSwitcher;
    private Gallery photoGallery;
    /**
     * Analytics path reported in onResume. updatePagePath chooses it from whether searchCondition
     * has a stay date.
     */
    String pagePath;
    /**
     * Fixed once in onCreate. It sets the tax_get_flg request parameter and switches refreshViews
     * and appendTaxNote to their tax-inclusive output.
     */
    boolean taxIncluded;
    /**
     * When true, the next successful load rebuilds weekStart and stayDays around today before
     * merging. onResult clears it right after.
     */
    boolean needsInit;
    /**
     * Captured once in onCreate, so the week seed and the limit on going back keep using the
     * launch moment for the activity's lifetime.
     */
    Date today;
    /**
     * Day whose month is requested next. Because requests send only year and month, the day inside
     * the month matters only for the stayDays lookups in the week methods.
     */
    Calendar selectedDate;
    /**
     * Midnight of the Monday that starts the displayed week. The calendar table always shows the
     * seven days from here.
     */
    Calendar weekStart;
    /**
     * Sorted day entries for every month filled so far. initStayDays seeds the month of the
     * current week with vacancy-0 placeholders, which onResult later replaces with loaded entries.
     */
    TreeSet<DatedEntry> stayDays;
    Plan plan;
    float density;
    private ViewSwitcher photoSwitcher;
    TextView photoCountText;
    private ProgressBar progressBar;
    private ProgressTask<PlanCalendarHandler> planTask;
    private View loadingView;
    private View contentView;
    private View emptyStateView;
    private View emptyRowView;
    private View requirementsNoticeRow;
    private View reserveNoticeRow;
    /**
     * The condition the user has currently chosen, shown in the header text. On failed or empty
     * loads onResult restores it from planCondition.
     */
    SearchCondition searchCondition;
    /**
     * Copy of searchCondition taken at the last successful load. Every price, count and mode
     * decision in refreshViews reads this one, so prices always match the loaded data.
     */
    SearchCondition planCondition;
    /**
     * Query parameters reused for every load. LinkedHashMap keeps insertion order, and later loads
     * only overwrite stay_date.
     */
    LinkedHashMap<String, String> requestParams;

    boolean loaded;
    boolean swiped;
    float touchStartX;

    /**
     * Receives the finished PlanCalendarHandler. On HTTP 200 with a plan list it either reports an
     * empty result or merges the first plan's daily prices. On any other status, or with a null
     * list, it shows an error instead. In both failure paths the activity closes if no plan was
     * ever shown; otherwise it rolls searchCondition back to planCondition and redraws the plan
     * still held.
     */
    @Override
    public final void onResult(final Object result) {
        final PlanCalendarHandler handler = (PlanCalendarHandler) result;
        // Done first so the analytics path reflects the condition that was just requested,
        // whatever the outcome.
        updatePagePath();
        if (handler.statusCode == HttpURLConnection.HTTP_OK
                && handler.plans != null) {
            // An empty list is treated like a failure: the old plan, if any, stays on screen with
            // the empty-state view shown.
            if (handler.plans.size() == 0) {
                AppUtils.showToast(this,
                        2131165234);
                if (plan == null) {
                    finish();
                } else {
                    // Undoes the user's condition change so the header matches the plan still
                    // displayed.
                    searchCondition = planCondition.copy();
                    emptyStateView.setVisibility(View.VISIBLE);
                    refreshViews();
                }
            } else {
                // Only the first plan of the response is used; any others are ignored.
                plan = handler.plans.get(0);
                // The snapshot is taken only after a successful result, which is what lets both
                // failure branches roll back to it.
                planCondition = searchCondition.copy();
                if (needsInit) {
                    initStayDays();
                    needsInit = false;
                }
                Date unloadedDate = null;
                // Month merging happens only in calendar mode, that is, when the loaded condition
                // has no stay date. In dated mode dailyPrices is used exactly as received.
                if (planCondition.stayDate == null) {
                    // Fill every day of the month that the response did not contain
                    Calendar day = Calendar.getInstance();
                    day.setTime(selectedDate.getTime());
                    day.set(Calendar.DATE, 1);
                    int selectedMonth = day.get(Calendar.MONTH);
                    // Placeholders are appended to the plan's own list, so plan.dailyPrices also
                    // grows to cover the whole month.
                    ArrayList<DatedEntry> entryArray = plan.dailyPrices;
                    while (true) {
                        Date date = day.getTime();
                        boolean exists = false;
                        // The scan stops at the first entry dated after the day, so it relies on
                        // the response listing its entries in ascending date order.
                        for (DatedEntry entry : entryArray) {
                            int cmp = entry.date.compareTo(date);
                            if (cmp == 0) {
                                exists = true;
                                break;
                            } else if (cmp > 0) {
                                break;
                            }
                        }
                        // A day missing from the response is recorded with vacancy 0, so it shows
                        // as a cross and the week table still has a row for it.
                        if (!exists) {
                            DatedEntry newEntry = new DatedEntry();
                            newEntry.date = date;
                            newEntry.vacancy = 0;
                            entryArray.add(newEntry);
                        }
                        day.add(Calendar.DATE, 1);
                        // Ends after the last day of selectedDate's month, because adding one day
                        // then changes the month, e.g. after the 30th of a 30-day month.
                        if (selectedMonth != day.get(Calendar.MONTH)) {
                            break;
                        }
                    }
                    for (DatedEntry entry : entryArray) {
                        // TreeSet.add keeps an existing equal element, so the old entry, often a
                        // seeded placeholder, must be removed first for the fresh data to take its
                        // place.
                        if (stayDays.contains(entry)) {
                            stayDays.remove(entry);
                        }
                        stayDays.add(entry);
                    }
                    // The shown week reaches into the next month: load that month too
                    day.setTime(weekStart.getTime());
                    day.add(Calendar.DATE, 6);
                    if (weekStart.get(Calendar.MONTH) != day.get(Calendar.MONTH)) {
                        // day now holds the Sunday of the shown week. When that Sunday is in a
                        // later month that stayDays does not yet contain, its date is queued for
                        // loading.
                        DatedEntry sundayEntry = new DatedEntry(day.getTime());
                        if (!stayDays.contains(sundayEntry)) {
                            unloadedDate = sundayEntry.date;
                        }
                    }
                }
                // Chains a second request for the Sunday's month before revealing anything, so the
                // loading child stays displayed until both months are in.
                if (unloadedDate != null) {
                    selectedDate.setTime(unloadedDate);
                    // stay_date carries only year and month, so one response covers the whole
                    // month containing the date.
                    requestParams.put("stay_date", new SimpleDateFormat("yyyyMM").format(unloadedDate));
                    loadPlanDetails();
                } else {
                    // Fade animations are used here, while the week buttons use slide animations
                    // when they show cached weeks.
                    contentSwitcher.setInAnimation(this, android.R.anim.fade_in);
                    contentSwitcher.setOutAnimation(this, android.R.anim.fade_out);
                    contentSwitcher.setDisplayedChild(1);
                    progressBar.setVisibility(View.GONE);
                    emptyStateView.setVisibility(View.GONE);
                    refreshViews();
                }
            }
        } else {
            // A 503 status gets its own message; every other status, or a 200 without a plan list,
            // gets the generic one.
            final int errorCode = handler.statusCode;
            if (errorCode == HttpURLConnection.HTTP_UNAVAILABLE) {
                AppUtils.showToast(getApplicationContext(),
                        2131165237);
            } else {
                AppUtils.showToast(getApplicationContext(),
                        2131165233);
            }
            if (plan == null) {
                finish();
            } else {
                searchCondition = planCondition.copy();
                refreshViews();
            }
        }
    }

    /**
     * Looks up the views, attaches the listeners, builds the request parameters and starts the
     * first load. The intent must carry a search_condition, because it is copied immediately.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android accepts window feature requests only
        // before content is set.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(2130903070);
        final Intent intent = getIntent();
        searchCondition = intent.getParcelableExtra("search_condition");
        planCondition = searchCondition.copy();
        // The rule key is passed as it stands; the answer fixes taxIncluded for the whole
        // activity.
        taxIncluded = TaxUpdater.create(this).hasTaxRule("rst0109");
        // today must be set before initSelectedMonth and initStayDays, which both read it.
        today = new Date();
        initSelectedMonth();
        initStayDays();
        updatePagePath();
        this.planSwitcher = (ViewSwitcher) findViewById(R.id.plan_switcher);
        this.planName = (TextView) findViewById(R.id.plan_name);
        this.photoSwitcher = (ViewSwitcher) findViewById(R.id.photo_switcher);
        this.photoGallery = (Gallery) findViewById(R.id.photo_gallery);
        this.photoCountText = (TextView) findViewById(R.id.photo_count);
        this.loadingView = findViewById(R.id.progress_view);
        this.contentView = findViewById(R.id.content_view);
        this.conditionText = (TextView) findViewById(R.id.condition_text);
        this.roomSummaryText = (TextView) findViewById(R.id.search_condition_summary);
        this.emptyStateView = findViewById(R.id.price_state_empty);
        this.emptyRowView = findViewById(R.id.plan_price_row0);
        this.prevWeekButton = (Button) findViewById(R.id.btn_prev_week);
        this.nextWeekButton = (Button) findViewById(R.id.btn_next_week);
        this.contentSwitcher = (ViewSwitcher) findViewById(R.id.content_switcher);
        this.progressBar = (ProgressBar) findViewById(R.id.progressbar);
        this.calendarTable = (TableLayout) findViewById(R.id.plan_price_calendar);
        this.serviceFeeNote = (TextView) findViewById(R.id.plan_service_fee);
        this.chargeSummary = (TextView) findViewById(R.id.plan_charge_summary);
        this.priceSummary = (TextView) findViewById(R.id.price_summary);
        this.firstDayText = (TextView) findViewById(R.id.vacancy);
        this.divider = findViewById(R.id.plan_price_divider);
        this.totalText = (TextView) findViewById(R.id.plan_total_price);
        this.priceNoteText = (TextView) findViewById(R.id.price_note);
        this.roomTable = (TableLayout) findViewById(R.id.room_price_table);
        this.notesText = (TextView) findViewById(R.id.notes);
        this.calendarButton = (Button) findViewById(R.id.btn_calendar);
        this.mapButton=(Button)findViewById(R.id.btn_map);
        this.priceRow = findViewById(R.id.plan_price_row1);
        this.mealIcon = (MealIconView) findViewById(R.id.meal_type);
        this.roomNameText = (TextView) findViewById(R.id.room_name);
        this.bathText = (TextView) findViewById(R.id.bath);
        this.roomTypeText = (TextView) findViewById(R.id.room_type);
        this.featureContainer = (LinearLayout) findViewById(R.id.room_features);
        this.capacityText = (TextView) findViewById(R.id.capacity);
        this.contactText = (TextView) findViewById(R.id.contact);
        this.paymentText = (TextView) findViewById(R.id.payment);
        this.ageNoteText = (TextView) findViewById(R.id.age_note);
        this.lowChildBedMealLabelText = (TextView) findViewById(R.id.price_adult_base);
        this.lowChildMealOnlyLabelText = (TextView) findViewById(R.id.price_small_child_base);
        this.lowChildBedOnlyLabelText = (TextView) findViewById(R.id.price_low_child_bed_meal);
        this.lowChildNoBedMealLabelText = (TextView) findViewById(R.id.price_low_child_no_bed);
        this.smallChildPriceText = (TextView) findViewById(R.id.price_adult_base_note);
        this.lowChildBedMealPriceText = (TextView) findViewById(R.id.price_small_child_base_note);
        this.lowChildMealOnlyPriceText = (TextView) findViewById(R.id.price_low_child_bed_meal_note);
        this.lowChildBedOnlyPriceText = (TextView) findViewById(R.id.price_low_child_no_bed_note);
        this.lowChildNoBedMealPriceText = (TextView) findViewById(R.id.price_low_child_meal_note);
        this.requirementsNoticeRow = findViewById(R.id.requirements_notice_row);
        this.reserveNoticeRow = findViewById(R.id.reserve_notice_row);
        this.requirementsText = (TextView) findViewById(R.id.requirements_notice_value);
        this.checkInTimeText = (TextView) findViewById(R.id.check_in_time);
        this.checkOutTimeText = (TextView) findViewById(R.id.check_out_time);
        this.parkingText = (TextView) findViewById(R.id.parking);
        this.childPolicyText = (TextView) findViewById(R.id.child_policy);
        this.smokingPolicyText = (TextView) findViewById(R.id.smoking_policy);
        this.onlinePaymentNoteText = (TextView) findViewById(R.id.online_payment_note);
        this.cancel1Row = findViewById(R.id.option_1);
        this.cancel2Row = findViewById(R.id.option_2);
        this.cancel3Row = findViewById(R.id.option_3);
        this.cancel4Row = findViewById(R.id.option_4);
        this.cancel5Row = findViewById(R.id.option_5);
        this.cancelTerm1Text = (TextView) findViewById(R.id.option_1_title);
        this.cancelTerm2Text = (TextView) findViewById(R.id.option_2_title);
        this.cancelTerm3Text = (TextView) findViewById(R.id.option_3_title);
        this.cancelTerm4Text = (TextView) findViewById(R.id.option_4_title);
        this.cancelTerm5Text = (TextView) findViewById(R.id.option_5_title);
        this.cancelDetail1Text = (TextView) findViewById(R.id.option_1_value);
        this.cancelDetail2Text = (TextView) findViewById(R.id.option_2_value);
        this.cancelDetail3Text = (TextView) findViewById(R.id.option_3_value);
        this.cancelDetail4Text = (TextView) findViewById(R.id.option_4_value);
        this.cancelDetail5Text = (TextView) findViewById(R.id.option_5_value);
        this.cancelMemoText = (TextView) findViewById(R.id.supplement_text);

        // Each listener gets this activity, so it can reach the package-private state and the week
        // methods.
        photoGallery.setOnItemSelectedListener(new PlanDetailItemSelectedListener(this));
        loadingView.setOnClickListener(new PlanDetailDayRoomsListener(this));
        contentView.setOnClickListener(new PlanDetailSearchConditionListener(this));
        findViewById(R.id.per_person_price).setOnClickListener(new PlanDetailPerPersonListener(this));
        findViewById(R.id.btn_change_list_row).setOnClickListener(new PlanDetailChangeListener(this));
        prevWeekButton.setOnClickListener(new PlanDetailPrevListener(this));
        nextWeekButton.setOnClickListener(new PlanDetailNextListener(this));
        calendarButton.setOnClickListener(new PlanDetailRefreshListener(this));
        mapButton.setOnClickListener(new PlanDetailRefreshAltListener(this));

        // 14 is only the initial capacity of the map; it does not limit the number of parameters.
        requestParams = new LinkedHashMap<String, String>(14);
        requestParams.put("h_id", intent.getStringExtra("hotel_code"));
        requestParams.put("planCd", intent.getStringExtra("plan_code"));
        requestParams.put("roomCd", intent.getStringExtra("room_code"));
        // The condition adds its own parameters after the three codes taken from the intent.
        searchCondition.putParams(requestParams);
        final int minScreenDimension = AppUtils.getMinScreenDimension(this);
        // The comparisons are strict: a 720-pixel shortest side sends 5, exactly 480 sends 4, and
        // exactly 320 sends 3.
        if (minScreenDimension > 480) {
            requestParams.put("pict_size", "5");
        } else if (minScreenDimension > 320) {
            requestParams.put("pict_size", "4");
        } else {
            requestParams.put("pict_size", "3");
        }
        requestParams.put("picts", "3");
        requestParams.put("xml_ptn", "1");
        requestParams.put("tax_get_flg", taxIncluded ? "1" : "0");
        // The first load uses only what is in the map so far; stay_date is added later by the week
        // methods and by onResult.
        loadPlanDetails();
    }

    /**
     * Sets selectedDate to midnight on the first day of today's month.
     */
    final void initSelectedMonth() {
        selectedDate = Calendar.getInstance();
        selectedDate.setTime(today);
        selectedDate.set(Calendar.DAY_OF_MONTH, 1);
        selectedDate.set(Calendar.HOUR_OF_DAY, 0);
        selectedDate.set(Calendar.MINUTE, 0);
        selectedDate.set(Calendar.SECOND, 0);
        selectedDate.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Resets weekStart to this week's Monday and fills stayDays with a vacancy-0 placeholder for
     * each day of the month containing that Monday. Any earlier entries are discarded because a
     * new set replaces the old one.
     */
    private void initStayDays() {
        weekStart = Calendar.getInstance();
        weekStart.setTime(today);
        weekStart.set(Calendar.HOUR_OF_DAY, 0);
        weekStart.set(Calendar.MINUTE, 0);
        weekStart.set(Calendar.SECOND, 0);
        weekStart.set(Calendar.MILLISECOND, 0);
        // Move back to the Monday of the current week
        int dayOfWeek = weekStart.get(Calendar.DAY_OF_WEEK);
        // Calendar counts Sunday as 1 and Monday as 2. Treating Sunday as 8 makes it step back six
        // days to the preceding Monday; a Wednesday (4) steps back two and a Monday steps back
        // none.
        if (dayOfWeek == 1) {
            dayOfWeek += 7;
        }
        weekStart.add(Calendar.DATE, -(dayOfWeek - 2));
        stayDays = new TreeSet<DatedEntry>();
        Calendar day = (Calendar) weekStart.clone();
        // The seed starts on the first day of weekStart's month. This can be the previous month
        // when today is early in a month and its Monday falls before the 1st.
        day.set(Calendar.DAY_OF_MONTH, 1);
        int selectedMonth = day.get(Calendar.MONTH);
        // The do-while adds one entry per day until the month changes, e.g. 31 entries for a
        // 31-day month.
        do {
            final DatedEntry datedEntry = new DatedEntry();
            datedEntry.date = day.getTime();
            datedEntry.vacancy = 0;
            stayDays.add(datedEntry);
            day.add(Calendar.DAY_OF_MONTH, 1);
        } while (selectedMonth == day.get(Calendar.MONTH));
    }

    /**
     * Moves back one week. Taps while a load is running are ignored, so a response in flight is
     * not mixed with a second week move.
     */
    final synchronized void showPreviousWeek() {
        if (planTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        weekStart.add(Calendar.DATE, -7);
        // The new Monday decides whether a load is needed. Moving backwards, the Monday is the
        // first day of the new week that can enter an earlier month.
        selectedDate = (Calendar) weekStart.clone();
        contentSwitcher.setInAnimation(this, android.R.anim.slide_in_left);
        contentSwitcher.setOutAnimation(this, android.R.anim.slide_out_right);
        // A Monday missing from stayDays means its month has not been loaded, so the loading child
        // is shown and that month is requested.
        if (!stayDays.contains(new DatedEntry(selectedDate.getTime()))) {
            progressBar.setVisibility(View.VISIBLE);
            contentSwitcher.setDisplayedChild(0);
            requestParams.put("stay_date", new SimpleDateFormat("yyyyMM").format(selectedDate.getTime()));
            loadPlanDetails();
        } else {
            // Switching to child 0 and straight back to 1 plays the slide animation even though
            // the content comes from stored entries.
            contentSwitcher.setDisplayedChild(0);
            contentSwitcher.setDisplayedChild(1);
            refreshViews();
        }
    }

    /**
     * Mirror of showPreviousWeek, but it tests the new Sunday, which is the first day of the new
     * week that can fall in a later month.
     */
    final synchronized void showNextWeek() {
        if (planTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        weekStart.add(Calendar.DATE, 7);
        selectedDate = (Calendar) weekStart.clone();
        selectedDate.add(Calendar.DATE, 6);
        contentSwitcher.setInAnimation(this, 2130968582);
        contentSwitcher.setOutAnimation(this, 2130968583);
        if (!stayDays.contains(new DatedEntry(selectedDate.getTime()))) {
            progressBar.setVisibility(View.VISIBLE);
            contentSwitcher.setDisplayedChild(0);
            requestParams.put("stay_date", new SimpleDateFormat("yyyyMM").format(selectedDate.getTime()));
            loadPlanDetails();
        } else {
            contentSwitcher.setDisplayedChild(0);
            contentSwitcher.setDisplayedChild(1);
            refreshViews();
        }
    }

    /**
     * Logs a page view and opens plan.planUrl with ACTION_VIEW; plan must already be loaded.
     */
    final void openPlanPage() {
        JalanOnsenApplication.analyticsTracker.trackPageView("/plandetails/details-days/plan-go");
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(plan.planUrl)));
    }

    /**
     * Reports the current pagePath each time the activity comes back to the foreground.
     */
    @Override
    protected final void onResume() {
        super.onResume();
        JalanOnsenApplication.analyticsTracker.trackPageView(pagePath);
    }

    /**
     * Acts only on an OK result. Request codes 1 and 2 carry a new search_condition; every OK
     * result then redraws. The header shows the new searchCondition while prices still come from
     * planCondition until the next load.
     */
    @Override
    protected final void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case 1:
            case 2:
                searchCondition = intent.getParcelableExtra("search_condition");
                break;
            default:
                break;
            }
            refreshViews();
        }
    }

    /**
     * Cancels any load still in progress before closing.
     */
    @Override
    public final void finish() {
        cancelPlanTask();
        super.finish();
    }

    /**
     * Starts a fresh ProgressTask for requestParams. With no network it closes the activity when
     * nothing has been shown yet, or otherwise keeps the current plan on screen.
     */
    final void loadPlanDetails() {
        if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
            if (plan == null) {
                AppUtils.showAlert(this, 2131165239);
                finish();
            } else {
                planSwitcher.setDisplayedChild(1);
            }
        } else {
            // Only one task runs at a time: the previous one is cancelled before a new one
            // replaces planTask.
            cancelPlanTask();
            // A new task and handler are created for each load, since an AsyncTask can be executed
            // only once.
            planTask = new ProgressTask<PlanCalendarHandler>(this, new PlanCalendarHandler());
            planTask.listener = this;
            planTask.execute(requestParams);
        }
    }

    /**
     * Does nothing when no task was created yet or it is already cancelled. cancel(true) also lets
     * the running background thread be interrupted.
     */
    private void cancelPlanTask() {
        if (planTask != null && !planTask.isCancelled()) {
            planTask.cancel(true);
        }
    }

    /**
     * Uses searchCondition rather than planCondition, so the path follows what was requested, even
     * if that load later fails.
     */
    private void updatePagePath() {
        if (searchCondition.stayDate == null) {
            pagePath = "/plandetails/details-none";
        } else {
            pagePath = "/plandetails/details-days";
        }
    }

    /**
     * Redraws every view from plan, searchCondition and planCondition. It runs after each load,
     * each week change from stored entries and each returned condition, so every block resets the
     * visibility and content it may have changed before. plan must be non-null.
     */
    private void refreshViews() {
        planSwitcher.setDisplayedChild(1);
        float density = getResources().getDisplayMetrics().density;
        final SimpleDateFormat sdf = new SimpleDateFormat(getString(2131165249));
        final DecimalFormat priceFormat = new DecimalFormat(getString(2131165258));
        planName.setText(plan.name);
        // With no photo URLs the switcher's second child replaces the gallery.
        if (!plan.photoUrls.isEmpty()) {
            photoGallery.setAdapter(new WebImageAdapter(this, plan.photoUrls));
        } else {
            photoSwitcher.setDisplayedChild(1);
        }
        String personCountFormat = getString(2131165256);
        // The four low-child counts are summed into one figure for the header, while small
        // children are shown separately.
        int lowChildNum = searchCondition.lowChildBedMeal + searchCondition.lowChildMealOnly
                + searchCondition.lowChildBedOnly + searchCondition.lowChildNoBedMeal;
        roomSummaryText.setText(getString(2131165186)
                + String.format(personCountFormat, searchCondition.adultNum)
                + " " + getString(2131165372)
                + String.format(personCountFormat, searchCondition.smallChildNum)
                + " " + getString(2131165297)
                + String.format(personCountFormat, lowChildNum));
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        StringBuilder condition = new StringBuilder();
        // The header reflects the user's current choice; without a stay date it shows a fixed text
        // instead of a formatted date.
        if (searchCondition.stayDate == null) {
            condition.append(getString(2131165309));
        } else {
            SimpleDateFormat format = new SimpleDateFormat(getString(2131165274)
                    + getString(2131165254)
                    + getString(2131165250)
                    + getString(2131165350));
            condition.append(format.format(searchCondition.stayDate));
        }
        condition.append('\n');
        condition.append(String.format(getString(2131165251), searchCondition.stayCount)).append(' ')
                .append(String.format(getString(2131165268), searchCondition.roomCount));
        conditionText.setText(condition.toString());
        // Calendar mode: the loaded condition has no stay date, so the week table is built and
        // every dated-price view is hidden.
        if (planCondition.stayDate == null) {
            emptyRowView.setVisibility(View.VISIBLE);
            priceSummary.setVisibility(View.GONE);
            firstDayText.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            calendarButton.setVisibility(View.GONE);
            mapButton.setVisibility(View.GONE);
            priceRow.setVisibility(View.GONE);
            // today carries a time of day while weekStart is a midnight Monday. On the current
            // week today is therefore later, so the back button hides; from the next week onward
            // it shows.
            if (today.compareTo(weekStart.getTime()) > 0) {
                prevWeekButton.setVisibility(View.INVISIBLE);
            } else {
                prevWeekButton.setVisibility(View.VISIBLE);
            }
            // Rows are rebuilt from scratch on every redraw.
            calendarTable.removeAllViews();
            final DatedEntry startEntry = new DatedEntry(weekStart.getTime());
            // End of the half-open range: subSet includes weekStart and excludes the Monday seven
            // days later, so at most seven entries are returned.
            Calendar endDay = (Calendar) weekStart.clone();
            endDay.add(Calendar.DATE, 7);
            final DatedEntry endEntry = new DatedEntry(endDay.getTime());
            SortedSet<DatedEntry> weekDays = stayDays.subSet(startEntry, endEntry);
            for (DatedEntry entry : weekDays) {
                final TableRow dayRow = (TableRow) getLayoutInflater().inflate(2130903069, null);
                View dayCell = dayRow.findViewById(R.id.plan_price_day_cell);
                TextView dateText = (TextView) dayRow.findViewById(R.id.plan_price_date);
                TextView priceText = (TextView) dayRow.findViewById(R.id.plan_price);
                TextView vacancyText = (TextView) dayRow.findViewById(R.id.vacancy);
                ImageView checkPlanImage = (ImageView) dayRow.findViewById(R.id.check_plan);
                ImageView planGoImage = (ImageView) dayRow.findViewById(R.id.plan_go);
                Date target = entry.date;
                // Holidays are checked first: a holiday Saturday is red, not blue, and a Sunday is
                // red either way.
                if (HolidayCalendar.isHolidayOrBridgeDay(target) || HolidayCalendar.isNewYearHoliday(target)) {
                    dateText.setTextColor(Color.RED);
                } else {
                    // endDay is reused here as a scratch calendar. endEntry already holds its own
                    // Date from getTime, so moving endDay does not change the range.
                    endDay.setTime(target);
                    // Other weekdays keep the row layout's default colour, since the switch has no
                    // default case.
                    switch (endDay.get(Calendar.DAY_OF_WEEK)) {
                    case Calendar.SUNDAY:
                        dateText.setTextColor(Color.RED);
                        break;
                    case Calendar.SATURDAY:
                        dateText.setTextColor(Color.BLUE);
                        break;
                    }
                }
                dateText.setText(sdf.format(target));
                // Shows the price for all rooms, e.g. 12000 per room with roomCount 2 shows 24000.
                // A zero or negative price leaves the cell blank.
                if (entry.price > 0) {
                    priceText.setText(priceFormat.format(entry.price * planCondition.roomCount));
                } else {
                    priceText.setText(null);
                }
                // A request-only day shows its own text and skips the vacancy marks entirely.
                if (entry.requestOnly) {
                    vacancyText.setText(2131165310);
                } else {
                    // -1 shows a circle, 0 a cross, and any other number that count after 残, e.g.
                    // 3 gives 残3.
                    switch (entry.vacancy) {
                    case -1:
                        vacancyText.setText("\u25cb");
                        break;
                    case 0:
                        vacancyText.setText("\u00d7");
                        break;
                    default:
                        vacancyText.setText("残" + entry.vacancy);
                        break;
                    }
                }
                // The point icon needs both the plan-level flag and the day-level flag.
                if (plan.pointUsable && entry.pointAvailable) {
                    checkPlanImage.setVisibility(View.VISIBLE);
                } else {
                    checkPlanImage.setVisibility(View.INVISIBLE);
                }
                // Days without a reservation URL hide the go icon and get a different background.
                // The URL, possibly null, is stored as the cell's tag alongside the click
                // listener.
                if (entry.reserveUrl != null) {
                    planGoImage.setVisibility(View.VISIBLE);
                } else {
                    planGoImage.setVisibility(View.INVISIBLE);
                    dayCell.setBackgroundResource(2131099648);
                }
                dayCell.setTag(entry.reserveUrl);
                dayCell.setOnClickListener(new PlanDetailGoClickListener(this));
                dayCell.setOnTouchListener(new PlanDetailSwipeTouchListener(this));
                calendarTable.addView(dayRow);
            }
            // An exact match on the fee-included text gives a fixed note. Otherwise the pattern
            // pulls the figure out of text such as サービス料別(10%), giving 10 in the note; any other
            // fee text hides the note.
            if ("サービス料込".equals(plan.serviceFee)) {
                serviceFeeNote.setText("上記料金はサービス料を含みます。");
                serviceFeeNote.setVisibility(View.VISIBLE);
            } else {
                Pattern pattern = Pattern.compile("サービス料別\\((.*)%\\)");
                Matcher matcher = pattern.matcher(plan.serviceFee);
                if (matcher.find()) {
                    serviceFeeNote.setText("上記料金はサービス料" + matcher.group(1) + "%は含まれておりません。");
                    serviceFeeNote.setVisibility(View.VISIBLE);
                } else {
                    serviceFeeNote.setVisibility(View.GONE);
                }
            }
            // The child rate, low-child rate and free-text charge note are joined with newlines,
            // skipping any that are null. The view is hidden only when all three are absent.
            StringBuilder builder = new StringBuilder();
            if (plan.childChargeRate != null) {
                // intValue drops any fraction of the rate before it is formatted.
                builder.append(String.format(getString(2131165253), plan.childChargeRate.intValue()));
            }
            if (plan.lowChildChargeRate != null) {
                if (builder.length() > 0) {
                    builder.append('\n');
                }
                builder.append(String.format(getString(2131165252),
                        plan.lowChildChargeRate.intValue()));
            }
            if (plan.chargeNote != null) {
                if (builder.length() > 0) {
                    builder.append('\n');
                }
                builder.append(plan.chargeNote);
            }
            chargeSummary.setText(builder.toString());
            if (builder.length() == 0) {
                chargeSummary.setVisibility(View.GONE);
            } else {
                chargeSummary.setVisibility(View.VISIBLE);
            }
        } else {
            // Dated mode: the loaded condition has a stay date, so a per-night, per-room breakdown
            // replaces the week table.
            emptyRowView.setVisibility(View.GONE);
            priceSummary.setVisibility(View.VISIBLE);
            firstDayText.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            calendarButton.setVisibility(View.VISIBLE);
            mapButton.setVisibility(View.VISIBLE);
            priceRow.setVisibility(View.VISIBLE);
            // rate is the service fee as a fraction, e.g. 10 becomes 0.1. It stays 0 when the fee
            // is included, when the text does not match, or when the figure is not an integer.
            double rate;
            String serviceFeeRateText;
            if ("サービス料込".equals(plan.serviceFee)) {
                rate = 0;
                serviceFeeRateText = "";
            } else {
                Pattern pattern = Pattern.compile("サービス料別\\((.*)%\\)");
                Matcher matcher = pattern.matcher(plan.serviceFee);
                if (matcher.find()) {
                    serviceFeeRateText = matcher.group(1);
                    double value = 0;
                    try {
                        // A captured figure such as 10.5 fails to parse and leaves rate at 0,
                        // while serviceFeeRateText keeps the captured text for the note.
                        value = Integer.parseInt(serviceFeeRateText);
                    } catch (NumberFormatException ignored) {
                    }
                    rate = value / 100d;
                } else {
                    rate = 0;
                    serviceFeeRateText = "";
                }
            }
            // Party size for the summary: adults always, plus one combined child count only when
            // it is above zero.
            StringBuilder peopleNum = new StringBuilder(getString(2131165186))
                    .append(String.format(getString(2131165256), planCondition.adultNum));
            int childNum = planCondition.smallChildNum + planCondition.lowChildBedMeal
                    + planCondition.lowChildMealOnly + planCondition.lowChildBedOnly
                    + planCondition.lowChildNoBedMeal;
            if (childNum > 0) {
                peopleNum.append(' ').append(getString(2131165206))
                        .append(String.format(getString(2131165256), childNum));
            }
            priceSummary.setText(String.format(getString(2131165257), peopleNum.toString()));
            // The breakdown is built only when the response carried daily prices; otherwise these
            // views keep whatever they showed before.
            if (plan.dailyPrices != null && plan.dailyPrices.size() > 0) {
                // The vacancy line is based on the first night only.
                final DatedEntry firstDay = plan.dailyPrices.get(0);
                StringBuilder firstDayFmt = new StringBuilder(getString(2131165273)).append(getString(
                        2131165268));
                int firstDayVacancy;
                // -1 is shown as 10 with an extra format fragment appended; any other value is
                // shown unchanged.
                if (firstDay.vacancy == -1) {
                    firstDayVacancy = 10;
                    firstDayFmt.append(getString(2131165277));
                } else {
                    firstDayVacancy = firstDay.vacancy;
                }
                firstDayText.setText(String
                        .format(firstDayFmt.toString(), new SimpleDateFormat(getString(2131165274)
                                + getString(2131165254)
                                + getString(2131165250)).format(firstDay.date), firstDayVacancy));
                // One outer row per night, numbered from 1 as 1泊目, 2泊目 and so on.
                roomTable.removeAllViews();
                double totalPrice = 0;
                int dayCount = 0;
                for (DatedEntry day : plan.dailyPrices) {
                    final TableRow row = (TableRow) getLayoutInflater().inflate(2130903072, null);
                    TextView textView = (TextView) row.findViewById(R.id.room_price_day_label);
                    textView.setText(String.valueOf(++dayCount) + "泊目");
                    TableLayout roomLayout = (TableLayout) row.findViewById(R.id.room_price_detail_table);
                    // The inner loop writes the same party text once for each room, numbered 1
                    // through roomCount.
                    for (int roomNum = 1; roomNum <= planCondition.roomCount; ++roomNum) {
                        final TableRow roomRow = (TableRow) getLayoutInflater().inflate(2130903073, null);
                        TextView roomNumText = (TextView) roomRow.findViewById(R.id.room_num);
                        roomNumText.setText(String.valueOf(roomNum) + "部屋目: ");
                        StringBuilder builder = new StringBuilder(getString(2131165186))
                                .append(getString(2131165303))
                                .append(String.format(getString(2131165256),
                                        planCondition.adultNum));
                        // Each child category adds a line only when its count is above zero.
                        // Without tax-inclusive pricing, its price text follows the label in
                        // brackets.
                        if (planCondition.smallChildNum > 0) {
                            builder.append('\n');
                            builder.append(plan.smallChildLabel);
                            if (!taxIncluded) {
                                builder.append('(').append(plan.smallChildPrice).append(')');
                            }
                            builder.append(getString(2131165303))
                                    .append(String.format(getString(2131165256),
                                            planCondition.smallChildNum));
                        }
                        if (planCondition.lowChildBedMeal > 0) {
                            builder.append('\n');
                            builder.append(plan.lowChildBedMealLabel);
                            if (!taxIncluded) {
                                builder.append('(').append(plan.lowChildBedMealPrice).append(')');
                            }
                            builder.append(getString(2131165303))
                                    .append(String.format(getString(2131165256),
                                            planCondition.lowChildBedMeal));
                        }
                        if (planCondition.lowChildMealOnly > 0) {
                            builder.append('\n');
                            builder.append(plan.lowChildMealOnlyLabel);
                            if (!taxIncluded) {
                                builder.append('(').append(plan.lowChildMealOnlyPrice).append(')');
                            }
                            builder.append(getString(2131165303))
                                    .append(String.format(getString(2131165256),
                                            planCondition.lowChildMealOnly));
                        }
                        if (planCondition.lowChildBedOnly > 0) {
                            builder.append('\n');
                            builder.append(plan.lowChildBedOnlyLabel);
                            if (!taxIncluded) {
                                builder.append('(').append(plan.lowChildBedOnlyPrice).append(')');
                            }
                            builder.append(getString(2131165303))
                                    .append(String.format(getString(2131165256),
                                            planCondition.lowChildBedOnly));
                        }
                        if (planCondition.lowChildNoBedMeal > 0) {
                            builder.append('\n');
                            builder.append(plan.lowChildNoBedMealLabel);
                            if (!taxIncluded) {
                                builder.append('(').append(plan.lowChildNoBedMealPrice).append(')');
                            }
                            builder.append(getString(2131165303))
                                    .append(String.format(getString(2131165256),
                                            planCondition.lowChildNoBedMeal));
                        }
                        final TextView priceText = (TextView) roomRow.findViewById(R.id.room_price);
                        priceText.setText(builder.toString());
                        roomLayout.addView(roomRow);
                    }
                    // Per-night amount for all rooms, from the day price and roomCount through
                    // TaxUpdater.multiplyAndFloor.
                    double price = TaxUpdater.multiplyAndFloor(day.price, planCondition.roomCount);
                    if (taxIncluded) {
                        // Strip the tax from the price, then add the service fee back
                        final double tax = day.taxRate + 1;
                        // Built from strings and rounded down to whole units, e.g. 10800 over a
                        // 0.08 tax rate (1.08) gives 10000. With a 10% fee, multiplyAndFloor is
                        // then applied to 10000 and 1.1.
                        double taxExcluded = new BigDecimal(String.valueOf(price))
                                .divide(new BigDecimal(String.valueOf(tax)), 0, BigDecimal.ROUND_FLOOR)
                                .doubleValue();
                        // A positive price that floors to 0, e.g. 1 over 1.08, is raised to 1 so
                        // it never shows as zero.
                        if (taxExcluded == 0 && price > 0) {
                            taxExcluded = 1;
                        }
                        // With the fee included, the tax-free amount is used as it is.
                        if ("サービス料込".equals(plan.serviceFee)) {
                            price = taxExcluded;
                        } else {
                            price = TaxUpdater.multiplyAndFloor(taxExcluded, 1 + rate);
                        }
                    }
                    final TableRow dayRow = (TableRow) getLayoutInflater()
                            .inflate(2130903074, null);
                    textView = (TextView) dayRow.findViewById(R.id.plan_price);
                    textView.setText(priceFormat.format(price));
                    roomLayout.addView(dayRow);
                    roomTable.addView(row);
                    // totalPrice sums the per-night values after any tax adjustment, so it matches
                    // the amounts displayed, not the raw day prices.
                    totalPrice += price;
                }
                if (taxIncluded) {
                    SpannableStringBuilder buf = new SpannableStringBuilder();
                    buf.append(priceFormat.format(totalPrice));
                    // spanStart marks where the bracketed tax part begins. The coloured span runs
                    // from there to the closing bracket and leaves the total uncoloured.
                    int spanStart = buf.length();
                    buf.append(" (" + getString(2131165394) + " ");
                    buf.setSpan(new ForegroundColorSpan(getResources().getColor(2131099649)), spanStart,
                            buf.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // taxAmount must be a decimal integer string, or Integer.parseInt throws
                    // NumberFormatException.
                    buf.append(priceFormat.format(Integer.parseInt(plan.taxAmount)));
                    buf.append(")");
                    buf.setSpan(new ForegroundColorSpan(getResources().getColor(2131099649)), spanStart,
                            buf.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    totalText.setText(buf);
                    // When the fee is not included, the captured fee text is passed as the format
                    // argument of the note.
                    priceNoteText.setText("サービス料込".equals(plan.serviceFee)
                            ? getString(2131165271)
                            : getString(2131165272, serviceFeeRateText));
                } else {
                    totalText.setText(priceFormat.format(totalPrice));
                    // Without tax-inclusive pricing, the raw fee text is shown after a ※ mark.
                    priceNoteText.setText("※" + plan.serviceFee);
                }
            }
        }
        notesText.setText(UrlUtil.linkify(plan.notes, getString(2131165321)));
        mealIcon.setText(plan.meal);
        roomNameText.setText(plan.roomName);
        bathText.setText(plan.bath);
        // Cleared first so that a plan without a room-type feature does not keep the icon from an
        // earlier redraw.
        roomTypeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        featureContainer.removeAllViews();
        if (plan.pointUsable) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Rounds density to whole pixels, e.g. 1.5 gives 2 and 0.75 gives 1.
            layoutParams.topMargin = (int) (0.5f + density);
            ImageView iconImg = new ImageView(this);
            iconImg.setImageResource(net.brisavik.android.commons.R.drawable.ic_feature_01);
            featureContainer.addView(iconImg, layoutParams);
        }
        // Room-type features set the drawable left of roomTypeText, so if several appear the last
        // one wins. The listed extra features each add one icon, and unknown strings add nothing.
        for (String feature : plan.features) {
            if ("ツイン".equals(feature)) {
                roomTypeText.setCompoundDrawablesWithIntrinsicBounds(net.brisavik.android.commons.R.drawable.ic_roomtype_01,
                        0, 0, 0);
            } else if ("ダブル".equals(feature)) {
                roomTypeText.setCompoundDrawablesWithIntrinsicBounds(net.brisavik.android.commons.R.drawable.ic_roomtype_02,
                        0, 0, 0);
            } else if ("セミダブル".equals(feature)) {
                roomTypeText.setCompoundDrawablesWithIntrinsicBounds(net.brisavik.android.commons.R.drawable.ic_roomtype_03,
                        0, 0, 0);
            } else if ("和洋室".equals(feature)) {
                roomTypeText.setCompoundDrawablesWithIntrinsicBounds(net.brisavik.android.commons.R.drawable.ic_roomtype_04,
                        0, 0, 0);
            } else if ("和室".equals(feature)) {
                roomTypeText.setCompoundDrawablesWithIntrinsicBounds(net.brisavik.android.commons.R.drawable.ic_roomtype_05,
                        0, 0, 0);
            } else if ("トリプル".equals(feature)) {
                roomTypeText.setCompoundDrawablesWithIntrinsicBounds(net.brisavik.android.commons.R.drawable.ic_roomtype_06,
                        0, 0, 0);
            } else if ("４ベッド".equals(feature)) {
                roomTypeText.setCompoundDrawablesWithIntrinsicBounds(net.brisavik.android.commons.R.drawable.ic_roomtype_07,
                        0, 0, 0);
            } else if ("シングル".equals(feature)) {
                roomTypeText.setCompoundDrawablesWithIntrinsicBounds(net.brisavik.android.commons.R.drawable.ic_roomtype_08,
                        0, 0, 0);
            } else if ("その他".equals(feature)) {
                roomTypeText.setCompoundDrawablesWithIntrinsicBounds(net.brisavik.android.commons.R.drawable.ic_roomtype_09,
                        0, 0, 0);
            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = (int) (0.5f + density);
                if ("ポイント利用可能".equals(feature)) {
                    ImageView iconImg = new ImageView(this);
                    iconImg.setImageResource(net.brisavik.android.commons.R.drawable.ic_feature_01);
                    featureContainer.addView(iconImg, layoutParams);
                } else if ("部屋でインターネット".equals(feature)) {
                    ImageView iconImg = new ImageView(this);
                    iconImg.setImageResource(net.brisavik.android.commons.R.drawable.ic_feature_02);
                    featureContainer.addView(iconImg, layoutParams);
                } else if ("客室内に専用露天風呂あり".equals(feature)) {
                    ImageView iconImg = new ImageView(this);
                    iconImg.setImageResource(net.brisavik.android.commons.R.drawable.ic_feature_03);
                    featureContainer.addView(iconImg, layoutParams);
                } else if ("特別室・スイート・離れ".equals(feature)) {
                    ImageView iconImg = new ImageView(this);
                    iconImg.setImageResource(net.brisavik.android.commons.R.drawable.ic_feature_04);
                    featureContainer.addView(iconImg, layoutParams);
                } else if ("禁煙ルーム".equals(feature)) {
                    ImageView iconImg = new ImageView(this);
                    iconImg.setImageResource(net.brisavik.android.commons.R.drawable.ic_feature_05);
                    featureContainer.addView(iconImg, layoutParams);
                }
            }
        }
        roomTypeText.setText(plan.roomType);
        capacityText.setText(plan.capacity);
        contactText.setText(plan.contact);
        // Substring test for online card payment; plan.payment must not be null here.
        boolean onlinePayment = plan.payment.indexOf("オンラインカード決済") != -1;
        paymentText.setText(plan.payment);
        ageNoteText.setText(plan.smallChildLabel);
        // Each price text goes through appendTaxNote, which changes it only when tax-inclusive
        // pricing is on.
        smallChildPriceText.setText(appendTaxNote(plan.smallChildPrice));
        lowChildBedMealLabelText.setText(plan.lowChildBedMealLabel);
        lowChildBedMealPriceText.setText(appendTaxNote(plan.lowChildBedMealPrice));
        lowChildMealOnlyLabelText.setText(plan.lowChildMealOnlyLabel);
        lowChildMealOnlyPriceText.setText(appendTaxNote(plan.lowChildMealOnlyPrice));
        lowChildBedOnlyLabelText.setText(plan.lowChildBedOnlyLabel);
        lowChildBedOnlyPriceText.setText(appendTaxNote(plan.lowChildBedOnlyPrice));
        lowChildNoBedMealLabelText.setText(plan.lowChildNoBedMealLabel);
        lowChildNoBedMealPriceText.setText(appendTaxNote(plan.lowChildNoBedMealPrice));
        // Hidden by default; shown only for a plan that requires a deposit and is paid online.
        onlinePaymentNoteText.setVisibility(View.GONE);
        final StringBuilder reserveNoticeValue = new StringBuilder();
        // When a deposit is required the text is 要, followed by the value, term and method that
        // are non-empty, each on its own line. Otherwise the text stays empty.
        if (plan.depositRequired) {
            requirementsNoticeRow.setVisibility(View.GONE);
            reserveNoticeRow.setVisibility(View.VISIBLE);
            if (onlinePayment) {
                onlinePaymentNoteText.setVisibility(View.VISIBLE);
            }
            reserveNoticeValue.append("要");
            if (plan.depositValue != null && plan.depositValue.length() > 0) {
                reserveNoticeValue.append('\n').append(plan.depositValue);
            }
            if (plan.depositTerm != null && plan.depositTerm.length() > 0) {
                reserveNoticeValue.append('\n').append(plan.depositTerm);
            }
            if (plan.depositMethod != null && plan.depositMethod.length() > 0) {
                reserveNoticeValue.append('\n').append(plan.depositMethod);
            }
        } else {
            requirementsNoticeRow.setVisibility(View.VISIBLE);
            reserveNoticeRow.setVisibility(View.GONE);
        }
        requirementsText.setText(reserveNoticeValue.toString());
        checkInTimeText.setText(plan.checkInTime);
        checkOutTimeText.setText(plan.checkOutTime);
        parkingText.setText(plan.parking);
        childPolicyText.setText(plan.childPolicy);
        smokingPolicyText.setText(plan.smokingPolicy);
        // A cancellation row is shown when either its term or its detail is present.
        if (plan.cancelTerm1 == null && plan.cancelDetail1 == null) {
            cancel1Row.setVisibility(View.GONE);
        } else {
            cancel1Row.setVisibility(View.VISIBLE);
            cancelTerm1Text.setText(plan.cancelTerm1);
            cancelDetail1Text.setText(plan.cancelDetail1);
        }
        if (plan.cancelTerm2 == null && plan.cancelDetail2 == null) {
            cancel2Row.setVisibility(View.GONE);
        } else {
            cancel2Row.setVisibility(View.VISIBLE);
            cancelTerm2Text.setText(plan.cancelTerm2);
            cancelDetail2Text.setText(plan.cancelDetail2);
        }
        if (plan.cancelTerm3 == null && plan.cancelDetail3 == null) {
            cancel3Row.setVisibility(View.GONE);
        } else {
            cancel3Row.setVisibility(View.VISIBLE);
            cancelTerm3Text.setText(plan.cancelTerm3);
            cancelDetail3Text.setText(plan.cancelDetail3);
        }
        if (plan.cancelTerm4 == null && plan.cancelDetail4 == null) {
            cancel4Row.setVisibility(View.GONE);
        } else {
            cancel4Row.setVisibility(View.VISIBLE);
            cancelTerm4Text.setText(plan.cancelTerm4);
            cancelDetail4Text.setText(plan.cancelDetail4);
        }
        if (plan.cancelTerm5 == null && plan.cancelDetail5 == null) {
            cancel5Row.setVisibility(View.GONE);
        } else {
            cancel5Row.setVisibility(View.VISIBLE);
            cancelTerm5Text.setText(plan.cancelTerm5);
            cancelDetail5Text.setText(plan.cancelDetail5);
        }
        // Only a null memo hides the row; an empty memo still shows the 補足： prefix alone.
        if (plan.cancelMemo == null) {
            cancelMemoText.setVisibility(View.GONE);
        } else {
            cancelMemoText.setVisibility(View.VISIBLE);
            cancelMemoText.setText("補足：" + plan.cancelMemo);
        }
    }

    /**
     * Returns text unchanged unless tax-inclusive pricing is on and text is non-empty. Then a
     * bracketed suffix is added only if the text contains 円, e.g. 5000円 gains it, while a text
     * without 円 does not.
     */
    private String appendTaxNote(String text) {
        if (taxIncluded && !TextUtils.isEmpty(text)) {
            StringBuilder sb = new StringBuilder();
            sb.append(text);
            if (text.indexOf("円") >= 0) {
                sb.append("(" + getString(2131165394) + ")");
            }
            text = sb.toString();
        }
        return text;
    }

    /**
     * View references looked up once in onCreate and rewritten by refreshViews on each redraw.
     */
    private ViewSwitcher planSwitcher;
    private TextView planName;
    private Button prevWeekButton;
    private Button nextWeekButton;
    private TableLayout calendarTable;
    private TextView serviceFeeNote;
    private TextView chargeSummary;
    private TextView priceSummary;
    private View priceRow;
    private TextView firstDayText;
    private View divider;
    private TextView totalText;
    private TextView priceNoteText;
    private TableLayout roomTable;
    private TextView notesText;
    private Button calendarButton;
    private Button mapButton;
    private MealIconView mealIcon;
    private TextView roomNameText;
    private TextView bathText;
    private TextView roomTypeText;
    private LinearLayout featureContainer;
    private TextView capacityText;
    private TextView conditionText;
    private TextView roomSummaryText;
    private TextView contactText;
    private TextView paymentText;
    private TextView lowChildBedMealLabelText;
    private TextView lowChildMealOnlyLabelText;
    private TextView lowChildBedOnlyLabelText;
    private TextView lowChildNoBedMealLabelText;
    private TextView ageNoteText;
    private TextView smallChildPriceText;
    private TextView lowChildBedMealPriceText;
    private TextView lowChildMealOnlyPriceText;
    private TextView lowChildBedOnlyPriceText;
    private TextView lowChildNoBedMealPriceText;
    private TextView requirementsText;
    private TextView checkInTimeText;
    private TextView checkOutTimeText;
    private TextView parkingText;
    private TextView childPolicyText;
    private TextView smokingPolicyText;
    private TextView onlinePaymentNoteText;
    /**
     * Five fixed cancellation rows. refreshViews shows each one only when its term or detail is
     * non-null.
     */
    private View cancel1Row;
    private View cancel2Row;
    private View cancel3Row;
    private View cancel4Row;
    private View cancel5Row;
    private TextView cancelTerm1Text;
    private TextView cancelTerm2Text;
    private TextView cancelTerm3Text;
    private TextView cancelTerm4Text;
    private TextView cancelTerm5Text;
    private TextView cancelDetail1Text;
    private TextView cancelDetail2Text;
    private TextView cancelDetail3Text;
    private TextView cancelDetail4Text;
    private TextView cancelDetail5Text;
    private TextView cancelMemoText;
}
