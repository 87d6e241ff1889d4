/*
 * Shows the major and minor ingredients of one recipe as a multi-choice list and lets the user add
 * the checked ones to a shopping cart. onCreate reads the recipe code from the intent, binds the
 * views and listeners, then setMaterialView loads the Major and Minor columns for that code and
 * builds header and ingredient rows. The item-click listener and the select-all button keep the
 * select-all label, the bottom button bar and the add-cart button in step with the checked rows.
 * Add-cart merges the checked ingredients into the "cart" preference list and raises a per-name
 * frequency count in the database inside one transaction.
 */
package com.lge.android.oven_ces.refrecipe;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lge.android.oven_ces.OvenApp;
import com.lge.android.oven_ces.R;
import com.lge.android.oven_ces.activity.CommonAct;
import com.lge.android.oven_ces.activity.MainTapAct;
import com.lge.android.oven_ces.data.DbManager;
import com.lge.android.oven_ces.data.PrefManager;
import com.lge.android.oven_ces.util.LLog;
import com.lge.android.oven_ces.util.Util;

import java.util.ArrayList;

public class RecipeIngredientActivity extends CommonAct implements
		View.OnClickListener {

	protected Cursor mRefFoodCursor = null; // ref food cursor

	private TextView mThemeSubTitle = null;
	protected ListView mListView = null;

	private Button mIbtnFavorite;
	private Button mIbtnAddcart;
	private Button mBtn_selectAll;
	private LinearLayout mBottomBtnLayout;
	private ListView mMaterialList;

	private Button mHome;

	/**
	 * Recipe code from the intent's "code" extra, 0 when absent; it filters the main-data query
	 * and, plus 10000, prefixes every cart entry.
	 */
	private int id = 0;
	private DbManager mOvenDataDbManager;
	private int mTheme;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recipe_ingredient);

		// The DbManager opened here is closed in onDestroy.
		mOvenDataDbManager = new DbManager(this);

		Intent mIntent = getIntent();
		id = mIntent.getIntExtra("code", 0);
		mTheme = mIntent.getIntExtra("recipe_theme", 0);
		// Order matters: views must be found before listeners are attached and before
		// setMaterialView fills the list and sets its adapter.
		initLayout();
		initListener();
		setMaterialView();
	}

	private void initLayout() {
		mThemeSubTitle = (TextView) findViewById(R.id.recipe_theme_sub_title);
		mThemeSubTitle.setText(getText(R.string.main_food));

		mBottomBtnLayout = (LinearLayout) findViewById(R.id.BottomBtnLayout);

		mIbtnAddcart = (Button) findViewById(R.id.Iv_addcart);
		mBtn_selectAll = (Button) findViewById(R.id.Btn_selectAll);

		mHome = (Button) findViewById(R.id.recipe_home);

		mMaterialList = (ListView) findViewById(R.id.listview);

		mIbtnFavorite = (Button) findViewById(R.id.btn_favorite);

		// A cache color hint of 0 makes it transparent, so the list background stays visible while
		// scrolling.
		mMaterialList.setCacheColorHint(0);

	}

	private void initListener() {

		mHome.setOnClickListener(this);

		mIbtnFavorite.setOnClickListener(this);

		mIbtnAddcart.setOnClickListener(this);

		mBtn_selectAll.setOnClickListener(this);

		mMaterialList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// First pass: stays true only while every non-separator row is checked and stops
				// at the first unchecked one; with no ingredient rows it stays true.
				boolean everyBodyIsOn = true;
				boolean isChecked = false;
				int dataCount = mMaterialList.getCount();
				MaterialItem item;
				boolean checked;
				int i;
				for (i = 0; (i < dataCount) && everyBodyIsOn; i++) {
					item = (MaterialItem) RecipeIngredientActivity.this.mMaterialList
							.getItemAtPosition(i);
					if (!item.mIsSep) {
						checked = RecipeIngredientActivity.this.mMaterialList
								.isItemChecked(i);
						if (!checked)
							everyBodyIsOn = false;
					}
				}

				// Second pass: becomes true at the first checked non-separator row, so a checked
				// separator alone does not count.
				for (i = 0; (i < dataCount) && !isChecked; i++) {
					item = (MaterialItem) RecipeIngredientActivity.this.mMaterialList
							.getItemAtPosition(i);
					if (!item.mIsSep) {
						checked = RecipeIngredientActivity.this.mMaterialList
								.isItemChecked(i);
						if (checked)
							isChecked = true;
					}
				}
				// Any checked ingredient shows the bottom bar; the label reads clear_all only when
				// all are checked, e.g. 2 of 3 checked gives select_all.
				if (isChecked) {
					if (everyBodyIsOn) {
						mBtn_selectAll.setText(getResources().getString(
								R.string.clear_all));
					} else {
						mBtn_selectAll.setText(getResources().getString(
								R.string.select_all));
					}
					mBottomBtnLayout.setVisibility(View.VISIBLE);
					mIbtnAddcart.setTextColor(getResources().getColor(
							R.color.rgb_255_255_255));
				} else {
					mIbtnAddcart.setTextColor(getResources().getColor(
							R.color.rgb_115_115_115));
					mBottomBtnLayout.setVisibility(View.GONE);
				}

				mIbtnAddcart.setEnabled(isChecked);
			}

		});
	}

	@Override
	protected void onResume() {
		// Each return to the foreground drops every check and greys out add-cart, so a selection
		// is not kept after leaving the screen.
		mMaterialList.clearChoices();
		mIbtnAddcart.setEnabled(false);
		mIbtnAddcart.setTextColor(getResources().getColor(
				R.color.rgb_115_115_115));

		mMaterialList.invalidateViews();
		super.onResume();
	}

	private ArrayList<MaterialItem> setMaterialView() {
		String major = null;
		String minor = null;
		// Selects the single main-data row whose _id equals the recipe code, e.g. "_id=42".
		String mSelection = RefDataRow.CLN_CODE + "=" + id;
		Cursor cursor = mOvenDataDbManager.getRefMainData(mSelection, null,
				null);
		if (cursor != null) {
			// No row for the code: the list gets no adapter and the method returns null.
			if (!cursor.moveToFirst()) {
				cursor.close();
				return null;
			}
			major = cursor.getString(cursor
					.getColumnIndex(RefDataRow.CLN_MAJOR));
			minor = cursor.getString(cursor
					.getColumnIndex(RefDataRow.CLN_MINOR));
			cursor.close();
		} else {
			return null;
		}

		String[] majors = null;
		String[] minors = null;
		if (major != null) {
			// The array returned by Util.makeProperString supplies one ingredient row per element.
			majors = Util.makeProperString(major);
		}

		if (minor != null) {
			minors = Util.makeProperString(minor);
		}
		ArrayList<MaterialItem> mMaterialDetail = new ArrayList<RecipeIngredientActivity.MaterialItem>();
		MaterialItem materialitem;
		int i;
		if (majors != null) {
			// Each group starts with a separator row, e.g. majors of length 3 give 4 rows: the
			// header then 3 ingredients; unlike minors, major entries are not filtered for null or
			// empty.
			mMaterialDetail.add(new MaterialItem(getString(R.string.major),
					true));
			for (i = 0; i < majors.length; i++) {
				materialitem = new MaterialItem(majors[i], false);
				mMaterialDetail.add(materialitem);
			}

		}

		if (minors != null) {
			mMaterialDetail.add(new MaterialItem(getString(R.string.minor),
					true));
			for (i = 0; i < minors.length; i++) {
				if (minors[i] == null || minors[i].equals(""))
					continue;
				materialitem = new MaterialItem(minors[i], false);
				mMaterialDetail.add(materialitem);
			}
		}
		
		// The list is non-empty whenever either column produced an array, because a header row is
		// added first; add-cart stays disabled until something is checked.
		if (mMaterialDetail.size() > 0) {
			mBtn_selectAll.setEnabled(true);
			mIbtnAddcart.setEnabled(false);
		} else {
			mBtn_selectAll.setEnabled(false);
			mIbtnAddcart.setEnabled(false);
		}
		MaterialDetailAdapter adapter = new MaterialDetailAdapter(this,
				R.layout.material_row, mMaterialDetail);
		mMaterialList.setAdapter(adapter);
		// Multiple-choice mode lets the ListView track checks by position, which the click
		// listener and add-cart read back.
		mMaterialList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mMaterialList.setItemsCanFocus(false);
		mBottomBtnLayout.setVisibility(View.GONE);
		return mMaterialDetail;
	}

	@Override
	public void onClick(View v) {
		int clickedViewId = v.getId();

		switch (clickedViewId) {
		case R.id.recipe_home: {
			Intent i = new Intent(RecipeIngredientActivity.this, MainTapAct.class);
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			break;
		}

		case R.id.btn_favorite:
			if (mIbtnFavorite.isSelected()) {
				mIbtnFavorite.setSelected(false);
				OvenApp.toast(getText(R.string.favorite_del_from_detail)
						.toString(), Toast.LENGTH_SHORT);
			} else {
				mIbtnFavorite.setSelected(true);
				OvenApp.toast(getText(R.string.favorite_add_confirm_detail)
						.toString(), Toast.LENGTH_SHORT);
			}
			break;

		case R.id.Btn_selectAll: {
			// The button's current label is the state: clear_all means everything is checked, so
			// pressing it unchecks all; any other label checks all.
			String compare = mBtn_selectAll.getText().toString();
			int i;
			if (compare.compareTo(getResources().getString(R.string.clear_all)) == 0) {
				for (i = 0; i < mMaterialList.getCount(); i++) {
					mMaterialList.setItemChecked(i, false);
				}
				mMaterialList.clearChoices();
				mBtn_selectAll.setText(getResources().getString(
						R.string.select_all));
				mBottomBtnLayout.setVisibility(View.GONE);
				mIbtnAddcart.setEnabled(false);
				mIbtnAddcart.setTextColor(getResources().getColor(
						R.color.rgb_115_115_115));
			} else {
				for (i = 0; i < mMaterialList.getCount(); i++) {
					// Separator rows are checked too; add-cart skips them by mIsSep.
					mMaterialList.setItemChecked(i, true);
				}
				mBtn_selectAll.setText(getResources()
						.getString(R.string.clear_all));
				mBottomBtnLayout.setVisibility(View.VISIBLE);
				mIbtnAddcart.setEnabled(true);
				mIbtnAddcart.setTextColor(getResources().getColor(
						R.color.rgb_255_255_255));
			}

			mMaterialList.invalidateViews();
			break;
		}

		case R.id.Iv_addcart: {
			// Maps positions to booleans; entries can be false after unchecking, so valueAt is
			// tested before use.
			SparseBooleanArray checkArray = mMaterialList
					.getCheckedItemPositions();
			int pos = 0;
			int i;
			MaterialItem item;
			String prefList = PrefManager.getPreferenceList(this, "cart");
			ArrayList<String> resultArray = new ArrayList<String>();
			String[] rtnArray;
			String rtnString;
			int loc = 0;
			for (i = 0; i < checkArray.size(); i++) {
				if (checkArray.valueAt(i)) {
					pos = checkArray.keyAt(i);
					item = (MaterialItem) mMaterialList.getItemAtPosition(pos);
					if (!item.mIsSep) {
						// A cart entry is the recipe code plus 10000, a bar, then the full
						// ingredient text, e.g. code 42 and text T give "10042|T".
						String strId = String.valueOf(id + 10000);
						resultArray.add(strId + "|" + item.mContent);
						loc++;
					}
				}
			}

			// loc counts added ingredients; one gets the single-item message, more get the plural
			// message with the count formatted in.
			if (loc > 0) {
				String sendMessage;
				if (loc == 1) {
					sendMessage = getResources().getString(
							R.string.detail_add_to_shoppinglist_confirm);
				} else { // loc > 1
					sendMessage = String.format(getResources().getString(
							R.string.detail_adds_to_shoppinglist_confirm), loc);
				}
				OvenApp.toast(sendMessage, Toast.LENGTH_SHORT);
			}
			// The rest of this handler still runs after onBackPressed returns.
			onBackPressed();
			rtnArray = new String[resultArray.size()];
			resultArray.toArray(rtnArray);

			// Util.makeCombineStringEx merges the new entries with the stored cart list; resultStr
			// holds that merged string with each "-" removed when one is present.
			rtnString = Util.makeCombineStringEx(rtnArray, prefList);
			String resultStr = "";
			if(rtnString.contains("-")){
				resultStr = rtnString.replace("-", "");
				LLog.d(TAG, "resultStr= "+resultStr);
			}

			PrefManager.setPreferenceList(this, "cart", resultStr);

			mMaterialList.clearChoices();
			mIbtnAddcart.setEnabled(false);

			mIbtnAddcart.setTextColor(getResources().getColor(
					R.color.rgb_115_115_115));
			mMaterialList.invalidateViews();
			
			boolean isExist = false;
			try {
				// All frequency updates and inserts share one transaction; endTransaction runs in
				// finally so it is closed even when an SQLException is caught.
				mOvenDataDbManager.beginTransaction();
				for(i=0; i<rtnArray.length; i++){
					ContentValues cv = new ContentValues(); // each entry its own values
					// Each cart entry scans every frequency row; a case-insensitive name match
					// adds one to that row's frequency, e.g. 3 becomes 4.
					Cursor cursor = mOvenDataDbManager.getFrequencyData();
					cursor.moveToFirst();
					
					int count = 0;
					for(count=0; count<cursor.getCount(); count++){
						String temp = cursor.getString(cursor.getColumnIndex("name"));
						if(temp.equalsIgnoreCase(rtnArray[i])){
							isExist = true;
							cv.put("frequency", cursor.getInt(cursor.getColumnIndex("frequency")) + 1);
							mOvenDataDbManager.updateFrequencyData(cv, temp);
								
						}
						cursor.moveToNext();
					}
					// No match adds a new row with frequency 1; otherwise isExist is reset so the
					// next entry starts unmatched.
					if(!isExist){
						cv.put("name", rtnArray[i]);
						cv.put("frequency", 1);
						mOvenDataDbManager.setFrequencyData(cv);
					}else {
						isExist = false;
					}
					cursor.close();
				}
				mOvenDataDbManager.setTransactionSuccessful();
			} catch (SQLException e) { /*do nothing*/
			} finally{
				mOvenDataDbManager.endTransaction();
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * One list row: either a separator header (mIsSep true) holding the group label, or an
	 * ingredient holding its full text.
	 */
	private class MaterialItem {
		public boolean mIsSep = false;
		public String mContent;

		public MaterialItem(String content, boolean isSep) {
			mIsSep = isSep;
			mContent = content;
		}
	}

	/**
	 * Keeps its own reference to the row list so isEnabled and getView can read mIsSep by
	 * position.
	 */
	private class MaterialDetailAdapter extends ArrayAdapter<MaterialItem> {
		private ArrayList<MaterialItem> mContent = null;

		public MaterialDetailAdapter(Context context, int textViewResourceId,
				ArrayList<MaterialItem> objects) {
			super(context, textViewResourceId, objects);
			mContent = objects;
		}

		@Override
		public boolean isEnabled(int position) {
			// Separator rows report disabled, so the ListView does not deliver clicks on them.
			if (mContent.get(position).mIsSep) {
				return false;
			} else {
				return super.isEnabled(position);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			LayoutInflater inflater;
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row view is inflated on every call; ContentLayout shows ingredients and Tv_sep
			// shows group headers, with the other one hidden.
			v = inflater.inflate(R.layout.refmaterial_row, null);
			LinearLayout Content = (LinearLayout) v
					.findViewById(R.id.ContentLayout);
			TextView tvsep = (TextView) v.findViewById(R.id.Tv_sep);

			DisplayMetrics outMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

			if (!mContent.get(position).mIsSep) {
				tvsep.setVisibility(View.GONE);
				Content.setVisibility(View.VISIBLE);
				TextView cityName = (TextView) v
						.findViewById(R.id.Tv_materialName);
				// The first character of the ingredient text is dropped for display; the cart
				// entry keeps the full text.
				cityName.setText(mContent.get(position).mContent
						.substring(1));

			} else {
				Content.setVisibility(View.GONE);
				tvsep.setText(mContent.get(position).mContent);
			}

			return v;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Closes the database manager opened in onCreate before the activity is destroyed.
		if(mOvenDataDbManager != null){
			mOvenDataDbManager.close();
		}
		super.onDestroy();
	}
}
