/*
 * Wraps HorizontalScrollView: a FlexClass receives the inflation attributes, the edit-mode state,
 * this view and flags 3 (ATTRSET_VIEW | ATTRSET_VIEWGROUP), and its setAttributes is called in
 * onFinishInflate.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class FlexHorizontalScrollView extends HorizontalScrollView implements FlexViewInterface, FlexInterface {

	private FlexClass flexClass;
	
	public FlexClass getFlexClass() {
		return flexClass;
	}

	/**
	 * flexClass stays null here, so getFlexClass returns null.
	 */
	public FlexHorizontalScrollView(Context context) {
		super(context);
	}
	
	public FlexHorizontalScrollView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		flexClass = new FlexClass(context, attributeSet, isInEditMode(), this, ATTRSET_VIEW | ATTRSET_VIEWGROUP);
	}

	public FlexHorizontalScrollView(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		flexClass = new FlexClass(context, attributeSet, isInEditMode(), this, ATTRSET_VIEW | ATTRSET_VIEWGROUP);
	}
	
	@Override
	public void onFinishInflate() {
		// setAttributes is called after the superclass has finished inflating this view and its
		// child.
		super.onFinishInflate();
		flexClass.setAttributes();
	}
	
}
