/*
 * Wraps RadioButton: a FlexClass built with flags ATTRSET_VIEW | ATTRSET_TEXT (value 5) from the
 * XML attributes has its setAttributes called once inflation finishes.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class FlexRadioButton extends RadioButton implements FlexViewInterface, FlexInterface {

	private FlexClass flexClass;

	public FlexClass getFlexClass() {

		return flexClass;

	}

	/**
	 * Code-only construction makes no FlexClass, leaving getFlexClass null.
	 */
	public FlexRadioButton(Context context) {

		super(context);
		
	}

	public FlexRadioButton(Context context, AttributeSet attributeSet) {

		super(context, attributeSet);

		flexClass = new FlexClass(context, attributeSet, isInEditMode(), this, ATTRSET_VIEW | ATTRSET_TEXT);

	}

	public FlexRadioButton(Context context, AttributeSet attributeSet, int defStyle) {

		super(context, attributeSet, defStyle);

		// defStyle reaches only RadioButton; the FlexClass inputs match the two-argument
		// constructor.
		flexClass = new FlexClass(context, attributeSet, isInEditMode(), this, ATTRSET_VIEW | ATTRSET_TEXT);

	}

	@Override
	public void onFinishInflate() {

		super.onFinishInflate();

		flexClass.setAttributes();
		
	}

}
