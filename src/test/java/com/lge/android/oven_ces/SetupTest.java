package com.lge.android.oven_ces;

import static com.lge.android.oven_ces.AccountTest.await;
import static com.lge.android.oven_ces.AccountTest.awaitRequest;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.lge.android.oven_ces.data.PrefManager;
import com.lge.android.oven_ces.stubs.Stubs;
import com.lge.android.oven_ces.util.ServerReqBrRev;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The oven set-up jobs, from the start, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {
	private Activity login;

	@Before
	public void startApp() throws Exception {
		Stubs.start();
		Stubs.server.requests.clear();
		login = Start.launch();
	}

	@Test
	public void aLogInWithAHalfRegisteredOvenResetsIt() throws Exception {
		Stubs.server.addAccount("reset@mail.example", "reset1");
		Stubs.server.addOven("reset@mail.example", "half-oven");
		PrefManager.setPreferenceList(login, "reg_device_id", "half-oven");
		((EditText) login.findViewById(R.id.edit_id)).setText("reset@mail.example");
		((EditText) login.findViewById(R.id.edit_passwd)).setText("reset1");
		login.findViewById(R.id.btn_login).performClick();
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
		new ServerReqBrRev().onReceive(app, new Intent(ServerReqBrRev.ACTION_INITPRODUCT_RESULT));
		awaitRequest("initProduct.inf");
		assertTrue(await(() -> PrefManager.getPreferenceList(app, "reg_device_id") == null));
		assertFalse(Stubs.server.ovensOf("retry@mail.example").contains("retry-oven"));
	}
}
