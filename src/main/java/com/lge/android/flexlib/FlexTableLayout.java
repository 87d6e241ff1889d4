/*
 * Wraps TableLayout: the XML constructor builds a FlexClass from the attributes, and setAttributes
 * runs on it once inflation ends.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableLayout;

public class FlexTableLayout extends TableLayout implements FlexViewInterface, FlexInterface
{
	private FlexClass flexClass;
	public FlexClass getFlexClass() { return flexClass; }

	public FlexTableLayout(Context context)
	{
		// No FlexClass is created here, so getFlexClass returns null for a layout built in code.
		super(context);
	}

	public FlexTableLayout(Context context, AttributeSet attrs)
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
