/*
 * Shows the result of a smart diagnosis. An int array of up to four error codes arrives in the
 * launching intent, and each code from 1 to 32 picks a row of diagnosis text; index 0 is reserved
 * for a built-in "no error" entry. onCreate must run setArrayList before initLayout, because
 * setArrayList fills the row list, the solution strings and the static mbRESULT flags that
 * initLayout and the TabView constructor read. One tab is added, and its indicator is a TabView
 * with up to four "Result n" slots; clicking a slot swaps the title, detail and solution texts.
 * When no usable code is found, the result layout is hidden and a no-result layout is shown.
 */
package com.lge.android.oven_ces.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lge.android.oven_ces.R;
import com.lge.android.oven_ces.data.DbManager;
import com.lge.android.oven_ces.util.LLog;
import com.lge.android.oven_ces.util.Util;

import java.util.ArrayList;

import smart.library.util.CSmartUtil;

public class SmartDiagnosisResultTabAct extends TabActivity implements
		TabHost.OnTabChangeListener
{
	public static String INTENT_EXTRA_CONTENT = "contentsNumbers";
	public static String INTENT_EXTRA_CONTENT_TEST = "testNumber";
	private static final String TAG = SmartDiagnosisResultTabAct.class
			.getSimpleName();
	private static final int TOTAL_RESULT = 4; // maximum number of results in
												// case of multiple errors
	private static boolean[] mbRESULT;
	/**
	 * Only TAB_ID is ever added, in initLayout; the other three ids are matched only in
	 * onTabChanged.
	 */
	private static final String TAB_ID = "tab 1";
	private static final String TAB_ID2 = "tab 2";
	private static final String TAB_ID3 = "tab 3";
	private static final String TAB_ID4 = "tab 4";
	private TabHost mTabHost = null;
	/**
	 * Error codes from the intent. Entries from 1 to 32 index Result_Array directly, and 0 or 1000
	 * mark the end of the list.
	 */
	private int[] mResult;
	private DbManager mOvenDataDbManager;
	/**
	 * Solution text for each result slot, filled by setArrayList; slots past the counted results
	 * may stay null.
	 */
	private String[] mStrSolution;
	private boolean isDemo = false;
	private TabView tabView1;

	private TextView resultDetailView;
	private TextView solutionView;
	private TextView resultView;

	/**
	 * Set by setArrayList; initLayout uses it to choose between the tab and the no-result layout.
	 */
	private boolean isExistResult = false;

	/**
	 * Index 0 holds the fixed "no error" entry and index k holds cursor row k-1, so error code n
	 * reads the n-th database row.
	 */
	private ArrayList<Result_Data> Result_Array = new ArrayList<Result_Data>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_diagnosis_result_tab);
		Intent i = getIntent();

		// Later code reads indexes 0 to 3 without a length check, so the extra must hold at least
		// four entries. setArrayList rewrites mResult[0] to 0 when it was 1000.
		mResult = i.getIntArrayExtra(INTENT_EXTRA_CONTENT);
		LLog.d(TAG, " onCreate : mResult[0]=" + mResult[0]);
		LLog.d(TAG, " onCreate : mResult[1]=" + mResult[1]);
		LLog.d(TAG, " onCreate : mResult[2]=" + mResult[2]);
		LLog.d(TAG, " onCreate : mResult[3]=" + mResult[3]);

		// The manager stays open for the activity's life and is closed in onDestroy.
		mOvenDataDbManager = new DbManager(this);
		// Must run before initLayout: initLayout reads isExistResult and mStrSolution, and TabView
		// reads mbRESULT, all of which are set here.
		setArrayList();
		initLayout();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		if (mOvenDataDbManager != null)
		{
			mOvenDataDbManager.close();
		}
		super.onDestroy();
	}

	@Override
	public void onTabChanged(String tabId)
	{
		// Unknown ids fall back to index 0. Because only TAB_ID is added, id is 0 in the shown
		// code, so this shows the title of the first result.
		int id = 0;
		if (TAB_ID.equals(tabId))
		{
			id = 0;
		}
		else if (TAB_ID2.equals(tabId))
		{
			id = 1;
		}
		else if (TAB_ID3.equals(tabId))
		{
			id = 2;
		}
		else if (TAB_ID4.equals(tabId))
		{
			id = 3;
		}

		// mResult[id] is used as a row index; for example, code 12 shows the title from
		// Result_Array index 12, which is the twelfth database row.
		resultView.setText(Result_Array.get(mResult[id]).mResult);
		LLog.e(TAG, ">> devuser : " + resultView.getText().toString());
	}

	private void initLayout()
	{

		mTabHost = getTabHost();
		// - tabHost Listener
		mTabHost.setOnTabChangedListener(this);
		// - Inflate the tab contents layout
		LayoutInflater inflater = getLayoutInflater();
		// Inflating into the tab content view attaches the contents layout there, so
		// R.id.tab_contents can be found when the tab spec's setContent looks it up.
		View view = inflater.inflate(R.layout.smart_diagnosis_result_tab_contents,
				mTabHost.getTabContentView());

		// resultView is looked up from the TabHost, while the detail and solution views come from
		// the inflated contents.
		resultView = (TextView) mTabHost.findViewById(R.id.result);
		resultDetailView = (TextView) view.findViewById(R.id.result_detail);

		if (isExistResult)
		{
			solutionView = (TextView) view.findViewById(R.id.solution);
			solutionView.setText(mStrSolution[0]);
			resultDetailView
					.setText(Result_Array.get(mResult[0]).mResult_detail);

			// Every slot gets the same drawable. Which slot is marked depends on visibility, which
			// is set from mbRESULT in the TabView constructor and again on each click.
			tabView1 = new TabView(SmartDiagnosisResultTabAct.this,
					R.drawable.info_tab_unselected, "Result 1");
			mTabHost.addTab(mTabHost.newTabSpec(TAB_ID)
					.setIndicator(tabView1).setContent(R.id.tab_contents));

			// The first result starts selected, so the tab background starts as the first of the
			// four slot images.
			TabWidget tw = mTabHost.getTabWidget();
			tw.getChildAt(0).setBackgroundResource(R.drawable.info_tab_01);
		}
		else
		{
			((LinearLayout) findViewById(R.id.result_layout))
					.setVisibility(View.GONE);
			// No usable error code: hide the result area and show the empty-state layout.
			LinearLayout noResultLayout = (LinearLayout) findViewById(R.id.no_result_layout);
			noResultLayout.setVisibility(View.VISIBLE);
		}

	}

	private void setArrayList()
	{

		int countsize = 0;

		// Both arrays are rebuilt on every call. Because mbRESULT is static, the flags from the
		// latest instance replace any earlier ones.
		mStrSolution = new String[TOTAL_RESULT];
		mbRESULT = new boolean[TOTAL_RESULT];

		Result_Array.clear();

		// Rows are added in cursor order, so the database order decides which error code maps to
		// which row.
		Cursor c = mOvenDataDbManager.getDiagnosisRusult();

		// array element 0
		Result_Data rd1 = new Result_Data();
		rd1.mResult = "No error found";
		rd1.mResult_tab = "Result";
		rd1.mResult_detail = "No error found.";
		rd1.m_Solution = "No error found.";
		Result_Array.add(rd1);

		 // With an empty cursor only the built-in entry exists, so any code of 1 or more would
		 // index past the list.
		 if (c.moveToFirst())
		{
			for (int i = 0; i < c.getCount(); i++)
			{
				Result_Data data = new Result_Data();
				data.mResult = c.getString(c.getColumnIndex("result"));

				data.mResult_tab = c.getString(c.getColumnIndex("result_tab"));
				data.mResult_detail = c.getString(c
						.getColumnIndex("result_detail"));

				data.m_Solution = c.getString(c.getColumnIndex("solution"));

				Result_Array.add(data); 
				c.moveToNext();
			}
			
		}

		c.close();

		// isDemo starts false and is never changed in this class, so this branch always runs.
		if (!isDemo)
		{
			if (mResult[0] == 0 || mResult[0] == 1000) // 0 or 1000: no error code reported
			{
				isExistResult = true;
				mbRESULT[0] = true;
				mResult[0] = 0; // 1000 also selects the "no error" entry at index 0


				// Fills all four solution slots from rows 1 to 4, which needs at least four
				// database rows. Slot 0 is then cleared, so the no-error case shows an empty
				// solution.
				for (int idx = 0; idx < TOTAL_RESULT; idx++)
				{

					mStrSolution[idx] = Result_Array.get(idx + 1).m_Solution;
				}
				mStrSolution[0] = "";
				return;
			}
			else
			{
				isExistResult = true;
			}

			// Counts codes in 1..32 until a 0 or 1000 end marker, or until the count reaches
			// TOTAL_RESULT. Codes outside 1..32 are skipped without being counted.
			for (int idx = 0; idx < mResult.length; idx++)
			{
				LLog.d(TAG, "mResult.length = " + mResult.length);

				if (mResult[idx] >= 1 && mResult[idx] <= 32)
				{
					countsize++;
					LLog.d(TAG, "countsize = " + countsize);
				}

				// stop at an end marker or once TOTAL_RESULT errors are counted
				if (mResult[idx] == 0 || mResult[idx] == 1000 || countsize >= TOTAL_RESULT)
				{
					LLog.d(TAG, "countsize = ");
					break;
				}

			}
			// Example: codes {5, 12, 0, 0} count 5 and 12, then stop at the 0, giving countsize 2.
			// If no code from 1 to 32 appears before a marker, the no-result layout is used.
			if (countsize == 0)
			{
				isExistResult = false;
				return;
			}
			// Only one flag is set, at countsize-1, so mbRESULT records how many results exist,
			// not which ones. In the example, mbRESULT[1] is true and TabView shows two slots.
			mbRESULT[countsize-1] = true;
			// Slots are taken by position from the start of mResult, the same positions the slots
			// read on click. In the example, slot 0 gets row 5's solution and slot 1 gets row
			// 12's.
			for (int idx = 0; idx < countsize; idx++)
			{
				if (mResult[idx] >= 1 && mResult[idx] <= 32) // error codes 1..32
				{
					mStrSolution[idx] = Result_Array.get(mResult[idx]).m_Solution;
					LLog.d(TAG, "mStrSolution = " + mStrSolution[idx]);
				}

			}
		}
	}

	class Result_Data
	{
		String mResult;
		String mResult_detail;
		String mResult_tab;

		String m_Solution;
	}

	/**
	 * Tab indicator built from two stacked rows: four clickable images underneath and four "Result
	 * n" labels on top, one of each per result slot. The image at the selected slot is hidden.
	 */
	private class TabView extends FrameLayout
	{
		private TextView tv1, tv2, tv3,tv4;
		private ImageView iv1, iv2, iv3,iv4;

		/**
		 * One tab background per slot, indexed 0 to 3 by the clicked image.
		 */
		private final int[] mTabImg =
		{ R.drawable.info_tab_01, R.drawable.info_tab_02,
				R.drawable.info_tab_03,R.drawable.info_tab_04 };

		public TabView(Context context, int drawable, String label)
		{
			super(context);
			LinearLayout layout = new LinearLayout(context);
			LinearLayout text_layout = new LinearLayout (context);
			text_layout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			tv1 = new TextView(context);
			tv1 = initTextView(tv1, 0);
			FrameLayout.LayoutParams param1 = setParamsTextView(context, tv1);
			text_layout.addView(tv1 ,param1);
			iv1 = new ImageView(context);
			iv1 = initImageView(iv1, 0, drawable);
			FrameLayout.LayoutParams param1Iv = setParamImageView(context, iv1);
			iv1.setLayoutParams(param1Iv);
			layout.addView(iv1);
			tv2 = new TextView(context);
			tv2 = initTextView(tv2, 1);
			FrameLayout.LayoutParams param2 = setParamsTextView(context, tv2);
			text_layout.addView(tv2,param2);
			iv2 = new ImageView(context);
			iv2 = initImageView(iv2, 1, drawable);
			FrameLayout.LayoutParams param2Iv = setParamImageView(context, iv2);
			iv2.setLayoutParams(param2Iv);
			layout.addView(iv2);
			tv3 = new TextView(context);
			tv3 = initTextView(tv3, 2);
			FrameLayout.LayoutParams param3 = setParamsTextView(context, tv3);
			text_layout.addView(tv3,param3);
			iv3 = new ImageView(context);
			iv3 = initImageView(iv3, 2, drawable);
			FrameLayout.LayoutParams param3Iv = setParamImageView(context, iv3);
			iv3.setLayoutParams(param3Iv);
			layout.addView(iv3);
			tv4 = new TextView(context);
			tv4 = initTextView(tv4,3);
			FrameLayout.LayoutParams param4 = setParamsTextView(context, tv4);
			text_layout.addView(tv4,param4);
			iv4 = new ImageView(context);
			iv4 = initImageView(iv4, 3, drawable);
			FrameLayout.LayoutParams param4Iv = setParamImageView(context, iv4);
			iv4.setLayoutParams(param4Iv);
			layout.addView(iv4);
			addView(layout);
			addView(text_layout);
			// With n results (mbRESULT[n-1] set), labels 1 to n and images 2 to n are shown; image
			// 1 is hidden because slot 1 starts selected. If no flag is set, every view keeps its
			// default visibility.
			if (mbRESULT[0]== true)
			{

				iv1.setVisibility(View.INVISIBLE);
				iv2.setVisibility(View.INVISIBLE);
				iv3.setVisibility(View.INVISIBLE);
				iv4.setVisibility(View.INVISIBLE);
				tv1.setVisibility(View.VISIBLE);
				tv2.setVisibility(View.INVISIBLE);
				tv3.setVisibility(View.INVISIBLE);
				tv4.setVisibility(View.INVISIBLE);
			}
			else if (mbRESULT[1]== true)
			{

				iv1.setVisibility(View.INVISIBLE);
				iv2.setVisibility(View.VISIBLE);
				iv3.setVisibility(View.INVISIBLE);
				iv4.setVisibility(View.INVISIBLE);
				tv1.setVisibility(View.VISIBLE);
				tv2.setVisibility(View.VISIBLE);
				tv3.setVisibility(View.INVISIBLE);
				tv4.setVisibility(View.INVISIBLE);
			}
			else if (mbRESULT[2]== true)
			{

				iv1.setVisibility(View.INVISIBLE);
				iv2.setVisibility(View.VISIBLE);
				iv3.setVisibility(View.VISIBLE);
				iv4.setVisibility(View.INVISIBLE);
				tv1.setVisibility(View.VISIBLE);
				tv2.setVisibility(View.VISIBLE);
				tv3.setVisibility(View.VISIBLE);
				tv4.setVisibility(View.INVISIBLE);
			}
			else if(mbRESULT[3] ==  true)
			{

				iv1.setVisibility(View.INVISIBLE);
				iv2.setVisibility(View.VISIBLE);
				iv3.setVisibility(View.VISIBLE);
				iv4.setVisibility(View.VISIBLE);
				tv1.setVisibility(View.VISIBLE);
				tv2.setVisibility(View.VISIBLE);
				tv3.setVisibility(View.VISIBLE);
				tv4.setVisibility(View.VISIBLE);
			}
		}

		private FrameLayout.LayoutParams setParamImageView(Context context,
				ImageView iv)
		{
			FrameLayout.LayoutParams param;
			// Util.dpToPixel scales the chosen width with screen density. Widths are keyed to the
			// stored screen width, and unmatched widths fall back to wrapping the image.
			if (CSmartUtil.getPreferenceWidth(context) == 1080
					|| CSmartUtil.getPreferenceWidth(context) == 720)
			{
				int width = Util.dpToPixel(context, 87);
				param = new FrameLayout.LayoutParams(width,
						FrameLayout.LayoutParams.FILL_PARENT);
			}
			else if (CSmartUtil.getPreferenceWidth(context) == 768)
			{
				int width = Util.dpToPixel(context, 93);
				param = new FrameLayout.LayoutParams(width,
						FrameLayout.LayoutParams.FILL_PARENT);
			}
			else if (CSmartUtil.getPreferenceWidth(context) == 800)
			{
				int width = Util.dpToPixel(context, 97);
				param = new FrameLayout.LayoutParams(width,
						FrameLayout.LayoutParams.FILL_PARENT);
			}
			else
			{
				param = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.FILL_PARENT);
			}
			return param;
		}

		private FrameLayout.LayoutParams setParamsTextView(Context context,
				TextView tv)
		{
			FrameLayout.LayoutParams param;

			// Unlike the image widths, these sizes are raw pixels, not dp, so each screen size
			// needs its own width; the height is 40 pixels in every case.
			if (CSmartUtil.getPreferenceWidth(context) == 480
					&& CSmartUtil.getPreferenceHeight(context) == 800)
			{
				param = new FrameLayout.LayoutParams(116, 40);
			}
			else if (CSmartUtil.getPreferenceWidth(context) == 1080)
			{
				param = new FrameLayout.LayoutParams(260, 40);
			}
			else if ((CSmartUtil.getPreferenceWidth(context) == 768 && CSmartUtil
					.getPreferenceHeight(context) == 1024)
					|| CSmartUtil.getPreferenceWidth(context) == 800)

			{
				param = new FrameLayout.LayoutParams(196, 40);
			}
			else
			{
				param = new FrameLayout.LayoutParams(187,
						40);
			}
			return param;
		}

		private TextView initTextView(TextView tv, final int index)
		{
			DisplayMetrics outMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

			tv.setText("Result " + (index + 1));
			// setTextSize takes scaled pixels, so dividing by density keeps the text near 28
			// pixels. At density 2.0 this sets 14sp, which is about 28px at the default font
			// scale.
			tv.setTextSize(28.0f / outMetrics.density);
			tv.setTextColor(getResources().getColor(R.color.rgb_255_255_255));
			tv.setGravity(Gravity.CENTER);
			return tv;
		}

		private ImageView initImageView(ImageView iv, final int index,
				int drawable)
		{
			iv.setImageResource(drawable);
			iv.setClickable(true);
			// index selects the slot: the texts are loaded from the row for code mResult[index],
			// the tab background becomes mTabImg[index], and setTabVisibility receives the 1-based
			// slot number.
			iv.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mTabHost.getTabWidget().getChildAt(0)
							.setBackgroundResource(mTabImg[index]);
					resultView
							.setText(Result_Array.get(mResult[index]).mResult);
					resultDetailView
							.setText(Result_Array.get(mResult[index]).mResult_detail);
					// solutionView is assigned only in the result branch of initLayout, which is
					// also the only place a TabView is built.
					solutionView.setText(mStrSolution[index]);

					iv1.setVisibility(View.INVISIBLE);
					setTabVisibility(index + 1);
				}
			});
			// This sets the TabView's own background, not the image's. It runs once per image with
			// the same drawable.
			setBackgroundResource(R.drawable.info_tab_unselected);
			return iv;
		}

		/**
		 * check is the 1-based selected slot. Within the current result count, the image at check
		 * is hidden and the others are shown; for example, with three results and check 2, images
		 * 1 and 3 are visible while 2 and 4 are hidden. A check outside the switch cases leaves
		 * the images unchanged, and with one result every image and label is hidden.
		 */
		public void setTabVisibility(int check)
		{
			if(mbRESULT[0] == true)
			{
				iv1.setVisibility(View.INVISIBLE);
				iv2.setVisibility(View.INVISIBLE);
				iv3.setVisibility(View.INVISIBLE);
				iv4.setVisibility(View.INVISIBLE);
				tv1.setVisibility(View.INVISIBLE);
				tv2.setVisibility(View.INVISIBLE);
				tv3.setVisibility(View.INVISIBLE);
				tv4.setVisibility(View.INVISIBLE);
			}
			else if (mbRESULT[1]== true)
			{
				switch (check)
				{
				case 1:
					iv1.setVisibility(View.INVISIBLE);
					iv2.setVisibility(View.VISIBLE);
					iv3.setVisibility(View.INVISIBLE);
					iv4.setVisibility(View.INVISIBLE);
					break;
				case 2:
					iv1.setVisibility(View.VISIBLE);
					iv2.setVisibility(View.INVISIBLE);
					iv3.setVisibility(View.INVISIBLE);
					iv4.setVisibility(View.INVISIBLE);
					break;
				}
			}
			else if (mbRESULT[2]== true)
			{
				switch (check)
				{
				case 1:
					iv1.setVisibility(View.INVISIBLE);
					iv2.setVisibility(View.VISIBLE);
					iv3.setVisibility(View.VISIBLE);
					iv4.setVisibility(View.INVISIBLE);
					break;
				case 2:
					iv1.setVisibility(View.VISIBLE);
					iv2.setVisibility(View.INVISIBLE);
					iv3.setVisibility(View.VISIBLE);
					iv4.setVisibility(View.INVISIBLE);
					break;
				case 3:
					iv1.setVisibility(View.VISIBLE);
					iv2.setVisibility(View.VISIBLE);
					iv3.setVisibility(View.INVISIBLE);
					iv4.setVisibility(View.INVISIBLE);
					break;
				}
			}
			else if (mbRESULT[3] == true)
			{
				switch (check)
				{
				case 1:
					iv1.setVisibility(View.INVISIBLE);
					iv2.setVisibility(View.VISIBLE);
					iv3.setVisibility(View.VISIBLE);
					iv4.setVisibility(View.VISIBLE);
					break;
				case 2:
					iv1.setVisibility(View.VISIBLE);
					iv2.setVisibility(View.INVISIBLE);
					iv3.setVisibility(View.VISIBLE);
					iv4.setVisibility(View.VISIBLE);
					break;
				case 3:
					iv1.setVisibility(View.VISIBLE);
					iv2.setVisibility(View.VISIBLE);
					iv3.setVisibility(View.INVISIBLE);
					iv4.setVisibility(View.VISIBLE);
					break;
				case 4:
					iv1.setVisibility(View.VISIBLE);
					iv2.setVisibility(View.VISIBLE);
					iv3.setVisibility(View.VISIBLE);
					iv4.setVisibility(View.INVISIBLE);
					break;
				}
			}
		}
	}
}
