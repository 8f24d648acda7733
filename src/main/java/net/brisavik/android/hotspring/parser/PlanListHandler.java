/*
 * Parses a plan list response into PlanItem summaries, one per Plan element, plus the total from
 * NumberOfResults. A Plan start opens an item, trimmed leaf-element text at each end tag fills its
 * fields, and the Plan end tag appends it to plans. Field elements outside an open plan are
 * ignored, because every field branch sits under the currentPlan check.
 */
package net.brisavik.android.hotspring.parser;

import java.util.ArrayList;

import jp.co.velravik.rs1.androidlib.jws.ResponseData;
import net.brisavik.android.hotspring.model.PlanItem;

import org.xml.sax.Attributes;

public final class PlanListHandler extends ResponseData {
    public PlanListHandler() {
        super("rs/rsp0100/Rst0108Action.do");
    }

    public int total;
    public ArrayList<PlanItem> plans;
    private PlanItem currentPlan;
    private StringBuilder text;

    @Override
    public void startDocument() {
        plans = new ArrayList<>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Each start tag resets the buffer and each end tag clears it, so only leaf elements
        // produce text and nested end tags see s as null.
        text = new StringBuilder();
        if (localName.length() <= 0) {
            localName = qName;
        }

        if ("Plan".equalsIgnoreCase(localName)) {
            currentPlan = new PlanItem();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        String s = String.valueOf(ch, start, length);
        if (text != null) {
            text.append(s);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String s = null;
        if (text != null) {
            s = text.toString().replace("<BR>", "\n").trim();
            text = null;
        }

        if (localName.length() <= 0) {
            localName = qName;
        }

        if ("NumberOfResults".equalsIgnoreCase(localName)) {
            // NumberOfResults is matched before the open-plan check, so it is read wherever it
            // appears. Missing or non-numeric text makes Integer.valueOf throw.
            this.total = Integer.valueOf(s);

        } else if (currentPlan != null) {
            if ("Plan".equalsIgnoreCase(localName)) {
                this.plans.add(currentPlan);
                currentPlan = null;

            } else if ("HotelID".equalsIgnoreCase(localName)) {
                currentPlan.hotelCode = s;

            } else if ("PictureURL".equalsIgnoreCase(localName)) {
                // This is the hotel picture. The plan's own picture comes from PlanPictureURL
                // below, and exact name matching keeps the two apart.
                currentPlan.hotelPictureUrl = s;

            } else if ("PlanCD".equalsIgnoreCase(localName)) {
                currentPlan.planCode = s;

            } else if ("PlanName".equalsIgnoreCase(localName)) {
                currentPlan.planName = s;

            } else if ("RoomCD".equalsIgnoreCase(localName)) {
                currentPlan.roomCode = s;

            } else if ("RoomName".equalsIgnoreCase(localName)) {
                currentPlan.roomName = s;

            } else if ("Meal".equalsIgnoreCase(localName)) {
                currentPlan.mealType = s;

            } else if ("RateType".equalsIgnoreCase(localName)) {
                currentPlan.rateType = s;

            } else if ("SampleRate".equalsIgnoreCase(localName)) {
                // SampleRate is kept as text, with no numeric parsing.
                currentPlan.roomRate = s;

            } else if ("PlanPictureURL".equalsIgnoreCase(localName)) {
                currentPlan.planPictureUrl = s;
            }
        }
    }

    @Override
    public void endDocument() {
        text = null;
        // plans and total remain for the caller after this.
        currentPlan = null;
    }
}
