/*
 * Wraps ViewAnimator; the XML constructor creates a FlexClass for it and onFinishInflate calls
 * that helper's setAttributes.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewAnimator;

public class FlexViewAnimator extends ViewAnimator implements FlexViewInterface, FlexInterface
{
	private FlexClass flexClass;
	public FlexClass getFlexClass() { return flexClass; }

	public FlexViewAnimator(Context context)
	{
		super(context);
	}

	public FlexViewAnimator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		flexClass = new FlexClass(context, attrs, isInEditMode(), this, 3);
	}

	@Override
	public void onFinishInflate()
	{
		// By the time this returns, the framework has inflated all child views, so setAttributes
		// runs after them.
		super.onFinishInflate();
		
		flexClass.setAttributes();
	}
}
