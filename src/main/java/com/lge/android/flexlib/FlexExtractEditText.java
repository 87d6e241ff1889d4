/*
 * Subclasses ExtractEditText so that dimension attributes from XML are rescaled by the stored
 * density. Its FlexClass uses flag 5, so onFinishInflate applies both the View-level padding and
 * minimum size and the TextView-level text size, spacing and size limits. It is built only with an
 * AttributeSet.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.inputmethodservice.ExtractEditText;
import android.util.AttributeSet;

public class FlexExtractEditText 
	extends
		ExtractEditText
	implements
		FlexViewInterface,
		FlexInterface
{
	private FlexClass flexClass;

	@Override public FlexClass getFlexClass() {
		return flexClass;
	}

	public FlexExtractEditText(Context context) {
		super(context);
	}
	
    public FlexExtractEditText(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	flexClass = new FlexClass(context, attrs, isInEditMode(), this, 5);
    }
    
    public FlexExtractEditText(Context context, AttributeSet attrs, int defStyle) { 
    	super(context, attrs, defStyle);
    	flexClass = new FlexClass(context, attrs, isInEditMode(), this, 5);
    }
    
    public void onFinishInflate() {
    	super.onFinishInflate();
    	flexClass.setAttributes();
    }
}
