/*
 * Robolectric tests of registering an oven and resetting it, each starting from the launch screen.
 * Radio is a polling thread that acts as the Wi-Fi radio: it lists one access point and joins
 * whichever configured network the code enables. turnTheGuide, passwordDialog and advanceUntil are
 * helpers also used by other tests. advanceUntil moves the main looper's clock while other
 * threads, such as the server and the radio, make progress. The tests read state shared with the
 * app through Stubs.server's accounts and request log, CNetworkInfo.OLD_SECURITY and PrefManager
 * preferences.
 */
package com.lge.android.oven_ces;

import static com.lge.android.oven_ces.AccountTest.await;
import static com.lge.android.oven_ces.AccountTest.awaitRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.app.ActivityManager;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.view.View;
import android.widget.ListView;
import org.robolectric.shadows.ShadowNetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import com.lge.android.oven_ces.activity.MainTapAct;
import com.lge.android.oven_ces.activity.MoreAct;
import com.lge.android.oven_ces.activity.SettingsAct;
import com.lge.android.oven_ces.activity.SettingProductResAct;
import com.lge.android.oven_ces.stubs.SetupOvenStub;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import android.widget.EditText;

import com.lge.android.oven_ces.data.PrefManager;
import com.lge.android.oven_ces.stubs.Stubs;
import com.lge.android.oven_ces.util.ServerReqBrRev;
import smart.library.data.CNetworkInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The oven set-up jobs, from the start, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {
	/**
	 * The first screen, the log-in form, that each test types into or presses.
	 */
	private Activity login;

	@Before
	public void startApp() throws Exception {
		login = Start.launchWithStandIns();
	}

	/**
	 * Plays the Wi-Fi radio through ShadowWifiManager: it lists the scan results, and joins
	 * whichever configured network the code enables last.
	 */
	static class Radio extends Thread {
		/**
		 * The shadow of this manager holds scan results, configured networks and the connection
		 * info that the app code reads.
		 */
		final WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		/**
		 * The field is volatile so the polling loop in run sees the test thread's write of false
		 * and ends.
		 */
		volatile boolean on = true;

		/**
		 * Lists one access point with the given SSID and capabilities, turns Wi-Fi on, and reports
		 * a connection to it with network id -1, which no configured network has. It then starts
		 * polling as a daemon thread, so a test that never sets on to false does not keep the JVM
		 * alive.
		 */
		Radio(String ssid, String capabilities) {
			ScanResult home = new ScanResult();
			home.SSID = ssid;
			home.BSSID = "00:11:22:33:44:55";
			home.capabilities = capabilities;
			home.level = -40;
			home.frequency = 2437;
			shadowOf(wifi).setScanResults(Collections.singletonList(home));
			wifi.setWifiEnabled(true);
			// The SSID is passed in quotes, the form WifiConfiguration.SSID uses, and join strips
			// them again.
			join(-1, "\"" + ssid + "\"");
			setDaemon(true);
			start();
		}

		/**
		 * Sets the current WifiInfo to the given network: connected, with the scan result's BSSID
		 * and a loopback address. It also marks the active network as connected Wi-Fi, so
		 * connectivity checks in the app pass.
		 */
		void join(int networkId, String quotedSsid) {
			WifiInfo info = ShadowWifiInfo.newInstance();
			// For example, "\"HomeNet\"" becomes HomeNet, as WifiInfo is given it here.
			shadowOf(info).setSSID(quotedSsid.replace("\"", ""));
			shadowOf(info).setNetworkId(networkId);
			shadowOf(info).setBSSID("00:11:22:33:44:55");
			info.setSupplicantState(SupplicantState.COMPLETED);
			shadowOf(info).setInetAddress(new java.net.InetSocketAddress("127.0.0.1", 0).getAddress());
			shadowOf(wifi).setConnectionInfo(info);
			ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		}

		public void run() {
			Object last = null;
			while (on) {
				Object enabled = shadowOf(wifi).getLastEnabledNetwork();
				// The last-enabled value is compared with the one already handled, so each new
				// enable leads to one join. An equal value coming again is not seen as a change.
				if (enabled != null && !enabled.equals(last)) {
					last = enabled;
					int id = shadowOf(wifi).getLastEnabledNetwork().first;
					// If no configured network has the enabled id, the connection stays as it was.
					for (WifiConfiguration c : wifi.getConfiguredNetworks()) {
						if (c.networkId == id) join(id, c.SSID);
					}
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					// An interrupt ends the thread, as does setting on to false.
					return;
				}
			}
		}
	}

	/** Goes through the Wi-Fi guide's three pages: Next, Next, then Connect. */
	static void turnTheGuide(Dialog guide) {
		Start.press(guide.findViewById(R.id.okButton));
		// right_btn moves one page per press, so it is pressed twice to reach Connect.
		Start.press(guide.findViewById(R.id.right_btn));
		Start.press(guide.findViewById(R.id.right_btn));
	}

	/** Taps the first access point of the list and returns the password dialog it opens. */
	static Dialog passwordDialog(ListView list) {
		// The list must already have child views, or getChildAt(0) is null; callers populate it
		// first.
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		ShadowLooper.idleMainLooper();
		Dialog pw = null;
		// Of the showing dialogs with a password field, the last one wins, and the result is null
		// if there is none.
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.wifi_pw_edit) != null) pw = d;
		return pw;
	}

	/** Moves the main looper's clock on a second at a time until the condition holds, for at most 90 s. */
	static boolean advanceUntil(BooleanSupplier condition) throws InterruptedException {
		// Each round moves the looper clock by 1 s and sleeps 250 ms of real time for the other
		// threads. That gives at most 90 s of clock time and about 22.5 s of waiting.
		for (int i = 0; i < 90 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			Thread.sleep(250);
		}
		// The condition is checked once more, so it may come true during the last round.
		return condition.getAsBoolean();
	}

	@Test
	public void aNewAccountRegistersItsOvenOnTheHomeWifi() throws Exception {
		Radio radio = new Radio("HomeNet", "[WPA2-PSK-CCMP][ESS]");
		Stubs.server.addAccount("home@mail.example", "home12");
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = login.getComponentName();
		// The login screen is set as the top task for code that checks which activity is in front.
		shadowOf((ActivityManager) login.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		((EditText) login.findViewById(R.id.edit_id)).setText("home@mail.example");
		((EditText) login.findViewById(R.id.edit_passwd)).setText("home12");
		Start.press(login.findViewById(R.id.btn_login));
		// This account has no ovens, so the server's log-in answers 0101 and the app shows
		// moving_userreg.
		AccountTest.dialogText(login.getString(R.string.moving_userreg));
		// Three seconds on the clock let the app move from that dialog to the Wi-Fi guide.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Dialog guide = ShadowDialog.getLatestDialog();
		turnTheGuide(guide);
		Intent next = AccountTest.nextStarted();
		Activity setup = Robolectric.buildActivity(SettingProductResAct.class, next).setup().get();
		ListView list = ((SettingProductResAct) setup).getListView();
		assertTrue(await(() -> Start.visibleTexts(setup.getWindow().getDecorView()).contains("AA:BB:CC:DD:EE:FF")));
		Start.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
		assertTrue(await(() -> {
			// populateItems makes the ListView build its child views; without it getChildCount
			// stays 0 and passwordDialog finds no row.
			shadowOf(list).populateItems();
			return list.getChildCount() > 0;
		}));
		// An empty password for a secured AP gets the code's own answer.
		Start.clickText(passwordDialog(list).getWindow().getDecorView(), setup.getString(R.string.ok));
		String empty = setup.getString(R.string.inputnetworkinfo);
		// The OK pressed with an empty field must give the inputnetworkinfo message.
		assertTrue(AccountTest.dialogText(empty).contains(empty));

		Dialog pw = passwordDialog(list);
		((EditText) pw.findViewById(R.id.wifi_pw_edit)).setText("homepass");
		Start.clickText(pw.getWindow().getDecorView(), setup.getString(R.string.ok));
		String done = setup.getString(R.string.reg_complete);
		assertTrue(advanceUntil(() -> Start.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(done)));
		// The oven received the password typed here.
		assertEquals("homepass", Stubs.setupOven.homePassword);
		// ServerStub adds the device id to the account's ovens only when productCerty.inf came
		// with the right password.
		assertTrue(Stubs.server.ovensOf("home@mail.example").contains(SetupOvenStub.UUID));
		// Entries of Stubs.server.requests read method, scheme, path, then query or body.
		awaitRequest("GET https /lgeCerty/productCerty.inf"); // the password goes only over HTTPS
		Start.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), setup.getString(R.string.ok));
		assertTrue(advanceUntil(() -> {
			// Peeking leaves the MainTapAct intent queued rather than consuming it.
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return started != null && started.getComponent().getClassName().equals(MainTapAct.class.getName());
		}));
		// Stops the radio's polling loop.
		radio.on = false;
	}

	@Test
	public void settingsProductRowJoinsTheOvenAndOpensRegistration() throws Exception {
		Radio radio = new Radio("HomeNet", "[WEP][ESS]");
		WifiConfiguration home = new WifiConfiguration();
		home.SSID = "\"HomeNet\"";
		// NONE key management with a WEP key is how a WEP network is configured.
		home.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		home.wepKeys[0] = "\"homekey\"";
		// addNetwork gives the id; joining makes this network the current connection that the
		// log-in inspects.
		home.networkId = radio.wifi.addNetwork(home);
		radio.join(home.networkId, home.SSID);
		Activity main = AccountTest.logIn(login, Stubs.USER, Stubs.PASSWORD);
		// The log-in saves the home network's security (WEP, then 802.1X); CNetworkInfo.saveNetInfo reads it alike.
		assertEquals("WEP", CNetworkInfo.OLD_SECURITY);
		// Clearing the value first shows that saveNetInfo works it out again, rather than the old
		// value staying.
		CNetworkInfo.OLD_SECURITY = "";
		CNetworkInfo.saveNetInfo(main);
		assertEquals("WEP", CNetworkInfo.OLD_SECURITY);
		home.allowedKeyManagement.clear();
		home.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
		// updateNetwork stores the 802.1X change, so the next read of the configured networks sees
		// it.
		radio.wifi.updateNetwork(home);
		SettingProductResAct.saveNetInfo(main);
		assertEquals("WPA_EAP", CNetworkInfo.OLD_SECURITY);
		CNetworkInfo.OLD_SECURITY = "";
		CNetworkInfo.saveNetInfo(main);
		assertEquals("WPA_EAP", CNetworkInfo.OLD_SECURITY);
		Start.press(main.findViewById(R.id.Bt_MoreAct));
		Activity more = Robolectric.buildActivity(MoreAct.class, AccountTest.nextStarted()).setup().get();
		Start.press(more.findViewById(R.id.setting));
		Activity settings = Robolectric.buildActivity(SettingsAct.class, AccountTest.nextStarted()).setup().get();
		Start.press(settings.findViewById(R.id.product_layout));
		Dialog guide = ShadowDialog.getLatestDialog();
		turnTheGuide(guide);
		Intent next = AccountTest.nextStarted();
		// The radio is stopped before the assertions, so it stops even when one fails.
		radio.on = false;
		assertEquals(SettingProductResAct.class.getName(), next.getComponent().getClassName());
		// Both extras must be true: the oven's AP is joined and the oven is already registered.
		assertTrue(next.getBooleanExtra("MODEMAPCONNECTED", false));
		assertTrue(next.getBooleanExtra("ISREGISTERED", false));
	}

	@Test
	public void monitoringWithoutAnOvenOffersRegistration() throws Exception {
		// Like the first test's account, this one has no oven, so the log-in answers 0101.
		Stubs.server.addAccount("later@mail.example", "later1");
		((EditText) login.findViewById(R.id.edit_id)).setText("later@mail.example");
		((EditText) login.findViewById(R.id.edit_passwd)).setText("later1");
		Start.press(login.findViewById(R.id.btn_login));
		AccountTest.dialogText(login.getString(R.string.moving_userreg));
		// The user leaves registration for later and reaches the main screen.
		Activity main = Robolectric.buildActivity(MainTapAct.class).setup().get();
		// With no oven registered, Monitoring must offer registration through the plsregister
		// dialog.
		Start.press(main.findViewById(R.id.Bt_MonitoringAct));
		String text = main.getString(R.string.plsregister);
		assertTrue(AccountTest.dialogText(text).contains(text));
		Start.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.nowregister));
		assertEquals(SettingProductResAct.class.getName(), AccountTest.nextStarted().getComponent().getClassName());
	}

	@Test
	public void aLogInWithAHalfRegisteredOvenResetsIt() throws Exception {
		Stubs.server.addAccount("reset@mail.example", "reset1");
		// The server and the local reg_device_id preference both hold an oven, which the app
		// treats as half registered.
		Stubs.server.addOven("reset@mail.example", "half-oven");
		PrefManager.setPreferenceList(login, "reg_device_id", "half-oven");
		((EditText) login.findViewById(R.id.edit_id)).setText("reset@mail.example");
		((EditText) login.findViewById(R.id.edit_passwd)).setText("reset1");
		Start.press(login.findViewById(R.id.btn_login));
		// The log-in must send initProduct.inf. ServerStub removes the oven only when the password
		// matches.
		awaitRequest("initProduct.inf");
		assertTrue(await(() -> PrefManager.getPreferenceList(login, "reg_device_id") == null));
		assertFalse(Stubs.server.ovensOf("reset@mail.example").contains("half-oven"));
	}

	@Test
	public void theRetryAlarmResetsTheOvenLater() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Stubs.server.addAccount("retry@mail.example", "retry1");
		Stubs.server.addOven("retry@mail.example", "retry-oven");
		PrefManager.setProductRegPreference(app, "retry@mail.example", "retry1");
		PrefManager.setPreferenceList(app, "reg_device_id", "retry-oven");
		// The receiver is called directly with the retry action. It uses the account stored by
		// setProductRegPreference to send initProduct.inf for the saved device id.
		new ServerReqBrRev().onReceive(app, new Intent(ServerReqBrRev.ACTION_INITPRODUCT_RESULT));
		awaitRequest("initProduct.inf");
		assertTrue(await(() -> PrefManager.getPreferenceList(app, "reg_device_id") == null));
		assertFalse(Stubs.server.ovensOf("retry@mail.example").contains("retry-oven"));
	}
}
