/*
 * Subclasses DatePicker so that its XML padding and minimum size are rescaled by the stored
 * density. Flag 3 also makes onFinishInflate copy layout sizes and margins into the layout params
 * of any direct child that is a flex view.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

public class FlexDatePicker
	extends
		DatePicker
	implements
		FlexViewInterface,
		FlexInterface
{
	private FlexClass flexClass;

	@Override public FlexClass getFlexClass() {
		return flexClass;
	}

	public FlexDatePicker(Context context) {
		super(context);
	}
	
    public FlexDatePicker(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	flexClass = new FlexClass(context, attrs, isInEditMode(), this, 3);
    }
    
    public FlexDatePicker(Context context, AttributeSet attrs, int defStyle) { 
    	super(context, attrs, defStyle);
    	flexClass = new FlexClass(context, attrs, isInEditMode(), this, 3);
    }
    
    public void onFinishInflate() {
    	super.onFinishInflate();
    	flexClass.setAttributes();
    }
}
