/*
 * Holds one inflated view's dimension attributes, converted to pixels with densities read from
 * private shared preferences, and writes them back onto the view once inflation has finished. Each
 * Flex widget builds one in its attribute-set constructor and calls setAttributes from
 * onFinishInflate. Padding, minimum size and text settings go to the view itself, while a
 * container's instance copies each flex child's layout width, height and margins into that child's
 * layout params. Every value uses -1 to mean not given, so the widget's own value stays in force.
 */
package com.lge.android.flexlib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FlexClass implements FlexInterface
{
	boolean mIsInEditMode;
	/**
	 * Bit mask chosen by each widget class, which selects the setter groups that setAttributes
	 * runs.
	 */
	int mAttrSetFlag;
	View mView;

	String mClassName;
	/**
	 * Multipliers for dip and sp values. They default to 2.0 and are replaced by the stored values
	 * outside edit mode.
	 */
	float
			mDisplayDensity,
			mScaledDensity;
			
	/**
	 * Read here but applied only by a parent's setAttributesViewGroup, because layout_ attributes
	 * belong to the parent's layout params; nothing in this class applies them to mView itself.
	 */
	float
			mLayoutWidth,
			mLayoutHeight,
			mLayoutMargin,
			mLayoutMarginLeft,
			mLayoutMarginTop,
			mLayoutMarginRight,
			mLayoutMarginBottom;

	float
			mFadingEdgeLength,
				
			mMinWidth,
			mMinHeight,
				
			mPadding,
			mPaddingLeft,
			mPaddingTop,
			mPaddingRight,
			mPaddingBottom;
	
	float
			mTextSize,
			mLineSpacingExtra,
				
			mWidth,
			mHeight,
			mMaxWidth,
			mMaxHeight;
			
	/**
	 * These getters are read by a parent FlexClass when it sizes its children.
	 */
	public boolean
			isIsInEditMode()         { return mIsInEditMode;         }
	public float
		getLayoutWidth()         { return mLayoutWidth;         }
	public float
		getLayoutHeight()        { return mLayoutHeight;        }
	public float
		getLayoutMargin()        { return mLayoutMargin;        }
	public float
		getLayoutMarginLeft()    { return mLayoutMarginLeft;    }
	public float
		getLayoutMarginTop()     { return mLayoutMarginTop;     }
	public float 
		getLayoutMarginRight()   { return mLayoutMarginRight;   }
	public float
		getLayoutMarginBottom()  { return mLayoutMarginBottom;  }

	public FlexClass(Context context, AttributeSet attrs, boolean isInEditMode, View view, int attrSetFlag)
	{
		mAttrSetFlag = attrSetFlag;
		mIsInEditMode = isInEditMode;
		mView = view;
		
		SharedPreferences pref = context.getSharedPreferences("LGERoot", Activity.MODE_PRIVATE);
		// Edit mode skips the preference read and keeps 2.0. Outside it, a stored value is used if
		// present, otherwise 2.0 as well.
		mDisplayDensity = 2.0f;
		mScaledDensity = 2.0f;
		if( !mIsInEditMode )
		{
			mDisplayDensity = pref.getFloat("displayDensity", mDisplayDensity);
			mScaledDensity = pref.getFloat("scaledDensity", mScaledDensity);
		}
		mClassName = view.getClass().getName();
		
		// Every lookup uses the Android namespace, so attributes from other namespaces are
		// ignored. Absent attributes come back null and parse to -1.
		mLayoutWidth = parseAttribute(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_width"));
		mLayoutHeight = parseAttribute(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_height"));
		mLayoutMargin = parseAttribute(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_margin"));
		mLayoutMarginLeft = parseAttribute(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_marginLeft"));
		mLayoutMarginTop = parseAttribute(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_marginTop"));
		mLayoutMarginRight = parseAttribute(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_marginRight"));
		mLayoutMarginBottom = parseAttribute(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_marginBottom"));
		
		mFadingEdgeLength = parseAttribute(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "fadingEdgeLength"));
		mMinWidth = parseAttribute(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "minWidth"));
		mMinHeight = parseAttribute(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "minHeight"));
		
		mPadding = parseAttribute(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "padding"));
		mPaddingLeft = parseAttribute(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "paddingLeft"));
		mPaddingTop = parseAttribute(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "paddingTop"));
		mPaddingRight = parseAttribute(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "paddingRight"));
		mPaddingBottom = parseAttribute(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "paddingBottom"));
		
		mTextSize = parseAttribute(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textSize"));
		mLineSpacingExtra = parseAttribute(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "lineSpacingExtra"));
		mWidth = parseAttribute(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "width"));
		mHeight = parseAttribute(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "height"));
		mMaxWidth = parseAttribute(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "maxWidth"));
		mMaxHeight = parseAttribute(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "maxHeight"));
	}
	
	/**
	 * Converts an XML dimension string to pixels: a dip suffix multiplies by mDisplayDensity, an
	 * sp suffix by mScaledDensity, and anything else must parse as a plain float. For example,
	 * with both densities at 3.0, "8dip" gives 24.0, "14sp" gives 42.0 and "5" gives 5.0. Null,
	 * other suffixes or unparsable text give -1.
	 */
	public float parseAttribute(String attr)
	{
		float result = -1.0f;
		if(attr != null)
		{
			int idxDP = attr.indexOf("dip");
			int idxSP = attr.indexOf("sp");
			
			if(idxDP != -1)
			{
				// Parse failures are swallowed, so result stays -1 and the attribute counts as not
				// given.
				try { result = Float.parseFloat(attr.substring(0, idxDP)) * mDisplayDensity; }
				catch (Exception e) { }
			}
			else if(idxSP != -1)
			{
				try { result = Float.parseFloat(attr.substring(0, idxSP)) * mScaledDensity; }
				catch (Exception e) { }	
			}
			else
			{
				try { result = Float.parseFloat(attr); }
				catch (Exception e) { }	
			}
		}
		return result;
	}
	
	// Flag bits: 0x01 = View, 0x02 = ViewGroup children, 0x04 = TextView attributes
	public void setAttributes()
	{
		if( (mAttrSetFlag & 0x01) == 0x01 )
			setAttributesView();
		if( (mAttrSetFlag & 0x02) == 0x02 )
			setAttributesViewGroup();
		if( (mAttrSetFlag & 0x04) == 0x04 )
			setAttributesTextView();
	}
	
	/**
	 * Starts from the view's current padding, so sides with no flex value keep what the base
	 * constructor set.
	 */
	void setAttributesView()
	{
		int left = mView.getPaddingLeft();
		int right = mView.getPaddingRight();
		int top = mView.getPaddingTop();
		int bottom = mView.getPaddingBottom();
		
		// Padding for all sides wins over the per-side values. The int cast truncates fractions,
		// so 10.8 becomes 10.
		if(mPadding != -1.0f)
			left = right = top = bottom = (int)mPadding;
		else
		{
			if(mPaddingLeft != -1.0f) left = (int)mPaddingLeft;
			if(mPaddingTop != -1.0f) top = (int)mPaddingTop;
			if(mPaddingRight != -1.0f) right = (int)mPaddingRight;
			if(mPaddingBottom != -1.0f) bottom = (int)mPaddingBottom;
		}
		mView.setPadding(left, top, right, bottom);
		
		if(mFadingEdgeLength != -1.0f) mView.setFadingEdgeLength((int)mFadingEdgeLength);
		if(mMinWidth != -1.0f) mView.setMinimumWidth((int)mMinWidth);
		if(mMinHeight != -1.0f) mView.setMinimumHeight((int)mMinHeight);
	}
	
	/**
	 * Walks the direct children present at onFinishInflate time and copies each flex child's
	 * layout size and margins into its MarginLayoutParams.
	 */
	void setAttributesViewGroup()
	{
		ViewGroup viewGroup = (ViewGroup)mView;
		for(int idx = 0; idx < viewGroup.getChildCount(); idx++)
		{
			View view = viewGroup.getChildAt(idx);
			
			float
				layoutWidth = -1.0f,
				layoutHeight = -1.0f,
				
				layoutMargin = -1.0f,
				layoutMarginLeft = -1.0f,
				layoutMarginTop = -1.0f,
				layoutMarginRight = -1.0f,
				layoutMarginBottom = -1.0f;
			
			try
			{
				FlexViewInterface flexViewInterface = (FlexViewInterface)view;
				FlexClass flexClass = flexViewInterface.getFlexClass();
				
				layoutWidth = flexClass.getLayoutWidth();
				layoutHeight = flexClass.getLayoutHeight();
				
				layoutMargin = flexClass.getLayoutMargin();
				layoutMarginLeft = flexClass.getLayoutMarginLeft();
				layoutMarginTop = flexClass.getLayoutMarginTop();
				layoutMarginRight = flexClass.getLayoutMarginRight();
				layoutMarginBottom = flexClass.getLayoutMarginBottom();
			}
			catch(ClassCastException e) { }
			
			// This cast requires each child's layout params to be MarginLayoutParams.
			ViewGroup.MarginLayoutParams
				mParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
			
			if(layoutWidth != -1.0f) mParams.width = (int)layoutWidth;
			if(layoutHeight != -1.0f) mParams.height = (int)layoutHeight;
			
			if(layoutMargin != -1.0f)
				mParams.leftMargin = mParams.topMargin =
						mParams.rightMargin = mParams.bottomMargin = (int)layoutMargin;
			else
			{
				if(layoutMarginLeft != -1.0f) mParams.leftMargin = (int)layoutMarginLeft;
				if(layoutMarginTop != -1.0f) mParams.topMargin = (int)layoutMarginTop;
				if(layoutMarginRight != -1.0f) mParams.rightMargin = (int)layoutMarginRight;
				if(layoutMarginBottom != -1.0f) mParams.bottomMargin = (int)layoutMarginBottom;
			}
		}
	}
	
	void setAttributesTextView()
	{
		TextView textView = (TextView)mView;
		
		if(mTextSize != -1.0f)
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		if(mLineSpacingExtra != -1.0f)
			textView.setLineSpacing(mLineSpacingExtra, 1.0f);
		
		if(mWidth != -1.0f) textView.setWidth((int)mWidth);
		if(mHeight != -1.0f) textView.setHeight((int)mHeight);
		if(mMaxWidth != -1.0f) textView.setMaxWidth((int)mMaxWidth);
		if(mMaxHeight != -1.0f) textView.setMaxHeight((int)mMaxHeight);
	}
}
