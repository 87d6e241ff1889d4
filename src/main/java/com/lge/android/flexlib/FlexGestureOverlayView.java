/*
 * Wraps GestureOverlayView: both attribute constructors build a FlexClass from the XML attributes
 * with flags ATTRSET_VIEW | ATTRSET_VIEWGROUP (value 3), and onFinishInflate then calls its
 * setAttributes.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.gesture.GestureOverlayView;
import android.util.AttributeSet;

public class FlexGestureOverlayView extends GestureOverlayView implements FlexViewInterface, FlexInterface {

	private FlexClass flexClass;

	public FlexClass getFlexClass() {

		return flexClass;

	}

	/**
	 * Leaves flexClass null, so getFlexClass returns null.
	 */
	public FlexGestureOverlayView(Context context) {

		super(context);

	}

	public FlexGestureOverlayView(Context context, AttributeSet attributeSet) {

		super(context, attributeSet);

		flexClass = new FlexClass(context, attributeSet, isInEditMode(), this, ATTRSET_VIEW | ATTRSET_VIEWGROUP);

	}

	public FlexGestureOverlayView(Context context, AttributeSet attributeSet, int defStyle) {

		super(context, attributeSet, defStyle);

		flexClass = new FlexClass(context, attributeSet, isInEditMode(), this, ATTRSET_VIEW | ATTRSET_VIEWGROUP);

	}

	@Override
	public void onFinishInflate() {

		// The framework's own finish step runs first, so setAttributes is called only after this
		// view and its children are inflated.
		super.onFinishInflate();

		flexClass.setAttributes();

	}

}
