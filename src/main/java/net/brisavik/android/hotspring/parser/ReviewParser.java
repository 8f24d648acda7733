/*
 * Parses a review list response into a result count, seven overall average scores and a list of
 * Review objects, one per Kuchikomi element. startDocument resets every public field, and
 * startElement opens a new Review at each Kuchikomi tag. endElement fills that Review from the
 * trimmed text of its child elements until the closing Kuchikomi tag appends it to reviews. Score
 * texts become BigDecimal values, or null when they cannot be parsed.
 */
package net.brisavik.android.hotspring.parser;

import java.math.BigDecimal;
import java.util.ArrayList;

import net.brisavik.android.hotspring.model.Review;

import jp.co.velravik.rs1.androidlib.jws.ResponseData;

import org.xml.sax.Attributes;

public final class ReviewParser extends ResponseData {

	public int totalCount;
	/**
	 * Each stays null when its Avg_ element is absent or its text is not a decimal number.
	 */
	public BigDecimal averageRating, averageRoom, averageBath, averageMorning, averageDinner, averageService, averageClean;
	public ArrayList<Review> reviews;

	private StringBuilder text;
	private Review currentReview;

	public ReviewParser() {
		super("rs/rsp0100/Rst0105Action.do");
	}

	@Override public final void startDocument() {
		totalCount = 0;
		averageRating = null;
		averageRoom = null;
		averageBath = null;
		averageMorning = null;
		averageDinner = null;
		averageService = null;
		averageClean = null;
		// The capacity of 10 is only a starting size, and the list grows past it.
		reviews = new ArrayList<Review>(10);
	}

	@Override
	public final void startElement(String uri, String localName,
			String qName, Attributes attributes) {
		// Text is collected fresh for every element; for <Kuchikomi><Body>x</Body></Kuchikomi> the
		// builder is cleared at </Body>, so the Kuchikomi end tag sees null text, which does no
		// harm because only its children's values are used.
		text = new StringBuilder();
		if (localName.length() <= 0)
			localName = qName;
		if ("Kuchikomi".equalsIgnoreCase(localName)) {
			currentReview = new Review();
		}
	}

	@Override
	public final void characters(char[] ch, int start, int length) {
		String source = String.valueOf(ch, start, length);
		if (text != null)
			text.append(source);
	}

