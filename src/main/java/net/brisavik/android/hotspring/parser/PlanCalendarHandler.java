/*
 * Parses a plan calendar response into Plan objects. Each plan holds its details and one
 * DatedEntry per calendar day with price, vacancy, tax rate and booking flags. Handling depends on
 * what is open: a Plan start opens a plan, and a Date start inside it opens a day whose date comes
 * from its year, month and date attributes. Their end tags append the day to the plan and the plan
 * to plans. While a day is open, every end tag other than Date is read as day data; otherwise end
 * tags fill plan fields. Element text is buffered per element, with <BR> turned into line breaks
 * but not trimmed.
 */
package net.brisavik.android.hotspring.parser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import jp.co.velravik.rs1.androidlib.commons.NameValueBean;
import jp.co.velravik.rs1.androidlib.jws.ResponseData;
import net.brisavik.android.hotspring.model.DatedEntry;
import net.brisavik.android.hotspring.model.Plan;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * カレンダーデータ.
 */
public final class PlanCalendarHandler extends ResponseData {
    public PlanCalendarHandler() {
        super("rs/rsp0100/Rst0109Action.do");
    }

    public int resultCount;
    public ArrayList<Plan> plans;

    private Plan currentPlan;
    private DatedEntry currentDate;
    private SimpleDateFormat dateFormat;
    private StringBuilder text;

