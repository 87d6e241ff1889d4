/*
 * Wraps SurfaceView: a FlexClass given the XML attributes and flag ATTRSET_VIEW (1) has its
 * setAttributes called after inflation.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class FlexSurfaceView extends SurfaceView implements FlexViewInterface, FlexInterface {

	private FlexClass flexClass;
	
	public FlexClass getFlexClass() {
		return flexClass;
	}

	/**
	 * Leaves flexClass null; getFlexClass then returns null.
	 */
	public FlexSurfaceView(Context context) {
		super(context);
	}
	
	public FlexSurfaceView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		flexClass = new FlexClass(context, attributeSet, isInEditMode(), this, ATTRSET_VIEW);
	}

	public FlexSurfaceView(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		// defStyle affects only SurfaceView; the FlexClass sees the same arguments as the
		// two-argument constructor.
		flexClass = new FlexClass(context, attributeSet, isInEditMode(), this, ATTRSET_VIEW);
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		flexClass.setAttributes();
	}
	
}
