/*
 * Stateless static helpers: a file event log gated by OvenApp.runLogMessage, Base64 and hex
 * conversion, JSON parsing, bitmap loading and scaling, network checks, duplicate-free merging of
 * delimited lists, line splitting and view-tree teardown. The bitmap loaders and parseJSON log
 * failures and return null. The raw asset readers throw IOException to the caller instead.
 */
package com.lge.android.oven_ces.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lge.android.oven_ces.OvenApp;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Static helpers shared by the screens: Base64, network state, list preferences, assets and
 * bitmaps.
 */
public class Util {
	/** Separator of the cart list and of multi-line texts. */
	public static final String LINE_SEPERATOR = "\n";
	private static final String LOG_FILE = "LogMessage.txt";

	/** Appends a line to the diagnostic event log while OvenApp.runLogMessage is set. */
	public static void LogMessage(Context context, String msg) {
		if (!OvenApp.runLogMessage) return;
		try {
			// Opens the file in append mode and closes it after each line, so every call pays for
			// a file open. Each line is the epoch milliseconds, a space, then the message.
			FileWriter w = new FileWriter(new File(context.getFilesDir(), LOG_FILE), true);
			w.write(System.currentTimeMillis() + " " + msg + LINE_SEPERATOR);
			w.close();
		} catch (IOException e) {
			LLog.e("Util", "LogMessage " + e);
		}
	}

	public static void LogMessageErase() {
		// Deletes the log file from the global context's files directory; the next LogMessage call
		// starts a new file.
		new File(OvenApp.getGlobalContext().getFilesDir(), LOG_FILE).delete();
	}

	public static byte[] decode(String s) {
		return Base64.decode(s, Base64.NO_WRAP);
	}

	public static byte[] decodeLines(String s) {
		return Base64.decode(s, Base64.DEFAULT);
	}

	public static char[] encode(byte[] in) {
		// NO_WRAP gives a single line with no trailing newline. encodeLines uses DEFAULT, which
		// breaks long output into lines and ends with a newline, so its callers trim the result.
		return Base64.encodeToString(in, Base64.NO_WRAP).toCharArray();
	}

	public static String encodeLines(byte[] in) {
		return Base64.encodeToString(in, Base64.DEFAULT);
	}

	/** The relay sends the frame bytes as ASCII hex text; this turns that text into bytes. */
	public static byte[] getHexFromDecodedB64(byte[] hexText) {
		String s = new String(hexText).trim();
		// Two hex digits make one byte: "0A1F" gives 0x0A and 0x1F. The integer division drops an
		// odd trailing digit, and a non-hex pair throws NumberFormatException.
		byte[] out = new byte[s.length() / 2];
		for (int i = 0; i < out.length; i++) {
			// The byte cast keeps the low eight bits, so "FF" becomes -1.
			out[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
		}
		return out;
	}

	public static JSONObject parseJSON(byte[] data) {
		try {
			// Returns null on invalid JSON or when the top level is not an object, so callers must
			// check for null.
			return new JSONObject(new String(data, "UTF-8"));
		} catch (Exception e) {
			LLog.e("Util", "parseJSON " + e);
			return null;
		}
	}

	public static int dpToPixel(Context context, int dp) {
		// For example, 10 dp at density 2.0 gives 20 px; the cast truncates any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	public static Bitmap photoResize(int sample, Resources res, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// An inSampleSize of 2 halves each dimension and 4 quarters it; BitmapFactory treats
		// values below 1 as 1.
		opt.inSampleSize = sample;
		return BitmapFactory.decodeResource(res, resId, opt);
	}

	/** Decodes like photoResize, then scales by the flex density recorded by FlexActivity. */
	public static Bitmap flexphotoResize(int sample, Resources res, int resId, Context context) {
		Bitmap b = photoResize(sample, res, resId);
		// Math.max with 1 prevents a zero-sized scaled bitmap. For example, a bitmap 100 px wide
		// at stored density 3.0 becomes 100 * 3.0 / 2.0 = 150 px.
		int w = Math.max(1, (int) smart.library.util.CSmartUtil.FlexPixelFromPixel(context, b.getWidth()));
		int h = Math.max(1, (int) smart.library.util.CSmartUtil.FlexPixelFromPixel(context, b.getHeight()));
		return Bitmap.createScaledBitmap(b, w, h, true);
	}

	@SuppressWarnings("deprecation")
	public static ComponentName getTopRunningActivityComponentName() {
		ActivityManager am = (ActivityManager) OvenApp.getGlobalContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		// With no task or no top activity, it returns this package with an empty class name, so
		// callers can compare names without null checks.
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
			return new ComponentName(OvenApp.getGlobalContext().getPackageName(), "");
		}
		return tasks.get(0).topActivity;
	}

	public static boolean isActiveNetwork(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// True on any connected network type; isActiveWiFiNetwork also requires the type to be
		// Wi-Fi.
		return info != null && info.isConnected();
	}

