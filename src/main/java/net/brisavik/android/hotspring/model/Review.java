/*
 * A plain holder of one guest review: the overall score and six category scores are BigDecimal,
 * the rest received text.
 */
package net.brisavik.android.hotspring.model;

import java.math.BigDecimal;

/**
 * One guest review with its scores and the hotel's reply.
 */
public final class Review {
    public BigDecimal rating;
    public String checkin;
    public String nickname;
    public String sex;
    public String ages;
    public String message;
    public String postDate;
    public String planName;
    public String roomRates;
    /**
     * Each score may be null; DbUtils.bind writes a null BigDecimal as SQL NULL.
     */
    public BigDecimal ratingRoom;
    public BigDecimal ratingBath;
    public BigDecimal ratingMorning;
    public BigDecimal ratingDinner;
    public BigDecimal ratingService;
    public BigDecimal ratingClean;
    public String replyName;
    public String replyMessage;
    public String replyDate;
}
