/*
 * Wraps ZoomButton: when built with attributes it creates a FlexClass for itself, and
 * onFinishInflate passes control to that object's setAttributes.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ZoomButton;

public class FlexZoomButton extends ZoomButton implements FlexViewInterface, FlexInterface
{
	private FlexClass flexClass;
	public FlexClass getFlexClass() { return flexClass; }

	public FlexZoomButton(Context context)
	{
		// No FlexClass is created, so getFlexClass returns null for a button made in code.
		super(context);
	}

	public FlexZoomButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		flexClass = new FlexClass(context, attrs, isInEditMode(), this, 1);
	}

	public FlexZoomButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		flexClass = new FlexClass(context, attrs, isInEditMode(), this, 1);
	}

	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();
		
		flexClass.setAttributes();
	}
}
