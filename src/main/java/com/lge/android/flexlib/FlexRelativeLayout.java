/*
 * Wraps RelativeLayout: both attribute constructors build a FlexClass with flags 3 (ATTRSET_VIEW |
 * ATTRSET_VIEWGROUP), and its setAttributes is called after inflation.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FlexRelativeLayout extends RelativeLayout implements FlexViewInterface, FlexInterface {

	private FlexClass flexClass;
	
	public FlexClass getFlexClass() {
		return flexClass;
	}

	/**
	 * No FlexClass here; getFlexClass returns null for layouts created in code.
	 */
	public FlexRelativeLayout(Context context) {
		super(context);
	}
	
	public FlexRelativeLayout(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		flexClass = new FlexClass(context, attributeSet, isInEditMode(), this, ATTRSET_VIEW | ATTRSET_VIEWGROUP);
	}

	public FlexRelativeLayout(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		flexClass = new FlexClass(context, attributeSet, isInEditMode(), this, ATTRSET_VIEW | ATTRSET_VIEWGROUP);
	}

	@Override
	public void onFinishInflate() {
		// Runs the superclass step first so setAttributes is called only after children are added.
		super.onFinishInflate();
		flexClass.setAttributes();
	}
	
}
