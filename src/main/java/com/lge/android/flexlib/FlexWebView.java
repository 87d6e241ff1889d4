/*
 * Wraps WebView; both attribute constructors create a FlexClass bound to this view, and
 * setAttributes is invoked on it when inflation finishes.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class FlexWebView extends WebView implements FlexViewInterface, FlexInterface
{
	private FlexClass flexClass;
	public FlexClass getFlexClass() { return flexClass; }

	public FlexWebView(Context context)
	{
		super(context);
	}

	public FlexWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		flexClass = new FlexClass(context, attrs, isInEditMode(), this, 3);
	}

	public FlexWebView(Context context, AttributeSet attrs, int defStyle)
	{
		// defStyle reaches only WebView; FlexClass gets the same arguments as in the two-argument
		// constructor.
		super(context, attrs, defStyle);

		flexClass = new FlexClass(context, attrs, isInEditMode(), this, 3);
	}

	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();
		
		flexClass.setAttributes();
	}
}
