/*
 * Subclasses EditText so that its XML dimensions are converted with the stored density. Flag 5
 * makes onFinishInflate apply the View padding and minimum sizes and then the TextView text size,
 * line spacing and size limits. The context-only constructor creates no FlexClass.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class FlexEditText 
	extends
		EditText
	implements
		FlexViewInterface,
		FlexInterface
{
	private FlexClass flexClass;

	@Override public FlexClass getFlexClass() {
		return flexClass;
	}
	
	public FlexEditText(Context context) {
		super(context);
	}
	
    public FlexEditText(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	flexClass = new FlexClass(context, attrs, isInEditMode(), this, 5);
    }
    
    public FlexEditText(Context context, AttributeSet attrs, int defStyle) { 
    	super(context, attrs, defStyle);
    	flexClass = new FlexClass(context, attrs, isInEditMode(), this, 5);
    }
    
    public void onFinishInflate() {
    	super.onFinishInflate();
    	flexClass.setAttributes();
    }
}
