/*
 * A plain holder of one small onsen's received text, extended by OnsenItem with travel times. The
 * fields from generalIndication to otherIndication each hold one indication flag.
 */
package net.brisavik.android.hotspring.model;

/**
 * One small onsen inside an area. Coordinates are DMS text; the indication flags are "1" or "0".
 */
public class Onsen {
    public String code;
    public String name;
    /** Spring quality text (NatureOfOnsen, repeated values joined with "/"). */
    public String springQuality;
    public String nearestStation;
    /**
     * DMS text, not decimal degrees as in OnsenInfo, so the two need different parsing.
     */
    public String latitude;
    public String longitude;
    /**
     * Compare with "1"; each flag is null until it is set.
     */
    public String generalIndication;
    public String burnsAndCuts;
    public String chronicSkinDisease;
    public String chronicGynecologicalDisease;
    public String arteriosclerosis;
    public String hypertension;
    public String chronicDigestiveDisease;
    public String chronicConstipation;
    public String gout;
    public String chronicCholecystitis;
    public String gallstones;
    public String diabetes;
    public String weakConstitution;
    public String obesity;
    public String otherIndication;
}
