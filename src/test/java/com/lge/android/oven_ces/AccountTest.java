/*
 * Robolectric tests that drive the login, guest, join, re-agreement, logout, exit,
 * session-keepalive and licence flows through real activities, with the server and relay objects
 * in Stubs. Each test starts from the login screen built in the @Before method, presses views, and
 * then polls with await. await idles the main looper every 50 ms for up to 20 s because the app
 * finishes its work asynchronously. Started activities are taken from the application's shadow and
 * built by hand with Robolectric, since Robolectric does not launch them itself.
 */
package com.lge.android.oven_ces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.lge.android.oven_ces.activity.LoginAct;
import com.lge.android.oven_ces.activity.MainTapAct;
import com.lge.android.oven_ces.activity.MemberClauseAct;
import com.lge.android.oven_ces.activity.MemberJoinAct;
import com.lge.android.oven_ces.stubs.Stubs;
import com.lge.android.oven_ces.util.AutoReflashBrRev;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** The account jobs, from the start, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private Activity login;

	@Before
	public void startApp() throws Exception {
		login = Start.launchWithStandIns();
	}

	/** Runs the main looper until an activity is started, for at most 20 s. */
	static Intent nextStarted() throws InterruptedException {
		// A one-element array because the lambda cannot assign a local variable. Once an intent is
		// taken it is kept, since getNextStartedActivity removes it from the queue.
		Intent[] next = new Intent[1];
		await(() -> {
			if (next[0] == null) next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return next[0] != null;
		});
		return next[0];
	}

	/** Runs the main looper until a dialog shows this text, for at most 20 s. */
	static String dialogText(String expected) throws InterruptedException {
		// Starts empty, so the contains check fails until a showing dialog's text has been read.
		// The last text seen is returned even on timeout, so the callers' assertions can show it.
		String[] seen = { "" };
		await(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && d.isShowing()) seen[0] = Start.visibleTexts(d.getWindow().getDecorView());
			return seen[0].contains(expected);
		});
		return seen[0];
	}

	/** Runs the main looper until the condition holds, for at most 20 s. */
	static boolean await(BooleanSupplier condition) throws InterruptedException {
		// 400 rounds of 50 ms give the 20 s limit. The condition is checked once more after the
		// loop, so the return value reflects the final state.
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		return condition.getAsBoolean();
	}

	/** Runs the main looper until the server stand-in has had a request to path. */
	static void awaitRequest(String path) throws InterruptedException {
		// The failure message lists every recorded request and the latest toast, showing where the
		// flow stopped.
		assertTrue(path + " in " + Stubs.server.requests + ", toast " + toastText(),
				await(() -> Stubs.server.requests.toString().contains(path)));
	}

	static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		// Gives an empty string when no toast has been shown, so contains checks simply fail.
		return toast == null ? "" : Start.visibleTexts(toast.getView());
	}

	/** Logs in from the login form and returns the main screen that the log-in starts. */
	static Activity logIn(Activity login, String user, String password) throws InterruptedException {
		((EditText) login.findViewById(R.id.edit_id)).setText(user);
		((EditText) login.findViewById(R.id.edit_passwd)).setText(password);
		// The press only sends the log-in; the started intent is then awaited and the main screen
		// built from it.
		Start.press(login.findViewById(R.id.btn_login));
		Intent next = nextStarted();
		assertEquals(MainTapAct.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MainTapAct.class, next).setup().get();
	}

	@Test
	public void logInReachesTheMainScreenThroughTheRelayAndKeepsTheBoxes() throws Exception {
		// Ticks save-id and auto-login first. The test then checks that the log-in sent DevState
		// through the relay and stored both flags and the user id in the default preferences.
		Start.press(login.findViewById(R.id.save_idpwd));
		Start.press(login.findViewById(R.id.auto_idpwd));
		logIn(login, Stubs.USER, Stubs.PASSWORD);
		assertTrue(Stubs.relay.commands.contains("DevState"));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(login);
		assertTrue(prefs.getBoolean("set_autologin", false));
		assertTrue(prefs.getBoolean("is_save_id_flag", false));
		assertEquals(Stubs.USER, prefs.getString("id", null));
	}

	@Test
	public void aRelaySessionThatHasExpiredAtLogInLogsInAgain() throws Exception {
		// The relay answers 0102, an expired session, so the app has to send Login_v3 at least
		// twice. The code is restored to 0000 in finally because Stubs is shared by later tests.
		Stubs.relay.returnCode = "0102";
		try {
			((EditText) login.findViewById(R.id.edit_id)).setText(Stubs.USER);
			((EditText) login.findViewById(R.id.edit_passwd)).setText(Stubs.PASSWORD);
			Start.press(login.findViewById(R.id.btn_login));
			assertTrue(await(() -> Stubs.server.requests.stream().filter(r -> r.contains("Login_v3")).count() >= 2));
		} finally {
			Stubs.relay.returnCode = "0000";
		}
		assertEquals(MainTapAct.class.getName(), nextStarted().getComponent().getClassName());
		// The expired session's answer opens nothing itself: the main screen opens once, after the new log-in.
		assertTrue(await(() -> toastText().contains(login.getString(R.string.login_success))));
		// Null shows that no second activity start was queued after the one taken by nextStarted.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aWrongPasswordOrAnEmptyFieldGetsTheCodesOwnAnswer() throws Exception {
		((EditText) login.findViewById(R.id.edit_id)).setText(Stubs.USER);
		((EditText) login.findViewById(R.id.edit_passwd)).setText("wrong1");
		// The wrong password comes back with the not-matching-password code and is shown in a
		// dialog.
		Start.press(login.findViewById(R.id.btn_login));
		String text = login.getString(R.string.login_notmatchpwd);
		assertTrue(dialogText(text).contains(text));

		((EditText) login.findViewById(R.id.edit_passwd)).setText("");
		Start.press(login.findViewById(R.id.btn_login));
		// Checked without awaiting, so the empty-field toast must already be showing when the
		// press returns.
		assertTrue(toastText().contains(login.getString(R.string.login_null)));
	}

	@Test
	public void aGuestIsAskedToLogInForMonitoring() throws Exception {
		Start.press(login.findViewById(R.id.btn_guest));
		Intent next = nextStarted();
		assertEquals(MainTapAct.class.getName(), next.getComponent().getClassName());
		Activity main = Robolectric.buildActivity(MainTapAct.class, next).setup().get();
		// A guest who opens monitoring gets the intro message dialog instead of the monitoring
		// screen.
		Start.press(main.findViewById(R.id.Bt_MonitoringAct));
		String text = main.getString(R.string.intro_message);
		assertTrue(dialogText(text).contains(text));
	}

	@Test
	public void aNewAccountJoinsAndThenLogsIn() throws Exception {
		Start.press(login.findViewById(R.id.btn_join));
		Intent next = nextStarted();
		Activity join = Robolectric.buildActivity(MemberJoinAct.class, next).setup().get();
		// The join form requests its clause text first, so the test waits for clauseInfo.inf
		// before filling the fields.
		awaitRequest("clauseInfo.inf");
		String[] fields = {"newcook", "cook42", "cook42", "Ann", "Baker", "010-5550-0100", ""};
		// Reaches the fields by adding the index to edit_0, which relies on the seven ids being
		// consecutive in R. The last field is left empty.
		for (int i = 0; i < fields.length; i++) ((EditText) join.findViewById(R.id.edit_0 + i)).setText(fields[i]);
		((EditText) join.findViewById(R.id.edit_0_1)).setText("mail.example");
		// An e-mail already in use is refused, and the join cannot go on with it.
		((EditText) join.findViewById(R.id.edit_0)).setText("tester");
		// On the join form this button runs the e-mail duplicate check. With tester as the local
		// part, the address already exists on the server, so a toast appears and the button stays
		// unselected.
		Start.press(join.findViewById(R.id.btn_guest));
		assertTrue(await(() -> toastText().contains(join.getString(R.string.using_email))));
		assertFalse(join.findViewById(R.id.btn_guest).isSelected());
		((EditText) join.findViewById(R.id.edit_0)).setText("newcook");
		Start.press(join.findViewById(R.id.btn_guest));
		awaitRequest("dupEmailChk.inf");
		// The button becomes selected once the check passes. The three agreement boxes are then
		// ticked before OK sends joinMember.inf.
		await(() -> join.findViewById(R.id.btn_guest).isSelected());
		Start.press(join.findViewById(R.id.create_accept_check));
		Start.press(join.findViewById(R.id.personal_agreen_check));
		Start.press(join.findViewById(R.id.lg_account_agreen_check));
		Start.press(join.findViewById(R.id.btn_ok));
		awaitRequest("joinMember.inf");

		// The new account has no oven yet: the log-in is accepted and leads to the oven's registration.
		((EditText) login.findViewById(R.id.edit_id)).setText("newcook@mail.example");
		((EditText) login.findViewById(R.id.edit_passwd)).setText("cook42");
		Start.press(login.findViewById(R.id.btn_login));
		// The new account logs in without a registered oven, so the answer is a dialog about
		// moving on to product registration, not the main screen.
		String text = login.getString(R.string.moving_userreg);
		assertTrue(dialogText(text).contains(text));
	}

	@Test
	public void aLoginThatAsksToReAgreeSendsTheAgreement() throws Exception {
		// Adds an account with an oven that the server flags for re-agreement, so the log-in opens
		// the clause screen instead of the main screen.
		Stubs.server.addAccount("agree@mail.example", "agree1");
		Stubs.server.addOven("agree@mail.example", "agree-oven");
		Stubs.server.askReAgree("agree@mail.example");
		((EditText) login.findViewById(R.id.edit_id)).setText("agree@mail.example");
		((EditText) login.findViewById(R.id.edit_passwd)).setText("agree1");
		Start.press(login.findViewById(R.id.btn_login));
		Intent next = nextStarted();
		assertEquals(MemberClauseAct.class.getName(), next.getComponent().getClassName());
		Activity clause = Robolectric.buildActivity(MemberClauseAct.class, next).setup().get();
		awaitRequest("clauseInfo.inf");
		ListView list = clause.findViewById(R.id.list);
		// populateItems lays out the ListView rows. The loop waits until all three clause rows
		// exist before each accept box is pressed.
		await(() -> {
			shadowOf(list).populateItems();
			return list.getChildCount() == 3;
		});
		for (int i = 0; i < list.getChildCount(); i++) Start.press(list.getChildAt(i).findViewById(R.id.accept_cb));
		Start.press(clause.findViewById(R.id.btn_ok));
		awaitRequest("clauseAgree.inf");
	}

	@Test
	public void logOutAndExitEndTheSessionAndTheRelay() throws Exception {
		Activity main = logIn(login, Stubs.USER, Stubs.PASSWORD);
		// Counts relay closes before logging out, so the later check sees a new close rather than
		// an earlier one.
		int closed = Stubs.relay.closed.get();
		Start.press(main.findViewById(R.id.logout));
		dialogText(main.getString(R.string.logout_dlg_info));
		// Presses the confirm dialog's OK, found by its text. Logging out must reach /User/Logout,
		// finish the main screen and close the relay.
		Start.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.ok));
		awaitRequest("/User/Logout");
		assertTrue(await(main::isFinishing));
		assertTrue(await(() -> Stubs.relay.closed.get() > closed));

		main = logIn(login, Stubs.USER, Stubs.PASSWORD);
		// Back on the main screen asks whether to exit. Confirming it also logs out and finishes
		// the activity.
		main.onBackPressed();
		dialogText(main.getString(R.string.exit_dlg_info));
		Start.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.exit_btn_yes));
		awaitRequest("/User/Logout");
		Activity exiting = main;
		assertTrue(await(exiting::isFinishing));
	}

	@Test
	public void theSessionAlarmKeepsTheSessionAndIsArmedAgain() throws Exception {
		logIn(login, Stubs.USER, Stubs.PASSWORD);
		Context app = RuntimeEnvironment.getApplication();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Clears the alarms armed during log-in, so the final check only sees the one the receiver
		// arms.
		shadowOf(alarms).getScheduledAlarms().clear();
		// The alarm fires eight minutes after it was armed.
		Field armed = AutoReflashBrRev.class.getDeclaredField("starttime");
		armed.setAccessible(true);
		// Sets the static starttime field by reflection to 480000 ms before now, as if the alarm
		// had been armed eight minutes earlier.
		armed.setLong(null, System.currentTimeMillis() - 480000L);
		// Calls the receiver directly with its action. The test then expects a SessionReqSvc
		// request, a Session relay command and a newly scheduled alarm.
		new AutoReflashBrRev().onReceive(app, new Intent(AutoReflashBrRev.ACTION_SESSION_KEEP_RESULT));
		awaitRequest("SessionReqSvc");
		assertTrue(await(() -> Stubs.relay.commands.contains("Session")));
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
	}

	@Test
	public void theLicenceDialogAndTheWebPageLink() throws Exception {
		Start.press(login.findViewById(R.id.url_text));
		// Pressing the link starts an ACTION_VIEW intent, read at once from the login activity's
		// shadow.
		Intent web = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());

		Start.press(login.findViewById(R.id.btn_guest));
		Activity main = Robolectric.buildActivity(MainTapAct.class, nextStarted()).setup().get();
		// Sets the task list so that ActivityManager reports the main screen as the top activity
		// before the licence menu item is clicked.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = main.getComponentName();
		shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		shadowOf(main).clickMenuItem(MainTapAct.MENU_OPEN_LICENSE);
		String text = main.getString(R.string.open_source_license_text);
		assertTrue(dialogText(text).contains(text));
	}
}
