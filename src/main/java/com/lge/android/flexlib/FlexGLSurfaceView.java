/*
 * Wraps GLSurfaceView: the attribute constructor hands the XML attributes, edit-mode state, this
 * view and flag ATTRSET_VIEW (value 1) to a FlexClass object, whose setAttributes runs once
 * inflation finishes.
 */
package com.lge.android.flexlib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class FlexGLSurfaceView extends GLSurfaceView implements FlexViewInterface, FlexInterface {
	
	private FlexClass flexClass;
	
	public FlexClass getFlexClass() {
		return flexClass;
	}
	
	/**
	 * Code-only construction creates no FlexClass, so getFlexClass returns null.
	 */
	public FlexGLSurfaceView(Context context) {
		super(context);
	}
	
	public FlexGLSurfaceView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		flexClass = new FlexClass(context, attributeSet, isInEditMode(), this, ATTRSET_VIEW);
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		flexClass.setAttributes();
	}
	
}
