/*
 * Holds table and column names and query projections for the recipe data, and builds image
 * addresses. The recipe code column is "_id", the same name BaseColumns._ID uses, and each
 * projection is an array of column expressions passed to queries. makeUrl appends a picture file
 * name to a fixed image base path.
 */
package com.lge.android.oven_ces.refrecipe;

import android.provider.BaseColumns;

import com.lge.android.oven_ces.util.LLog;

public class RefDataRow implements BaseColumns {

	public static final String TBN_RECIPE = "recipe";
	public static final String TABLE_INGREDIENT = "recipe_ingredient";

	public static final String INGREDIENT_ID = "_id";
	public static final String INGREDIENT_NAME = "name";
	public static final String INGREDIENT_TYPE = "type";
	public static final String INGREDIENT_RECIPE_ID = "recipe_id";
	/**
	 * Shares the "_id" name with INGREDIENT_ID, so both refer to a row's primary key in their
	 * tables.
	 */
	public static final String CLN_CODE = "_id";// BaseColumns._ID;
	public static final String CLN_NAME = "RecipeName";
	public static final String CLN_COURSE = "Course";
	public static final String CLN_COURSECODE = "CourseCode";
	public static final String CLN_CUISINE = "Cuisine";
	public static final String CLN_CUISINECODE = "CuisineCode";
	public static final String CLN_PREPTIME = "PrepTime";
	public static final String CLN_COOKTIME = "CookTime";
	public static final String CLN_TOTALTIME = "TotalTime";
	public static final String CLN_SERVES = "Serves";
	public static final String CLN_DESC = "Desc";
	public static final String CLN_FOODB = "FoodB";

	public static final String CLN_MAJOR = "Major";
	public static final String CLN_MINOR = "Minor";

	public static final String CLN_FAVORITE = "favorite";
	public static final String CLN_FOODP = "FoodP";

	/**
	 * Begins with the code column aliased as _id, the column name Android's CursorAdapter
	 * requires, then the plain code column and the fields to show.
	 */
	public static final String[] REFPROJECTION_RECIPE_LIST = new String[] {
			CLN_CODE + " as _id", CLN_CODE, CLN_NAME };

	public static final String[] REFPROJECTION_RECIPE = new String[] {
			CLN_CODE + " as _id", CLN_CODE, CLN_NAME, CLN_COURSE,
			CLN_COURSECODE, CLN_CUISINE, CLN_CUISINECODE, CLN_TOTALTIME,
			CLN_PREPTIME, CLN_COOKTIME, CLN_SERVES, CLN_DESC, CLN_FOODB,
			CLN_MAJOR, CLN_MINOR, CLN_FOODP, CLN_FAVORITE };

	public static final String CLN_STEP = "step";
	public static final String CLN_STEP_PIC = "step_pic";
	public static final String CLN_EXPLAIN = "explain";
	public static final String CLN_MODEL = "model";
	public static final String CLN_WIFI = "wifi";

	public static final String[] PROJECTION_STEP = new String[] { CLN_CODE,
			CLN_STEP, CLN_STEP_PIC, CLN_EXPLAIN, CLN_MODEL, CLN_WIFI };

	/**
	 * Only spaces are escaped: "Beef Stew.jpg" becomes "Beef%20Stew.jpg" before being appended to
	 * the base path; the built string is logged and returned.
	 */
	public static final String makeUrl(String code, String picture) {
		StringBuilder rtnStrBldr = new StringBuilder();
		rtnStrBldr
				.append("http://recipes.example/images/Recipe_img_us2/recipe/main/");
		rtnStrBldr.append(picture.replace(" ", "%20"));

		LLog.d("RefImageUrl", rtnStrBldr.toString());
		return rtnStrBldr.toString();
	}

}
