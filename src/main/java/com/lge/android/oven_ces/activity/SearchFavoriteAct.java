/*
 * Shows a recipe screen that both searches recipes by name and manages the stored favorites list,
 * reading rows from two tables (main oven recipes and ref recipes) through DbManager and merging
 * them into one list. Ref recipe rows get a code of their _id plus 10000 so one int space holds
 * both kinds, and the query builders, adapters and click handlers split on that offset to pick the
 * table, thumbnail loader and detail screen. Typing text runs setNameAdapter, whose SearchAdapter
 * rows keep their checks in mFavorite_check. onStart, and clearing the text when the theme title
 * is the first one, shows favorites through setSelectedThemeAdapter, whose checks live in each
 * FavoriteItem. The bottom bar's select-all and delete buttons act on whichever mode is shown, and
 * mAddfavorite decides whether the second button adds checked search rows to the "favorite"
 * preference or removes checked favorites from it.
 */
package com.lge.android.oven_ces.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import java.util.Vector;

public class SearchFavoriteAct extends Activity implements View.OnClickListener
{
	private static final String TAG = SearchFavoriteAct.class.getSimpleName();

	/**
	 * The only list mode that whichListShow and the text watcher act on.
	 */
	public static final int LIST_NAME  = 1;
	
	/**
	 * Selection passed to DbManager in place of a code filter when the favorites preference holds
	 * no codes for that table.
	 */
	private static final String DEFAULT_PREFERENCE_VALEU = "0";

	/**
	 * Theme titles loaded in onCreate; only a title equal to the first entry makes
	 * setSelectedThemeAdapter build the favorites view.
	 */
	private static String[] strTheme;

	boolean[] check_result;

	/**
	 * Codes of checked search rows; a row counts as checked by key membership, not by the stored
	 * Boolean, and setNameAdapter makes a new map on every search, so checks don't carry over
	 * between searches.
	 */
	HashMap<Integer, Boolean> mFavorite_check;

	private AutoCompleteTextView mAcSearchEdit;
	private Button mBtnSearch;
	private Button mBtnSelectAll;
	private Button mBtnDelete;
	private ListView mLvResult;
	private LinearLayout mSearchLayout;
	private LinearLayout mBottomButtonLayout;

	/**
	 * Model string matched with LIKE in makeMainSelection; set in onStart from the "bunch"
	 * preference or a fallback value.
	 */
	private String mBunch;

	private TextView mSubTitle;
	private ListView mLvThemeResult;

	/**
	 * Whether the last select-all marked every row; it flips the select-all label between select
	 * all and clear all.
	 */
	private boolean mFavorite_select_all = false;
	private DbManager mOvenDataDbManager;

	long[] list_tag;
	private MergeCursor mMergecursor = null;

	private RelativeLayout mThemeListLayout;

	private int mCurrentList = LIST_NAME;
	/**
	 * Index into strTheme from the "recipe_theme" extra; passed on to detail screens and used when
	 * the search text is cleared.
	 */
	private int theme = 0;

	/**
	 * The favorites adapter and its backing list are replaced together in setSelectedThemeAdapter;
	 * RefreshFavoriteList refills the same list in place so this adapter sees the change.
	 */
	FavoriteItemAdapter mAdapter;
	ArrayList<FavoriteItem> mItemArrayList;

	/**
	 * Set by onBtnCheckChanged when a search row is toggled and cleared when the text is emptied;
	 * true makes the bottom button add favorites instead of deleting them.
	 */
	private boolean mAddfavorite = false;

	/**
	 * Display size read in onCreate; a 768x1024 display makes setSelectedThemeAdapter use a
	 * smaller delete-button text.
	 */
	private int   mDisWidth = 0;
	private int   mDisHeight = 0;
	
