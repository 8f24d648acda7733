/*
 * Converts a dp value to pixels using the display density from the context's resources.
 */
package jp.co.velravik.rs1.androidlib.commons;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels of the current display.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 1.5 gives 15 px.
     */
    public static int dpToPx(Context context, int dp) {
        // The cast truncates, so adding 0.5 rounds: 3 dp at 1.5 is 4.5, plus 0.5 is 5.0, giving 5
        // px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
