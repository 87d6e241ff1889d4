/*
 * Wraps ImageButton: XML attributes go to a FlexClass built with the single ATTRSET_VIEW flag
 * (value 1), whose setAttributes is called once inflation ends.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FlexImageButton extends ImageButton implements FlexViewInterface, FlexInterface {
	
	private FlexClass flexClass;
	
	public FlexClass getFlexClass() {
		return flexClass;
	}

	/**
	 * Creates no FlexClass, leaving getFlexClass to return null.
	 */
	public FlexImageButton(Context context) {
		super(context);
	}
	
	public FlexImageButton(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		flexClass = new FlexClass(context, attributeSet, isInEditMode(), this, ATTRSET_VIEW);
	}

	public FlexImageButton(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		// defStyle goes only to the superclass; the FlexClass gets the same inputs as from the
		// two-argument constructor.
		flexClass = new FlexClass(context, attributeSet, isInEditMode(), this, ATTRSET_VIEW);
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		flexClass.setAttributes();
	}
	
}
