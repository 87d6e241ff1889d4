/*
 * Wraps MediaController: a FlexClass built from the XML attributes with flags 3 (ATTRSET_VIEW |
 * ATTRSET_VIEWGROUP) has its setAttributes called in onFinishInflate.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MediaController;

public class FlexMediaController extends MediaController implements FlexViewInterface, FlexInterface {

	private FlexClass flexClass;

	public FlexClass getFlexClass() {

		return flexClass;

	}

	/**
	 * A controller made from a Context alone has no FlexClass; getFlexClass returns null.
	 */
	public FlexMediaController(Context context) {

		super(context);

	}

	public FlexMediaController(Context context, AttributeSet attributeSet) {

		super(context, attributeSet);

		flexClass = new FlexClass(context, attributeSet, isInEditMode(), this, ATTRSET_VIEW | ATTRSET_VIEWGROUP);

	}

	@Override
	public void onFinishInflate() {

		super.onFinishInflate();

		flexClass.setAttributes();

	}

}
