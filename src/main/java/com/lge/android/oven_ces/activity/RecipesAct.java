/*
 * Fills linearLayout1 with one image button for each entry of the receipe_mainmenu_img array. Each
 * button is sized from the matching entry of the size array and from the screen size that
 * CSmartUtil reads. A tap opens the activity held in the button's tag: SearchFavoriteAct for the
 * first button and SearchThemeAct for the rest. The button's index goes along as the recipe_theme
 * extra. The image array is kept in a field so onDestroy can recycle it.
 */
package com.lge.android.oven_ces.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.lge.android.oven_ces.R;
import com.lge.android.oven_ces.util.LLog;

import smart.library.util.CSmartUtil;

/**
 * The RecipesAct class.
 */
public class RecipesAct extends CommonAct implements View.OnClickListener
{
	private TypedArray imgs = null;
	static boolean dismiss;

	/**
	 * Initialize the recipes activity.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recipes);
		LinearLayout layout = (LinearLayout)findViewById(R.id.linearLayout1);
		/*Get Images*/
		imgs = getResources().obtainTypedArray(R.array.receipe_mainmenu_img);
		Resources res = getResources();
		// Indexed in step with imgs: entry i gives the bitmap whose pixel size shapes button i, so
		// this array needs at least as many entries as imgs.
		TypedArray tmpImgs = getResources().obtainTypedArray(R.array.receipe_mainmenu_img_size); 
		Button btn;
		LayoutParams param = null;
		
		for(int i=0;i<imgs.length();i++)
		{
			btn = new Button(this);
			int bitmapWidth, bitmapHeight;
			bitmapWidth = CSmartUtil.getBitmapOfWidth(res,tmpImgs.getResourceId(i,-1));
			bitmapHeight = CSmartUtil.getBitmapOfHeight(res,tmpImgs.getResourceId(i,-1));
			LLog.d(TAG, "bitmapHeight= " + bitmapHeight);
			LLog.d(TAG, "bitmapWidth= " + bitmapWidth);
			LLog.d(TAG, "(int)CSmartUtil.FlexPixelFromPixel(this, bitmapWidth)= " + (int)CSmartUtil.FlexPixelFromPixel(this, bitmapWidth));
			LLog.d(TAG, "(int)CSmartUtil.FlexPixelFromPixel(this, bitmapHeight)= " + (int)CSmartUtil.FlexPixelFromPixel(this, bitmapHeight));
			LLog.d(TAG, "bitmapWidth= " + bitmapWidth);
			LLog.d(TAG, "optimus vu CSmartUtil.getPreferenceHeight(this)= " + CSmartUtil.getPreferenceHeight(this));
			LLog.d(TAG, "optimus vu CSmartUtil.getPreferenceWidth(this) = " + CSmartUtil.getPreferenceWidth(this));
			// Width 720, 800 or 1080 gives a full-width button of natural height, and 768 uses the
			// scaled bitmap height. A 480x800 screen uses a fixed 105 px height, and any other
			// screen scales both bitmap dimensions.
			if (CSmartUtil.getPreferenceWidth(this) == 720 || CSmartUtil.getPreferenceWidth(this) == 800
					|| CSmartUtil.getPreferenceWidth(this) == 1080) {
				param = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			else if (CSmartUtil.getPreferenceWidth(this) == 768) {
				param = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,(int)CSmartUtil.FlexPixelFromPixel(this, bitmapHeight));
			} else if (CSmartUtil.getPreferenceHeight(this) == 800 && CSmartUtil.getPreferenceWidth(this) == 480) {
				param = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,105);
			} else {
				param = new LayoutParams((int)CSmartUtil.FlexPixelFromPixel(this, bitmapWidth),(int)CSmartUtil.FlexPixelFromPixel(this, bitmapHeight));
			}
			
			// 1 is Gravity.CENTER_HORIZONTAL.
			param.gravity=1;
		    btn.setLayoutParams(param);
		    
		    int temp = imgs.getResourceId(i,-1);
		    btn.setBackgroundResource(imgs.getResourceId(i,-1));
		    btn.setOnClickListener(this);
		    if(i==0) {
		    	btn.setTag(SearchFavoriteAct.class);
		    } else {
		    	btn.setTag(SearchThemeAct.class);
		    }
		    
		    // The id is the array index and onClick sends it as recipe_theme, so button 0 sends 0
		    // to SearchFavoriteAct and button 2 sends 2 to SearchThemeAct.
		    btn.setId(i);
		    
		    // Only on a 1080x1920 screen does the first button get a 10 px top margin; param is a
		    // new object on each pass, so the other buttons keep no margin.
		    if (CSmartUtil.getPreferenceHeight(this) == 1920 && CSmartUtil.getPreferenceWidth(this) == 1080) {
		    	if(btn.getId() == 0) {
		    		param.topMargin=10;
		    		btn.setLayoutParams(param);
		    	}
		    }

		    layout.addView(btn, i);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imgs != null) {
			imgs.recycle();
		}
	}

	/**
	 * Handle the button click events.
	 */
	@Override
	public void onClick(View v){
		//  start the search activity stored in the button's tag
		Intent i = new Intent(RecipesAct.this, (Class<?>) v.getTag());
		i.putExtra("recipe_theme", v.getId());
		startActivity(i);
	}
}
