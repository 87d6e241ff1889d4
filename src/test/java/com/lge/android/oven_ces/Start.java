/*
 * Helpers the other tests use to bring the program up and act on its screens as a user could.
 * launch follows the chain of started activities. visibleViews, visibleTexts, clickText and press
 * read and touch only what is on screen. The start test joins them to print the reached screen and
 * render it.
 */
package com.lge.android.oven_ces;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.lge.android.oven_ces.stubs.Stubs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The program's start under Robolectric: resolves the manifest's launcher, builds it with the
 * real OvenApp, follows the activities it starts, then prints the screen it reaches and writes
 * it to target/start.png. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	/** Starts the stand-ins with empty request logs, then the program from its launcher. */
	public static Activity launchWithStandIns() throws Exception {
		Stubs.start();
		// Stubs.server and Stubs.relay are static and outlive a test, so their logs are cleared
		// and later asserts see only this run's traffic.
		Stubs.server.requests.clear();
		Stubs.relay.commands.clear();
		return launch();
	}

	/** Starts the launcher and follows the started activities until one starts nothing more. */
	public static Activity launch() {
		Application app = RuntimeEnvironment.getApplication();
		// Comes from the manifest's launcher entry; with none, the loop never runs and launch
		// returns null.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity current = null;
		while (intent != null) {
			current = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
			// Three seconds of looper time let a delayed startActivity post.
			// getNextStartedActivity then removes that intent from the queue, and the loop ends
			// when nothing more was started.
			ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
			intent = shadowOf(app).getNextStartedActivity();
		}
		return current;
	}

	@SuppressWarnings("unchecked")
	static Class<? extends Activity> activityClass(Intent intent) {
		try {
			// Only explicit intents work here; an implicit one has no component.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The visible views under root, each before its children; a hidden view hides its subtree. */
	public static List<View> visibleViews(View root) {
		List<View> views = new ArrayList<View>();
		collect(root, views);
		return views;
	}

	private static void collect(View v, List<View> views) {
		// INVISIBLE and GONE both end the branch, so no child of a hidden view is listed.
		if (v.getVisibility() != View.VISIBLE) return;
		views.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), views);
		}
	}

	/** The texts of the visible views under root, one a line. */
	public static String visibleTexts(View root) {
		StringBuilder sb = new StringBuilder();
		for (View v : visibleViews(root)) {
			if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
		}
		return sb.toString();
	}

	/** Clicks the first visible view under root whose text is text and that takes the click. */
	public static boolean clickText(View root, CharSequence text) {
		for (View v : visibleViews(root)) {
			// Texts must match exactly. Disabled views and views whose performClick reaches no
			// listener are passed over, so a plain label with the same text does not end the
			// search.
			if (v instanceof TextView && text.toString().contentEquals(((TextView) v).getText()) && v.isEnabled() && v.performClick()) return true;
		}
		return false;
	}

	/** Presses v as a user can: it and its parents are shown, and it is enabled. */
	public static void press(View v) {
		// isShown is false if the view or any ancestor is not visible, or if it is not attached to
		// a window.
		assertTrue("hidden: " + v, v.isShown());
		assertTrue("disabled: " + v, v.isEnabled());
		v.performClick();
	}

	public static void writePng(View root, File file) throws Exception {
		// The view is measured and laid out at exactly 480×800 before drawing, because a root that
		// was never laid out draws nothing. NATIVE graphics mode makes the pixels real.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void start() throws Exception {
		Activity screen = launchWithStandIns();
		View root = screen.getWindow().getDecorView();
		System.out.println("== " + screen.getClass().getName());
		System.out.print(visibleTexts(root));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog on top");
			System.out.print(visibleTexts(dialog.getWindow().getDecorView()));
		}
		// target must already exist, since FileOutputStream does not create folders.
		writePng(root, new File("target/start.png"));
		System.out.println("== screen written to target/start.png");
	}
}
