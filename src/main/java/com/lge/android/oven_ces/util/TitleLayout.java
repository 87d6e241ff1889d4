/*
 * A RelativeLayout meant for XML layouts. The two-argument constructor inflates the title layout
 * and attaches its views directly as children of this layout.
 */
package com.lge.android.oven_ces.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.lge.android.oven_ces.R;

/**
 * The title bar of a screen, built from R.layout.titlelayout.
 */
public class TitleLayout extends RelativeLayout {
	public TitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.titlelayout, this, true);
	}
}
