package jp.co.velravik.rs1.androidlib.map;

/**
 * ミリ秒座標の1点を表す。
 */
public final class MillisecondPoint {

	/**
	 * ミリ秒単位の緯度
	 */
	public final int latitudeMs;

	/**
	 * ミリ秒単位の経度
	 */
	public final int longitudeMs;

	/**
	 * コンストラクタ
	 * @param lat ミリ秒単位の緯度
	 * @param lng ミリ秒単位の経度
	 */
	public MillisecondPoint(final int lat, final int lng) {
		// Values are stored as given. One millisecond is 1/3,600,000 of a degree.
		this.latitudeMs = lat;
		this.longitudeMs = lng;
	}
}
