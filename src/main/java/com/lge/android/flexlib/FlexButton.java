/*
 * Subclasses Button so that its XML dimensions are converted with the stored density. The
 * attribute-set constructors build a FlexClass with flag 5, and onFinishInflate applies its
 * padding, minimum size and text settings. The context-only constructor leaves getFlexClass
 * returning null.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FlexButton 
	extends
		Button
	implements
		FlexViewInterface,
		FlexInterface
{
	private FlexClass flexClass;

	@Override public FlexClass getFlexClass() {
		return flexClass;
	}
	
	public FlexButton(Context context) {
		super(context);
	}
	
    public FlexButton(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	flexClass = new FlexClass(context, attrs, isInEditMode(), this, 5);
    }
    
    public FlexButton(Context context, AttributeSet attrs, int defStyle) { 
    	super(context, attrs, defStyle);
    	flexClass = new FlexClass(context, attrs, isInEditMode(), this, 5);
    }
    
    public void onFinishInflate() {
    	super.onFinishInflate();
    	flexClass.setAttributes();
    }
}
