/*
 * Plain View subclass that, when inflated with attributes, creates a FlexClass for itself and
 * calls its setAttributes at the end of inflation.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class FlexView extends View implements FlexViewInterface, FlexInterface
{
	private FlexClass flexClass;
	public FlexClass getFlexClass() { return flexClass; }

	public FlexView(Context context)
	{
		super(context);
	}

	public FlexView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		flexClass = new FlexClass(context, attrs, isInEditMode(), this, 1);
	}

	public FlexView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		flexClass = new FlexClass(context, attrs, isInEditMode(), this, 1);
	}

	@Override
	public void onFinishInflate()
	{
		// Ordering matters: super.onFinishInflate completes first, then FlexClass.setAttributes
		// runs on the finished view.
		super.onFinishInflate();
		
		flexClass.setAttributes();
	}
}
