/*
 * Wraps ViewFlipper: inflation from XML creates a FlexClass from the attributes, and setAttributes
 * is called on it once inflation is done.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class FlexViewFlipper extends ViewFlipper implements FlexViewInterface, FlexInterface
{
	private FlexClass flexClass;
	public FlexClass getFlexClass() { return flexClass; }

	public FlexViewFlipper(Context context)
	{
		// Leaves flexClass unset, so getFlexClass returns null here.
		super(context);
	}

	public FlexViewFlipper(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		flexClass = new FlexClass(context, attrs, isInEditMode(), this, 3);
	}

	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();
		
		flexClass.setAttributes();
	}
}
