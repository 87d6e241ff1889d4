/*
 * Wraps TabHost: a FlexClass built from the XML attributes with flags 3 (ATTRSET_VIEW |
 * ATTRSET_VIEWGROUP) has its setAttributes called once the host and its children are inflated.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

public class FlexTabHost extends TabHost implements FlexViewInterface, FlexInterface {

	private FlexClass flexClass;
	
	public FlexClass getFlexClass() {
		return flexClass;
	}

	/**
	 * No FlexClass here; getFlexClass returns null.
	 */
	public FlexTabHost(Context context) {
		super(context);
	}
	
	public FlexTabHost(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		flexClass = new FlexClass(context, attributeSet, isInEditMode(), this, ATTRSET_VIEW | ATTRSET_VIEWGROUP);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		flexClass.setAttributes();
	}
	
}
