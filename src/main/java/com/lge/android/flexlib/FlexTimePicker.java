/*
 * Wraps TimePicker; either attribute-taking constructor creates a FlexClass tied to this view, and
 * setAttributes is called on it after inflation completes.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TimePicker;

public class FlexTimePicker extends TimePicker implements FlexViewInterface, FlexInterface
{
	private FlexClass flexClass;
	public FlexClass getFlexClass() { return flexClass; }

	public FlexTimePicker(Context context)
	{
		super(context);
	}

	public FlexTimePicker(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		flexClass = new FlexClass(context, attrs, isInEditMode(), this, 3);
	}

	public FlexTimePicker(Context context, AttributeSet attrs, int defStyle)
	{
		// defStyle goes only to TimePicker; the FlexClass sees the same attrs and constant 3 as in
		// the two-argument constructor.
		super(context, attrs, defStyle);

		flexClass = new FlexClass(context, attrs, isInEditMode(), this, 3);
	}

	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();
		
		flexClass.setAttributes();
	}
}
