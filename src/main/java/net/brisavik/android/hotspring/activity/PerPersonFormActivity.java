/*
 * Edits the head count for an inn search, covering adults, small children and four kinds of
 * younger child. onCreate copies the six counts from the "search_condition" extra into int fields,
 * looks up the six TextViews, and wires a plus/minus listener pair per count plus confirm and
 * close listeners. Each listener gets this activity. onResume sends the page view and renders all
 * six counts through showPeopleCount. The "prefix" extra only changes the analytics page name.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.R;
import net.brisavik.android.hotspring.condition.SearchCondition;

/**
 * 宿の一人当たり入力フォーム.
 */
public final class PerPersonFormActivity extends AbstractActivity {

    /** 大人 */
    int adultCount;

    /** 子供 */
    int childCount;

    /** 子供01 */
    int lowChildBedMealCount;

    /** 子供02 */
    int lowChildMealOnlyCount;

    /** 子供03 */
    int lowChildBedOnlyCount;

    /** 子供04 */
    int lowChildNoBedMealCount;

    /** 大人 */
    TextView adultCountView;

    /** 子供 */
    TextView childCountView;

    /** 子供01 */
    TextView lowChildBedMealCountView;

    /** 子供02 */
    TextView lowChildMealOnlyCountView;

    /** 子供03 */
    TextView lowChildBedOnlyCountView;

    /** 子供04 */
    TextView lowChildNoBedMealCountView;

    private String prefix = "";

    /* (非 Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.per_person_form);

        final Intent intent = getIntent();
        prefix = intent.getStringExtra("prefix");
        // A missing prefix becomes "", so the page name is "/criteria/people". With prefix "/x" it
        // is "/x/criteria/people".
        if (prefix == null) {
            prefix = "";
        }

        // 条件からの取得
        final SearchCondition searchCondition = intent.getParcelableExtra("search_condition");

        // The counts are copied as ints, so changing these fields never changes searchCondition
        // itself.
        adultCount = searchCondition.adultNum;
        childCount = searchCondition.smallChildNum;
        lowChildBedMealCount = searchCondition.lowChildBedMeal;
        lowChildMealOnlyCount = searchCondition.lowChildMealOnly;
        lowChildBedOnlyCount = searchCondition.lowChildBedOnly;
        lowChildNoBedMealCount = searchCondition.lowChildNoBedMeal;

        adultCountView = (TextView) findViewById(R.id.people_count_txtview0);
        childCountView = (TextView) findViewById(R.id.people_count_txtview1);
        lowChildBedMealCountView = (TextView) findViewById(R.id.people_count_txtview2);
        lowChildMealOnlyCountView = (TextView) findViewById(R.id.people_count_txtview3);
        lowChildBedOnlyCountView = (TextView) findViewById(R.id.people_count_txtview4);
        lowChildNoBedMealCountView = (TextView) findViewById(R.id.people_count_txtview5);

        // プラスマイナス
        findViewById(R.id.adult_plus_button).setOnClickListener(new FirstCountIncrementListener(this));
        findViewById(R.id.adult_minus_button).setOnClickListener(new FirstCountDecrementListener(this));

        findViewById(R.id.child_plus_button).setOnClickListener(new SecondCountIncrementListener(this));
        findViewById(R.id.child_minus_button).setOnClickListener(new SecondCountDecrementListener(this));

        findViewById(R.id.child1_plus_button).setOnClickListener(new ThirdCountIncrementListener(this));
        findViewById(R.id.child1_minus_button).setOnClickListener(new ThirdCountDecrementListener(this));

        findViewById(R.id.child2_plus_button).setOnClickListener(new FourthCountIncrementListener(this));
        findViewById(R.id.child2_minus_button).setOnClickListener(new FourthCountDecrementListener(this));

        findViewById(R.id.child3_plus_button).setOnClickListener(new FifthCountIncrementListener(this));
        findViewById(R.id.child3_minus_button).setOnClickListener(new FifthCountDecrementListener(this));

        findViewById(R.id.child4_plus_button).setOnClickListener(new SixthCountIncrementListener(this));
        findViewById(R.id.child4_minus_button).setOnClickListener(new SixthCountDecrementListener(this));

        findViewById(R.id.people_select_button).setOnClickListener(new PerPersonConfirmListener(this));

        findViewById(R.id.form_close_button).setOnClickListener(new CloseActivityListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // アナリティクス処理
        JalanOnsenApplication.analyticsTracker.trackPageView(prefix + "/criteria/people");

        // 数値の表示
        showPeopleCount(adultCountView, adultCount);
        showPeopleCount(childCountView, childCount);
        showPeopleCount(lowChildBedMealCountView, lowChildBedMealCount);
        showPeopleCount(lowChildMealOnlyCountView, lowChildMealOnlyCount);
        showPeopleCount(lowChildBedOnlyCountView, lowChildBedOnlyCount);
        showPeopleCount(lowChildNoBedMealCountView, lowChildNoBedMealCount);
    }

    /**
     * 数値表示.
     *
     * @param textView 対象ビュー
     * @param peopleCount 表示数値
     */
    void showPeopleCount(final TextView textView, final int peopleCount) {
        // The unit string resource is used as a String.format pattern, with the count as its only
        // argument.
        textView.setText(String.format(getString(R.string.criteria_people_item_unit), peopleCount));
    }
}
