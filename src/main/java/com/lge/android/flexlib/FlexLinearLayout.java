/*
 * Wraps LinearLayout: a FlexClass built from the XML attributes with flags 3 (ATTRSET_VIEW |
 * ATTRSET_VIEWGROUP) has its setAttributes called after inflation and child creation.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FlexLinearLayout extends LinearLayout implements FlexViewInterface, FlexInterface {

	private FlexClass flexClass;
	
	public FlexClass getFlexClass() {
		return flexClass;
	}

	/**
	 * Code-only construction leaves flexClass, and so getFlexClass, null.
	 */
	public FlexLinearLayout(Context context) {
		super(context);
	}
	
	public FlexLinearLayout(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		flexClass = new FlexClass(context, attributeSet, isInEditMode(), this, ATTRSET_VIEW | ATTRSET_VIEWGROUP);
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		flexClass.setAttributes();
	}
	
}
