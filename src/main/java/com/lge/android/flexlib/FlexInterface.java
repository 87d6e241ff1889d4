package com.lge.android.flexlib;

/**
 * Constants shared by every Flex view. Interface fields are implicitly public static final, so
 * implementing classes use them unqualified.
 */
public interface FlexInterface {
	
	/**
	 * Attribute set flags
	 */
	int	ATTRSET_VIEW					= 1;
	/**
	 * Flags are distinct bits combined with |. For example, ATTRSET_VIEW | ATTRSET_VIEWGROUP is 3
	 * and ATTRSET_VIEW | ATTRSET_TEXT is 5. A new flag needs the next unused power of two.
	 */
	int	ATTRSET_VIEWGROUP					= 2;
	int	ATTRSET_TEXT					= 4;
	
	/**
	 * Base display's pixel height
	 * 
	 * @see FlexClass
	 */
	int	DISPLAY_HEIGHT					= 1280;
	
	/**
	 * Name of root element
	 * 
	 * @see FlexClass
	 */
	String	FLEX_Root					= "com.lge.android.flexlib.Flex";
	
	/**
	 * Name of internal-preference
	 * 
	 * @see FlexClass
	 */
	String	PREF_ROOT					= "LGERoot";
	
	/**
	 * Keys of stored densities
	 * 
	 * @see FlexClass
	 */
	String	PREF_DISPLAY_DENSITY		= "displayDensity";
	/**
	 * Renaming either stored key means values already saved under the old name are no longer read.
	 */
	String	PREF_SCALED_DENSITY			= "scaledDensity";
	
	/**
	 * Namespace of Android
	 * 
	 * @see FlexClass
	 */
	String	ATTR_NAMESPACE				= "http://schemas.android.com/apk/res/android";
	
	/**
	 * Name of Layout's attributes
	 * 
	 * @see FlexClass
	 */
	String	ATTR_LAYOUT_WIDTH			= "layout_width";
	/**
	 * Names carry no "android:" prefix. The namespace is supplied separately through
	 * ATTR_NAMESPACE.
	 */
	String	ATTR_LAYOUT_HEIGHT			= "layout_height";
	String	ATTR_LAYOUT_MARGIN			= "layout_margin";
	String	ATTR_LAYOUT_MARGIN_LEFT		= "layout_marginLeft";
	String	ATTR_LAYOUT_MARGIN_RIGHT	= "layout_marginRight";
	String	ATTR_LAYOUT_MARGIN_TOP		= "layout_marginTop";
	String	ATTR_LAYOUT_MARGIN_BOTTOM	= "layout_marginBottom";
	
	/**
	 * Name of size's attributes
	 * 
	 * @see FlexClass
	 */
	String	ATTR_WIDTH					= "width";
	String	ATTR_MIN_WIDTH				= "minWidth";
	String	ATTR_MAX_WIDTH				= "maxWidth";
	String	ATTR_HEIGHT					= "height";
	String	ATTR_MIN_HEIGHT				= "minHeight";
	String	ATTR_MAX_HEIGHT				= "maxHeight";
	String	ATTR_TEXT_SIZE				= "textSize";
	String  ATTR_LINE_SPACING_EXTRA		= "lineSpacingExtra";
	String  ATTR_FADING_EDGE_LENGTH		= "fadingEdgeLength";
	
	/**
	 * Name of padding's attributes
	 * 
	 * @see FlexClass
	 */
	String	ATTR_PADDING				= "padding";
	String	ATTR_PADDING_LEFT			= "paddingLeft";
	String	ATTR_PADDING_RIGHT			= "paddingRight";
	String	ATTR_PADDING_TOP			= "paddingTop";
	String	ATTR_PADDING_BOTTOM			= "paddingBottom";
	
	/**
	 * Density for dynamic-screen-scaling 
	 * 
	 * @see FlexClass
	 */
	float	DISPLAY_DENSITY				= (float) 2;
	float	SCALED_DENSITY				= (float) 2;
	

	/**
	 * Names of dimension value types
	 */
	String 	TYPE_NAME_DP					= "dip";
	/**
	 * Matches the unit suffix Android's TypedValue writes when a dp dimension is turned into text,
	 * e.g. "16.0dip".
	 */
	String 	TYPE_NAME_SP					= "sp";
	
}
