/*
 * Shows one recipe, chosen by the "code" intent extra, in two views: a scrolling page built from
 * database rows, and a checkable ingredient list whose picks are added to a "cart" preference and
 * counted in a frequency table. whichViewShow switches between the views; onResume always rebuilds
 * the page, and back from the list returns to it. The send button starts RecipeUpdateAsyncThread,
 * which hands a cook id (or "0" to stop) to OvenAppTcp.sendToOvenRT. The reply comes back as a
 * broadcast, and processRecipeData turns its JSON return code into dialogs, toasts or the login
 * screen. The shared flags mIsRecipeCancel and mSendToOvenFlag tie each request to how its reply
 * is shown.
 */
package com.lge.android.oven_ces.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lge.android.oven_ces.OvenApp;
import com.lge.android.oven_ces.OvenAppTcp;
import com.lge.android.oven_ces.R;
import com.lge.android.oven_ces.data.DataRow;
import com.lge.android.oven_ces.data.DbManager;
import com.lge.android.oven_ces.data.PrefManager;
import com.lge.android.oven_ces.util.CDialog;
import com.lge.android.oven_ces.util.DialogWiFiDiagnosis;
import com.lge.android.oven_ces.util.ImageDownloader;
import com.lge.android.oven_ces.util.LLog;
import com.lge.android.oven_ces.util.Util;
import com.lge.android.oven_ces.util.ZoomInDialog;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailAct extends CommonAct implements View.OnClickListener {

	public static final String TAG = DetailAct.class.getSimpleName();

	/**
	 * Action of the broadcast carrying the oven's reply; the receiver registered in onCreate reads
	 * its payload as a byte array under INTENT_RECIPE_DATA.
	 */
	public static final String ACTION_RECIPE_DATA = "android.intent.recipe.DATA";
	public static final String INTENT_RECIPE_DATA = "RECIPE_DATA";

	/**
	 * Only VIEW_SCROLL and VIEW_LIST are handled by whichViewShow; any other value changes no
	 * visibility.
	 */
	private static final int VIEW_SCROLL = 1;
	private static final int VIEW_LIST = 2;

	private RelativeLayout mRecipeViewArea;
	private Button mIbtnFavorite, mIbtnAddcart;
	private Button mHome;
	private Button mSendOven;
	private Button mSendOven_cancel;
	private Button mBtn_selectAll, mOriginalClosed;
	private FrameLayout mAlllayout;
	private LinearLayout mllStub_layout;

	private DbManager mOvenDataDbManager;

	private int mWidth;
	private int mHeight;
	/**
	 * Index into R.array.receipe_detail_sub_img for the header's sub image; theme 0 also gets an
	 * 8-pixel left margin.
	 */
	private int mTheme = 0;
	/**
	 * Recipe code, -1 when the intent has no "code" extra; it is placed in every SQL selection as
	 * code=<id> and before the '|' of each cart entry.
	 */
	private long mCodeId = -1;

	private ListView mMaterialList;
	private RelativeLayout mMaterialLayout;

	private OvenApp mApp = null;

	private DialogWiFiDiagnosis mProgressDialog = null;
	private TextView tvsep;
	private boolean mCancelWiFiDiagnosis = false;
	/**
	 * True from onResume until onStop; onPreExecute shows the progress dialog only while it is
	 * true, so no dialog is opened for a stopped activity.
	 */
	private boolean progressDialogShowAvailable = true;

	/**
	 * Set by each RecipeUpdateAsyncThread constructor and read both in doInBackground and when the
	 * later reply is processed, so it reflects the most recently created task.
	 */
	private boolean mIsRecipeCancel = false;
	private BroadcastReceiver receiver = null;

	private LinearLayout mBottomBtnLayout;

	/**
	 * Step sent with the request; written by updateRecipe and by doInBackground, and cleared when
	 * there is no network.
	 */
	String mStep = "";
	private RelativeLayout mOriginalImageLayout;
	boolean tempBoolean = false;
	int tempImage = 0;
	boolean mCancelUpdate = false;

	private String mCookName = null;
	/**
	 * True means the send button sends the recipe; a successful send sets it false (button reads
	 * cancel) and a successful cancel sets it true again.
	 */
	private boolean mSendToOvenFlag = true;
	/**
	 * Result dialog currently shown; it is dismissed and nulled in onStop and before each new
	 * result dialog, so at most one is tracked.
	 */
	private CDialog mDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);

		// Screen size is kept for exact checks against 480x800 and 320x480, which pick text sizes
		// when building the page.
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		mWidth = mDisplayMetrics.widthPixels;
		mHeight = mDisplayMetrics.heightPixels;

		mOvenDataDbManager = new DbManager(this);
		mApp = (OvenApp) getApplication();
		mCancelWiFiDiagnosis = false;

		// Order matters: initIntent sets mCodeId, which initListener (through getWifiData) and
		// existPref both read, and initLayout must find the views before initListener attaches
		// listeners to them.
		initIntent();
		initLayout();
		initListener();
		// Marks the favorite button selected when this code is in the stored "favorite" list.
		existPref("favorite", mIbtnFavorite);

		// The list starts with nothing checked and the add-to-cart button disabled with grey text.
		mMaterialList.clearChoices(); // select all 제거
		mIbtnAddcart.setEnabled(false);
		mIbtnAddcart.setTextColor(getResources().getColor(R.color.rgb_115_115_115));
		mMaterialList.invalidateViews();

		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_RECIPE_DATA);

		// Registered here and unregistered only in onDestroy, so replies are handled for the whole
		// lifetime of the activity, including while it is stopped.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, final Intent intent) {
				if (intent.getAction().equals(ACTION_RECIPE_DATA)) {
					// A receiver registered this way runs on the main thread; posting defers the
					// processing until after onReceive returns.
					Handler mHandler = new Handler();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							LLog.d(TAG, " BroadcastReceiver : ACTION_RECIPE_DATA");
							LLog.d(TAG, " mCancelWiFiDiagnosis=" + mCancelWiFiDiagnosis);

							byte[] bReceivedData = intent.getByteArrayExtra(INTENT_RECIPE_DATA);
							processRecipeData(bReceivedData);

							LLog.d(TAG, " BroadcastReceiver : mCancelWiFiDiagnosis is true : skip RECIPE_DATA");
						}
					});
				}
			}
		};
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// setRecipeView starts with removeAllViews, so each resume rebuilds the page from the
		// database and leaves the ingredient list hidden.
		whichViewShow(VIEW_SCROLL);
		progressDialogShowAvailable = true;
	}

	@Override
	protected void onPause() {
		// The favorite toggle is written only here, before super.onPause, so the stored list
		// matches the button whenever the activity leaves the foreground.
		updatePref("favorite", mIbtnFavorite);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mOvenDataDbManager != null)
			mOvenDataDbManager.close();

		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}

		// Releases the bitmaps cached by ImageDownloader once this screen is gone.
		ImageDownloader.allRecycleBitmaps();
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back from the ingredient list returns to the recipe page instead of finishing the
		// activity.
		if (mMaterialLayout.getVisibility() == View.VISIBLE) {
			whichViewShow(VIEW_SCROLL);
		} else {
			super.onBackPressed();
		}
	}
	@Override
	protected void onStop() {
		// Both dialogs are dismissed so no window outlives the visible activity; clearing
		// progressDialogShowAvailable then blocks onPreExecute from opening a new progress dialog
		// until onResume.
		if (mProgressDialog != null) {
			LLog.d(TAG, " onStop : mProgressDialog.dismiss()");
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		if(mDialog != null){
			mDialog.dismiss();
		}
		mDialog = null;


		progressDialogShowAvailable = false;
		super.onStop();
	}

	/**
	 * Needs an active network. If the app is ready, it starts the task with ("0","0") for a cancel
	 * or (mCodeId, step) for a send; otherwise it opens LoginAct. The task runs independently, so
	 * the view is re-enabled at once.
	 */
	public void updateRecipe(View v, String step, boolean iscancel) {
		if (Util.isActiveNetwork(this)) {
			tempBoolean = iscancel;
			TextView tv = new TextView(this);
			if (iscancel) {
				tv.setText(getResources().getString(R.string.recipe_update_cancel_confirm_msg));

			} else {
				tv.setText(getResources().getString(R.string.recipe_update_confirm_msg));
			}
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(10, 20, 10, 20);
			tv.setTextSize(18);

			if (mApp.isReady()) {
				if (iscancel) {
					new RecipeUpdateAsyncThread(true).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, "0","0");
					
				} else {
					mStep = step;
					new RecipeUpdateAsyncThread(false).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(mCodeId), step);
				}
			} else { // Oven 미등록 시
				Intent intent = new Intent(OvenApp.getGlobalContext(), LoginAct.class);
				startActivity(intent);
			}
			v.setEnabled(true);
		} else {
			// Without a network nothing is sent; the step is cleared and a toast is shown.
			mStep = "";
			OvenApp.toast(getText(R.string.network_notconnected).toString(),
					Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onClick(View v) {
		int clickedViewId = v.getId();

		switch (clickedViewId) {
		// Only the selected state and a toast change here; the preference is updated later by
		// updatePref in onPause.
		case R.id.btn_favorite:
			if (mIbtnFavorite.isSelected()) {
				mIbtnFavorite.setSelected(false);
				OvenApp.toast(getText(R.string.favorite_del_from_detail).toString(),
						Toast.LENGTH_SHORT);
			} else {
				mIbtnFavorite.setSelected(true);
				OvenApp.toast(getText(R.string.favorite_add_confirm_detail)
						.toString(), Toast.LENGTH_SHORT);
			}
			break;

		case R.id.Iv_addcart: {
			// Reads the checked positions of the multiple-choice list; separator rows are skipped,
			// so each entry is "<code>|<ingredient>", e.g. code 12 and "2 cups flour" give "12|2
			// cups flour".
			SparseBooleanArray checkArray = mMaterialList.getCheckedItemPositions();
			String cartList = PrefManager.getPreferenceList(this, "cart");

			ArrayList<String> resultArray = new ArrayList<String>();

			int load = 0;
			for (int i = 0; i < checkArray.size(); i++) {
				if (checkArray.valueAt(i) == true) {
					int pos = checkArray.keyAt(i);
					MaterialItem item = (MaterialItem) mMaterialList
							.getItemAtPosition(pos);

					if (item.mIsSep == false) {
						resultArray.add(String.valueOf(mCodeId) + "|" + item.mContent);
						load++;
					}
				}
			}

			// One item uses the singular message; more use the format string with the count, e.g.
			// 3 gives the plural text with 3.
			if (load > 0) {
				String msg;
				if (load == 1) {
					msg = getResources().getString(R.string.detail_add_to_shoppinglist_confirm);
				} else {
					msg = String.format(getResources().getString(R.string.detail_adds_to_shoppinglist_confirm), load);
				}
				OvenApp.toast(msg, Toast.LENGTH_SHORT);
			}

			// The list is visible here, so this returns to the rebuilt recipe page; the entries
			// were collected above, before the view switch.
			onBackPressed();

			String[] result = new String[resultArray.size()];
			resultArray.toArray(result);
			// New entries are merged into the existing cart list through Util.makeCombineStringEx
			// before it is stored again.
			String combineString = Util.makeCombineStringEx(result, cartList);

			PrefManager.setPreferenceList(this, "cart", combineString);
			mMaterialList.clearChoices();
			mIbtnAddcart.setEnabled(false);
			mIbtnAddcart.setTextColor(getResources().getColor(R.color.rgb_115_115_115));
			mMaterialList.invalidateViews();

			// Count how often each ingredient was added to the shopping list
			boolean isExist = false;
			// Frequency rows are named "Others" plus the entry from '|' on, so "12|2 cups flour"
			// counts under "Others|2 cups flour" and the same ingredient from different recipes
			// shares one count. A match, compared ignoring case, is incremented; otherwise a row
			// with frequency 1 is inserted. endTransaction runs in every case, but an SQLException
			// skips setTransactionSuccessful.
			try {
				mOvenDataDbManager.beginTransaction();

				for (int idx = 0; idx < result.length; idx++) {
					// Each item gets its own values, so no key of an earlier item is written.
					ContentValues cv = new ContentValues();
					Cursor cursor = mOvenDataDbManager.getFrequencyData();
					cursor.moveToFirst();
					for (int i = 0; i < cursor.getCount(); i++) {
						String temp = cursor.getString(cursor.getColumnIndex("name"));
						if (temp.equalsIgnoreCase("Others" + result[idx].substring(result[idx].indexOf("|")))) {
							isExist = true;
							cv.put("frequency", cursor.getInt(cursor.getColumnIndex("frequency")) + 1);
							mOvenDataDbManager.updateFrequencyData(cv, temp);
						}
						cursor.moveToNext();
					}

					// isExist lives outside the loop, so it is reset after a match to let the next
					// entry start unmatched.
					if (!isExist) {
						LLog.i(TAG, "DB Save = " + result[idx]);
						cv.put("name", "Others"
								+ result[idx].substring(result[idx].indexOf("|")));
						cv.put("frequency", 1);
						LLog.i(TAG, "DB Trasfer Save = " + cv.getAsString("name"));
						mOvenDataDbManager.setFrequencyData(cv);
					} else {
						isExist = false;
					}
					cursor.close();
				}
				mOvenDataDbManager.setTransactionSuccessful();
			} catch (SQLException sql) {
			} finally {
				mOvenDataDbManager.endTransaction();
			}
		}
			break;
		case R.id.recipe_home: {

			// Clear-top with single-top brings back an existing MainTapAct instance instead of
			// stacking a new one.
			Intent i = new Intent(this, MainTapAct.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(i);
		}
			break;
		case R.id.remote_oven: {
			// The flag decides between send and cancel, and the button's tag supplies the step
			// string.
			if (mSendToOvenFlag) {
				updateRecipe(v, (String) v.getTag(), false);
			} else {
				updateRecipe(v, (String) v.getTag(), true);
			}
		}
			break;
		case R.id.Btn_selectAll: {
			// The current label decides the action: showing "clear all" means every row is
			// checked, so the branch unchecks all of them.
			String compare = mBtn_selectAll.getText().toString();
		

			if(compare.compareTo(getResources().getString(R.string.clear_all))==0){
				// Every position is unchecked, then the bottom bar is hidden and add-to-cart
				// disabled, because nothing is left to add.
				for (int i = 0; i < mMaterialList.getCount(); i++) {
					mMaterialList.setItemChecked(i, false);
				}

				mMaterialList.clearChoices(); // select all 제거
				mBtn_selectAll.setText(getResources().getString(
						R.string.select_all));
				mBottomBtnLayout.setVisibility(View.GONE);
				mIbtnAddcart.setEnabled(false);
				mIbtnAddcart.setTextColor(getResources().getColor(R.color.rgb_115_115_115));
			}
			else{

				// Every position is checked, and the label becomes "clear all" so the next press
				// reverses it.
				for (int i = 0; i < mMaterialList.getCount(); i++) {
					mMaterialList.setItemChecked(i, true);
				}

				 mBottomBtnLayout.setVisibility(View.VISIBLE);
				mBtn_selectAll.setText(getResources().getString(
						R.string.clear_all));
				mIbtnAddcart.setEnabled(true);
				mIbtnAddcart.setTextColor(getResources().getColor(R.color.rgb_255_255_255));	

			}
			mMaterialList.invalidateViews();
		}
			break;

		// Closing the full-size image shows the content frame again.
		case R.id.original_image_closed:
			mAlllayout.setVisibility(View.VISIBLE); // Image layout
			mOriginalImageLayout.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	private void initIntent() {
		mTheme = getIntent().getIntExtra("recipe_theme", 0);
		// Read as an int extra and widened to long; when the extra is absent the code is -1.
		mCodeId = getIntent().getIntExtra("code", -1);
	}

	private void initLayout() {
		tvsep = (TextView) findViewById(R.id.Tv_sep);
		tvsep.setText(getText(R.string.main_food));
		tvsep.setVisibility(View.GONE);
		mllStub_layout = (LinearLayout) findViewById(R.id.stub_Re_layout);

		mRecipeViewArea = (RelativeLayout) findViewById(R.id.scroll_area);
		mMaterialLayout = (RelativeLayout) findViewById(R.id.Rl_materialview);
		mMaterialList = (ListView) findViewById(R.id.Lv_material);
		// A cache color hint of 0 is transparent, so the list background shows through while
		// scrolling.
		mMaterialList.setCacheColorHint(0);
		mIbtnAddcart = (Button) findViewById(R.id.Iv_addcart);
		mBtn_selectAll = (Button) findViewById(R.id.Btn_selectAll);

		mIbtnFavorite = (Button) findViewById(R.id.btn_favorite);

		mHome = (Button) findViewById(R.id.recipe_home);
		mSendOven = (Button) findViewById(R.id.remote_oven);
		mSendOven_cancel = (Button) findViewById(R.id.remote_oven_cancel);

		mSendOven.setText(getResources().getString(R.string.recipe_update_str));
		mSendOven_cancel.setText(getResources().getString(R.string.create_cancel_btn));

		mOriginalImageLayout = (RelativeLayout) findViewById(R.id.original_image_layout);
		mOriginalClosed = (Button) findViewById(R.id.original_image_closed);
		mBottomBtnLayout = (LinearLayout) findViewById(R.id.BottomBtnLayout);
		mAlllayout = (FrameLayout) findViewById(R.id.contentFrame);
	}

	/**
	 * Returns the "wifi" column of the last row for this code, or null when there is no row or no
	 * cursor.
	 */
	private String getWifiData() {
		String temp = null;
		Cursor cursor = mOvenDataDbManager.getMainData("code=" + mCodeId, null,
				null);
		if (cursor != null) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				temp = cursor
						.getString(cursor.getColumnIndex("wifi"));
				cursor.moveToNext();
			}
			cursor.close();
		}
		return temp;
	}

	private void initListener() {
		mIbtnFavorite.setOnClickListener(this);
		mIbtnAddcart.setOnClickListener(this);
		mBtn_selectAll.setOnClickListener(this);
		mHome.setOnClickListener(this);
		mSendOven.setOnClickListener(this);
		mSendOven_cancel.setOnClickListener(this);

		// Guest, NonReg 또는 Wi-Fi 미지원 레시피는 Send 버튼 invisible
		if (((OvenApp) OvenApp.getGlobalContext()).getIsGuest()
				|| ((OvenApp) OvenApp.getGlobalContext()).getIsNonReg()
				|| "N".equals(getWifiData())) {
			// Send and cancel are hidden for guests, unregistered users and recipes whose wifi
			// column is "N"; a null column keeps them visible.
			mSendOven.setVisibility(View.GONE);
			mSendOven_cancel.setVisibility(View.GONE);
		}

		mOriginalClosed.setOnClickListener(this);

		mMaterialList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// After each tap two facts are recomputed over the ingredient rows only:
						// whether all are checked and whether any is. Each loop stops once its
						// answer is settled. With 3 ingredients and 2 checked, the bar shows, the
						// label is "select all" and add-to-cart is enabled. With no ingredient
						// rows, the bar is hidden.
						int dataCount = mMaterialList.getCount();
						boolean everyBodyIsOn = true;
						boolean isChecked = false;
						int i;

						// select all인지 체크
						for (i = 0; i < dataCount && everyBodyIsOn == true; i++) {
							MaterialItem item = (MaterialItem) mMaterialList
									.getItemAtPosition(i);
							if (item.mIsSep == false) {
								boolean checked = mMaterialList
										.isItemChecked(i);
								if (checked == false) {
									everyBodyIsOn = false;
								}
							}
						}

						// 하나라도 on 이면 add to shopping list 버튼 활성
						for (i = 0; i < dataCount && isChecked == false; i++) {
							MaterialItem item = (MaterialItem) mMaterialList
									.getItemAtPosition(i);
							if (item.mIsSep == false) {
								boolean checked = mMaterialList
										.isItemChecked(i);
								if (checked == true) {
									isChecked = true;
								}
							}
						}

						if (isChecked) {
							mBottomBtnLayout.setVisibility(View.VISIBLE);
							if (everyBodyIsOn)
								mBtn_selectAll.setText(getResources().getString(R.string.clear_all));
							else
								mBtn_selectAll.setText(getResources().getString(R.string.select_all));
						} else {
							mBottomBtnLayout.setVisibility(View.GONE);
						}

						if (isChecked) {
							mIbtnAddcart.setTextColor(getResources().getColor(
									R.color.rgb_255_255_255));
						} else {
							mIbtnAddcart.setTextColor(getResources().getColor(
									R.color.rgb_115_115_115));
						}

						mIbtnAddcart.setEnabled(isChecked);

						
						
					}
				});
	}

	/**
	 * Switches between the recipe page and the ingredient list; each switch rebuilds the target
	 * view from the database.
	 */
	private void whichViewShow(int which) {
		switch (which) {
		case VIEW_SCROLL:
			mRecipeViewArea.setVisibility(View.VISIBLE);
			mMaterialLayout.setVisibility(View.GONE);
			tvsep.setVisibility(View.GONE);
			mIbtnFavorite.setVisibility(View.VISIBLE);

			setRecipeView();
			break;

		case VIEW_LIST:
			mRecipeViewArea.setVisibility(View.GONE);
			mIbtnFavorite.setVisibility(View.INVISIBLE);
			mMaterialLayout.setVisibility(View.VISIBLE);
			tvsep.setVisibility(View.VISIBLE);
			// A new adapter is built on every switch to the list.
			setMaterialView();
			break;
		}
	}

	/**
	 * Reads "servings" of the first row. A value containing "MAKES" is stripped of "MAKES ", "
	 * SERVINGS" and " QUARTS", so "MAKES 8 SERVINGS" becomes "8". Returns null when there is no
	 * row.
	 */
	private String getServings() {
		String mServings = null;
		Cursor cursor = mOvenDataDbManager.getMainData("code=" + mCodeId, null,
				null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				mServings = cursor.getString(cursor
						.getColumnIndex("servings"));
			}

			if (mServings != null && mServings.contains("MAKES")) {
				mServings = mServings.replace("MAKES ", "")
						.replace(" SERVINGS", "").replace(" QUARTS", "");
				LLog.d(TAG, "mServings= " + mServings.trim());
			}

			cursor.close();
		}
		return mServings;
	}

	/**
	 * Like the other column getters, this runs its own query for this code and returns the first
	 * row's value, or null when there is no row.
	 */
	private String getCuisine() {
		String mCuinsine = null;
		Cursor cursor = mOvenDataDbManager.getMainData("code=" + mCodeId, null,
				null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				mCuinsine = cursor.getString(cursor
						.getColumnIndex("cuisine"));
			}
			cursor.close();
		}
		return mCuinsine;
	}

	private String getPreparationtime() {
		String mPreparationtime = null;
		Cursor cursor = mOvenDataDbManager.getMainData("code=" + mCodeId, null,
				null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				mPreparationtime = cursor.getString(cursor
						.getColumnIndex("preparation_time"));
			}
			cursor.close();
		}
		return mPreparationtime;
	}

	private String getCourse() {
		String mCourse = null;
		Cursor cursor = mOvenDataDbManager.getMainData("code=" + mCodeId, null,
				null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				mCourse = cursor.getString(cursor
						.getColumnIndex("courses"));
			}
			cursor.close();
		}
		return mCourse;
	}

	/**
	 * ":00" is replaced by " mins", so "45:00" gives "45 mins"; a value without it has " mins"
	 * appended, so "30" gives "30 mins". A null value is logged and returned.
	 */
	private String getCooktime() {
		String mCooktime = null;
		Cursor cursor = mOvenDataDbManager.getMainData("code=" + mCodeId, null,
				null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				mCooktime = cursor.getString(cursor
						.getColumnIndex("cook_time"));
			}
			if (mCooktime != null) {
				if (mCooktime.contains(":00"))
					mCooktime = mCooktime.replace(":00", " mins");
				else
					mCooktime = mCooktime.toString() + " mins";
			} else {
				LLog.e(TAG, "getCooktime()-  mCooktime is Null ");
			}
			cursor.close();
		}
		return mCooktime;
	}

	/**
	 * Splits the main_food column into lines with Util.makeProperString; returns null when there
	 * is no row or the column is null.
	 */
	private String[] getIngredient() {
		String[] mIngredient = null;
		Cursor cursor = mOvenDataDbManager.getMainData("code=" + mCodeId, null,
				null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				String mIngredient_main_food = cursor.getString(cursor
						.getColumnIndex("main_food"));

				if (mIngredient_main_food != null) {
					mIngredient = Util.makeProperString(mIngredient_main_food);
				} else {
					mIngredient = null;
				}

				if (mIngredient != null) {
					LLog.i(TAG, "getIngredient() : " + Arrays.toString(mIngredient));
				}
			}
			cursor.close();
		}

		return mIngredient;
	}

	private String getTilteName() {
		String mRecipeTitle = null;
		Cursor cursor = mOvenDataDbManager.getMainData("code=" + mCodeId, null,
				null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				mRecipeTitle = cursor.getString(cursor
						.getColumnIndex("name"));
			}
			cursor.close();
		}
		return mRecipeTitle;
	}

	/**
	 * Used only as a presence check: the add-to-shopping-list button is shown when this is
	 * non-null.
	 */
	private String getMainIngredients() {
		String mMainIngredients = null;
		Cursor cursor = mOvenDataDbManager.getMainData("code=" + mCodeId, null,
				null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				mMainIngredients = cursor.getString(cursor.getColumnIndex("main_ingredients"));
			}
			cursor.close();
		}

		return mMainIngredients;
	}

	/**
	 * Builds the page in order: header image, summary, calories, steps with optional images, then
	 * tip, and finally attaches listeners. The model comes from the "bunch" preference, with a
	 * fixed fallback when it is missing or equals "ETC" ignoring case.
	 */
	private void setRecipeView() {
		String mRegistProduct;
		String prefBunch = PrefManager.getPreferenceList(this,
				"bunch");
		if (prefBunch != null)
			mRegistProduct = prefBunch;
		else
			mRegistProduct = "FE1847AS";

		if (mRegistProduct.equalsIgnoreCase("ETC"))
			mRegistProduct = "FE1847AS";

		// Views are cleared first so repeated calls from onResume and back navigation do not stack
		// duplicates.
		mllStub_layout.removeAllViews();
		DisplayMetrics outMetrics = new DisplayMetrics();
		int padding = getResources().getDimensionPixelSize(R.dimen.paddingValue);
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

		String mainUri = null;
		String tip = null;
		String calori = null;

		Cursor main_cursor = mOvenDataDbManager.getMainData("code=" + mCodeId,
				null, null);
		if (main_cursor != null) {
			if (main_cursor.moveToFirst()) {
				mainUri = main_cursor.getString(main_cursor
						.getColumnIndex("picture"));
				// The picture path is combined with the recipe code into a full URL by
				// DataRow.makeUrl.
				mainUri = DataRow.makeUrl(String.valueOf(mCodeId), mainUri);
				tip = main_cursor.getString(main_cursor.getColumnIndex("tip"));
				calori = main_cursor.getString(main_cursor.getColumnIndex("calorie"));

				String isWifiModel = PrefManager.getPreferenceList(this, "wifi");

				if (isWifiModel != null && isWifiModel.equalsIgnoreCase("Y")) {
					String str = main_cursor.getString(main_cursor.getColumnIndex("wifi"));
					if (str != null) {
						str.length();
					}
				}
			}
			main_cursor.close();
		}

		// The header is built only with an active network and a picture. It also stores the title
		// in mCookName and the "cook_name" preference; setMaterialView uses mCookName as its first
		// separator, so it stays null if no header was ever built.
		if (Util.isActiveNetwork(getBaseContext()) && mainUri != null) {
			mCookName = getTilteName();
			PrefManager.setPreferenceList(this, "cook_name", mCookName);

			LayoutInflater layIn = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View convertView = layIn.inflate(R.layout.detail_main_img_layout, null);
			LinearLayout mainRl = (LinearLayout) convertView.findViewById(R.id.detail_main_img_layout);
			ImageView mainImg = (ImageView) convertView.findViewById(R.id.detail_main_img);
			ImageView subImg = (ImageView) convertView.findViewById(R.id.detail_sub_img);
			TextView subTv = (TextView) convertView.findViewById(R.id.detail_sub_txt);
			subTv.setText(mCookName);
			mainImg.setTag(mainUri);
			ImageDownloader.download(getBaseContext(), mainUri, mainImg);

			TypedArray themeStr = getResources().obtainTypedArray(R.array.receipe_detail_sub_img);
			LLog.d(TAG, "DetailAct - mTheme= " + mTheme);
			// The resource id is -1 when the theme index has no entry in the array.
			int index = themeStr.getResourceId(mTheme, -1);

			RelativeLayout.LayoutParams lparam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (mTheme == 0) {
				lparam.leftMargin = 8;
				subImg.setLayoutParams(lparam);
			}
			subImg.setBackgroundResource(index);
			// The header root is a LinearLayout child of the stub, which setImageListener later
			// finds and makes clickable.
			mllStub_layout.addView(mainRl);

			// A TypedArray must be recycled after use.
			themeStr.recycle();
		}

		// for summary detail
		new View(this);
		new LinearLayout(this);
		LayoutInflater detail_vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View detail_View = detail_vi.inflate(R.layout.recipe_detail_summary,
				null);
		LinearLayout detail_mainIv = (LinearLayout) detail_View
				.findViewById(R.id.recipe_detail);

		TextView recipe_cuisine_detail = (TextView) detail_View
				.findViewById(R.id.recipe_cuisine_detail);
		recipe_cuisine_detail.setText(getCuisine());

		TextView recipe_prep_time_detail = (TextView) detail_View
				.findViewById(R.id.recipe_prep_time_detail);
		recipe_prep_time_detail.setText(getPreparationtime());

		TextView recipe_servings_detail = (TextView) detail_View
				.findViewById(R.id.recipe_servings_detail);
		recipe_servings_detail.setText(getServings());

		TextView recipe_cook_time_detail = (TextView) detail_View
				.findViewById(R.id.recipe_cook_time_detail);
		recipe_cook_time_detail.setText(getCooktime());

		TextView recipe_course_detail = (TextView) detail_View
				.findViewById(R.id.recipe_course_detail);
		recipe_course_detail.setText(getCourse());

		TextView recipe_ingredient_detail = (TextView) detail_View
				.findViewById(R.id.recipe_ingredient_detail);

		String[] mIngredient = getIngredient();
		recipe_ingredient_detail.measure(recipe_ingredient_detail.getWidth(),recipe_ingredient_detail.getHeight());

		// Ingredients are appended one per line with no newline after the last, e.g. ["a","b"]
		// gives "a\nb".
		if (mIngredient != null) {
			for (int i = 0; i < mIngredient.length; i++) {
				LLog.i(TAG, "mIngredient[" + i + "]= " + mIngredient[i]);
				if (i == mIngredient.length - 1) { // 마지막 행일경우
					recipe_ingredient_detail.append(mIngredient[i]);
				} else {
					recipe_ingredient_detail.setLineSpacing(10, 1);
					recipe_ingredient_detail.append(mIngredient[i] + '\n');
				}
			}
		}

		mllStub_layout.addView(detail_mainIv);

		// Calories are shown only when non-blank; the text size changes only on the two exact
		// screen sizes, otherwise the default is kept.
		if (calori != null && calori.trim().length() > 0) {
			TextView caloriTv = new TextView(this);
			caloriTv.setPadding(18, 10, 0, 0);

			caloriTv.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.dios_icon_kcal), null, null, null);
			if (mWidth == 480 && mHeight == 800) {
				caloriTv.setTextSize(getResources().getDimension(R.dimen.textSize_h20));
			} else if (mWidth == 320 && mHeight == 480) {
				caloriTv.setTextSize(getResources().getDimension(R.dimen.textSize_m20));
			}
			caloriTv.setText("  " + calori);
			caloriTv.setTextColor(getResources().getColor(R.color.rgb_201_108_0));
			mllStub_layout.addView(caloriTv);
		}

		// Steps are selected by code and model. For each step row, a second query by step number
		// fetches the row whose "explain" text is shown as "N. text".
		String step_selection = "code=" + mCodeId + " AND " + "model" + "=\"" + mRegistProduct + "\"";
		Cursor step_cursor = mOvenDataDbManager.getStepData(step_selection, null, null);

		if (step_cursor != null) {
			if (step_cursor.getCount() > 0) {
				step_cursor.moveToFirst();
				for (int i = 0; i < step_cursor.getCount(); i++) {
					String exp_selection = "code=" + mCodeId + " AND "
							+ "step"
							+ "="
							+ step_cursor.getInt(step_cursor
									.getColumnIndex("step"))
							+ " AND " + "model" + "='"
							+ mRegistProduct + "'";
					Cursor exp_cursor = mOvenDataDbManager.getStepData(exp_selection, null,null);
					if (exp_cursor != null) {
						if (exp_cursor.getCount() > 0) {
							exp_cursor.moveToFirst();
							TextView tv = new TextView(this);
							if (mWidth == 480 && mHeight == 800) {
								tv.setTextSize(18.6f);
								tv.setLineSpacing(5, 1);
							} else if (mWidth == 320 && mHeight == 480) {
								tv.setTextSize(15 / outMetrics.density);
							}

							tv.setPadding(18, padding / 3, 0, 0);
							tv.setTextColor(getResources().getColor(R.color.rgb_66_66_66));
							tv.setText(exp_cursor.getInt(exp_cursor.getColumnIndex("step"))+ ". " + exp_cursor.getString(exp_cursor.getColumnIndex("explain")));
							mllStub_layout.addView(tv);

							// Add to Shopping List for Season Food and Sub Food
							final Button mButton = (Button) findViewById(R.id.add_to_shoppinglist);
							mButton.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										whichViewShow(VIEW_LIST);
									}
								});

							String mAddToCartLayout = getMainIngredients();

							if (mAddToCartLayout != null) {
								mButton.setVisibility(View.VISIBLE);
							} else {
								mButton.setVisibility(View.GONE);
							}

							// step_pic comes from the outer cursor; the step image is added only
							// with an active network and a non-null path.
							String subUri = step_cursor.getString(step_cursor.getColumnIndex("step_pic"));

							if (Util.isActiveNetwork(getBaseContext()) && subUri != null) {
								RelativeLayout rl = new RelativeLayout(this);
								subUri = DataRow.makeUrl(String.valueOf(mCodeId), subUri);

								ImageView iv = new ImageView(this);
								iv.setTag(subUri);
								ImageDownloader.download(getBaseContext(),subUri, iv);

								iv.setMaxWidth(310);
								iv.setMaxHeight(283);
								iv.setScaleType(ImageView.ScaleType.FIT_XY);
								iv.setBackgroundResource(R.drawable.img_border);

								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.WRAP_CONTENT,
										RelativeLayout.LayoutParams.WRAP_CONTENT);
								params.addRule(RelativeLayout.CENTER_IN_PARENT);
								iv.setLayoutParams(params);
								rl.addView(iv);

								// The zoom button's tag holds the image URL. On click, the bitmap
								// is looked up in ImageDownloader.mImageCache, and the dialog is
								// shown only when the bitmap is already cached.
								Button bt = new Button(this);
								bt.setTag(subUri);
								bt.setBackgroundResource(R.drawable.btn_recipe_zoomin);
								bt.setMaxWidth(40);
								bt.setMaxHeight(40);
								RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.WRAP_CONTENT,
										RelativeLayout.LayoutParams.WRAP_CONTENT);
								params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
								params2.setMargins(0, 234, 94, 0);
								bt.setLayoutParams(params2);
								bt.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										ZoomInDialog dlg = new ZoomInDialog(
												DetailAct.this);
										Bitmap cachedImage = ImageDownloader.mImageCache.get(v.getTag().toString());

										if (cachedImage != null) {
											dlg.setImage(cachedImage);
											dlg.show();
										} else {
											dlg.setEnableRecycle(false);
										}
									}
								});
								rl.addView(bt);

								mllStub_layout.addView(rl);
							}
						}
						exp_cursor.close();
					}
					step_cursor.moveToNext();
				}
			}
			step_cursor.close();
		}

		// The tip section gets a bold title and body, sized for the two known screens and left at
		// default elsewhere.
		if (tip != null) {
			TextView tipTitleTv = new TextView(this);
			TextView tipTv = new TextView(this);

			if (mWidth == 480 && mHeight == 800) {
				tipTitleTv.setTextSize(19);
				tipTv.setTextSize(16);
				tipTv.setLineSpacing(5, 1);
			} else if (mWidth == 320 && mHeight == 480) {
				tipTitleTv.setTextSize(15 / outMetrics.density);
				tipTv.setTextSize(15 / outMetrics.density);
			}

			tipTitleTv.setPadding(18, padding / 3, 0, 0);
			tipTitleTv.setTextColor(getResources().getColor(R.color.rgb_71_71_71));
			tipTitleTv.setTypeface(null, Typeface.BOLD);
			tipTitleTv.setText(R.string.tips);

			tipTv.setPadding(18, padding / 3, 0, 0);
			tipTv.setTextColor(getResources().getColor(R.color.rgb_71_71_71));
			tipTv.setText(tip);

			mllStub_layout.addView(tipTitleTv);
			mllStub_layout.addView(tipTv);
		}

		// Must run after every child is added, since it scans the stub's current children.
		setImageListener();
	}

	/**
	 * For each direct child whose class simple name is exactly "LinearLayout", the first child
	 * opens the ingredient list on click; TextView and RelativeLayout children are skipped.
	 */
	private void setImageListener() {

		int child_count = mllStub_layout.getChildCount();

		for (int i = 0; i < child_count; i++) {

			if (mllStub_layout.getChildAt(i).getClass().getSimpleName().equals(
					LinearLayout.class.getSimpleName())) {

				((LinearLayout) mllStub_layout.getChildAt(i)).getChildAt(0)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								whichViewShow(VIEW_LIST);
							}
						});
			}
		}
	}

	/**
	 * Builds rows as a title separator (mCookName), filtered main items, then a separator and
	 * items for sub_food and for season_food when present. It installs the adapter and returns the
	 * list, or null when there is no row.
	 */
	private ArrayList<MaterialItem> setMaterialView() {
		ArrayList<MaterialItem> list = null;
		Cursor cursor = mOvenDataDbManager.getMainData("code=" + mCodeId, null,
				null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				String mainMaterial = cursor.getString(cursor
						.getColumnIndex("main_food"));
				String subMaterial = cursor.getString(cursor
						.getColumnIndex("sub_food"));
				String seasonMaterial = cursor.getString(cursor
						.getColumnIndex("season_food"));

				String[] main;
				String[] sub;
				String[] season;

				if (mainMaterial != null) {
					main = Util.makeProperString(mainMaterial);
				} else {
					main = null;
				}

				if (subMaterial != null) {
					sub = Util.makeProperString(subMaterial);
				} else {
					sub = null;
				}

				if (seasonMaterial != null) {
					season = Util.makeProperString(seasonMaterial);
				} else {
					season = null;
				}

				list = new ArrayList<MaterialItem>();
				if (main != null) {
					// 타이틀은 체크에서 제외하기 위해 구분자로 처리한다.
					list.add(new MaterialItem(mCookName, true));
					for (int i = 0; i < main.length; i++) {
						// MAIN FOOD 에서 MAKES 8 SERVINGS 와 소제목을 뺀다.
						if (!main[i].contains("MAKES 8 SERVINGS") 
								&& !main[i].contains("PESTO:")
								&& !main[i].contains("MARINADE:") 
								&& !main[i].contains("GREMOLATA:") 
								&& !main[i].contains("GINGERED BROTH:") 
								&& !main[i].contains("MASCARPONE CHEESE SPREAD:") 
								&& !main[i].contains("PEANUT SAUCE:")) {
							
								MaterialItem item = new MaterialItem(main[i],false);
								list.add(item);
							}
					}
				}

				if (sub != null) {
					// Adding separator
					list.add(new MaterialItem(getString(R.string.sub_food), true));
					for (int i = 0; i < sub.length; i++) {
						MaterialItem item = new MaterialItem(sub[i], false);
						list.add(item);

					}
				}

				if (season != null) {
					// Adding separator
					list.add(new MaterialItem(getString(R.string.season_food),
							true));
					for (int i = 0; i < season.length; i++) {
						MaterialItem item = new MaterialItem(season[i], false);
						list.add(item);

					}
				}

				if (list.size() > 0) {
					mIbtnAddcart.setEnabled(false);
					mIbtnAddcart.setTextColor(getResources().getColor(R.color.rgb_115_115_115));
				} else {
					mIbtnAddcart.setEnabled(false);
					mIbtnAddcart.setTextColor(getResources().getColor(R.color.rgb_115_115_115));

				}

				MaterialDetailAdapter adapter = new MaterialDetailAdapter(
						this, R.layout.material_row, list);

				mMaterialList.setAdapter(adapter);
				// Multiple choice lets getCheckedItemPositions report the picks; rows not taking
				// focus lets taps reach onItemClick.
				mMaterialList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				mMaterialList.setItemsCanFocus(false);
				// The bottom bar stays hidden until onItemClick finds a checked row.
				mBottomBtnLayout.setVisibility(View.GONE);
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * Splits the stored comma list with Util.makeSplitString and selects the button if any entry
	 * equals the code exactly; it never deselects, so the button's initial state holds otherwise.
	 */
	private void existPref(String key, Button btn) {
		String code;
		code = PrefManager.getPreferenceList(OvenApp.getGlobalContext(), key);
		LLog.d(TAG, "1. existPref() - code= " + code);

		if (code != null) {
			String[] codeArray = Util.makeSplitString(code);
			for (String temp : codeArray) {
				if (temp.equals(String.valueOf(mCodeId))) {
					code = temp;
					btn.setSelected(true);
					break;
				}
			}
		}
		LLog.d(TAG, "2. existPref() - code= " + code);

	}

	/**
	 * Makes the stored list agree with the button. If selected and absent, the code is combined
	 * in; if deselected and present, it is removed; if no list exists, one is created only when
	 * selected. Presence compares whole entries, so code 2 does not match "12".
	 */
	private void updatePref(String key, Button btn) {
		String codes = PrefManager.getPreferenceList(
				OvenApp.getGlobalContext(), key);
		String sCodeId = String.valueOf(mCodeId);
		String sComa = ",";

		if (codes != null) {
			// The presence test compares whole entries of the stored list.
			boolean listed = Arrays.asList(Util.makeSplitString(codes)).contains(sCodeId);
			if (btn.isSelected()) {
				if (!listed) {
					PrefManager.setPreferenceList(OvenApp.getGlobalContext(),
							key, Util.makeCombineString(new String[] { sCodeId }, codes));
				}
			} else {
				if (listed) {
					LLog.d(TAG, "codes= " + codes + " sCodeId = " + sCodeId
							+ " code index=" + codes.indexOf(sCodeId)
							+ " length=" + codes.length());

					// Removal rebuilds the list without every entry equal to the code, e.g.
					// "3,12,40" without 12: "3" gives "3,", 12 is skipped, the last "40" gives
					// "3,40". A single entry with no comma clears the preference.
					if (codes.contains(sComa)) {
						String[] aCodes = Util.makeSplitString(codes);

						int codes_count = aCodes.length;
						StringBuilder sb = new StringBuilder();

						for (int i = 0; i < codes_count; i++) {
							if (aCodes[i].equals(sCodeId)) {
								LLog.d(TAG, " Delete aCodes[i]=" + aCodes[i] + ", sCodeId=" + sCodeId);
							} else if (i == codes_count - 1) {
								sb.append(aCodes[i]);
							} else {
								sb.append(aCodes[i] + sComa);
							}
						}
						LLog.d(TAG, " sb.toString()=" + sb.toString());

						PrefManager.setPreferenceList(OvenApp.getGlobalContext(),
								key, sb.toString());
					} else {
						LLog.d(TAG, " codes.length()=" + codes.length() + " set null in codes");
						PrefManager.setPreferenceList(OvenApp.getGlobalContext(), key, null);
					}
				}
			}
		} else {
			if (btn.isSelected()) {
				PrefManager.setPreferenceList(OvenApp.getGlobalContext(), key,
						Util.makeCombineString(new String[] { sCodeId }, codes));
			}
		}
	}

	/**
	 * Reads Body.ReturnCode from the JSON reply; it stays null when the data is null, does not
	 * parse or lacks the key. "0000" is success; "0102" resets the app and returns to login;
	 * "0103" and "0106" toast, and 0106 also returns to login; any other code toasts failure.
	 */
	private void processRecipeData(byte[] bReceivedData) {
		String returnCode = null;

		if (bReceivedData != null) {
			JSONObject json = Util.parseJSON(bReceivedData);
			if (json != null) {
				try {
					returnCode = json.getJSONObject("Body").getString(
							"ReturnCode");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			LLog.d(TAG, " processRecipeData : ResultCode=" + returnCode);

			if ("0000".equals(returnCode)) {
				if(mProgressDialog != null)
				{
				mProgressDialog.dismiss();
				mProgressDialog = null;
				}
				if(mDialog != null)
				{
					mDialog.dismiss();
				}
				mDialog = null;

				// The cancel flag of the latest task chooses the success message and returns the
				// button to send mode; otherwise the button switches to cancel mode.
				if (mIsRecipeCancel) {
					mSendToOvenFlag = true;
					mSendOven.setText(getResources().getString(R.string.recipe_update_str));
					mDialog = new CDialog.Builder(this).setMessage(R.string.send_cancel_recipe_seccess).setBtnText((String)getText(R.string.ok)).setBtnlistener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
					mDialog.show();
				} else {
					mSendToOvenFlag = false;
					mSendOven.setText(getResources().getString(R.string.cancel));
					mDialog = new CDialog.Builder(this).setMessage(R.string.send_recipe_seccess).setBtnText((String)getText(R.string.ok)).setBtnlistener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Confirming the first success dialog opens a second one, which
							// becomes the tracked mDialog.
							mDialog = new CDialog.Builder(DetailAct.this).setMessage(R.string.trnsferedreconfirm).setTag(600, 750, 8).setBtnText((String)getText(R.string.ok)).setBtnlistener(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();
							mDialog.show();
						}
					}).create();
					mDialog.show();
				}
			} else if ("0102".equals(returnCode)) {
				// Application 재기동
				OvenApp cu = (OvenApp) getApplicationContext();
				// The application state is reset before the login screen replaces the task stack
				// and this activity finishes.
				cu.init();
				OvenApp.toast(R.string.access_network_disconnection, Toast.LENGTH_SHORT);
				Intent intent = new Intent(OvenApp.getGlobalContext(), LoginAct.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();

			} else if ("0103".equals(returnCode)) { // 다른 핸드폰이TCP단말이
				// 연결되어있는 경우
				OvenApp.toast(getResources().getString(
						R.string.e_device_is_busy), Toast.LENGTH_SHORT);

			} else if ("0106".equals(returnCode)) { // 단말이 연결되어있지 않을경우

				OvenApp.toast(getResources().getString(
						R.string.e_device_is_not_connect), Toast.LENGTH_SHORT);

				Intent intent = new Intent(this, LoginAct.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			} else {
				OvenApp.toast(getResources().getString(R.string.send_recipe_failed), Toast.LENGTH_SHORT);		
			}
			"0000".equals(returnCode);
		}

		// 정상 값이외(0000,0102)에 오븐과 핸드폰을 TCP 컨넥션 시도 중 프로그래스바가 사라지지 않는 현상
		// 유저가 대기 상태에서 프로그래스 바가 사라질수 있도록 처리함.
		if (!"0000".equals(returnCode) && !"0102".equals(returnCode)) {
			// Runs for every code except 0000, which already dismissed the dialog, and 0102, which
			// finishes the activity. This includes a null code from missing or unparsable data.
			if(mProgressDialog != null ){
				mProgressDialog.dismiss();
				mProgressDialog = null;
				}

		}

	}

	/**********************************************************************************
	 * Material list Text 중에서 separator를 위해 구분자로 처리하기 위한 Class 선언
	 **********************************************************************************/

	private class MaterialItem {
		/**
		 * A row of the ingredient list; separator rows carry a heading and cannot be checked.
		 */
		public String mContent;
		public boolean mIsSep = false;

		public MaterialItem(String content, boolean isSep) {
			mIsSep = isSep;
			mContent = content;
		}
	}

	/**********************************************************************************
	 * Material list Adapter 선언
	 **********************************************************************************/
	private class MaterialDetailAdapter extends ArrayAdapter<MaterialItem> {
		private ArrayList<MaterialItem> mContent = null;

		public MaterialDetailAdapter(Context context, int textViewResourceId,
				ArrayList<MaterialItem> objects) {
			super(context, textViewResourceId, objects);
			mContent = objects;
		}

		@Override
		public boolean isEnabled(int position) {
			// Separator rows report disabled, so they cannot be tapped.
			if (mContent.get(position).mIsSep == true) {
				return false;
			}

			return super.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call, and separators hide ContentLayout. Because
			// getView is overridden, the layout passed to the constructor is not used for rows.
			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View view = vi.inflate(R.layout.ovenmaterial_row, null);

			LinearLayout Content = (LinearLayout) view.findViewById(R.id.ContentLayout);

			DisplayMetrics outMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

			if (mContent.get(position).mIsSep == false) {
				Content.setVisibility(View.VISIBLE);
				TextView cityName = (TextView) view
						.findViewById(R.id.Tv_materialName);
				cityName.setText(mContent.get(position).mContent);
			}else{
				Content.setVisibility(View.GONE);
			}

			return view;
		}
	}

	/**
	 * Takes two arguments, a recipe code and a step. The constructor sets the activity's shared
	 * cancel flag at once on the calling thread.
	 */
	private class RecipeUpdateAsyncThread extends
			AsyncTask<String, Void, Boolean> {

		String code = "";

		public RecipeUpdateAsyncThread(boolean isCancle) {
			mIsRecipeCancel = isCancle;
		}

		@Override
		protected void onPreExecute() {
			mCancelWiFiDiagnosis = false;
			LLog.d(TAG, " RecipeUpdateAsyncThread : onPreExecute : progressDialogShowAvailable="
							+ progressDialogShowAvailable);

			LLog.d(TAG, " RecipeUpdateAsyncThread : onPreExecute : mIsRecipeCancel="+ mIsRecipeCancel);
			// The progress dialog opens only if none is showing and the activity is visible; it is
			// closed by processRecipeData or onStop.
			if (mProgressDialog == null && progressDialogShowAvailable == true) {
				mProgressDialog = new DialogWiFiDiagnosis(DetailAct.this);
				mProgressDialog.show();
				mProgressDialog.setCancelable(false);
				mProgressDialog.setMessage(R.string.send_to_oven_progress);
			}

			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... arg) {

			code = arg[0];
			// mStep is written here from the background thread.
			mStep = arg[1];

			if(OvenAppTcp.mOven != null)
			{
				if(OvenAppTcp.mOven.getItem().size() > 0)
				{
					LLog.d(TAG, " RecipeUpdateAsyncThread : doInBackground : item listcnt=" + OvenAppTcp.mOven.getItem().size());
				}
	
				// A cancel sends "0". Otherwise the cook_id of the row with this code is sent; if
				// no row is found, the recipe code itself is sent.
				if (mIsRecipeCancel == true) {
					code = "0"; // recipeStop
				} else {
					Cursor cursor = mOvenDataDbManager.getMainData("code=" + code, null, null);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							code = cursor.getString(cursor.getColumnIndex("cook_id"));
						}
						cursor.close();
					}
				}
				// The outcome arrives later as the ACTION_RECIPE_DATA broadcast, not through
				// onPostExecute.
				OvenAppTcp.getInstanceTCP().sendToOvenRT(code);
			}
			else
			{
				LLog.d(TAG, " RecipeUpdateAsyncThread : doInBackground : OvenApp.mOven is null");
				// With no oven object nothing is sent; the application is reset, and this task
				// does not close the progress dialog.
				OvenApp cu = (OvenApp) getApplicationContext();
				cu.init();
			}
			// The result is always true, and onPostExecute does nothing with it.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

		}
	}
}
