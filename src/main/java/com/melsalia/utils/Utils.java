/*
 * Static helpers that scale coordinates and bitmaps made for a fixed design size to the screen
 * size held by MelsaliaApplication, and free bitmaps.
 */
package com.melsalia.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import net.melsalia.cardroom.MelsaliaApplication;

public class Utils {

	/** 800x480 design to the screen size. */
	public static int changePix_X(int oldPix) {
		// Multiplying before dividing keeps integer precision: on a 1280-wide screen, 100 becomes
		// 100*1280/800 = 160.
		return oldPix * MelsaliaApplication.getInstance().screenWidth / 800;
	}

	public static int changePix_Y(int oldPix) {
		return oldPix * MelsaliaApplication.getInstance().screenHeight / 480;
	}

	/** Decoded as it is, for an exact 1280x720 screen. */
	public static Bitmap decodeBgResource123(Resources res, int id) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Turns off density scaling so the bitmap keeps the resource's pixel size, which
		// decodeScaled's ratio relies on.
		opts.inScaled = false;
		return BitmapFactory.decodeResource(res, id, opts);
	}

	/** A bitmap of the 1280x720 design, scaled to the screen. */
	public static Bitmap decode1280x(Resources res, int id) {
		return decodeScaled(res, id, 1280, 720);
	}

	/** A bitmap of the 800x480 design, scaled to the screen. */
	public static Bitmap decode800(Resources res, int id) {
		return decodeScaled(res, id, 800, 480);
	}

	private static Bitmap decodeScaled(Resources res, int id, int designWidth, int designHeight) {
		Bitmap src = decodeBgResource123(res, id);
		MelsaliaApplication app = MelsaliaApplication.getInstance();
		// Example: a 200-pixel-wide image of the 1280 design on a 1920-wide screen becomes
		// 200*1920/1280 = 300; max keeps each side at least 1, as createScaledBitmap needs.
		int w = Math.max(1, src.getWidth() * app.screenWidth / designWidth);
		int h = Math.max(1, src.getHeight() * app.screenHeight / designHeight);
		// createScaledBitmap may hand back the source itself at the same size, so returning early
		// keeps the recycle below from freeing the result.
		if (w == src.getWidth() && h == src.getHeight())
			return src;
		Bitmap scaled = Bitmap.createScaledBitmap(src, w, h, true);
		src.recycle();
		return scaled;
	}

	public static void recycle(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
	}

	public static void recycle(Bitmap[] bitmaps) {
		if (bitmaps == null)
			return;
		for (Bitmap b : bitmaps)
			recycle(b);
	}

	public static String getDataPath(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}
}
