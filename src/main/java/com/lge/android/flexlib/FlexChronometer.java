/*
 * Subclasses Chronometer so that its dip and sp attributes are rescaled with the stored densities.
 * The FlexClass, made with flag 5, is created only when an AttributeSet is given, and it applies
 * padding, minimum size and text settings when inflation finishes.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Chronometer;

public class FlexChronometer 
	extends
		Chronometer
	implements
		FlexViewInterface,
		FlexInterface
{
	private FlexClass flexClass;

	@Override public FlexClass getFlexClass() {
		return flexClass;
	}
	
	public FlexChronometer(Context context) {
		super(context);
	}
	
    public FlexChronometer(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	flexClass = new FlexClass(context, attrs, isInEditMode(), this, 5);
    }
    
    public FlexChronometer(Context context, AttributeSet attrs, int defStyle) { 
    	super(context, attrs, defStyle);
    	flexClass = new FlexClass(context, attrs, isInEditMode(), this, 5);
    }
    
    public void onFinishInflate() {
    	super.onFinishInflate();
    	flexClass.setAttributes();
    }
}
