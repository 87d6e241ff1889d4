/*
 * Wraps ProgressBar: a FlexClass given the XML attributes and flag ATTRSET_VIEW (1) has its
 * setAttributes called once inflation ends.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class FlexProgressBar extends ProgressBar implements FlexViewInterface, FlexInterface {

	private FlexClass flexClass;
	
	public FlexClass getFlexClass() {
		return flexClass;
	}

	/**
	 * Leaves flexClass null, so getFlexClass returns null.
	 */
	public FlexProgressBar(Context context) {
		super(context);
	}
	
	public FlexProgressBar(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		flexClass = new FlexClass(context, attributeSet, isInEditMode(), this, ATTRSET_VIEW);
	}

	public FlexProgressBar(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		// defStyle shapes only the ProgressBar; the FlexClass sees the same arguments as in the
		// two-argument form.
		flexClass = new FlexClass(context, attributeSet, isInEditMode(), this, ATTRSET_VIEW);
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		flexClass.setAttributes();
	}
	
}
