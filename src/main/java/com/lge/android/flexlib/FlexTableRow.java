/*
 * Wraps TableRow: the XML constructor creates a FlexClass from the attributes and edit-mode flag,
 * then setAttributes runs on it after inflation.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableRow;

public class FlexTableRow extends TableRow implements FlexViewInterface, FlexInterface
{
	private FlexClass flexClass;
	public FlexClass getFlexClass() { return flexClass; }

	public FlexTableRow(Context context)
	{
		// Leaves flexClass null, so getFlexClass returns null for rows built in code.
		super(context);
	}

	public FlexTableRow(Context context, AttributeSet attrs)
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
