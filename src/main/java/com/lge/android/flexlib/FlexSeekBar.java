/*
 * Wraps SeekBar: a FlexClass built with flag ATTRSET_VIEW (1) from the XML attributes has its
 * setAttributes called after inflation.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class FlexSeekBar extends SeekBar implements FlexViewInterface, FlexInterface {

	private FlexClass flexClass;

	public FlexClass getFlexClass() {

		return flexClass;

	}

	/**
	 * No FlexClass is created here; getFlexClass returns null.
	 */
	public FlexSeekBar(Context context) {

		super(context);

	}

	public FlexSeekBar(Context context, AttributeSet attributeSet) {

		super(context, attributeSet);

		flexClass = new FlexClass(context, attributeSet, isInEditMode(), this, ATTRSET_VIEW);

	}

	public FlexSeekBar(Context context, AttributeSet attributeSet, int defStyle) {

		super(context, attributeSet, defStyle);

		flexClass = new FlexClass(context, attributeSet, isInEditMode(), this, ATTRSET_VIEW);

	}

	@Override
	public void onFinishInflate() {

		// The superclass finishes inflating before setAttributes is called.
		super.onFinishInflate();

		flexClass.setAttributes();

	}

}
