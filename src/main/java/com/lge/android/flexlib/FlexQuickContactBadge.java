/*
 * Wraps QuickContactBadge: XML attributes reach a FlexClass built with flag ATTRSET_VIEW (1),
 * whose setAttributes is called after the badge is inflated.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.QuickContactBadge;

public class FlexQuickContactBadge extends QuickContactBadge implements FlexViewInterface, FlexInterface {

	private FlexClass flexClass;
	
	public FlexClass getFlexClass() {
		return flexClass;
	}

	/**
	 * No FlexClass is made on this path; getFlexClass returns null.
	 */
	public FlexQuickContactBadge(Context context) {
		super(context);
	}
	
	public FlexQuickContactBadge(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		flexClass = new FlexClass(context, attributeSet, isInEditMode(), this, ATTRSET_VIEW);
	}

	public FlexQuickContactBadge(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		flexClass = new FlexClass(context, attributeSet, isInEditMode(), this, ATTRSET_VIEW);
	}

	@Override
	public void onFinishInflate() {
		// The superclass finishes first, so setAttributes runs on a fully inflated badge.
		super.onFinishInflate();
		flexClass.setAttributes();
	}
	
}
