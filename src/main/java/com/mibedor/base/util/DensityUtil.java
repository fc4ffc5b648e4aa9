/*
 * Converts between dp and pixels with the screen density and reads the screen width; getInstance
 * makes a new wrapper around the given context on each call.
 */
package com.mibedor.base.util;

import android.content.Context;

public class DensityUtil {

	private final Context context;

	private DensityUtil(Context context) {
		this.context = context;
	}

	public static DensityUtil getInstance(Context context) {
		return new DensityUtil(context);
	}

	/** Screen width in pixels. */
	public int getWindowWidth() {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dipToPixels(Context context, float dip) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus
		// 0.5 gives 5.0, cast to 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int pixelsToDip(Context context, float pixels) {
		return (int) (pixels / context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
