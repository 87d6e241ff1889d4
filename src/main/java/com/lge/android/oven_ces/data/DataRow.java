/*
 * Names SQLite tables, their column names and the column projections used to query them: Main,
 * Step, Model, Frequency, Grocery, Diagnosis and Diagnosis_data. Implementing BaseColumns makes
 * _ID available here. DbManager passes PROJECTION_MAIN, PROJECTION_STEP and PROJECTION_MODEL
 * straight to its queries, while the other tables are read with column arrays built there. makeUrl
 * builds image addresses.
 */
package com.lge.android.oven_ces.data;

import android.provider.BaseColumns;

import com.lge.android.oven_ces.util.LLog;

public class DataRow implements BaseColumns
{
	public static final String TBN_MAIN = "Main";
	/**
	 * Same string as BaseColumns._ID.
	 */
	public static final String CLN_ID = "_id";
	public static final String CLN_CODE = "code";
	public static final String CLN_NAME = "name";
	public static final String CLN_FOOD = "food";
	public static final String CLN_THEME = "theme";
	public static final String CLN_MAIN_FOOD = "main_food";
	public static final String CLN_SUB_FOOD = "sub_food";
	public static final String CLN_THUMBNAIL = "thumbnail";
	public static final String CLN_PICTURE = "picture";
	public static final String CLN_TIP = "tip";
	public static final String CLN_SEASON_FOOD = "season_food";
	public static final String CLN_CALORIE = "calorie";
	public static final String CLN_MODEL = "model";
	public static final String CLN_WIFI = "wifi";
	
	public static final String CLN_SERVINGS = "servings";
	public static final String CLN_PREPARATION_TIME = "preparation_time";
	public static final String CLN_COOK_TIME = "cook_time";
	public static final String CLN_COURSES = "courses";
	public static final String CLN_CUISINE = "cuisine";
	public static final String CLN_INGREDIENTS = "main_ingredients";
	public static final String CLN_PREPTIME = "prep_time";
	public static final String CLN_COOKID = "cook_id";
	
	/**
	 * The first entry exposes the code column under the name _id, so cursors from Main carry the
	 * _id column that Android's CursorAdapter requires. The code column is also returned under its
	 * own name.
	 */
	public static final String[] PROJECTION_MAIN = new String[] 
	{ 
		CLN_CODE + " as " + DataRow._ID,
		CLN_CODE,
		CLN_NAME,
		CLN_FOOD, 
		CLN_THEME, 
		CLN_MAIN_FOOD, 
		CLN_SUB_FOOD,
		CLN_THUMBNAIL,
		CLN_PICTURE,
		CLN_TIP,
		CLN_SEASON_FOOD,
		CLN_CALORIE,
		CLN_MODEL,
		CLN_WIFI,
		CLN_SERVINGS,
		CLN_PREPARATION_TIME,
		CLN_COOK_TIME,
		CLN_COURSES,
		CLN_CUISINE,
		CLN_INGREDIENTS,
		CLN_PREPTIME,
		CLN_COOKID,
	};
	
	/**
	 * Step rows share code with Main. DbManager orders them by step ascending.
	 */
	public static final String TBN_STEP = "Step";
	public static final String CLN_STEP = "step";
	public static final String CLN_STEP_PIC = "step_pic";
	public static final String CLN_EXPLAIN = "explain";
	
	public static final String[] PROJECTION_STEP = new String[] 
	{ 
		CLN_CODE, 
		CLN_STEP, 
		CLN_STEP_PIC, 
		CLN_EXPLAIN,
		CLN_MODEL,
		CLN_WIFI
	};
	
	public static final String TBN_MODEL = "Model";
	public static final String CLN_BUNCH = "bunch";
	public static final String CLN_PRODUCT = "product";
	
	/**
	 * DbManager reads these columns ordered by product ascending.
	 */
	public static final String[] PROJECTION_MODEL = new String[] 
	{ 
		CLN_BUNCH, 
		CLN_PRODUCT,
		CLN_WIFI 
	};
	
	public static final String TBN_FREQUENCY = "Frequency";
	public static final String CLN_FREQUENCY = "frequency";
	/**
	 * Includes _ID, and getFrequencyData(String) in DbManager requests the same three columns.
	 */
	public static final String[] PROJECTION_FREQUENCY = new String[] 
	{ 
		_ID,
		CLN_NAME, 
		CLN_FREQUENCY 
	};
	
	public static final String TBN_GROCERY = "Grocery";
	public static final String CLN_PURCHASE = "purchase";
	public static final String[] PROJECTION_GROCERY = new String[] 
	{ 
		CLN_NAME, 
		CLN_PURCHASE 
	};
	
	public static final String TBN_DIAGNOSIS = "Diagnosis";
	public static final String CLN_TYPE = "type";
	/**
	 * Result and solution are listed in PROJECTION_DIAGNOSIS_DATA, not in the Diagnosis
	 * projection. Diagnosis rows use result_1 to result_4 instead.
	 */
	public static final String CLN_DIAG_RESULT = "result";
	public static final String CLN_DIAG_SOLUTION = "solution";
	public static final String CLN_DATE = "date";
	public static final String CLN_RESULT_1 = "result_1";
	public static final String CLN_RESULT_2 = "result_2";
	public static final String CLN_RESULT_3 = "result_3";
	public static final String CLN_RESULT_4 = "result_4";
	
	public static final String[] PROJECTION_DIAGNOSIS = new String[] 
	{ 
		_ID,
		CLN_DATE,
		CLN_TYPE, 
		CLN_RESULT_1, 
		CLN_RESULT_2,
		CLN_RESULT_3,
		CLN_RESULT_4
	};
	
	public static final String TBN_DIAGNOSIS_DATA = "Diagnosis_data";
	public static final String CLN_DIAG_RESULT_TAB = "result_tab";
	public static final String CLN_DIAG_RESULT_DETAIL = "result_detail";
	public static final String[] PROJECTION_DIAGNOSIS_DATA = new String[] 
	{ 
		_ID,
		CLN_DIAG_RESULT,
		CLN_DIAG_RESULT_TAB, 
		CLN_DIAG_RESULT_DETAIL,
		CLN_DIAG_SOLUTION
	};
	
	/**
	 * Returns the fixed base path with detail appended unchanged. For example, a detail of "a.jpg"
	 * gives the base path ending in /US_Range/a.jpg. The result is also logged under the tag
	 * ImageUrl.
	 */
	public static final String makeUrl(String codeId, String detail){
		
		StringBuilder mUrl = new StringBuilder();
		mUrl.append("http://oven-images.example/images/US_Range/");
		mUrl.append(detail);
		
		LLog.d("ImageUrl", mUrl.toString());
		
		return mUrl.toString();
	}
}
