/*
 * Makes a RelativeLayout behave as Checkable by passing every check call to a CheckBox child whose
 * id comes from a custom XML attribute.
 */
package com.lge.android.oven_ces.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.RelativeLayout;

public class CheckableRelativeLayout extends RelativeLayout implements Checkable{
	private CheckBox checkable;
	private int checkableId;
	
	public CheckableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		final String ns = "http://schemas.android.com/apk/res/com.lge.android.oven_ces";
		final String aTTR = "checkable";
		// The attribute is read from the app's resource namespace; when it is absent the id is 0
		// and lookups find no view.
		checkableId = attrs.getAttributeResourceValue(ns, aTTR, 0);
	}

	@Override
	public boolean isChecked() {
		// The CheckBox is found again on every call; with no match, the state reads false and the
		// setters do nothing.
		checkable = (CheckBox) findViewById(checkableId);
		return (checkable == null) ? false : checkable.isChecked();
	}

	@Override
	public void setChecked(boolean checked) {
		checkable = (CheckBox) findViewById(checkableId);
		if (checkable != null) {
			checkable.setChecked(checked);
		}
	}

	@Override
	public void toggle() {
		checkable = (CheckBox) findViewById(checkableId);
		if (checkable != null) {
			checkable.toggle();
		}
	}
}
