/*
 * Robolectric checks that the launcher activity shows the log-in form, and that the Flex text
 * views scale a 10sp size by the scaledDensity the launch stored.
 */
package com.lge.android.oven_ces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;

import com.lge.android.flexlib.FlexMultiAutoCompleteTextView;
import com.lge.android.flexlib.FlexToggleButton;

import com.lge.android.oven_ces.activity.LoginAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

	@Test
	public void flexTextViewsScaleTheirTextToTheScreen() {
		Activity screen = Start.launch();
		// Start.launch stores scaledDensity in the LGERoot preferences; 0 is only the default when
		// nothing was stored.
		float scale = screen.getSharedPreferences("LGERoot", Activity.MODE_PRIVATE).getFloat("scaledDensity", 0);
		FlexMultiAutoCompleteTextView entry = new FlexMultiAutoCompleteTextView(screen, textSize10sp());
		FlexToggleButton toggle = new FlexToggleButton(screen, textSize10sp());
		// Views built in code are not inflated, so onFinishInflate is called by hand to apply the
		// scaling.
		entry.onFinishInflate();
		toggle.onFinishInflate();
		// For example, a scale of 2 gives 20 px for 10sp, with 0.01 allowed for rounding.
		assertEquals(10 * scale, entry.getTextSize(), 0.01f);
		assertEquals(10 * scale, toggle.getTextSize(), 0.01f);
	}

	private static AttributeSet textSize10sp() {
		return Robolectric.buildAttributeSet().addAttribute(android.R.attr.textSize, "10sp").build();
	}
}
