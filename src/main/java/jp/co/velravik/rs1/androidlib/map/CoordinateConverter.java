/*
 * Converts between GeoPoint micro-degree integers and MillisecondPoint integers in milliseconds of
 * arc. Each direction uses a fixed linear formula in which each output depends on both latitude
 * and longitude. Delimited degree-minute-second text is parsed into the same millisecond unit. All
 * methods are static and stateless, and results are truncated toward zero when converted to int.
 */
package jp.co.velravik.rs1.androidlib.map;

import com.google.android.maps.GeoPoint;

import java.math.BigDecimal;

public final class CoordinateConverter {

	/**
	 * 世界測地系の緯度経度（度の100万倍の整数値）をミリ秒単位の座標（MillisecondPoint）に変換する。
	 * @param latitudeE6 世界測地系の緯度（GeoPoint.getLatitudeE6の戻り値など）
	 * @param longitudeE6 世界測地系の経度（GeoPoint.getLongitudeE6の戻り値など）
	 * @return ミリ秒単位の座標を格納するオブジェクト
	 */
	public static MillisecondPoint toMillisecondPoint(final int latitudeE6, final int longitudeE6) {
		// Worked example: latitudeE6 35000000 and longitudeE6 139000000 become 35.0 and 139.0
		// degrees, which the formula below turns into 125988169 and 500411211 milliseconds.
		final double gLongitude = longitudeE6 / 1E6;
		final double gLatitude = latitudeE6 / 1E6;

		// 近似式による変換後、ミリ秒に変換（1度は3600秒）
		return new MillisecondPoint(
				(int) ((gLatitude * 1.000106961 - gLongitude * 1.7467e-05 - 0.004602017) * 3600.0 * 1000.0),
				(int) ((1.000083049 * gLongitude + 4.6047e-05 * gLatitude - 0.010041046) * 3600.0 * 1000.0));
	}

	/**
	 * ミリ秒単位の座標を世界測地系（GeoPoint）に変換する。
	 * @param latitudeMs ミリ秒単位の緯度
	 * @param longitudeMs ミリ秒単位の経度
	 * @return 世界測地系の座標
	 */
	public static GeoPoint toGeoPoint(final int latitudeMs, final int longitudeMs) {
		// Milliseconds are divided by 3,600,000 to get degrees, and the result is multiplied by
		// 1,000,000 to get back to E6 units.
		final double ms_lng = longitudeMs / 3600.0 / 1000;
		final double ms_lat = latitudeMs / 3600.0 / 1000;
		return new GeoPoint((int) ((ms_lng * 0.000017464 + (ms_lat - 0.00010695 * ms_lat) + 0.0046017) * 1000000),
										(int) ((ms_lng - 0.000046038 * ms_lat - 0.000083043 * ms_lng + 0.01004) * 1000000));
	}

	/**
	 * DMS（度分秒）形式の文字列をミリ秒の整数値に変換する。<br/>
	 * 度・分・秒・秒の小数部の順番で数値を並べ、それぞれを指定の区切り文字で繋いだ形式。
	 * @param dms DMS形式座標の文字列
	 * @param separator DMS形式座標の各数値の区切り文字（正規表現）
	 * @return DMS形式座標を整数値にしたもの
	 * @throws IllegalArgumentException 文字列がnullの場合、要素が3つ未満の場合、数値として不正な場合に発生
	 */
	public static int parseDms(final String dms, final String separator) {
		if(dms == null) {
			throw new IllegalArgumentException("DMS must not be null");
		} else {
			final String[] sdms = dms.split(separator);
			if(sdms == null || sdms.length < 3) {
				throw new IllegalArgumentException();
			}
			try {
				// For "35:40:30:5" with separator ":", the sum is 126000000 + 2400000 + 30000 +
				// 500 = 128430500.
				int result = 0;

				// Degree values of 597 or more wrap the int, since 597 * 3,600,000 exceeds
				// Integer.MAX_VALUE.
				result += Integer.parseInt(sdms[0]) * 60 * 60 * 1000; // 1000(ミリ秒) * 60(秒) * 60(分) = 度
				result += Integer.parseInt(sdms[1]) * 60 * 1000; // 1000(ミリ秒) * 60(秒) = 分
				result += Integer.parseInt(sdms[2]) * 1000; // 1000(ミリ秒) = 秒

				if(sdms.length >= 4) {
					// The fourth element is read as a decimal fraction of a second: "5" gives 500
					// ms, "1234" gives 123.4, truncated to 123. Any elements after the fourth are
					// ignored.
					result += (new BigDecimal("0." + sdms[3])).multiply(new BigDecimal(1000)).intValue();
				}
				return result;
			} catch(final NumberFormatException e) {
				throw new IllegalArgumentException(e.getMessage(), e);
			}
		}
	}
}
