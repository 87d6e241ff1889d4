/*
 * Wraps TextView; both XML constructors build a FlexClass from the attributes, edit-mode flag and
 * this view, and onFinishInflate then calls its setAttributes.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FlexTextView extends TextView implements FlexViewInterface, FlexInterface
{
	private FlexClass flexClass;
	public FlexClass getFlexClass() { return flexClass; }

	public FlexTextView(Context context)
	{
		super(context);
	}

	public FlexTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		flexClass = new FlexClass(context, attrs, isInEditMode(), this, 5);
	}

	public FlexTextView(Context context, AttributeSet attrs, int defStyle)
	{
		// The defStyle constructor passes the same constant 5 as the two-argument one, so the
		// style reaches only the TextView superclass.
		super(context, attrs, defStyle);

		flexClass = new FlexClass(context, attrs, isInEditMode(), this, 5);
	}

	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();
		
		flexClass.setAttributes();
	}
}
