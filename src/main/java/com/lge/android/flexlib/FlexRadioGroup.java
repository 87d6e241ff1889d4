/*
 * Wraps RadioGroup: a FlexClass built from the XML attributes with flags 3 (ATTRSET_VIEW |
 * ATTRSET_VIEWGROUP) has its setAttributes called after the group and its children are inflated.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

public class FlexRadioGroup extends RadioGroup implements FlexViewInterface, FlexInterface {

	private FlexClass flexClass;
	
	public FlexClass getFlexClass() {
		return flexClass;
	}

	/**
	 * Leaves flexClass null, so getFlexClass returns null.
	 */
	public FlexRadioGroup(Context context) {
		super(context);
	}
	
	public FlexRadioGroup(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		flexClass = new FlexClass(context, attributeSet, isInEditMode(), this, ATTRSET_VIEW | ATTRSET_VIEWGROUP);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		flexClass.setAttributes();
	}
	
}