    @Override
    public void startDocument() {
        // A capacity of 1 is only a starting size, and the list grows as more Plan elements end.
        plans = new ArrayList<>(1);
        dateFormat = new SimpleDateFormat("yyyyMMdd");
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        text = new StringBuilder();
        if (localName.length() <= 0) {
            localName = qName;
        }

        if ("Plan".equalsIgnoreCase(localName)) {
            currentPlan = new Plan();
        } else if (currentPlan != null && "Date".equalsIgnoreCase(localName)) {
            currentDate = new DatedEntry();
            // Points are usable that day unless a PointDiscount element says otherwise.
            currentDate.pointAvailable = true;
            try {
                // The three attributes are joined and read with the yyyyMMdd pattern, so each must
                // supply its part of that pattern in that order.
                currentDate.date = dateFormat.parse(
                        attributes.getValue("year")
                        + attributes.getValue("month")
                        + attributes.getValue("date"));
            } catch (ParseException e) {
                // A date that cannot be parsed becomes a SAXException, which ends parsing of the
                // whole response.
                throw new SAXException(e.getMessage(), e);
            }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        final String s = String.valueOf(ch, start, length);
        if (this.text != null) {
            text.append(s);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String s = null;
        if (text != null) {
            // Unlike the other handlers in this package, the text is not trimmed here, so numeric
            // elements such as Rate or ShortLngSty must hold digits only for Integer.parseInt to
            // succeed.
            s = text.toString().replace("<BR>", "\n");
            text = null;
        }

        if (localName.length() <= 0) {
            localName = qName;
        }

        // NumberOfResults is tested first, so it is read whether or not a plan is open.
        if ("NumberOfResults".equalsIgnoreCase(localName)) {
            this.resultCount = Integer.valueOf(s);

        } else if (currentPlan != null) {
            // Plan and Date end tags are matched before the open-day branch, so the Date end tag
            // still closes the day while currentDate is set.
            if ("Plan".equalsIgnoreCase(localName)) {
                plans.add(currentPlan);
                currentPlan = null;
            } else if ("Date".equalsIgnoreCase(localName)) {
                currentPlan.dailyPrices.add(currentDate);
                currentDate = null;

            } else if (currentDate != null) {
                //  日付ごとのプラン情報
                if ("Rate".equalsIgnoreCase(localName)) {
                    // While a day is open, only the day fields below are read, and a plan-level
                    // element inside a Date is ignored.
                    currentDate.price = Integer.parseInt(s);

                } else if ("Stock".equalsIgnoreCase(localName)) {
                    // Empty or absent stock text is stored as -1, which keeps it apart from a real
                    // stock of 0.
                    if (s == null || s.length() == 0) {
                        currentDate.vacancy = -1;
                    } else {
                        currentDate.vacancy = Integer.parseInt(s);
                    }
                } else if ("ExclDate".equalsIgnoreCase(localName)) {
                    // requestOnly is true only when the text equals 到着禁止 exactly.
                    currentDate.requestOnly = "到着禁止".equals(s);

                } else if ("PointDiscount".equalsIgnoreCase(localName)) {
                    // pointAvailable turns false only when the text equals ポイント割引なし exactly, and
                    // any other text leaves it true.
                    currentDate.pointAvailable = !"ポイント割引なし".equals(s);

                } else if ("DailyLoginURL".equalsIgnoreCase(localName)) {
                    if (s != null) {
                        // Line breaks are removed, including those made from <BR>, so "a<BR>b"
                        // becomes "ab".
                        s = s.replace("\n", "");
                    }
                    currentDate.reserveUrl = s;

                } else if ("TaxRate".equalsIgnoreCase(localName)) {
                    // Double.parseDouble ignores leading and trailing whitespace, so this value
                    // accepts the untrimmed text.
                    currentDate.taxRate = Double.parseDouble(s);
                }
            } else if ("PlanName".equalsIgnoreCase(localName)) {
                currentPlan.name = s;

            } else if ("PlanPictureURL".equalsIgnoreCase(localName)) {
                // Each picture URL adds a new entry, and a later PlanPictureCaption fills in its
                // caption.
                currentPlan.photoUrls.add(new NameValueBean(s));

            } else if ("PlanPictureCaption".equalsIgnoreCase(localName)) {
                // The caption goes to the most recently added picture, so it must follow its
                // PlanPictureURL element.
                currentPlan.photoUrls.getLast().name = s;

            } else if ("LoginURL".equalsIgnoreCase(localName)) {
                if (s != null) {
                    s = s.replace("\n", "");
                }
                currentPlan.planUrl = s;

            } else if ("ServiceCharge".equalsIgnoreCase(localName)) {
                currentPlan.serviceFee = s;

            } else if ("RoomPlanPriceSum".equalsIgnoreCase(localName)) {
                currentPlan.taxAmount = s;

            } else if ("PriceMemo".equalsIgnoreCase(localName)) {
                currentPlan.chargeNote = s;

            } else if ("ShortLngSty".equalsIgnoreCase(localName)) {
                currentPlan.shortLngSty = Integer.parseInt(s);

            } else if ("LongestLngSty".equalsIgnoreCase(localName)) {
                currentPlan.longestLngSty = Integer.parseInt(s);

            } else if ("LngStyMemo".equalsIgnoreCase(localName)) {
                currentPlan.lngStyMemo = s;

            } else if ("Meal".equalsIgnoreCase(localName)) {
                currentPlan.meal = s;

            } else if ("PlanCheckIn".equalsIgnoreCase(localName)) {
                currentPlan.checkInTime = s;

            } else if ("PlanCheckOut".equalsIgnoreCase(localName)) {
                currentPlan.checkOutTime = s;

            } else if ("RoomCD".equalsIgnoreCase(localName)) {
                currentPlan.roomCd = s;

            } else if ("RoomName".equalsIgnoreCase(localName)) {
                currentPlan.roomName = s;

            } else if ("RoomExplain".equalsIgnoreCase(localName)) {
                currentPlan.roomType = s;

            } else if ("Facility".equalsIgnoreCase(localName)) {
                // Facility elements accumulate in document order, one list entry per element.
                currentPlan.features.add(s);

            } else if ("PlanExplain".equalsIgnoreCase(localName)) {
                currentPlan.notes = s;

            } else if ("SettleMethod".equalsIgnoreCase(localName)) {
                currentPlan.payment = s;

            } else if ("Child1Price".equalsIgnoreCase(localName)) {
                // The text is split at single spaces. Only the first two pieces are kept, as price
                // and unit. For example, "1000 abc" gives price "1000" and unit "abc"; "1000" alone
                // gives an empty unit.
                final String[] parts = s.split(" ");
                currentPlan.smallChildPrice = parts[0];
                currentPlan.smallChildLabel = parts.length > 1 ? parts[1] : "";

            } else if ("Child2Price".equalsIgnoreCase(localName)) {
                // Child2Price through Child5Price split the same way into their own price and
                // label fields.
                final String[] parts = s.split(" ");
                currentPlan.lowChildBedMealPrice = parts[0];
                currentPlan.lowChildBedMealLabel = parts.length > 1 ? parts[1] : "";

            } else if ("Child3Price".equalsIgnoreCase(localName)) {
                final String[] parts = s.split(" ");
                currentPlan.lowChildMealOnlyPrice = parts[0];
                currentPlan.lowChildMealOnlyLabel = parts.length > 1 ? parts[1] : "";

            } else if ("Child4Price".equalsIgnoreCase(localName)) {
                final String[] parts = s.split(" ");
                currentPlan.lowChildBedOnlyPrice = parts[0];
                currentPlan.lowChildBedOnlyLabel = parts.length > 1 ? parts[1] : "";

            } else if ("Child5Price".equalsIgnoreCase(localName)) {
                final String[] parts = s.split(" ");
                currentPlan.lowChildNoBedMealPrice = parts[0];
                currentPlan.lowChildNoBedMealLabel = parts.length > 1 ? parts[1] : "";

            } else if ("Deposit".equalsIgnoreCase(localName)) {
                // The presence of the element alone sets the flag, and its text is not examined.
                currentPlan.depositRequired = true;

            } else if ("DepositSv".equalsIgnoreCase(localName)) {
                currentPlan.depositSv = s;

            } else if ("DepositGw".equalsIgnoreCase(localName)) {
                currentPlan.depositGw = s;

            } else if ("DepositYeb".equalsIgnoreCase(localName)) {
                currentPlan.depositYeb = s;

            } else if ("DepositOt".equalsIgnoreCase(localName)) {
                currentPlan.depositOt = s;

            } else if ("DepositValue".equalsIgnoreCase(localName)) {
                currentPlan.depositValue = s;

            } else if ("DepositTerm".equalsIgnoreCase(localName)) {
                currentPlan.depositTerm = s;

            } else if ("DepositMethod".equalsIgnoreCase(localName)) {
                currentPlan.depositMethod = s;

            } else if ("DepositConfirm".equalsIgnoreCase(localName)) {
                currentPlan.depositConfirm = s;

            } else if ("RateType".equalsIgnoreCase(localName)) {
                currentPlan.rateType = s;

            } else if ("CancelFee".equalsIgnoreCase(localName)) {
                // cancelFee is also set by the element's presence, not by its text.
                currentPlan.cancelFee = true;

            } else if ("CancelKgn1".equalsIgnoreCase(localName)) {
                // The five CancelKgn and CancelNyo pairs are stored by their number, each as raw
                // text.
                currentPlan.cancelTerm1 = s;

            } else if ("CancelNyo1".equalsIgnoreCase(localName)) {
                currentPlan.cancelDetail1 = s;

            } else if ("CancelKgn2".equalsIgnoreCase(localName)) {
                currentPlan.cancelTerm2 = s;

            } else if ("CancelNyo2".equalsIgnoreCase(localName)) {
                currentPlan.cancelDetail2 = s;

            } else if ("CancelKgn3".equalsIgnoreCase(localName)) {
                currentPlan.cancelTerm3 = s;

            } else if ("CancelNyo3".equalsIgnoreCase(localName)) {
                currentPlan.cancelDetail3 = s;

            } else if ("CancelKgn4".equalsIgnoreCase(localName)) {
                currentPlan.cancelTerm4 = s;

            } else if ("CancelNyo4".equalsIgnoreCase(localName)) {
                currentPlan.cancelDetail4 = s;

            } else if ("CancelKgn5".equalsIgnoreCase(localName)) {
                currentPlan.cancelTerm5 = s;

            } else if ("CancelNyo5".equalsIgnoreCase(localName)) {
                currentPlan.cancelDetail5 = s;

            } else if ("CancelMemo".equalsIgnoreCase(localName)) {
                currentPlan.cancelMemo = s;

            } else if ("Discount".equalsIgnoreCase(localName)) {
                // pointUsable only ever becomes true, and only when the text equals ポイント利用可能
                // exactly; other text leaves the earlier value.
                if ("ポイント利用可能".equals(s)) {
                	currentPlan.pointUsable = true;
                }
            }
        }
    }

    @Override
    public void endDocument() {
        // The working references and the date format are released, while plans and resultCount
        // stay for the caller.
        text = null;
        currentPlan = null;
        currentDate = null;
        dateFormat = null;
    }
}
