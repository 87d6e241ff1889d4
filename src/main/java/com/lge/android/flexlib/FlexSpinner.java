/*
 * Wraps Spinner: both attribute constructors build a FlexClass with flags 3 (ATTRSET_VIEW |
 * ATTRSET_VIEWGROUP), and its setAttributes is called once inflation ends.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class FlexSpinner extends Spinner implements FlexViewInterface, FlexInterface {

	private FlexClass flexClass;
	
	public FlexClass getFlexClass() {
		return flexClass;
	}

	/**
	 * Creating a spinner from a Context alone leaves getFlexClass returning null.
	 */
	public FlexSpinner(Context context) {
		super(context);
	}
	
	public FlexSpinner(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		flexClass = new FlexClass(context, attributeSet, isInEditMode(), this, ATTRSET_VIEW | ATTRSET_VIEWGROUP);
	}

	public FlexSpinner(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		// defStyle reaches only Spinner; the FlexClass gets the two-argument inputs.
		flexClass = new FlexClass(context, attributeSet, isInEditMode(), this, ATTRSET_VIEW | ATTRSET_VIEWGROUP);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		flexClass.setAttributes();
	}
	
}
