/*
 * Gallery whose items overlap and sink back in depth the farther they sit from the center. The
 * constructor sets negative spacing. getChildStaticTransformation then gives each child a camera
 * matrix whose z offset grows with its distance from the gallery's center.
 */
package com.lge.android.oven_ces.util;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

import smart.library.util.CSmartUtil;

public class ExtensionGallery extends Gallery {

	private Camera mCamera = new Camera();

	public ExtensionGallery(Context context) {
		this(context, null);
	}

	public ExtensionGallery(Context context, AttributeSet set) {
		this(context, set, 0);
	}

	public ExtensionGallery(Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);
		
		int sspace = (int) CSmartUtil.FlexPixelFromPixel(context, 30);
		// Negative spacing makes neighbours overlap by the value CSmartUtil.FlexPixelFromPixel
		// returns for 30.
		setSpacing(sspace * -1);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation transformation) {
		int mCenter = ( getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
		int childCenter = child.getLeft() + child.getWidth()/2;
		int childWidth = child.getWidth();
		transformation.clear();
		transformation.setTransformationType(Transformation.TYPE_MATRIX);

		// Distance from center in child widths: a 200 px child whose center is 300 px from the
		// gallery center gives rate 1.5, so z = 60 * 1.5 = 90.
		float rate = Math.abs( (float)(mCenter - childCenter) / childWidth) ;

		mCamera.save();
		final Matrix matrix = transformation.getMatrix();
		mCamera.translate(0.0f, 0.0f, (float)(60.0 * rate));
		mCamera.getMatrix(matrix);
		// Moving the pivot to (childWidth/2, childWidth/2) and back makes the depth change act
		// about that point rather than the child's top-left corner.
		matrix.preTranslate(-(childWidth/2), -(childWidth/2));
		matrix.postTranslate(childWidth/2, childWidth/2);
		mCamera.restore();
		// Returning true makes Gallery apply this matrix when it draws the child.
		return true;

	}

}
