/*
 * Shows one recipe's detail screen and keeps its favorite button in step with a comma-separated
 * list of favorite codes stored through PrefManager. onCreate reads the recipe code, the parcelled
 * RecipeDetailInfo and the theme index from the starting Intent. Each onResume fills the views
 * from that info and selects the button if the code is already listed. Clicks only flip the
 * button. onPause then adds the code to the stored list or removes it, according to the button's
 * state.
 */
package com.lge.android.oven_ces.refrecipe;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lge.android.oven_ces.OvenApp;
import com.lge.android.oven_ces.R;
import com.lge.android.oven_ces.activity.CommonAct;
import com.lge.android.oven_ces.activity.MainTapAct;
import com.lge.android.oven_ces.data.PrefManager;
import com.lge.android.oven_ces.util.ImageDownloader;
import com.lge.android.oven_ces.util.LLog;
import com.lge.android.oven_ces.util.Util;

import java.util.Arrays;

public class RefDetailAct extends CommonAct implements View.OnClickListener {
	public String tag = getClass().getSimpleName();
	public static final String INTENT_ID = "id";
	public static final String INTENT_TITLE = "title";
	public static final String INTENT_TYPE = "type";
	/**
	 * Recipe code from the "code" extra. Favorites store it offset by 10000, so code 5 is kept as
	 * "10005".
	 */
	private int id = 0;
	private Button mIbtnFavorite;
	private Button mHome;
	/**
	 * Index into the receipe_detail_sub_img array that picks the sub-image. It is also passed on
	 * to the ingredient screen.
	 */
	private int mTheme = 0;

	private final static String TAG = "RecipeIcon";
	private static final String PATH = "/mnt/sdcard/recipe/recipe/recipe_main/";
	private static final String EXT = ".png";

	RecipeDetailInfo info = null;

	/**
	 * Loads PATH + name + ".png" from the SD card, so "soup" reads recipe_main/soup.png.
	 * Drawable.createFromPath returns null when the file cannot be decoded.
	 */
	public static Drawable getWidgetImage(String recipeName) {
    	Drawable d = Drawable.createFromPath(PATH + recipeName + EXT);
    	return d;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.recipe_detail);

		initLayout();
		intiListener();

		Intent mIntent = getIntent();

		// Views are bound before the extras are read. Rendering waits for onResume, which runs
		// after onCreate, so info and mTheme are already set by then.
		id = mIntent.getIntExtra("code", 0);

		info = (RecipeDetailInfo) mIntent.getParcelableExtra("RecipeDetailInfo");

