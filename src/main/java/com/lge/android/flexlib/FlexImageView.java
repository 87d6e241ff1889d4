/*
 * Wraps ImageView: a FlexClass given the XML attributes and flag ATTRSET_VIEW (1) has its
 * setAttributes called once onFinishInflate runs.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FlexImageView extends ImageView implements FlexViewInterface, FlexInterface {
	
	private FlexClass flexClass;
	
	public FlexClass getFlexClass() {
		return flexClass;
	}

	/**
	 * flexClass stays null on this path.
	 */
	public FlexImageView(Context context) {
		super(context);
	}
	
	public FlexImageView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		flexClass = new FlexClass(context, attributeSet, isInEditMode(), this, ATTRSET_VIEW);
	}

	public FlexImageView(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		// defStyle reaches only ImageView; the FlexClass receives the same arguments as in the
		// two-argument constructor.
		flexClass = new FlexClass(context, attributeSet, isInEditMode(), this, ATTRSET_VIEW);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		flexClass.setAttributes();
	}
	
}
