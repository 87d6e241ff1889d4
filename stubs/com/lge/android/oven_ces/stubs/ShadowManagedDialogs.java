/*
 * Host stand-in: Robolectric's own Activity shadow builds managed dialogs through
 * onCreateDialog(int) alone, so the screens' onCreateDialog(int, Bundle) never runs there, and it
 * keeps managed cursors in a list of its own that no stop or restart touches. A device runs the
 * framework's showDialog, dismissDialog, removeDialog, startManagingCursor and
 * stopManagingCursor; this shadow does too.
 */
package com.lge.android.oven_ces.stubs;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(Activity.class)
public class ShadowManagedDialogs extends ShadowActivity {
	@RealObject
	private Activity realActivity;

	@Implementation
	protected void showDialog(int id) {
		reflector(ActivityReflector.class, realActivity).showDialog(id);
	}

	@Implementation
	protected boolean showDialog(int id, Bundle args) {
		return reflector(ActivityReflector.class, realActivity).showDialog(id, args);
	}

	@Implementation
	protected void dismissDialog(int id) {
		reflector(ActivityReflector.class, realActivity).dismissDialog(id);
	}

	@Implementation
	protected void removeDialog(int id) {
		reflector(ActivityReflector.class, realActivity).removeDialog(id);
	}

	@Implementation
	protected void startManagingCursor(Cursor c) {
		reflector(ActivityReflector.class, realActivity).startManagingCursor(c);
	}

	@Implementation
	protected void stopManagingCursor(Cursor c) {
		reflector(ActivityReflector.class, realActivity).stopManagingCursor(c);
	}

	@ForType(Activity.class)
	interface ActivityReflector {
		@Direct
		void startManagingCursor(Cursor c);

		@Direct
		void stopManagingCursor(Cursor c);

		@Direct
		void showDialog(int id);

		@Direct
		boolean showDialog(int id, Bundle args);

		@Direct
		void dismissDialog(int id);

		@Direct
		void removeDialog(int id);
	}
}
