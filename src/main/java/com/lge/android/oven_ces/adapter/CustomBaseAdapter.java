/*
 * Binds a list of ReturnData clauses to rows showing a title, its contents and an accept checkbox.
 * Each row's checked state lives in mListData, a parallel Boolean list that the constructor fills
 * with false, one entry per item. Because rows are recycled, getView restores the checkbox by
 * position, and the click listener writes back using the position stored in the checkbox tag. Each
 * row's inner ScrollView gets a touch listener that stops the ListView given to setListView from
 * intercepting touches until the finger lifts, which lets the text scroll inside the list.
 * setListView must be called before any row is touched.
 */
package com.lge.android.oven_ces.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lge.android.oven_ces.R;
import com.lge.android.oven_ces.data.ReturnData;
import com.lge.android.oven_ces.util.LLog;

import java.util.ArrayList;

public class CustomBaseAdapter extends BaseAdapter{
	
	private final String tag = CustomBaseAdapter.class.getSimpleName();

	private Context context = null;
	private ArrayList<ReturnData> mListReturnData = null;
	private ArrayList<Boolean> mListData = null; // checkbox
	private ListView listView = null;
	
	/**
	 * Returning false leaves the event to the ScrollView itself, so it scrolls normally.
	 */
	OnTouchListener mOnTouchListener = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP)
				listView.requestDisallowInterceptTouchEvent(false);
			else
				listView.requestDisallowInterceptTouchEvent(true);

			return false;
		}
	};

	public CustomBaseAdapter(Context ctx, ArrayList<ReturnData> list) {
		context = ctx;
		mListReturnData = list;
		mListData = new ArrayList<Boolean>();
		
		// Adds one false per item so that index i of mListData matches list position i.
		for(int i=0;i<list.size();i++)
		{
			mListData.add(false);
		}
	}
	public void setListView(ListView mListView) {
		listView = mListView;
	}

	@Override
	public int getCount() {
		return mListReturnData.size();
	}

	@Override
	public ReturnData getItem(int position) {
		return mListReturnData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		View v = convertview;

		if (convertview == null) {
			v = LayoutInflater.from(context).inflate(R.layout.member_clause_item, parent, false);
		}

		TextView tvTitle = ViewHolder.get(v, R.id.title);
		TextView tvContents = ViewHolder.get(v, R.id.contents);
		CheckBox cbAccept = ViewHolder.get(v, R.id.accept_cb);
		
		ScrollView scroll = ViewHolder.get(v, R.id.service_scroll1);
		scroll.setOnTouchListener(mOnTouchListener);

		LLog.d(tag, "getView()- title="+getItem(position).getClauseTitle());
		tvTitle.setText(getItem(position).getClauseTitle());
		tvContents.setText(getItem(position).getClauseContents());

		// The tag holds the position because a recycled view can stand for a different item each
		// time it is bound. The click listener reads the position back from here.
		cbAccept.setTag(position);
		// Restores the saved state so that a reused row does not show the previous item's check.
		cbAccept.setChecked(mListData.get(position));
		cbAccept.setOnClickListener(buttonClickListener);

		return v;
	}

	public void setArrayList(ArrayList<ReturnData> arrays) {	mListReturnData = arrays;	}
	
	public ArrayList<ReturnData> getArrayList() {  return mListReturnData;	}
	
	public ArrayList<Boolean> getListData() {  return mListData;	}
	
	/**
	 * free clears the item list and the context but keeps mListData.
	 */
	@Override
	protected void finalize() throws Throwable {
		free();
		super.finalize();
	}
	
	private void free()
	{
		mListReturnData = null;
		context = null;
	}

	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.accept_cb:

				CheckBox cb = (CheckBox) v;
				int pos = (Integer) cb.getTag();
				// The CheckBox has already toggled when onClick runs, so isChecked is the new
				// value to store for that position.
				mListData.set(pos, cb.isChecked());
				
				LLog.e(tag, "accept_cb() . mListData.size()="+mListData.size());				
				LLog.e(tag, "accept_cb() . mListReturnData.size()="+mListReturnData.size());
				
				// Logs every position's state after each click.
				for(int i=0;i<mListData.size(); i++)
				{
					LLog.e(tag, "accept_cb-("+i+")-isChecked="+mListData.get(i));
				}
				break;
			}
		}
	};
}
