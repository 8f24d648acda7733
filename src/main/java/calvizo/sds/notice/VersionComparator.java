package calvizo.sds.notice;

import android.util.Log;

import calvizo.core.net.DebugMode;

/**
 * This class compares version.
 * 
 */
public final class VersionComparator {

	/**
	 * Compares version.
	 * 
	 * @param base
	 *            base version
	 * @param another
	 *            another version
	 * @return if
	 *         another version is larger than base version, it is 1. if another
	 *         version equals base version, it is 0. if a component of base
	 *         version is larger, or either version is null, it is -1.
	 */
	public static int compare(String base, String another) {
		if (base == null || another == null) {
			return -1;
		}
		if (base.equals(another)) {
			return 0;
		}
		String[] baseArray = base.split("\\.");
		String[] anotherArray = another.split("\\.");
		int length = Math.min(baseArray.length, anotherArray.length);
		for (int i = 0; i < length; i++) {
			String regex = "[^0-9]";
			// Non-digits are stripped per component, so "2b" counts as 2. A component with no
			// digits throws NumberFormatException. Example: "1.2" vs "1.10" compares 2 < 10 and
			// returns 1.
			int s1 = Integer.parseInt(baseArray[i].replaceAll(regex, ""));
			int s2 = Integer.parseInt(anotherArray[i].replaceAll(regex, ""));
			if (s1 > s2) {
				if (DebugMode.isDebug()) {
					Log.d("r2core", "no update");
				}
				return -1;
			}
			if (s1 < s2) {
				return 1;
			}
		}
		// If all shared components match, a longer another counts as newer: "1.2" vs "1.2.0"
		// returns 1, while "1.2.0" vs "1.2" returns 0.
		return baseArray.length < anotherArray.length ? 1 : 0;
	}
}
