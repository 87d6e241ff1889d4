/*
 * Wraps RatingBar: a FlexClass given the XML attributes and flag ATTRSET_VIEW (1) has its
 * setAttributes called after inflation.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class FlexRatingBar extends RatingBar implements FlexViewInterface, FlexInterface {

	private FlexClass flexClass;
	
	public FlexClass getFlexClass() {
		return flexClass;
	}

	/**
	 * Without attributes no FlexClass exists; getFlexClass returns null.
	 */
	public FlexRatingBar(Context context) {
		super(context);
	}
	
	public FlexRatingBar(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		flexClass = new FlexClass(context, attributeSet, isInEditMode(), this, ATTRSET_VIEW);
	}

	public FlexRatingBar(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		// defStyle goes only to RatingBar; the FlexClass receives the same inputs as from the
		// two-argument constructor.
		flexClass = new FlexClass(context, attributeSet, isInEditMode(), this, ATTRSET_VIEW);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		flexClass.setAttributes();
	}
	
}
