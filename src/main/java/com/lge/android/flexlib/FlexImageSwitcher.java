/*
 * Wraps ImageSwitcher: a FlexClass built from the XML attributes with flags 3 (ATTRSET_VIEW |
 * ATTRSET_VIEWGROUP) has its setAttributes called after inflation.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageSwitcher;

public class FlexImageSwitcher extends ImageSwitcher implements FlexViewInterface, FlexInterface {

	private FlexClass flexClass;
	
	public FlexClass getFlexClass() {
		return flexClass;
	}

	/**
	 * Without an AttributeSet no FlexClass exists and getFlexClass returns null.
	 */
	public FlexImageSwitcher(Context context) {
		super(context);
	}
	
	public FlexImageSwitcher(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		flexClass = new FlexClass(context, attributeSet, isInEditMode(), this, ATTRSET_VIEW | ATTRSET_VIEWGROUP);
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		flexClass.setAttributes();
	}
	
}
