/*
 * Wraps ScrollView: a FlexClass given the XML attributes, edit-mode state and flags 3
 * (ATTRSET_VIEW | ATTRSET_VIEWGROUP) has its setAttributes called once inflation ends.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class FlexScrollView extends ScrollView implements FlexViewInterface, FlexInterface {

	private FlexClass flexClass;

	public FlexClass getFlexClass() {

		return flexClass;

	}

	/**
	 * Leaves flexClass null, so getFlexClass returns null.
	 */
	public FlexScrollView(Context context) {

		super(context);

	}

	public FlexScrollView(Context context, AttributeSet attributeSet) {

		super(context, attributeSet);

		flexClass = new FlexClass(context, attributeSet, isInEditMode(), this, ATTRSET_VIEW | ATTRSET_VIEWGROUP);

	}

	public FlexScrollView(Context context, AttributeSet attributeSet, int defStyle) {

		super(context, attributeSet, defStyle);

		// defStyle goes only to ScrollView; the FlexClass arguments match the two-argument
		// constructor.
		flexClass = new FlexClass(context, attributeSet, isInEditMode(), this, ATTRSET_VIEW | ATTRSET_VIEWGROUP);

	}

	@Override
	public void onFinishInflate() {

		super.onFinishInflate();

		flexClass.setAttributes();

	}

}
