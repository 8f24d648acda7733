/*
 * Lets the user pick a check-in month and day, a stay length and a room count from scrolling
 * lists, or only a room count when the show_days extra is not 1. onCreate reads the incoming
 * SearchCondition and inflates one of three layouts into a ViewStub. Each list is built with
 * OFFSET blank rows at both ends, then scrolled to the row that matches the current condition
 * using the indexOf helpers and offsetIndex. Scroll, touch and click listeners each receive this
 * activity, whose package-private lists, adapters and static helpers are reachable from the same
 * package.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import jp.co.velravik.rs1.androidlib.commons.DateUtils;
import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.R;
import net.brisavik.android.hotspring.condition.SearchCondition;

public final class DayRoomsFormActivity extends AbstractActivity {
	// Blank rows added above and below each list so that the selected row can sit in the middle.
	private static final int OFFSET = 2;

	/**
	 * 1 shows the month, day, stay-length and room lists; any other value shows only the room
	 * list. It comes from the show_days extra, with 1 as the default.
	 */
	int showDays;
	/**
	 * dayAdapter, countAdapter, dayList, countList and monthList are assigned only when showDays
	 * is 1; otherwise they stay null.
	 */
	ArrayAdapter<DateChoice> dayAdapter;
	ArrayAdapter<CountChoice> countAdapter;
	ListView dayList;
	ListView countList;
	ListView roomList;
	private ListView monthList;
	/**
	 * Used as the start of the analytics page path in onResume; it may be null.
	 */
	String prefix;

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dayrooms_form);

		final Intent intent = getIntent();
		prefix = intent.getStringExtra("prefix");
		showDays = intent.getIntExtra("show_days", 1);
		// The condition supplies the preselected check-in date, stay count and room count. A null
		// stayDate switches the day and count lists to a single placeholder entry.
		final SearchCondition searchCondition = (SearchCondition)intent.getParcelableExtra("search_condition");
		final Date checkinDate = searchCondition.stayDate;
		final int dateCount = searchCondition.stayCount;
		final int roomCount = searchCondition.roomCount;

		int layout;
		final ViewStub stub = (ViewStub)findViewById(R.id.daysrooms_stub);
		if (showDays == 1) {
			// The IS01 device gets its own layout variant.
			layout = !"IS01".equals(Build.MODEL)?
					R.layout.dayrooms_choice:
					R.layout.dayrooms_choice_rev3;
			stub.setLayoutResource(layout);
			final View choice = stub.inflate();
			monthList = (ListView)choice.findViewById(R.id.dayrooms_month);
			dayList = (ListView)choice.findViewById(R.id.dayrooms_day);
			countList = (ListView)choice.findViewById(R.id.dayrooms_count);
			roomList = (ListView)choice.findViewById(R.id.dayrooms_room);
		}
		else {
			layout = R.layout.dayrooms_choice_room_only;
			stub.setLayoutResource(layout);
			final View choice = stub.inflate();
			roomList = (ListView)choice.findViewById(R.id.dayrooms_room_only);
			setTitle(R.string.dayrooms_room_title);
		}
		// Only the IS01 layout uses the rev3 item layout; the room-only and standard layouts share
		// dayrooms_item.
		final int itemLayout = layout == R.layout.dayrooms_choice_rev3?
				R.layout.dayrooms_item_rev3:
				R.layout.dayrooms_item;

		final Date today = DateUtils.truncate(new Date());
		if (showDays == 1) {
			final ArrayList<DateChoice> monthItems = buildMonthItems(today);
			monthList.setAdapter(new ArrayAdapter<DateChoice>(this, itemLayout, monthItems));
			// Position 0 puts the no-selection row (index OFFSET) in the same place that
			// offsetIndex would give it.
			if (checkinDate == null) {
				monthList.setSelection(0);
			}
			else {
				final Calendar calendar = Calendar.getInstance();
				calendar.setTime(checkinDate);
				// Month rows hold the first day of each month, so the check-in date is moved to
				// day 1 before the search. indexOfDate needs an equal instant, so a month outside
				// the 13 listed falls back to the INVALID_POSITION case of offsetIndex, as does a
				// time of day that differs from today's.
				calendar.set(Calendar.DAY_OF_MONTH, 1);
				monthList.setSelection(offsetIndex(indexOfDate(monthItems, calendar.getTime())));
			}

			final ArrayList<DateChoice> dayItems = buildDayItems(checkinDate);
			dayAdapter = new ArrayAdapter<DateChoice>(this, itemLayout, dayItems);
			dayList.setAdapter(dayAdapter);
			// A null checkinDate gives index -1 here, so the selection goes to position OFFSET.
			dayList.setSelection(offsetIndex(indexOfDate(dayItems, checkinDate)));

			final ArrayList<CountChoice> countItems = buildCountItems(showDays == 1?
					checkinDate:
					today);
			countAdapter = new ArrayAdapter<CountChoice>(this, itemLayout, countItems);
			countList.setAdapter(countAdapter);
			countList.setSelection(offsetIndex(indexOfCount(countItems, dateCount)));
		}

		final ArrayList<CountChoice> roomItems = buildRoomItems();
		roomList.setAdapter(new ArrayAdapter<CountChoice>(this, itemLayout, roomItems));
		roomList.setSelection(offsetIndex(indexOfCount(roomItems, roomCount)));

		if (showDays == 1) {
			monthList.setOnScrollListener(new DayRoomsDateScrollListener(this));
			// Only on API level 7 (ECLAIR_MR1) does each list also get a touch listener, paired
			// with its scroll listener.
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ECLAIR_MR1) {
				monthList.setOnTouchListener(new DayRoomsDateTouchListener(this));
			}
			dayList.setOnScrollListener(new DayRoomsSnapScrollListener(this));
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ECLAIR_MR1) {
				dayList.setOnTouchListener(new DayRoomsSnapTouchListener(this));
			}
			countList.setOnScrollListener(new DayRoomsSelectScrollListener(this));
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ECLAIR_MR1) {
				countList.setOnTouchListener(new DayRoomsSelectTouchListener(this));
			}
		}
		roomList.setOnScrollListener(new DayRoomsScrollListener(this));
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ECLAIR_MR1) {
			roomList.setOnTouchListener(new DayRoomsTouchListener(this));
		}

		findViewById(R.id.imagebutton_done).setOnClickListener(new DayRoomsDoneClickListener(this));
		findViewById(R.id.imagebutton_cancel).setOnClickListener(new DayRoomsCancelClickListener(this));
	}

	@Override
	protected final void onResume() {
		super.onResume();
		// A null prefix yields the bare path /criteria/day.
		JalanOnsenApplication.analyticsTracker.trackPageView((prefix == null? "": prefix) + "/criteria/day");
	}

	// Converts an item index into the list position to select, so that the item appears in the middle.
	private static int offsetIndex(final int index) {
		// setSelection scrolls the returned row to the top, so the item ends up OFFSET rows below
		// it. For index 5 this returns 3; for INVALID_POSITION (-1) it returns OFFSET, which is 2.
		return index == ListView.INVALID_POSITION?
				OFFSET:
					index - OFFSET;
	}

	private ArrayList<DateChoice> buildMonthItems(final Date today) {
		// Capacity 18 is two sets of OFFSET blanks, one no-selection row and 13 months. The
		// no-selection row carries a null date, like the blanks, so indexOfDate never returns it.
		final ArrayList<DateChoice> items = new ArrayList<DateChoice>(18);

		for (int i = 0; i < OFFSET; i++) {
			items.add(new DateChoice("", null));
		}
		items.add(new DateChoice(getString(R.string.dayrooms_no_selection), null));
		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(today);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// The pattern is the month format string followed by the month postfix string.
		final SimpleDateFormat formatter = new SimpleDateFormat(new StringBuffer(getString(R.string.dayrooms_month_format)).append(getString(R.string.dayrooms_month_postfix)).toString());
		// 13 months, starting with the current one. Each date is the first of its month and keeps
		// the time fields of today.
		for (int i = 0; i < 13; i++) {
			final Date date = calendar.getTime();
			items.add(new DateChoice(formatter.format(date), date));
			calendar.add(Calendar.MONTH, 1);
		}

		for (int i = 0; i < OFFSET; i++) {
			items.add(new DateChoice("", null));
		}

		return items;
	}

	final ArrayList<DateChoice> buildDayItems(final Date checkinDate) {
		// Capacity 35 covers the four blank rows plus a 31-day month.
		final ArrayList<DateChoice> items = new ArrayList<DateChoice>(35);

		for (int i = 0; i < OFFSET; i++) {
			items.add(new DateChoice("", null));
		}
		if (checkinDate == null) {
			items.add(new DateChoice(getString(R.string.dayrooms_no_selection_day), null));
		}
		else {
			final Calendar calendar = Calendar.getInstance();
			calendar.setTime(checkinDate);
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			final SimpleDateFormat formatter = new SimpleDateFormat(getString(R.string.dayrooms_day_format));
			final int month = calendar.get(Calendar.MONTH);
			// The do-while adds day 1 unconditionally, then keeps going until adding a day rolls
			// into the next month. For a February check-in in a non-leap year it adds 28 rows.
			do {
				final Date date = calendar.getTime();
				items.add(new DateChoice(formatter.format(date), date));
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			} while (month == calendar.get(Calendar.MONTH));
		}

		for (int i = 0; i < OFFSET; i++) {
			items.add(new DateChoice("", null));
		}

		return items;
	}

	final ArrayList<CountChoice> buildCountItems(final Date checkinDate) {
		// Capacity 13 is 2 + 9 + 2. Blank rows carry INVALID_POSITION as their value, so
		// indexOfCount never matches them for a positive count.
		final ArrayList<CountChoice> items = new ArrayList<CountChoice>(13);

		for (int i = 0; i < OFFSET; i++) {
			items.add(new CountChoice("", ListView.INVALID_POSITION));
		}
		final String format = getString(R.string.dayrooms_count_format);
		// Without a check-in date only a stay count of 1 is offered; otherwise the choices run
		// from 1 to 9.
		if (checkinDate == null) {
			items.add(new CountChoice(String.format(format, 1), 1));
		}
		else {
			for (int i = 1; i <= 9; i++) {
				items.add(new CountChoice(String.format(format, i), i));
			}
		}

		for (int i = 0; i < OFFSET; i++) {
			items.add(new CountChoice("", ListView.INVALID_POSITION));
		}

		return items;
	}

	private ArrayList<CountChoice> buildRoomItems() {
		// Capacity 14 is 2 + 10 + 2, for rooms 1 to 10.
		final ArrayList<CountChoice> items = new ArrayList<CountChoice>(14);

		for (int i = 0; i < OFFSET; i++) {
			items.add(new CountChoice("", ListView.INVALID_POSITION));
		}
		final String format = getString(R.string.dayrooms_room_format);
		for (int i = 1; i <= 10; i++) {
			items.add(new CountChoice(String.format(format, i), i));
		}

		for (int i = 0; i < OFFSET; i++) {
			items.add(new CountChoice("", ListView.INVALID_POSITION));
		}

		return items;
	}

	// Position of the first row that is at least half visible.
	static int getTopVisiblePosition(final AbsListView list) {
		final int firstVisiblePosition = list.getFirstVisiblePosition();
		// getChildAt(0) must return a laid-out child, so this works only once the list has rows on
		// screen. Example: a first row 40 pixels tall with a top of -25 gives 20 - 25 = -5, so the
		// next position is returned.
		final View first = list.getChildAt(0);
		return first.getHeight() / 2 + first.getTop() < 0?
				firstVisiblePosition + 1:
					firstVisiblePosition;
	}

	static int indexOfCount(final ArrayList<CountChoice> items, final int count) {
		// Returns the first row whose value equals count, or -1. A count of -1 matches the first
		// blank row.
		int index = -1;
		for (int i = 0, size = items.size(); i < size; i++) {
			if (items.get(i).value == count) {
				index = i;
				break;
			}
		}
		return index;
	}

	private static int indexOfDate(final ArrayList<DateChoice> items, final Date date) {
		int index = -1;
		// A null date returns -1 without scanning. Rows with null dates (blanks and no-selection)
		// are skipped, and compareTo matches only the same millisecond instant.
		if (date != null) {
			for (int i = 0, size = items.size(); i < size; i++) {
				final DateChoice item = items.get(i);
				if (item.date != null && item.date.compareTo(date) == 0) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	/**
	 * Pairs a display label with its date. toString returns the label, which ArrayAdapter shows as
	 * the row text.
	 */
	static final class DateChoice {
		final String label;
		final Date date;

		public DateChoice(final String label,
				final Date date) {
			this.label = label;
			this.date = date;
		}

		@Override
		public final String toString() {
			return label;
		}
	}

	/**
	 * Pairs a display label with a count. Blank rows use INVALID_POSITION, and toString supplies
	 * the row text for ArrayAdapter.
	 */
	static final class CountChoice {
		final String label;
		final int value;

		public CountChoice(final String label,
				final int value) {
			this.label = label;
			this.value = value;
		}

		@Override
		public final String toString() {
			return label;
		}
	}
}
