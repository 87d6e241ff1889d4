/*
 * Wraps TextSwitcher so its XML constructor creates a FlexClass for this view, which gets
 * setAttributes once inflation finishes.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextSwitcher;

public class FlexTextSwitcher extends TextSwitcher implements FlexViewInterface, FlexInterface
{
	private FlexClass flexClass;
	public FlexClass getFlexClass() { return flexClass; }

	public FlexTextSwitcher(Context context)
	{
		super(context);
	}

	public FlexTextSwitcher(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		flexClass = new FlexClass(context, attrs, isInEditMode(), this, 3);
	}

	@Override
	public void onFinishInflate()
	{
		// Super runs first so the framework completes inflation before FlexClass applies anything.
		super.onFinishInflate();
		
		flexClass.setAttributes();
	}
}
