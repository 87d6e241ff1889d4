/*
 * Screen-size helpers. FlexPixelFromPixel rescales a pixel value by the display density stored in
 * the flex preferences. The preference width and height read the live display metrics, and the
 * bitmap size getters decode only a resource's bounds.
 */
package smart.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;

import com.lge.android.flexlib.FlexInterface;

/**
 * Screen-scaling helpers: pixel values are written for the 1280-px-high reference screen and are
 * scaled by the density that FlexActivity records.
 */
public class CSmartUtil {
	public static float FlexPixelFromPixel(Context context, int px) {
		float density = context.getSharedPreferences(FlexInterface.PREF_ROOT, Activity.MODE_PRIVATE)
				.getFloat(FlexInterface.PREF_DISPLAY_DENSITY, 2.0f);
		// Dividing by 2.0, the default density, leaves sizes unchanged when nothing is stored; at
		// a stored 3.0, 40 px becomes 60.
		return px * density / 2.0f;
	}

	public static int getPreferenceWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getPreferenceHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getBitmapOfWidth(Resources res, int resId) {
		return bounds(res, resId).outWidth;
	}

	public static int getBitmapOfHeight(Resources res, int resId) {
		return bounds(res, resId).outHeight;
	}

	private static BitmapFactory.Options bounds(Resources res, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// inJustDecodeBounds fills outWidth and outHeight without allocating pixels. The decode
		// call itself returns null, which is why its result is ignored.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, opt);
		return opt;
	}
}
