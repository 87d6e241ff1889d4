/*
 * Feeds the XML attributes of a MultiAutoCompleteTextView, with the edit-mode state and this view,
 * into a FlexClass, then calls its setAttributes after inflation finishes.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

/**
 * MultiAutoCompleteTextView with Flex attribute handling. The flags passed are ATTRSET_VIEW and
 * ATTRSET_TEXT, value 5, as for the other text views.
 */
public class FlexMultiAutoCompleteTextView extends MultiAutoCompleteTextView implements FlexViewInterface, FlexInterface {

	private FlexClass flexClass;

	public FlexClass getFlexClass() {

		return flexClass;

	}

	/**
	 * Skips the FlexClass, so getFlexClass returns null.
	 */
	public FlexMultiAutoCompleteTextView(Context context) {

		super(context);

	}

	public FlexMultiAutoCompleteTextView(Context context, AttributeSet atts) {

		super(context, atts);

		flexClass = new FlexClass(context, atts, isInEditMode(), this, ATTRSET_VIEW | ATTRSET_TEXT);

	}

	public FlexMultiAutoCompleteTextView(Context context, AttributeSet atts, int defStyle) {

		super(context, atts, defStyle);

		// defStyle goes only to the superclass; the FlexClass gets the same inputs either way.
		flexClass = new FlexClass(context, atts, isInEditMode(), this, ATTRSET_VIEW | ATTRSET_TEXT);

	}

	@Override
	public void onFinishInflate() {

		super.onFinishInflate();

		flexClass.setAttributes();

	}

}
