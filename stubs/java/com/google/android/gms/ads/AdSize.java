package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Stand-in for Google Mobile Ads' AdSize (the ads SDK is not in this project): the anchored
 * adaptive banner size for a width in dp. The height is 50 dp per 320 dp of width, kept within
 * 50..90 dp and at most 15 % of the screen height.
 */
public final class AdSize {
	private final int width;
	private final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screenHeight = (int) (dm.heightPixels / dm.density);
		int height = Math.max(50, Math.min(90, Math.round(width * 50f / 320f)));
		height = Math.max(50, Math.min(height, screenHeight * 15 / 100));
		return new AdSize(width, height);
	}
}