		mTheme = mIntent.getIntExtra("recipe_theme", 0);

	}

	private void intiListener() {
		mIbtnFavorite.setOnClickListener(this);
		mHome.setOnClickListener(this);

	}

	private void initLayout() {
		mIbtnFavorite = (Button) findViewById(R.id.btn_favorite);
		mHome = (Button) findViewById(R.id.recipe_home);

	}

	/**
	 * Does nothing when no RecipeDetailInfo extra was given. Otherwise the main image is fetched
	 * by recipe name through ImageDownloader, and the text fields are filled from the info
	 * getters, with " mins" added to both time values.
	 */
	private void viewRecipe() {
		if (info != null) {
			((TextView) findViewById(R.id.recipe_title)).setText(info.getRecipeName());
			ImageView imgV = (ImageView) findViewById(R.id.recipe_image);
			ImageView subImg = (ImageView) findViewById(R.id.recipe_image_1);
			ImageDownloader.download(getBaseContext(), RefDataRow.makeUrl(null, info.getRecipeName() + ".png"), imgV);

			TypedArray themeStr = getResources().obtainTypedArray(R.array.receipe_detail_sub_img);
			LLog.d(TAG, "DetailAct - mTheme= "+mTheme);

			// With no resource at index mTheme, getResourceId returns the default -1.
			int resid = themeStr.getResourceId(mTheme, -1);
			subImg.setBackgroundResource(themeStr.getResourceId(mTheme, -1));

			((TextView) findViewById(R.id.recipe_cuisine_data)).setText(info.getCuisine());
			((TextView) findViewById(R.id.recipe_pre_time_data)).setText(info.getPrepTime() + " mins");
			((TextView) findViewById(R.id.recipe_savings_data)).setText(info.getServes());
			((TextView) findViewById(R.id.recipe_course_data)).setText(info.getCourse());
			((TextView) findViewById(R.id.recipe_time_data)).setText(info.getCookTime() + " mins");

			String trimStr;
			
			String tempMajor = info.getMajor();
			String tempMinor = info.getMinor();
			String tempFoodP = info.getFoodP();
			
			// Each text is trimmed only when present.
			if (tempMajor != null) {
				trimStr =   tempMajor.trim();
				((TextView)findViewById(R.id.major)).setText(trimStr);
			}
			
			if (tempMinor != null) {
				trimStr =  tempMinor.trim();
				((TextView)findViewById(R.id.minor)).setText(trimStr);
			}
			
			if (tempFoodP != null) {
				trimStr = tempFoodP.trim();
				((TextView) findViewById(R.id.recipe_description)).setText(trimStr);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The home button brings MainTapAct back to the front. CLEAR_TOP finishes the activities
		// above it, and SINGLE_TOP reuses the existing instance instead of creating a new one.
		switch (v.getId()) {
		case R.id.recipe_home:
			Intent i = new Intent(this, MainTapAct.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(i);
			break;
		case R.id.btn_favorite:
			// A click only toggles the selected state and shows a toast. The preference is written
			// later, in onPause.
			if (mIbtnFavorite.isSelected() == true) {
				mIbtnFavorite.setSelected(false);
				OvenApp.toast(getText(R.string.favorite_del_from_detail).toString(), Toast.LENGTH_SHORT);
			} else {
				mIbtnFavorite.setSelected(true);
				OvenApp.toast(getText(R.string.favorite_add_confirm_detail).toString(), Toast.LENGTH_SHORT);
			}
			break;
		}

	}

	/**
	 * Both calls run before super.onResume, on every return to the screen, so the views and the
	 * button are refreshed each time.
	 */
	protected void onResume() {
		viewRecipe();
		existPref("favorite", mIbtnFavorite);
		super.onResume();
	}

	protected void onPause() {
		updatePref("favorite", mIbtnFavorite);
		super.onPause();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Only ever selects the button. A missing list or an unmatched code leaves the button's
	 * current state as it is. The match is on whole entries, so "10005" does not match "100050".
	 */
	private void existPref(String key, Button btn) {

		String code = PrefManager.getPreferenceList(OvenApp.getGlobalContext(), key);
		// An exact match on a split entry of the stored list.
		if (code != null && Arrays.asList(Util.makeSplitString(code)).contains(String.valueOf(id + 10000)))
			btn.setSelected(true);

	}


	/**
	 * Makes the stored list agree with the button. A selected button adds sCodeId when it is
	 * absent. An unselected button removes it when present. When no list is stored, a selected
	 * button starts a new list through makeCombineString, and an unselected one writes nothing.
	 */
	private void updatePref(String key, Button btn) {

		String codes = PrefManager.getPreferenceList(OvenApp.getGlobalContext(), key);
		String sCodeId = String.valueOf(id + 10000);
		final String sComa = ",";
		if (codes != null) {
			boolean listed = Arrays.asList(Util.makeSplitString(codes)).contains(sCodeId);
			if (btn.isSelected()) {
				if (listed == false) {
					PrefManager.setPreferenceList(OvenApp.getGlobalContext(), key, Util.makeCombineString(new String[] { sCodeId }, codes));
				}

			} else {
				if (listed) {
					LLog.d(TAG, "codes= " + codes + " sCodeId = " + sCodeId + " code index=" + codes.indexOf(sCodeId) + " length=" + codes.length());
					// A list without a comma holds a single entry, and here that entry is the one
					// being removed, so the whole preference is cleared to null.
					if (codes.contains(sComa) == true) {
						String aCodes[] = Util.makeSplitString(codes);

						int codes_count = aCodes.length;
						StringBuilder sb = new StringBuilder();
						// Rebuilds the list without the matching entries, joined by commas. If the
						// split gives 10003, 10005 and 10007 and 10005 is removed, the result is
						// "10003,10007".
						for (int i = 0; i < codes_count; i++) {
							if (aCodes[i].equals(sCodeId)) {
								LLog.d(TAG, " Delete aCodes[i]=" + aCodes[i] + ", sCodeId=" + sCodeId);
							} else {
								if (i == codes_count - 1) {
									sb.append(aCodes[i]);
								} else {
									sb.append(aCodes[i] + sComa);
								}
							}
						}
						LLog.d(TAG, " sb.toString()=" + sb.toString());
						PrefManager.setPreferenceList(OvenApp.getGlobalContext(), key, sb.toString());
					} else {
						LLog.d(TAG, " codes.length()=" + codes.length() + " set null in codes");
						PrefManager.setPreferenceList(OvenApp.getGlobalContext(), key, null);
					}

				}
			}
		} else {
			if (btn.isSelected()) {
				PrefManager.setPreferenceList(OvenApp.getGlobalContext(), key, Util.makeCombineString(new String[] { sCodeId }, codes));
			}
		}
	}


	final int INGREDIENT_CODE = 100;
	public void onClickIngredientCheck(View view) {
		Intent intent = new Intent(getApplicationContext(), RecipeIngredientActivity.class);
		intent.putExtra("code", id);
		intent.putExtra("recipe_theme", mTheme);
		// Sends the same "code" and "recipe_theme" extras this screen reads, with request code
		// 100.
		startActivityForResult(intent, INGREDIENT_CODE);
	}

}
