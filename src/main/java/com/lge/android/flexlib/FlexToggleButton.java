/*
 * Wraps ToggleButton: the XML constructors create a FlexClass from the attributes and this button,
 * and onFinishInflate hands over to its setAttributes.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class FlexToggleButton extends ToggleButton implements FlexViewInterface, FlexInterface
{
	private FlexClass flexClass;
	public FlexClass getFlexClass() { return flexClass; }

	public FlexToggleButton(Context context)
	{
		// No FlexClass is made here, so getFlexClass gives null for buttons constructed in code.
		super(context);
	}

	public FlexToggleButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		flexClass = new FlexClass(context, attrs, isInEditMode(), this, 5);
	}

	public FlexToggleButton(Context context, AttributeSet attrs, int defStyle)
	{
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
