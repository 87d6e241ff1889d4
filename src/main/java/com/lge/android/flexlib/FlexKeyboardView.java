/*
 * Wraps KeyboardView with only attribute-taking constructors, so every instance builds a FlexClass
 * with flag ATTRSET_VIEW (1) and getFlexClass never returns null after construction.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

public class FlexKeyboardView extends KeyboardView implements FlexViewInterface, FlexInterface {
	
	private FlexClass flexClass;
	
	public FlexClass getFlexClass() {
		return flexClass;
	}

	public FlexKeyboardView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		flexClass = new FlexClass(context, attributeSet, isInEditMode(), this, ATTRSET_VIEW);
	}

	public FlexKeyboardView(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		flexClass = new FlexClass(context, attributeSet, isInEditMode(), this, ATTRSET_VIEW);
	}
	
	@Override
	public void onFinishInflate() {
		// setAttributes is called only after the superclass finishes inflating.
		super.onFinishInflate();
		flexClass.setAttributes();
	}
	
}
