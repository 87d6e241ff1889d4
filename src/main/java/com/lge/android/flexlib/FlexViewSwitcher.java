/*
 * Wraps ViewSwitcher so the XML constructor builds a FlexClass bound to this view, then
 * onFinishInflate calls its setAttributes.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewSwitcher;

public class FlexViewSwitcher extends ViewSwitcher implements FlexViewInterface, FlexInterface
{
	private FlexClass flexClass;
	public FlexClass getFlexClass() { return flexClass; }

	public FlexViewSwitcher(Context context)
	{
		super(context);
	}

	public FlexViewSwitcher(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		// isInEditMode tells FlexClass whether the view is being drawn by the layout editor.
		flexClass = new FlexClass(context, attrs, isInEditMode(), this, 3);
	}

	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();
		
		flexClass.setAttributes();
	}
}
