/*
 * Host stand-in: Robolectric's own AbsSpinner shadow calls the selection listener on every
 * setSelection, which a device does only when the selection changes (MainTapAct's gallery sets
 * its selection from that listener). This shadow runs the framework's own setSelection.
 */
package com.lge.android.oven_ces.stubs;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(AbsSpinner.class)
public class ShadowGallerySelection extends ShadowAbsSpinner {
	@RealObject
	private AbsSpinner realSpinner;

	@Implementation
	protected void setSelection(int position) {
		reflector(AbsSpinnerReflector.class, realSpinner).setSelection(position);
	}

	@Implementation
	protected void setSelection(int position, boolean animate) {
		reflector(AbsSpinnerReflector.class, realSpinner).setSelection(position, animate);
	}

	@ForType(AbsSpinner.class)
	interface AbsSpinnerReflector {
		@Direct
		void setSelection(int position);

		@Direct
		void setSelection(int position, boolean animate);
	}
}
