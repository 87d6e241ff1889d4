package com.lge.android.oven_ces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import com.lge.android.oven_ces.activity.LoginAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherLeadsToTheLoginForm() {
		Activity screen = Start.launch();
		assertEquals(LoginAct.class, screen.getClass());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.loginlayout).getVisibility());
		assertNotNull(screen.findViewById(R.id.btn_login));
	}
}
