/*
 * Shows the smart-diagnosis user guide as a numbered list of topics. Picking a topic, or stepping
 * with the left and right arrow buttons, replaces the list with a detail view holding that topic's
 * title and content. The list, adapter and listeners are set up in onResume, and the arrow and
 * item listeners share mPosition and mListNum. mBackToFinish tracks which view is showing, so that
 * when the launching intent sets "userguide", the back key first returns from the detail view to
 * the list and only then finishes the activity.
 */
package com.lge.android.oven_ces.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lge.android.oven_ces.R;
import com.lge.android.oven_ces.util.LLog;

import java.util.ArrayList;

public class SmartDiagnosisUserGuide extends Activity
{
	private static final String TAG = SmartDiagnosisUserGuide.class
			.getSimpleName();

	private int mListNum;
	private int mPosition;
	
	private ListView mList;
	private GuideAdapter mGuideAdapter;

	View.OnClickListener mLeftOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Arrows wrap around: with six entries, left from 0 goes to 5. Before any topic is
			// picked mPosition is 0, so the first left press shows the last topic.
			mPosition = mPosition - 1;
			if (mPosition < 0)
			{
				mPosition = mListNum - 1;
			}

			viewGuideByPosition(mPosition);
		}

	};
	
	View.OnClickListener mRightOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Mirror of the left arrow: stepping past the last index wraps back to 0, so with six
			// entries right from 5 shows topic 0.
			mPosition = mPosition + 1;
			if (mPosition >= mListNum)
			{
				mPosition = 0;
			}

			viewGuideByPosition(mPosition);
		}

	};
	
	/**
	 * True while the list is showing; viewGuideByPosition clears it and the back key sets it
	 * again.
	 */
	boolean mBackToFinish = true;
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long ids)
		{
			// Ignores clicks from other adapter views and positions outside the list.
			if (parent == mList && position >= 0 && position < mListNum)
			{
				mPosition = position;
				viewGuideByPosition(mPosition);
			}
			
		}
		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.smart_userguide);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume()
	{
		// leftArrow and rightArrow
		Button btn_arrow_l = (Button) findViewById(R.id.btn_arrow_l);
		Button btn_arrow_r = (Button) findViewById(R.id.btn_arrow_r);
		btn_arrow_l.setOnClickListener(mLeftOnClickListener);
		btn_arrow_r.setOnClickListener(mRightOnClickListener);
		
		// ListView
		String[] userGuideArray = getResources().getStringArray(
				R.array.smart_diagnosis_user_guide);
		ArrayList<String> mArray = new ArrayList<String>();
		for(int i=0; i<userGuideArray.length; i++)
        {
            mArray.add(userGuideArray[i]);
            LLog.d(TAG, "userGuideArray[" + i + "]= " + userGuideArray[i]);
        }
		
		mList = (ListView) findViewById(R.id.guide_list);
		
		// The adapter is rebuilt on every resume. mListNum follows its count, which is the length
		// of the guide string array.
		mGuideAdapter = new GuideAdapter(this,
				R.layout.smartuserguide_listview, mArray);

		mListNum = mGuideAdapter.getCount();
		mList.setAdapter(mGuideAdapter);
		
		mList.setOnItemClickListener(mOnItemClickListener);
		
		super.onResume();
	}
	
	private void viewGuideByPosition(int position)
	{
		mBackToFinish = false;
		
		findViewById(R.id.guide_list).setVisibility(View.GONE);
		
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.guide_view);
		linearLayout.setVisibility(View.VISIBLE);
		
		// guide title
		String[] arTitle = getResources().getStringArray(R.array.smart_diagnosis_user_guide_list_title);
		TextView tvTitle = (TextView) findViewById(R.id.guide_title);
		// The counter's total is fixed at 6; for example, position 2 gives "(3/6)". The colour
		// span covers characters 0 to 5, which is the whole counter while the number has one
		// digit.
		String s = "(" + (position + 1) + "/6)";
		SpannableStringBuilder sp = new SpannableStringBuilder(s);
		sp.setSpan(new ForegroundColorSpan(0xFFC6003D), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Title and content come from two more string arrays indexed by the same position, so each
		// needs at least as many entries as the list.
		tvTitle.setText(String.valueOf(arTitle[position] + " "));
		tvTitle.append(sp);
		
		// guide content
		String[] arContent = getResources().getStringArray(R.array.smart_diagnosis_user_guide_list_content);
		TextView tvContent = (TextView) findViewById(R.id.guide_content);
		tvContent.setText(arContent[position]);
		
		// guide contents scrollview
		ScrollView sv = (ScrollView) findViewById(R.id.guide_scroll_view);
		// Scrolls back to the top so a newly chosen topic does not open at the previous scroll
		// offset.
		sv.scrollTo(0, 0);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Without the "userguide" extra, or for any other key, the event goes to the default
		// handling.
		boolean userGuideFage = getIntent().getBooleanExtra("userguide", false);
		boolean result = true;
		if (userGuideFage && (event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK) ) {
			// From the list view, back finishes the activity; from a detail view, it only switches
			// back to the list.
			if (mBackToFinish)
			{
				finish();
			}
			else
			{
				mBackToFinish = true;
				findViewById(R.id.guide_list).setVisibility(View.VISIBLE);
				findViewById(R.id.guide_view).setVisibility(View.GONE);
			}
	    } else {
	        result = super.onKeyDown(keyCode, event);            
	    }
		return result;

	}
	
	private class GuideAdapter extends BaseAdapter
	{
		int					mLayout = 0;
		ArrayList<String> 	mArray = null;

		LayoutInflater		inflater;

		GuideAdapter(Context c, int layout, ArrayList<String> arrays)
		{

			inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mLayout = layout;
			mArray = arrays;
		}

		@Override
		public int getCount()
		{
			return mArray == null ? 0 : mArray.size();
		}

		@Override
		public Object getItem(int pos)
		{
			return mArray.get(pos);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent)
		{
			// Recycled rows are reused as they are, and only their two texts are reset below.
			if (convertView == null)
			{
				convertView = inflater.inflate(mLayout, parent, false);
			}

			TextView item_text = (TextView)convertView.findViewById(R.id.item_text);
			TextView item_number = (TextView)convertView.findViewById(R.id.item_number);

			for (int i = 0; i < mArray.size(); i++)
			{
				item_text.setText(mArray.get(pos));
				// Numbers are 1-based, so row 0 shows 1.
				item_number.setText(String.valueOf(pos+1));
			}

			return convertView;
		}
	}
}
