/*
 * Plain JUnit tests, with no Android runner, of two rules the plan calendar relies on. The first
 * covers HolidayCalendar's holiday, bridge-day and New Year break checks. The second covers how
 * PlanCalendarHandler turns a plan answer's per-day elements into DatedEntry fields. The handler
 * is fed a small XML document through the standard SAX parser, and the day helper builds each date
 * at noon Tokyo time.
 */
package net.brisavik.android.hotspring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;

import net.brisavik.android.hotspring.model.DatedEntry;
import net.brisavik.android.hotspring.model.Plan;
import net.brisavik.android.hotspring.parser.PlanCalendarHandler;

/** The rules the plan calendar rests on: Japanese holidays and the per-day entries of the plan answer. */
public class PlanRulesTest {

    @Test
    public void holidaysBridgeDaysAndTheNewYearBreak() {
        for (Date holiday : new Date[] {day(2026, 1, 1), day(2026, 1, 12), day(2026, 3, 20), day(2026, 9, 23),
            day(2026, 5, 6), day(2025, 11, 24), day(1989, 2, 24)}) {
            assertTrue(holiday.toString(), HolidayCalendar.isHolidayOrBridgeDay(holiday));
        }
        // 5 Jan 2026 is the first Monday, 7 May follows the bridge day, 2 Jan is only in the New Year break.
        for (Date workday : new Date[] {day(2026, 1, 5), day(2026, 5, 7), day(2027, 1, 2), day(2026, 12, 30)}) {
            assertFalse(workday.toString(), HolidayCalendar.isHolidayOrBridgeDay(workday));
        }
        assertTrue(HolidayCalendar.isNewYearHoliday(day(2026, 12, 31)));
        assertTrue(HolidayCalendar.isNewYearHoliday(day(2027, 1, 2)));
        assertFalse(HolidayCalendar.isNewYearHoliday(day(2026, 12, 30)));
    }

    @Test
    public void dayEntriesReadPointsVacancyAndArrivalInTheScreensSense() throws Exception {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Results><NumberOfResults>1</NumberOfResults><Plan>"
                + "<PlanName>p</PlanName><Discount>ポイント利用可能</Discount><Child1Price>5000円</Child1Price><Child2Price>3000円 幼児</Child2Price>"
                + "<Date year=\"2027\" month=\"01\" date=\"01\"><Rate>12000</Rate><Stock></Stock>"
                + "<PointDiscount>ポイント割引なし</PointDiscount><DailyLoginURL>u1</DailyLoginURL><TaxRate>0.1</TaxRate></Date>"
                + "<Date year=\"2027\" month=\"01\" date=\"02\"><Rate>13000</Rate><Stock>0</Stock><ExclDate>到着禁止</ExclDate></Date>"
                + "</Plan></Results>";
        PlanCalendarHandler handler = new PlanCalendarHandler();
        SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), handler);
        // The handler collects one Plan per Plan element, and this answer holds one.
        Plan plan = handler.plans.get(0);
        assertTrue(plan.pointUsable);
        // The three fields are compared as one space-joined string, so the Child2Price text has to
        // come out as a price and a label that join back into it.
        assertEquals("5000円 3000円 幼児", plan.smallChildPrice + " " + plan.lowChildBedMealPrice + " " + plan.lowChildBedMealLabel);
        DatedEntry first = plan.dailyPrices.get(0), second = plan.dailyPrices.get(1);
        // The first day carries the no-point-discount text and reads false. The second day has no
        // PointDiscount element and reads true.
        assertFalse(first.pointAvailable);
        assertTrue(second.pointAvailable);
        // An empty Stock reads as -1, which keeps it apart from an explicit 0.
        assertEquals(-1, first.vacancy);
        assertEquals(0, second.vacancy);
        assertFalse(first.requestOnly);
        // An ExclDate on the second day makes it requestOnly; the first day, without one, is not.
        assertTrue(second.requestOnly);
        assertEquals(12000, first.price);
        assertEquals("u1", first.reserveUrl);
        // A delta of 0 requires the parsed tax rate to equal 0.1 exactly.
        assertEquals(0.1, first.taxRate, 0);
    }

    /** Noon in Tokyo on that day. */
    private static Date day(int year, int month, int date) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"));
        // clear() zeroes every field first, so seconds and milliseconds stay 0.
        c.clear();
        // month - 1 is needed because Calendar counts months from 0; the hour of 12 puts the time
        // twelve hours from either Tokyo midnight.
        c.set(year, month - 1, date, 12, 0);
        return c.getTime();
    }
}
