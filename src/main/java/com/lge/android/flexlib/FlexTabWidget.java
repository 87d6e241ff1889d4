/*
 * Wraps TabWidget: both attribute constructors build a FlexClass with flags 3 (ATTRSET_VIEW |
 * ATTRSET_VIEWGROUP), and onFinishInflate calls its setAttributes after inflation.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabWidget;

public class FlexTabWidget extends TabWidget implements FlexViewInterface, FlexInterface {

	private FlexClass flexClass;
	
	public FlexClass getFlexClass() {
		return flexClass;
	}

	/**
	 * Code-only construction creates no FlexClass, so getFlexClass returns null.
	 */
	public FlexTabWidget(Context context) {
		super(context);
	}
	
	public FlexTabWidget(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		flexClass = new FlexClass(context, attributeSet, isInEditMode(), this, ATTRSET_VIEW | ATTRSET_VIEWGROUP);
	}

	public FlexTabWidget(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		// defStyle goes only to TabWidget; the FlexClass receives the two-argument inputs.
		flexClass = new FlexClass(context, attributeSet, isInEditMode(), this, ATTRSET_VIEW | ATTRSET_VIEWGROUP);
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		flexClass.setAttributes();
	}
	
}
