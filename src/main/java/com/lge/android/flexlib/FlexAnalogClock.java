/*
 * Subclasses AnalogClock so that its XML padding, fading edge length and minimum size are rescaled
 * by the stored density. Flag 1 limits FlexClass to these View-level settings, which are applied
 * in onFinishInflate.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AnalogClock;

public class FlexAnalogClock 
	extends
		AnalogClock
	implements
		FlexViewInterface,
		FlexInterface
{
	private FlexClass flexClass;

	@Override public FlexClass getFlexClass() {
		return flexClass;
	}

	/**
	 * This constructor creates no FlexClass, so getFlexClass returns null for a clock built in
	 * code.
	 */
	public FlexAnalogClock(Context context) {
		super(context);
	}
	
    public FlexAnalogClock(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	flexClass = new FlexClass(context, attrs, isInEditMode(), this, 1);
    }
    
    public FlexAnalogClock(Context context, AttributeSet attrs, int defStyle) { 
    	super(context, attrs, defStyle);
    	flexClass = new FlexClass(context, attrs, isInEditMode(), this, 1);
    }
    
    public void onFinishInflate() {
    	super.onFinishInflate();
    	flexClass.setAttributes();
    }
}
