/*
 * Host stand-in: Robolectric refuses every implicit service intent, while a device refuses them
 * only for apps that target Lollipop (21) or later. This app targets 19, so, as on a device, its
 * implicit C2DM REGISTER request is handed on (to the test that plays C2DM).
 */
package com.lge.android.oven_ces.stubs;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowImplicitServices extends ShadowContextImpl {
	@Override
	protected void validateServiceIntent(Intent service) {
		// Below Lollipop this passes silently; Android's ContextImpl passes too but logs a
		// warning.
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			super.validateServiceIntent(service);
		}
	}
}
