/*
 * Wraps ListView: both attribute constructors build a FlexClass with flags 3 (ATTRSET_VIEW |
 * ATTRSET_VIEWGROUP), and onFinishInflate calls its setAttributes.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class FlexListView extends ListView implements FlexViewInterface, FlexInterface {

	private FlexClass flexClass;

	public FlexClass getFlexClass() {

		return flexClass;

	}

	/**
	 * No FlexClass is built here; getFlexClass returns null.
	 */
	public FlexListView(Context context) {

		super(context);

	}

	public FlexListView(Context context, AttributeSet attributeSet) {

		super(context, attributeSet);

		flexClass = new FlexClass(context, attributeSet, isInEditMode(), this, ATTRSET_VIEW | ATTRSET_VIEWGROUP);

	}

	public FlexListView(Context context, AttributeSet attributeSet, int defStyle) {

		super(context, attributeSet, defStyle);

		flexClass = new FlexClass(context, attributeSet, isInEditMode(), this, ATTRSET_VIEW | ATTRSET_VIEWGROUP);

	}

	@Override
	public void onFinishInflate() {

		// Calling super first lets the framework complete its inflation work before setAttributes
		// runs.
		super.onFinishInflate();

		flexClass.setAttributes();

	}

}
