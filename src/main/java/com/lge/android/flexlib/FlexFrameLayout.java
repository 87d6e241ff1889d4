/*
 * Subclasses FrameLayout to act as a flex container. Flag 3 rescales its own padding and minimum
 * size, and in onFinishInflate it writes each flex child's layout width, height and margins into
 * that child's layout params.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FlexFrameLayout 
	extends
		FrameLayout
	implements
		FlexViewInterface,
		FlexInterface
{
	private FlexClass flexClass;

	@Override public FlexClass getFlexClass() {
		return flexClass;
	}
	
	public FlexFrameLayout(Context context) {
		super(context);
	}
	
    public FlexFrameLayout(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	flexClass = new FlexClass(context, attrs, isInEditMode(), this, 3);
    }
    
    public FlexFrameLayout(Context context, AttributeSet attrs, int defStyle) { 
    	super(context, attrs, defStyle);
    	flexClass = new FlexClass(context, attrs, isInEditMode(), this, 3);
    }
    
    public void onFinishInflate() {
    	super.onFinishInflate();
    	flexClass.setAttributes();
    }
}