	@Override
	public final void endElement(String uri, String localName,
			String qName) {
		String str = null;
		if (text != null) {
			str = text.toString().replace("<BR>", "\n").trim();
			text = null;
		}
		if (localName.length() <= 0)
			localName = qName;
		// The count and the Avg_ averages are matched before the currentReview check, so they are
		// read wherever they appear, even inside a Kuchikomi.
		if ("NumberOfResults".equalsIgnoreCase(localName)) {
			totalCount = Integer.valueOf(str);
		} else if ("Avg_Total".equalsIgnoreCase(localName)) {
			// new BigDecimal accepts plain decimals such as "4.25" or "3"; empty or non-numeric
			// text throws NumberFormatException and leaves the average null.
			try {
				averageRating = new BigDecimal(str);
			} catch (NumberFormatException ignores) {
				averageRating = null;
			}
		} else if ("Avg_Room".equalsIgnoreCase(localName)) {
			try {
				averageRoom = new BigDecimal(str);
			} catch (NumberFormatException ignores) {
				averageRoom = null;
			}
		} else if ("Avg_Bath".equalsIgnoreCase(localName)) {
			try {
				averageBath = new BigDecimal(str);
			} catch (NumberFormatException ignores) {
				averageBath = null;
			}
		} else if ("Avg_Morning_Dish".equalsIgnoreCase(localName)) {
			try {
				averageMorning = new BigDecimal(str);
			} catch (NumberFormatException ignores) {
				averageMorning = null;
			}
		} else if ("Avg_Dish".equalsIgnoreCase(localName)) {
			try {
				averageDinner = new BigDecimal(str);
			} catch (NumberFormatException ignores) {
				averageDinner = null;
			}
		} else if ("Avg_Service".equalsIgnoreCase(localName)) {
			try {
				averageService = new BigDecimal(str);
			} catch (NumberFormatException ignores) {
				averageService = null;
			}
		} else if ("Avg_Clean_Image".equalsIgnoreCase(localName)) {
			try {
				averageClean = new BigDecimal(str);
			} catch (NumberFormatException ignores) {
				averageClean = null;
			}
		} else if (currentReview != null) {
			if ("Kuchikomi".equalsIgnoreCase(localName)) {
				// Clearing the reference after adding stops later child elements from writing into
				// a review that is already in the list.
				reviews.add(currentReview);
				currentReview = null;
			} else if ("Write_date".equalsIgnoreCase(localName)) {
				currentReview.postDate = str;
			} else if ("NickName".equalsIgnoreCase(localName)) {
				currentReview.nickname = str;
			} else if ("Sex".equalsIgnoreCase(localName)) {
				currentReview.sex = str;
			} else if ("Ages".equalsIgnoreCase(localName)) {
				currentReview.ages = str;
			} else if ("Body".equalsIgnoreCase(localName)) {
				currentReview.message = str;
			} else if ("Plan_Name".equalsIgnoreCase(localName)) {
				currentReview.planName = str;
			} else if ("CheckIn_Date".equalsIgnoreCase(localName)) {
				currentReview.checkin = str;
			} else if ("Disp_Price_Range".equalsIgnoreCase(localName)) {
				currentReview.roomRates = str;
			} else if ("Total".equalsIgnoreCase(localName)) {
				// Per-review scores follow the same rule as the averages: unparsable text gives
				// null instead of ending the whole parse.
				try {
					currentReview.rating = new BigDecimal(str);
				} catch (NumberFormatException ignores) {
					currentReview.rating = null;
				}
			} else if ("Room".equalsIgnoreCase(localName)) {
				try {
					currentReview.ratingRoom = new BigDecimal(str);
				} catch (NumberFormatException ignores) {
					currentReview.ratingRoom = null;
				}
			} else if ("Bath".equalsIgnoreCase(localName)) {
				try {
					currentReview.ratingBath = new BigDecimal(str);
				} catch (NumberFormatException ignores) {
					currentReview.ratingBath = null;
				}
			} else if ("Morning_Dish".equalsIgnoreCase(localName)) {
				try {
					currentReview.ratingMorning = new BigDecimal(str);
				} catch (NumberFormatException ignores) {
					currentReview.ratingMorning = null;
				}
			} else if ("Dish".equalsIgnoreCase(localName)) {
				try {
					currentReview.ratingDinner = new BigDecimal(str);
				} catch (NumberFormatException ignores) {
					currentReview.ratingDinner = null;
				}
			} else if ("Service".equalsIgnoreCase(localName)) {
				try {
					currentReview.ratingService = new BigDecimal(str);
				} catch (NumberFormatException ignores) {
					currentReview.ratingService = null;
				}
			} else if ("Clean_Image".equalsIgnoreCase(localName)) {
				try {
					currentReview.ratingClean = new BigDecimal(str);
				} catch (NumberFormatException ignores) {
					currentReview.ratingClean = null;
				}
			} else if ("Ans_Write_date".equalsIgnoreCase(localName)) {
				// Ans_ elements fill the reply fields, which are kept apart from the reviewer's
				// own text.
				currentReview.replyDate = str;
			} else if ("Ans_NickName".equalsIgnoreCase(localName)) {
				currentReview.replyName = str;
			} else if ("Ans_Body".equalsIgnoreCase(localName)) {
				currentReview.replyMessage = str;
			}
		}
	}

	/**
	 * Leaves the collected results intact and discards only the working state.
	 */
	@Override public final void endDocument() {
		text = null;
		currentReview = null;
	}

}