	/**
	 * Holds the last thumbnail SearchAdapter.getView loaded, shared across all rows, between
	 * loading it and handing it to the ImageView.
	 */
	private static Bitmap bitmap = null; 

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search_theme_main);
		// The DbManager opened here serves every query and detail lookup in this screen and is
		// closed in onDestroy.
		mOvenDataDbManager = new DbManager(this);

		// LG Vu device Check for Search Layout Error.
		Display dis = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		mDisWidth = dis.getWidth();
		mDisHeight = dis.getHeight();

		LLog.e(TAG, "onCreate - view display -mDisWidth=" + mDisWidth);
		LLog.e(TAG, "onCreate - view display - mDisHeight=" + mDisHeight);

		// initLayout must come before initListener because the listeners go on the views it looks
		// up; it already runs a name search via whichListShow.
		initLayout();
		initListener();

		mCurrentList = LIST_NAME;
		theme = getIntent().getIntExtra("recipe_theme", 0);
		strTheme = getResources().getStringArray(R.array.recipe_theme);
	}

	@Override
	protected void onStart()
	{
		// Loaded here rather than in onCreate, so each start picks up the current "bunch"
		// preference.
		mBunch = PrefManager.getPreferenceList(OvenApp.getGlobalContext(), "bunch");
		if (mBunch == null)
		{
			mBunch = "FE1847AS";
		}

		// Clears any old search text before the favorites view is rebuilt below.
		mAcSearchEdit.setText("");
		// strTheme[0] always passes the equality test in setSelectedThemeAdapter since both come
		// from the same array, so each start replaces search results with the favorites list.
		setSelectedThemeAdapter(strTheme[0]);

		super.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		mLvThemeResult.invalidate();

		// The bottom bar starts hidden on each resume until a check box is toggled or select-all
		// is pressed.
		mBottomButtonLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy()
	{
		// Closes the DbManager and the last merged cursor kept in mMergecursor.
		if (mOvenDataDbManager != null)
		{
			mOvenDataDbManager.close();
		}

		if (mMergecursor != null)
		{
			mMergecursor.close();
		}

		System.gc();
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		LLog.i(TAG, "onBackPressed = " + mThemeListLayout.isShown());
		mBottomButtonLayout.setVisibility(View.GONE);

		super.onBackPressed();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Enter hides the soft keyboard, then the key still goes on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_ENTER)
		{
			LLog.i(TAG, "KEYCODE_ENTER");
			final InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(mAcSearchEdit.getWindowToken(), 0);
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Builds a WHERE text of model LIKE "%bunch%" plus, when searchText is non-null, AND column
	 * LIKE '%text%'; with bunch FE1847AS, column name and text pizza it gives model LIKE
	 * "%FE1847AS%" AND name LIKE '%pizza%'. The text is inserted as is, so callers double single
	 * quotes first.
	 */
	private String makeMainSelection(String column, String searchText)
	{
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("model").append(" LIKE \"%").append(mBunch).append("%\"");
		if (searchText != null)
		{
			stringBuilder.append(" AND ").append(column).append(" LIKE '%").append(searchText).append("%'");
		}
		return stringBuilder.toString();
	}

	/**
	 * Gives only the column LIKE filter, and an empty string when searchText is null.
	 */
	private String makeRefRecipeSelection(String column, String searchText)
	{
		StringBuilder stringBuilder = new StringBuilder();
		if (searchText != null)
		{
			stringBuilder.append(column).append(" LIKE '%").append(searchText).append("%'");
		}
		return stringBuilder.toString();
	}

	/**
	 * Reads the "favorite" code list, turns it into one selection per table, queries both,
	 * rebuilds mItemArrayList in place and notifies mAdapter; returns the list when rows are found
	 * and null after clearing it when none are.
	 */
	private ArrayList<FavoriteItem> RefreshFavoriteList()
	{
		String favorite_CodeList = PrefManager.getPreferenceList(OvenApp.getGlobalContext(),
		        "favorite");
		LLog.d(TAG, "RefreshFavoriteList() - code=" + favorite_CodeList);

		String selection;
		String refselection;

		// A null or empty preference sends "0" as the selection for both tables.
		if (favorite_CodeList != null && !favorite_CodeList.equals(""))
		{
			Vector<String> v = getFavoriteSelection(favorite_CodeList);
			selection = v.elementAt(0);
			refselection = v.elementAt(1);
		}
		else
		{
			selection = DEFAULT_PREFERENCE_VALEU;
			refselection = DEFAULT_PREFERENCE_VALEU;
		}

		Cursor c = mOvenDataDbManager.getMainData(selection, null, null);
		Cursor ref_c = mOvenDataDbManager.getRefMainData(refselection, null, null);

		// MergeCursor lists the main rows first, then the ref rows; the merge is kept in
		// mMergecursor so onDestroy can close it.
		mMergecursor = new MergeCursor(new Cursor[] { c, ref_c });

		if (mMergecursor != null)
		{
			if (mMergecursor.moveToFirst())
			{
				if (mItemArrayList.size() > 0)
					mItemArrayList.clear();

				int   code;
				String name;
				String imagePath;
				
				for (int i = 0; i < mMergecursor.getCount(); i++)
				{
					// Rows without a ".png" thumbnail come from the ref recipe table.
					if (mMergecursor.getString(7).contains(".png") == false)
					{
						// A ref row with _id 12 becomes code 10012, and its image path "REF" plus
						// the name plus ".png" carries a prefix the adapters later cut with
						// substring(3).
						code = mMergecursor.getInt(mMergecursor.getColumnIndex("_id")) + 10000;
						name = mMergecursor.getString(mMergecursor.getColumnIndex("RecipeName"));
						imagePath = "REF"+name+".png";
					}
					else
					{
						name = mMergecursor.getString(mMergecursor.getColumnIndex("name"));
						imagePath = mMergecursor.getString(mMergecursor.getColumnIndex("thumbnail"));
						code = mMergecursor.getInt(mMergecursor.getColumnIndex("code"));
					}

					FavoriteItem item = new FavoriteItem(code, name, imagePath);
					mItemArrayList.add(item);
					mMergecursor.moveToNext();
				}

				mAdapter.notifyDataSetChanged();
				// Toggles only the row's check box view; an item's mStateCheck changes only
				// through the check box area handler in FavoriteItemAdapter.
				mLvResult.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
					{
						CheckBox cb = (CheckBox) arg1.findViewById(R.id.check);
						cb.toggle();
					}
				});

				return mItemArrayList;
			}
			else
			{
				if (mItemArrayList != null)
					mItemArrayList.clear();
				mAdapter.notifyDataSetChanged();
			}

		}
		
		// Source cursors are closed only on the no-row path; on the row path they stay open under
		// mMergecursor.
		if (c != null)
			c.close();
		if (ref_c != null)
			ref_c.close();

		return null;
	}

	/**
	 * Runs a name search over both tables from the search field, fills a new SearchAdapter and
	 * shows the result count in the subtitle.
	 */
	@SuppressLint("UseSparseArrays")
	private void setNameAdapter()
	{
		String editText = mAcSearchEdit.getText().toString();
		editText = Util.getRemoveSpacesFrontOfChar(editText);

		String selection;
		String refselection;
		// Empty text filters main rows only by model and gives ref rows an empty selection.
		if (editText.length() <= 0)
		{
			selection = makeMainSelection("name", null);
			refselection = makeRefRecipeSelection("RecipeName", null);
			mBottomButtonLayout.setVisibility(View.GONE);
		}
		else
		{

			// Doubling single quotes turns Mom's into Mom''s.
			editText = editText.replace("'", "''");
			selection = makeMainSelection("name", editText);
			refselection = makeRefRecipeSelection("RecipeName", editText);
		}
		Cursor c = null;
		Cursor ref_c = null;
		
		// After doubling, any text that held a quote skips both queries; the merge then wraps two
		// null cursors, reports 0 rows and the subtitle shows the no-result string.
		if(editText.contains("'") == false)
		{
			c = mOvenDataDbManager.getMainData(selection, null, null);
			ref_c = mOvenDataDbManager.getRefMainData(refselection, null, null);
		}
		
		mMergecursor = new MergeCursor(new Cursor[] { c, ref_c });

		// Check state is reset for each search; the earlier checks are dropped.
		check_result = new boolean[mMergecursor.getCount()];

		// Make Hash map check.
		mFavorite_check = new HashMap<Integer, Boolean>();

		LLog.i(TAG, "setNameAdapter..");

		ArrayList<RecipeMain> recipeMain = new ArrayList<RecipeMain>();
		// Make adapter..
		if (mMergecursor.moveToFirst())
		{
			for (int j = 0; j < mMergecursor.getCount(); j++)
			{
				RecipeMain main = new RecipeMain();
				// Uses the same column 7 test and 10000 offset as RefreshFavoriteList.
				if (mMergecursor.getString(7).contains(".png") == false) // Ref recipe case.
				{
					main.Code = mMergecursor.getInt(mMergecursor.getColumnIndex("_id")) + 10000;
					main.name = mMergecursor.getString(mMergecursor.getColumnIndex("RecipeName"));
					main.thumbnail = "REF"+main.name+".png";
				}
				else
				{
					main.Code = mMergecursor.getInt(mMergecursor.getColumnIndex("code"));
					main.name = mMergecursor.getString(mMergecursor.getColumnIndex("name"));
					main.thumbnail = mMergecursor.getString(mMergecursor.getColumnIndex("thumbnail"));
				}
				recipeMain.add(main);
				mMergecursor.moveToNext();
			}

		}

		// true makes the adapter load thumbnails and set the check box tags that its click handler
		// reads.
		SearchAdapter adapter = new SearchAdapter(this, R.layout.search_list_row, recipeMain, true);

		mLvResult.setAdapter(adapter);
		// Row clicks here open the detail screen instead of only toggling, as in the favorites
		// list.
		mLvResult.setOnItemClickListener(mItemClickListener);

		mBottomButtonLayout.setVisibility(View.GONE);

		mSearchLayout.setVisibility(View.VISIBLE);

		// 0 rows shows the no-result string, 1 the singular result string, and any other count,
		// e.g. 5, is formatted into the plural string.
		if (mMergecursor.getCount() == 0)
		{
			mSubTitle.setText(getResources().getString(R.string.recipe_no_result));
		}
		else if (mMergecursor.getCount() == 1)
		{
			mSubTitle.setText(getResources().getString(R.string.recipe_search_result));
		}
		else
		{
			mSubTitle.setText(String.format(getResources().getString(R.string.recipe_search_results), mMergecursor
			        .getCount()));
		}
		
		if (c != null)
			c.close();
		if (ref_c != null)
			ref_c.close();
	}

	/**
	 * Acts only when themeStr equals the first recipe_theme title; any other title leaves the
	 * screen as it is.
	 */
	private void setSelectedThemeAdapter(String themeStr)
	{
		String[] title = getResources().getStringArray(R.array.recipe_theme);

		if (themeStr.equals(title[0]))
		{
			mItemArrayList = new ArrayList<FavoriteItem>();
			// The adapter must exist before RefreshFavoriteList runs, since that method calls
			// mAdapter.notifyDataSetChanged.
			mAdapter = new FavoriteItemAdapter(SearchFavoriteAct.this, R.layout.search_list_row, mItemArrayList);
			mLvResult.setAdapter(mAdapter);

			RefreshFavoriteList();

			mThemeListLayout.setVisibility(View.INVISIBLE);
			mSearchLayout.setVisibility(View.VISIBLE);

			mSubTitle.setGravity(Gravity.CENTER);
			LLog.i(TAG, "setSelectedThemeAdapter() - themeStr=" + themeStr);
			// The subtitle carries the theme title; onClick compares it with "Favorite" to tell
			// favorites mode from search mode.
			mSubTitle.setText(themeStr);

			mBtnDelete.setText(getString(R.string.delete));

			float textSize = 25;

			// LG Vu device Check for Search Layout Error.
			if (mDisWidth == 768 && mDisHeight == 1024)
			{
				LLog.d(TAG, "LG Vu Devices");
				textSize = 20;
			}

			mBtnDelete.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		}
	}

	private void initLayout()
	{
		mBtnSearch = (Button) findViewById(R.id.Bt_Search);
		mAcSearchEdit = (AutoCompleteTextView) findViewById(R.id.Ac_SearchEdit);

		mSubTitle = (TextView) findViewById(R.id.TestSubTitle);

		mLvResult = (ListView) findViewById(R.id.Lv_result);
		mLvResult.setCacheColorHint(0);
		// Multiple choice lets the check handlers mark rows with setItemChecked.
		mLvResult.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		mThemeListLayout = (RelativeLayout) findViewById(R.id.SubMenuLayout);

		mLvThemeResult = (ListView) findViewById(R.id.submenu);
		mLvThemeResult.setCacheColorHint(0);

		mBottomButtonLayout = (LinearLayout) findViewById(R.id.BottomButtonLayout);

		mBtnSelectAll = (Button) findViewById(R.id.BtnItemSelected_layout);
		mBtnDelete = (Button) findViewById(R.id.BtnAddFavoriteDelete);
		mSearchLayout = (LinearLayout) findViewById(R.id.SearchLayout);

		// Runs the first name search before any listener is attached.
		whichListShow(LIST_NAME);
	}

	private void whichListShow(int which)
	{
		switch (which)
		{
		case LIST_NAME:
			mCurrentList = LIST_NAME;
			setNameAdapter();
			break;

		default:
			break;
		}
		// For LIST_NAME setNameAdapter runs in the case and again here; any other value runs it
		// once.
		setNameAdapter();
	}

	private void initListener()
	{
		mBtnSearch.setOnClickListener(this);
		mBtnSelectAll.setOnClickListener(this);
		mBtnDelete.setOnClickListener(this);

		mAcSearchEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Text set by picking an autocomplete entry does not trigger a search.
				if (mAcSearchEdit.isPerformingCompletion())
				{
					return;
				}

				LLog.d(TAG, "text length = " + s.length() + "mcurrent = " + mCurrentList);

				if (mCurrentList == LIST_NAME)
				{
					// Non-empty text searches; empty text shows the favorites view for the theme
					// title and resets mAddfavorite so the bottom button deletes again.
					if (s.length() > 0)
					{
						setNameAdapter();
					}
					else
					{
						mAddfavorite = false;

						setSelectedThemeAdapter(strTheme[theme]);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		int clickedViewId = v.getId();

		switch (clickedViewId)
		{
		case R.id.Bt_Search:
			// The search button only hides the keyboard; searching itself happens as the text
			// changes.
			final InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(mAcSearchEdit.getWindowToken(), 0);
			break;

		case R.id.BtnItemSelected_layout:

			// Favorite list case.
			if (mSubTitle != null && mSubTitle.getText().toString().equals("Favorite"))
			{
				// Sets every favorite's mStateCheck, shows the bar and enables delete; the second
				// press clears them all and hides the bar.
				if (mFavorite_select_all == false)
				{
					for (int i = 0; i < mItemArrayList.size(); i++)
					{
						mItemArrayList.get(i).mStateCheck = true;
					}
					mFavorite_select_all = true;
					mBottomButtonLayout.setVisibility(View.VISIBLE);
					mBtnSelectAll.setText(getResources().getString(R.string.clear_all));

					mBtnDelete.setEnabled(true);
					mBtnDelete.setTextColor(getResources().getColor(R.color.rgb_255_255_255));
				}
				else
				{
					for (int i = 0; i < mItemArrayList.size(); i++)
					{
						mItemArrayList.get(i).mStateCheck = false;
					}

					mBtnSelectAll.setText(getResources().getString(R.string.select_all));
					mBtnSelectAll.setText(getResources().getString(R.string.select_all));
					mFavorite_select_all = false;
					mBottomButtonLayout.setVisibility(View.GONE);

					mBtnDelete.setEnabled(false);
					mBtnDelete.setTextColor(getResources().getColor(R.color.rgb_115_115_115));
				}

				mAdapter.notifyDataSetChanged();

				mLvThemeResult.invalidate();

				return;
			}

			// Search mode: select-all puts every code in the adapter's current list into
			// mFavorite_check; pressing again empties the map.
			if (mFavorite_select_all == false)
			{
				LLog.i(TAG, "^^get key = " + mFavorite_check.size());
				SearchAdapter tempAdapter = (SearchAdapter) mLvResult.getAdapter();
				ArrayList<RecipeMain> searchList = tempAdapter.getSearchList();

				for (RecipeMain rm : searchList)
				{
					mFavorite_check.put(rm.Code, true);
				}

				mFavorite_select_all = true;
				mBottomButtonLayout.setVisibility(View.VISIBLE);
				mBtnSelectAll.setText(getResources().getString(R.string.clear_all));
				mBtnDelete.setTextColor(getResources().getColor(R.color.rgb_255_255_255));
			}
			else
			{
				mFavorite_check.clear();
				mFavorite_select_all = false;
				mBtnSelectAll.setText(getResources().getString(R.string.select_all));
				mBottomButtonLayout.setVisibility(View.GONE);
				mBtnDelete.setTextColor(getResources().getColor(R.color.rgb_115_115_115));
			}

			// Redraws the rows so getView restores check boxes from the map.
			SearchAdapter tempAdapter = (SearchAdapter) mLvResult.getAdapter();
			tempAdapter.notifyDataSetChanged();
			mLvResult.invalidate();
			break;

		case R.id.BtnAddFavoriteDelete:
			// Add branch: Util.makeCombineString merges the checked codes with the stored string,
			// and the toast reports how many codes were checked, singular for 1, formatted for
			// more.
			if (mAddfavorite)
			{
				String codes = PrefManager.getPreferenceList(OvenApp.getGlobalContext(),
				        "favorite");
				PrefManager.setPreferenceList(OvenApp.getGlobalContext(), "favorite", Util
				        .makeCombineString(mFavorite_check.keySet(), codes));

				// Counted before the map is cleared, as it is the number added.
				int load = mFavorite_check.size();
				mFavorite_check.clear();

				mLvResult.invalidateViews();

				mBottomButtonLayout.setVisibility(View.GONE);
				if (load > 0)
				{
					String msg;
					if (load == 1)
					{
						msg = getResources().getString(R.string.favorite_add_confirm);
					}
					else
					{
						msg = String.format(getResources().getString(R.string.favorite_adds_confirm), load);
					}
					OvenApp.toast(msg, Toast.LENGTH_SHORT);
				}
			}
			else
			{
				// Delete branch: counts checked favorites and keeps the codes of unchecked ones;
				// with stored 3, 10002 and 7 and only 10002 checked, 3 and 7 stay and loadarray is
				// 1.
				int loadarray = 0;
				String code = null;

				ArrayList<String> alCodeArray = new ArrayList<String>();
				for (FavoriteItem item : mItemArrayList)
				{
					if (item.mStateCheck)
					{
						loadarray++;
					}
					else
						alCodeArray.add(String.valueOf(item.mCode));
				}

				// Convert ArrayList to String array.
				String[] result = new String[alCodeArray.size()];
				code = Util.makeCombineString(alCodeArray.toArray(result), "");
				// When no code remains null is stored, so RefreshFavoriteList falls back to the
				// "0" selections.
				if (alCodeArray.size() == 0)
					code = null;

				LLog.d(TAG, "BtnAddFavoriteDelete - code=" + code);

				PrefManager.setPreferenceList(OvenApp.getGlobalContext(), "favorite", code);

				// Rebuilds the list from the rewritten preference.
				RefreshFavoriteList();
				mBottomButtonLayout.setVisibility(View.GONE);
				if (loadarray > 0)
				{
					String msg;
					if (loadarray == 1)
					{
						msg = getResources().getString(R.string.favorite_del_confirm);
					}
					else
					{
						msg = String.format(getResources().getString(R.string.favorite_dels_confirm), loadarray);
					}

					OvenApp.toast(msg, Toast.LENGTH_SHORT);
				}
			}
			break;
		}
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3)
		{
			CheckBox mCB = (CheckBox) v.findViewById(R.id.theme_checkbox);
			mCB.toggle();

			// Reads the code SearchAdapter.getView put on the row view.
			int code = (Integer) v.getTag();

			Intent i = new Intent();
			i.putExtra("recipe_theme", theme);

			// Codes above 10000 are ref recipes: 10012 opens RefDetailAct with code 12 and the
			// detail info loaded for it; other codes open DetailAct unchanged.
			if (code > 10000)
			{
				i.setClass(SearchFavoriteAct.this, RefDetailAct.class);
				i.putExtra("code", code - 10000);

				RecipeDetailInfo info = mOvenDataDbManager.getRecipeDetailInfo(code - 10000);
				i.putExtra("RecipeDetailInfo", info);
			}
			else
			{
				i.setClass(SearchFavoriteAct.this, DetailAct.class);
				i.putExtra("code", code);
			}
			
			LLog.d(TAG, "list onItemClick() - code : "+code);
			SearchFavoriteAct.this.startActivity(i);
		}
	};
	
	/**
	 * One search row: code with the ref offset, name and thumbnail path.
	 */
	class RecipeMain
	{
		int Code;
		String name;
		String thumbnail;
	}

	class SearchAdapter extends ArrayAdapter<RecipeMain>
	{

		private Context mCtx = null;
		private boolean mIsShowImage = false;
		private ArrayList<RecipeMain> recipeMain = null;

		public SearchAdapter(Context context, int textViewResourceId, ArrayList<RecipeMain> objects, boolean isShowImage)
		{
			super(context, textViewResourceId, objects);

			mCtx = context;
			mIsShowImage = isShowImage;
			// Keeps the same list it shows, so select-all in onClick marks exactly the rows on
			// screen.
			recipeMain = objects;
		}

		public ArrayList<RecipeMain> getSearchList()
		{
			return recipeMain;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			View v = convertView;

			if (v == null)
			{
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.search_list_row, null);
			}

			final LinearLayout parentsubview = (LinearLayout) v.findViewById(R.id.CheckBox_Layout);
			final CheckBox mCheckBox = (CheckBox) v.findViewById(R.id.theme_checkbox);

			final ImageView iv = (ImageView) v.findViewById(R.id.Iv_thumnail);
			TextView tv = (TextView) v.findViewById(R.id.Tv_name);

			if (parentsubview != null)
			{
				// A tap on the check box area posts a toggle, reads the code from the check box
				// tag and passes it to onBtnCheckChanged.
				parentsubview.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						parentsubview.post(new Runnable()
						{
							@Override
							public void run()
							{
								mCheckBox.setChecked(mCheckBox.isChecked() ? false : true);

								int _id;

								// The tag is set further down only when mIsShowImage is true,
								// which setNameAdapter passes.
								_id = Integer.valueOf(mCheckBox.getTag().toString());
								onBtnCheckChanged(_id, mCheckBox.isChecked(), position);

								LLog.i(TAG, "SearchAdapter.setOnClickListener() _id = " + _id + " isChecked = "
								        + mCheckBox.isChecked());
							}
						});

					}
				});
			}

			if (mCheckBox != null)
			{
				Integer key = recipeMain.get(position).Code;
				// Recycled row views carry the old check state, so it is always reset from
				// mFavorite_check.
				if (mFavorite_check.containsKey(key))
				{
					mCheckBox.setChecked(true);
				}
				else
				{
					mCheckBox.setChecked(false);
				}

				LLog.i(TAG, "SearchAdapter.getView() _id = " + key + " favorite = " + mCheckBox.isChecked());

				// Consuming down and up keeps the check box from toggling itself; up forwards to
				// the area's click, so the toggle happens once in the posted runnable.
				mCheckBox.setOnTouchListener(new View.OnTouchListener()
				{
					@Override
					public boolean onTouch(View v, MotionEvent event)
					{
						boolean returnFlag = false;
						int action = event.getAction();
						switch (action)
						{
						case MotionEvent.ACTION_DOWN:
							parentsubview.setPressed(true);
							returnFlag = true;
							break;
						case MotionEvent.ACTION_UP:
							parentsubview.setPressed(false);
							parentsubview.performClick();
							returnFlag = true;
							break;
						}
						return returnFlag;
					}
				});
			}

			String name;

			if (mIsShowImage)
			{
				iv.setVisibility(View.VISIBLE);
				name = recipeMain.get(position).name;
				final String imagePath = recipeMain.get(position).thumbnail;

				// Ref thumbnails drop the "REF" prefix, e.g. "REFSoup.png" becomes "Soup.png";
				// oven thumbnails swap spaces for underscores, e.g. "beef stew.png" becomes
				// "beef_stew.png".
				if (recipeMain.get(position).Code > 10000)
				{
					bitmap = Util.loadRefBitmapFromAsset(mCtx, imagePath.substring(3));
					int refCode = recipeMain.get(position).Code;
					mCheckBox.setTag(refCode);
				}
				else
				{
					bitmap = Util.loadBitmapFromAsset(mCtx, imagePath.replace(" ", "_"));
					int ovenCode = recipeMain.get(position).Code;
					mCheckBox.setTag(ovenCode);
				}

				if (bitmap != null)
				{
					iv.setImageBitmap(bitmap);
				}
				else
				{
					// With no bitmap found the image view is hidden.
					iv.setVisibility(View.GONE);
				}
			}
			else
			{
				name = recipeMain.get(position).name;
				iv.setVisibility(View.GONE);
			}
			
			tv.setText(name);
			// Row tag read by mItemClickListener to choose the detail screen.
			v.setTag(recipeMain.get(position).Code);
			return v;
		}

		@Override
		public long getItemId(int position)
		{
			return super.getItemId(position);
		}
	}

	/**
	 * Toggles the code's membership in mFavorite_check and refreshes the bottom bar; every call
	 * switches the second button to add-to-favorite mode.
	 */
	private void onBtnCheckChanged(int key, boolean check, int position)
	{
		mLvResult.setItemChecked(position, check);

		boolean isChecked = false;
		boolean everyBodyIsOn = false;

		if (mFavorite_check.containsKey(key))
		{
			mFavorite_check.remove(key);
			// After a removal, the bar stays active only while another code is still checked.
			if (mFavorite_check.size() > 0)
				isChecked = true;
		}
		else
		{
			mFavorite_check.put(key, check);
			isChecked = true;

			// With 3 rows and 2 checked, checking the third makes the map size 3, equal to the
			// adapter count, so the label becomes clear all.
			if ((mFavorite_check.size()) == mLvResult.getAdapter().getCount())
			{
				everyBodyIsOn = true;
			}
		}

		LLog.d(TAG, "favorite...chk - " + isChecked + " everyBodyIsOn - " + everyBodyIsOn);

		mBtnDelete.setVisibility(View.VISIBLE);

		mBottomButtonLayout.setVisibility(View.VISIBLE);
		mBtnDelete.setText(getString(R.string.recipes_add_to_favorite));
		mBtnDelete.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

		// From here on, pressing the bottom button merges the checked codes into the favorites.
		mAddfavorite = true;

		if (isChecked)
		{
			mBottomButtonLayout.setVisibility(View.VISIBLE);
			mBtnDelete.setEnabled(true);
			mBtnDelete.setTextColor(getResources().getColor(R.color.rgb_255_255_255));

			if (everyBodyIsOn)
			{
				mFavorite_select_all = true;
				mBtnSelectAll.setText(getResources().getString(R.string.clear_all));
			}
			else
			{
				mFavorite_select_all = false;
				mBtnSelectAll.setText(getResources().getString(R.string.select_all));
			}
		}
		else
		{
			mFavorite_select_all = false;
			mBtnSelectAll.setText(getResources().getString(R.string.select_all));
			mBottomButtonLayout.setVisibility(View.GONE);
			mBtnDelete.setEnabled(false);
			mBtnDelete.setTextColor(getResources().getColor(R.color.rgb_115_115_115));
		}

		LLog.e(TAG, "favorite...fav - " + mBtnDelete.isEnabled());
	}

	/**
	 * Stores the new state on the item, then rescans all favorites to set the delete button and
	 * select-all label.
	 */
	private void onBtnCheckFavoriteChanged(int position, boolean check)
	{
		mLvResult.setItemChecked(position, check);

		mItemArrayList.get(position).mStateCheck = check;

		boolean isChecked = false;
		boolean everyBodyIsOn = true;

		for (FavoriteItem fItem : mItemArrayList)
		{
			if (fItem.mStateCheck)
				isChecked = true;
			else
				everyBodyIsOn = false;
		}

		if (isChecked)
		{
			mBtnDelete.setEnabled(true);
			mBtnDelete.setTextColor(getResources().getColor(R.color.rgb_255_255_255));
			mBottomButtonLayout.setVisibility(View.VISIBLE);

			if (everyBodyIsOn)
			{
				mFavorite_select_all = true;
				mBtnSelectAll.setText(getResources().getString(R.string.clear_all));
			}
			else
			{
				mFavorite_select_all = false;
				mBtnSelectAll.setText(getResources().getString(R.string.select_all));
			}
		}
		else
		{
			mFavorite_select_all = false;
			mBtnSelectAll.setText(getResources().getString(R.string.select_all));
			mBottomButtonLayout.setVisibility(View.GONE);
			mBtnDelete.setEnabled(false);
			mBtnDelete.setTextColor(getResources().getColor(R.color.rgb_115_115_115));
		}
	}

	/**
	 * Splits the stored codes into an OR filter per table: index 0 for main recipes by code, index
	 * 1 for ref recipes by _id.
	 */
	private Vector<String> getFavoriteSelection(String FavoriteCodeList)
	{
		StringBuilder OvenSel = new StringBuilder();
		StringBuilder RefSel = new StringBuilder();
		
		String[] codes = Util.makeSplitString(FavoriteCodeList);
		Vector<String> v = new Vector<String>();
		
		for (String c : codes)
		{
			// Codes above 10000 go to the ref filter minus the offset; codes 3 and 10002 give
			// code=3 and _id=2, and exactly 10000 stays on the main side. A non-numeric entry
			// makes parseInt throw.
			if (Integer.parseInt(c) > 10000)
			{
				RefSel.append(" or _id="+(Integer.parseInt(c) - 10000));
			}
			else
			{
				OvenSel.append(" or code="+Integer.parseInt(c));
			}
		}
		
		// substring(4) drops the leading " or "; a side with no codes gets "0".
		if (!TextUtils.isEmpty(OvenSel.toString()))
			v.add(0, OvenSel.toString().substring(4));
		else
			v.add(0, DEFAULT_PREFERENCE_VALEU);
		
		if (!TextUtils.isEmpty(RefSel.toString()))
			v.add(1, RefSel.toString().substring(4));
		else
			v.add(1, DEFAULT_PREFERENCE_VALEU);
		
		LLog.e(TAG, "oven : "+v.elementAt(0).toString());
		LLog.e(TAG, "ref : "+RefSel.toString());
		
		return v;
	}

	/**
	 * A favorites row; mStateCheck starts false and is set by select-all or the check box area.
	 */
	private class FavoriteItem
	{
		public int mCode;
		public String mName;
		public String mImage_Path;
		public boolean mStateCheck;

		public FavoriteItem(int code, String name, String image_path)
		{
			this.mCode = code;
			this.mName = name;
			this.mImage_Path = image_path;
		}
	}

	public class FavoriteItemAdapter extends ArrayAdapter<FavoriteItem>
	{
		private ArrayList<FavoriteItem> mContent;
		private LayoutInflater mVi;

		public FavoriteItemAdapter(Context context, int resourceId, ArrayList<FavoriteItem> objects)
		{
			super(context, resourceId, objects);

			mContent = objects;

			LLog.i(TAG, "FavoriteItemAdapte))))))))))))))))");
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			View v = convertView;

			final FavoriteItem item = mContent.get(position);

			if (v == null)
			{
				mVi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = mVi.inflate(R.layout.search_list_row, null);
			}
			else
			{
				LLog.i(TAG, "FavoriteItemAdapter - convertView is Not null");
			}

			if (item != null)
			{
				final LinearLayout parentview = (LinearLayout) v.findViewById(R.id.Search_List);
				final LinearLayout parentsubview = (LinearLayout) v.findViewById(R.id.CheckBox_Layout);

				TextView textview = (TextView) v.findViewById(R.id.Tv_name);
				ImageView imageview = (ImageView) v.findViewById(R.id.Iv_thumnail);
				final CheckBox mCheckBox = (CheckBox) v.findViewById(R.id.theme_checkbox);

				if (textview != null)
				{
					textview.setText(item.mName);
				}

				if (imageview != null)
				{
					Bitmap bit;
					// Uses the same loaders and path changes as SearchAdapter; a missing bitmap
					// leaves the image view as it was.
					if (item.mCode > 10000)
						bit = Util.loadRefBitmapFromAsset(SearchFavoriteAct.this, item.mImage_Path.substring(3));
					else
						bit = Util.loadBitmapFromAsset(SearchFavoriteAct.this, item.mImage_Path.replace(" ", "_"));

					if (bit != null)
						imageview.setImageBitmap(bit);
				}

				if (parentview != null)
				{
					// A row tap opens the detail screen with favorite_check set; v is parentview,
					// whose tag is set at the end of getView.
					parentview.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(final View v)
						{
							parentview.post(new Runnable()
							{
								@Override
								public void run()
								{
									int code = (Integer) v.getTag();
									LLog.d(TAG, "sel = " + code);

									// Code Exception Handling.
									boolean isValided = true;
									if (isValided)
									{
										Intent i = new Intent();
										if (code > 10000)
										{
											LLog.e(TAG, "sel = " + code);
											i.setClass(SearchFavoriteAct.this, RefDetailAct.class);
											i.putExtra("code", code - 10000);

											RecipeDetailInfo info = mOvenDataDbManager.getRecipeDetailInfo(code
											        - 10000);
											i.putExtra("RecipeDetailInfo", info);
										}
										else
										{
											i.setClass(SearchFavoriteAct.this, DetailAct.class);
											i.putExtra("code", code);
										}

										i.putExtra("favorite_check", true);

										SearchFavoriteAct.this.startActivity(i);
									}
									else
										OvenApp.toast(R.string.not_valided_code, Toast.LENGTH_SHORT);
								}
							});
						}
					});
				}

				if (parentsubview != null)
				{
					// A tap on the check box area toggles the box and records the state through
					// onBtnCheckFavoriteChanged.
					parentsubview.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							parentsubview.post(new Runnable()
							{
								@Override
								public void run()
								{
									mCheckBox.setChecked(mCheckBox.isChecked() ? false : true);
									onBtnCheckFavoriteChanged(position, mCheckBox.isChecked());
								}
							});
						}
					});
				}

				if (mCheckBox != null)
				{
					// Restored from the item because recycled views carry the old state.
					if (item.mStateCheck)
						mCheckBox.setChecked(true);
					else
						mCheckBox.setChecked(false);

					// Same forwarding as in SearchAdapter, so the toggle happens once through the
					// area's click.
					mCheckBox.setOnTouchListener(new View.OnTouchListener()
					{
						@Override
						public boolean onTouch(View v, MotionEvent event)
						{
							boolean returnFlag = false;
							int action = event.getAction();
							switch (action)
							{
							case MotionEvent.ACTION_DOWN:
								parentsubview.setPressed(true);
								returnFlag = true;
								break;
							case MotionEvent.ACTION_UP:
								parentsubview.setPressed(false);
								parentsubview.performClick();
								returnFlag = true;
								break;
							}
							return returnFlag;
						}
					});
				}
				// The code tag the row tap handler reads.
				if (item.mCode != 0)
					parentview.setTag(item.mCode);
			}
			return v;
		}
	}
}
