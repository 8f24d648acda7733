package net.brisavik.android.hotspring.parser;

import java.math.BigDecimal;
import java.util.ArrayList;

import net.brisavik.android.hotspring.model.Review;

import jp.co.velravik.rs1.androidlib.jws.ResponseData;

import org.xml.sax.Attributes;

/**
 * Parses a review response into the result count, seven average scores and a list of Kuchikomi
 * entries.
 */
public final class ReviewParser extends ResponseData {

	public int count;
	public BigDecimal avgTotal, avgRoom, avgBath, avgMorningDish, avgDish, avgService, avgCleanImage;
	public ArrayList<Review> reviews;

	private StringBuilder text;
	private Review currentReview;

	public ReviewParser() {
		super("rs/rsp0100/Rst0105Action.do");
	}

	/**
	 * Resets every output so a reused parser carries nothing over from a previous response. 10 is
	 * only an initial capacity.
	 */
	@Override public final void startDocument() {
		count = 0;
		avgTotal = null;
		avgRoom = null;
		avgBath = null;
		avgMorningDish = null;
		avgDish = null;
		avgService = null;
		avgCleanImage = null;
		reviews = new ArrayList<Review>(10);
	}

	@Override
	public final void startElement(String uri, String localName,
			String qName, Attributes attributes) {
		text = new StringBuilder();
		if (localName.length() <= 0)
			localName = qName;
		// A Kuchikomi element opens a new review, and the child tags below apply to it until its
		// end tag.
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
		// The count and averages are checked before the per-review branch. These tag names are
		// therefore taken as response-level values even when they are nested inside a Kuchikomi.
		if ("NumberOfResults".equalsIgnoreCase(localName)) {
			count = Integer.valueOf(str);
		} else if ("Avg_Total".equalsIgnoreCase(localName)) {
			// An empty or non-numeric average such as "" leaves the field null rather than failing
			// the parse. "4.50" keeps its scale as 4.50.
			try {
				avgTotal = new BigDecimal(str);
			} catch (NumberFormatException ignores) {
				avgTotal = null;
			}
		} else if ("Avg_Room".equalsIgnoreCase(localName)) {
			try {
				avgRoom = new BigDecimal(str);
			} catch (NumberFormatException ignores) {
				avgRoom = null;
			}
		} else if ("Avg_Bath".equalsIgnoreCase(localName)) {
			try {
				avgBath = new BigDecimal(str);
			} catch (NumberFormatException ignores) {
				avgBath = null;
			}
		} else if ("Avg_Morning_Dish".equalsIgnoreCase(localName)) {
			try {
				avgMorningDish = new BigDecimal(str);
			} catch (NumberFormatException ignores) {
				avgMorningDish = null;
			}
		} else if ("Avg_Dish".equalsIgnoreCase(localName)) {
			try {
				avgDish = new BigDecimal(str);
			} catch (NumberFormatException ignores) {
				avgDish = null;
			}
		} else if ("Avg_Service".equalsIgnoreCase(localName)) {
			try {
				avgService = new BigDecimal(str);
			} catch (NumberFormatException ignores) {
				avgService = null;
			}
		} else if ("Avg_Clean_Image".equalsIgnoreCase(localName)) {
			try {
				avgCleanImage = new BigDecimal(str);
			} catch (NumberFormatException ignores) {
				avgCleanImage = null;
			}
		} else if (currentReview != null) {
			if ("Kuchikomi".equalsIgnoreCase(localName)) {
				// The finished review is appended in document order, and the slot is cleared so
				// later tags are not applied to it.
				reviews.add(currentReview);
				currentReview = null;
			} else if ("Write_date".equalsIgnoreCase(localName)) {
				currentReview.writeDate = str;
			} else if ("NickName".equalsIgnoreCase(localName)) {
				currentReview.nickName = str;
			} else if ("Sex".equalsIgnoreCase(localName)) {
				currentReview.sex = str;
			} else if ("Ages".equalsIgnoreCase(localName)) {
				currentReview.ages = str;
			} else if ("Body".equalsIgnoreCase(localName)) {
				currentReview.body = str;
			} else if ("Plan_Name".equalsIgnoreCase(localName)) {
				currentReview.planName = str;
			} else if ("CheckIn_Date".equalsIgnoreCase(localName)) {
				currentReview.checkInDate = str;
			} else if ("Disp_Price_Range".equalsIgnoreCase(localName)) {
				currentReview.dispPriceRange = str;
			} else if ("Total".equalsIgnoreCase(localName)) {
				// As with the averages, an unparsable score becomes null.
				try {
					currentReview.total = new BigDecimal(str);
				} catch (NumberFormatException ignores) {
					currentReview.total = null;
				}
			} else if ("Room".equalsIgnoreCase(localName)) {
				try {
					currentReview.room = new BigDecimal(str);
				} catch (NumberFormatException ignores) {
					currentReview.room = null;
				}
			} else if ("Bath".equalsIgnoreCase(localName)) {
				try {
					currentReview.bath = new BigDecimal(str);
				} catch (NumberFormatException ignores) {
					currentReview.bath = null;
				}
			} else if ("Morning_Dish".equalsIgnoreCase(localName)) {
				try {
					currentReview.morningDish = new BigDecimal(str);
				} catch (NumberFormatException ignores) {
					currentReview.morningDish = null;
				}
			} else if ("Dish".equalsIgnoreCase(localName)) {
				try {
					currentReview.dish = new BigDecimal(str);
				} catch (NumberFormatException ignores) {
					currentReview.dish = null;
				}
			} else if ("Service".equalsIgnoreCase(localName)) {
				try {
					currentReview.service = new BigDecimal(str);
				} catch (NumberFormatException ignores) {
					currentReview.service = null;
				}
			} else if ("Clean_Image".equalsIgnoreCase(localName)) {
				try {
					currentReview.cleanImage = new BigDecimal(str);
				} catch (NumberFormatException ignores) {
					currentReview.cleanImage = null;
				}
			} else if ("Ans_Write_date".equalsIgnoreCase(localName)) {
				currentReview.ansWriteDate = str;
			} else if ("Ans_NickName".equalsIgnoreCase(localName)) {
				currentReview.ansNickName = str;
			} else if ("Ans_Body".equalsIgnoreCase(localName)) {
				currentReview.ansBody = str;
			}
		}
	}

	/**
	 * Drops any review left open by a truncated document; it is never added to reviews.
	 */
	@Override public final void endDocument() {
		text = null;
		currentReview = null;
	}

}
