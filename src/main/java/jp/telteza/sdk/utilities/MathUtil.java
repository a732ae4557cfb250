/*
 * Rounds dp times density to the nearest pixel: 5 dp at density 1.5 gives (int)(7.5 + 0.5) = 8.
 */
package jp.telteza.sdk.utilities;

import android.content.Context;

public class MathUtil {

	/**
	 * dpをpxに変換
	 */
	public static int convertDpToPixel(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
