/*
 * Wraps VideoView so that inflating it from XML builds a FlexClass for it, whose setAttributes
 * runs after the superclass finishes inflating.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FlexVideoView extends VideoView implements FlexViewInterface, FlexInterface
{
	private FlexClass flexClass;
	public FlexClass getFlexClass() { return flexClass; }

	public FlexVideoView(Context context)
	{
		super(context);
	}

	public FlexVideoView(Context context, AttributeSet attrs)
	{
		// isInEditMode is true when the layout editor renders the view, and that flag is handed to
		// FlexClass along with the attributes.
		super(context, attrs);
		
		flexClass = new FlexClass(context, attrs, isInEditMode(), this, 1);
	}

	public FlexVideoView(Context context, AttributeSet attrs, int defStyle)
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
