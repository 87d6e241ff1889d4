/*
 * Drives the oven-control and push screens under Robolectric after logging in as Stubs.USER. Each
 * test presses a button on the main activity, takes the Intent that press started with
 * nextStarted, builds that activity itself, and then checks its views and what Stubs.relay and
 * Stubs.server recorded. Stubs.relay keeps its fields between tests, so the @After method puts its
 * state and return code back. Work that finishes off the main thread is waited for through await
 * and AccountTest.awaitRequest rather than asserted at once.
 */
package com.lge.android.oven_ces;

import static com.lge.android.oven_ces.AccountTest.await;
import static com.lge.android.oven_ces.AccountTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import org.robolectric.android.controller.ActivityController;

import com.lge.android.oven_ces.activity.AccessAct;
import com.lge.android.oven_ces.activity.AccessStateAct;
import com.lge.android.oven_ces.activity.MoreAct;
import com.lge.android.oven_ces.activity.DetailAct;
import com.lge.android.oven_ces.activity.RecipesAct;
import com.lge.android.oven_ces.activity.SearchThemeAct;
import com.lge.android.oven_ces.activity.DialogCookCompleteAct;
import android.app.Notification;
import android.app.NotificationManager;
import com.lge.android.oven_ces.activity.SettingsAct;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import org.robolectric.shadows.ShadowLooper;
import com.lge.android.oven_ces.stubs.RelayStub;
import com.lge.android.oven_ces.stubs.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The oven control and push jobs, logged in as a member, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ControlTest {
	/**
	 * The logged-in main activity. Every test starts by pressing one of its buttons.
	 */
	private Activity main;

	/**
	 * Runs before every test, so each one starts from a fresh login and a new main screen.
	 */
	@Before
	public void logIn() throws Exception {
		main = AccountTest.logIn(Start.launchWithStandIns(), Stubs.USER, Stubs.PASSWORD);
	}

	/**
	 * Tests set the relay to COOKING, PREHEAT or return code "0106". Stubs.relay outlives a test,
	 * so without this reset the next test's first monitoring reply would carry the old oven.
	 */
	@After
	public void readyOven() {
		Stubs.relay.state = RelayStub.READY;
		Stubs.relay.returnCode = "0000";
	}

	/** Opens monitoring from the main screen, and returns the AccessStateAct it starts. */
	private ActivityController<AccessStateAct> openMonitoring() throws InterruptedException {
		// A press only queues an Intent, so the test has to fetch it and build the activity
		// itself.
		Start.press(main.findViewById(R.id.Bt_MonitoringAct));
		Intent next = nextStarted();
		// Checked before buildActivity, so a press that opened another screen fails here and not
		// later on a missing view.
		assertEquals(AccessStateAct.class.getName(), next.getComponent().getClassName());
		// setup runs create, start and resume, which is when the screen begins talking to the
		// relay.
		return Robolectric.buildActivity(AccessStateAct.class, next).setup();
	}

	@Test
	public void monitoringFollowsTheCookUntilItIsDone() throws Exception {
		// Stored before any screen opens, so the completion alert later reads it. With this value
		// the test expects exactly 1000 ms of vibration.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putInt("ring_change_mode", 1).commit();
		// Menu 1 with 4 minutes while COOKING: the screen is expected to show the subject "BAKE"
		// and make etime visible.
		Stubs.relay.menu = 1;
		Stubs.relay.minutes = 4;
		Stubs.relay.state = RelayStub.COOKING;
		openMonitoring();
		// A second started Intent: with a cooking oven, AccessStateAct passes straight on to
		// AccessAct without a press.
		Intent next = nextStarted();
		assertEquals(AccessAct.class.getName(), next.getComponent().getClassName());
		AccessAct access = Robolectric.buildActivity(AccessAct.class, next).setup().get();
		assertEquals("BAKE", ((TextView) access.findViewById(R.id.subject)).getText().toString());
		assertEquals(View.VISIBLE, access.findViewById(R.id.etime).getVisibility());

		Vibrator vibrator = (Vibrator) access.getSystemService(Context.VIBRATOR_SERVICE);
		// The vibration comes only when the cook completes, so the test polls the shadow vibrator
		// until it records 1000 ms before it checks completeLayout.
		assertTrue(await(() -> shadowOf(vibrator).getMilliseconds() == 1000));
		assertEquals(View.VISIBLE, access.findViewById(R.id.completeLayout).getVisibility());
	}

	@Test
	public void monitoringAReadyOvenStaysOnItsStateScreenAndBackStopsIt() throws Exception {
		AccessStateAct state = openMonitoring().get();
		// With a READY oven only the monitoring start and stop commands are expected. No activity
		// may follow, which shows the state screen never hands over to AccessAct.
		assertTrue(await(() -> Stubs.relay.commands.contains("Mon Start")));
		state.onBackPressed();
		assertTrue(await(() -> Stubs.relay.commands.contains("Mon Stop")));
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void anOvenThatIsNotConnectedGetsTheCodesOwnMessage() throws Exception {
		// Set before opening, so the very first monitoring reply carries "0106". The toast must
		// then contain the app's e_device_is_not_connect string.
		Stubs.relay.returnCode = "0106";
		openMonitoring();
		String text = main.getString(R.string.e_device_is_not_connect);
		assertTrue(await(() -> AccountTest.toastText().contains(text)));
	}

	/** Opens Settings from the main screen through More. */
	private SettingsAct openSettings() throws InterruptedException {
		// Settings has no button on the main screen. The path goes through More, and each
		// nextStarted takes the Intent of the press just before it.
		Start.press(main.findViewById(R.id.Bt_MoreAct));
		Activity more = Robolectric.buildActivity(MoreAct.class, nextStarted()).setup().get();
		Start.press(more.findViewById(R.id.setting));
		return Robolectric.buildActivity(SettingsAct.class, nextStarted()).setup().get();
	}

	@Test
	public void settingsShowTheVersionAndTurnPushOnAndOff() throws Exception {
		// The phone's telephony host gives its device id.
		shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		SettingsAct settings = openSettings();
		// The version text "1.0" is checked as the screen shows it.
		assertEquals("1.0", ((TextView) settings.findViewById(R.id.version)).getText().toString());

		CheckBox push = settings.findViewById(R.id.push_alarm_checkbox);
		// Ticking push first makes a login request, which must reach the server before
		// registration starts.
		Start.press(push);
		AccountTest.awaitRequest("authMgrLoginCore.json");
		// The C2DM host answers its REGISTER request with a registration id.
		Intent register = null;
		// Polls up to 400 times with 50 ms sleeps, about 20 seconds, and idles the main looper
		// each round so posted work can start the service. If nothing starts, register stays null
		// and the next assertion fails.
		for (int i = 0; i < 400 && register == null; i++) {
			ShadowLooper.idleMainLooper();
			register = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			Thread.sleep(50);
		}
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		// Plays the host's reply. The category is the app's package so the app's receiver matches
		// it, and "c2dm-id-1" is the id the server must end up holding.
		Intent registration = new Intent("com.google.android.c2dm.intent.REGISTRATION")
				.addCategory(settings.getPackageName()).putExtra("registration_id", "c2dm-id-1");
		settings.sendBroadcast(registration);
		AccountTest.awaitRequest("/v1.0/push/regist.json");
		// Checked only after the regist request: the box must stay ticked and the screen must stay
		// open once registration is done.
		assertTrue(await(() -> push.isChecked() && !settings.isFinishing()));
		assertTrue(Stubs.server.pushReceivers.containsValue("c2dm-id-1"));

		// The second press unticks push. It must send refuse and leave the server with no push
		// receivers at all.
		Start.press(push);
		AccountTest.awaitRequest("/v1.0/push/refuse.json");
		assertTrue(await(() -> Stubs.server.pushReceivers.isEmpty()));
	}

	@Test
	public void aPushMessageRaisesTheNotificationWhoseViewOpensMonitoring() throws Exception {
		// Push is switched on before the broadcast arrives, so the receiver handles the message
		// and does not drop it.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("set_push", true).commit();
		// The message is "Y", a 15-character field and a 3-character field, then the text. Only
		// the trailing text, "Your dish is ready.", is expected in the popup.
		Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(main.getPackageName())
				.putExtra("msg", "Y" + "000000000000042" + "007" + "Your dish is ready.");
		main.sendBroadcast(receive);
		// The receiver acknowledges with appAck before the notification is read. get(0) then
		// assumes exactly this notification was posted first.
		AccountTest.awaitRequest("/v1.0/push/appAck.json");
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification note = shadowOf(nm).getAllNotifications().get(0);
		// The notification's content intent shows which activity a tap on it would open, without
		// tapping anything.
		Intent open = shadowOf(note.contentIntent).getSavedIntent();
		assertEquals(DialogCookCompleteAct.class.getName(), open.getComponent().getClassName());

		Activity popup = Robolectric.buildActivity(DialogCookCompleteAct.class, open).setup().get();
		assertEquals("Your dish is ready.", ((TextView) popup.findViewById(R.id.cookmsg)).getText().toString());
		// The popup's view button must lead to AccessStateAct, the monitoring screen.
		Start.press(popup.findViewById(R.id.cookbutton_view));
		assertEquals(AccessStateAct.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void aRecipeIsSentToTheOvenAndASecondPressStopsIt() throws Exception {
		Start.press(main.findViewById(R.id.Bt_RecipesAct));
		Activity recipes = Robolectric.buildActivity(RecipesAct.class, nextStarted()).setup().get();
		// Theme buttons use small integer view ids, and id 1 is the main-ingredient theme. The
		// same path as RecipeTest.openRoastBeef follows.
		Start.press(recipes.findViewById(1));
		Activity search = Robolectric.buildActivity(SearchThemeAct.class, nextStarted()).setup().get();
		RecipeTest.tap(search.findViewById(R.id.submenu), 0); // beef
		RecipeTest.tap(search.findViewById(R.id.Lv_result), 0); // Roast Beef
		Activity detail = Robolectric.buildActivity(DetailAct.class, nextStarted()).setup().get();
		View send = detail.findViewById(R.id.remote_oven);
		// The send-to-oven button must be visible for this logged-in member before it can be
		// pressed.
		assertEquals(View.VISIBLE, send.getVisibility());

		Start.press(send);
		// The relay may be caught in PREHEAT or already in COOKING, so either counts. The set
		// temperature 350 matches the recipe's "Roast at 350 F" step.
		assertTrue(await(() -> Stubs.relay.state == RelayStub.PREHEAT || Stubs.relay.state == RelayStub.COOKING));
		assertEquals(350, Stubs.relay.setTemp);
		// The button's label turns to cancel once the oven has taken the recipe. A second press on
		// the same view is then expected to return the relay to READY.
		assertTrue(await(() -> ((TextView) send).getText().toString().equals(detail.getString(R.string.cancel))));

		Start.press(send);
		assertTrue(await(() -> Stubs.relay.state == RelayStub.READY));
	}
}
