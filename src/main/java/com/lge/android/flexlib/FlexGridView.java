/*
 * Wraps GridView: both attribute constructors build a FlexClass with flags 3 (ATTRSET_VIEW |
 * ATTRSET_VIEWGROUP), and onFinishInflate then calls its setAttributes.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class FlexGridView extends GridView implements FlexViewInterface, FlexInterface {

	private FlexClass flexClass;

	public FlexClass getFlexClass() {

		return flexClass;

	}

	/**
	 * No FlexClass is made here, so getFlexClass returns null for a grid created in code.
	 */
	public FlexGridView(Context context) {

		super(context);

	}

	public FlexGridView(Context context, AttributeSet attributeSet) {

		super(context, attributeSet);

		// Java allows isInEditMode and this to be used only after super, which is why the
		// FlexClass is built second.
		flexClass = new FlexClass(context, attributeSet, isInEditMode(), this, ATTRSET_VIEW | ATTRSET_VIEWGROUP);

	}

	public FlexGridView(Context context, AttributeSet attributeSet, int defStyle) {

		super(context, attributeSet, defStyle);

		flexClass = new FlexClass(context, attributeSet, isInEditMode(), this, ATTRSET_VIEW | ATTRSET_VIEWGROUP);

	}

	@Override
	public void onFinishInflate() {

		super.onFinishInflate();

		flexClass.setAttributes();

	}

}
