/*
 * Subclasses DialerFilter with flag 3, so that onFinishInflate rescales its own padding and
 * minimum size and sets layout sizes and margins for its flex children. FlexClass exists only when
 * the view is built with an AttributeSet.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DialerFilter;

public class FlexDialerFilter 
	extends
		DialerFilter
	implements
		FlexViewInterface,
		FlexInterface
{
	private FlexClass flexClass;

	@Override public FlexClass getFlexClass() {
		return flexClass;
	}

	public FlexDialerFilter(Context context) {
		super(context);
	}
	
    public FlexDialerFilter(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	flexClass = new FlexClass(context, attrs, isInEditMode(), this, 3);
    }
    
    public void onFinishInflate() {
    	super.onFinishInflate();
    	flexClass.setAttributes();
    }
}