	public static boolean isActiveWiFiNetwork(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** A hex WEP key has 10 or 26 hex digits. */
	public static boolean isHexWepKey(String key) {
		// A 10-digit key is a 40-bit WEP key and a 26-digit key is a 104-bit one. A null key
		// throws.
		return (key.length() == 10 || key.length() == 26) && key.matches("[0-9A-Fa-f]+");
	}

	public static Bitmap loadBitmapFromAsset(Context context, String name) {
		return loadAssetBitmap(context, "image/" + name);
	}

	public static Bitmap loadRefBitmapFromAsset(Context context, String name) {
		return loadAssetBitmap(context, "refimage/" + name);
	}

	/**
	 * Shared by the two public loaders, which differ only in the asset folder prefix. A missing
	 * asset gives null instead of an exception.
	 */
	private static Bitmap loadAssetBitmap(Context context, String path) {
		try {
			InputStream in = context.getAssets().open(path);
			Bitmap b = BitmapFactory.decodeStream(in);
			in.close();
			return b;
		} catch (IOException e) {
			LLog.e("Util", "no asset " + path);
			return null;
		}
	}

	/** The recipe's control data, one asset file per cook id. */
	public static byte[] loadRecipeDataFromAsset(Context context, String recipeNum) throws IOException {
		return readAsset(context, "recipe/" + recipeNum);
	}

	public static String readText(Context context, String name) throws IOException {
		return new String(readAsset(context, name), "UTF-8");
	}

	private static byte[] readAsset(Context context, String path) throws IOException {
		InputStream in = context.getAssets().open(path);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Copies the stream in 4 KB chunks until read returns -1; a return of 0 would also end the
		// loop.
		for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}

	/** Adds codes to the comma-separated favourite list, keeping each code once. */
	public static String makeCombineString(String[] add, String existing) {
		return combine(Arrays.asList(add), existing, ",");
	}

	public static String makeCombineString(Collection<Integer> add, String existing) {
		List<String> codes = new ArrayList<String>();
		for (Integer i : add) codes.add(String.valueOf(i));
		return combine(codes, existing, ",");
	}

	/** Adds "code|ingredient" entries to the line-separated cart list, keeping each entry once. */
	public static String makeCombineStringEx(String[] add, String cartList) {
		return combine(Arrays.asList(add), cartList, LINE_SEPERATOR);
	}

	/**
	 * The LinkedHashSet keeps first-seen order and drops duplicates: existing "3,5" plus {"5","7"}
	 * gives "3,5,7". A null existing list counts as empty, and empty pieces of it are skipped.
	 * split reads sep as a regular expression, which is harmless for "," and "\n".
	 */
	private static String combine(List<String> add, String existing, String sep) {
		Set<String> all = new LinkedHashSet<String>();
		if (existing != null) {
			for (String s : existing.split(sep)) {
				if (s.length() > 0) all.add(s);
			}
		}
		all.addAll(add);
		StringBuilder sb = new StringBuilder();
		for (String s : all) {
			if (sb.length() > 0) sb.append(sep);
			sb.append(s);
		}
		return sb.toString();
	}

	public static String[] makeSplitString(String list) {
		// Trailing empty items are dropped, but an empty input gives an array holding one empty
		// string.
		return list.split(",");
	}

	public static String[] makeProperString(String text) {
		return makeProperStringToArrayList(text).toArray(new String[0]);
	}

	/** The non-empty lines of a text, trimmed. */
	public static ArrayList<String> makeProperStringToArrayList(String text) {
		ArrayList<String> lines = new ArrayList<String>();
		if (text == null) return lines;
		// Accepts both \n and \r\n line ends, so " a \r\n\r\nb" gives [a, b].
		for (String s : text.split("\r?\n")) {
			if (s.trim().length() > 0) lines.add(s.trim());
		}
		return lines;
	}

	public static String getRemoveSpacesFrontOfChar(String s) {
		// Only the space character is skipped, not tabs. An all-space string becomes empty, and a
		// null string throws.
		int i = 0;
		while (i < s.length() && s.charAt(i) == ' ') i++;
		return s.substring(i);
	}

	/** Drops the drawables of a view tree so that their bitmaps can be freed. */
	public static void recursiveRecycle(View root) {
		if (root == null) return;
		Drawable bg = root.getBackground();
		// Clearing the callback removes the drawable's reference back to this view.
		if (bg != null) bg.setCallback(null);
		root.setBackgroundDrawable(null);
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) recursiveRecycle(group.getChildAt(i));
			// AdapterView throws on removeAllViews, so its children are only recycled and left
			// attached.
			if (!(root instanceof android.widget.AdapterView)) group.removeAllViews();
		}
		// An ImageView's own image is released as well, since it is separate from the background.
		if (root instanceof ImageView) ((ImageView) root).setImageDrawable(null);
	}
}
