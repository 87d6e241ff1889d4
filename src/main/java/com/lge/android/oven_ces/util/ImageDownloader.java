/*
 * Loads a bitmap from a URL into an ImageView. A cache hit is shown at once; otherwise a new
 * thread fetches and decodes the image, stores it in the shared cache and posts it to the main
 * looper. The weak view-to-URL map keeps the latest URL asked for each view, so a reused view only
 * shows the image it last requested.
 */
package com.lge.android.oven_ces.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Downloads recipe pictures off the UI thread into their ImageView, keeping each bitmap in a
 * cache keyed by its URL.
 */
public class ImageDownloader {
	private static final String TAG = "ImageDownloader";
	public static final Map<String, Bitmap> mImageCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private static final Handler mHandler = new Handler(Looper.getMainLooper());
	private static final Map<ImageView, String> mViewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	public static void download(Context context, final String url, final ImageView view) {
		// Recorded before the cache check, so a download still running for an older URL no longer
		// matches and skips this view.
		mViewUrls.put(view, url);
		Bitmap cached = mImageCache.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		// Each uncached call starts its own thread, so two views asking for the same URL at once
		// both download it.
		new Thread(new Runnable() {
			public void run() {
				final Bitmap bitmap = fetch(url);
				// A failed fetch caches nothing and leaves the view unchanged, so the next call
				// for that URL tries again.
				if (bitmap == null) return;
				mImageCache.put(url, bitmap);
				mHandler.post(new Runnable() {
					public void run() {
						// Runs on the main thread. If the view was given another URL meanwhile,
						// the bitmap stays cached but is not shown here.
						if (url.equals(mViewUrls.get(view))) view.setImageBitmap(bitmap);
					}
				});
			}
		}).start();
	}

	private static Bitmap fetch(String url) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = con.getInputStream();
			Bitmap b = BitmapFactory.decodeStream(in);
			in.close();
			return b;
		} catch (Exception e) {
			LLog.e(TAG, "download " + url + " " + e);
			return null;
		}
	}

	public static void allRecycleBitmaps() {
		synchronized (mImageCache) {
			// The lock on the synchronized map is needed to iterate its values. Clearing the map
			// under the same lock means a later download fetches a fresh copy instead of finding a
			// recycled bitmap, which can no longer be drawn.
			for (Bitmap b : mImageCache.values()) b.recycle();
			mImageCache.clear();
		}
	}
}
