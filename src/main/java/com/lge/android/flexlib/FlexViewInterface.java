/*
 * Lets callers fetch the FlexClass helper of any implementing view.
 */
package com.lge.android.flexlib;

public interface FlexViewInterface 
{
	public FlexClass getFlexClass();
}
