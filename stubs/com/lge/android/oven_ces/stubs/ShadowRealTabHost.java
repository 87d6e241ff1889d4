/*
 * Host stand-in: Robolectric's own TabActivity, TabHost and TabSpec shadows only record the tabs,
 * so a tab's indicator never reaches the TabWidget (SmartDiagnosisResultTabAct styles it). These
 * shadows implement nothing, so they run the framework's code, as on a device.
 */
package com.lge.android.oven_ces.stubs;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends ShadowActivityGroup {
	}
}
