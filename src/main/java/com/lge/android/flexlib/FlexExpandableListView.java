/*
 * Subclasses ExpandableListView so that its XML padding and minimum size are rescaled by the
 * stored density. Flag 3 also lets onFinishInflate size and set margins for the flex views among
 * the children it holds at that moment; other children are left unchanged.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class FlexExpandableListView 
	extends
		ExpandableListView
	implements
		FlexViewInterface,
		FlexInterface
{
	private FlexClass flexClass;

	@Override public FlexClass getFlexClass() {
		return flexClass;
	}

	public FlexExpandableListView(Context context) {
		super(context);
	}
	
    public FlexExpandableListView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	flexClass = new FlexClass(context, attrs, isInEditMode(), this, 3);
    }
    
    public FlexExpandableListView(Context context, AttributeSet attrs, int defStyle) { 
    	super(context, attrs, defStyle);
    	flexClass = new FlexClass(context, attrs, isInEditMode(), this, 3);
    }
    
    public void onFinishInflate() {
    	super.onFinishInflate();
    	flexClass.setAttributes();
    }
}
