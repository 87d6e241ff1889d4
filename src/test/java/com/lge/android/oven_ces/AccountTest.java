package com.lge.android.oven_ces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.lge.android.oven_ces.activity.LoginAct;
import com.lge.android.oven_ces.activity.MainTapAct;
import com.lge.android.oven_ces.stubs.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The account jobs, from the start, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private Activity login;

	@Before
	public void startApp() throws Exception {
		Stubs.start();
		login = Start.launch();
	}

	/** Runs the main looper until an activity is started, for at most 20 s. */
	static Intent nextStarted() throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			ShadowLooper.idleMainLooper();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) return next;
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void logInReachesTheMainScreenThroughTheRelay() throws Exception {
		((EditText) login.findViewById(R.id.edit_id)).setText(Stubs.USER);
		((EditText) login.findViewById(R.id.edit_passwd)).setText(Stubs.PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		Intent next = nextStarted();
		assertEquals(MainTapAct.class.getName(), next.getComponent().getClassName());
		assertTrue(Stubs.relay.commands.contains("DevState"));
	}

	/** Runs the main looper until a dialog shows this text, for at most 20 s. */
	static String dialogText(String expected) throws InterruptedException {
		String seen = "";
		for (int i = 0; i < 400 && !seen.contains(expected); i++) {
			ShadowLooper.idleMainLooper();
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && d.isShowing()) seen = Start.visibleTexts(d.getWindow().getDecorView());
			Thread.sleep(50);
		}
		return seen;
	}

	@Test
	public void aGuestIsAskedToLogInForMonitoring() throws Exception {
		login.findViewById(R.id.btn_guest).performClick();
		Intent next = nextStarted();
		assertEquals(MainTapAct.class.getName(), next.getComponent().getClassName());
		Activity main = Robolectric.buildActivity(MainTapAct.class, next).setup().get();
		main.findViewById(R.id.Bt_MonitoringAct).performClick();
		String text = main.getString(R.string.intro_message);
		assertTrue(dialogText(text).contains(text));
	}
}
