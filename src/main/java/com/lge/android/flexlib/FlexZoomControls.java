/*
 * Wraps ZoomControls so that XML inflation builds a FlexClass for it and calls its setAttributes
 * after the children are inflated.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ZoomControls;

public class FlexZoomControls extends ZoomControls implements FlexViewInterface, FlexInterface
{
	private FlexClass flexClass;
	public FlexClass getFlexClass() { return flexClass; }

	public FlexZoomControls(Context context)
	{
		super(context);
	}

	public FlexZoomControls(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		flexClass = new FlexClass(context, attrs, isInEditMode(), this, 3);
	}

	@Override
	public void onFinishInflate()
	{
		// Super must finish first so the child views exist before setAttributes runs.
		super.onFinishInflate();
		
		flexClass.setAttributes();
	}
}
