/*
 * Recipe browsing screen for one theme, with three parts: a list of category labels, a list of
 * recipe results, and a search box that filters recipes by name as you type. The name search
 * covers both the main recipe table and the reference-recipe table. mCurrentList and the
 * visibility of the category layout together decide what is shown and how back presses and text
 * changes behave. Choosing a label switches to LIST_NAME and fills the results through
 * setSelectedCategoryAdapter, while typing refills them through setNameAdapter. Both turn cursor
 * rows into RecipeMain items for SearchAdapter, giving reference recipes codes offset by 10000 so
 * mItemClickListener can open the matching detail screen. Checked rows live in mFavorite_check,
 * which onBtnCheckChanged and the select-all button maintain and the add button merges into the
 * favorite preference.
 */
package com.lge.android.oven_ces.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lge.android.oven_ces.OvenApp;
import com.lge.android.oven_ces.R;
import com.lge.android.oven_ces.data.DbManager;
import com.lge.android.oven_ces.data.PrefManager;
import com.lge.android.oven_ces.refrecipe.RecipeDetailInfo;
import com.lge.android.oven_ces.refrecipe.RefDetailAct;
import com.lge.android.oven_ces.util.LLog;
import com.lge.android.oven_ces.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public class SearchThemeAct<E, orgList> extends Activity implements View.OnClickListener {
	private static final String TAG = SearchThemeAct.class.getSimpleName();
	private static final int REQUEST_CODE = 1;
	/**
	 * Values of mCurrentList: THEME_LIST while the category labels, or a name search typed over
	 * them, are current; LIST_NAME after a label was chosen.
	 */
	private static final int THEME_LIST = 1;
	private static final int LIST_NAME = 2;
	/**
	 * Theme value for reference recipes; for it setSelectedCategoryAdapter queries the reference
	 * table by Course instead of filtering the main table.
	 */
	public static final int REF_RECIPE = 5;

	private DbManager mOvenDataDbManager;
	private Button mBtnSearch;
	private AutoCompleteTextView mAcSearchEdit;
	private ListView mLvResult;
	private ListView mSubMenu;

	/**
	 * True while the select-all button is in its clear-all state; set back to false whenever the
	 * selection is emptied.
	 */
	private boolean mFavorite_select_all = false;
	private int mCurrentList = THEME_LIST; // default
	
	private RelativeLayout mThemeListLayout;
	/**
	 * Category labels, taken from the string array that onCreate picks with theme - 1.
	 */
	private String[] strThemeMenu;
	/**
	 * Subtitle texts indexed directly by theme, unlike the category arrays, which are picked by
	 * theme - 1.
	 */
	private String[] mThemeMenu;
	/**
	 * Model filter: every main-table query requires the model column to contain this text, while
	 * reference-table queries never use it.
	 */
	private String mBunch;
	/**
	 * Theme number from the launching intent: 1 to 4 select a main-table category column,
	 * REF_RECIPE selects the reference table.
	 */
	private int theme = 0;
	private TextView mSubTitle;
	private LinearLayout mSubTitleLayout;
	private LinearLayout mSearchLayout;	

	/**
	 * Opens the detail screen for a tapped result row, reading the code that SearchAdapter stored
	 * as the row view's tag. Example: a reference row with _id 25 carries 10025, so RefDetailAct
	 * gets code 25 plus its RecipeDetailInfo, while a main code such as 312 goes to DetailAct
	 * unchanged.
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
		    long id) {
			int code = (Integer) view.getTag();
			Intent i = new Intent();
			i.putExtra("recipe_theme", theme);
			// reference recipe codes are offset by 10000
			if (code > 10000) {
				i.setClass(SearchThemeAct.this, RefDetailAct.class);
				i.putExtra("code", code-10000);
				RecipeDetailInfo info = mOvenDataDbManager.getRecipeDetailInfo(code-10000);				
				i.putExtra("RecipeDetailInfo",info);
			} else {
				i.setClass(SearchThemeAct.this, DetailAct.class);
				i.putExtra("code", code);
			}
			LLog.d(TAG, "code : "+code );
			startActivity(i);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_theme_main);
		mOvenDataDbManager = new DbManager(this);
		theme = getIntent().getIntExtra("recipe_theme", 0);
		Resources res = getResources();
		int[] drawables = {R.array.Ingredient_Recipes,R.array.Course,R.array.Cuisine,
				R.array.CookTime,R.array.FoodChannelRecipe};
		// Themes 1 to 5 map in order to the label arrays Ingredient_Recipes through
		// FoodChannelRecipe.
		strThemeMenu = res.getStringArray(drawables[theme - 1]);
		mThemeMenu  =getResources().getStringArray(R.array.recipe_theme);
		
		// A fixed model string is used when no bunch preference is stored.
		mBunch = PrefManager.getPreferenceList(OvenApp.getGlobalContext(), "bunch");
		if (mBunch == null) {
			mBunch = "FE1847AS";
		}
		
		// initLayout runs the first, unfiltered name search, which also creates mFavorite_check;
		// onResume clears that map, so this must happen before the first resume.
		initLayout();
		initListener();
	}

	@Override
	protected void onStart() {		
		// Setting the text runs the TextWatcher from initListener with empty input: in THEME_LIST
		// it shows the category layout again, in LIST_NAME it only redraws the results.
		mAcSearchEdit.setText("");
		// Only THEME_LIST rebuilds the category adapter, which gives mSubMenu an adapter before
		// onResume calls reflashAdapter.
		if (mCurrentList == THEME_LIST) {
			setThemeListAdapter();
		} else {
			reflashAdapter();
		}	
		super.onStart();
	}

	@Override
	protected void onResume() {	
		// Checked rows are dropped when the screen returns, so the favorite bar is hidden to
		// match.
		mFavorite_check.clear();	
		mBottomButtonLayout.setVisibility(View.GONE);
		reflashAdapter();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (null != mOvenDataDbManager) {
			mOvenDataDbManager.close();
		}
		super.onDestroy();
	}

	/**
	 * Enter only hides the soft keyboard, because results already follow the text through the
	 * TextWatcher; the key still reaches the superclass.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {	
		
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			LLog.i(TAG, "KEYCODE_ENTER");
			InputMethodManager inputManager = (InputMethodManager) this
			    .getSystemService(Context.INPUT_METHOD_SERVICE);

			inputManager.hideSoftInputFromWindow(mAcSearchEdit
			    .getWindowToken(), 0);
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Redraws the list that mCurrentList names without rebuilding its data. The casts rely on
	 * mLvResult holding a SearchAdapter in LIST_NAME and on mSubMenu holding the adapter from
	 * setThemeListAdapter otherwise.
	 */
	private void reflashAdapter() {
		if (mCurrentList  == LIST_NAME) {
			SearchAdapter siAdapter = (SearchAdapter) mLvResult.getAdapter();
			siAdapter.notifyDataSetChanged();
			mLvResult.invalidate();
		} else { // if mCurrentList  == THEME_LIST
			ArrayAdapter<String> siAdapter = (ArrayAdapter<String>) mSubMenu.getAdapter();
			siAdapter.notifyDataSetChanged();
			mSubMenu.invalidate();
		}
	}

	/**
	 * Builds a WHERE clause that always restricts model to mBunch and, when find is given, adds a
	 * substring match on col. Example with mBunch X and find egg: model LIKE "%X%" AND name LIKE
	 * '%egg%'. find is inserted as text, so callers double its single quotes first.
	 */
	private String makeMainSelection(String col, String find) {
	  StringBuilder selection = new StringBuilder();
		selection.append("model" + " LIKE \"%" + mBunch + "%\"");

		if (find != null) {
			selection.append(" AND ");
			selection.append(col + " LIKE '%" + find + "%'");
		}
		return selection.toString();
	}
	
	/**
	 * Same substring match for the reference table, without any model filter; a null find yields
	 * an empty string.
	 */
	private String makeRefRecipeSelection(String col, String find) {
	  StringBuilder selection = new StringBuilder();
		if (find != null) {
			selection.append(col + " LIKE '%" + find + "%'");
		}
		return selection.toString();
	}	

	/**
	 * Runs the name search over both tables and replaces the result list. The MergeCursor yields
	 * main rows first and reference rows after. Every row is copied into a RecipeMain before all
	 * cursors and the local DbManager are closed, so the adapter holds no cursor.
	 */
	@SuppressLint("UseSparseArrays")
	private void setNameAdapter() {
		String s = mAcSearchEdit.getText().toString();
		// remove leading spaces
		s = Util.getRemoveSpacesFrontOfChar(s); 
		String selection;
		String refselection;
		LLog.i(TAG, "s = " + s);
		// Empty input still queries: main rows are limited only by model, and the reference query
		// gets an empty selection.
		if ( s.length() > 0 ) {
			// Doubling single quotes keeps the quoted LIKE literal intact, e.g. mom's becomes
			// mom''s.
			s = s.replace("'", "''");
			selection = makeMainSelection("name", s);
			refselection = makeRefRecipeSelection("RecipeName", s);
		} else {
			selection = makeMainSelection("name", null);
			refselection = makeRefRecipeSelection("RecipeName", null);
		}
	
		DbManager OvenDbMgr = new DbManager(this);
		Cursor c  = OvenDbMgr.getMainData(selection, null, null);
		Cursor ref_c = OvenDbMgr.getRefMainData(refselection, null, null);
		Cursor[] c_list = { c, ref_c };
		MergeCursor cursor = new MergeCursor(c_list);
		// A fresh map drops every checked row whenever the name search rebuilds the list.
		mFavorite_check = new HashMap<Integer, Boolean>();
		LLog.i(TAG, "setNameAdapter..");
		ArrayList<RecipeMain> recipeMain = new ArrayList<RecipeMain>();
		
		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
			RecipeMain main = new RecipeMain();
			// Column 7 tells the two tables apart: a non-null value without .png is read as a
			// reference row, and rows where it is null or names a .png take the main-table branch.
			if(!cursor.isNull(7) && !cursor.getString(7).contains(".png")) { // Ref_RecipeMain db 일때
				// Reference ids are shifted by 10000 so they stay apart from main codes
				// downstream; the REF prefix tells SearchAdapter to load the image from the
				// reference assets.
				main.Code = cursor.getInt(cursor.getColumnIndex("_id")) + 10000;
				main.name = cursor.getString(cursor.getColumnIndex("RecipeName"));
				main.thumbnail = "REF"+ main.name+".png";
			} else {
				main.Code = cursor.getInt(cursor.getColumnIndex("code"));
				main.name = cursor.getString(cursor.getColumnIndex("name"));
				main.thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));
				// A main recipe without a thumbnail also gets a REF name, so its image is looked
				// up among the reference assets.
				if (main.thumbnail == null) {
					main.thumbnail = "REF"+ main.name+".png";
				}
			}
			recipeMain.add(main);
			cursor.moveToNext();
			}
		}
		SearchAdapter siAdapter = new SearchAdapter(this, R.layout.search_list_row, recipeMain, true);
		mLvResult.setAdapter(siAdapter);
		mLvResult.setOnItemClickListener(mItemClickListener);
		
		mSubTitleLayout.setVisibility(View.VISIBLE);
		mBottomButtonLayout.setVisibility(View.GONE);
		mSearchLayout.setVisibility(View.VISIBLE);
		
		// The wording depends on the count, e.g. 3 rows formats the plural string with 3.
		if(cursor.getCount() == 0) {
			mSubTitle.setText(getResources().getString(R.string.recipe_no_result));
		} else if(cursor.getCount() == 1) {
			mSubTitle.setText( getResources().getString(R.string.recipe_search_result));
		} else {
			mSubTitle.setText(String.format(getResources().getString(R.string.recipe_search_results), cursor.getCount()));
		}
		
		if (cursor != null) {
			cursor.close();
		}
	
		if (c != null) {
			c.close();
		}
		
		if (ref_c != null) {
			ref_c.close();
		}
		if( OvenDbMgr!=null) {
			OvenDbMgr.close();
		}			
	}
	
	/**
	 * Fills mSubMenu with the category labels; getView inflates a new row each time instead of
	 * reusing convertView. Tapping a label hides the category layout, switches to LIST_NAME and
	 * loads that label's recipes.
	 */
	private void setThemeListAdapter(){	
		ArrayAdapter<String> SubMenuAdapter = new ArrayAdapter<String>(SearchThemeAct.this, R.layout.theme_list_row, strThemeMenu) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
	      LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      convertView = inflater.inflate(R.layout.theme_list_row, null);
	      TextView tv = (TextView)convertView.findViewById(R.id.Tv_theme_name);
	      tv.setText(strThemeMenu[position]);
	      return convertView;
			}
		};
		mSubMenu.setAdapter(SubMenuAdapter);
		
		mSubMenu.setOnItemClickListener( new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
        long id) {
				mThemeListLayout.setVisibility(View.GONE);
				mCurrentList = LIST_NAME;
				LLog.d(TAG,"strThemeMenu[pos]"+strThemeMenu[pos]);
				setSelectedCategoryAdapter(strThemeMenu[pos]);
			}
		});
		
		// Setting THEME_LIST here means any call also resets the screen state.
		mCurrentList = THEME_LIST;
		
		mSubTitle.setText(mThemeMenu[theme]);
	}

	/**
	 * Back steps out one level. From label results it returns to the category list. From a name
	 * search typed over that list it clears the text, which re-runs the TextWatcher with empty
	 * input. Only otherwise does it leave the activity. Every path clears the checked rows and
	 * hides the favorite bar.
	 */
	@Override
	public void onBackPressed() {
		mSubTitle.setText(mThemeMenu[theme]);
		if (mCurrentList == LIST_NAME) {
			mThemeListLayout.setVisibility(View.VISIBLE);
			mCurrentList = THEME_LIST; //default
		} else if (mThemeListLayout.getVisibility() == View.GONE) {
			mThemeListLayout.setVisibility(View.VISIBLE);
			mAcSearchEdit.setText (null);
		} else {
			super.onBackPressed();
		}		
		mFavorite_check.clear();
		mFavorite_select_all = false;
		mBottomButtonLayout.setVisibility(View.GONE);
		
	}

	/**
	 * Lists the recipes for one category label. For REF_RECIPE the reference table is queried with
	 * Course bound to the label. For themes 1 to 4 it reads main rows whose category column is set
	 * and whose model matches mBunch, and isSelectedItem decides for each row.
	 */
	private void setSelectedCategoryAdapter(String sel) {
		// Indexed by theme - 1: 1 main_ingredients, 2 courses, 3 cuisine, 4 prep_time;
		// isSelectedItem uses the same order.
		String[] category = 
					{"main_ingredients", "courses",
				   "cuisine", "prep_time"
					};
		
	  ArrayList<RecipeMain> recipeMain = new ArrayList<RecipeMain>();
		String selection;
		Cursor c = null;
		
		// Reference Recipe.
		if (theme == REF_RECIPE) {
			// The label is passed as a selection argument, so it needs no quoting.
			selection = "Course" + "=?";
			c  = mOvenDataDbManager.getRefMainData(selection, new String[] { sel }, null);
			LLog.i(TAG, "*** (Array) - c.getcount = " + c.getCount());
			if (c.moveToFirst()) {
				for (int i = 0; i < c.getCount(); i++) {
					RecipeMain main = new RecipeMain();
					main.Code = c.getInt(c.getColumnIndex("_id")) + 10000;
					main.name = c.getString(c.getColumnIndex("RecipeName"));
					main.thumbnail = "REF"+ main.name+".png";
					recipeMain.add(main);		
					c.moveToNext();       
				}
			}
		} else {
			if (category[theme-1].equals("prep_time")|| category[theme-1].equals("cuisine")
					|| category[theme-1].equals("main_ingredients")||category[theme-1].equals("courses")) {
				
				// NOT NULL on the category column means isSelectedItem reads a non-null value from
				// that column. Example for theme 3: cuisine NOT NULL AND model LIKE "%X%".
				selection =  new StringBuilder(category[theme-1]).append(" NOT NULL ")
				  .append("AND ").append("model").append(" LIKE \"%")
				  .append(mBunch).append("%\"").toString();
	
				c  = mOvenDataDbManager.getMainData(selection, null, null);
				LLog.w(TAG,"*** recipeMain(Array) - selection = " + selection);
				LLog.i(TAG,"*** recipeMain(Array) - c.getcount = " + c.getCount());
				if (c.moveToFirst()) {
					for (int i = 0; i < c.getCount(); i++) {
						if (isSelectedItem(c, sel)) {
							RecipeMain main = new RecipeMain();
							main.Code = c.getInt(c.getColumnIndex("code"));
							main.name = c.getString(c.getColumnIndex("name"));
							LLog.i(TAG, "*** main.name " + main.name);
							if(c.isNull(c.getColumnIndex("thumbnail"))) {
								LLog.e(TAG, "image no...");
								main.thumbnail = "REF"+ main.name+".png";
							}
							else
								main.thumbnail = c.getString(c.getColumnIndex("thumbnail"));
							recipeMain.add(main);
						}
						c.moveToNext();       
					}
				}
			}
		}
		// The cursor can be closed here because every needed value is already in recipeMain.
		if ( c != null ) {
			c.close();
		} 
		
		// The checked-row map is not reset here, unlike in setNameAdapter.
		SearchAdapter siAdapter = new SearchAdapter(this, R.layout.search_list_row, recipeMain, true);
		mLvResult.setAdapter(siAdapter);
		mLvResult.setOnItemClickListener(mItemClickListener);
		
		mSubTitleLayout.setVisibility(View.VISIBLE);
		mSearchLayout.setVisibility(View.VISIBLE);
		mSubTitle.setGravity(Gravity.CENTER);
		mBtnAddFavorite.setText(getString(R.string.recipes_add_to_favorite));
		mSubTitle.setText(sel);		
	}

	/**
	 * Parses a leading time token as hours, accepting a plain number or a mixed fraction.
	 * Examples: 1.5 gives 1.5, and 1-1/2 gives 1 + 1/2 = 1.5. For 3/4 there is no dash, so dash is
	 * -1, the whole part is 0 and the numerator starts at index 0, giving 0.75.
	 */
	private static double parseHours(String token) {
		int slash = token.indexOf('/');
		if (slash < 0) {
			return Double.parseDouble(token);
		}
		int dash = token.indexOf('-');
		double whole = dash > 0 ? Double.parseDouble(token.substring(0, dash)) : 0;
		return whole + Double.parseDouble(token.substring(dash + 1, slash))
				/ Double.parseDouble(token.substring(slash + 1));
	}

	/**
	 * Decides whether the cursor's current row belongs to label sel, using the column for the
	 * current theme; it reads only that row and does not move the cursor.
	 */
	private boolean isSelectedItem(Cursor c, String sel) {
		LLog.d(TAG,"isSelectedItem() - sel= " + sel );
		Boolean ret = false;
		String[] category =
					{"main_ingredients", "courses",
				   "cuisine", "prep_time"
					};
		
		if (category[theme-1].equals("prep_time")) {
			// For this label, the first whitespace-separated token of prep_time must parse as a
			// number such as 1.5 or 1-1/2; otherwise NumberFormatException is thrown.
			String str1H2H = "1-1/2 hour";
			String cooktime =c.getString(c.getColumnIndex("prep_time"));
			// The 1-1/2 hour label is a range: a row matches only if its prep_time mentions hour
			// and its first token is strictly between 1 and 2. Example: 1-1/2 hours gives 1.5 and
			// matches, 2 hours gives 2 and does not; values without hour stay false.
			if (str1H2H.equalsIgnoreCase(sel)) {
				if(cooktime.matches(".*hour.*")) {
					StringTokenizer stk = new StringTokenizer(cooktime);
					double d1 = parseHours(stk.nextToken());
					if (d1 > 1 && d1 < 2) {
						ret = true;
					} else {
						ret = false;
					}
				}
			} else {
				// Any other prep_time label must equal the whole value, ignoring case.
				ret = sel.equalsIgnoreCase(cooktime);
			}
		} else if (category[theme-1].equals("cuisine")) {
			String cuisine = c.getString(c.getColumnIndex("cuisine")) ;	
			// Values longer than 9 characters are cut to their first 7 before matching. The value
			// serves as a regular-expression fragment matched inside sel, so the label only has to
			// contain it. Example: Mediterranean becomes mediter and matches the label
			// Mediterranean.
			if ( cuisine.length() > 9 ) {
				ret = sel.toLowerCase().trim().matches(".*" +
						cuisine.substring(0, 7).trim().toLowerCase() +".*");
			} else {
				ret = sel.toLowerCase().trim().matches(".*" + cuisine.trim().toLowerCase() +".*");
			}
		} else if (category[theme-1].equals("main_ingredients")) {
			String cuisine = c.getString(c.getColumnIndex("main_ingredients")) ;	
			// Long ingredient values use the same prefix rule, while short ones must equal the
			// label exactly after trimming and lower-casing.
			if ( cuisine.length() > 9 ) {
				ret = sel.toLowerCase().trim().matches(".*" +
						cuisine.substring(0, 7).trim().toLowerCase() +".*");
			} else {
				String s = sel.toLowerCase().trim();
				cuisine = cuisine.toLowerCase().trim();
				LLog.d(TAG,"isSelectedItem() - sel= " + s );
				LLog.d(TAG,"isSelectedItem() - cuisine= " + cuisine );
				LLog.d(TAG,"isSelectedItem() - sel.compareTo(cuisine)= " + s.compareTo(cuisine) );
				if ( s.compareTo(cuisine) == 0 ) {
					ret = true;
				} else {
					ret = false;
				}	
			}
			LLog.d(TAG,"isSelectedItem() - ret= " + ret );
		} else if (category[theme-1].equals("courses")) {
			String cuisine = c.getString(c.getColumnIndex("courses")) ;	
			// Courses match when the label contains the whole trimmed value, with no length cut.
			ret = sel.toLowerCase().trim().matches(".*" +  cuisine.trim().toLowerCase() +".*");
		}
		return ret;
	}	
		
	private Button	mBtnSelectAll;
	private Button	mBtnAddFavorite;
	private LinearLayout mBottomButtonLayout;

	/**
	 * Codes of checked rows: having a key means checked, and the stored Boolean is never read.
	 * setNameAdapter creates the map, so it exists from onCreate on.
	 */
	HashMap<Integer, Boolean> mFavorite_check;
	long[] list_tag;

	/**
	 * Binds the views and ends with whichListShow, which runs the first name search, so mLvResult
	 * has a SearchAdapter and mFavorite_check exists before any listener or lifecycle method uses
	 * them.
	 */
	private void initLayout() {
		mBtnSearch = (Button) findViewById(R.id.Bt_Search);
		mAcSearchEdit = (AutoCompleteTextView) findViewById(R.id.Ac_SearchEdit);
		mSubTitle = (TextView) findViewById(R.id.TestSubTitle);
		mSubTitleLayout = (LinearLayout) findViewById(R.id.SubTitleLayout);
		
		mLvResult = (ListView) findViewById(R.id.Lv_result);
		// A transparent cache colour hint, set on mSubMenu as well.
		mLvResult.setCacheColorHint(0);

		mSubMenu = (ListView) findViewById(R.id.submenu);
		mSubMenu.setCacheColorHint(0);
		mThemeListLayout = (RelativeLayout)findViewById(R.id.SubMenuLayout);

		mBottomButtonLayout = (LinearLayout)findViewById(R.id.BottomButtonLayout);
		mBtnSelectAll = (Button) findViewById(R.id.BtnItemSelected_layout);
		mBtnAddFavorite = (Button)findViewById(R.id.BtnAddFavoriteDelete);
		mBtnAddFavorite.setText(getString(R.string.recipes_add_to_favorite));
		mBtnAddFavorite.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
		
		mSearchLayout = (LinearLayout) findViewById(R.id.SearchLayout);

		whichListShow(THEME_LIST); 
	}

	/**
	 * Sets mCurrentList for the two known values and, for any value, rebuilds the results with
	 * setNameAdapter from the current search text.
	 */
	private void whichListShow(int num) {
		switch (num) {
		case THEME_LIST:
			mCurrentList = THEME_LIST;
			break;
		case LIST_NAME:
			mCurrentList = LIST_NAME;
			break;
	  default:
	  	break;
		}		
		setNameAdapter();
	}

	private void initListener() {
		mBtnSearch.setOnClickListener(this);
		mBtnSelectAll.setOnClickListener(this);
		mBtnAddFavorite.setOnClickListener(this);

		mAcSearchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			    int after) {
				LLog.i(TAG, "beforeTextChanged ");
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			    int count) {

			}

			// Does nothing while the field is filling in an auto-complete choice. In LIST_NAME,
			// non-empty text re-runs the name search and empty text only redraws the current
			// results. In THEME_LIST, typing hides the category list and searches while
			// mCurrentList stays THEME_LIST, so onBackPressed later finds the layout hidden and
			// returns to the labels; clearing the text shows the labels again.
			@Override
			public void afterTextChanged(Editable s) {
				LLog.i(TAG, "afterTextChanged " + mAcSearchEdit.isPerformingCompletion());
				if (!mAcSearchEdit.isPerformingCompletion()) {
					LLog.i(TAG, "text length = " + s.length() + "mcurrent = " + mCurrentList);					
					if (mCurrentList  == LIST_NAME) {
						if (s.length() > 0) {
							setNameAdapter();
						} else {
							reflashAdapter();
						}
					} else {	
						if (s.length() > 0) {
							mThemeListLayout.setVisibility(View.GONE);
							setNameAdapter();
						} else {
							if (mThemeListLayout.getVisibility() == View.GONE) {
								mThemeListLayout.setVisibility(View.VISIBLE);
							}
							mSubTitle.setText(mThemeMenu[theme]);
						}
					}
				}

			}
		});

	}

	@Override
    public void onClick(View v) {
	    int viewid = v.getId();
	    String msg = "";
	    switch (viewid) {
	    	// The search button only hides the keyboard, since results are already live.
	    	case R.id.Bt_Search:
	    		InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
	    		inputManager.hideSoftInputFromWindow(mAcSearchEdit.getWindowToken(), 0);
	    		break;
	    	case R.id.BtnItemSelected_layout:
		    	// Select all puts every code of the current results into mFavorite_check and turns
		    	// the button into clear all; pressing again empties the map and disables the add
		    	// button.
		    	if (mFavorite_select_all == false) {
	          SearchAdapter tempAdapter = (SearchAdapter) mLvResult.getAdapter();
	          ArrayList<RecipeMain> searchList = tempAdapter.getSearchList();
	          for (RecipeMain rm : searchList) {
	          	mFavorite_check.put(rm.Code, true);
	        	}    			
		    		mFavorite_select_all = true;
						mBtnSelectAll.setText(getResources().getString(R.string.clear_all));
						mBtnSelectAll.setText(getResources().getString(R.string.clear_all));
						mBottomButtonLayout.setVisibility(View.VISIBLE);
						mBtnAddFavorite.setEnabled(true);
						mBtnAddFavorite.setTextColor(getResources().getColor(R.color.rgb_255_255_255));
		    	} else {
		    		mFavorite_check.clear();
	    	  mFavorite_select_all = false;
	    		mBtnSelectAll.setText(getResources().getString(R.string.select_all));
	    		mBottomButtonLayout.setVisibility(View.GONE);
	    		mBtnAddFavorite.setEnabled(false);
	    		mBtnAddFavorite.setTextColor(getResources().getColor(R.color.rgb_115_115_115));
		    	}
    		// Redrawing makes SearchAdapter read mFavorite_check again for each checkbox.
    		SearchAdapter tempAdapter = (SearchAdapter) mLvResult.getAdapter();
    		tempAdapter.notifyDataSetChanged();
    		mLvResult.invalidate();
      break;
	    case R.id.BtnAddFavoriteDelete:
	    	// The checked codes, including reference codes with their 10000 offset, are combined
	    	// with the stored favorite string by Util.makeCombineString and written back.
	    	String codes = PrefManager.getPreferenceList(OvenApp.getGlobalContext(), "favorite");
	    	LLog.w(TAG, "codes = " + codes );
	    	PrefManager.setPreferenceList(OvenApp.getGlobalContext(), "favorite", Util.makeCombineString(mFavorite_check.keySet(), codes));
	    	// The count is taken before clearing so the toast can name one recipe or format the
	    	// plural text with it, e.g. 4; no toast appears when no row was checked.
	    	final int load = mFavorite_check.size();
	    	mFavorite_check.clear();
				mLvResult.invalidateViews();
	    	mBottomButtonLayout.setVisibility(View.GONE);
	    	if ( load > 0 ) {
	    		if ( load == 1 ) {
	    			msg = getResources().getString(R.string.favorite_add_confirm);
	    		} else {
	    			msg = String.format(getResources().getString(R.string.favorite_adds_confirm), load);
	    		}
	    		OvenApp.toast(msg, Toast.LENGTH_SHORT);
	    	}
	      break;
	    default:
	      break;
	    }
	}

	/**
	 * Toggles key in mFavorite_check by presence, so check is only stored, never compared. After
	 * an add, select all becomes clear all once the map holds as many keys as the list has rows; a
	 * removal always returns it to select all. Example: with 3 rows, checking the third flips the
	 * button to clear all, and unchecking any one flips it back. An empty map hides and disables
	 * the favorite bar.
	 */
	private void onBtnCheckChanged(int key, boolean check) {
  	boolean isOn = false;
  	boolean everybodyIsOn = false;

  	if (mFavorite_check.containsKey(key) == true) {
  		mFavorite_check.remove(key);
  		if (mFavorite_check.size()  > 0)
  			isOn = true;
  		else
  			isOn = false;
  	} else {
  		mFavorite_check.put(key, check);
  		isOn = true;
  		if (mFavorite_check.size() == mLvResult.getAdapter().getCount() ) {
  			everybodyIsOn = true;
  		} else {
  			everybodyIsOn = false;
  		}
  	}

  	if ( isOn ) {
  		mBtnAddFavorite.setEnabled(true);
  		mBtnAddFavorite.setTextColor(getResources().getColor(R.color.rgb_255_255_255));
  		mBottomButtonLayout.setVisibility(View.VISIBLE);
  		if ( everybodyIsOn ) {
  			mFavorite_select_all = true;
  			mBtnSelectAll.setText(getResources().getString(R.string.clear_all));
  		} else {
  			mFavorite_select_all = false;
  			mBtnSelectAll.setText(getResources().getString(R.string.select_all));	    		
  		}
  	} else {
  		mFavorite_select_all = false;
  		mBtnSelectAll.setText(getResources().getString(R.string.select_all));
  		mBottomButtonLayout.setVisibility(View.GONE);
  		mBtnAddFavorite.setEnabled(false);
  		mBtnAddFavorite.setTextColor(getResources().getColor(R.color.rgb_115_115_115));
  	}
  }

	/**
	 * One result row: Code is a main recipe code or a reference _id plus 10000, and thumbnail is
	 * an asset file name whose REF prefix points to the reference assets.
	 */
	class RecipeMain {
		int Code;
		String name;
		String thumbnail;	
	}

	/**
	 * Renders result rows with thumbnail, name and a checkbox whose state mirrors mFavorite_check;
	 * getSearchList returns the same list given to the superclass, which select all walks.
	 */
	class SearchAdapter extends ArrayAdapter<RecipeMain>{
		private Context mCtx = null;
		private boolean mIsShowImage = false;

		private ArrayList<RecipeMain> recipeMain = null;
		public SearchAdapter(Context context, int textViewResourceId, 
				ArrayList<RecipeMain> objects, boolean isShowImage) {
			super(context, textViewResourceId, objects);
			mCtx = context;
			mIsShowImage = isShowImage;
			recipeMain = objects;
		}
		public ArrayList<RecipeMain> getSearchList() {
			return recipeMain;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {			
			if (convertView == null) {
			    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    convertView = inflater.inflate(R.layout.search_list_row, null);
			}
			
		  final LinearLayout parentsubview = (LinearLayout) convertView.findViewById(R.id.CheckBox_Layout);
		  final CheckBox mCheckBox = (CheckBox) convertView.findViewById(R.id.theme_checkbox);
			if (parentsubview != null) {
				// A tap on the checkbox area is posted to run after the current event; it then
				// flips the checkbox and reports the new state with the code from the checkbox
				// tag.
				parentsubview.setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
	    					parentsubview.post(new Runnable()  {
		    					@Override
		    					public void run() {
		    		   			int key;
	    			   			final boolean chk = (mCheckBox.isChecked() == true) ? false : true ;
	    	    				mCheckBox.setChecked(chk);
	    		     			key = Integer.valueOf(mCheckBox.getTag().toString());
	    		     			onBtnCheckChanged(key, chk);
	    		     			LLog.i(TAG, "SearchAdapter.setOnClickListener() _id = " + key + " isChecked = " + mCheckBox.isChecked());
	    	    			}
	    	    		});
	            }
				});		
			}
			
			if (mCheckBox != null) {
		    // The checkbox consumes down and up itself and turns them into press state plus a
		    // click on its parent layout, so toggling only goes through the parent's handler;
		    // other actions are left unhandled.
		    mCheckBox.setOnTouchListener(
		    		new View.OnTouchListener() { 
		    			@Override
		    			public boolean onTouch(View v, MotionEvent ev) {
		    				boolean handle = true;
			    			int action = ev.getAction();
	 			  		  	switch(action) {
	 			  		  		case MotionEvent.ACTION_DOWN:
	 			  		  			parentsubview.setPressed(true);
					            	break;
					            case MotionEvent.ACTION_UP:
					  		  		parentsubview.setPressed(false);
					            	parentsubview.performClick();
					            	break;
					            default : 
					            	handle = false;
					            	break;
					          }
	 			  		  	return handle;
	 		    		}
					});
		    	}    	
			
	      ImageView iv = (ImageView) convertView.findViewById(R.id.Iv_thumnail);
	      TextView tv = (TextView) convertView.findViewById(R.id.Tv_name);
		    String name = null;
		    if (mIsShowImage) {
		      iv.setVisibility(View.VISIBLE);
		      name = recipeMain.get(position).name;
		      String imagePath = recipeMain.get(position).thumbnail;
		      Bitmap bitmap;
		      // REF names load from the reference assets with the first three characters cut, e.g.
		      // REFPasta.png loads Pasta.png. Other names have spaces turned into underscores,
		      // e.g. beef stew.png becomes beef_stew.png. When no bitmap loads, the image view is
		      // hidden.
		      if ( imagePath.matches(".*REF.*")) { // refrecipe
		      	bitmap = Util.loadRefBitmapFromAsset(mCtx, imagePath.substring(3));
		      } else {
		      	bitmap = Util.loadBitmapFromAsset(mCtx, imagePath.replace(" ", "_"));
		      }
		      if (bitmap != null) {
		        iv.setImageBitmap(bitmap);
		      } else {
			      iv.setVisibility(View.GONE);
			      LLog.e(TAG, "SearchAdapter.getView() Not Load Thumbnail Path = " + imagePath);
		      }
	      } else {
		      name = recipeMain.get(position).name;
		      iv.setVisibility(View.GONE);
		      LLog.i(TAG, "SearchAdapter.getView() Only Name");
	      }
	      
        // The click handler reads its key from this tag; a zero code leaves the tag unchanged.
        if (recipeMain.get(position).Code != 0) {
        	mCheckBox.setTag(recipeMain.get(position).Code);
        }
        
		    if (mCheckBox != null) {
	    		final Integer key = recipeMain.get(position).Code;
	        if (mFavorite_check.containsKey(key)) {
	        	mCheckBox.setChecked(true);
	        } else {
	        	mCheckBox.setChecked(false);
	        }
	     		LLog.i(TAG, "SearchAdapter.getView() _id = " + key + " favorite = " + mCheckBox.isChecked());
	    	}

        tv.setText(name);
        // mItemClickListener reads the code from this row tag to open the detail screen.
        convertView.setTag(recipeMain.get(position).Code);
				return convertView;
			}
		@Override
			public long getItemId(int position) {
				return super.getItemId(position);
			}		
		}
	/**
	 * Shows an array of labels with theme_list_row, inflating a new row for every position, like
	 * the adapter built in setThemeListAdapter.
	 */
	class ThemeAdapter extends ArrayAdapter<String> {
	    private String[] mItems;
	
	    public ThemeAdapter(Activity context, String[] objects) {
	        super(context, 0, objects);
	        mItems = objects;
	    }
	
	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {           
	        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        convertView = inflater.inflate(R.layout.theme_list_row, null);
	        TextView tv = (TextView)convertView.findViewById(R.id.Tv_theme_name);
	        tv.setText(mItems[position]);
	
	        return convertView;
	    }
	}
	
}
